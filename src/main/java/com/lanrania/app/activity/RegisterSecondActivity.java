/*
 * Second registration step: it requests an SMS code for the mobile passed in the intent, then
 * posts the code, password and mobile to create the account. Both requests share onSuccess and are
 * told apart by the flag each was sent with. A reply to the code request needs no further action.
 * A reply to the completion request supplies user_token and pic_token from its data object, which
 * are passed to the profile screen along with the password and mobile. As in the first step,
 * results are forwarded and an OK result is passed back up.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.TimeCount;
import com.lanrania.app.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 注册,验证码界面
 * 
 */
@ContentView(R.layout.activity_register_second)
public class RegisterSecondActivity extends OwnApplyActivity {

	/**
	 * Request flags echoed back to onSuccess to show which POST replied.
	 */
	private static final int RESUEST_CODE_FLAG = 1;
	private static final int RESUEST_CONPLETE_FLAG = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	@ViewInject(R.id.btn_request_code)
	private Button btn_request_code;
	@ViewInject(R.id.edt_code)
	private EditText edt_code;
	@ViewInject(R.id.edt_pass)
	private EditText edt_pass;

	private String mobile;
	private TimeCount timeCount;

	@Override
	public void onSuccess(String response, int flag) {
		LogUtils.d(response);
		// Closed on every reply, whichever request it was; only complete() opens it.
		CustomProgressDialog.dismiss();
		if (StringUtils.isNotEmpty(response)) {
			if (GsonUtils.getCode(response) == 1) {
				JSONObject jsonObject = null;
				switch (flag) {
				// Nothing more to do once the code was sent; the countdown is already running.
				case RESUEST_CODE_FLAG:
					break;
				case RESUEST_CONPLETE_FLAG:
					jsonObject = GsonUtils.getJSONObject(response);
					// Both tokens sit under the reply's data object; optString does not throw when
					// a key is absent.
					jsonObject = jsonObject.optJSONObject("data");

					Intent intent = new Intent(this,
							RegisterThreeActivity.class);
					intent.setAction(getIntent().getAction());
					intent.putExtra("user_token",
							jsonObject.optString("user_token"));
					intent.putExtra("pic_token",
							jsonObject.optString("pic_token"));
					// The password is re-read from the field when the reply arrives and handed on
					// so the profile screen can sign in after its own request.
					intent.putExtra("pass", edt_pass.getText().toString()
							.trim());
					intent.putExtra("mobile", mobile);
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
					finish();

					break;

				default:
					break;
				}

			} else {
				ToastUtils.makeText(GsonUtils.getMsg(response));
			}

		}
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		initView();
	}

	private void initView() {
		tv_title.setText(getResources().getString(R.string.register_second_title));
		// Built with 60000 and 1000 and bound to the request-code button; requestCode() starts it.
		timeCount = new TimeCount(60000, 1000);
		timeCount.setButton(btn_request_code);
		// Read once here; requestCode() posts this field.
		mobile = getIntent().getStringExtra("mobile");
	}

	@OnClick({ R.id.back_top_activity, R.id.btn_request_code, R.id.btn_complete })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.btn_request_code:
			requestCode();
			break;
		case R.id.btn_complete:
			complete();
			break;
		}
	}

	/**
	 * 请求获取验证码
	 */
	private void requestCode() {
		// The countdown starts before the request is sent and whatever its outcome.
		timeCount.start();

		RequestParams params = new RequestParams();
		Lg.i(mobile);
		params.addBodyParameter("mobile", mobile);
		UtilHttp.sendPost("https://api.service-backend.example/Register/mobile_verify_randnum", params, RESUEST_CODE_FLAG,
				this);
	}

	/**
	 * 完成输入，开始校验
	 */
	private void complete() {
		String code = edt_code.getText().toString().trim();
		String pass = edt_pass.getText().toString().trim();

		// The code is checked before the password; an empty field stops with a toast before any
		// dialog or request.
		if (StringUtils.isEmpty(code)) {
			ToastUtils.makeText("请填写验证码");
			return;
		}
		if (StringUtils.isEmpty(pass)) {
			ToastUtils.makeText("请输入密码");
			return;
		}
		
		CustomProgressDialog.createProgressDialog(this);
		RequestParams params = new RequestParams();
		// Takes the mobile from the same intent extra that initView stored in the field.
		params.addBodyParameter("mobile", getIntent().getStringExtra("mobile"));
		params.addBodyParameter("password", pass);
		params.addBodyParameter("code", code);
		Lg.i("mobile:" + mobile);
		UtilHttp.sendPost("https://api.service-backend.example/Register/reg_second", params,
				RESUEST_CONPLETE_FLAG, this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes an OK result from a later step up to this screen's caller.
		if (resultCode==RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
