/*
 * Callback that gets the province and city names confirmed on the wheel.
 */
package com.lanrania.app.listener;

/**
 * 省市滚轮选中（MutilWheelPopupWindow）
 */
public interface OnWheelSelectCityListener {
	void onWheelSelectCity(String province, String city);
}
