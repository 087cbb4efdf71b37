/*
 * Single-method callback that gives the implementer the comment being replied to.
 */
package com.lanrania.app.community.listener;

import com.lanrania.app.community.entity.CommunityTopicCommentEntity;

/**
 * 社群回复评论监听器
 * 
 */
public interface OnCommunityTopicCommentListener {
	
	public void onReplyComment(CommunityTopicCommentEntity commentEntity);
}
