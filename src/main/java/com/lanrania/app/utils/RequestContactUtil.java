/*
 * Fetches the signed-in user's contact list from the server and loads it into the app.
 * setContactList posts the login token, and on a successful reply dealDataList turns each entry
 * into a User. setUserHearder gives each User its index letter. save then hands a name-keyed map
 * to ZibenApp and writes a copy of the list to the database on a background thread. The shared
 * contactList on the lazily created singleton is what getContactList returns.
 */
package com.lanrania.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.entity.UserListEntity;
import com.lanrania.app.net.MulParamsHttpCallback;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.chatui.db.UserDao;
import com.lanrania.chatui.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取认证好友列表请求加载到本地
 *
 */
@SuppressLint("DefaultLocale")
public class RequestContactUtil {

	/**
	 * 获取联系人列表
	 * 
	 * @return
	 */
	public List<User> getContactList() {
		// Returns the live list, not a copy, so a holder sees it cleared and refilled by each
		// later refresh.
		return contactList;
	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	public void setUserHearder(String username, User user) {
		// The nick is used for the index when it is non-empty, and the username otherwise.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The "item_new_friends" entry gets an empty header rather than a letter or "#".
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
			// A name that is empty or starts with a digit is grouped under "#".
			user.setHeader("#");
		} else {
			// Converts only the first character and keeps the first letter of the first token's
			// target, upper-cased, so "bob" gives "B" and a Chinese character gives the first
			// letter of its pinyin.
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			// The header is lower-cased only for this range test, so any first letter outside a–z,
			// such as a symbol, falls back to "#".
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Owned by the singleton and refilled in place by dealDataList rather than replaced.
	 */
	private List<User> contactList = new ArrayList<User>();

	private static RequestContactUtil instance;

	private RequestContactUtil() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static RequestContactUtil getInstance() {
		if (instance == null) {
			instance = new RequestContactUtil();
		}
		return instance;
	}

	// 执行获取认证好友列表的请求
	public void setContactList(final Activity activity) {
		// The dialog opened here is dismissed in onSuccess.
		CustomProgressDialog.createProgressDialog(activity, "正在获取好友列表");
		RequestParams params = new RequestParams();
		// The stored login token is the only body parameter sent.
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.contacts.example/User/get_userlist", params, 1, new MulParamsHttpCallback() {
			@Override
			public void onSuccess(String result, int id) {
				// The progress dialog is dismissed for any response. A response whose
				// code is not 1 leaves the current list untouched.
				CustomProgressDialog.dismiss();
				if (StringUtils.isNotEmpty(result)) {
					if (GsonUtils.getCode(result) == 1) {
						JSONObject jsonObject = GsonUtils.getJSONObject(result);
						// Gson parses the "data" array into UserListEntity objects, which go to
						// dealDataList.
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						ArrayList<UserListEntity> entities = (ArrayList<UserListEntity>) GsonUtils.getInstance()
								.fromJson(jsonArray.toString(), new TypeToken<ArrayList<UserListEntity>>() {
								}.getType());
						dealDataList(entities, activity);
					}

				}
			}
		});

	}

	protected void dealDataList(ArrayList<UserListEntity> entities, final Activity activity) {
		// 将获取到的所有用户作为好友列表加载到通讯录
		Map<String, User> map = new HashMap<String, User>();
		// Cleared before the null check, so a null entity list leaves the contact list empty and
		// calls save with nothing.
		contactList.clear();
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				User user = new User();
				// An empty logo is stored as a null avatar instead of an empty string.
				if (StringUtils.isEmpty(entities.get(i).getLogo())) {
					user.setAvatar(null);
				} else {
					user.setAvatar(entities.get(i).getLogo());
				}
				// The real name fills header, username and nick, and setUserHearder then replaces
				// the header with an index letter.
				user.setHeader(entities.get(i).getReal_name());
				user.setUsername(entities.get(i).getReal_name());
				user.setUser_id(entities.get(i).getId());
				user.setNick(entities.get(i).getReal_name());
				user.setCompany(entities.get(i).getCompany());
				user.setIs_auth(entities.get(i).getIs_auth());
				user.setTitle(entities.get(i).getTitle());
				// 设置索引
				setUserHearder(entities.get(i).getReal_name(), user);
				// The map is keyed by real name, so duplicates collapse: two entries named "李四"
				// leave the list with 2 users but the map with 1, the later one.
				map.put(entities.get(i).getReal_name(), user);
				contactList.add(user);
			}
			// save in memory and db
			save(map, activity);

		}

	}

	private void save(final Map<String, User> map, final Activity activity) {
		// Copied so the background thread saves a fixed list even if a later refresh clears
		// contactList meanwhile.
		final List<User> snapshot = new ArrayList<User>(contactList);
		// Runs off the calling thread; ZibenApp receives the map and UserDao the snapshot.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ZibenApp.getInstance().setContactList(map);
				UserDao dao = new UserDao(activity);
				dao.saveContactList(snapshot);
			}
		}).start();
	}

}
