/*
 * Handles the friend-request screen through POSTs, each with a flag that onSuccess switches on.
 * Flag 0 loads the list into the adapter's own list in place. addFriend and refuseFriend send the
 * action requests. After any successful action the list is fetched again instead of being edited
 * locally, so each row always matches the server's state.
 */
package com.lanrania.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ContactsNewAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ContactsNewEntity;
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
 * 新的朋友: the friend requests sent and received by the logged-in user. A received request is
 * accepted (通过) or refused (拒绝); a user with no relation can be asked again (加好友). Flag 0 loads
 * the list; flags 1 (request) and 2 (accept or refuse) reload it.
 */
@ContentView(R.layout.activity_contacts_friend_new)
public class ContactsFriendNewActivity extends OwnApplyActivity {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private ListView mListView;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;

	private List<ContactsNewEntity> entities;
	private ContactsNewAdapter adapter;

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(flag + "=" + json);
		if (StringUtils.isNotEmpty(json)) {
			if (GsonUtils.getCode(json) == 1) {
				// The code check already passed. Any flag other than 0, 1 or 2 is ignored.
				switch (flag) {
				case 0:
					JSONArray array = GsonUtils.getJSONObject(json).optJSONArray("data");
					// Cleared before parsing, so a reply with no data shows the empty view.
					entities.clear();
					if (array != null) {
						ArrayList<ContactsNewEntity> data = GsonUtils.getInstance().fromJson(
								array.toString(), new TypeToken<ArrayList<ContactsNewEntity>>() {
								}.getType());
						if (data != null) {
							entities.addAll(data);
						}
					}
					adapter.notifyDataSetChanged();
					tv_empty.setVisibility(entities.size() == 0 ? View.VISIBLE : View.GONE);
					break;
				case 1:
				case 2:
					ToastUtils.makeText(GsonUtils.getMsg(json));
					getData();
					break;
				default:
					break;
				}
			} else {
				ToastUtils.makeText(GsonUtils.getMsg(json));
			}
		}
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("新的朋友");
		entities = new ArrayList<ContactsNewEntity>();
		adapter = new ContactsNewAdapter(this, entities);
		mListView.setAdapter(adapter);
		getData();
	}

	/**
	 * Called from init and again after every successful action reply.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.backend.example/connection/get_new_friends_list", params, 0, this);
	}

	/**
	 * 加好友 (nexus "1": send a request) or 通过 (nexus "2": accept the request of to_id).
	 */
	public void addFriend(ContactsNewEntity entity) {
		// Only nexus "1" and "2" send anything. With any other value the call does nothing.
		if ("1".equals(entity.getNexus())) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", LoginSharePreferences.getId());
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("to_id", entity.getTo_id());
			// Sends relation "1" and a greeting remark built from the stored real name. The reply
			// comes back as flag 1.
			params.addBodyParameter("relation", "1");
			params.addBodyParameter("remark", "我是  " + LoginSharePreferences.getRealName());
			UtilHttp.sendPost("https://api.backend.example/connection/focus_user", params, 1, this);
		} else if ("2".equals(entity.getNexus())) {
			// Accepting a request is done by setting nexus "3" for the pair.
			updateNexus(entity, "3");
		}
	}

	/**
	 * 拒绝 the request of to_id.
	 */
	public void refuseFriend(ContactsNewEntity entity) {
		// Refusing goes through the same call as accepting, with nexus "4".
		updateNexus(entity, "4");
	}

	/**
	 * Used by both accept and refuse. Both replies arrive as flag 2, which shows the message and
	 * reloads.
	 */
	private void updateNexus(ContactsNewEntity entity, String nexus) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("user_id", LoginSharePreferences.getId());
		params.addBodyParameter("to_id", entity.getTo_id());
		params.addBodyParameter("nexus", nexus);
		UtilHttp.sendPost("https://api.backend.example/connection/update_nexus", params, 2, this);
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
}
