/*
 * Exposes the province list and a province-to-cities map, both read from MutilWheelPopupWindow.
 */
package com.lanrania.app.utils;

import android.content.Context;

import com.lanrania.app.ui.MutilWheelPopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 省市数据，与 MutilWheelPopupWindow 的省市滚轮同一份数据
 */
public class AreaUtils {

	public AreaUtils(Context context) {
	}

	/**
	 * 所有省
	 */
	public String[] getProvinceData() {
		return MutilWheelPopupWindow.getProvinces();
	}

	/**
	 * key - 省 value - 市
	 */
	public Map<String, String[]> getCityData() {
		String[] provinces = getProvinceData();
		Map<String, String[]> cities = new HashMap<String, String[]>();
		for (int i = 0; i < provinces.length; i++) {
			// Cities are fetched by the province's index, so the map is right only while both
			// lists keep the same order; a repeated province name keeps the last list put.
			cities.put(provinces[i], MutilWheelPopupWindow.getCities(i));
		}
		return cities;
	}
}
