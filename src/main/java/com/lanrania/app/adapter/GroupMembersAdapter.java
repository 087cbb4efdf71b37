/*
 * Binds group member rows, reusing views through a tagged ViewHolder. The avatar is loaded from an
 * address built from logo. The name gets a trailing badge image for authenticated members, and the
 * second line joins company and title.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.entity.GroupDetailsEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 群成员列表: avatar, name (with the verified badge when is_auth is "1"), company and title.
 */
public class GroupMembersAdapter extends CommonAdapter<GroupDetailsEntity.MemberEntity> {

	public GroupMembersAdapter(Context context, List<GroupDetailsEntity.MemberEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.list_item_common_friends, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupDetailsEntity.MemberEntity member = mData.get(position);
		if (StringUtils.isNotEmpty(member.getLogo())) {
			ImageLoader.getInstance().displayImage(
					"http://cdn-images.example/" + member.getLogo() + "!w50",
					viewHolder.iv_head);
		} else {
			// Cancels any load still pending on a reused row, so an earlier member's image cannot
			// land after the default is set.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_head);
			viewHolder.iv_head.setImageResource(R.drawable.icon_project_default_avator);
		}
		// A null name becomes "" so the length check and span range below work.
		String name = StringUtils.defaultString(member.getReal_name());
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(name);
		// The name is appended a second time and the icon span covers that whole copy, so the row
		// reads as the name followed by the badge. An empty name gets no badge, because an
		// exclusive span needs a length above zero.
		if ("1".equals(member.getIs_auth()) && name.length() > 0) {
			SpannableString ss = new SpannableString(name);
			Drawable d = mContext.getResources().getDrawable(R.drawable.icon_v);
			// An ImageSpan drawable needs bounds to be measured and drawn.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ss);
		}
		viewHolder.tv_name.setText(ssb);
		// Company and title are joined with no separator, and a missing one is simply left out.
		viewHolder.tv_intro.setText(StringUtils.defaultString(member.getCompany())
				+ StringUtils.defaultString(member.getTitle()));
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv_head)
		private ImageView iv_head;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_intro)
		private TextView tv_intro;
	}
}
