/*
 * Shows the user's groups in a paged pull-to-refresh list. A pull-down requests page 1 and
 * replaces the rows, while a pull-up requests the next page and appends its rows. Both requests
 * share one response handler, told apart by their tag. Each successful page is also written, on a
 * worker thread, to the local group table and the app-wide group map. Tapping a row opens that
 * group's details for a result, and a RESULT_OK from there is passed on to this screen's caller
 * and starts a new refresh.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.adapter.GroupAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.db.DbUserUtils;
import com.lanrania.app.db.model.DbGroup;
import com.lanrania.app.entity.GroupEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组 页面
 *
 */
@ContentView(R.layout.activity_group_list)
public class GroupActivity extends OwnApplyActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_rigth_top_activity)
	private ImageView iv_right;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;

	private GroupAdapter groupAdapter;
	private ArrayList<GroupEntity> groupEntities;
	/**
	 * Created in init and used from the worker thread started by save.
	 */
	private DbUserUtils dbUtils;

	@Override
	public void init() {
		
		AppManager.addActivity(this);
		dbUtils = new DbUserUtils(this);
		
		tv_title.setText("群组");
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.icon_project_search);
		
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		groupEntities = new ArrayList<GroupEntity>();
		groupAdapter = new GroupAdapter(this, groupEntities);
		mListView.setAdapter(groupAdapter);
		
		
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The first load is started by putting the list into its refreshing state after 500 ms
		// rather than by calling refreshData directly.
		mListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.setRefreshing();
			}
		}, 500);
		
	}

	/**
	 * Request tags passed to UtilHttp and returned to onSuccess; refresh and load-more share the
	 * same parsing and differ only in whether the rows are cleared.
	 */
	private static final int REFRESH = 100001;
	private static final int LOADMORE = 100002;
	
	/**
	 * 1-based page number sent as "p"; refreshData resets it to 1 and loadMoreData increments it
	 * before sending, so the first pull-up after a refresh asks for p=2.
	 */
	private int page = 1;
	

	@Override
	public void onSuccess(String result, int tag) {
		Lg.i(result);
		// An empty body or a code other than 1 only stops the refresh indicator; the rows already
		// shown stay as they are.
		if(!StringUtils.isNotEmpty(result) || GsonUtils.getCode(result)!=1){
			mListView.onRefreshComplete();
			return;
		}
		JSONObject obj = GsonUtils.getJSONObject(result);
		switch (tag) {
		case REFRESH:
		case LOADMORE:
			JSONArray array = obj.optJSONArray("data");
			ArrayList<GroupEntity> data = GsonUtils.getInstance().fromJson(array.toString(),
					new TypeToken<ArrayList<GroupEntity>>() {
					}.getType());
			
			// Only a refresh drops the old rows; for example, a refresh returning 10 groups
			// followed by a load-more returning 10 gives 20 rows.
			if(tag==REFRESH){
				groupEntities.clear();
			}
			// The worker started by save only reads this list, and the same list is then appended
			// to the adapter's data.
			save(data);
			groupEntities.addAll(data);
			
			groupAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Maps each entity to a DbGroup keyed by group id and writes it to the database, then merges
	 * all of them into the app-wide map in one putAll after the loop; if an id repeats in a
	 * response, the map keeps the last one.
	 */
	private void save(final ArrayList<GroupEntity> entities){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, DbGroup> map = new HashMap<String, DbGroup>();
				for(GroupEntity groupEntity : entities){
					DbGroup dbGroup = new DbGroup();
					dbGroup.setGroup_id(groupEntity.getGroupid());
					dbGroup.setGroup_logo(groupEntity.getLogo());
					dbGroup.setGroup_name(groupEntity.getGroupname());
					map.put(dbGroup.getGroup_id(), dbGroup);
					dbUtils.saveDbGroup(dbGroup);
				}
				ZibenApp.getInstance().getGroups().putAll(map);
			}
		}).start();
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		refreshData();
	}

	private void refreshData(){
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("p", String.valueOf(page));
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.backend.example/huanxin/get_dbgroup_list", params, REFRESH, this);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreData();
		
	}

	private void loadMoreData(){
		page = page + 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("p", String.valueOf(page));
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.backend.example/huanxin/get_dbgroup_list", params, LOADMORE, this);
	}
	
	@OnClick({ R.id.back_top_activity, R.id.iv_rigth_top_activity})
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;

		case R.id.iv_rigth_top_activity:
			startActivity(new Intent(this, GroupSearchActivity.class));
			break;
		default:
			break;
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position 0 is taken by the list's refresh header, so position 1 corresponds to
		// groupEntities index 0.
		if(position>0){
			Intent intent = new Intent(this, GroupDetailsActivity.class);
			intent.putExtra("group_id", groupEntities.get(position-1).getGroupid());
			startActivityForResult(intent, 101);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used when opening group details in onItemClick.
		if(requestCode==101 && resultCode==RESULT_OK){
			setResult(RESULT_OK);
			mListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 500);
		}
	}

}
