package com.lanrania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.contact.helper.ContactHelper;
import com.lanrania.app.db.model.DbGroup;
import com.lanrania.app.db.model.DbUser;
import com.lanrania.app.utils.Lg;
import com.lanrania.chatui.utils.SmileUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 消息列表适配器
 */
public class MessageFragmentAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept as is, not copied, so getCount and getView always read its current
	 * contents.
	 */
	private List<EMConversation> conversations;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * logo and user_name are shared across rows, but every branch in getView assigns both before
	 * use, so no value carries over from the previous row.
	 */
	private String logo = null;
	private String user_name = null;
	private ViewHolder holder = null;
	private Map<String, DbGroup> groupMap;
	private Map<String, DbUser> userMap;
	/**
	 * Both option sets show a placeholder while loading and on failure, so a recycled row shows it
	 * until the new avatar arrives. Images are cached in memory and on disk.
	 */
	private DisplayImageOptions groupOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.icon_contact_group)
	.showImageOnFail(R.drawable.icon_contact_group)
	.cacheInMemory(true).cacheOnDisk(true).build();
	private DisplayImageOptions userOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.icon_project_default_avator)
	.showImageOnFail(R.drawable.icon_project_default_avator)
	.cacheInMemory(true).cacheOnDisk(true).build();

	public MessageFragmentAdapter(Context context, List<EMConversation> conversations) {
		inflater = LayoutInflater.from(context);
		// The group and member maps are read once here. Either may be null, so every lookup in
		// getView checks for null and falls back to placeholder text.
		groupMap = ZibenApp.getInstance().getGroups();
		userMap = ZibenApp.getInstance().getMembers();
		this.conversations = conversations;
		this.context = context;
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused. A recycled view already carries its ViewHolder as its tag, so injection
		// runs only for newly inflated views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_message, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取与此用户/群组的会话
		EMConversation conversation = conversations.get(position);
		// 获取用户username或者群组groupid
		String username = conversation.getUserName();

		String chatMsg = conversation.getLastMessage().getBody().toString();

		boolean isGroup;

		// 群聊消息，显示群聊头像
		if (conversation.isGroup()) {
			isGroup = true;
		} else {
			isGroup = false;
		}

		// A conversation's user name is a group id for group chats and a user name otherwise. Each
		// kind is resolved in its own map. Ids that are not found show a generic label and an
		// empty logo.
		if (isGroup) {
			if (groupMap != null && groupMap.containsKey(username)) {
				logo = groupMap.get(username).getGroup_logo();
				user_name = groupMap.get(username).getGroup_name();
			} else {
				ContactHelper.getInstance()
						.getCurrDbGroup(username);
				user_name = "群聊";
				logo = "";

			}
		} else {
			if (userMap != null && userMap.containsKey(username)) {
				logo = userMap.get(username).getMember_logo();
				user_name = userMap.get(username).getMember_name();
			} else {
				ContactHelper.getInstance().getCurrDbUser(
						username);
				logo = "";
				user_name = "好友";
			}
		}

		if (isGroup) {
			ImageLoader.getInstance().displayImage(
					"http://images.example/" + logo + "!w50", this.holder.iv,
					groupOptions);
		} else {
			ImageLoader.getInstance().displayImage(
					"http://images.example/" + logo + "!w50", this.holder.iv,
					userOptions);

		}

		if (username.equals("item_new_friends")) {
			holder.tv_name.setText("申请与通知");
		} else if (username.equals("item_groups")) {
			holder.tv_name.setText("群聊");
		}

		holder.tv_name.setText(user_name);

		// INVISIBLE rather than GONE keeps the label's space in the layout, so rows without unread
		// messages keep the same alignment.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadLabel.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			// The digest passes through SmileUtils and is set as SPANNABLE, so emoticon spans in
			// the text are kept.
			holder.message.setText(SmileUtils.getSmiledText(context, getMessageDigest(lastMessage, (this.context), isGroup, username)),
					TextView.BufferType.SPANNABLE);

			holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage
					.getMsgTime())));
			if (lastMessage.direct == EMMessage.Direct.SEND
					&& lastMessage.status == EMMessage.Status.FAIL) {
			}
		}

		return convertView;
	}



	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param isGroup 当前会话是否为群，判断消息是否是群聊
	 * @param username 会话的用户名或群组id
	 */
	private String getMessageDigest(EMMessage message, Context context, boolean isGroup, String username) {
		// Unknown message types return an empty string rather than null.
		String digest = "";
		String name = "";
		switch (message.getType()) {
		// For a received location, the formatted location_recv text is returned directly. For a
		// sent location, only location_prefix is shown.
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, name == null ? message.getFrom()
						: name);
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			// The image digest is the picture label followed directly by the file name.
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// A text message with the is_voice_call attribute records a call. It is shown with the
			// voice_call label in front of its text.
			if (!message.getBooleanAttribute("is_voice_call", false)){
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
				Lg.i("文本消息" + message.toString());
				// In a received group text containing "邀请", the sender's id is replaced in the
				// text. Example: from "u1", "u1 邀请…" becomes "<member_name> 邀请…", or " 邀请…" when
				// u1 is not in userMap.
				if (isGroup && message.direct == EMMessage.Direct.RECEIVE) {
					if (txtBody.getMessage().contains("邀请")) {
						if (userMap != null && userMap.containsKey(message.getFrom())) {
							digest = txtBody.getMessage().replace(message.getFrom(), userMap.get(message.getFrom()).getMember_name());
						} else {
							digest = txtBody.getMessage().replace(message.getFrom(), "");
							ContactHelper.getInstance().getCurrDbUser(message.getFrom());
						}
					} else {
						digest = txtBody.getMessage();
					}
				} else {
					digest = txtBody.getMessage();
				}
			}else{
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	static class ViewHolder {
		@ViewInject(R.id.iv)
		private ImageView iv;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_info)
		private TextView message;
		@ViewInject(R.id.tv_date)
		private TextView time;
		@ViewInject(R.id.tv_num)
		private TextView unreadLabel;
	}

}
