/*
 * Public-field holder for one sub-topic post that nests a project entity and an ArrayList of the
 * post's comments.
 */
package com.lanrania.app.community.entity;

import java.util.ArrayList;

/**
 * 社群圈实体类 子话题
 *
 */
public class CommunityTopicEntity {

    public String msg_type;

    public String pid;

    public String url;

    public String content;

    public String ct_id;

    public CommunityProjectEntity prodesc;

    public ArrayList<CommunityTopicCommentEntity> comentlist;

}
