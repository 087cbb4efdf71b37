/*
 * Shows the guide as a swipe pager of full-size pictures and watches the page index to decide when
 * to show the start buttons. The buttons appear only on the last picture. Either button clears the
 * first-run flag, opens the login or register screen, and closes the host activity. The pager
 * pages are image views created on demand and removed when the pager drops them.
 */
package com.lanrania.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.RegisterFirstActivity;
import com.lanrania.app.constant.Const;
import com.lanrania.app.utils.SpUitls;

/**
 * 引导页: swipeable guide pictures. The last page shows the login and register buttons; either
 * one ends the first run.
 */
public class Fragment_Guide extends Fragment {

	/**
	 * This array sets both the page count and which page counts as last. Adding a picture moves
	 * the start buttons to the new final page.
	 */
	private static final int[] GUIDE_PICS = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	@ViewInject(R.id.vp_guide)
	private ViewPager vp_guide;
	@ViewInject(R.id.ll_guide_start)
	private LinearLayout ll_start;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		// Fills the @ViewInject fields from this view. It must run before onActivityCreated
		// touches vp_guide or ll_start, or they would still be null.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		vp_guide.setAdapter(new GuideAdapter());
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showStart(position);
			}
		});
		// The pager does not report its first page through onPageSelected, so the buttons are set
		// once here for the page shown at start.
		showStart(vp_guide.getCurrentItem());
	}

	private void showStart(int position) {
		// With three pictures, the buttons are visible only at position 2 and are gone at 0 and 1.
		ll_start.setVisibility(position == GUIDE_PICS.length - 1 ? View.VISIBLE : View.GONE);
	}

	@OnClick({ R.id.btn_guide_login, R.id.btn_guide_register })
	public void onViewClick(View view) {
		// The first-run flag is cleared before either screen opens, whichever button is pressed.
		SpUitls.setAppFirstRun(false);
		Intent intent;
		if (view.getId() == R.id.btn_guide_register) {
			intent = new Intent(getActivity(), RegisterFirstActivity.class);
			// Tags the register intent with the guide action, so the register screen can tell it
			// was opened from here. Login gets no action.
			intent.setAction(Const.ACTION_GUIDE);
		} else {
			intent = new Intent(getActivity(), LoginActivity.class);
		}
		startActivity(intent);
		// Finishing the host activity removes the guide, so pressing back from login or register
		// does not return to it.
		getActivity().finish();
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_PICS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the image view itself, so a view matches only the object
			// it was returned as.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built each time a page is shown. destroyItem removes it again, so
			// the pager holds only the views it currently keeps.
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(GUIDE_PICS[position]);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
