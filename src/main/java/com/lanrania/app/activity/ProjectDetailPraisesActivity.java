/*
 * Shows the paged list of users who praised an item, whose id arrives as the "id" intent extra and
 * is sent to the server as "pid". init asks for the first page directly through refrshData;
 * pulling down reloads page 1 and pulling up asks for the next page. onSuccess uses the request
 * flag to replace or append entities, rolls page back when a load-more fails, and ends the refresh
 * indicator on every path. PraiseEntity and UserEntity are Gson targets for the list elements, and
 * a row tap opens ContactsDetailsActivity for the praising user.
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
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectDetailPraiseAdapter;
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
 * 项目详情-点赞界面
 */
@ContentView(R.layout.activity_project_detail_praises)
public class ProjectDetailPraisesActivity extends OwnApplyActivity implements OnRefreshListener2<ListView>, OnItemClickListener {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	
	private String id;
	private static final int REFRESH = 1001;
	private static final int MORE = 1002;
	/**
	 * One-based page number sent as "p": reset to 1 by refrshData, raised by loadMoreData and
	 * lowered by onSuccess when a load-more fails.
	 */
	private int page = 1;
	private ProjectDetailPraiseAdapter adapter;
	/**
	 * Shared with the adapter, so it is only ever cleared and refilled, never replaced.
	 */
	private List<PraiseEntity> entities;
	
	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("点赞的人");
		id = getIntent().getStringExtra("id");
		
		entities = new ArrayList<PraiseEntity>();
		adapter = new ProjectDetailPraiseAdapter(this, entities);
		mListView.setAdapter(adapter);
		// BOTH enables pull-down reload and pull-up load-more on the same list.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		// The first page is requested at once, not through setRefreshing.
		refrshData();
	}
	
	/**
	 * 请求数据
	 */
	private void refrshData() {
			page = 1;
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("p", String.valueOf(page));
			params.addBodyParameter("pid", id);
			String url = "https://api.platform.example/project/get_praise_list4page_by_id";
			UtilHttp.sendPost(url, params, REFRESH,this);
	}

	/**
	 * 加载更多请求
	 */
	private void loadMoreData() {
			// With page at 1, this asks for p=2; a failed or empty response brings page back to 1
			// so the next pull-up asks for page 2 again.
			page ++;
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("p", String.valueOf(page));
			params.addBodyParameter("pid", id);
			String url = "https://api.platform.example/project/get_praise_list4page_by_id";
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
					// A missing "data" array is parsed as "[]", giving an empty list, so a refresh
					// with no praises clears the rows.
					List<PraiseEntity> temp = GsonUtils.getInstance().fromJson(array == null ? "[]" : array.toString(), new TypeToken<ArrayList<PraiseEntity>>(){}.getType());
					
					// REFRESH replaces the list, MORE appends to it.
					if (flag == REFRESH) {
						entities.clear();
					}
					entities.addAll(temp);
					adapter.notifyDataSetChanged();
				} else if (flag == MORE) {
					// Only a load-more moved page forward, so only it is undone on a non-success
					// code.
					page--;
				}
				break;

			default:
				break;
			}
		} else if (flag == MORE) {
			page--;
		}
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
		// Positions are one ahead of entities, so position 1 maps to index 0 and position 0 is
		// ignored; the praising user's user_id, not the praise record's id, is passed as userId.
		if (position > 0) {
			Intent intent = new Intent(this, ContactsDetailsActivity.class);
			intent.putExtra("userId", entities.get(position - 1).getUser_id());
			startActivity(intent);
		}
	}
	
	/**
	 * 点赞的人实体类
	 */
	public class PraiseEntity { 

		private String id;
		private String user_id;
		private String p_id;
		private String add_time;
		
		/**
		 * Filled by Gson from a nested "user" object in each element, if the response carries one.
		 */
		private UserEntity user;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getP_id() {
			return p_id;
		}

		public void setP_id(String p_id) {
			this.p_id = p_id;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public UserEntity getUser() {
			return user;
		}

		public void setUser(UserEntity user) {
			this.user = user;
		}
		
	}
	
	/**
	 * A separate user type from the one in the follow list, with extra fields for type, influence
	 * and exp; it is filled only as PraiseEntity's nested user.
	 */
	public class UserEntity {

		private String id;
		private String real_name;
		private String user_type;
		private String logo;
		private String company;
		private String title;
		private String influence;
		private String exp;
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
		public String getUser_type() {
			return user_type;
		}
		public void setUser_type(String user_type) {
			this.user_type = user_type;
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
		public String getInfluence() {
			return influence;
		}
		public void setInfluence(String influence) {
			this.influence = influence;
		}
		public String getExp() {
			return exp;
		}
		public void setExp(String exp) {
			this.exp = exp;
		}
		public String getIs_auth() {
			return is_auth;
		}
		public void setIs_auth(String is_auth) {
			this.is_auth = is_auth;
		}
	}
}
