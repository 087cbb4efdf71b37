/*
 * Shows one project's details from the server and lets the user praise, follow, comment on or
 * reply to its comments, and open related screens. init reads the project object and detail URL
 * from the launching intent, then sends the detail and picture requests. onSuccess routes each
 * response by its flag: details fill detailEntity and redraw through updateView, pictures fill
 * picsStrings, and praise, follow or comment responses just request the details again.
 * detailEntity, picsStrings, inputType and the reply target entity are shared state that the click
 * handlers read. One comment popup serves both new comments and replies, and the inputType set
 * before it opens decides which request send makes.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.listview.ScrollListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.adapter.ProjectDetailCommentAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.entity.ProjectFindEntity;
import com.lanrania.app.listener.OnReplyProjectCommentListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.photo.ImagePagerActivity;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.OneKeyShareUtil;
import com.lanrania.app.utils.StringTool;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目详情
* */
@ContentView(R.layout.activity_project_detail)
public class ProjectDetailActivity extends OwnApplyActivity implements OnReplyProjectCommentListener{
	/** 获取项目详情 */
	private static final int PROJECT_DATA = 10010;
	/** 获取项目图片 */
	private static final int PROJECT_PICS = 10011;
	/** 点赞项目 */
	private static final int PROJECT_PRAISE = 10012;
	/** 关注项目 */
	private static final int PROJECT_ATTENTION = 10013;
	/** 评论项目 */
	private static final int PROJECT_COMMENT = 10014;
	/** 提交， 发表 */
	private static final int PROJECT_INPUT_REALSE = 100;
	/** 回复评论 */
	private static final int PROJECT_INPUT_REPLY = 101;
	/** 标题栏 */
	@ViewInject(R.id.top_bar_detail)
	private RelativeLayout top_bar;
	/** 点赞 */
	@ViewInject(R.id.tv_praise_click)
	private TextView tv_praise_click;
	/** 关注（收藏） */
	@ViewInject(R.id.tv_attention_click)
	private TextView tv_attention_click;
	/** 评论 */
	@ViewInject(R.id.tv_comment_click)
	private TextView tv_comment_click;
	/** 项目编辑 */
	@ViewInject(R.id.tv_project_edit)
	private TextView tv_project_edit;
	/** 项目图片布局 */
	@ViewInject(R.id.llt_project_project)
	private LinearLayout projectLayout;
	/** 项目名称 */
	@ViewInject(R.id.tv_project_name)
	private TextView tv_project_name;
	/** 项目状态 */
	@ViewInject(R.id.tv_project_status)
	private TextView tv_project_status;
	/** 项目团队人数 */
	@ViewInject(R.id.tv_project_team_head)
	private TextView tv_project_team_dead;
	/** 项目团队 */
	@ViewInject(R.id.tv_project_team)
	private TextView tv_project_team;
	/** 项目图片 */
	@ViewInject(R.id.tv_project_pics)
	private TextView tv_project_pisc;
	/** logo */
	@ViewInject(R.id.iv_head)
	private ImageView headImageView;
	/** 分享 */
	@ViewInject(R.id.iv_rigth_top_activity)
	private ImageView rigthImageView;
	/** 标题 */
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	/** 项目地址 */
	@ViewInject(R.id.tv_label_address)
	private TextView tv_project_address;
	/** 所属行业 */
	@ViewInject(R.id.tv_label_industry)
	private TextView tv_project_industry;
	/** 项目简介 */
	@ViewInject(R.id.tv_project_intro)
	private TextView tv_project_intro;
	/** 项目点赞 */
	@ViewInject(R.id.tv_project_prise)
	private TextView tv_project_praise;
	/** 项目评论 */
	@ViewInject(R.id.tv_project_comment)
	private TextView tv_project_comment;
	/** 评论更多 */
	@ViewInject(R.id.tv_project_comment_more)
	private TextView tv_project_comment_more;
	/**
	 * Holds the five praise avatar slots. initView fills it in the same order and length as
	 * imageIds, and setImageView and imageVisible index it by that order.
	 */
	private ImageView[] images = null;
	/** 点赞数 */
	@ViewInject(R.id.tv_project_praises)
	private TextView tv_project_praises;
	/** scroll */
	@ViewInject(R.id.scrollView)
	private ScrollView mScrollView;
	/** 点赞项目布局 */
	@ViewInject(R.id.llt_project_praise)
	private LinearLayout praiseLayout;
	/** 项目评论布局 */
	@ViewInject(R.id.llt_project_comment)
	private LinearLayout commentLayout;
	/**
	 * Shows the comments through commentAdapter, which is backed by commentEntities.
	 */
	@ViewInject(R.id.listView)
	private ScrollListView mListView;
	//赞img
	private int[] imageIds = new int[]{R.id.iv_project_image_1,
			 								  R.id.iv_project_image_2,
			 								  R.id.iv_project_image_3,
			 								  R.id.iv_project_image_4,
			 								  R.id.iv_project_image_5};
	//动态布局
	@ViewInject(R.id.llt_project_head)
	private LinearLayout headLayout;
	/**
	 * Side length in pixels of each praise avatar square and of the praise-count box: one seventh
	 * of the screen width. For example, if dpToPx gives 1080, each square is 154 px, because
	 * integer division drops the remainder.
	 */
	private int mParamWidth;
	/**
	 * Stays null until the first successful detail response. updateView, praiseProject, the
	 * praisers listener, the detail popup and the need screen all read it.
	 */
	private ProjectDetailEntity detailEntity;
	/** 传递过来的参数 */
	private ProjectFindEntity findEntity;
	/**
	 * Created again each time showInputWindow inflates the input popup; send reads it.
	 */
	private EditText edt;
	private Button btn_send;
	/** 弹出框 */
	private PopupWindow popupWindow;
	/** 输入类型 */
	private int inputType;
	/** 回复的评论 */
	private ProjectDetailEntity.CommentEntity entity;
	/** 评论 */
	private ProjectDetailCommentAdapter commentAdapter;
	/**
	 * The same list instance is given to the adapter. updateView changes its contents in place, so
	 * the adapter sees each refresh.
	 */
	private ArrayList<ProjectDetailEntity.CommentEntity> commentEntities;
	/** 进度 */
	@ViewInject(R.id.layout_progress)
	private LinearLayout progress;
	
	/**
	 * Comes from the caller's "detail_url" extra, so the endpoint for the detail request depends
	 * on who launched this screen.
	 */
	private String detailUrl = "";
	
	@Override
	public void init() {
		AppManager.addActivity(this);
		// The "obj" extra must be a ProjectFindEntity. Its project id goes into every request, and
		// its name sets the title.
		findEntity = (ProjectFindEntity) getIntent().getSerializableExtra("obj");
		detailUrl = getIntent().getStringExtra("detail_url");
		// The views, adapter and image slots must exist before any response reaches onSuccess, so
		// this runs before the requests.
		initView();
		refreshData();
		// The two requests are independent, and their responses may arrive in either order;
		// onSuccess tells them apart by flag.
		getPicsData();
	}
	
	private void initView(){
		
		// The title comes from the passed entity, so it shows before the details have loaded.
		tv_title.setText(findEntity.getProject_name());
		
		rigthImageView.setVisibility(View.VISIBLE);
		rigthImageView.setImageResource(R.drawable.icon_project_share);
		
		commentEntities = new ArrayList<ProjectDetailEntity.CommentEntity>();
		commentAdapter = new ProjectDetailCommentAdapter(this, commentEntities);
		commentAdapter.setOnReplyProjectCommentListener(this);
		mListView.setAdapter(commentAdapter);
		
		// Converts the stored screen width in dp to pixels and splits it into seven equal parts.
		mParamWidth = CommonTools.dpToPx(ZibenApp.sWidthDp) / 7;
		//image
		images = new ImageView[imageIds.length];
		// Gives each slot the square size with 5 px side margins and hides it. INVISIBLE keeps the
		// slot's space in the row, unlike GONE.
		for (int i = 0; i < imageIds.length; i++) {
			images[i] = (ImageView) findViewById(imageIds[i]);
			// At first every slot opens the full praisers list. setImageView later replaces this
			// for slots 0 to 3 only.
			images[i].setOnClickListener(listener);
			// The existing params are cast to the LinearLayout type and changed in place, so no
			// setLayoutParams call follows.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) images[i].getLayoutParams();
			
			params.height = mParamWidth;
			params.width = mParamWidth;
			params.leftMargin = 5;
			params.rightMargin = 5;
			
			images[i].setVisibility(View.INVISIBLE);
		}
		
		// Makes the count box the same square as the avatars so it lines up in the praise row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mParamWidth, mParamWidth);
		params.leftMargin = 5;
		params.rightMargin = 5;
		tv_project_praises.setLayoutParams(params);
	}
	
	/**
	 *  视图中的赞 按钮点击事件  
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the full praisers list for the project id held in the loaded details.
			Intent intent = new Intent(ProjectDetailActivity.this, ProjectDetailPraisesActivity.class);
			intent.putExtra("id", detailEntity.getP_id());
			startActivity(intent);
		}
	};
	
	private void refreshData(){
		// Shows the loading overlay; the PROJECT_DATA branch of onSuccess hides it.
		progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("pid", findEntity.getP_id());
		
		// The PROJECT_DATA flag comes back with the response so onSuccess can route it.
		UtilHttp.sendPost(detailUrl, params, PROJECT_DATA, this);
	}
	
	private void getPicsData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", findEntity.getP_id());
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.project-hub.example/project/get_project_pic_by_id", params, PROJECT_PICS, this);
	}
	
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		if(StringUtils.isNotEmpty(json)){
			if(GsonUtils.getCode(json) == 1){
				JSONObject object = GsonUtils.getJSONObject(json);
				switch (flag) {
				case PROJECT_DATA://详情
					progress.setVisibility(View.GONE);
					// The project details sit under the "data" key of the response object.
					JSONObject jsonObject = object.optJSONObject("data");
					detailEntity = GsonUtils.getInstance().fromJson(jsonObject.toString(), ProjectDetailEntity.class);
					updateView();
					break;
				case PROJECT_PICS:
					JSONArray array = object.optJSONArray("data");
					// A TypeToken is needed because Gson cannot infer the element type of a
					// generic list from a plain class literal.
					ArrayList<ProjectPics> pics = GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<ProjectPics>>(){}.getType());
					// Replaces the old URL array instead of adding to it. For example, three
					// entries give a new array with indexes 0 to 2.
					picsStrings = new String[pics.size()];
					for (int i = 0; i < pics.size(); i++) {
						picsStrings[i] = pics.get(i).getPic();
					}
					break;
				// These three responses carry no view data, so the details are fetched again to
				// update counts and icon states.
				case PROJECT_PRAISE:
				case PROJECT_ATTENTION:
				case PROJECT_COMMENT:
					refreshData();
					break;
				default:
					break;
				}
			}else {
				ToastUtils.makeText(GsonUtils.getMsg(json));
			}
		}
	}
	
	private void updateView(){
		// The logo is loaded only if the field is non-empty, with a fixed image host prefix and
		// suffix added around the stored name.
		if(StringUtils.isNotEmpty(detailEntity.getLogo()))
			ImageLoader.getInstance().displayImage("http://img.project-hub.example/" + detailEntity.getLogo() + "!w50", headImageView);
		// Only the project owner sees the edit button; this compares the stored login id with the
		// project's user_id.
		if(LoginSharePreferences.getId().equals(detailEntity.getUser_id())){
			tv_project_edit.setVisibility(View.VISIBLE);
		}else {
			tv_project_edit.setVisibility(View.GONE);
		}
		// Each text field goes through StringTool.NULLToString before it is shown.
		tv_project_name.setText(StringTool.NULLToString(detailEntity.getProject_name()));
		tv_project_status.setText(StringTool.NULLToString(detailEntity.getProject_status()));
		tv_project_team_dead.setText(StringTool.NULLToString(detailEntity.getScale_text()));
		
		tv_project_address.setText(StringTool.NULLToString(detailEntity.getArea()));
		tv_project_industry.setText(StringTool.NULLToString(detailEntity.getIndustry()));
		tv_project_intro.setText(StringTool.NULLToString(detailEntity.getIntro()));
		
		// The team and picture counts are added after their localized labels, separated by a
		// space.
		tv_project_team.setText(getResources().getString(R.string.project_team) + " " + detailEntity.getTeam_count());
		tv_project_pisc.setText(getResources().getString(R.string.project_pics) + " " + detailEntity.getPic_count());
		bottomButtonChange();
		// The praise section shows only when the praise list is non-empty. The label count and the
		// box count come from praise_count, not from the list size.
		if(detailEntity.getPraise().size() != 0){
			praiseLayout.setVisibility(View.VISIBLE);
			tv_project_praise.setText(getResources().getString(R.string.project_praise) + " " + detailEntity.getPraise_count());
			
			tv_project_praises.setText("" + detailEntity.getPraise_count());
			setImageView();
		}else {
			praiseLayout.setVisibility(View.GONE);
		}
		
		// The comment section shows only when the returned comment list is non-empty. Otherwise
		// both the section and the "more" link are hidden.
		if(detailEntity.getComment().size() != 0){
			commentLayout.setVisibility(View.VISIBLE);
			tv_project_comment.setText(getResources().getString(R.string.project_comment) + "(" + detailEntity.getComment_count() + ")");
			// If comment_count is empty, the "more" link keeps its previous visibility.
			if(StringUtils.isNotEmpty(detailEntity.getComment_count())){
				// Comments over 6 show the "more" link. For example, "7" shows it and "6" hides
				// it.
				if(StringTool.StringToInt(detailEntity.getComment_count()) > 6){
					tv_project_comment_more.setVisibility(View.VISIBLE);
				}else {
					tv_project_comment_more.setVisibility(View.GONE);
				}
			}
				
			// Clearing and refilling the same list, then notifying, keeps the adapter bound to the
			// same instance.
			commentEntities.clear();
			commentEntities.addAll(detailEntity.getComment());
			commentAdapter.notifyDataSetChanged();
		}else{
			commentLayout.setVisibility(View.GONE);
			tv_project_comment_more.setVisibility(View.GONE);
		}
		//滚动回顶部附近
		mScrollView.post(new Runnable() {
			
			@Override
			public void run() {
				// post waits until the new content has been laid out, then scrolls to y = 10.
				mScrollView.scrollTo(0, 10); 
			}
		});
	}
	
	/**
	 * Picks the normal or highlighted icon for the praise and follow buttons and copies the three
	 * counts onto the bottom bar. Praise state is the string "1", while follow state is a boolean.
	 */
	private void bottomButtonChange(){
		Drawable d;
		if("1".equals(detailEntity.getIs_praised())){
			d = getResources().getDrawable(R.drawable.icon_project_praise_hover);
		}else {
			d = getResources().getDrawable(R.drawable.icon_project_praise);
		}
		// setCompoundDrawables draws nothing unless bounds are set first, so the intrinsic size is
		// used.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		tv_praise_click.setCompoundDrawables(d, null, null, null);
		tv_praise_click.setText(detailEntity.getPraise_count());
		
		Drawable d2;
		if(detailEntity.isIs_focused()){
			d2 = getResources().getDrawable(R.drawable.icon_project_collect_hover);
		}else {
			d2 = getResources().getDrawable(R.drawable.icon_project_collect);
		}
		d2.setBounds(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());
		tv_attention_click.setCompoundDrawables(d2, null, null, null);
		tv_attention_click.setText(detailEntity.getFocus_count());
		
		tv_comment_click.setText(detailEntity.getComment_count());
	}
	
	/**
	 * Shows as many slots as there are praisers, up to five. Slots 0 to 3 get an avatar and a
	 * profile listener; slot 4 gets the "more" image and keeps the praisers-list listener. For
	 * example, 7 praisers show four avatars and the "more" image, and 2 praisers show slots 0 and
	 * 1 with slots 2 to 4 hidden.
	 */
	private void setImageView(){
		imageVisible(detailEntity.getPraise().size());
		for(int i = 0; i < detailEntity.getPraise().size(); i++){
			ProjectDetailEntity.PraiseEntity parEntity = detailEntity.getPraise().get(i);
			// Only five slots exist, so praisers past index 4 are skipped.
			if(i < 5){
				if(i == 4){
					images[i].setImageResource(R.drawable.icon_project_default_more);
				}else{
					if(StringUtils.isNotEmpty(parEntity.getLogo())){
						ImageLoader.getInstance().displayImage("http://img.project-hub.example/" + parEntity.getLogo() + "!w50", images[i]);
					}else {
						images[i].setImageResource(R.drawable.icon_project_default_avator);
					}
					// Each avatar slot gets its own listener that holds that praiser's id.
					images[i].setOnClickListener(new FocusClickListener(parEntity.getId()));
				}
			}
		}
	}
	
	/**
	 * Opens the contact details screen for the user id captured when the listener was created.
	 */
	class FocusClickListener implements View.OnClickListener{
		private String id;
		
		public FocusClickListener(String id) {
			super();
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProjectDetailActivity.this, ContactsDetailsActivity.class);
			intent.putExtra("userId", id);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Slots below count become visible and the rest become invisible. Any count of five or more
	 * shows all of them.
	 */
	private void imageVisible(int count){
		for(int j = 0; j < images.length; j++){
			if(j < count){
				images[j].setVisibility(View.VISIBLE);
			}else {
				images[j].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@OnClick({R.id.back_top_activity, R.id.iv_rigth_top_activity, 
			  R.id.tv_attention_click, R.id.tv_comment_click,
			  R.id.tv_praise_click, R.id.tv_project_edit,
			  R.id.tv_project_team, R.id.tv_project_pics, 
			  R.id.tv_project_financing, R.id.tv_project_detail, 
			  R.id.tv_project_attention, R.id.tv_project_need,
			  R.id.tv_project_comment_more, R.id.tv_project_praises,
			  R.id.tv_attention_click})
	public void onViewClick(View view){
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.tv_project_comment_more:
			Intent intent3 = new Intent(this, ProjectDetailCommentActivity.class);
			intent3.putExtra("pid", findEntity.getP_id());
			startActivity(intent3);
			break;
		// The praise-count box and the bottom praise button both trigger the same request.
		case R.id.tv_project_praises:
		case R.id.tv_praise_click: 
			praiseProject();
			break;
		case R.id.iv_rigth_top_activity:
			// Shares the project name and id, with the first picture URL as the image once
			// pictures have loaded, or null before that.
			OneKeyShareUtil.showShare(this, 
					"创投圈",
					findEntity.getProject_name(), 
					"project", 
					findEntity.getP_id(), 
					picsStrings != null && picsStrings.length > 0 ? picsStrings[0] : null);
			break;
		case R.id.tv_comment_click: //用的pid
			// Set before the popup opens so send issues a new project comment rather than a reply.
			inputType = PROJECT_INPUT_REALSE;
			showInputWindow();
			break;
		case R.id.tv_attention_click:
			//收藏项目
			attentionProject();	
			break;
		case R.id.tv_project_edit://编辑
			Intent intent2 = new Intent(this, MyProjectDetailActivity.class);
			intent2.putExtra("obj", findEntity);
			// onActivityResult reloads the details and pictures when the edit screen returns.
			startActivityForResult(intent2, PROJECT_INPUT_REPLY);
			break;
		case R.id.tv_project_team://项目团队
			Intent intent = new Intent(this, ProjectDetailTeamActivity.class);
			intent.putExtra("pid", findEntity.getP_id());
			startActivity(intent);
			break;
		case R.id.tv_project_pics://项目图片
			Intent picsIntent = new Intent(this, ImagePagerActivity.class);
			// Passes the whole URL array and starts the viewer at index 0.
			picsIntent.putExtra("pics", picsStrings);//全部传过去，传到另一个页面进行遍历出来
			picsIntent.putExtra("index", 0);
			startActivity(picsIntent);
			break;
		case R.id.tv_project_financing://融资需求
			Intent financingIntent = new Intent(this, ProjectDetailFinancingNeedsActivity.class);
			financingIntent.putExtra("pid", findEntity.getP_id());
			startActivity(financingIntent);
			break;
		case R.id.tv_project_detail://项目详情
			showDetailPopupWindow();
			break;
		case R.id.tv_project_attention://项目关注
			Intent attentionIntent = new Intent(this, ProjectDetailAttentionActivity.class);
			attentionIntent.putExtra("pid", findEntity.getP_id());
			startActivity(attentionIntent);
			break;
		case R.id.tv_project_need:
			Intent needIntent = new Intent(this, ProjectDetailNeedActivity.class);
			// Passes the whole loaded detail entity instead of just the project id.
			needIntent.putExtra("obj", detailEntity);
			startActivity(needIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示项目详情内容
	 */
	private void showDetailPopupWindow() {
		// Builds the popup in code: a scrolling view around one text view with the project
		// content, white text on black at 0.8 alpha.
		ScrollView scrollView = new ScrollView(this);
		scrollView.setScrollBarStyle(1);
		TextView textView = new TextView(this);
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.black));
		
		textView.setText(detailEntity.getP_content());
		textView.setAlpha(0.8f);
		
		textView.setPadding(20, 20, 20, 20);
		
		scrollView.addView(textView);
		
		// The popup is full width and as tall as its content. It gets a transparent background and
		// is outside-touchable and focusable, so a touch outside it or the back key can close it.
		popupWindow = new PopupWindow(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ColorDrawable drawable = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		// Opens the popup just below the title bar.
		popupWindow.showAsDropDown(top_bar);
		popupWindow.update();
	}

	private void attentionProject(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("pid", findEntity.getP_id());
		// Sends the follow request on every tap. The reply triggers a detail reload, which redraws
		// the follow icon and count.
		UtilHttp.sendPost("https://api.project-hub.example/project/focus_project", params, PROJECT_ATTENTION, this);
	}
	
	/**
	 * Inflates a new popup each call and replaces the popupWindow field, which send later
	 * dismisses.
	 */
	private void showInputWindow(){
		Lg.i(" getCurrentFocus() " + getCurrentFocus());
		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_input, null);
		edt = (EditText) view.findViewById(R.id.input_comment);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		//宽度和高度, 获得焦点
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// ADJUST_RESIZE lets the popup move up above the soft keyboard.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Lg.i(" getCurrentFocus() " + getCurrentFocus());
		// Anchors the popup to the bottom of the window, using the view that currently has focus.
		popupWindow.showAtLocation(getCurrentFocus(), Gravity.BOTTOM, 0, 0);
		// 显示输入
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it opens with the popup.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 发送评论
	 */
	protected void send() {
		// Trimmed first, so input with only spaces counts as empty; the toast shows and the popup
		// stays open.
		String content = edt.getText().toString().trim();
		if(StringUtils.isEmpty(content)){
			ToastUtils.makeText("请输入内容");
		}else{
			if(inputType == PROJECT_INPUT_REALSE){//项目评论
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", LoginSharePreferences.getToken());
				params.addBodyParameter("pid", findEntity.getP_id());
				params.addBodyParameter("content", content);
				UtilHttp.sendPost("https://api.project-hub.example/project/comment", params, PROJECT_COMMENT, this);
			}else if(inputType == PROJECT_INPUT_REPLY){//回复评论给项目成员
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", LoginSharePreferences.getToken());
				// Reply fields come from the comment chosen in onReplyProjectComment: its project
				// id, its author as to_id and its ac_id as rec_id.
				params.addBodyParameter("id", entity.getProject_id());
				params.addBodyParameter("to_id", entity.getUser_id());
				params.addBodyParameter("rec_id", entity.getAc_id());
				params.addBodyParameter("content", content);
				Lg.i("to_id: " + entity.getTo_id() + "  rec_id: " + entity.getRec_id());
				UtilHttp.sendPost("https://api.project-hub.example/project/reccomment", params, PROJECT_COMMENT, this);
			}
			// Closes the popup once the request is sent; the result arrives later in onSuccess.
			popupWindow.dismiss();
		}
	}

	/** 点赞项目 */
	private void praiseProject(){
		// Does nothing until the details have loaded, because the praise state is not yet known.
		if(detailEntity == null) return;
		// If the project is already praised, a toast shows and no request is sent.
		if("1".equals(detailEntity.getIs_praised())){
			ToastUtils.makeText("已点赞");
		}else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("pid", findEntity.getP_id());
			UtilHttp.sendPost("https://api.project-hub.example/project/praise_project", params, PROJECT_PRAISE, this);
		}
	}
	//项目图片地址
	private String[] picsStrings;
	/**
	 * Gson target for each entry of the pictures response. Only pic is read, to build picsStrings.
	 */
	class ProjectPics{
		private String id;
		private String peoject_id;
		private String pic;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPeoject_id() {
			return peoject_id;
		}
		public void setPeoject_id(String peoject_id) {
			this.peoject_id = peoject_id;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		
	}
	/** 回复评论 */
	@Override
	public void onReplyProjectComment(ProjectDetailEntity.CommentEntity entity) {
		// Stores the comment being answered and switches to reply mode before opening the shared
		// input popup.
		this.entity = entity;
		inputType = PROJECT_INPUT_REPLY;
		showInputWindow();
	}
	
	/** 返回后刷新 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the details and pictures when any started activity returns.
		refreshData();
		getPicsData();
	}
}
