// Stand-in for EaseMob chat SDK 2.x (com.easemob.chat.EMGroupManager): the groups of the in-memory chat service.
// A group the app's server made is known here once a user joins it by its id; getGroup and getAllGroups answer the
// groups the signed-in user belongs to.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private long nextGroupId = 1000000001L;

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Everything is held in memory, so there is nothing to load. */
    public void loadAllGroups() {
    }

    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> mine = new ArrayList<EMGroup>();
        String user = EMChatManager.getInstance().getCurrentUser();
        for (EMGroup group : groups.values()) {
            if (group.hasMember(user)) {
                mine.add(group);
            }
        }
        return mine;
    }

    /** The group if the signed-in user is a member, else null. */
    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        return group != null && group.hasMember(EMChatManager.getInstance().getCurrentUser()) ? group : null;
    }

    synchronized EMGroup findGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite)
            throws EaseMobException {
        String owner = signedInUser();
        EMGroup group = new EMGroup(String.valueOf(nextGroupId++), groupName, desc, owner);
        group.addMember(owner);
        if (members != null) {
            for (String member : members) {
                group.addMember(member);
            }
        }
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized void joinGroup(String groupId) throws EaseMobException {
        String user = signedInUser();
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, groupId, "", user);
            groups.put(groupId, group);
        }
        group.addMember(user);
    }

    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        memberGroup(groupId).removeMember(signedInUser());
    }

    public synchronized void blockGroupMessage(String groupId) throws EaseMobException {
        memberGroup(groupId).setMsgBlocked(signedInUser(), true);
    }

    public synchronized void unblockGroupMessage(String groupId) throws EaseMobException {
        memberGroup(groupId).setMsgBlocked(signedInUser(), false);
    }

    private EMGroup memberGroup(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null || !group.hasMember(signedInUser())) {
            throw new EaseMobException("not a member of group " + groupId);
        }
        return group;
    }

    private String signedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
