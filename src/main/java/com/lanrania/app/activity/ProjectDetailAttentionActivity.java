/*
 * Shows the paged list of users who follow a project, whose id arrives as the "pid" intent extra.
 * init builds the adapter over the shared entities list and, 500 ms later, sets the list
 * refreshing, and pull-down and pull-up call refrshData and loadMoreData. Both post to the same
 * endpoint with a request flag, and onSuccess uses that flag to replace or append to entities,
 * rolling page back when a load-more fails. Tapping a row opens ContactsDetailsActivity for that
 * user.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectDetailAttentionAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目详情-项目关注界面
 */
@ContentView(R.layout.activity_project_detail_praises)
public class ProjectDetailAttentionActivity extends OwnApplyActivity implements OnRefreshListener2<ListView>, OnItemClickListener {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	
	private String id;
	/**
	 * Request flags passed to UtilHttp.sendPost and handed back to onSuccess, which uses them to
	 * tell a first-page reload from a next-page load.
	 */
	private static final int REFRESH = 1001;
	private static final int MORE = 1002;
	/**
	 * One-based page number sent as "p": reset to 1 by refrshData, raised before each load-more
	 * and lowered again when that load fails, so a retry asks for the same page.
	 */
	private int page = 1;
	private ProjectDetailAttentionAdapter adapter;
	/**
	 * The adapter holds this same list instance, so it must be changed in place with clear and
	 * addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<UserEntity> entities;
	
	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("项目关注");
		id = getIntent().getStringExtra("pid");
		
		entities = new ArrayList<UserEntity>();
		adapter = new ProjectDetailAttentionAdapter(this, entities);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		// init sends no request directly; the first page is asked for only through this delayed
		// setRefreshing.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing();
			}
		}, 500);
	}
	
	/**
	 * 请求数据
	 */
	private void refrshData() {
			// A reload always starts from the first page, whatever page load-more had reached.
			page = 1;
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("p", String.valueOf(page));
			params.addBodyParameter("pid", id);
			String url = "https://api.platform.example/project/get_focus_by_pid";
			UtilHttp.sendPost(url, params, REFRESH,this);
	}
	
	
	/**
	 * 加载更多请求
	 */
	private void loadMoreData() {
			// The page is raised before sending: after a refresh page is 1, so the first pull-up
			// asks for p=2, and if that fails onSuccess puts page back to 1.
			page ++;
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("p", String.valueOf(page));
			params.addBodyParameter("pid", id);
			String url = "https://api.platform.example/project/get_focus_by_pid";
			UtilHttp.sendPost(url, params, MORE,this);
	}

	@Override
	public void onSuccess(String result,int flag) {
		Lg.i(result);
		if (StringUtils.isNotEmpty(result)) {
			int code = GsonUtils.getCode(result);
			switch (flag) {
			case REFRESH:
			case MORE:
				if (code == 1) {
					JSONObject object = GsonUtils.getJSONObject(result);
					JSONArray array = object.optJSONArray("data");
					// A missing "data" array becomes an empty list, so a successful refresh with
					// no data still clears the old rows.
					List<UserEntity> temp = array == null ? new ArrayList<UserEntity>() : GsonUtils.getInstance().<List<UserEntity>>fromJson(array.toString(), new TypeToken<ArrayList<UserEntity>>(){}.getType());
					
					if (flag == REFRESH) {
						entities.clear();
					}
					entities.addAll(temp);
					adapter.notifyDataSetChanged();
				} else if (flag == MORE) {
					page--;
				}
				break;

			default:
				break;
			}
		} else if (flag == MORE) {
			page--;
		}
		// Hides the pull indicator once the response has been handled.
		mListView.onRefreshComplete();
	}
	
	@OnClick(R.id.img_top_back)
	public void onViewClick(View view) {
		onBackPressed();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refrshData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of entities: position 1 is entities index 0, and position 0
		// has no entry, so it is ignored.
		if (position > 0) {
			Intent intent = new Intent(this, ContactsDetailsActivity.class);
			intent.putExtra("userId", entities.get(position - 1).getId());
			startActivity(intent);
		}
	}

	
	/**
	 * Gson target for each element of the "data" array; field names must match the JSON keys, and
	 * getId supplies the userId passed to the contact screen.
	 */
	public class UserEntity {
		private String id;
		private String real_name;
		private String logo;
		private String company;
		private String title;
		private String is_auth;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getReal_name() {
			return real_name;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIs_auth() {
			return is_auth;
		}

		public void setIs_auth(String is_auth) {
			this.is_auth = is_auth;
		}
	}
}
