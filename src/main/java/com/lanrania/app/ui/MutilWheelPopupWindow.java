/*
 * Shows a bottom popup with a province wheel and a city wheel fed from the AREAS table: moving the
 * province wheel rebuilds the city wheel's adapter, and pressing ok dismisses the popup and
 * reports the province name and the clamped city. The popup is shown before it is returned.
 */
package com.lanrania.app.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ws.library.widget.wheel.OnWheelChangedListener;
import com.ws.library.widget.wheel.WheelView;
import com.ws.library.widget.wheel.adapter.ArrayWheelAdapter;
import com.lanrania.app.R;
import com.lanrania.app.listener.OnWheelSelectCityListener;

/**
 * 底部弹出的省、市两列滚轮，点“确定”回调选中的省和市
 */
public class MutilWheelPopupWindow {

	/** 每行第一个是省（直辖市），后面是它的市 */
	private static final String[][] AREAS = {
		{"北京", "北京"},
		{"天津", "天津"},
		{"上海", "上海"},
		{"重庆", "重庆"},
		{"河北", "石家庄", "唐山", "保定", "邯郸", "廊坊"},
		{"山西", "太原", "大同", "运城"},
		{"内蒙古", "呼和浩特", "包头", "鄂尔多斯"},
		{"辽宁", "沈阳", "大连", "鞍山"},
		{"吉林", "长春", "吉林"},
		{"黑龙江", "哈尔滨", "大庆", "齐齐哈尔"},
		{"江苏", "南京", "苏州", "无锡", "常州", "南通"},
		{"浙江", "杭州", "宁波", "温州", "绍兴", "嘉兴"},
		{"安徽", "合肥", "芜湖", "蚌埠"},
		{"福建", "福州", "厦门", "泉州"},
		{"江西", "南昌", "赣州", "九江"},
		{"山东", "济南", "青岛", "烟台", "潍坊"},
		{"河南", "郑州", "洛阳", "开封"},
		{"湖北", "武汉", "宜昌", "襄阳"},
		{"湖南", "长沙", "株洲", "湘潭"},
		{"广东", "广州", "深圳", "珠海", "东莞", "佛山"},
		{"广西", "南宁", "桂林", "柳州"},
		{"海南", "海口", "三亚"},
		{"四川", "成都", "绵阳", "宜宾"},
		{"贵州", "贵阳", "遵义"},
		{"云南", "昆明", "大理", "丽江"},
		{"西藏", "拉萨"},
		{"陕西", "西安", "宝鸡", "咸阳"},
		{"甘肃", "兰州", "天水"},
		{"青海", "西宁"},
		{"宁夏", "银川"},
		{"新疆", "乌鲁木齐", "克拉玛依"},
		{"香港", "香港"},
		{"澳门", "澳门"},
		{"台湾", "台北", "高雄"},
	};

	/**
	 * Column 0 of every row, in table order, so wheel index i is AREAS row i.
	 */
	public static String[] getProvinces() {
		String[] provinces = new String[AREAS.length];
		for (int i = 0; i < AREAS.length; i++) {
			provinces[i] = AREAS[i][0];
		}
		return provinces;
	}

	/**
	 * Copies the row without its first element, e.g. the 山西 row gives 3 cities; a one-city row
	 * such as 北京 gives just itself. An index outside the table throws.
	 */
	public static String[] getCities(int province) {
		String[] row = AREAS[province];
		String[] cities = new String[row.length - 1];
		System.arraycopy(row, 1, cities, 0, cities.length);
		return cities;
	}

	public static PopupWindow createWheelDialog(final Activity context, View anchor,
			final OnWheelSelectCityListener listener) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_wheel_city, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// or the back key close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		final WheelView provinceView = (WheelView) contentView.findViewById(R.id.wheelprovince);
		final WheelView cityView = (WheelView) contentView.findViewById(R.id.wheelcity);
		provinceView.setViewAdapter(new ArrayWheelAdapter<String>(context, getProvinces()));
		// Both wheels show five rows at a time.
		provinceView.setVisibleItems(5);
		cityView.setVisibleItems(5);
		cityView.setViewAdapter(new ArrayWheelAdapter<String>(context, getCities(0)));
		// 换省时重新填市，市回到第一个
		provinceView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Resets the city to the first entry because the old index may not exist in the
				// new province.
				cityView.setViewAdapter(new ArrayWheelAdapter<String>(context, getCities(provinceView.getCurrentItem())));
				cityView.setCurrentItem(0);
			}
		});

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
				int p = provinceView.getCurrentItem();
				String[] cities = getCities(p);
				// Clamps in case the city wheel still holds an index past the list, e.g. 4 against
				// a one-city province gives 0.
				int c = Math.min(cityView.getCurrentItem(), cities.length - 1);
				// A null listener only closes the popup.
				if (listener != null) {
					listener.onWheelSelectCity(AREAS[p][0], cities[c]);
				}
			}
		});
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
}
