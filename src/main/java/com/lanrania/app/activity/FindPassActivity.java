/*
 * Resets a forgotten password in two steps. requestCode checks the phone number, starts the
 * countdown tied to the request button and asks the server to send a verification code. complete
 * checks the number, the code and the new password, then posts the reset. onSuccess handles both
 * replies and returns mobile and pass to the caller only when the reset succeeds.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.ResourceUtils;
import com.lanrania.app.utils.TimeCount;
import com.lanrania.app.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

@ContentView(R.layout.activity_find_pass)
public class FindPassActivity extends OwnApplyActivity{

	/**
	 * Flags that let onSuccess tell the code request apart from the reset request.
	 */
	private final static int FLAG_CODE = 1;
	private final static int FLAG_FIND = 2;
	
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_request_code)
	private TextView tv_resuest_code;
	/**
	 * The field edt_moblie is bound to R.id.edt_code and holds the phone number; edt_code, bound
	 * to R.id.edt_find_code, holds the verification code.
	 */
	@ViewInject(R.id.edt_code)
	private EditText edt_moblie;
	
	@ViewInject(R.id.edt_find_code)
	private EditText edt_code;
	@ViewInject(R.id.edt_new_pass)
	private EditText edt_pass;
	
	@ViewInject(R.id.btn_request_code)
	private Button btn_request_code;
	
	/**
	 * Built with 60000 and 1000 in initView and attached to btn_request_code.
	 */
	private TimeCount timeCount;
	
	/**
	 * mobile and pass are kept in fields so onSuccess can put them in the result intent after the
	 * reset succeeds.
	 */
	private String mobile;
	
	private String pass;
	
	/**
	 * The server message is toasted for both requests. Only a successful reset returns mobile and
	 * pass to the caller with RESULT_OK and closes this screen.
	 */
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		// An empty reply is ignored. The code-request reply is only toasted, and its code is never
		// checked.
		if(StringUtils.isNotEmpty(json)){
			ToastUtils.makeText(GsonUtils.getMsg(json));
			if(FLAG_FIND == flag){
				if(GsonUtils.getCode(json) == 1){
					// 重置密码成功
					Intent intent = new Intent();
					intent.putExtra("mobile", mobile);
					intent.putExtra("pass", pass);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	@Override
	public void init() {
		initView();
	}
	
	private void initView(){
		AppManager.addActivity(this);
		tv_title.setText(ResourceUtils.getResourceString(R.string.find_pass_title));
		tv_resuest_code.setText(ResourceUtils.getResourceString(R.string.find_pass_1));
		timeCount = new TimeCount(60000, 1000);
		timeCount.setButton(btn_request_code);
	}
	
	@OnClick({R.id.back_top_activity, R.id.btn_request_code, R.id.btn_complete})
	public void onViewClick(View v){
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.btn_request_code:
			requestCode();
			break;
		case R.id.btn_complete:
			complete();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The countdown starts before the request is sent, so it runs whatever the server answers.
	 */
	private void requestCode(){
		mobile = edt_moblie.getText().toString().trim();
		if (StringUtils.isEmpty(mobile)) {
			ToastUtils.makeText("请填写手机号");
		} else if (!CommonTools.isMobileNO(mobile)) {
			ToastUtils.makeText("请填写正确的手机号");
		} else {
			timeCount.start();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mobile);
			UtilHttp.sendPost("https://api.demo-app.example/Register/mobile_verify_randnum", params, FLAG_CODE, this);
		}
	}
	
	/**
	 * Checks run in order and only the first failing one shows a toast. mobile and pass are
	 * re-read here, so the values returned later are the ones that were submitted.
	 */
	private void complete(){
		mobile = edt_moblie.getText().toString().trim();
		pass = edt_pass.getText().toString().trim();
		String code = edt_code.getText().toString().trim();
		if (StringUtils.isEmpty(mobile)) {
			ToastUtils.makeText("请填写手机号");
		} else if (!CommonTools.isMobileNO(mobile)) {
			ToastUtils.makeText("请填写正确的手机号");
		} else if (StringUtils.isEmpty(code)){
			ToastUtils.makeText("请填写验证码");
		}else if(StringUtils.isEmpty(pass)){
			ToastUtils.makeText("请输入密码");
		}else {
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("mobile", mobile);
			requestParams.addBodyParameter("code", code);
			requestParams.addBodyParameter("password", pass);
			UtilHttp.sendPost("https://api.demo-app.example/Login/forget", requestParams, FLAG_FIND, this);
		}
	}
}
