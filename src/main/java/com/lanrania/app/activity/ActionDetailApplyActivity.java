/*
 * Shows the sign-up summary of one event from the entity passed in the "obj" extra: its title, how
 * many have signed up, the limit, the deadline and the current user's status. All text is set once
 * in init. No request is made, so onSuccess has nothing to do.
 */
package com.lanrania.app.activity;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.date.utils.DateUtil;
import com.lanrania.app.entity.ActionDetailEntity;

import org.apache.commons.lang3.StringUtils;

/**
 * 活动报名情况：由活动详情传入 "obj"（ActionDetailEntity），显示报名人数、限额、截止时间和我的报名状态。
 */
@ContentView(R.layout.activity_action_detail_apply)
public class ActionDetailApplyActivity extends OwnApplyActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_apply_person)
	private TextView tv_apply_person;
	@ViewInject(R.id.tv_limit_person)
	private TextView tv_limit_person;
	@ViewInject(R.id.tv_apply_et)
	private TextView tv_apply_et;
	@ViewInject(R.id.tv_apply_state)
	private TextView tv_apply_state;

	@Override
	public void init() {
		tv_top_title.setText("报名情况");
		ActionDetailEntity entity = (ActionDetailEntity) getIntent().getSerializableExtra("obj");
		// 详情还没加载完就点进来时没有数据
		if (entity == null || entity.getActivity() == null) {
			tv_title.setText("暂无报名信息");
			return;
		}
		ActionDetailEntity.ActivityEntity activity = entity.getActivity();
		tv_title.setText(activity.getTitle());
		// A missing or empty apply_person is shown as 0.
		tv_apply_person.setText("已报名: " + (StringUtils.isNotEmpty(activity.getApply_person()) ? activity.getApply_person() : "0") + "人");
		// An empty limit and a limit of "0" both read as no limit.
		if (StringUtils.isEmpty(activity.getLimit_person()) || "0".equals(activity.getLimit_person())) {
			tv_limit_person.setText("限额: 无限额");
		} else {
			tv_limit_person.setText("限额: " + activity.getLimit_person() + "人");
		}
		// apply_et is taken as seconds and times 1000 gives milliseconds, so "90" becomes 90000. A
		// null, empty or non-digit value skips this line, and the deadline view keeps its layout
		// text.
		if (StringUtils.isNumeric(activity.getApply_et())) {
			tv_apply_et.setText("报名截止: " + DateUtil.getDateTime(Long.parseLong(activity.getApply_et()) * 1000));
		}
		// Only an is_applied of exactly "0" reads as not signed up. Any other value, null
		// included, shows 我已报名.
		tv_apply_state.setText("0".equals(entity.getIs_applied()) ? "我未报名" : "我已报名");
	}

	@Override
	public void onSuccess(String result, int flag) {
	}

	@OnClick({R.id.back_top_activity})
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		}
	}
}
