/*
 * Draws spanned text in the app's tab colour with no underline, and handles a click as a no-op.
 */
package com.lanrania.app.listener;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrania.app.R;

/**
 * Link-coloured text span (e.g. "[学位]", "《服务条款》"). A click does nothing.
 */
public class ClickSpan extends ClickableSpan {
	private Context context;

	public ClickSpan(Context context, String text) {
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The colour is read from resources on every redraw. Turning off the underline overrides
		// the default link style.
		ds.setColor(context.getResources().getColor(R.color.main_tab_col));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
	}
}
