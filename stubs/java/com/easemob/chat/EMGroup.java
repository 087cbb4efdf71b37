// Stand-in for EaseMob chat SDK 2.x (com.easemob.chat.EMGroup): a chat group with its owner, members and who blocked its messages.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final List<String> members = new ArrayList<String>();
    private final Set<String> blockedBy = new HashSet<String>();

    EMGroup(String groupId, String groupName, String description, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    /** Whether the signed-in user blocked this group's messages. */
    public boolean isMsgBlocked() {
        return isMsgBlockedBy(EMChatManager.getInstance().getCurrentUser());
    }

    synchronized boolean isMsgBlockedBy(String user) {
        return blockedBy.contains(user);
    }

    synchronized void setMsgBlocked(String user, boolean blocked) {
        if (blocked) {
            blockedBy.add(user);
        } else {
            blockedBy.remove(user);
        }
    }

    synchronized boolean hasMember(String user) {
        return members.contains(user);
    }

    synchronized void addMember(String user) {
        if (!members.contains(user)) {
            members.add(user);
        }
    }

    synchronized void removeMember(String user) {
        members.remove(user);
        blockedBy.remove(user);
    }
}
