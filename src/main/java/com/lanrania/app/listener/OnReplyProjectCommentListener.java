/*
 * Passes back the comment that was tapped, so the caller can reply to it.
 */
package com.lanrania.app.listener;

import com.lanrania.app.entity.ProjectDetailEntity;

/**
 * 项目评论的回复：点评论内容时回调被回复的评论
 */
public interface OnReplyProjectCommentListener {
	void onReplyProjectComment(ProjectDetailEntity.CommentEntity entity);
}
