// Stand-in for EaseMob chat SDK 2.x (com.easemob.chat.EMChatManager): an in-memory sign-in and messaging service.
// Sign-in succeeds for any non-empty user name and password; a sent message is kept in the sender's conversation and
// handed, unread, to the receiver's conversation. A group's messages are kept under the group id and handed, unread, to
// each member and to every user who opens that group's conversation, earlier ones included. Callbacks run on the
// calling thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** EaseMob's error code for a bad user name or password. */
    private static final int INVALID_PASSWORD_USERNAME = -1005;
    private static final EMChatManager instance = new EMChatManager();

    /** Conversations of each user, keyed by the peer's user name or the group id. */
    private final Map<String, Hashtable<String, EMConversation>> store = new HashMap<String, Hashtable<String, EMConversation>>();
    /** The messages sent to each group id, in order. */
    private final Map<String, List<EMMessage>> groupMessages = new HashMap<String, List<EMMessage>>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            callback.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Everything is held in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return conversationsOf(currentUser);
    }

    /** The conversation with a user, or with a group when the id is a known group's. */
    public EMConversation getConversation(String username) {
        return getConversation(username, EMGroupManager.getInstance().findGroup(username) != null);
    }

    public synchronized EMConversation getConversation(String username, boolean isGroup) {
        return conversationOf(currentUser, username, isGroup);
    }

    public synchronized boolean deleteConversation(String username) {
        return conversationsOf(currentUser).remove(username) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversationsOf(currentUser).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        String error = deliver(message);
        if (error != null) {
            throw new EaseMobException(error);
        }
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        String error = deliver(message);
        if (error != null) {
            callback.onError(-1, error);
        } else {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
    }

    /** Stores the message with the sender and each receiver; answers an error text, or null on success. */
    private synchronized String deliver(EMMessage message) {
        String user = currentUser;
        if (user == null) {
            message.status = EMMessage.Status.FAIL;
            return "not logged in";
        }
        if (message.getTo() == null || message.getBody() == null) {
            message.status = EMMessage.Status.FAIL;
            return "message without receiver or body";
        }
        boolean isGroup = message.getChatType() == EMMessage.ChatType.GroupChat;
        message.setFrom(user);
        message.setMsgTime(System.currentTimeMillis());
        message.direct = EMMessage.Direct.SEND;
        message.status = EMMessage.Status.SUCCESS;
        conversationOf(user, message.getTo(), isGroup).addMessage(message);
        if (isGroup) {
            EMGroup group = EMGroupManager.getInstance().findGroup(message.getTo());
            LinkedHashSet<String> readers = new LinkedHashSet<String>();
            if (group != null) {
                readers.addAll(group.getMembers());
            }
            for (Map.Entry<String, Hashtable<String, EMConversation>> entry : store.entrySet()) {
                EMConversation conversation = entry.getValue().get(message.getTo());
                if (conversation != null && conversation.isGroup()) {
                    readers.add(entry.getKey());
                }
            }
            for (String reader : readers) {
                if (!reader.equals(user) && (group == null || !group.isMsgBlockedBy(reader))) {
                    conversationOf(reader, message.getTo(), true).addMessage(message.receivedCopy());
                }
            }
            List<EMMessage> sent = groupMessages.get(message.getTo());
            if (sent == null) {
                sent = new ArrayList<EMMessage>();
                groupMessages.put(message.getTo(), sent);
            }
            sent.add(message);
        } else if (!message.getTo().equals(user)) {
            conversationOf(message.getTo(), user, false).addMessage(message.receivedCopy());
        }
        return null;
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        Hashtable<String, EMConversation> conversations = store.get(key);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            store.put(key, conversations);
        }
        return conversations;
    }

    private EMConversation conversationOf(String user, String peer, boolean isGroup) {
        Hashtable<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer, isGroup);
            conversations.put(peer, conversation);
            List<EMMessage> sent = isGroup ? groupMessages.get(peer) : null;
            if (sent != null) {
                for (EMMessage earlier : sent) {
                    if (!earlier.getFrom().equals(user)) {
                        conversation.addMessage(earlier.receivedCopy());
                    }
                }
            }
        }
        return conversation;
    }
}
