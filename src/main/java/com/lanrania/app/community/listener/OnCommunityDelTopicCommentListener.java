/*
 * Single-method callback that hands the implementer the comment entity to delete; it returns
 * nothing and reports no failure.
 */
package com.lanrania.app.community.listener;

import com.lanrania.app.community.entity.CommunityTopicCommentEntity;

public interface OnCommunityDelTopicCommentListener {
    /**
     * 删除评论
     * @param commentEntity
     */
    public void deleteCommentEntity(CommunityTopicCommentEntity commentEntity);

}
