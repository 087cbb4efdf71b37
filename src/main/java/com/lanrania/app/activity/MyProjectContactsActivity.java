/*
 * Lists users fetched from the server, grouped by initial letter, and hands a tapped user to
 * MyProjectAddMemberActivity to be added to the project named in the pid extra. init attaches the
 * adapter to the shared list and sends the user-list request with tag 0. onSuccess turns each
 * UserListEntity into a User with a section header, then sorts the list and refreshes the adapter.
 * A tap starts the add-member screen with request code 101. When that screen returns RESULT_OK,
 * this screen passes RESULT_OK back to its own caller and closes.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectContctAdapter;
import com.lanrania.app.base.OwnMultiApplyActivity;
import com.lanrania.app.entity.UserListEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.SortSidebar;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.chatui.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_contacts_search)
public class MyProjectContactsActivity extends OwnMultiApplyActivity {

	@ViewInject(R.id.listView)
	private ListView mListView;
	@ViewInject(R.id.sidebar)
	private SortSidebar sidebar;
	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	private ProjectContctAdapter adapter;
	/**
	 * Backing list of the adapter. It is cleared and refilled in place, so the adapter keeps
	 * seeing the same instance.
	 */
	private List<User> list;
	/**
	 * Raw entities from the latest response, replaced in full on each reply.
	 */
	private ArrayList<UserListEntity> entities;
	private String pid;

	@Override
	public void onSuccess(String result, int tag) {
		Lg.i(tag + "=" + result);
		// An empty reply or a code other than 1 is dropped without a message, and the current list
		// stays on screen.
		if (!StringUtils.isNotEmpty(result) || GsonUtils.getCode(result) != 1)
			return;
		JSONObject json = GsonUtils.getJSONObject(result);
		ArrayList<UserListEntity> data = null;
		JSONArray array = null;
		switch (tag) {
		case 0:
			array = json.optJSONArray("data");
			data = GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<UserListEntity>>() {
			}.getType());
			entities.clear();
			entities.addAll(data);
			dealData(data);
			break;
		default:
			break;
		}
	}

	private void dealData(ArrayList<UserListEntity> data) {
		Map<String, User> map = new HashMap<String, User>();
		// Rebuilds the list from scratch so that a repeated response does not duplicate rows. A
		// null data list leaves the view empty.
		list.clear();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				User user = new User();
				// An empty logo is stored as a null avatar.
				if (StringUtils.isEmpty(data.get(i).getLogo()))
					user.setAvatar(null);
				else
					user.setAvatar(data.get(i).getLogo());
				user.setHeader(data.get(i).getReal_name());
				user.setUsername(data.get(i).getReal_name());
				user.setUser_id(data.get(i).getId());
				user.setNick(data.get(i).getReal_name());
				user.setCompany(data.get(i).getCompany());
				user.setIs_auth(data.get(i).getIs_auth());
				user.setTitle(data.get(i).getTitle());
				// Replaces the header set a few lines above with the section initial. The initial
				// is derived from the nick, which here holds the real name.
				setUserHearder(data.get(i).getReal_name(), user);
				map.put(data.get(i).getReal_name(), user);
				list.add(user);
			}
		}
		// 排序(实现了中英文混排)
		Collections.sort(list, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {

				// Sorts by initial letter. '#' comes before 'A' in character order, so names that
				// start with a digit are listed first. Collections.sort is stable, so users who
				// share an initial keep the server's order.
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});

		// This call is needed because list was changed directly, not through the adapter.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		pid = getIntent().getStringExtra("pid");
		tv_title.setText("添加团队成员");
		entities = new ArrayList<UserListEntity>();
		list = new ArrayList<User>();
		adapter = new ProjectContctAdapter(this, R.layout.list_item_contact_sort, list, false);
		mListView.setAdapter(adapter);

		// The sidebar scrolls this ListView to a section.
		sidebar.setListView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly. That works because list is the adapter's data,
				// in the same order.
				startIntent(position);
			}
		});
		getContactListFromIntent();
	}

	@OnClick({ R.id.back_top_activity })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		}

	}

	private void getContactListFromIntent() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.projectapp.example/User/get_userlist", requestParams, 0, this);
	}

	public void startIntent(int position) {
		Intent intent = new Intent(this, MyProjectAddMemberActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("user_id", list.get(position).getUser_id());
		intent.putExtra("avator", list.get(position).getAvatar());
		intent.putExtra("real_name", list.get(position).getUsername());
		intent.putExtra("company", list.get(position).getCompany());
		intent.putExtra("title", list.get(position).getTitle());
		// The add-member screen posts to this endpoint, and its outcome comes back here as request
		// 101.
		intent.putExtra("post_url", "https://api.projectapp.example/project/add_project_team");
		Lg.i("name  " + list.get(position).getUsername());
		startActivityForResult(intent, 101);
	}

	/**
	 * Sets the section initial: "item_new_friends" gets "", an empty name or a leading digit gives "#", and any
	 * other name takes the uppercased first letter of the pinyin for its first character. A result
	 * outside a–z falls back to "#". For example, "3D Lab" gives "#".
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		if ("item_new_friends".equals(username)) {
			user.setHeader("");
		} else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			// The stored header is lowercased only for the range check, so an uppercase initial
			// passes it.
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Adding a member succeeded, so the result is passed on to this screen's caller and the
		// list closes.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
	}

}
