/*
 * Lists common friends in list_item_common_friends rows: an avatar, the real name with a
 * verification badge when is_auth is "1", and a line joining company and title. Rows reuse an
 * injected ViewHolder taken from the view tag, and data is read directly from the inherited mData
 * list.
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
import com.lanrania.app.entity.CommonFriendEntity;
import com.lanrania.app.utils.PhotoUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 共同好友列表显示
 * 
 */
public class CommonFriendsAdapter extends CommonAdapter<CommonFriendEntity> {

	public CommonFriendsAdapter(Context context, List<CommonFriendEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (null == convertView) {
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_common_friends, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommonFriendEntity friend = mData.get(position);
		String name = friend.getReal_name();
		// With a logo, the "!w50" variant loads with the loader's default options. Without one,
		// the pending load on this recycled view is cancelled and a bitmap is generated from the
		// last character of the name, e.g. "张三" gives "三"; this path needs a non-null, non-empty
		// name.
		if (StringUtils.isNotEmpty(friend.getLogo())) {
			ImageLoader.getInstance().displayImage(
					"http://cdn-images.example/" + friend.getLogo() + "!w50",
					viewHolder.iv_head);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_head);
			viewHolder.iv_head.setImageBitmap(PhotoUtils.createBitmap(mContext,
					name.substring(name.length() - 1, name.length())));
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// For a verified friend (is_auth "1") the name is appended twice. The second copy is fully
		// covered by an ImageSpan, so its characters are drawn as the icon_v badge and the row
		// reads as the name followed by the badge.
		ssb.append(name);
		if ("1".equals(friend.getIs_auth())) {
		SpannableString ss = new SpannableString(name);
		Drawable d = mContext.getResources().getDrawable(R.drawable.icon_v);
		// An ImageSpan draws nothing unless its drawable has bounds, so they are set to the
		// drawable's intrinsic size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
		ss.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append(ss);
		}
		viewHolder.tv_name.setText(ssb);
		// Company and title are joined with no separator, e.g. "Acme" and "CEO" show as "AcmeCEO".
		viewHolder.tv_intro.setText(friend.getCompany() + friend.getTitle());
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
