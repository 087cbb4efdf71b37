/*
 * Hosts five tab fragments in one container, each under a fixed tag so it can be found again
 * later. showTab hides the current fragment and shows the chosen one, creating it through newTab
 * when it is missing. It then marks the matching tab view as selected and refreshes the message
 * count on the second tab's fragment. The chosen index is saved across recreation. On restore,
 * every fragment the system brought back is hidden first, so only the saved tab ends up visible.
 */
package com.lanrania.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.fragment.Fragment_Contacts;
import com.lanrania.app.fragment.Fragment_Find;
import com.lanrania.app.fragment.Fragment_Home;
import com.lanrania.app.fragment.Fragment_Mine;
import com.lanrania.app.fragment.Fragment_VentureCC;

/**
 * 主界面: five tabs (首页, 创投圈, 人脉, 发现, 我的). Each tab's fragment is added the first time
 * it is chosen and afterwards only hidden and shown, so the tabs keep their state.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity {

	/**
	 * Set in onCreate. It is cleared in onDestroy only if it still points to this instance, so an
	 * older instance being destroyed cannot clear a newer one.
	 */
	public static MainActivity mainActivity;
	public static boolean isReadLink;
	public static boolean isReadProject;
	public static int msg_num;
	public static int num_activity;
	public static int num_project;
	public static int num_news;
	public static int num_persion;

	/**
	 * The order matches indexes 0 to 4 as used by showTab, newTab and the tabs array.
	 */
	private static final String[] TAGS = { "home", "venture", "contacts", "find", "mine" };
	private static final String KEY_INDEX = "index";

	@ViewInject(R.id.tab_home)
	private TextView tab_home;
	@ViewInject(R.id.tab_venture)
	private TextView tab_venture;
	@ViewInject(R.id.tab_contacts)
	private TextView tab_contacts;
	@ViewInject(R.id.tab_find)
	private TextView tab_find;
	@ViewInject(R.id.tab_mine)
	private TextView tab_mine;

	private TextView[] tabs;
	/**
	 * -1 means no tab has been shown yet. The first showTab therefore always runs and has nothing
	 * to hide.
	 */
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mainActivity = this;
		AppManager.addActivity(this);
		// Built after injection, so the views are set. Its order must match TAGS.
		tabs = new TextView[] { tab_home, tab_venture, tab_contacts, tab_find, tab_mine };
		int index = savedInstanceState != null ? savedInstanceState.getInt(KEY_INDEX, 0) : 0;
		if (savedInstanceState != null) {
			// Fragments restored by the system: hide them all, the chosen one is shown below.
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			for (String tag : TAGS) {
				Fragment f = fm.findFragmentByTag(tag);
				if (f != null) {
					ft.hide(f);
				}
			}
			ft.commit();
		}
		// currentIndex is still -1 here, so a restored index is applied even when it equals a tab
		// that was shown before.
		showTab(index);
	}

	@OnClick({ R.id.tab_home, R.id.tab_venture, R.id.tab_contacts, R.id.tab_find, R.id.tab_mine })
	public void onTabClick(View view) {
		switch (view.getId()) {
		case R.id.tab_home:
			showTab(0);
			break;
		case R.id.tab_venture:
			showTab(1);
			break;
		case R.id.tab_contacts:
			showTab(2);
			break;
		case R.id.tab_find:
			showTab(3);
			break;
		case R.id.tab_mine:
			showTab(4);
			break;
		}
	}

	/**
	 * 切换tab
	 */
	private void showTab(int index) {
		// Choosing the tab that is already shown does nothing, including the message refresh.
		if (index == currentIndex) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (currentIndex >= 0) {
			Fragment current = fm.findFragmentByTag(TAGS[currentIndex]);
			if (current != null) {
				ft.hide(current);
			}
		}
		Fragment target = fm.findFragmentByTag(TAGS[index]);
		if (target == null) {
			ft.add(R.id.main_container, newTab(index), TAGS[index]);
		} else {
			ft.show(target);
		}
		ft.commit();
		currentIndex = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		// Runs the commit at once, so a tab fragment that was just added can be found by tag in
		// updateVentureMsg.
		fm.executePendingTransactions();
		updateVentureMsg();
	}

	/**
	 * 创投圈标签左上角的消息数（JpushSp），在切到该标签和回到本页时更新
	 */
	private void updateVentureMsg() {
		Fragment venture = getSupportFragmentManager().findFragmentByTag(TAGS[1]);
		// instanceof also covers the case where that tab has not been created yet.
		if (venture instanceof Fragment_VentureCC) {
			((Fragment_VentureCC) venture).updateMsgUi();
		}
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 1:
			return new Fragment_VentureCC();
		case 2:
			return new Fragment_Contacts();
		case 3:
			return new Fragment_Find();
		case 4:
			return new Fragment_Mine();
		default:
			// Index 0, and any index not listed above, gives the home tab.
			return new Fragment_Home();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves 0 when no tab has been shown yet.
		outState.putInt(KEY_INDEX, currentIndex < 0 ? 0 : currentIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
		JPushInterface.onResume(this);
		updateVentureMsg();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}
}
