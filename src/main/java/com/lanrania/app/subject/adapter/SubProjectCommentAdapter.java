/*
 * Renders project comments, each with an avatar, a name, a company/title line, the content and an
 * inline list of replies. Every bind builds a new SubRecItemAdapter over the comment's rec list.
 * The nested list and its divider are shown only when that list has entries. Tapping the avatar
 * opens ContactsDetailsActivity for the commenter's user id. Tapping the content passes the row
 * position, comment id and name to the listener set through setOnRecSubProjectCommentListener.
 */
package com.lanrania.app.subject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.circle.CircleImageView;
import com.ws.library.widget.listview.ScrollListView;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.adapter.CommonAdapter;
import com.lanrania.app.entity.SubProjectCommentEntity;
import com.lanrania.app.entity.SubProjectRecCommentEntity;
import com.lanrania.app.subject.listener.OnRecSubProjectCommentListener;
import com.lanrania.app.utils.Lg;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubProjectCommentAdapter extends
		CommonAdapter<SubProjectCommentEntity> {

	/**
	 * Null until a caller sets it; content taps do nothing while it is null.
	 */
	private OnRecSubProjectCommentListener listener;

	public void setOnRecSubProjectCommentListener(
			OnRecSubProjectCommentListener listener) {
		this.listener = listener;
	}

	public SubProjectCommentAdapter(Context context,
			List<SubProjectCommentEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_project_detail_comment_1, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SubProjectCommentEntity entity = getItem(position);
		// 加载头像
		ImageLoader.getInstance().displayImage(
				"http://media.example/" + entity.logo + "!w50",
				viewHolder.headImageView, ZibenApp.getInstance().avatarOptions);
		// A new listener is attached on each bind, so a recycled row opens the user shown now
		// rather than the one it first displayed.
		viewHolder.headImageView.setOnClickListener(new HeadImageClickListener(
				entity));
		// 名字
		viewHolder.nameTextView.setText(entity.real_name);
		// 公司 / 职位
		StringBuffer sb = new StringBuffer();
		// The office line stays empty unless company or title has text after trimming. Otherwise
		// it reads "  /", then the company, a space and the title; for example, "A" and "B" give "
		// /A B".
		if (StringUtils.isNotEmpty(entity.company.trim())
				|| StringUtils.isNotEmpty(entity.title.trim())) {
			sb.append("  /").append(entity.company + " ").append(entity.title);
		}
		// Setting the empty buffer also clears text that a recycled row kept from an earlier
		// comment.
		viewHolder.officeTextView.setText(sb);
		// 评论
		viewHolder.contentTextView.setText(entity.content);
		// A new listener is attached per bind so the captured position and entity match the
		// current row.
		viewHolder.contentTextView.setOnClickListener(new ContentClickListener(
				position, entity));

		Lg.i(entity.real_name + "   " + entity.content);

		// 给人回复
		if (entity.rec.size() > 0) {
			// Both branches set visibility because rows are recycled. A row that showed replies
			// must hide them again when it is bound to a comment with none.
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.mListView.setVisibility(View.VISIBLE);
			// The nested adapter is rebuilt on every bind from the comment's current reply list.
			SubRecItemAdapter itemAdapter = new SubRecItemAdapter(mContext,
					entity.rec);
			viewHolder.mListView.setAdapter(itemAdapter);
		} else {
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.mListView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Inner adapter for one comment's replies. Each reply row shows only the replier's name and
	 * the reply text, and rows are reused through a RecViewHolder kept as the tag.
	 */
	class SubRecItemAdapter extends CommonAdapter<SubProjectRecCommentEntity> {

		public SubRecItemAdapter(Context context,
				List<SubProjectRecCommentEntity> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.row_subject_project_rec_comment, null);
				viewHolder = new RecViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RecViewHolder) convertView.getTag();
			}
			SubProjectRecCommentEntity entity = getItem(position);
			viewHolder.tv_rec_name.setText(entity.real_name);
			viewHolder.tv_rec_content.setText(entity.content);

			return convertView;
		}

	}

	static class RecViewHolder {
		@ViewInject(R.id.tv_rec_name)
		private TextView tv_rec_name;
		@ViewInject(R.id.tv_rec_content)
		private TextView tv_rec_content;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv_head)
		private CircleImageView headImageView;
		@ViewInject(R.id.tv_name)
		private TextView nameTextView;
		@ViewInject(R.id.tv_office)
		private TextView officeTextView;
		@ViewInject(R.id.tv_content)
		private TextView contentTextView;
		@ViewInject(R.id.tv_praise)
		private TextView praiseTextView;
		@ViewInject(R.id.listView)
		private ScrollListView mListView;
		@ViewInject(R.id.line)
		private View line;

	}

	/**
	 * 评论 内容
	 * 
	 */
	class ContentClickListener implements View.OnClickListener {
		/**
		 * Captured at bind time, so the callback reports the comment this row showed when it was
		 * bound.
		 */
		private SubProjectCommentEntity entity;
		private int position;

		public ContentClickListener(int position, SubProjectCommentEntity entity) {
			this.entity = entity;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onRecSubComment(position, entity.cid,
						entity.real_name);
			}
		}
	}

	/**
	 * 头像点击事件
	 * 
	 */
	class HeadImageClickListener implements View.OnClickListener {
		private SubProjectCommentEntity entity;

		public HeadImageClickListener(SubProjectCommentEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			// The commenter's user_id travels under the "userId" extra, and mContext starts the
			// activity.
			Intent intent = new Intent(mContext, ContactsDetailsActivity.class);
			intent.putExtra("userId", entity.user_id);
			mContext.startActivity(intent);
		}

	}

}
