/*
 * Declares the callback fired to post a comment on a list entry.
 */
package com.lanrania.app.listener;

import com.lanrania.app.entity.VenturEntity;

/**
 * 发表评论的点击监听，parentPos是动态在列表中的位置
 */
public interface OnVentureRealseCommentClick {

	public void realseVentureComment(int parentPos, VenturEntity entity);
}
