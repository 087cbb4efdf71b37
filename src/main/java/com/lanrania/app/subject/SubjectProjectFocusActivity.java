/*
 * Shows a paged, pull-to-refresh list of the users who follow the item whose id comes in the
 * intent, and opens a user's contact details when a row is tapped. Pull-down reloads page 1 and
 * replaces the list, while pull-up fetches the next page and appends it. Both answers return
 * through onSuccess and are told apart by the REFRESH and LOADMORE codes. The page counter is
 * shared by these paths and is rolled back when a load-more answer fails.
 */
package com.lanrania.app.subject;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.SubProjectFoucsEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.adapter.SubProjectFocusAdapter;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注的人
 * 
 */
@ContentView(R.layout.activity_subject_project_comment)
public class SubjectProjectFocusActivity extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	/**
	 * Backing list handed to the adapter; it is updated in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<SubProjectFoucsEntity> entities;
	private SubProjectFocusAdapter adapter;
	private String id;
	private static final int REFRESH = 1000;
	private static final int LOADMORE = 1001;
	/**
	 * Holds the page last requested. Example: refresh sets 1, a pull-up sends 2, and if that
	 * answer fails, page goes back to 1.
	 */
	private int page = 1;

	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("关注的人");
		id = getIntent().getStringExtra("id");
		entities = new ArrayList<>();
		adapter = new SubProjectFocusAdapter(this, entities);
		mListView.setAdapter(adapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Shows the refresh indicator after half a second; the request itself is sent only from
		// onPullDownToRefresh.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing();
			}
		}, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	private void refreshData() {
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", String.valueOf(page));
		params.addBodyParameter("id", id);
		UtilHttp.sendPost("https://api.company.example/item/focuslist", params, REFRESH, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreData();
	}

	private void loadMoreData() {
		page++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", String.valueOf(page));
		params.addBodyParameter("id", id);
		UtilHttp.sendPost("https://api.company.example/item/focuslist", params, LOADMORE, this);
	}

	@Override
	public void onSuccess(String res, int what) {
		// Only a non-empty answer with code 1 changes the list; otherwise the refresh ends and the
		// list stays as it was.
		if (StringUtils.isNotEmpty(res) && GsonUtils.getCode(res) == 1) {
			JSONObject j = GsonUtils.getJSONObject(res);
			switch (what) {
			case REFRESH:
			case LOADMORE:
				JSONArray array = j.optJSONArray("data");
				ArrayList<SubProjectFoucsEntity> d = GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<SubProjectFoucsEntity>>() {
				}.getType());

				// Refresh replaces the list, while load-more appends to it.
				if (REFRESH == what) {
					entities.clear();
				}
				entities.addAll(d);
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		} else {
			if (LOADMORE == what) {
				page--;
			}
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of entities, so position 0 has no entry and position n
		// opens entity n-1. For example, tapping position 3 opens ContactsDetailsActivity with the
		// third follower's id as userId.
		if (position > 0) {
			Intent intent = new Intent(this, ContactsDetailsActivity.class);
			intent.putExtra("userId", entities.get(position - 1).id);
			startActivity(intent);
		}
	}

	@OnClick(R.id.back_top_activity)
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
