/*
 * Shows friend-request entries in list_item_contacts_new rows and lets the user act on them.
 * getView chooses the visible buttons and status text from the entity's nexus code and from
 * whether the logged-in user's id (LoginSharePreferences.getId) differs from the entity's to_id.
 * Each button gets a ButtonClick that passes the entity to the hosting ContactsFriendNewActivity
 * and then writes the entity's remark as the status of its invite-message record through
 * InviteMessgeDao. The context given to the constructor must be that activity, or the cast in
 * onClick fails.
 */
package com.lanrania.app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.activity.ContactsFriendNewActivity;
import com.lanrania.app.entity.ContactsNewEntity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.chatui.db.InviteMessgeDao;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContactsNewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	private List<ContactsNewEntity> entities;
	private InviteMessgeDao messgeDao;

	public ContactsNewAdapter(Context context, List<ContactsNewEntity> entities) {
		inflater = LayoutInflater.from(context);
		// BitmapUtils loads avatars asynchronously; the DAO is the store that each button click
		// updates.
		bitmapUtils = new BitmapUtils(context);
		messgeDao = new InviteMessgeDao(context);
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contacts_new,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A fresh listener on every bind ties each button to the entity currently at this
		// position, which matters because the row view is recycled.
		viewHolder.btn_ok.setOnClickListener(new ButtonClick(entities
				.get(position)));
		viewHolder.btn_cancel.setOnClickListener(new ButtonClick(entities
				.get(position)));
		
		viewHolder.tv_name.setText(entities.get(position).getReal_name());
		viewHolder.tv_status_msg.setText(entities.get(position).getRemark());
		
		// Code "1" shows only the add-friend button and hides btn_cancel.
		if("1".equals(entities.get(position).getNexus())){
			viewHolder.layout.setVisibility(View.VISIBLE);
			viewHolder.btn_cancel.setVisibility(View.GONE);
			viewHolder.btn_ok.setBackgroundResource(R.drawable.bg_btn_add_friend_shape);
			viewHolder.btn_ok.setTextColor(context.getResources().getColor(R.color.main_tab_col));
			viewHolder.btn_ok.setText("加好友");
			viewHolder.btn_ok.setVisibility(View.VISIBLE);
			viewHolder.tv_msg.setVisibility(View.GONE);
		}
		// For code "2", a user whose id differs from to_id gets approve (通过) and reject (拒绝)
		// buttons; when to_id is the logged-in user, both buttons hide and "等待验证" is shown
		// instead.
		if ("2".equals(entities.get(position).getNexus())) {
			viewHolder.layout.setVisibility(View.VISIBLE);
			if (!LoginSharePreferences.getId().equals(
					entities.get(position).getTo_id())) {
				viewHolder.btn_cancel.setVisibility(View.VISIBLE);
				viewHolder.btn_ok.setVisibility(View.VISIBLE);
				viewHolder.btn_ok.setText("通过");
				viewHolder.btn_cancel.setText("拒绝");
				viewHolder.tv_msg.setVisibility(View.GONE);
			} else {
				viewHolder.btn_cancel.setVisibility(View.GONE);
				viewHolder.btn_ok.setVisibility(View.GONE);
				viewHolder.tv_msg.setVisibility(View.VISIBLE);
				viewHolder.tv_msg.setText("等待验证");
			}
		}
		// Codes "3" to "5" hide the button group and show only a status line; for "3" the text
		// depends on the same id-versus-to_id test that code "2" uses. A code outside "1" to "5"
		// changes none of these views, so they stay as previously set.
		if ("3".equals(entities.get(position).getNexus())) {
			viewHolder.layout.setVisibility(View.GONE);
			viewHolder.tv_msg.setVisibility(View.VISIBLE);
			if (!LoginSharePreferences.getId().equals(
					entities.get(position).getTo_id())) {
				viewHolder.tv_msg.setText("已同意");
			} else {
				viewHolder.tv_msg.setText("同意加好友");
			}
		}

		if ("4".equals(entities.get(position).getNexus())) {
			viewHolder.layout.setVisibility(View.GONE);
			viewHolder.tv_msg.setVisibility(View.VISIBLE);
			viewHolder.tv_msg.setText("已拒绝好友请求");
		}
		if ("5".equals(entities.get(position).getNexus())) {
			viewHolder.layout.setVisibility(View.GONE);
			viewHolder.tv_msg.setVisibility(View.VISIBLE);
			viewHolder.tv_msg.setText("对方拒绝好友请求");
		}
		// With an empty logo, nothing is loaded and the avatar shows the default.
		if(StringUtils.isNotEmpty(entities.get(position).getLogo())){
			bitmapUtils.display(viewHolder.iv, "http://cdn-images.example/"
					+ entities.get(position).getLogo());
		} else {
			viewHolder.iv.setImageResource(R.drawable.icon_project_default_avator);
		}
		return convertView;
	}

	/**
	 * Holds the entity captured at bind time; a single class serves both buttons and dispatches on
	 * the clicked view's id.
	 */
	class ButtonClick implements View.OnClickListener {
		private ContactsNewEntity contactsNewEntity;

		public ButtonClick(ContactsNewEntity contactsNewEntity) {
			this.contactsNewEntity = contactsNewEntity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				((ContactsFriendNewActivity) context)
						.refuseFriend(contactsNewEntity);
				break;
			case R.id.btn_ok:
				((ContactsFriendNewActivity) context)
						.addFriend(contactsNewEntity);
				break;
			}

			// Runs after either action: the entity id must parse as an int (Integer.parseInt
			// throws NumberFormatException otherwise), and that record's status column is set to
			// the entity's remark.
			ContentValues values = new ContentValues();
			values.put("status", contactsNewEntity.getRemark());
			messgeDao.updateMessage(Integer.parseInt(contactsNewEntity.getId()),values);
		}

	}

	static class ViewHolder {
		@ViewInject(R.id.iv_avator)
		private ImageView iv;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.btn_cancel)
		private Button btn_cancel;
		@ViewInject(R.id.btn_ok)
		private Button btn_ok;
		@ViewInject(R.id.tv_status_msg)
		private TextView tv_status_msg;
		@ViewInject(R.id.tv_msg)
		private TextView tv_msg;
		@ViewInject(R.id.llt_btn)
		private LinearLayout layout;
	}

}
