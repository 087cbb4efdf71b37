package com.lanrania.app.listener;

import com.lanrania.app.entity.VentureCommentEntity;

/**
 * 创投圈评论内容的点击监听：自己的评论删除，别人的评论回复。
 * parentPos是动态在列表中的位置，childPos是评论在该动态评论列表中的位置。
 */
public interface OnVentureCommentClick {

	/**
	 * 删除评论
	 */
	public void deleteCommment(int parentPos, int childPos, VentureCommentEntity entity);

	/**
	 * 回复评论
	 */
	public void replyComment(int parentPos, int childPos, VentureCommentEntity entity);
}
