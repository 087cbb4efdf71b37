/*
 * Counts down on a button, locking it with a seconds label and restoring it to the "获取验证码" state
 * when time runs out.
 */
package com.lanrania.app.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.lanrania.app.R;

public class TimeCount extends CountDownTimer {
	/**
	 * setButton must be called before the timer starts, since both callbacks use this field.
	 */
	private Button button;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setButton(Button button) {
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Called on each tick, so the button stays locked and restyled for the whole countdown.
		button.setClickable(false);
		button.setBackgroundResource(R.drawable.bg_btn_register_code);
		// Integer division drops partial seconds: 59999 ms left shows "59秒后重发".
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		// Restores the text, the login-style background and clickability.
		button.setText("获取验证码");
		button.setBackgroundResource(R.drawable.bg_btn_login);
		button.setClickable(true);
	}
}
