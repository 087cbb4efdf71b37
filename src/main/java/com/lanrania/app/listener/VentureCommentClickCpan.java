/*
 * Makes comment text tappable and routes the tap by ownership: the logged-in user's own comment
 * goes to deleteCommment, anyone else's to replyComment, each with the post position, the comment
 * position and the entity.
 */
package com.lanrania.app.listener;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrania.app.R;
import com.lanrania.app.entity.VentureCommentEntity;
import com.lanrania.app.utils.LoginSharePreferences;

/**
 * 评论内容的点击：自己的评论删除，别人的评论回复
 */
public class VentureCommentClickCpan extends ClickableSpan {

	private Context context;
	private int parentPos;
	private int childPos;
	private VentureCommentEntity entity;
	private OnVentureCommentClick commentClick;

	public VentureCommentClickCpan(Context context, View view, int parentPos, int childPos, VentureCommentEntity entity) {
		this.context = context;
		this.parentPos = parentPos;
		this.childPos = childPos;
		this.entity = entity;
	}

	/**
	 * Must be called before taps matter; until a callback is set, onClick returns without doing
	 * anything.
	 */
	public void setVentureCommentClick(OnVentureCommentClick commentClick) {
		this.commentClick = commentClick;
	}

	@Override
	public void onClick(View widget) {
		if (commentClick == null) {
			return;
		}
		// Compares the stored login id with the comment's user_id; with no login id stored the tap
		// always falls to reply.
		if (LoginSharePreferences.getId() != null && LoginSharePreferences.getId().equals(entity.getUser_id())) {
			commentClick.deleteCommment(parentPos, childPos, entity);
		} else {
			commentClick.replyComment(parentPos, childPos, entity);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.textColor));
		ds.setUnderlineText(false);
	}
}
