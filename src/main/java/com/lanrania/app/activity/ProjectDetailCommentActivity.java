/*
 * Lists a project's comments page by page and lets the user reply to one. init wires the adapter,
 * which reports a reply tap through onReplyProjectComment, and starts the first load by a delayed
 * setRefreshing; pull-down and pull-up go to refreshData and loadMoreData. A reply tap stores the
 * chosen comment in entity, opens a bottom popup with an input field and toggles the keyboard, and
 * send posts the reply with the PROJECT_RECCOMMENT flag. onSuccess routes by flag: list responses
 * replace or append entities, and a successful reply sets the list refreshing again so it reloads
 * from the first page.
 */
package com.lanrania.app.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectDetailCommentAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectDetailEntity.CommentEntity;
import com.lanrania.app.listener.OnReplyProjectCommentListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目详情评论界面
 */
@ContentView(R.layout.activity_project_detail_comment)
public class ProjectDetailCommentActivity extends OwnApplyActivity implements OnRefreshListener2<ListView>,OnReplyProjectCommentListener {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	
	private ProjectDetailCommentAdapter adapter;
	private String pid;
	/**
	 * Request flags returned to onSuccess: the first two are list loads that own the refresh
	 * indicator, the third is a reply post.
	 */
	private static final int REFRESH = 10001;
	private static final int LOADMORE = 10002;
	private static final int PROJECT_RECCOMMENT = 10003;
	private ArrayList<CommentEntity> entities;
	/**
	 * Page number sent as "page": reset to 1 on refresh and raised before each load-more.
	 */
	private int page = 1;
	//输入窗口
	private PopupWindow popupWindow;
	/**
	 * The input field and send button are looked up again each time showInputWindow inflates a new
	 * popup, so they always belong to the popup now on screen.
	 */
	private EditText edt;
	private Button btn_send;
	//当前要回复的评论
	private CommentEntity entity;
	
	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("项目评论");
		pid = getIntent().getStringExtra("pid");

		entities = new ArrayList<CommentEntity>();
		adapter = new ProjectDetailCommentAdapter(this, entities);
		adapter.setOnReplyProjectCommentListener(this);
		mListView.setAdapter(adapter);
		// BOTH lets the list be pulled from either end, so both onPullDownToRefresh and
		// onPullUpToRefresh can fire.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing();
			}
		}, 500);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData() {
			page = 1;
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("pid", pid);
			params.addBodyParameter("page",String.valueOf(page));
			String url = "https://api.platform.example/project/get_comment_list4page";
			UtilHttp.sendPost(url, params, REFRESH,this);
	}
	
	/**
	 * 加载更多评论
	 */
	private void loadMoreData(){
			page ++;
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("pid", pid);
			params.addBodyParameter("page",String.valueOf(page));
			String url = "https://api.platform.example/project/get_comment_list4page";
			Lg.i("page " + page);
			UtilHttp.sendPost(url, params, LOADMORE,this);
	}

	@Override
	public void onSuccess(String result,int flag) {
		Lg.i(result);
		if (StringUtils.isNotEmpty(result)) {
			int code = GsonUtils.getCode(result);
			// On a non-success code the server's message is shown, and the indicator is stopped
			// only for list requests; a failed reply has no indicator running.
			if (code != 1) {
				ToastUtils.makeText(GsonUtils.getMsg(result));
				if (flag == REFRESH || flag == LOADMORE) {
					mListView.onRefreshComplete();
				}
				return;
			}
			// Parsed once here because both the list branches and the reply branch run only after
			// a success code.
			JSONObject object = GsonUtils.getJSONObject(result);
			switch (flag) {
			case REFRESH:
			case LOADMORE: {
				JSONArray array = object.optJSONArray("data");
				List<CommentEntity>  temp = GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<CommentEntity>>(){}.getType());
				if (flag == REFRESH) {
					entities.clear();
				}
				entities.addAll(temp);
				adapter.notifyDataSetChanged();
				// Ends the pull indicator only after the new rows are in the adapter.
				mListView.onRefreshComplete();
			}
				break;
			case PROJECT_RECCOMMENT :
				// After a reply is accepted, the list is set refreshing 500 ms later, which goes
				// through refreshData and reloads page 1 so the new reply appears.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setRefreshing();
					}
				}, 500);
				
				break;
			default :
				break;
			}
		} else if (flag == REFRESH || flag == LOADMORE) {
			mListView.onRefreshComplete();
		}
	}
	
	@OnClick(R.id.img_top_back)
	public void onViewClick(View view) {
		onBackPressed();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreData();
	}

	@Override
	public void onReplyProjectComment(CommentEntity parms) {
		// The chosen comment is kept because send reads its project id, author and ac_id, so send
		// only works after a reply tap has set it.
		this.entity = parms;
		showInputWindow();
	}
	
	/**
	 * 显示输入窗口
	 */
	private void showInputWindow() {
		// Inflated without a parent because the view becomes the popup's own content.
		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_input, null);
		edt = (EditText) view.findViewById(R.id.input_comment);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		
		// The last argument makes the popup focusable so its EditText can take keyboard input.
		popupWindow = new PopupWindow( view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT , true);
		// On older Android versions a popup needs a background drawable before touches outside it
		// or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send();
			}
		});
		
		//让软键盘和popupWindow联动
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//显示
		popupWindow.showAtLocation(getCurrentFocus(), Gravity.BOTTOM, 0, 0);
		
		// Called after the popup is shown so the keyboard opens over the input field.
		toggleSoftInput();
	}
	
	/**
	 * 弹出键盘
	 */
	private void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, showing it when hidden; HIDE_NOT_ALWAYS is the
		// flag used if it hides instead.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 发送评论内容
	 */
	protected void send() {
		// Trimmed so that a reply made only of spaces counts as empty and is refused.
		String content = edt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.makeText("请输入内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		// The project id, the comment's author (to_id) and the comment's ac_id (rec_id) come from
		// the comment chosen in onReplyProjectComment.
		params.addBodyParameter("id", entity.getProject_id());
		params.addBodyParameter("to_id", entity.getUser_id());
		params.addBodyParameter("rec_id", entity.getAc_id());
		params.addBodyParameter("content", content);
		String url = "https://api.platform.example/project/reccomment";
		UtilHttp.sendPost(url, params, PROJECT_RECCOMMENT, this);
		// The popup closes as soon as the post is sent; the list reload happens later in onSuccess
		// when the server accepts the reply.
		popupWindow.dismiss();
	}
}
