/*
 * Renders the comment lines under one feed post as TextViews built fresh for every position. The
 * row count is set separately from the comment list, so one extra position past the last comment
 * can show a "查看全部评论" row that opens VentureTrendDetailsActivity. Each comment row is one
 * spannable text: the commenter's name span, an optional "回复" with the replied-to name span, then
 * a content span that reports parentPos, the row position and the comment to the registered
 * OnVentureCommentClick. setCount changes how many rows the list asks for.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrania.app.R;
import com.lanrania.app.activity.VentureTrendDetailsActivity;
import com.lanrania.app.entity.VentureCommentEntity;
import com.lanrania.app.listener.OnVentureCommentClick;
import com.lanrania.app.listener.VentureClickSpan;
import com.lanrania.app.listener.VentureCommentClickCpan;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class VentureCommentAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Number of rows reported to the list, independent of entities: with 3 comments and count 4,
	 * rows 0 to 2 are comments and row 3 is the view-all row; any row past that is an empty
	 * TextView.
	 */
	private int count;
	private ArrayList<VentureCommentEntity> entities;
	private OnVentureCommentClick commentClick;
	/**
	 * Position of the owning post in the outer feed, handed to each content span so a comment tap
	 * can be traced back to its post.
	 */
	private int parentPos;

	/**
	 * Must be set before rows are built, because each content span copies the listener when
	 * getView runs.
	 */
	public void setVentureCommentClick(OnVentureCommentClick commentClick) {
		this.commentClick = commentClick;
	}

	public VentureCommentAdapter(Context context, ArrayList<VentureCommentEntity> entities, int count, int position) {
		this.context = context;
		this.entities = entities;
		this.count = count;
		this.parentPos = position;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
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
		// A new TextView is made on every call and convertView is never reused, so each row starts
		// with no leftover text or listeners.
		TextView tv = new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		tv.setTextColor(context.getResources().getColor(R.color.textColor));

		//当position等于评论列表个数的时候，则是查看全部评论选项
		if(position == entities.size()) {
			final VentureCommentEntity entity = entities.get(0);
			tv.setPadding(5, 5, 5, 5);
			tv.setText("查看全部评论");
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VentureTrendDetailsActivity.class);
					intent.putExtra("id", entity.getAt_id());
					context.startActivity(intent);
				}
			});
		} else {
			//当position小于评论列表个数的时候就显示该条评论，并设置可点击的样式
			if(position < entities.size()) {
				final VentureCommentEntity entity = entities.get(position);
				VentureClickSpan span = new VentureClickSpan(context, entity.getUser_id());
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				tv.setPadding(2, 2, 2, 2);
				SpannableString value = new SpannableString(entity.getReal_name());
				value.setSpan(span, 0, entity.getReal_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(value);
				// A reply adds "回复" and a second name span carrying id2, so both the commenter and
				// the replied-to user can be tapped.
				if(StringUtils.isNotEmpty(entity.getName2())) {
					ssb.append("回复");
					VentureClickSpan span2 = new VentureClickSpan(context, entity.getId2());
					SpannableString value2 = new SpannableString(entity.getName2());
					value2.setSpan(span2, 0, entity.getName2().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.append(value2);
				}
				ssb.append(": ");
				// The content span gets both the post position and the comment position plus the
				// entity, which is what the comment listener receives on a tap.
				VentureCommentClickCpan span3 = new VentureCommentClickCpan(context, null, parentPos, position, entity);
				span3.setVentureCommentClick(commentClick);
				SpannableString value3 = new SpannableString(entity.getContent());
				value3.setSpan(span3, 0, entity.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(value3);
				tv.setText(ssb);
				// Needed so the spans in this TextView receive taps at all.
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		return tv;
	}
}
