/*
 * Renders the comments on a community topic as rows with a rounded avatar, the author's name and
 * the text, with a blue "@name" prefix when the comment answers someone. Each row gets click
 * handlers bound to its own comment. The avatar opens that user's contact details. Tapping the
 * text goes to the reply listener for other users' comments, or to the delete listener for the
 * signed-in user's own. The owner sets both listeners through the two setters, and either may stay
 * null.
 */
package com.lanrania.app.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrania.app.R;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.adapter.CommonAdapter;
import com.lanrania.app.community.entity.CommunityTopicCommentEntity;
import com.lanrania.app.community.listener.OnCommunityDelTopicCommentListener;
import com.lanrania.app.community.listener.OnCommunityTopicCommentListener;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommnuityDeitalCommentAdapter extends
		CommonAdapter<CommunityTopicCommentEntity> {

	private OnCommunityTopicCommentListener listener;
	private OnCommunityDelTopicCommentListener delListener;

	/**
	 * Shared by every row: the default avatar shows while loading and on failure, corners are
	 * rounded with radius 10, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.icon_project_default_avator)
			.showImageOnLoading(R.drawable.icon_project_default_avator)
			.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
			.cacheOnDisk(true).build();

	public CommnuityDeitalCommentAdapter(Context context,
			List<CommunityTopicCommentEntity> data) {
		super(context, data);
	}

	public void setOnCommunityTopicCommentListener(
			OnCommunityTopicCommentListener commentListener) {
		this.listener = commentListener;
	}

	public void setOnCommunityDelTopicCommentListener(
			OnCommunityDelTopicCommentListener delTopicCommentListener) {
		this.delListener = delTopicCommentListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated only when the list has no view to recycle; a recycled row brings back
		// its holder through the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.row_commnuity_detail_comment, null);

			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommunityTopicCommentEntity entity = getItem(position);
		ImageLoader.getInstance().displayImage(
				"http://images.service.example/" + entity.logo, viewHolder.avatar, options);
		viewHolder.tv_name.setText(entity.real_name);

		SpannableStringBuilder ssBuilder = new SpannableStringBuilder();

		// The mention is added only when name2 is non-empty. For name2 "X" and content "hi", the
		// text reads "@X hi" with only "@X" blue.
		if (StringUtils.isNotEmpty(entity.name2)) {
			StringBuffer sb = new StringBuffer();
			sb.append("@").append(entity.name2);
			SpannableString ss = new SpannableString(sb);
			ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.commnuity_blue));
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the blue from spreading to the space and content
			// appended after it.
			ss.setSpan(fcs, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssBuilder.append(ss).append(" ");
		}
		ssBuilder.append(entity.content);
		viewHolder.tv_content.setText(ssBuilder);

		// New listeners are made on every bind, so a recycled row acts on the comment it now
		// shows, not the one it showed before.
		viewHolder.avatar.setOnClickListener(new OnViewClick(entity, position));
		viewHolder.tv_content
				.setOnClickListener(new OnViewClick(entity, position));

		return convertView;
	}

	class OnViewClick implements View.OnClickListener {

		private CommunityTopicCommentEntity replyEntity;

		public OnViewClick(CommunityTopicCommentEntity entity, int position) {
			super();
			this.replyEntity = entity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.avatar:
				Intent intent = new Intent(mContext,
						ContactsDetailsActivity.class);
				intent.putExtra("userId", replyEntity.user_id);
				mContext.startActivity(intent);
				break;

			case R.id.tv_content:
				// The two checks split by user id: the user's own comment goes only to
				// delListener, and anyone else's goes only to listener. If the matching listener
				// is null, the tap does nothing.
				if (null != listener
						&& !LoginSharePreferences.getId().equals(replyEntity.user_id)) {
					listener.onReplyComment(replyEntity);
				}
				if (null != delListener
						&& LoginSharePreferences.getId().equals(replyEntity.user_id)) {
					
					delListener.deleteCommentEntity(replyEntity);
				}
				break;
			}
		}
	}

	/**
	 * The fields are filled by ViewUtils.inject from the view ids in row_commnuity_detail_comment.
	 */
	static class ViewHolder {

		@ViewInject(R.id.avatar)
		private ImageView avatar;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
	}

}
