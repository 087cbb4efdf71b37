/*
 * Chat screen for one peer or one group. It reads the target from the intent, opens the matching
 * conversation from EMChatManager, lists its messages and sends typed text. The activity owns the
 * messages list and MessageAdapter reads it. refresh rebuilds that list in place from the
 * conversation on each resume and after each send result. Sending goes through sendText, whose
 * callbacks return to the UI thread before touching views.
 */
package com.lanrania.chatui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.BaseActivity;
import com.lanrania.app.db.model.DbGroup;
import com.lanrania.chatui.utils.SmileUtils;
import com.lanrania.chatui.utils.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面. Single chat: extras "userId" (the peer's user name), "username" (shown as the title) and
 * "logo". Group chat: extras "chatType" = CHATTYPE_GROUP and "groupId". Shows the conversation and
 * sends text messages.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.et_sendmessage)
    private EditText edt_msg;

    private int chatType;
    private String toChatUsername;
    private EMConversation conversation;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @ViewInject fields are used right after this call, so they must already be injected
        // when it returns.
        super.onCreate(savedInstanceState);
        // Any value other than CHATTYPE_GROUP, including a missing extra, is treated as a single
        // chat.
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_GROUP) {
            toChatUsername = getIntent().getStringExtra("groupId");
            Map<String, DbGroup> groups = ZibenApp.getInstance().getGroups();
            // The group name comes from the app's cached groups. When that cache is missing or
            // lacks this id, the title falls back to 群聊.
            if (groups != null && groups.containsKey(toChatUsername)) {
                tv_title.setText(groups.get(toChatUsername).getGroup_name());
            } else {
                tv_title.setText("群聊");
            }
        } else {
            toChatUsername = getIntent().getStringExtra("userId");
            tv_title.setText(getIntent().getStringExtra("username"));
        }
        // For a group the id is the groupId extra and the second argument marks the conversation
        // as a group one; otherwise the id is the peer's userId.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == CHATTYPE_GROUP);
        // The adapter keeps its own reference to messages, so refresh must change this list in
        // place rather than replace it.
        adapter = new MessageAdapter(this, messages);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whatever the conversation holds each time the screen comes to the front, and
        // clears its unread count.
        refresh();
    }

    /**
     * 刷新消息列表 and mark the conversation as read.
     */
    private void refresh() {
        conversation.resetUnreadMsgCount();
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            // Scrolls to the newest message; an empty list has no row to select.
            mListView.setSelection(messages.size() - 1);
        }
    }

    @OnClick({ R.id.back_top_activity, R.id.btn_send })
    public void onViewClick(View view) {
        switch (view.getId()) {
        case R.id.back_top_activity:
            onBackPressed();
            break;
        case R.id.btn_send:
            // Input is trimmed, so a blank or whitespace-only message is not sent and the field is
            // left as it is.
            String content = edt_msg.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                sendText(content);
                // The field is cleared as soon as the message is handed off, before the send
                // result arrives.
                edt_msg.setText("");
            }
            break;
        default:
            break;
        }
    }

    private void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == CHATTYPE_GROUP) {
            // Only group messages get a chat type set here; single messages keep the type that
            // createSendMessage gives them.
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(new TextMessageBody(content));
        // The receipt is the peer user name or the group id, whichever onCreate read.
        message.setReceipt(toChatUsername);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The callbacks may run off the UI thread, so list and toast work is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this, "发送失败: " + error, Toast.LENGTH_SHORT).show();
                        // Refreshing after a failure too lets the list show the conversation's
                        // current state of the message.
                        refresh();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 消息列表: time, sender avatar and text; sent messages are on the right.
     */
    static class MessageAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<EMMessage> messages;

        MessageAdapter(Context context, List<EMMessage> messages) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, and they shift whenever refresh rebuilds the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_chat_message, null);
                holder = new ViewHolder();
                // The holder's annotated fields are bound to the row's views once, when the row is
                // first inflated.
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EMMessage message = messages.get(position);
            holder.tv_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            boolean send = message.direct == EMMessage.Direct.SEND;
            // Sent messages align to the end side and use the send bubble; every other message
            // aligns to the start with the receive bubble.
            holder.llt_content.setGravity(send ? Gravity.END : Gravity.START);
            holder.tv_content.setBackgroundResource(send ? R.drawable.bg_chat_send : R.drawable.bg_chat_receive);
            UserUtils.setUserAvatar(context, message.getFrom(), message, holder.iv_avatar);
            if (message.getType() == EMMessage.Type.TXT) {
                // Text bodies pass through SmileUtils.getSmiledText and are set as spannable text;
                // any other type shows its body's string form.
                holder.tv_content.setText(SmileUtils.getSmiledText(context,
                        ((TextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
            } else {
                holder.tv_content.setText(String.valueOf(message.getBody()));
            }
            return convertView;
        }

        static class ViewHolder {
            @ViewInject(R.id.tv_time)
            TextView tv_time;
            @ViewInject(R.id.llt_content)
            LinearLayout llt_content;
            @ViewInject(R.id.iv_avatar)
            ImageView iv_avatar;
            @ViewInject(R.id.tv_chatcontent)
            TextView tv_content;
        }
    }
}
