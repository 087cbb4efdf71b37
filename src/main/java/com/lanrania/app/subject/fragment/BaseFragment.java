package com.lanrania.app.subject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lanrania.app.net.MulParamsHttpCallback;

/**
 * 专题页 ViewPager 中的 Fragment：每次成为可见页且视图已建好时调用 initData()。
 * 第 0 页的 setUserVisibleHint(true) 早于 onCreateView，所以在 onActivityCreated 里补调一次。
 */
public abstract class BaseFragment extends Fragment implements MulParamsHttpCallback {

	/**
	 * True only between onActivityCreated and onDestroyView, so initData never runs without a
	 * view.
	 */
	private boolean viewReady = false;

	/**
	 * Runs each time the page becomes visible with a view, so it may run many times and should
	 * tolerate repeats.
	 */
	protected abstract void initData();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewReady = true;
		if (getUserVisibleHint()) {
			initData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && viewReady) {
			initData();
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared before the view is torn down so a later visibility hint waits for the view to be
		// rebuilt.
		viewReady = false;
		super.onDestroyView();
	}
}
