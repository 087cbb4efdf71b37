/*
 * Shows a project's requirement list taken from the ProjectDetailEntity passed as the "obj"
 * serializable extra, without any network request. The adapter is built from that entity's
 * getPar() list and pull-to-refresh is turned off, so the list does not change while the screen is
 * open.
 */
package com.lanrania.app.activity;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectDetailNeedAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectDetailEntity;

/**
 * 项目详情项目需求界面
 */
@ContentView(R.layout.activity_project_detail_praises)
public class ProjectDetailNeedActivity extends OwnApplyActivity {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	private ProjectDetailNeedAdapter adapter;
	
	private ProjectDetailEntity detailEntity;

	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("项目需求");
		// The screen depends on this extra: the adapter below reads getPar() from it straight
		// away.
		detailEntity = (ProjectDetailEntity) getIntent().getSerializableExtra("obj");
		adapter = new ProjectDetailNeedAdapter(this, detailEntity.getPar());
		
		mListView.setAdapter(adapter);
		mListView.setMode(Mode.DISABLED);
	}
	
	@OnClick(R.id.img_top_back)
	public void onViewClick(View view) {
		onBackPressed();
	}

	/**
	 * Left empty because this screen sends no requests.
	 */
	@Override
	public void onSuccess(String result, int flag) {}
}
