/*
 * Shows a one-column wheel picker at the bottom of the window. Tapping OK closes it and passes the
 * selected string to the listener, while cancel only closes it. The wheel starts on the first item
 * and shows five rows.
 */
package com.lanrania.app.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ws.library.widget.wheel.WheelView;
import com.ws.library.widget.wheel.adapter.ArrayWheelAdapter;
import com.lanrania.app.R;
import com.lanrania.app.listener.OnWheelSelectItemListener;

/**
 * 底部弹出的单列滚轮，点“确定”回调选中的一项
 */
public class SingleWheelPopupWindow {

	/**
	 * Returns null without showing anything when items is null or empty, so callers must check the
	 * result. Otherwise the window is already on screen when it is returned.
	 */
	public static PopupWindow createWheelPopupWindow(Activity context, View anchor, final String[] items,
			final OnWheelSelectItemListener listener) {
		// 数据还没回来时不弹出
		if (items == null || items.length == 0) {
			return null;
		}
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_wheel_single, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The background plus outside-touchable setting lets a tap outside close the popup, and
		// focusable lets it take the back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheel);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
		wheelView.setVisibleItems(5);
		wheelView.setCurrentItem(0);

		contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (listener != null) {
					// The index comes from a wheel whose adapter holds this same array, so it
					// stays within items.
					listener.onWheelSelectItem(items[wheelView.getCurrentItem()]);
				}
			}
		});
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
}
