/*
 * Shows a form for one project team member and posts it to the URL passed in the "post_url" extra.
 * The intent picks one of three modes. A serialized "obj" team entry means editing, with name and
 * mobile locked. A non-empty "user_id" means adding a friend: a profile card replaces the name
 * field and the mobile is fetched from the server. Neither means entering a new member by hand.
 * init fills the fields from the extras, save validates and sends, and onSuccess routes both
 * replies by flag (0 for the save, 1 for the mobile lookup); a successful save returns RESULT_OK
 * to the caller.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.activity.ProjectDetailTeamActivity.TeamEntity;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 添加新团队成员
 */
@ContentView(R.layout.activity_my_project_add_member_create)
public class MyProjectAddMemberActivity extends OwnApplyActivity{

	@ViewInject(R.id.llt_desc)
	private LinearLayout llt_desc;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_top_activity)
	private TextView tv_right;
	
	@ViewInject(R.id.edt_name)
	private EditText edt_name;
	@ViewInject(R.id.edt_officer)
	private EditText edt_officer;
	@ViewInject(R.id.edt_mobile)
	private EditText edt_mobile;
	@ViewInject(R.id.edt_desc)
	private EditText edt_desc;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_office)
	private TextView tv_office;
	
	@ViewInject(R.id.llt_1)
	private LinearLayout linearLayout;
	@ViewInject(R.id.rl_1)
	private RelativeLayout relativeLayout;
	
	/**
	 * Values that save sends; in friend mode name, mobile and logo come from the extras or the
	 * lookup reply instead of the form.
	 */
	private String desc;
	private String officer;
	private String name;
	private String logo;
	private String mobile;
	
	
	/**
	 * Copied from the intent extras in init; a non-empty user_id switches the screen to friend
	 * mode.
	 */
	private String pid;
	private String avator;
	private String company;
	private String user_id;
	@Override
	public void onSuccess(String result, int flag) {
		LogUtils.d(result);
		// Dismissed before any check so the dialog also closes on error replies and on the lookup
		// reply.
		CustomProgressDialog.dismiss();
		if(StringUtils.isNotEmpty(result)){
			// Only code 1 goes on to the flag switch; any other code shows the server message and
			// stops, so a failed save keeps the form open.
			if(GsonUtils.getCode(result) == 1){
				
			}else{
				ToastUtils.makeText(GsonUtils.getMsg(result));
				return;
			}
			switch (flag) {
			case 0:
				Intent data = new Intent();
				// The caller refreshes its list when it gets RESULT_OK for its request code.
				setResult(RESULT_OK, data);
				onBackPressed();
				break;
			case 1:
				JSONObject object = GsonUtils.getJSONObject(result);
				// Stored in the field as well as shown, because in friend mode save never re-reads
				// edt_mobile and sends this value.
				mobile = object.optJSONObject("data").optString("mobile");
				edt_mobile.setText(mobile);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Non-null only when editing an existing entry; save uses it to decide whether to send the row
	 * id.
	 */
	private TeamEntity teamEntity;
	@Override
	public void init() {
		AppManager.addActivity(this);
		this.pid = getIntent().getStringExtra("pid");
		teamEntity = (TeamEntity) getIntent().getSerializableExtra("obj");
		this.avator = getIntent().getStringExtra("avator");
		this.officer = getIntent().getStringExtra("title");
		this.company = getIntent().getStringExtra("company");
		this.name = getIntent().getStringExtra("real_name");
		this.user_id = getIntent().getStringExtra("user_id");

		// The entity's user_name is kept in name, but save's non-friend branch later replaces it
		// with edt_name's text, which shows the real name.
		if(teamEntity != null){
			this.name = teamEntity.getUser_name();
			this.mobile = teamEntity.getMobile();
			this.logo = teamEntity.getUser_logo();
			edt_desc.setText(teamEntity.getIntro());
			edt_name.setText(teamEntity.getReal_name());
			edt_mobile.setText(teamEntity.getMobile());
			edt_officer.setText(teamEntity.getTitle());
			edt_name.setFocusable(false);
			edt_name.setInputType(InputType.TYPE_NULL);
			edt_mobile.setFocusable(false);
			edt_mobile.setInputType(InputType.TYPE_NULL);
			// The intro block is hidden for the user's own entry, but edt_desc still holds the
			// intro set above, and save() skips the description check while the block is hidden.
			if(LoginSharePreferences.getId().equals(teamEntity.getUser_id())){
				llt_desc.setVisibility(View.GONE);
			}
		}
		Lg.i(" 描述 " + desc + "\n name " + name + "\n logo " + logo + "\n office " + officer + "\n moblie " + mobile);
		
		if(StringUtils.isNotEmpty(this.user_id)){
			this.logo = StringUtils.isEmpty(avator) ? null : avator.replace("http://media.teamapp.example/", "").replace("!w50","");
			// Asynchronous; until the flag 1 reply arrives, mobile is still null and save's mobile
			// check sees that value.
			getMoblie();
			relativeLayout.setVisibility(View.GONE);
			linearLayout.setVisibility(View.VISIBLE);
			edt_mobile.setFocusable(false);
			edt_mobile.setInputType(InputType.TYPE_NULL);
			edt_officer.setText(officer);
			if(StringUtils.isNotEmpty(avator)){
				ImageLoader.getInstance().displayImage("http://media.teamapp.example/" + this.logo + "!w50", iv_head);
			}else{
				iv_head.setImageResource(R.drawable.icon_project_default_avator);
			}
			tv_name.setText(name);
			// Joined with no separator, so "X" and "Y" show as "XY".
			tv_office.setText(company + officer);
		}
		
		tv_title.setText("添加团队成员");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		tv_right.setTextSize(18);
	}

	/**
	 * Looks up the friend's mobile by user_id; the reply is handled as flag 1 in onSuccess.
	 */
	private void getMoblie() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", this.user_id);
		UtilHttp.sendPost("https://api.teamapp.example/User/get_mobile", params, 1, this);
	}

	@OnClick(value = {R.id.back_top_activity,R.id.tv_right_top_activity})
	public void onViewClick(View v){
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.tv_right_top_activity:
			save();
			break;
		}
	}
	private void save() {
		// Friend mode only reads the two editable fields; name and mobile keep the values from the
		// extras and the lookup.
		if(StringUtils.isNotEmpty(this.user_id)){
			desc = edt_desc.getText().toString().trim();
			officer = edt_officer.getText().toString().trim();
		}else{
			name = edt_name.getText().toString().trim();
			officer = edt_officer.getText().toString().trim();
			mobile = edt_mobile.getText().toString().trim();
			desc = edt_desc.getText().toString().trim();
		}
		
		// Checks run in order and the first failure shows a toast and returns before any request
		// is sent.
		if(StringUtils.isEmpty(name)){
			ToastUtils.makeText("请填写姓名");
			return;
		}
		if(StringUtils.isEmpty(officer)){
			ToastUtils.makeText("请填写职位");
			return;
		}

		if(!CommonTools.isMobileNO(mobile)){
			ToastUtils.makeText("请填写正确的手机号");
			return;
		}
		if(StringUtils.isEmpty(desc) && llt_desc.getVisibility() == View.VISIBLE){
			ToastUtils.makeText("请填写描述");
			return;
		}

		Lg.i(" 描述 " + desc + "\n name " + name + "\n logo " + logo + "\n office " + officer + "\n moblie " + mobile);
		// Closed again in onSuccess when the flag 0 reply arrives.
		CustomProgressDialog.createProgressDialog(this);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("pid", pid);
		// Only an edit sends an id, the member's row id (as delete does; members added by hand have
		// no user id). A new or friend member sends none.
		params.addBodyParameter("id", teamEntity == null ? null : teamEntity.getId());
		params.addBodyParameter("user_name", name);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("title", officer);
		params.addBodyParameter("intro", desc);
		params.addBodyParameter("user_logo", logo);
		
		// The same form serves add and edit; the caller chooses the endpoint through the
		// "post_url" extra.
		UtilHttp.sendPost(getIntent().getStringExtra("post_url"), params , 0, MyProjectAddMemberActivity.this);
	}
	
	
}
