/*
 * Shows a project's team members without editing. init reads the "pid" extra and posts it with the
 * stored token, and onSuccess parses the data array in the reply into TeamEntity rows. The rows go
 * into the same list the adapter was built with, and pulling is disabled, so this one request is
 * the only load.
 */
package com.lanrania.app.activity;

import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectDetailTeamAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 项目详情-项目团队（只读）
 */
@ContentView(R.layout.activity_project_detail_praises)
public class ProjectDetailTeamActivity extends OwnApplyActivity {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;

	private String pid;
	private ProjectDetailTeamAdapter adapter;
	/** 与 adapter 共用同一个列表，只在原处刷新 */
	private ArrayList<TeamEntity> entities;

	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("项目团队");
		pid = getIntent().getStringExtra("pid");

		entities = new ArrayList<TeamEntity>();
		adapter = new ProjectDetailTeamAdapter(this, entities, 0);
		mListView.setAdapter(adapter);
		// The list cannot be pulled to refresh or to load more.
		mListView.setMode(Mode.DISABLED);

		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.project-hub.example/project/get_project_team_by_id", params, 0, this);
	}

	@Override
	public void onSuccess(String result, int flag) {
		Lg.i(result);
		if (StringUtils.isNotEmpty(result)) {
			// On code 1 with no data array, the rows already shown stay as they are.
			if (GsonUtils.getCode(result) == 1) {
				JSONArray array = GsonUtils.getJSONObject(result).optJSONArray("data");
				if (array != null) {
					List<TeamEntity> data = GsonUtils.getInstance().fromJson(array.toString(),
							new TypeToken<ArrayList<TeamEntity>>() {}.getType());
					// Cleared and refilled in place rather than replaced, because the adapter
					// holds this same list.
					entities.clear();
					entities.addAll(data);
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.makeText(GsonUtils.getMsg(result));
			}
		}
	}

	/**
	 * Only img_top_back is bound, so the method needs no id check.
	 */
	@OnClick(R.id.img_top_back)
	public void onViewClick(View view) {
		onBackPressed();
	}

	/**
	 * 团队成员（project/get_project_team_by_id 的一项）；user_id 为空表示手动添加的成员
	 */
	public static class TeamEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String user_id;
		private String user_name;
		private String real_name;
		private String mobile;
		private String user_logo;
		private String intro;
		private String title;

		public String getId() {
			return id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getReal_name() {
			return real_name;
		}

		public String getMobile() {
			return mobile;
		}

		public String getUser_logo() {
			return user_logo;
		}

		public String getIntro() {
			return intro;
		}

		public String getTitle() {
			return title;
		}
	}
}
