/*
 * Contacts tab that shows four fixed entry rows followed by the user's contacts sorted by header
 * letter, plus a search by name. On start it asks the server for the contact list's last update
 * time (flag 1); onSuccess compares that with the stored time and either rebuilds the list from
 * the app-wide contact map or downloads the full list (flag 0). A downloaded list is turned into
 * User objects, cached in the app map and a UserDao on a background thread, sorted and shown.
 * Search replies (flag 2) replace the shown rows with results only.
 */
package com.lanrania.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.ContactsFriendNewActivity;
import com.lanrania.app.activity.GroupMineActivity;
import com.lanrania.app.entity.UserListEntity;
import com.lanrania.app.net.MulParamsHttpCallback;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.SpUitls;
import com.lanrania.chatui.adapter.ContactAdapter;
import com.lanrania.chatui.db.UserDao;
import com.lanrania.chatui.domain.User;
import com.lanrania.chatui.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Contacts extends Fragment implements MulParamsHttpCallback, AdapterView.OnItemClickListener {
	@ViewInject(R.id.listView)
	private ListView mListView;
	@ViewInject(R.id.sidebar)
	private Sidebar sidebar;
	@ViewInject(R.id.progress)
	private LinearLayout progressLayout;
	/**
	 * Last value passed to onHiddenChanged; onResume skips refresh while it is true, and it starts
	 * false.
	 */
	private boolean hidden;
	/**
	 * initData creates this list empty; getContactList skips every map key it contains.
	 */
	private List<String> blackList;
	private ContactAdapter contactAdapter;
	/**
	 * Sorted contacts without the fixed rows, rebuilt either from a server reply in dealData or
	 * from the app-wide map in getContactList.
	 */
	private List<User> contactList;
	/**
	 * Backing list of contactAdapter and the list onItemClick reads by position; addDataToAdapter
	 * fills it with fixed rows plus contacts, initSearchData with search results only.
	 */
	private List<User> list;
	@ViewInject(R.id.edt_search)
	private EditText edt_search;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragemnt_contacts, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A restored state flagged isConflict skips initView, so no lists are created and no
		// request is sent.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		initView();
	}

	private void initView() {
		// list must exist before any callback touches it, so it is created before the listeners
		// and before initData starts the first request.
		list = new ArrayList<User>();
		mListView.setOnItemClickListener(this);
		sidebar.setListView(mListView);
		initData();
		setListener();
	}

	private void setListener() {
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the soft keyboard when one may be showing; returning
				// false lets the list still scroll and deliver item clicks.
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getActivity().getCurrentFocus() != null)
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key or Enter hides the keyboard and sends the trimmed text as a
				// search; returning false keeps the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String key = edt_search.getText().toString().trim();
					search(key);
				}

				return false;
			}
		});
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Lg.i("length " + s.length());
				// Emptying the field restores the full list from the app-wide map; any other edit
				// empties the shown rows until a search is submitted, so results never mix with
				// stale rows.
				if (s.length() == 0) {
					getContactList();
				} else {
					list.clear();
					if (contactAdapter != null)
						contactAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	protected void search(String key) {
		// Progress stays visible until onSuccess handles the flag 2 reply, or until a reply with a
		// code other than 1 hides it.
		progressLayout.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("name", key);
		UtilHttp.sendPost("https://api.contacts-service.example/connection/search_name", params, 2, this);
	}

	public void initData() {
		contactList = new ArrayList<User>();
		blackList = new ArrayList<String>();
		getContactsListUpdateTime();
	}

	/**
	 * Flag 1 asks only for the server's last change time; onSuccess uses it to decide whether a
	 * full download is needed.
	 */
	private void getContactsListUpdateTime() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.contacts-service.example/User/get_userlist_update_time", param, 1, this);
	}

	/**
	 * Requests the full contact list from the server with a progress view shown; the reply comes
	 * back to onSuccess as flag 0.
	 */
	private void getContactListFromIntent() {
		progressLayout.setVisibility(View.VISIBLE);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.contacts-service.example/User/get_userlist", requestParams, 0, this);
	}

	@Override
	public void onSuccess(String json, int flag) {
		LogUtils.d(flag + "=" + json);
		// An empty body does nothing, leaving the progress view as it was; a code other than 1
		// only hides progress.
		if (StringUtils.isNotEmpty(json)) {
			if (GsonUtils.getCode(json) == 1) {
				JSONObject object = GsonUtils.getJSONObject(json);
				// flag names the request that produced this reply: 0 full list, 1 update time, 2
				// search.
				switch (flag) {
				case 0:
					JSONArray array = object.optJSONArray("data");
					java.lang.reflect.Type type = new TypeToken<ArrayList<UserListEntity>>() {
					}.getType();
					ArrayList<UserListEntity> data = GsonUtils.getInstance().fromJson(array.toString(), type);
					dealData(data);
					break;
				case 1:
					String string = object.optString("data");
					// local_time is read before the server value overwrites it below. Example:
					// stored 5, server 5 and a non-empty app map means nothing changed, so the
					// cached map is shown; server 6, or an empty map, triggers a full download.
					// Empty data counts as 0.
					int local_time = SpUitls.getUpdateContactTime();
					int update_time = 0;
					if (StringUtils.isNotEmpty(string)) {
						update_time = Integer.parseInt(string);
					}
					LogUtils.d("update:" + update_time);
					LogUtils.d("local:" + local_time);
					SpUitls.setUpdateContactTime(update_time);
					if (local_time == update_time) {
						if (ZibenApp.getInstance().getContactList().size() == 0)
							getContactListFromIntent();
						else
							getContactList();
					} else {
						getContactListFromIntent();
					}
					break;
				case 2:
					Lg.i(" dismiss");
					// Search results are converted like the full list but shown without the fixed
					// entry rows.
					JSONArray array1 = object.optJSONArray("data");
					java.lang.reflect.Type type1 = new TypeToken<ArrayList<UserListEntity>>() {
					}.getType();
					ArrayList<UserListEntity> data1 = GsonUtils.getInstance().fromJson(array1.toString(), type1);
					initSearchData(data1);
					break;
				default:
					break;
				}
			} else {
				progressLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Builds User rows the same way dealData does but puts them straight into list, unsorted and
	 * uncached; an existing adapter is notified instead of replaced, so the shown list changes in
	 * place.
	 */
	private void initSearchData(final ArrayList<UserListEntity> data1) {
		list.clear();
				if (data1 != null) {
					for (int i = 0; i < data1.size(); i++) {
						User user = new User();
						if (StringUtils.isEmpty(data1.get(i).getLogo())) {
							user.setAvatar(null);
						} else {
							user.setAvatar(data1.get(i).getLogo());
						}
						user.setHeader(data1.get(i).getReal_name());
						user.setUsername(data1.get(i).getReal_name());
						user.setUser_id(data1.get(i).getId());
						user.setNick(data1.get(i).getReal_name());
						user.setCompany(data1.get(i).getCompany());
						user.setIs_auth(data1.get(i).getIs_auth());
						user.setTitle(data1.get(i).getTitle());
						setUserHearder(data1.get(i).getReal_name(), user);
						list.add(user);
					}
				}
		progressLayout.setVisibility(View.GONE);
		if (contactAdapter == null) {
			contactAdapter = new ContactAdapter(getActivity(), R.layout.row_contact, list, 100);
			mListView.setAdapter(contactAdapter);
		} else {
			contactAdapter.notifyDataSetChanged();
		}
	}

	private void dealData(ArrayList<UserListEntity> data) {
		// Keyed by real name: two contacts with the same name leave only the later one in the map,
		// while contactList keeps both.
		Map<String, User> map = new HashMap<String, User>();
		contactList.clear();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				User user = new User();
				if (StringUtils.isEmpty(data.get(i).getLogo())) {
					user.setAvatar(null);
				} else {
					user.setAvatar(data.get(i).getLogo());
				}
				// This header is replaced by setUserHearder below, which reads the nick, so the
				// nick must already hold the real name before that call.
				user.setHeader(data.get(i).getReal_name());
				user.setUsername(data.get(i).getReal_name());
				user.setUser_id(data.get(i).getId());
				user.setNick(data.get(i).getReal_name());
				user.setCompany(data.get(i).getCompany());
				user.setIs_auth(data.get(i).getIs_auth());
				user.setTitle(data.get(i).getTitle());
				setUserHearder(data.get(i).getReal_name(), user);
				map.put(data.get(i).getReal_name(), user);
				contactList.add(user);
			}
			// Only a non-null reply updates the caches; with null, contactList stays empty and
			// only the four fixed rows are shown.
			save(map);
		}
		// Sorting by header keeps letters grouped for the sidebar; setUserHearder gave every
		// contact a non-null header, so compareTo has a receiver.
		Collections.sort(contactList, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});
		addDataToAdapter();
	}

	private void save(final Map<String, User> map) {
		// Copying contactList before the thread starts keeps the saved rows fixed even if
		// contactList is cleared later, for example by getContactList; the map is handed over
		// without a copy.
		final List<User> savedList = new ArrayList<User>(contactList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread, concurrently with the sort and display that follow in
				// dealData, so the list can appear before the cache is written.
				ZibenApp.getInstance().setContactList(map);
				UserDao dao = new UserDao(getActivity());
				dao.saveContactList(savedList);
			}
		}).start();
		// Hides progress at once, without waiting for the background save.
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * 获取联系人列表，并过滤掉黑名单和排序
	 */
	private void getContactList() {
		contactList.clear();
		// 获取本地好友列表
		Map<String, User> users = ZibenApp.getInstance().getContactList();
		// An empty app-wide map means nothing is cached, so the full list is downloaded instead
		// and shown when flag 0 arrives.
		if (users.size() == 0) {
			getContactListFromIntent();
		} else {
			Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, User> entry = iterator.next();
				// Keys of the fixed entry rows are skipped so those rows are not listed twice;
				// addDataToAdapter adds its own copies.
				if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups"))
					if (!blackList.contains(entry.getKey()))
						// 获取此user出来
						contactList.add(entry.getValue());
			}
			Collections.sort(contactList, new Comparator<User>() {
				@Override
				public int compare(User lhs, User rhs) {
					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});
			addDataToAdapter();
		}
	}

	private void addDataToAdapter() {
		// 固定入口项在前，联系人在后
		list.clear();
		// Rows 0 to 3 are always these four entries, whose usernames onItemClick checks; their
		// null headers never reach the sort, which only covers contactList. A new adapter is built
		// on every call, unlike in initSearchData.
		User contactFriends = new User();
		contactFriends.setUsername("contact_friends");
		contactFriends.setNick("通信录好友");
		contactFriends.setHeader(null);
		list.add(contactFriends);
		User secondFriends = new User();
		secondFriends.setUsername("contact_friends_two");
		secondFriends.setNick("二度好友");
		secondFriends.setHeader(null);
		list.add(secondFriends);
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		newFriends.setNick("新的朋友");
		newFriends.setHeader(null);
		list.add(newFriends);
		User groupUser = new User();
		groupUser.setUsername("item_groups");
		groupUser.setNick("我的群组");
		groupUser.setHeader(null);
		list.add(groupUser);
		list.addAll(contactList);
		contactAdapter = new ContactAdapter(getActivity(), R.layout.row_contact, list, 100);
		mListView.setAdapter(contactAdapter);
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Fixed rows open their own screens, the two contact_friends rows do nothing on click, and
		// every other row opens details with that user's id.
		String username = list.get(position).getUsername();
		if ("item_groups".equals(username)) {
			startActivity(new Intent(getActivity(), GroupMineActivity.class));
		} else if ("item_new_friends".equals(username)) {
			startActivity(new Intent(getActivity(), ContactsFriendNewActivity.class));
		} else if (!"contact_friends".equals(username) && !"contact_friends_two".equals(username)) {
			Intent intent = new Intent(getActivity(), ContactsDetailsActivity.class);
			intent.putExtra("userId", list.get(position).getUser_id());
			startActivity(intent);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Showing the fragment again rebuilds the list from the app-wide map, picking up what the
		// background save wrote to it.
		if (!hidden) {
			refresh();
		}
	}

	public void refresh() {
		// The catch covers getActivity() returning null once the fragment is detached, among other
		// failures.
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					getContactList();
					if (contactAdapter != null)
						contactAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Header source is the nick, or the username when the nick is empty. An empty header or a
	 * leading digit gives "#". A leading Chinese character gives the first
	 * letter of its pinyin, uppercased. Anything outside a–z after conversion becomes "#".
	 */
	protected void setUserHearder(String username, User user) {
		// username is used only for the item_new_friends test, which gives an empty header; the
		// letter itself comes from the nick, which callers set to the real name first.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		}else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			// Lowercasing lets one range test cover upper and lower case; a pinyin result starting
			// outside a to z falls back to "#".
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
