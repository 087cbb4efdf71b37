/*
 * Shows another user's profile, fetched by the "userId" intent extra with flag 0. On success
 * updateUi fills the header, stores the relation code nexus, and caches the user in both the
 * app-wide member map and the database. onSuccess then refills the education and work lists. nexus
 * decides the row labels, whether the button opens a chat or the add-friend dialog, and which
 * popup menu appears. The add-friend request (flag 1) and the delete request (flag 2) both fetch
 * the profile again on success, and delete also removes the chat conversation with this user.
 */
package com.lanrania.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.listview.ScrollListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.adapter.ContactsDetailsAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.db.DbUserUtils;
import com.lanrania.app.db.model.DbUser;
import com.lanrania.app.entity.EduEntity;
import com.lanrania.app.entity.WorkEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.OneKeyShareUtil;
import com.lanrania.app.utils.StringTool;
import com.lanrania.app.utils.ToastUtils;
import com.lanrania.chatui.activity.ChatActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_contacts_details)
public class ContactsDetailsActivity extends OwnApplyActivity {
	/**
	 * Used when nexus is "3". The third label goes into tv_row_3; for other relations it goes into
	 * tv_row_4. Both rows open the common friends screen.
	 */
	private static final String[] contactsItems = { "他的动态", "他的项目", "共同好友" };
	private static final String[] nocontactsItems = { "动态", "项目", "共同好友" };
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_edu)
	private TextView tv_edu;
	@ViewInject(R.id.tv_works)
	private TextView tv_works;
	@ViewInject(R.id.tv_row_1_num)
	private TextView tv_row_1_num;
	@ViewInject(R.id.tv_row_2_num)
	private TextView tv_row_2_num;
	@ViewInject(R.id.btn)
	private Button btn;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.iv_rigth_top_activity)
	private ImageView iv_top_right;
	@ViewInject(R.id.tv_office)
	private TextView tv_office;

	@ViewInject(R.id.tv_intro)
	private TextView tv_intro;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.listView_edu)
	private ScrollListView listView_edu;
	@ViewInject(R.id.listView_work)
	private ScrollListView listView_work;
	@ViewInject(R.id.tv_edit)
	private TextView tv_exp;
	@ViewInject(R.id.tv_share)
	private TextView tv_influence;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.tv_row_1)
	private TextView tv_row_1;
	@ViewInject(R.id.tv_row_2)
	private TextView tv_row_2;
	@ViewInject(R.id.tv_row_4)
	private TextView tv_row_4;
	@ViewInject(R.id.tv_row_3)
	private TextView tv_row_3;

	/**
	 * Relation code from the last profile response; "3" is handled as an existing contact. Before
	 * the first response it is null, so the button shows the add-friend dialog.
	 */
	private String nexus;
	private DbUserUtils dbUtils;
	private List<EduEntity> eduEntities;
	private List<WorkEntity> workEntities;
	/**
	 * Each adapter gets one list and null for the other argument; see init.
	 */
	private ContactsDetailsAdapter detailsAdapterEdu;
	private ContactsDetailsAdapter detailsAdapterWork;

	/**
	 * Target user id from the intent; every request and screen this activity starts uses it.
	 */
	private String userid;
	private String username;
	private String logo;
	/**
	 * Kept as a field so that the dialog's positive button listener can read the text typed into
	 * it.
	 */
	private EditText editText;

	@Override
	public void onSuccess(String data, int flag) {
		Lg.i(data);
		if(StringUtils.isNotEmpty(data)){
			if(GsonUtils.getCode(data)==1){
				switch (flag) {
				case 0:
					JSONObject object = GsonUtils.getJSONObject(data).optJSONObject("data");
					// The header is filled before the lists, so nexus is already set when the
					// lists redraw.
					updateUi(object);

					JSONArray eduArray = object.optJSONArray("edu");
					ArrayList<EduEntity> eduData = (ArrayList<EduEntity>) GsonUtils.getInstance().fromJson(eduArray.toString(), new TypeToken<ArrayList<EduEntity>>() {
					}.getType());
					// The list is cleared and refilled in place because the adapter holds this
					// same instance; assigning a new list would leave notifyDataSetChanged showing
					// old data.
					eduEntities.clear();
					if(eduData!=null)
						eduEntities.addAll(eduData);
					if(eduEntities.size()==0){
						// The section header is hidden when the list is empty and is never made
						// visible again in this class.
						tv_edu.setVisibility(View.GONE);
					}
					detailsAdapterEdu.notifyDataSetChanged();
					JSONArray workArray = object.optJSONArray("works");
					ArrayList<WorkEntity> workData = (ArrayList<WorkEntity>) GsonUtils.getInstance().fromJson(workArray.toString(), new TypeToken<ArrayList<WorkEntity>>() {
					}.getType());
					workEntities.clear();
					if(workData!=null)
						workEntities.addAll(workData);
					if(workEntities.size()==0){
						tv_works.setVisibility(View.GONE);
					}
					detailsAdapterWork.notifyDataSetChanged();
					// Posted so the scroll runs after the list layout pass; it sets the view to y
					// = 10.
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, 10);
						}
					});

					break;
				case 1:
					// After a friend request, the profile is fetched again so that nexus, labels
					// and button reflect the new relation.
					getData();
					break;
				case 2:
					getData();
					// Removes the local chat conversation keyed by the same user id that was
					// unfollowed.
					EMChatManager.getInstance().deleteConversation(userid);
					break;

				default:
					break;
				}
			}else{
				ToastUtils.makeText(GsonUtils.getMsg(data));
			}
		}
	}
	private void updateUi(JSONObject object) {
		nexus = object.optString("nexus");

		String id = object.optString("id");
		tv_username.setText(object.optString("real_name"));
		tv_office.setText(StringTool.NULLToString(object
				.optString("title")));
		tv_intro.setText(StringTool.NULLToString(object
				.optString("content")));
		tv_exp.setText("经验值:" + object.optString("exp"));
		tv_influence.setText("影响力:" + object
				.optString("influence"));
		username = object.optString("real_name");
		logo = object.optString("logo");
		// The avatar is requested with a "!w50" suffix using the app's shared avatar display
		// options.
		ImageLoader.getInstance().displayImage(
				"http://images.backend.example/"
						+ object.optString("logo") + "!w50", iv_head,
				ZibenApp.getInstance().avatarOptions);
		tv_row_1_num.setText(StringTool.NULLToString(object
				.optString("topic_count")));
		tv_row_2_num.setText(StringTool.NULLToString(object
				.optString("pro_count")));

		// 本人隐藏
		if (id.equals(LoginSharePreferences.getId())) {
			// The button is hidden when the profile id matches the logged-in id.
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
		if ("3".equals(nexus)) {
			tv_row_1.setText(contactsItems[0]);
			tv_row_2.setText(contactsItems[1]);
			tv_row_3.setText(contactsItems[2]);
			tv_row_4.setVisibility(View.GONE);
			tv_row_3.setVisibility(View.VISIBLE);

			btn.setText("发消息");
		} else {
			tv_row_1.setText(nocontactsItems[0]);
			tv_row_2.setText(nocontactsItems[1]);
			tv_row_4.setText(nocontactsItems[2]);
			tv_row_3.setVisibility(View.GONE);
			tv_row_4.setVisibility(View.VISIBLE);
			btn.setText("＋ 加好友");
		}

		// 保存db
		Map<String, DbUser> map = new HashMap<String, DbUser>();
		// A one-entry map keyed by the profile id is merged into the app-wide member cache. The
		// same DbUser is also saved through dbUtils, so chat screens can resolve the name and
		// logo.
		DbUser dbUser = new DbUser();
		dbUser.setMember_id(id);
		dbUser.setMember_logo(logo);
		dbUser.setMember_name(username);
		map.put(id, dbUser);

		ZibenApp.getInstance().getMembers().putAll(map);

		dbUtils.saveDbUser(dbUser);
	}

	@Override
	public void init() {
		// Registered with AppManager before anything else, so the app's activity stack tracks this
		// screen.
		AppManager.addActivity(this);
		dbUtils = new DbUserUtils(this);
		userid = getIntent().getStringExtra("userId");
		tv_title.setText("人脉详情");
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setBackgroundResource(R.drawable.icon_right_more);
		eduEntities = new ArrayList<EduEntity>();
		workEntities = new ArrayList<WorkEntity>();
		// Each adapter gets one list and null for the other slot: the edu list goes in the third
		// argument, the work list in the second.
		detailsAdapterEdu = new ContactsDetailsAdapter(this, null, eduEntities);
		detailsAdapterWork = new ContactsDetailsAdapter(this, workEntities, null);
		listView_edu.setAdapter(detailsAdapterEdu);
		listView_work.setAdapter(detailsAdapterWork);

		getData();
	}

	private void getData() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("id", userid);
		requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.backend.example/connection/get_info", requestParams,0, this);
	}

	@OnClick({ R.id.back_top_activity, R.id.btn, R.id.fl_top_details,R.id.rl_row_1,R.id.rl_row_2,R.id.tv_row_3,R.id.tv_row_4 })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.btn:
			LogUtils.d("zhege   "+nexus);
			// For a contact, this opens the chat and passes the id, logo and name taken from the
			// last profile response.
			if ("3".equals(nexus)) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", userid);
				intent.putExtra("logo", logo);
				intent.putExtra("username", username);
				startActivity(intent);
			} else {
				showAddFriendDialog();
			}
			break;
		// Falls through, so whichever row label is visible opens the same common friends screen.
		case R.id.tv_row_3:
		case R.id.tv_row_4:
			Intent intent2 = new Intent(this, CommonFriendsActivity.class);
			intent2.putExtra("id", userid);
			startActivity(intent2);
			break;
		case R.id.fl_top_details:
			// A contact gets the menu with delete; other users get the other menu resource.
			if ("3".equals(nexus)) {
				showPop(R.menu.popup_contacts_detail, view);
			} else {
				showPop(R.menu.popup_contacts_detail_1, view);
			}
			break;
		case R.id.rl_row_1:
			Intent intent = new Intent(this, PersonalTrendsActivity.class);
			intent.putExtra("user_id", userid);
			startActivity(intent);
			break;
		case R.id.rl_row_2:
			Intent intent3 = new Intent(this, MyProjectsActivity.class);
			intent3.putExtra("user_id", userid);
			// The endpoint is passed as an extra, so MyProjectsActivity loads this user's
			// projects.
			intent3.putExtra("post_url", "https://api.backend.example/project/get_projects_by_userid");
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	private void showAddFriendDialog() {
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_friend_layout, null);
		editText = (EditText) convertView.findViewById(R.id.input);
		// Pre-fills the verification text with the current user's own real name; the user can edit
		// it.
		editText.setText("我是  " + LoginSharePreferences.getRealName());
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("好友验证")
				.setView(convertView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								String msg = editText.getText().toString()
										.trim();
								// The trimmed text becomes the request remark; an empty string is
								// still sent.
								addFriendOrAttention(msg);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private void addFriendOrAttention(String msg) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", LoginSharePreferences.getId());
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("to_id", userid);
		// Every request from this screen uses relation "1".
		params.addBodyParameter("relation", "1");
		params.addBodyParameter("remark", msg);
		UtilHttp.sendPost("https://api.backend.example/connection/focus_user", params,1,this);
	}

	/**
	 * 弹出菜单
	 *
	 */
	private void showPop(int menuId, View view) {
		PopupMenu menu = new PopupMenu(this, view);
		menu.getMenuInflater().inflate(menuId, menu.getMenu());
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_share:
					// 名片分享
					OneKeyShareUtil.showShare(ContactsDetailsActivity.this, "示例应用", "名片分享", "card", userid,"http://images.backend.example/"+logo);
					break;
				case R.id.menu_delete:
					deleteFriend();
					break;

				default:
					break;
				}
				// Returning false for every item, handled or not, leaves any further handling to
				// PopupMenu.
				return false;
			}
		});
		// Reads PopupMenu's private mPopup field by reflection to call setForceShowIcon, so the
		// menu items show their icons. If the field is missing or inaccessible, the stack trace is
		// printed and the menu still shows, without icons.
		try {
			Field field = menu.getClass().getDeclaredField("mPopup");
			field.setAccessible(true);
			MenuPopupHelper helper = (MenuPopupHelper) field.get(menu);
			helper.setForceShowIcon(true);
		} catch (IllegalAccessException | NoSuchFieldException e) {
			e.printStackTrace();
		}

		menu.show();
	}

	protected void deleteFriend() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("user_id", LoginSharePreferences.getId());
		params.addBodyParameter("to_id", userid);
		// Flag 2 sends the result to the onSuccess branch that refetches the profile and deletes
		// the conversation.
		UtilHttp.sendPost("https://api.backend.example/connection/cancel_focus_user", params,2,this);
	}
}
