/*
 * Hosts three subject fragments in a ViewPager under a row of three tabs, each tab made of a label
 * and an indicator dot. Tab clicks only move the pager. The pager's page-selected callback then
 * calls changeTab, so the highlight follows both clicks and swipes. Tab label ids, dot ids,
 * fragments and pager positions are parallel by index, 0 to 2.
 */
package com.lanrania.app.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.subject.fragment.SubFragment_Hot;
import com.lanrania.app.subject.fragment.SubFragment_Project;
import com.lanrania.app.subject.fragment.SubFragment_Special;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_subject)
public class SubjectActivity extends FragmentActivity {

	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;

	private List<Fragment> fragments;
	/**
	 * Both arrays are indexed by tab position and must keep the same length, three here, since
	 * initView walks them together.
	 */
	private int[] tab_name_ids = new int[] { R.id.tab_name_1, R.id.tab_name_2, R.id.tab_name_3 };
	private int[] tab_point_ids = new int[] { R.id.tab_point_1, R.id.tab_point_2, R.id.tab_point_3 };
	private TextView[] tab_names = null;
	private ImageView[] tab_points = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the content view, mViewPager and the click handler, so it must run before
		// initView, which uses them.
		ViewUtils.inject(this);
		AppManager.addActivity(this);
		initView();
	}

	private void initView() {
		int count = tab_name_ids.length;
		tab_names = new TextView[count];
		tab_points = new ImageView[count];
		for (int i = 0; i < count; i++) {
			tab_names[i] = (TextView) findViewById(tab_name_ids[i]);
			tab_points[i] = (ImageView) findViewById(tab_point_ids[i]);
		}
		fragments = new ArrayList<Fragment>();
		fragments.add(new SubFragment_Special());
		fragments.add(new SubFragment_Hot());
		fragments.add(new SubFragment_Project());
		mViewPager.setAdapter(new FragmentChangePagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new FragmentPagerChangeListener());
		mViewPager.setCurrentItem(0);
		// A limit of 3 keeps all three fragments alive while switching pages.
		mViewPager.setOffscreenPageLimit(3);
	}

	class FragmentChangePagerAdapter extends FragmentPagerAdapter {
		FragmentManager fm;

		public FragmentChangePagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// The count comes from the tab id array, so it must match the size of fragments or
			// getItem would index past the list.
			return tab_name_ids.length;
		}

	}

	class FragmentPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Only selection matters here; the scroll callbacks are left empty.
		 */
		@Override
		public void onPageSelected(int position) {
			changeTab(position);
		}

	}

	@OnClick({ R.id.search, R.id.back, R.id.tab_1, R.id.tab_2, R.id.tab_3 })
	public void onTabClick(View view) {
		switch (view.getId()) {
		case R.id.search:
			// The search button opens SubjectProjectsActivity with the open extra set to true.
			Intent intent = new Intent(SubjectActivity.this, SubjectProjectsActivity.class);
			intent.putExtra("open", true);
			startActivity(intent);
			break;
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tab_1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab_2:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tab_3:
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * The selected tab gets an orange label at 20sp with its dot shown, and the rest get white
	 * labels at 18sp with dots gone. For position 1, tab 1 is highlighted while tabs 0 and 2 are
	 * reset.
	 */
	public void changeTab(int position) {
		for (int i = 0; i < tab_names.length; i++) {
			if (position == i) {
				tab_names[i].setTextColor(getResources().getColor(R.color.label_orange));
				tab_points[i].setVisibility(View.VISIBLE);
				tab_names[i].setTextSize(20);
			} else {
				tab_names[i].setTextColor(getResources().getColor(R.color.white));
				tab_points[i].setVisibility(View.GONE);
				tab_names[i].setTextSize(18);
			}
		}
	}

}
