package com.lanrania.app.listener;

import com.lanrania.app.entity.MessageReminderEntity;

/**
 * 同意加群: called when the group owner accepts a join_group reminder.
 */
public interface OnAcceptAddGroupListener {
	void onAcceptAddGroup(MessageReminderEntity entity);
}
