/*
 * Lists the friends the logged-in user shares with the user named by the "id" extra. It sends a
 * single POST from init with the stored token. The data array in the reply replaces the contents
 * of the list the adapter holds, and the empty view is then shown or hidden by that list's size.
 * Tapping a row opens the contact details screen with that row's friend id.
 */
package com.lanrania.app.activity;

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
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.CommonFriendsAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.CommonFriendEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 共同好友: the friends that the logged-in user and the user of the "id" extra have in common.
 * Tapping a row opens that friend's profile.
 */
@ContentView(R.layout.activity_common_friends)
public class CommonFriendsActivity extends OwnApplyActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private ListView mListView;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;

	/**
	 * Created in init and given to the adapter. It is refilled in place and never replaced, so the
	 * adapter always sees the current rows.
	 */
	private List<CommonFriendEntity> entities;
	private CommonFriendsAdapter adapter;

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		if (StringUtils.isNotEmpty(json)) {
			// A code other than 1 only shows the server's message and leaves the rows as they
			// were.
			if (GsonUtils.getCode(json) == 1) {
				JSONArray array = GsonUtils.getJSONObject(json).optJSONArray("data");
				// Cleared before parsing, so a success reply with no data array leaves the list
				// empty with the empty view shown.
				entities.clear();
				if (array != null) {
					ArrayList<CommonFriendEntity> data = GsonUtils.getInstance().fromJson(
							array.toString(), new TypeToken<ArrayList<CommonFriendEntity>>() {
							}.getType());
					if (data != null) {
						entities.addAll(data);
					}
				}
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(entities.size() == 0 ? View.VISIBLE : View.GONE);
			} else {
				ToastUtils.makeText(GsonUtils.getMsg(json));
			}
		}
	}

	@Override
	public void init() {
		// Registered so that AppManager can finish this screen together with the others.
		AppManager.addActivity(this);
		tv_title.setText("共同好友");
		entities = new ArrayList<CommonFriendEntity>();
		adapter = new CommonFriendsAdapter(this, entities);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", getIntent().getStringExtra("id"));
		// Flag 0 is the only request sent, so onSuccess does not look at the flag.
		UtilHttp.sendPost("https://api.backend.example/connection/get_common_friends_list", params, 0, this);
	}

	@OnClick({ R.id.back_top_activity })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ContactsDetailsActivity.class);
		intent.putExtra("userId", entities.get(position).getId());
		startActivity(intent);
	}
}
