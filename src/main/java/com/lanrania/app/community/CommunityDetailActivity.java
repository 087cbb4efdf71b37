/*
 * Shows one community topic and its comments, loaded by the topic id passed in the "c_id" extra.
 * Every request goes through UtilHttp.sendPost with a request flag, and every reply comes back to
 * onSuccess. onSuccess switches on that flag and updates the shared dataEntity, the comment list
 * and the header views. The praise counter calls either praise or del_praise, depending on
 * praisedone. New comments and replies share one popup input window, and input_type picks the
 * endpoint. Deletion is confirmed in a bottom dialog. After each comment add or remove, a
 * "community_update" broadcast tells the topic list to refresh its counts.
 */
package com.lanrania.app.community;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.community.adapter.CommnuityDeitalCommentAdapter;
import com.lanrania.app.community.entity.CommunityTopicCommentEntity;
import com.lanrania.app.community.listener.OnCommunityDelTopicCommentListener;
import com.lanrania.app.community.listener.OnCommunityTopicCommentListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ScreenUtils;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 动态 --话题详情界面
 */
@ContentView(R.layout.activity_commnuity_detail)
public class CommunityDetailActivity extends OwnApplyActivity implements View.OnClickListener, OnCommunityTopicCommentListener, OnCommunityDelTopicCommentListener {
	//返回数据
	private static final int DATA = 12;
	//点赞
	private static final int PRIASE = 13;
	//输入评论
	private static final int COMMENT = 14;
	//删除点赞
	private static final int DEL_PRAISE = 15;
	//删除评论
	private static final int DEL_COMMENT = 16;
	//回复评论
	private static final int REPLY_COMMENT = 17;
	/**
	 * Action of the broadcast sent each time the comment count changes here.
	 */
	private static final String INTENT_ACTION = "community_update";
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private ListView mListView;
	//进度条
	@ViewInject(R.id.progress)
	private LinearLayout progressLayout;
	//话题id
	private String c_id;
	//输入文字的类型，COMMENT-输入评论，REPLY_COMMENT-回复评论
	private int input_type = 0;
	//headView
	private View headView;
	/**
	 * Header views are looked up once in initHeadView and then rewritten by updateHeader and
	 * updateIcon.
	 */
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_praise;
	private TextView tv_comment;
	
	/**
	 * Backing list shared with commentAdapter. It is refilled on DATA and grows at index 0 for new
	 * comments, so each change is followed by notifyDataSetChanged.
	 */
	private List<CommunityTopicCommentEntity> entities;
	private CommnuityDeitalCommentAdapter commentAdapter;
	//popWindow
	private PopupWindow popupWindow;
	/**
	 * Replaced by every showInputWindow call. onSuccess reads it back to build the local comment,
	 * so its text must stay until the reply arrives.
	 */
	private EditText edt;
	private Button btn_send;
	//更新项目动态列表
	private Intent broader_intent;
	//评论实体类
	private CommunityTopicCommentEntity replyEntity;
	//删除评论实体
	private CommunityTopicCommentEntity delEntity;
	@Override
	public void init() {
		// getStringExtra gives null when the extra is absent; that value is then sent as ctid.
		c_id = getIntent().getStringExtra("c_id");
		tv_title.setText("话题详情");
		initHeadView();
		entities = new ArrayList<CommunityTopicCommentEntity>();
		commentAdapter = new CommnuityDeitalCommentAdapter(this, entities);
		commentAdapter.setOnCommunityTopicCommentListener(this);
		commentAdapter.setOnCommunityDelTopicCommentListener(this);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headView);
		mListView.setAdapter(commentAdapter);
		
		// One intent is built once and reused for every count-change broadcast.
		broader_intent = new Intent(INTENT_ACTION);
		applyData();
	}


	/**
	 * Shows the progress layout and posts the token plus topic id. The DATA reply in onSuccess
	 * hides the progress and fills dataEntity.
	 */
	private void applyData() {
		progressLayout.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("ctid", c_id);
		UtilHttp.sendPost("https://api.forum-service.example/community/info", params, DATA, this);
	}

	/**
	 * 初始化HeadView
	 */
	private void initHeadView() {
		// Inflated with no parent, because ListView supplies the layout params when it adds the
		// header.
		headView = LayoutInflater.from(this).inflate(R.layout.layout_commnuity_detail_header, null);
		tv_name = (TextView) headView.findViewById(R.id.tv_push_name);
		tv_content = (TextView)headView.findViewById(R.id.tv_topic_content);
		tv_praise = (TextView)headView.findViewById(R.id.tv_praise);
		tv_comment = (TextView)headView.findViewById(R.id.tv_comment);
		
		// Both header counters route to onClick(View) of this activity.
		tv_praise.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
	}

	@OnClick({R.id.back_top_activity})
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_praise:
			// dataEntity stays null until the DATA reply arrives, so taps before then do nothing.
			if (dataEntity == null) {
				break;
			}
			//如果已点赞，则取消点赞
			if (dataEntity.praisedone == 0) {
				praise();
			}else {
				del_praise();
			}
			break;
		case R.id.tv_comment:
			if (dataEntity == null) {
				break;
			}
			input_type = COMMENT;
			showInputWindow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点赞
	 */
	private void praise() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		// Uses ct_id from the loaded topic rather than the c_id extra. The PRIASE reply updates
		// the count locally.
		params.addBodyParameter("ctid", dataEntity.ct_id);
		UtilHttp.sendPost("https://api.forum-service.example/community/praise_community", params, PRIASE, this);
	}
	
	/**
	 * 取消点赞
	 */
	private void del_praise(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("ctid", dataEntity.ct_id);
		// The DEL_PRAISE reply sets praisedone back to 0 and lowers the count.
		UtilHttp.sendPost("https://api.forum-service.example/community/del_praise_community", params, DEL_PRAISE, this);
	}

	/**
	 * 展示popWindow
	 */
	private void showInputWindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_layout_input, null);
		edt = (EditText)popView.findViewById(R.id.input_comment);
		
		btn_send = (Button)popView.findViewById(R.id.btn_send);
		// Focusable, so the EditText can take the keyboard. The background drawable lets outside
		// touches dismiss the popup.
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		// Anchored on the focused view at the bottom of the screen; the window gets resized when
		// the keyboard opens.
		popupWindow.showAtLocation(getCurrentFocus(), 
				Gravity.BOTTOM, 0, 0);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		// Toggles the soft keyboard so it opens together with the popup.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	}

	/**
	 * 发送评论内容
	 */
	protected void send() {
		// Trimmed text. When it is empty, a toast is shown and no request is sent. Only input_type
		// COMMENT or REPLY_COMMENT sends anything.
		String content = edt.getText().toString().trim();
		RequestParams params = new RequestParams();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.makeText("评论内容不能为空");
		}else {
			Lg.e("------------0----------" + content);
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("content", content);
			params.addBodyParameter("ctid", c_id);
			if (input_type == COMMENT) {
				UtilHttp.sendPost("https://api.forum-service.example/community/add_comment", params, COMMENT, this);
			}
			// A reply also carries the replied-to user id and comment id taken from replyEntity,
			// which onReplyComment set.
			if (input_type == REPLY_COMMENT) {
				//被回复人id
				params.addBodyParameter("toid", replyEntity.user_id);
				//回复的第一个评论id
				params.addBodyParameter("reid", replyEntity.re_id);
				UtilHttp.sendPost("https://api.forum-service.example/community/rec_comment", params, REPLY_COMMENT, this);
			}
		}
	}
	/**
	 * Filled only by the DATA reply. The praise and comment cases then change it in place instead
	 * of reloading.
	 */
	private DataEntity dataEntity;
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		// The progress layout is hidden for every flag. Replies that are empty or whose code is
		// not 1 change nothing else.
		progressLayout.setVisibility(View.GONE);
		if (StringUtils.isNotEmpty(json) && GsonUtils.getCode(json) == 1) {
			JSONObject object = GsonUtils.getJSONObject(json);
			switch (flag) {
			case DATA:
				JSONObject object2 = object.optJSONObject("data");
				dataEntity = GsonUtils.getInstance().fromJson(object2.toString(), DataEntity.class);
				entities.clear();
				// The server's comment list replaces the local one wholesale.
				entities.addAll(dataEntity.comments);
				commentAdapter.notifyDataSetChanged();
				//更新头部
				updateHeader();
				break;
			case PRIASE:
				// Marks the topic praised and raises the count string locally, e.g. "7" becomes
				// "8". An empty count is left as it is.
				dataEntity.praisedone = 1;
				if (StringUtils.isNotEmpty(dataEntity.praise_count)) {
					int count = Integer.parseInt(dataEntity.praise_count);
					count++;
					dataEntity.praise_count = String.valueOf(count);
				}
				updateIcon();
				break;
			case DEL_PRAISE:
				dataEntity.praisedone = 0;
				if (StringUtils.isNotEmpty(dataEntity.praise_count)) {
					int count = Integer.parseInt(dataEntity.praise_count);
					count--;
					dataEntity.praise_count = String.valueOf(count);
				}
				updateIcon();
				break;
			case DEL_COMMENT:
				// Removes the same object the adapter passed to deleteCommentEntity.
				entities.remove(delEntity);
				commentAdapter.notifyDataSetChanged();
				// Lowers the comment count string, e.g. "5" becomes "4", and shows it in the
				// header.
				int count = Integer.parseInt(dataEntity.comment_count);
				count--;
				dataEntity.comment_count = String.valueOf(count);
				tv_comment.setText(dataEntity.comment_count);
				//通知项目话题，更新评论数量
				sendBroadcast(broader_intent);
				break;
			case COMMENT:
				Lg.i("-------------2----------");
				// The reply's data field is the new comment id. It is stored as re_id so the new
				// row can be replied to or deleted.
				String id = GsonUtils.getJSONObject(json).optString("data");
				//评论成功后，添加评论
				CommunityTopicCommentEntity entity = new CommunityTopicCommentEntity();
				// The content is taken from the input box, which is cleared further down once the
				// row is built.
				entity.content = edt.getText().toString().trim();
				entity.real_name = LoginSharePreferences.getRealName();
				entity.logo = LoginSharePreferences.getLogo();
				entity.user_id = LoginSharePreferences.getId();
				entity.re_id = id;
				// New comments go to the top of the list, ahead of the server's order.
				entities.add(0, entity);
				commentAdapter.notifyDataSetChanged();
				Lg.i("-------------3----------");
				//更新评论数
				int count2 = Integer.parseInt(dataEntity.comment_count);
				count2++;
				dataEntity.comment_count = String.valueOf(count2);
				tv_comment.setText(dataEntity.comment_count);
				edt.setText("");
				Lg.i("-------------4----------");
				//通知项目话题，更新评论数量
				sendBroadcast(broader_intent);
				break;
			case REPLY_COMMENT:
				//回复评论后的返回数据
				String re_id = GsonUtils.getJSONObject(json).optString("data");
				
				CommunityTopicCommentEntity entity2 = new CommunityTopicCommentEntity();
				/**
				 *  content:回复内容 
				 *	fromid:回复的评论id 
				 *	id2:被回复人id 
				 *	logo:回复人头像 
				 *	name2:被回复人真实姓名 
				 *	re_id:评论id 
				 *	real_name:回复人真实姓名 
				 *	to_id:被回复人id 
				 *	user_id:回复人id
				 */
				entity2.content = edt.getText().toString().trim();
				// fromid holds the replied comment id, while id2 and to_id both hold the replied
				// user id. These are taken from replyEntity.
				entity2.fromid = replyEntity.re_id;
				entity2.id2 = replyEntity.user_id;
				entity2.logo = LoginSharePreferences.getLogo();
				entity2.name2 = replyEntity.real_name;
				entity2.re_id = re_id;
				entity2.real_name = LoginSharePreferences.getRealName();
				entity2.to_id = replyEntity.user_id;
				entity2.user_id = LoginSharePreferences.getId();
				entities.add(0, entity2);
				commentAdapter.notifyDataSetChanged();
				//更新评论数
				int count3 = Integer.parseInt(dataEntity.comment_count);
				count3++;
				dataEntity.comment_count = String.valueOf(count3);
				tv_comment.setText(dataEntity.comment_count);
				edt.setText("");
				//通知项目话题，更新评论数量
				sendBroadcast(broader_intent);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 更新头部
	 */
	private void updateHeader(){
		//发布人、内容
		tv_name.setText("发布人:" + dataEntity.real_name);
		tv_content.setText(dataEntity.content);
		updateIcon();
	}
	/**
	 * 更新图标，点赞/评论
	 */
	private void updateIcon(){
		// Writes both counters, then picks the praise icon from praisedone.
		tv_praise.setText(dataEntity.praise_count);
		tv_comment.setText(dataEntity.comment_count);
		//资源
		Drawable d_normal = getResources().getDrawable(R.drawable.icon_venturecc_praise_normal);
		Drawable d_pressed = getResources().getDrawable(R.drawable.icon_venturecc_praise_pressed);
		
		//缩放，必须，要不不显示图标
		 d_normal.setBounds(0, 0, d_normal.getIntrinsicWidth(), d_normal.getIntrinsicHeight());
         d_pressed.setBounds(0, 0, d_pressed.getIntrinsicWidth(), d_pressed.getIntrinsicHeight());
         
         // 0 shows the normal icon and 1 the pressed one. Any other value leaves the current
         // drawable in place.
         if (dataEntity.praisedone == 0) {
        	 tv_praise.setCompoundDrawables(d_normal, null, null, null);
		}else if (dataEntity.praisedone == 1) {
			tv_praise.setCompoundDrawables(d_pressed, null, null, null);
		}
	}

	/**
	 * Gson target for the "data" object of the DATA reply. Counts are kept as strings and parsed
	 * with Integer.parseInt when they change locally.
	 */
	class DataEntity{
		public String spread_id;
		public String ct_id;
		public String co_id;
		public String content;
		public String user_id;
		public String add_time;
		public String type;
		public String spread_count;
		public String comment_count;
		public String praise_count;
		public String is_auth;
		public String real_name;
		public String logo;
		public String title;
		public String company;
		/**
		 * Loaded into entities on DATA; later local edits go to entities only.
		 */
		public ArrayList<CommunityTopicCommentEntity> comments;
		//帐号是否已点赞
		public int praisedone;
		//帐号是否已转发
		public int spreaddone;
		public String msg_type;
		public String url;
		public String area;
	}

	/**
	 * Adapter callback: stores the comment being answered, sets REPLY_COMMENT and opens the shared
	 * input popup.
	 */
	@Override
	public void onReplyComment(CommunityTopicCommentEntity replyEntity) {
		this.replyEntity = replyEntity;
		input_type = REPLY_COMMENT;
		showInputWindow();
	}
	/**
	 * Adapter callback: keeps the target so delete() and the DEL_COMMENT reply act on the same
	 * object.
	 */
	@Override
	public void deleteCommentEntity(CommunityTopicCommentEntity deleteEntity) {
		delEntity = deleteEntity;
		showDeleteWindow();
	}
	
	/**
	 * 展示底部删除评论dialog
	 */
	private void showDeleteWindow(){
		// Bottom dialog set to the full screen width, with a delete option and a cancel option.
		View convertView = LayoutInflater.from(this).inflate(R.layout.popup_layout_mutil_items, null);
		
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setContentView(convertView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();  
		params.width = ScreenUtils.getScreenWidth(this);
		params.gravity = Gravity.BOTTOM;    
		window.setWindowAnimations(R.style.dialogAnim);  //添加动画 
		window.setAttributes(params);
		
		//删除
		TextView tv_delete = (TextView)convertView.findViewById(R.id.delete_id);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the delete request is sent.
				dialog.dismiss();
				delete();
			}
		});
		//取消
		TextView tv_cancel = (TextView)convertView.findViewById(R.id.cancel_id);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 删除评论
	 */
	protected void delete() {
		// Sends the topic id and the comment's re_id. The DEL_COMMENT reply then removes delEntity
		// and lowers the count.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("ctid", c_id);
		//要删除的评论id
		params.addBodyParameter("reid", delEntity.re_id);
		UtilHttp.sendPost("https://api.forum-service.example/community/del_comment", params, DEL_COMMENT, this);
	}
}
