/*
 * Shows a swipeable full-screen gallery: the extras are read once in onCreate, the pager adapter
 * builds pages from the shared pics array, and a page listener keeps the indicator text in step
 * with the shown page; the current page is saved across recreation.
 */
package com.lanrania.app.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;

/**
 * 图片查看: one ImageDetailFragment per picture of the extra "pics", opened at "index", with an
 * "i/n" indicator. The optional extra "size" is handed to each page.
 */
@ContentView(R.layout.activity_image_pager)
public class ImagePagerActivity extends FragmentActivity {

	private static final String STATE_POSITION = "STATE_POSITION";

	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(R.id.indicator)
	private TextView indicator;

	private String[] pics;
	private String size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A missing extra becomes an empty array, so the adapter count is 0 and the indicator
		// reads 0/0.
		pics = getIntent().getStringArrayExtra("pics");
		if (pics == null) {
			pics = new String[0];
		}
		size = getIntent().getStringExtra("size");
		int index = getIntent().getIntExtra("index", 0);
		// After recreation the saved page wins over the index extra.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt(STATE_POSITION, index);
		}
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		// An index outside the pictures, e.g. 5 with 3 pictures, is ignored and the pager stays on
		// the first page.
		if (index >= 0 && index < pics.length) {
			mPager.setCurrentItem(index);
		}
		// Staying on the first page reports no page change, so the indicator is filled in
		// directly.
		updateIndicator(mPager.getCurrentItem());
	}

	private void updateIndicator(int position) {
		// Positions are zero-based: position 2 of 5 pictures shows 3/5.
		indicator.setText(pics.length == 0 ? "0/0" : (position + 1) + "/" + pics.length);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(pics[position], size);
		}
	}
}
