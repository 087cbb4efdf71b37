/*
 * Turns a stretch of comment text into a tap target that passes the span's comment entity to the
 * reply listener.
 */
package com.lanrania.app.listener;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrania.app.entity.ProjectDetailEntity;

/**
 * 项目评论内容的点击：回复该评论
 */
public class ProjectDetailCommentClickSpan extends ClickableSpan {

	private Context context;
	private OnReplyProjectCommentListener listener;
	private ProjectDetailEntity.CommentEntity entity;

	public ProjectDetailCommentClickSpan(Context context, OnReplyProjectCommentListener listener,
			ProjectDetailEntity.CommentEntity entity) {
		this.context = context;
		this.listener = listener;
		this.entity = entity;
	}

	@Override
	public void onClick(View widget) {
		// With a null listener the tap is ignored.
		if (listener != null) {
			listener.onReplyProjectComment(entity);
		}
	}

	/**
	 * Only the underline is changed here; the paint's color is left as it comes in.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		// 保持正文颜色，不加下划线
		ds.setUnderlineText(false);
	}
}
