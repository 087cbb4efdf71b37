/*
 * Makes a user name in text tappable: a tap opens ContactsDetailsActivity for the span's user id,
 * and the name is drawn in its own color without an underline.
 */
package com.lanrania.app.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrania.app.R;
import com.lanrania.app.activity.ContactsDetailsActivity;

/**
 * 用户名的点击：打开该用户的人脉详情
 */
public class VentureClickSpan extends ClickableSpan {

	private Context context;
	private String userId;

	public VentureClickSpan(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void onClick(View widget) {
		// No new-task flag is set, so the context given to the constructor should be an Activity.
		Intent intent = new Intent(context, ContactsDetailsActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.textcolor_v_1));
		ds.setUnderlineText(false);
	}
}
