/*
 * Discover tab: sets its title, opens one of seven activities for the tapped item, and shows or
 * hides four badge views from notification counts read through JpushSp. Badges are refreshed in
 * onResume and whenever the fragment is shown again, never while it is hidden, which the hidden
 * field tracks. Views are injected by ViewUtils in onCreateView, so refresh and the click handler
 * depend on that having run first.
 */
package com.lanrania.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.activity.ActionActivity;
import com.lanrania.app.activity.FinancingNewsActivity;
import com.lanrania.app.activity.GroupActivity;
import com.lanrania.app.activity.InformationActivity;
import com.lanrania.app.activity.InvestorsListActivity;
import com.lanrania.app.activity.ProjectsListActivity;
import com.lanrania.app.subject.SubjectActivity;
import com.lanrania.app.utils.JpushSp;

public class Fragment_Find extends Fragment {

	@ViewInject(R.id.tv_find_new_action)
	private TextView tv_action;
	@ViewInject(R.id.tv_top_title_fragment)
	private TextView tv_title;
	@ViewInject(R.id.tv_find_new_news)
	private TextView tv_news;
	@ViewInject(R.id.tv_find_new_project)
	private TextView tv_project;
	@ViewInject(R.id.tv_find_new_persion)
	private TextView tv_persion;
	/**
	 * Last value passed to onHiddenChanged; it starts false, so the first onResume refreshes the
	 * badges.
	 */
	private boolean hidden;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragemnt_find, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title is set here, after onCreateView has injected the views.
		tv_title.setText("发现");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * One handler for all seven items, bound through the OnClick annotation when ViewUtils.inject
	 * runs; the clicked view's id picks the activity to open.
	 */
	@OnClick({ R.id.fragment_item_1, R.id.fragment_item_7, R.id.fragment_item_2, R.id.fragment_item_3, R.id.fragment_item_4, R.id.fragment_item_5, R.id.fragment_item_6 })
	public void onItemTextClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.fragment_item_1:// 项目
			intent = new Intent(getActivity(), ProjectsListActivity.class);
			break;
		case R.id.fragment_item_7:// 专题
			intent = new Intent(getActivity(), SubjectActivity.class);
			break;
		case R.id.fragment_item_2:// 投资人
			intent = new Intent(getActivity(), InvestorsListActivity.class);
			break;
		case R.id.fragment_item_3:// 资讯
			intent = new Intent(getActivity(), InformationActivity.class);
			break;
		case R.id.fragment_item_4:
			intent = new Intent(getActivity(), GroupActivity.class);
			break;
		case R.id.fragment_item_5:// 活动
			intent = new Intent(getActivity(), ActionActivity.class);
			break;
		case R.id.fragment_item_6:// 融资信息
			intent = new Intent(getActivity(), FinancingNewsActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	public void refresh() {
		// A count of zero hides a badge and any other value shows it; only visibility changes,
		// never the badge text.
		if (JpushSp.getInstance().getActionNotifyNum() == 0) {
			tv_action.setVisibility(View.GONE);
		} else {
			tv_action.setVisibility(View.VISIBLE);
		}
		if (tv_news != null) {
			if (JpushSp.getInstance().getNewsNotifyNum() == 0) {
				tv_news.setVisibility(View.GONE);
			} else {
				tv_news.setVisibility(View.VISIBLE);
			}
		}
		if (tv_persion != null) {
			if (JpushSp.getInstance().getPersionNotifyNum() == 0) {
				tv_persion.setVisibility(View.GONE);
			} else {
				tv_persion.setVisibility(View.VISIBLE);
			}
		}

		if (tv_project != null) {
			if (JpushSp.getInstance().getProjectNotifyNum() == 0) {
				tv_project.setVisibility(View.GONE);
			} else {
				tv_project.setVisibility(View.VISIBLE);
			}
		}
	}
}
