package com.lanrania.app.entity;

/**
 * 共同好友 (connection/get_common_friends_list): the same fields as a friend of User/get_userlist.
 */
public class CommonFriendEntity extends UserListEntity {
}
