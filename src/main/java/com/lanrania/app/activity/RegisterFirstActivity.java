/*
 * First registration step: it checks the typed mobile number and the terms checkbox, posts the
 * number, and on a success reply passes it on to the verification-code screen. A click on the next
 * button runs next(), and the POST reply comes back through onSuccess. The checkbox listener keeps
 * is_agree in step with the box. The next screen is started with FLAG_ACTIVITY_FORWARD_RESULT, so
 * a result set by a later step reaches the activity that launched this one. An OK result that
 * comes back here is also passed upward.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.listener.ClickSpan;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 注册,输入手机号界面
 * 
 */
@ContentView(R.layout.activity_register_first)
public class RegisterFirstActivity extends OwnApplyActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.edt_moblie)
	private EditText edt_mobile;
	@ViewInject(R.id.tv_register_1)
	private TextView tv_register_1;
	
	/**
	 * Captured and trimmed in next(), then read again in onSuccess, so the number passed on is the
	 * one that was posted even if the field was edited meanwhile.
	 */
	private String mobile;
	/**
	 * Starts false, so the box must be ticked at least once before next() will post.
	 */
	private boolean is_agree = false;

	@Override
	public void onSuccess(String response, int flag) {
		Lg.i(response);
		if (StringUtils.isNotEmpty(response)) {
			// Only code 1 moves on; any other code shows the server's message and the user stays
			// here, while an empty response does nothing at all.
			if (GsonUtils.getCode(response) == 1) {
				Intent intent = new Intent(this, RegisterSecondActivity.class);
				// Keeps the launching intent's action so every later step sees the same action.
				intent.setAction(getIntent().getAction());
				intent.putExtra("mobile", mobile);
				// The next screen's setResult goes straight to this screen's caller, which is why
				// this one can finish immediately.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				finish();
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
		tv_title.setText(getResources().getString(R.string.register_title));
		SpannableStringBuilder ssb  = new SpannableStringBuilder();
		ssb.append("我已阅读并同意《");
		String linkStr = "资本汇服务条款";
		SpannableString ss = new SpannableString(linkStr);
		ClickSpan clickSpan = new ClickSpan(this,ss.toString());
		// The span covers only the terms title, 0 to its length, so the leading text and the
		// brackets stay plain.
		ss.setSpan(clickSpan, 0, linkStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss);
		ssb.append("》");
		tv_register_1.setText(ssb);
		// Without LinkMovementMethod the ClickSpan would never receive taps.
		tv_register_1.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@OnCompoundButtonCheckedChange(R.id.cb_accept)
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			is_agree = true;
		} else {
			is_agree = false;
		}
	}

	@OnClick({ R.id.back_top_activity, R.id.btn_next })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.btn_next:
			next();
			break;
		}
	}

	private void next() {
		mobile = edt_mobile.getText().toString().trim();
		// The number format is checked first, then the terms box; each failure shows a toast and
		// sends nothing.
		if (!CommonTools.isMobileNO(mobile)) {
			ToastUtils.makeText("请输入正确的手机号");
			return;
		}

		if (!is_agree) {
			ToastUtils.makeText("请勾选服务条款");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		// Flag 0 comes back to onSuccess, which does not look at it.
		UtilHttp.sendPost("https://api.service-backend.example/Register/reg_first", params, 0, this);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handed on; any other code leaves this screen open.
		if (resultCode==RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
