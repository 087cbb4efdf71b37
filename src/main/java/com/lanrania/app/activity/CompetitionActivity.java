package com.lanrania.app.activity;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;

/**
 * 大赛（首页菜单 6）。服务端还没有大赛接口，只显示标题和“暂无大赛”。
 */
@ContentView(R.layout.activity_competition)
public class CompetitionActivity extends OwnApplyActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("大赛");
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
