/*
 * Shows one group's details screen: init reads the group id from the launching intent, then posts
 * an info request and a membership check whose responses both land in onSuccess, routed by the
 * request code passed back as what. A successful info response fills the entity that updateUI
 * renders and that save writes to the local database and app-wide caches on a worker thread. The
 * top-right menu offers owner, member or outsider actions. Joining or leaving re-runs both
 * requests, while member management and header editing go to child screens whose OK result under
 * code 101 triggers a reload. A checkbox blocks or unblocks the group's chat messages and keeps a
 * local block list in step.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.custom.vg.list.OnItemLongClickListener;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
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
import com.lanrania.app.adapter.GroupMembersAdapter;
import com.lanrania.app.adapter.TagAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.db.DbUserUtils;
import com.lanrania.app.db.model.DbGroup;
import com.lanrania.app.db.model.DbUser;
import com.lanrania.app.entity.GroupDetailsEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_group_details_z)
public class GroupDetailsActivity extends OwnApplyActivity {

	/**
	 * Request codes passed to UtilHttp.sendPost and handed back as what in onSuccess, which uses
	 * them to decide how to read each response.
	 */
	private static final int DETAILDATA = 100;
	private static final int IS_JIONED = 101;
	private static final int GROUP_ADD_MEMBER = 102;
	private static final int GROUP_DEL_MEMBER = 103;
	
	@ViewInject(R.id.iv_rigth_top_activity)
	private ImageView iv_right;
	@ViewInject(R.id.iv_group1)
	private ImageView iv_group1;
	@ViewInject(R.id.tv_group_name1)
	private TextView tv_group_name1;
	@ViewInject(R.id.tv_group_number1)
	private TextView tv_group_number1;
	@ViewInject(R.id.tv_group_main1)
	private TextView tv_group_main1;
	@ViewInject(R.id.iv_group_main1)
	private ImageView iv_group_mian1;
	@ViewInject(R.id.tv_group_intro1)
	private TextView tv_group_intro1;
	@ViewInject(R.id.listView)
	private ScrollListView mListView;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_tag)
	private TextView tv_tag;
	@ViewInject(R.id.flowLayout_2)
	private CustomListView flowLayout;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.tv_group_main_intro1)
	private TextView tv_group_main_intro1;
	@ViewInject(R.id.check)
	private CheckBox mCheckBox;
	@ViewInject(R.id.iv_group_tag1)
	private ImageView iv_tag1;
	/**
	 * Shown only when the membership check returns 1, so only members see the message-block row.
	 */
	@ViewInject(R.id.rl_blockgroup)
	private RelativeLayout relativeLayout;
	
	/**
	 * Adapter over memberEntities; that list is created once in init and refilled in place by
	 * updateUI, so the adapter always sees the same list object.
	 */
	private GroupMembersAdapter adapter;
	
	/**
	 * Stays null until the first successful info response; the popup menu, header editing,
	 * invitations and member removal all read it.
	 */
	private GroupDetailsEntity detailsEntity;
	
	private List<GroupDetailsEntity.MemberEntity> memberEntities;
	
	/**
	 * Membership state from the is_joined response: -1 until that response arrives, 1 when the
	 * user is a member, and any other value is treated as not joined.
	 */
	private int is_joined = -1;
	
	/**
	 * Group id from the launching intent's group_id extra; it keys every request, the chat SDK
	 * lookups and the block list.
	 */
	private String group_id;
	
	private DbUserUtils dbUtils;
	
	/**
	 * Set once a join, leave or child-screen change succeeds and never cleared, so onBackPressed
	 * returns RESULT_OK from then on.
	 */
	private boolean is_frefresh = false;

	/**
	 * Shared callback for all four requests. The progress dialog is dismissed for every response;
	 * an empty body is then ignored, and a body whose code is not 1 only shows its msg as a toast,
	 * whichever request it answers.
	 */
	@Override
	public void onSuccess(String response, int what) {
		Lg.i(response);
		CustomProgressDialog.dismiss();
		if(StringUtils.isNotEmpty(response)){
			if(GsonUtils.getCode(response)==1){
				switch (what) {
				case DETAILDATA:
					// The body's data member is read as a string and parsed into
					// GroupDetailsEntity, replacing any earlier details before the screen is
					// redrawn.
					JSONObject object = GsonUtils.getJSONObject(response);
					detailsEntity = GsonUtils.getInstance().fromJson(object.optString("data").toString(), GroupDetailsEntity.class);
					updateUI();
					break;
				case IS_JIONED:
					// optInt yields 0 when data is missing or not numeric, so the block row
					// appears only for an explicit 1.
					is_joined = GsonUtils.getJSONObject(response).optInt("data");
					if(1==is_joined){
						relativeLayout.setVisibility(View.VISIBLE);
					} else {
						relativeLayout.setVisibility(View.GONE);
					}
					break;
				// Joining and leaving both change membership and member count, so the caller is
				// flagged for refresh and both the membership check and the details are fetched
				// again.
				case GROUP_ADD_MEMBER:
					is_frefresh = true;
					joined();
					requestData();
					break;
				case GROUP_DEL_MEMBER:
					is_frefresh = true;
					joined();
					requestData();
					break;
				default:
					break;
				}
			} else {
				ToastUtils.makeText(GsonUtils.getMsg(response));
			}
		}
	}

	/**
	 * Renders detailsEntity into the header, owner row, tag flow and member list, then caches it.
	 * Logos are image keys turned into URLs with a fixed host prefix and a size suffix, !w100 for
	 * the group and !w50 for the owner; an empty key falls back to a bundled default drawable.
	 */
	private void updateUI() {
		if(StringUtils.isNotEmpty(detailsEntity.getLogo())){
			ImageLoader.getInstance().displayImage("http://img.example/" + detailsEntity.getLogo() + "!w100", iv_group1);
		} else {
			iv_group1.setImageResource(R.drawable.icon_group_default_avator);
		}

		if(StringUtils.isNotEmpty(detailsEntity.getOwner().getLogo())){
			ImageLoader.getInstance().displayImage("http://img.example/" + detailsEntity.getOwner().getLogo() + "!w50", iv_group_mian1);
			// The owner's avatar gets a click listener that opens the owner's contact page only
			// when the owner has a logo; the else branch attaches none.
			iv_group_mian1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroupDetailsActivity.this,ContactsDetailsActivity.class);
					intent.putExtra("userId", detailsEntity.getOwner().getId());
					startActivity(intent);
				}
			});
		} else {
			iv_group_mian1.setImageResource(R.drawable.icon_project_default_avator);
		}

		initFlowLayout(detailsEntity.getTags());
		tv_group_intro1.setText(detailsEntity.getDescription());
		tv_group_name1.setText(detailsEntity.getGroupname());
		// The count gets the 人 unit appended, so a count of 12 reads 12人.
		tv_group_number1.setText(detailsEntity.getAffiliations_count()+"人");
		tv_group_main1.setText(detailsEntity.getOwner().getReal_name());
		// Company and title are joined with no separator, so company Acme and title CEO show as
		// AcmeCEO.
		tv_group_main_intro1.setText(detailsEntity.getOwner().getCompany() + detailsEntity.getOwner().getTitle());
		
		// A null member list clears the rows and hides tv_tag; otherwise the shared list is
		// replaced wholesale and the adapter notified.
		if(detailsEntity.getMembers()!=null){
			tv_tag.setVisibility(View.VISIBLE);
			memberEntities.clear();
			memberEntities.addAll(detailsEntity.getMembers());	
			adapter.notifyDataSetChanged();
		} else {
			memberEntities.clear();
			adapter.notifyDataSetChanged();
			tv_tag.setVisibility(View.GONE);
		}
		save(detailsEntity);
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 10);
			}
		}, 500);
	}
	
	/**
	 * Writes the group and its people to the local database and to the app-wide group and member
	 * maps on a new thread, so updateUI returns at once. The owner is put into userMap first and
	 * each member after, so a member whose id equals the owner's replaces the owner's entry, and
	 * duplicate member ids keep the last one.
	 */
	private void save(final GroupDetailsEntity details) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DbGroup group = new DbGroup();
				group.setGroup_id(details.getGroupid());
				group.setGroup_logo(details.getLogo());
				group.setGroup_name(details.getGroupname());
				Map<String,DbGroup> groupMap = new HashMap<String, DbGroup>();
				groupMap.put(group.getGroup_id(), group);
				dbUtils.saveDbGroup(group);
				ZibenApp.getInstance().getGroups().putAll(groupMap);
				Map<String,DbUser> userMap = new HashMap<String, DbUser>();
				//owner
				DbUser dbUser = new DbUser();
				dbUser.setMember_id(details.getOwner().getId());
				dbUser.setMember_logo(details.getOwner().getLogo());
				dbUser.setMember_name(details.getOwner().getReal_name());
				dbUtils.saveDbUser(dbUser);
				userMap.put(dbUser.getMember_id(), dbUser);
				//members
				if (details.getMembers() != null) {
					for (GroupDetailsEntity.MemberEntity entity : details.getMembers()) {
						DbUser memberUser = new DbUser();
						memberUser.setMember_id(entity.getId());
						memberUser.setMember_logo(entity.getLogo());
						memberUser.setMember_name(entity.getReal_name());
						dbUtils.saveDbUser(memberUser);
						userMap.put(memberUser.getMember_id(), memberUser);
					}
				}
				ZibenApp.getInstance().getMembers().putAll(userMap);
			}
		}).start();
	}
	
	/**
	 * Tags arrive as one string split on single spaces, so finance tech gives two tags; split
	 * drops trailing empty strings but keeps an empty one between two adjacent spaces. A null or
	 * empty string hides the flow layout.
	 */
	private void initFlowLayout(String tag) {
		if(StringUtils.isNotEmpty(tag)){
			flowLayout.setVisibility(View.VISIBLE);
			String[] tags = tag.split(" ");
			flowLayout.setDividerHeight(10);
			flowLayout.setDividerWidth(10);
			flowLayout.setAdapter(new TagAdapter(GroupDetailsActivity.this,CommonTools.converterArrayString(tags)));
			
			// Item clicks do nothing, and the long-click listener returns true, which consumes the
			// long press.
			flowLayout.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
			
			flowLayout.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					return true;
				}
			});
			
		} else {
			flowLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		dbUtils = new DbUserUtils(this);
		group_id = getIntent().getStringExtra("group_id");
		tv_title.setText("群组详情");
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.icon_right_more);
		
		memberEntities = new ArrayList<GroupDetailsEntity.MemberEntity>();
		adapter = new GroupMembersAdapter(GroupDetailsActivity.this, memberEntities);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupDetailsActivity.this,ContactsDetailsActivity.class);
				// position indexes memberEntities directly, which matches the rows because the
				// adapter holds that same list.
				intent.putExtra("userId", memberEntities.get(position).getId());
				startActivity(intent);
			}
		});

		requestData();
		joined();
		
		// The checkbox starts checked when the app-wide block collection holds this group id among
		// its values.
		if(ZibenApp.getInstance().getBlockGroup().containsValue(group_id)){
			mCheckBox.setChecked(true);
		} else {
			mCheckBox.setChecked(false);
		}
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking blocks messages in the chat SDK only if the SDK knows the group and it
				// is not already blocked. The local block list is saved even when the SDK call
				// throws, since the exception is only printed.
				if(isChecked){
					try {
						EMGroup emGroup = EMGroupManager.getInstance().getGroup(group_id);
						if (emGroup != null && !emGroup.isMsgBlocked()) {
							EMGroupManager.getInstance().blockGroupMessage(emGroup.getGroupId());
						}
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					dbUtils.saveBlockGroup(group_id);
				} else {
					// Unchecking mirrors this: unblock only a known, currently blocked group, then
					// delete the id from the local block list regardless.
					try {
						EMGroup group = EMGroupManager.getInstance().getGroup(group_id);
						if (group != null && group.isMsgBlocked()) {
							EMGroupManager.getInstance().unblockGroupMessage(group.getGroupId());
						}
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					dbUtils.deleteBlockGroup(group_id);
				}
				// After either change, the block list is reloaded from the database into the app
				// on a worker thread, which starts only after the save or delete above has run.
				new Thread(groupRunnable).start();
			}
		});
	}

	/**
	 * Asks the server whether the current user belongs to the group; the answer comes back as
	 * IS_JIONED. Unlike requestData, it opens no progress dialog.
	 */
	private void joined() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupid", group_id);
		requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.example/huanxin/is_joined", requestParams, IS_JIONED, GroupDetailsActivity.this);
	}

	/**
	 * Opens the progress dialog and posts the details request; onSuccess dismisses the dialog for
	 * any response that reaches it, including failures.
	 */
	private void requestData() {
		CustomProgressDialog.createProgressDialog(this);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("id", group_id);
		requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.example/huanxin/info", requestParams, DETAILDATA, GroupDetailsActivity.this);
	}

	@OnClick({R.id.back_top_activity,
		R.id.fl_right,
		R.id.llt_group_head})
	public void onViewClick(View view){
		// The menu and the header read detailsEntity, which is set only after the info request succeeds.
		if (detailsEntity == null && view.getId() != R.id.back_top_activity) {
			return;
		}
		switch (view.getId()) {
		case R.id.fl_right:
			initPopupMenu(view);
			break;
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.llt_group_head:
			// Only the group owner, matched by the logged-in id, can open the header for editing.
			if(LoginSharePreferences.getId().equals(detailsEntity.getOwner().getId())){
				Intent intent = new Intent(GroupDetailsActivity.this,GroupAddActivity.class);
				// Header editing reuses the add screen with type 13 and the current details.
				intent.putExtra("obj", detailsEntity);
				intent.putExtra("type", 13);
				startActivityForResult(intent,101);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Both back buttons tell the caller to reload, but only after a join or leave, or when a
		// child screen returned OK for request code 101.
		if(is_frefresh){
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	/**
	 * Builds the top-right menu by role. The owner gets member management, a member with is_joined
	 * 1 gets the exit menu, and anyone else gets the join menu, including while is_joined is still
	 * -1.
	 */
	private void initPopupMenu(View view) {
		PopupMenu popupMenu = new PopupMenu(GroupDetailsActivity.this,view);
		if(LoginSharePreferences.getId().equals(detailsEntity.getOwner().getId())){
			popupMenu.getMenuInflater().inflate(R.menu.menu_delete_group_member, popupMenu.getMenu());
		} else {
			if(is_joined==1){
				popupMenu.getMenuInflater().inflate(R.menu.menu_exit_group, popupMenu.getMenu());
			} else {
				popupMenu.getMenuInflater().inflate(R.menu.menu_join_group, popupMenu.getMenu());
			}
		}

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_delete_member:
					deleteMember();
					break;
				case R.id.menu_invited_member:
					invited();
					break;
				case R.id.menu_exit:
					exitGroup();
					break;
				case R.id.menu_join:
					joinGroup();
					break;
				default:
					break;
				}
				// Returning false leaves the click unconsumed; the chosen action has already run
				// by then.
				return false;
			}
		});
		
		//显示图标
		try {
			// Reads the popup's private mPopup helper by reflection to force icons to show; if the
			// field is missing or inaccessible, the error is printed and the menu still shows,
			// without icons.
			Field field = popupMenu.getClass().getDeclaredField("mPopup");
			field.setAccessible(true);
			MenuPopupHelper mHelper = (MenuPopupHelper) field.get(popupMenu);
			mHelper.setForceShowIcon(true);
		} catch (IllegalAccessException | NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		popupMenu.show();
	}

	/**
	 * Opens the member screen with type 114 and the current details; an OK result reloads through
	 * onActivityResult.
	 */
	protected void invited() {
		Intent intent = new Intent(GroupDetailsActivity.this, GroupMemberActivity.class);
		intent.putExtra("type", 114);
		intent.putExtra("obj", detailsEntity);
		startActivityForResult(intent,101);
	}

	/**
	 * Leaves the group by sending the user's own id as the users to remove; success is handled
	 * under GROUP_DEL_MEMBER.
	 */
	protected void exitGroup() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("group_id", group_id);
		requestParams.addBodyParameter("users", LoginSharePreferences.getId());
		requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.example/huanxin/del_group_member", requestParams, GROUP_DEL_MEMBER, GroupDetailsActivity.this);
	}

	/**
	 * Asks for a join note in a dialog prefilled with a greeting. Confirming sends the trimmed
	 * text through add, and cancelling sends nothing.
	 */
	protected void joinGroup() {
		View dialogView = LayoutInflater.from(GroupDetailsActivity.this).inflate(R.layout.dialog_add_friend_layout, null);
		final EditText mEditText = (EditText) dialogView.findViewById(R.id.input);
		mEditText.setText("我是");
		AlertDialog dialog = new AlertDialog.Builder(GroupDetailsActivity.this,AlertDialog.THEME_HOLO_LIGHT)
		.setView(dialogView).setTitle("申请加群")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				add(mEditText.getText().toString().trim());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Posts the join request with the note; success is handled like a leave, re-checking
	 * membership and reloading details.
	 */
	protected void add(String remark) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupid", group_id);
		requestParams.addBodyParameter("remark", remark);
		requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.example/huanxin/want_join", requestParams, GROUP_ADD_MEMBER, GroupDetailsActivity.this);
	}

	/**
	 * Same member screen as invited, but with type 113.
	 */
	protected void deleteMember() {
		Intent intent = new Intent(GroupDetailsActivity.this, GroupMemberActivity.class);
		intent.putExtra("type", 113);
		intent.putExtra("obj", detailsEntity);
		startActivityForResult(intent,101);
	}
	
	/**
	 * Copies the block list from the database into the app-wide holder that init reads when
	 * setting the checkbox; the checkbox listener runs it on a worker thread.
	 */
	Runnable groupRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtils.d("刷新");
			ZibenApp.getInstance().setBlockGroup(dbUtils.getBlockGroup());
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101, used by header editing, invitations and member removal, reloads the
		// details and marks the result for the caller.
		if(requestCode==101&&resultCode==RESULT_OK){
			is_frefresh = true;
			requestData();
		}
	}
}
