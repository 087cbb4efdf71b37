/*
 * Callback that gets the one string confirmed on a single-column wheel.
 */
package com.lanrania.app.listener;

/**
 * 单列滚轮选中一项（SingleWheelPopupWindow）
 */
public interface OnWheelSelectItemListener {
	void onWheelSelectItem(String result);
}
