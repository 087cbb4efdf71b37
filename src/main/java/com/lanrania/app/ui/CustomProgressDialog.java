/*
 * Keeps one static, non-cancelable loading dialog showing a spinning image and an optional
 * message. Either create method builds and shows a new dialog and stores it in the shared field,
 * and dismiss closes the stored dialog and clears the field. A second create replaces the field,
 * so dismiss can close only the most recently created dialog.
 */
package com.lanrania.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrania.app.R;

import org.apache.commons.lang3.StringUtils;

public class CustomProgressDialog {
	private static Dialog dialog = null;

	public static void createProgressDialog(Activity context) {
		dialog = new Dialog(context, R.style.DialogStyle);
		// The back key does not close it; only dismiss(), or a caller holding the returned Dialog,
		// does.
		dialog.setCancelable(false);
		View convertView = LayoutInflater.from(context).inflate(R.layout.onloading_layout, null);
		ImageView onloadView = (ImageView) convertView.findViewById(R.id.iv_loading);
		Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.onloading);
		onloadView.startAnimation(mAnimation);
		dialog.setContentView(convertView);
		dialog.show();
	}

	public static Dialog createProgressDialog(Activity context, String message) {
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		View convertView = LayoutInflater.from(context).inflate(R.layout.onloading_layout, null);
		ImageView onloadView = (ImageView) convertView.findViewById(R.id.iv_loading);
		TextView textView = (TextView)convertView.findViewById(R.id.tv_message);
		Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.onloading);
		// A null or empty message keeps whatever text tv_message has in the layout.
		if (StringUtils.isNotEmpty(message)) {
			textView.setText(message);
		}
		onloadView.startAnimation(mAnimation);
		dialog.setContentView(convertView);
		dialog.show();
		return dialog;
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Cleared so a repeated dismiss call does nothing.
			dialog = null;
		}
	}
}
