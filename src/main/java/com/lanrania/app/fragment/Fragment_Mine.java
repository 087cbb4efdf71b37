/*
 * Shows the "我的" tab. The header is drawn from the saved login values: name, company with title,
 * and avatar. Each row opens its own screen. A receiver registered on the host activity for the
 * "user_update" action redraws the header when that broadcast arrives, and it is unregistered in
 * onDestroy. The nested User type carries a serializable user profile with getters only.
 */
package com.lanrania.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.circle.CircleImageView;
import com.lanrania.app.R;
import com.lanrania.app.constant.ConstantUrl;
import com.lanrania.app.activity.MyAttentionActivity;
import com.lanrania.app.activity.MyCollectActivity;
import com.lanrania.app.activity.MyFansActivity;
import com.lanrania.app.activity.MyProjectsActivity;
import com.lanrania.app.activity.PersonalInfoActivity;
import com.lanrania.app.activity.SystemSettingActivity;
import com.lanrania.app.utils.LoginSharePreferences;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * "我的" tab: the logged-in user's header (from the saved login info) and the entries to the
 * profile, follows, fans, collected projects and settings. The header is refreshed when the
 * profile screen broadcasts "user_update".
 */
public class Fragment_Mine extends Fragment {

	@ViewInject(R.id.tv_top_title_fragment)
	private TextView tv_title;
	@ViewInject(R.id.iv_head)
	private CircleImageView iv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_company)
	private TextView tv_company;

	/**
	 * Created once per fragment, so the same instance can be both registered and unregistered.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateInfo();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes in this layout are
		// ignored.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tv_title.setText("我的");
		// Registered on the activity, not the fragment. It must be paired with the unregister in
		// onDestroy, or the activity would keep a receiver that points at a dead fragment.
		getActivity().registerReceiver(receiver, new IntentFilter("user_update"));
		updateInfo();
	}

	@Override
	public void onDestroy() {
		// Once the fragment has been detached, getActivity returns null, so the unregister is
		// skipped rather than throwing.
		if (getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * 显示保存的用户信息
	 */
	private void updateInfo() {
		// Falls back to the nick name when the real name is null or empty. For example, real name
		// "" and nick "ab" show "ab".
		String name = LoginSharePreferences.getRealName();
		if (StringUtils.isEmpty(name)) {
			name = LoginSharePreferences.getNickName();
		}
		tv_name.setText(name);
		// defaultString turns null into "", and trim removes the joining space when one side is
		// missing. Company "A" with a null title shows "A", and both null show "".
		String company = StringUtils.defaultString(LoginSharePreferences.getCompany());
		String title = StringUtils.defaultString(LoginSharePreferences.getTitle());
		tv_company.setText((company + " " + title).trim());
		String logo = LoginSharePreferences.getLogo();
		// The saved logo is a relative path joined to the base address. When the logo is empty, no
		// image is loaded and the view keeps its current image.
		if (StringUtils.isNotEmpty(logo)) {
			ImageLoader.getInstance().displayImage("http://cdn.startup-app.example/" + logo, iv_head);
		}
	}

	@OnClick({ R.id.rl_mine_info, R.id.mine_item_project, R.id.mine_item_attention, R.id.mine_item_fans, R.id.mine_item_collect, R.id.mine_item_setting })
	public void onItemClick(View view) {
		// Starts as null; the default branch returns before startActivity, so an unknown id never
		// launches anything.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.rl_mine_info:// 个人信息
			intent = new Intent(getActivity(), PersonalInfoActivity.class);
			break;
		case R.id.mine_item_project:// 我的项目
			intent = new Intent(getActivity(), MyProjectsActivity.class);
			// Passes the current user's id and the list address, so the project list screen loads
			// this user's projects.
			intent.putExtra("user_id", LoginSharePreferences.getId());
			intent.putExtra("post_url", ConstantUrl.GET_MY_PROJECT_LIST);
			break;
		case R.id.mine_item_attention:// 我的关注
			intent = new Intent(getActivity(), MyAttentionActivity.class);
			break;
		case R.id.mine_item_fans:// 我的粉丝
			intent = new Intent(getActivity(), MyFansActivity.class);
			break;
		case R.id.mine_item_collect:// 我的收藏
			intent = new Intent(getActivity(), MyCollectActivity.class);
			break;
		case R.id.mine_item_setting:// 设置
			intent = new Intent(getActivity(), SystemSettingActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * 用户资料 (data.user of User/get_info)
	 */
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String real_name;
		private String nick_name;
		private String logo;
		private String email;
		private String gender;
		private String mobile;
		private String company;
		private String title;
		private String area;
		private String province;
		private String is_auth;
		private String password;
		private String user_type;

		public String getId() {
			return id;
		}

		public String getReal_name() {
			return real_name;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getLogo() {
			return logo;
		}

		public String getEmail() {
			return email;
		}

		public String getGender() {
			return gender;
		}

		public String getMobile() {
			return mobile;
		}

		public String getCompany() {
			return company;
		}

		public String getTitle() {
			return title;
		}

		public String getArea() {
			return area;
		}

		public String getProvince() {
			return province;
		}

		public String getIs_auth() {
			return is_auth;
		}

		public String getPassword() {
			return password;
		}

		public String getUser_type() {
			return user_type;
		}
	}
}
