/*
 * Lists the users under a contacts tag in list_item_contacts_two rows, showing the real name,
 * company, title and an avatar. Rows reuse a Holder that xUtils injects and that is kept in the
 * view tag, and avatars load asynchronously through a BitmapUtils created for each adapter.
 * getItem and getItemId return null and 0, so callers read entities directly.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.entity.UserListEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 通讯录标签详情listview
 * 
 */
public class ContactsTwoAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<UserListEntity> entities;
	BitmapUtils bitmapUtils;

	public ContactsTwoAdapter(Context context, List<UserListEntity> entities) {
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// Requires a non-null list; the field keeps the list passed in, so changes to it show
		// after notifyDataSetChanged.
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contacts_two,
					null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_username.setText(entities.get(position).getReal_name());
		holder.tv_company.setText(entities.get(position).getCompany());
		holder.tv_office.setText(entities.get(position).getTitle());
		// An empty logo sets the default avatar directly; otherwise the logo path is appended to
		// the image host prefix and BitmapUtils loads it into the view.
		if(StringUtils.isEmpty(entities.get(position).getLogo())){
			holder.iv_avator.setImageResource(R.drawable.icon_project_default_avator);
		}else{
			bitmapUtils.display(holder.iv_avator,
					"http://cdn-images.example/" + entities.get(position).getLogo());
		}
		holder.tv_frined.setText("2个共同好友     张三等");
		return convertView;
	}

	static class Holder {
		@ViewInject(R.id.iv_avator)
		private ImageView iv_avator;
		@ViewInject(R.id.tv_username)
		private TextView tv_username;
		@ViewInject(R.id.tv_company)
		private TextView tv_company;
		@ViewInject(R.id.tv_office)
		private TextView tv_office;
		@ViewInject(R.id.iv_tag)
		private ImageView iv_tag;
		@ViewInject(R.id.tv_friend)
		private TextView tv_frined;
	}

}
