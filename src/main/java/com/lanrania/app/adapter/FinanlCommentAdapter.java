/*
 * Binds project comments to recycled rows. Each row has an avatar, a name with a badge icon for
 * verified users, a company/title line and the comment text. Reply comments name both users in the
 * text. Taps on the avatar or the text are routed by view id to an OnFinanlItemListener, which
 * carries the row position. The listener is registered through the setter and must be in place
 * before the user taps. The name's original text colours are saved at inflation so unverified rows
 * can restore them.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.lanrania.app.ZibenApp;
import com.lanrania.app.entity.FinanlCommentEntity;
import com.lanrania.app.listener.OnFinanlItemListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 项目评论adapter
 *
 */
public class FinanlCommentAdapter extends CommonAdapter<FinanlCommentEntity> {
	/**
	 * The click handlers call this field without a null check, so it must be set before rows can
	 * be tapped.
	 */
	private OnFinanlItemListener listener;

	public FinanlCommentAdapter(Context context, List<FinanlCommentEntity> data) {
		super(context, data);
	}

	public void setOnFinanlItemListener(OnFinanlItemListener l) {
		this.listener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_finanl_comment, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			// The layout's original name colours are kept here so the else branch below can undo
			// the highlight colour on a recycled row.
			viewHolder.nameColors = viewHolder.tv_name.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FinanlCommentEntity entity = getItem(position);
		 String logo=entity.getLogo();
	        if(StringUtils.isEmpty(logo)){
	        	viewHolder.avatar.setImageResource(R.drawable.icon_project_default_avator);
	        	
	        }else{
	        	 // The URL is the CDN base plus the logo key plus the "!w50" suffix. It is
	        	 // displayed with the application's shared avatarOptions.
	        	 ImageLoader.getInstance().displayImage("http://cdn.example/"+logo+"!w50", viewHolder.avatar, ZibenApp.getInstance().avatarOptions);
	        }
		
		// The name is always appended once as plain text. For verified users, a second copy is
		// appended with its whole length covered by an ImageSpan. For example, "AB" becomes "AB"
		// followed by the badge icon drawn in place of the second "AB".
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(entity.getReal_name());
		SpannableString ss = new SpannableString(entity.getReal_name());
		if ("1".equals(entity.getIs_auth())) {
			// Non-authenticated rows get the layout's original colour back below.
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(
					R.color.main_tab_col));
			Drawable d = mContext.getResources().getDrawable(R.drawable.icon_v);
			// The span draws the drawable with its bounds, so the bounds are set to the intrinsic
			// size before the ImageSpan is built.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			ss.setSpan(is, 0, entity.getReal_name().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ss);
		} else {
			viewHolder.tv_name.setTextColor(viewHolder.nameColors);
		}
		viewHolder.tv_name.setText(ssb);
		// Company and title must be non-null because trim is called on them. When both are blank,
		// tv_office is cleared.
		if (StringUtils.isNotEmpty(entity.getCompany().trim())
				|| StringUtils.isNotEmpty(entity.getTitle().trim())) {
			// Company and title are trimmed and joined with no separator after a leading slash.
			// For example, company "X" and title "Y" give "/XY". A blank company with title "Y"
			// gives "/Y".
			viewHolder.tv_office
					.setText("/" + entity.getCompany().trim() + entity.getTitle().trim());
		} else {
			viewHolder.tv_office.setText("");
		}
		// Replies are rendered as "author 回复 target content". Plain comments show only the
		// content.
		if (entity.isIs_rec()) {
			viewHolder.tv_content.setText(entity.getReal_name() + " 回复 "
					+ entity.getRec_user_name() + " " + entity.getContent());

		} else {

			viewHolder.tv_content.setText(entity.getContent());
		}
		// A new listener is attached on each bind so that a recycled view reports its current
		// position, not the one it was first bound with.
		viewHolder.tv_content
				.setOnClickListener(new OnItemContentClickListener(position));
		viewHolder.avatar
				.setOnClickListener(new OnItemContentClickListener(position));
		return convertView;

	}

	class OnItemContentClickListener implements View.OnClickListener {

		private int position;

		public OnItemContentClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The handler is chosen by view id. The avatar (R.id.image) goes to onAvatarListener
			// and the text goes to onFinanlItem. Other ids are ignored.
			switch (v.getId()) {

			case R.id.image:
				listener.onAvatarListener(position);
				break;
			case R.id.tv_content:
				listener.onFinanlItem(position);
				break;
			default:
				break;
			}

		}

	}

	static class ViewHolder {

		@ViewInject(R.id.tv_name)
		private TextView tv_name;

		@ViewInject(R.id.tv_office)
		private TextView tv_office;

		@ViewInject(R.id.tv_content)
		private TextView tv_content;

		@ViewInject(R.id.image)
		private ImageView avatar;

		private ColorStateList nameColors;
	}
}
