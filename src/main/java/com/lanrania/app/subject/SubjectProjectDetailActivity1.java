/*
 * Shows one project's detail page. init sets up three list adapters and the five follower slots,
 * then posts a detail request. Each request passes a flag that comes back in the asynchronous
 * onSuccess, which parses the detail into detailEntity and lets updateUI fill every section.
 * Praise, focus, comment and reply each post with their own flag, and on success onSuccess patches
 * detailEntity in place and redraws only the affected section without fetching again. Before the
 * comment popup is shown, comment_type, position, cid and real_name must be set, because send()
 * and the success branches read them, along with edt.
 */
package com.lanrania.app.subject;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ws.library.widget.circle.CircleImageView;
import com.ws.library.widget.listview.ScrollListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.SubProjectCommentEntity;
import com.lanrania.app.entity.SubProjectDetailEntity;
import com.lanrania.app.entity.SubProjectFoucsEntity;
import com.lanrania.app.entity.SubProjectMarkEntity;
import com.lanrania.app.entity.SubProjectMemberEntity;
import com.lanrania.app.entity.SubProjectRecCommentEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.photo.ImagePagerActivity;
import com.lanrania.app.subject.adapter.SubProjectCommentAdapter;
import com.lanrania.app.subject.adapter.SubProjectMarkAdapter;
import com.lanrania.app.subject.adapter.SubProjectMemberAdapter;
import com.lanrania.app.subject.listener.OnRecSubProjectCommentListener;
import com.lanrania.app.ui.CustomScrollView;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.FloatUtils;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 项目详情
 */
@ContentView(R.layout.activity_subject_project_detail_1)
public class SubjectProjectDetailActivity1 extends OwnApplyActivity implements OnRecSubProjectCommentListener{
	
	/**
	 * Request flag for the detail fetch. It and the flags 101, 102, 1005 and 1006 must stay
	 * distinct, since onSuccess tells responses apart only by this number.
	 */
	private static final int DATA = 100;
	/**
	 * Project id from the launching intent's "id" extra. It is used by requestData and the share
	 * link, while the action requests use detailEntity.id.
	 */
	private String id;
	
	/**
	 * Null until the DATA request succeeds. Rendering and action methods all dereference it, which
	 * is why onViewClick returns early while it is null.
	 */
	private SubProjectDetailEntity detailEntity;
	
	private SubProjectMemberAdapter memberAdapter;
	/**
	 * The adapter keeps this same list instance, so initTeamMember refills it with clear/addAll
	 * instead of replacing it. The mark and comment lists follow the same rule.
	 */
	private List<SubProjectMemberEntity> memberEntities;
	private SubProjectMarkAdapter markAdapter;
	private List<SubProjectMarkEntity> markEntities;
	
	private SubProjectCommentAdapter commentAdapter;
	private List<SubProjectCommentEntity> commentEntities;
	
	@ViewInject(R.id.p_logo)
	private CircleImageView p_logo;
	
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	
	@ViewInject(R.id.tv_intro)
	private TextView tv_intro;
	
	@ViewInject(R.id.progress_f)
	private ProgressBar progressBar;
	
	@ViewInject(R.id.tv_completion_rate)
	private TextView tv_completion_rate;
	
	@ViewInject(R.id.tv_raised_amount)
	private TextView tv_raised_amount;
	
	@ViewInject(R.id.tv_target_amount)
	private TextView tv_target_amount;
	
	@ViewInject(R.id.tv_sell_shares)
	private TextView tv_sell_shares;
	
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	
	@ViewInject(R.id.tv_project_praises)
	private TextView tv_praise_pcount;
	
	/**
	 * Five follower avatar slots. The last slot holds a "more" icon once there are five or more
	 * followers, and onViewClick routes taps on it to the follower list.
	 */
	private int[] imageViewIds = {
			R.id.iv_project_image_1,
			R.id.iv_project_image_2,
			R.id.iv_project_image_3,
			R.id.iv_project_image_4,
			R.id.iv_project_image_5
	};
	
	/**
	 * Derived from the id array, so it is 5 here. Adding an id grows praiseViews and every slot
	 * loop with it.
	 */
	private int praiseLenght = imageViewIds.length;
	
	/**
	 * Filled by findViewById in initView and null before that, so initFocus must not run earlier.
	 */
	private ImageView[] praiseViews = new ImageView[praiseLenght];
	
	@ViewInject(R.id.llt_team)
	private LinearLayout teamLayout;
	
	@ViewInject(R.id.listView_team)
	private ScrollListView teamListView;
	
	@ViewInject(R.id.llt_mark)
	private LinearLayout markLayout;
	
	@ViewInject(R.id.listView_mark)
	private ScrollListView markListView;
	
	@ViewInject(R.id.tv_desc)
	private TextView tv_desc;
	
	@ViewInject(R.id.iv_pics)
	private ImageView iv_pics;
	
	@ViewInject(R.id.llt_pic)
	private LinearLayout picLayout;
	
	@ViewInject(R.id.tv_pics_num)
	private TextView tv_pics_num;
	
	@ViewInject(R.id.llt_comment)
	private LinearLayout commentLayout;
	
	@ViewInject(R.id.listView_comment)
	private ScrollListView commentListView;
	
	@ViewInject(R.id.llt_praise)
	private LinearLayout praiseLayout;
	
	@ViewInject(R.id.tv_bottom_praise)
	private TextView tv_bottom_praise;
	
	@ViewInject(R.id.tv_bottom_comment)
	private TextView tv_bottom_comment;
	
	@ViewInject(R.id.tv_comment_more)
	private TextView tv_more;
	
	@ViewInject(R.id.iv_rigth_top_activity)
	private ImageView iv_rigth;
	
	@ViewInject(R.id.tv_comment_count)
	private TextView tv_comment_count;
	
	@ViewInject(R.id.progress)
	private View pd;
	
	@ViewInject(R.id.scrollView)
	private CustomScrollView mScrollView;
	
	@ViewInject(R.id.tv_praise_count)
	private TextView tv_praise_count;
	
	@ViewInject(R.id.tv_bottom_focus)
	private TextView tv_bottom_focus;
	
	/**
	 * Created anew by each showInputWindow call. onSuccess reads edt's text again after the server
	 * answers, so the sent text must still be in the field at that point.
	 */
	private PopupWindow popupWindow;
	private Button btn_send;
	private EditText edt;
	
	private static final int FOCUS = 102;
	
	private static final int PRAISE = 101;
	
	/**
	 * Side length in pixels of each square follower slot and of the follower count label.
	 */
	private int mParamWidth;
	
	/**
	 * These two flags also serve as the values of comment_type, so one constant both selects the
	 * request in send() and names its response.
	 */
	private static final int RELEASE_COMMENT = 1005;
	private static final int REPLY_COMMENT = 1006;
	
	@Override
	public void init() {
		AppManager.addActivity(this);
		MainActivity.isReadProject = true;
		// The intent's "name" is shown only briefly: initView replaces it with fixed text, and
		// updateUI later sets project_name.
		id = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("name");
		
		tv_title.setText(name);
		
		memberEntities = new ArrayList<SubProjectMemberEntity>();
		memberAdapter = new SubProjectMemberAdapter(this, memberEntities);
		teamListView.setAdapter(memberAdapter);
		
		markEntities = new ArrayList<SubProjectMarkEntity>();
		markAdapter = new SubProjectMarkAdapter(this, markEntities);
		markListView.setAdapter(markAdapter);
		
		commentEntities = new ArrayList<SubProjectCommentEntity>();
		commentAdapter = new SubProjectCommentAdapter(this, commentEntities);
		// Reply taps inside the comment list come back through onRecSubComment with the comment's
		// position, cid and author name.
		commentAdapter.setOnRecSubProjectCommentListener(this);
		commentListView.setAdapter(commentAdapter);
		
		// Runs last because initView sends the request, and the adapters must already exist when
		// updateUI fills their lists.
		initView();
	}

	private void initView() {
		tv_title.setText("项目详情");
		iv_rigth.setVisibility(View.VISIBLE);
		iv_rigth.setImageResource(R.drawable.icon_project_share);
		
		//设置priaseView的大小
		
		mParamWidth = CommonTools.dpToPx(ZibenApp.sWidthDp)/8;
		
		for(int i=0;i<praiseLenght;i++) {
			praiseViews[i] = (ImageView)findViewById(imageViewIds[i]);
			// The existing params are edited in place and cast to LinearLayout.LayoutParams, so
			// each slot's parent must be a LinearLayout or a ClassCastException follows.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) praiseViews[i].getLayoutParams();
			params.height = mParamWidth;
			params.width = mParamWidth;
			params.leftMargin = 5;
			params.rightMargin = 5;
			
			// INVISIBLE keeps the slot's space until initFocus switches the unused slots to GONE.
			praiseViews[i].setVisibility(View.INVISIBLE);
		}
		
		// The count label gets the same square size and margins as the avatars so it lines up with
		// them. Its params are replaced wholesale.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mParamWidth, mParamWidth);
		params.leftMargin = 5;
		params.rightMargin = 5;
		
		tv_praise_pcount.setLayoutParams(params);
		
		requestData();
	}

	private void requestData() {
		// The progress overlay stays visible until scroll() hides it after rendering, or the
		// failure branch for DATA hides it.
		pd.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", this.id);
		
		// The response comes back asynchronously through onSuccess with flag DATA.
		UtilHttp.sendPost("https://api.venturehub.example/item/info", params, DATA,this);
	}

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		// An empty response leaves the screen unchanged.
		if(StringUtils.isNotEmpty(json)) {
			// Only a code of 1 from GsonUtils.getCode counts as success. Any other code falls to
			// the per-flag failure handling below.
			if(GsonUtils.getCode(json) == 1) {
				JSONObject object = GsonUtils.getJSONObject(json);
				switch (flag) {
				case DATA:
					JSONObject object2 = object.optJSONObject("data");
					// Gson maps the "data" object onto the entity, and updateUI then draws every
					// section from it.
					detailEntity = GsonUtils.getInstance().fromJson(object2.toString(), SubProjectDetailEntity.class);
					updateUI();
					break;
				case PRAISE:
					int count = 0;
					// Counts are stored as strings. An empty count counts as 0, and then 1 is
					// added, so "12" becomes "13". Text that is not a number throws
					// NumberFormatException.
					if(StringUtils.isNotEmpty(detailEntity.praise_count)) {
						count = Integer.parseInt(detailEntity.praise_count);
					}
					count ++;
					detailEntity.setPraise_count(String.valueOf(count));
					tv_bottom_praise.setText(detailEntity.praise_count);
					break;
				case FOCUS:
					int focus_count = 0;
					if(StringUtils.isNotEmpty(detailEntity.focus_count)) {
						focus_count = Integer.parseInt(detailEntity.focus_count);
					}
					focus_count ++;
					detailEntity.setFocus_count(String.valueOf(focus_count));
					// Marks the project as followed and puts the current user's id and logo at the
					// front of the follower list, so initFocus shows the user first with the
					// pressed icon.
					detailEntity.setIs_focus(true);
					
					SubProjectFoucsEntity foucsEntity = new SubProjectFoucsEntity();
					foucsEntity.id = LoginSharePreferences.getId();
					foucsEntity.logo = LoginSharePreferences.getLogo();
					
					detailEntity.focus.add(0, foucsEntity);
					
					initFocus();
					break;
				case RELEASE_COMMENT:
					int comment_count = 0;
					if(StringUtils.isNotEmpty(detailEntity.comment_count)) {
						comment_count = Integer.parseInt(detailEntity.comment_count);
					}
					comment_count ++;
					detailEntity.setComment_count(String.valueOf(comment_count));
					SubProjectCommentEntity entity = new SubProjectCommentEntity();
					// The new comment's cid is the response's "data" string, and its content is
					// read back from edt, which still holds the text that was sent.
					entity.cid = object.optString("data");
					entity.rec = new ArrayList<SubProjectRecCommentEntity>();
					entity.real_name = LoginSharePreferences.getRealName();
					entity.logo = LoginSharePreferences.getLogo();
					entity.company = LoginSharePreferences.getCompany();
					entity.title = LoginSharePreferences.getTitle();
					entity.is_auth = LoginSharePreferences.getIsAuth();
					entity.user_id = LoginSharePreferences.getId();
					entity.id = LoginSharePreferences.getId();
					entity.content = edt.getText().toString().trim();
					// Inserted at index 0 so the new comment heads the list without refetching.
					detailEntity.comments.add(0, entity);
					// Resetting to RELEASE_COMMENT makes the next bottom-bar tap post a new
					// comment rather than a reply.
					comment_type = RELEASE_COMMENT;
					edt.setHint("发表评论");
					edt.setText("");
					popupWindow.dismiss();
					initComment();
					break;
				case REPLY_COMMENT:
					SubProjectRecCommentEntity entity2 = new SubProjectRecCommentEntity();
					entity2.company = LoginSharePreferences.getCompany();
					entity2.content = edt.getText().toString().trim();
					entity2.id = LoginSharePreferences.getId();
					entity2.is_auth = LoginSharePreferences.getIsAuth();
					entity2.logo = LoginSharePreferences.getLogo();
					entity2.real_name = LoginSharePreferences.getRealName();
					entity2.title = LoginSharePreferences.getTitle();
					entity2.user_id = LoginSharePreferences.getId();
					// position is the index stored by onRecSubComment, so it must still match
					// detailEntity.comments. The reply goes to the front of that comment's rec
					// list, and comment_count is left unchanged.
					detailEntity.comments.get(position).rec.add(0, entity2);
					comment_type = RELEASE_COMMENT;
					edt.setHint("发表评论");
					edt.setText("");
					popupWindow.dismiss();
					initComment();
					break;
				default:
					break;
				}
			}else {
				// On a failure code, DATA hides the progress overlay and FOCUS shows the server
				// message as a toast. PRAISE and the comment flags change nothing, so the popup
				// stays open.
				switch (flag) {
				case DATA:
					pd.setVisibility(View.GONE);
					break;
				case FOCUS:
					Toast.makeText(this, GsonUtils.getMsg(json), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}

	private void updateUI() {
		// The "!w100" suffix asks the image host for a small rendition of the logo.
		if(StringUtils.isNotEmpty(detailEntity.logo)) {
			ImageLoader.getInstance().displayImage("http://img.venturehub.example/"+detailEntity.logo+"!w100",p_logo,ZibenApp.projectOptions);
		}else {
			ImageLoader.getInstance().displayImage("http://img.venturehub.example/",p_logo);
		}
		tv_title.setText(detailEntity.project_name);
		tv_intro.setText(detailEntity.intro);
		tv_raised_amount.setText(detailEntity.ready_amount+"W");
		// Completion percent is ready_amount × 100 / amount_financed, so 30 raised of a 120 target
		// gives 25.0. An empty or zero target leaves it at 0, which avoids dividing by zero.
		float amount = 0;
		if(StringUtils.isNotEmpty(detailEntity.amount_financed)) {
			amount = Float.parseFloat(detailEntity.amount_financed) ;
		}
		float f = 0;
		if(amount !=0) {
			f = (Float.parseFloat(StringUtils.isNotEmpty(detailEntity.ready_amount)?detailEntity.ready_amount:"0")*100)/amount;
		}
		// The progress bar takes the truncated int, while the label shows the float formatted by
		// FloatUtils.float2.
		progressBar.setProgress((int)f);
		tv_completion_rate.setText(FloatUtils.float2(f)+"%");
		// Appends the literal "0,000" to the raw string, so "120" becomes "1200,000". An empty
		// target shows "0".
		tv_target_amount.setText(StringUtils.isNotEmpty(detailEntity.amount_financed)?(detailEntity.amount_financed)+"0,000":"0");
		tv_sell_shares.setText((StringUtils.isNotEmpty(detailEntity.shares)?detailEntity.shares:"0")+"%");
		tv_status.setText(detailEntity.product_status);
		
		tv_bottom_praise.setText(detailEntity.praise_count);
		
		tv_desc.setText(detailEntity.description);
		
		// Sections are drawn first and scroll() last, since scroll() also hides the progress
		// overlay.
		initTeamMember();
		initMark();
		initFocus();
		initComment();
		initPics();
		scroll();
		
	}
	
	/**
	 * Options for the picture cover thumbnail: rounded corners of radius 16, the failure drawable
	 * also used as the loading placeholder, and caching in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.ic_load_failed)
	.showImageOnLoading(R.drawable.ic_load_failed)
	.displayer(new RoundedBitmapDisplayer(16))
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();

	/**
	 * Only the first picture appears as the cover, with the total count beside it. A null or empty
	 * list hides the whole section.
	 */
	private void initPics() {
		if(detailEntity.pics==null || detailEntity.pics.size() == 0) {
			picLayout.setVisibility(View.GONE);
			tv_pics_num.setText("0");
		}else {
			ImageLoader.getInstance().displayImage("http://img.venturehub.example/"+detailEntity.pics.get(0).pic+"!w100", iv_pics,options);
			picLayout.setVisibility(View.VISIBLE);
			tv_pics_num.setText(""+detailEntity.pics.size());
		}
	}

	private void initComment() {
		
		// Formats the comment count into the string resource's placeholder, while the bottom bar
		// shows the bare count.
		tv_comment_count.setText(String.format(getResources().getString(R.string.subject_project_detail_13), detailEntity.comment_count));
		tv_bottom_comment.setText(detailEntity.comment_count);
		
		commentEntities.clear();
		// The full list goes to the adapter even when it holds more than six comments.
		commentEntities.addAll(detailEntity.comments);
		commentAdapter.notifyDataSetChanged();
		
		// More than six comments shows the "more" link: 7 shows it, 6 hides it.
		if(detailEntity.comments.size()>6) {
			tv_more.setVisibility(View.VISIBLE);
		}else {
			tv_more.setVisibility(View.GONE);
		}
	}

	private void initFocus() {
		
		tv_praise_pcount.setText(detailEntity.focus_count);
		
		tv_bottom_focus.setText(detailEntity.focus_count);
		
		tv_praise_count.setText(String.format(getResources().getString(R.string.subject_project_detail_14), detailEntity.focus_count));
		
		// The follower count label always uses the pressed icon, whereas the bottom focus button
		// below switches between pressed and normal according to is_focus.
		Drawable d = getResources().getDrawable(R.drawable.icon_sub_project_collect_press);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		tv_praise_pcount.setCompoundDrawables(null, d, null, null);
		
		Lg.i("-------------"+detailEntity.is_focus);
		
		Drawable drawable;
		
		if(detailEntity.is_focus) {
			drawable = getResources().getDrawable(R.drawable.icon_sub_project_collect_pressed);
		}else {
			drawable = getResources().getDrawable(R.drawable.icon_sub_project_collect_normal);
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		tv_bottom_focus.setCompoundDrawables(drawable, null, null, null);
		
		// All slots are reset to GONE before refilling, so slots left over from a longer earlier
		// render disappear.
		for(int i=0;i<praiseLenght;i++) {
			praiseViews[i].setVisibility(View.GONE);
		}
		// The first four followers get avatars that open their profile. With five or more, the
		// fifth slot shows the "more" icon and anyone after that is skipped. So 3 followers fill
		// slots 0 to 2, and 7 fill four avatars plus "more".
		int array = detailEntity.focus.size();
		if(array != 0) {
			for(int k=0;k<array;k++) {
				if(k<praiseLenght) {
					if(k == praiseLenght-1) {
						praiseViews[k].setVisibility(View.VISIBLE);
						praiseViews[k].setImageResource(R.drawable.icon_project_default_more);
					}else {
						praiseViews[k].setVisibility(View.VISIBLE);
						// The fifth slot never gets this listener, so taps on it go to
						// onViewClick's iv_project_image_5 case.
						praiseViews[k].setOnClickListener(new FocusClickListener(detailEntity.focus.get(k).id));
						ImageLoader.getInstance().displayImage("http://avatar.venturehub.example/"+detailEntity.focus.get(k).logo, praiseViews[k], ZibenApp.getInstance().avatarOptions);
					}
				}
			}
		}
	}
	
	/**
	 * Holds the follower id captured at render time and opens ContactsDetailsActivity with it as
	 * the "userId" extra.
	 */
	class FocusClickListener implements View.OnClickListener {
		
		private String id;
		
		public FocusClickListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SubjectProjectDetailActivity1.this, ContactsDetailsActivity.class);
			intent.putExtra("userId", id);
			startActivity(intent);
		}
		
	}

	private void initMark() {
		// An empty list hides both the section header and its list. Otherwise the shared list is
		// refilled and the adapter notified.
		if(detailEntity.dateline.size() == 0) {
			markLayout.setVisibility(View.GONE);
			markListView.setVisibility(View.GONE);
		}else {
			markEntities.clear();
			markEntities.addAll(detailEntity.dateline);
			markAdapter.notifyDataSetChanged();
		}
		
	}

	private void initTeamMember() {
		// Same handling as initMark: an empty team list hides the header and list, and anything
		// else refills the adapter's list.
		if(detailEntity.team.size() == 0) {
			teamLayout.setVisibility(View.GONE);
			teamListView.setVisibility(View.GONE);
		}else {
			memberEntities.clear();
			memberEntities.addAll(detailEntity.team);
			memberAdapter.notifyDataSetChanged();
		}
		
	}
	
	private void scroll() {
		// The scroll to the top is posted 100 ms later so it runs after the refilled lists have
		// had time to lay out. The overlay is hidden right away.
		mScrollView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		}, 100);
		pd.setVisibility(View.GONE);
	}
	
	/**
	 * A view reaches the switch only if its id is listed here and matches one of the R.id cases
	 * below.
	 */
	@OnClick({R.id.back_top_activity,
		R.id.tv_comment_more,
		R.id.iv_project_image_5,
		R.id.tv_more,
		R.id.tv_learn_more,
		R.id.tv_bottom_praise,
		R.id.tv_bottom_comment,
		R.id.tv_bottom_focus,
		R.id.iv_pics,
		R.id.fl_right,
		R.id.p_logo
		})
	public void onViewClick(View v) {
		// Every action except back needs detailEntity, so taps before the detail loads do nothing.
		if (detailEntity == null && v.getId() != R.id.back_top_activity) {
			return;
		}
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		// tv_comment_more opens the full comment list. tv_more and tv_learn_more both open the
		// same "more" detail screen.
		case R.id.tv_comment_more:
			Intent intent = new Intent(this, SubjectProjectCommentActivity.class);
			intent.putExtra("id", detailEntity.id);
			startActivity(intent);
			//更多评论
			break;
		case R.id.iv_project_image_5:
			Intent intent2 = new Intent(this, SubjectProjectFocusActivity.class);
			intent2.putExtra("id", detailEntity.id);
			startActivity(intent2);
			break;
		case R.id.tv_more:
			Intent intent3 = new Intent(this, SubjectProjectDetailMoreActivity.class);
			intent3.putExtra("id", detailEntity.id);
			startActivity(intent3);
			break;
		case R.id.tv_learn_more:
			Intent intentLearnMore = new Intent(this, SubjectProjectDetailMoreActivity.class);
			intentLearnMore.putExtra("id", detailEntity.id);
			startActivity(intentLearnMore);
			break;
		case R.id.tv_bottom_praise:
			praise();
			break;
		case R.id.tv_bottom_comment:
			// Setting comment_type before showing the popup gives the hint "发表评论" and makes send()
			// post a new comment.
			comment_type = RELEASE_COMMENT;
			showInputWindow();
			break;
		case R.id.tv_bottom_focus:
			focus();
			break;
		case R.id.iv_pics:
			scanBigImage();
			break;
		case R.id.fl_right://分享
			share();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds full URLs with no size suffix and passes them, the start index 0 and the "!w100"
	 * suffix to the pager.
	 */
	private void scanBigImage() {
		if(detailEntity.pics!=null&& detailEntity.pics.size()!=0) {
			int count = detailEntity.pics.size();
			String[] pics = new String[count];
			for(int i=0;i<count;i++) {
				pics[i] = "http://img.venturehub.example/"+detailEntity.pics.get(i).pic;
				Lg.i("-------------1----------"+pics[i]);
			}
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("pics", pics);
			intent.putExtra("index", 0);
			intent.putExtra("size", "!w100");
			startActivity(intent);
		}
	}
	
	/**
	 * 分享
	 */
	void share() {
        // The SDK is initialised again on every share. The link uses the intent id, and the text
        // falls back to fixed wording when intro is empty.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize(); 

        String contentUrl = "http://m.venturehub.example/p/info?id="+this.id;
        String image_url = "http://img.venturehub.example/"+detailEntity.logo+"!w100";
        String content;
        if(StringUtils.isEmpty(detailEntity.intro)) {
        	content = "项目广场";
        }else {
        	content = detailEntity.intro;
        }
        Lg.i("contentUrl : "+contentUrl);
        // title标题
        oks.setTitle(detailEntity.project_name);
        // titleUrl跳转链接
        oks.setTitleUrl(contentUrl);
        // text是分享文本
        oks.setText(content);
        //分享网络图片
        oks.setImageUrl(image_url);
        // url链接
        oks.setUrl(contentUrl);
        // site是分享此内容的网站名称
        oks.setSite("创投圈动态");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(contentUrl);

        // 启动分享GUI
        oks.show(this);
	}

	
	/**
	 * Each call inflates a new view, so edt and btn_send are replaced. The hint shows "回复：" plus
	 * real_name only when comment_type is not RELEASE_COMMENT.
	 */
	private void showInputWindow() {
		Lg.i(" getCurrentFocus() "+getCurrentFocus());
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_layout_input, null);
		edt = (EditText) contentView.findViewById(R.id.input_comment);
		btn_send = (Button) contentView.findViewById(R.id.btn_send);
		edt.setHint(comment_type == RELEASE_COMMENT ? "发表评论" : "回复："+real_name);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
		Lg.i(" getCurrentFocus() "+getCurrentFocus());
		// The decor view only supplies the window to attach to; Gravity.BOTTOM pins the
		// input to the bottom edge.
		popupWindow.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
		
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's state, which opens it when it is hidden as the
		// popup appears.
		im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Any value other than RELEASE_COMMENT, including the initial 0, takes the reply branch. Both
	 * callers of showInputWindow set comment_type first.
	 */
	protected void send() {
		//发送评论
		if(comment_type == RELEASE_COMMENT) {//发表评论
			releaseComment();
		}else {//回复评论
			replyComment();
		}
	}
	
	/**
	 * Index into detailEntity.comments of the comment being replied to. It is set by
	 * onRecSubComment and read when REPLY_COMMENT succeeds.
	 */
	private int position;
	private String real_name;
	
	private String cid;
	
	private int comment_type = 0;//RELEASE_COMMENT发表评论，REPLY_COMMENT回复评论
	
	/**
	 * Text that is empty after trimming only shows a toast, and the popup stays open. Otherwise it
	 * posts cid, user_id and content, and onSuccess inserts the reply locally.
	 */
	private void replyComment() {
		String content = edt.getText().toString().trim();
		if(StringUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("user_id", LoginSharePreferences.getId());
			params.addBodyParameter("cid", cid);
			params.addBodyParameter("content", content);
			
			UtilHttp.sendPost("https://api.venturehub.example/item/rec", params, REPLY_COMMENT, this);
		}
	}
	
	/**
	 * Same empty check as replyComment, but it posts the project's detailEntity.id instead of a
	 * cid.
	 */
	private void releaseComment() {
		String content = edt.getText().toString().trim();
		if(StringUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("id", detailEntity.id);
			params.addBodyParameter("content", content);
			
			UtilHttp.sendPost("https://api.venturehub.example/item/comment", params, RELEASE_COMMENT, this);
		}
	}

	/**
	 * Called by the comment adapter. It stores the reply target before showInputWindow builds the
	 * hint from real_name.
	 */
	@Override
	public void onRecSubComment(int position,String cid,String real_name) {
		comment_type = REPLY_COMMENT;
		this.real_name = real_name;
		this.position = position;
		this.cid = cid;
		showInputWindow();
	}
	
	
	
	/**
	 * No local check of is_focus. The server decides, and on success onSuccess always adds one to
	 * the count and prepends the user.
	 */
	private void focus() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", detailEntity.id);
		
		UtilHttp.sendPost("https://api.venturehub.example/item/focus", params, FOCUS, this);
	}
	
	/**
	 * On success the count shown in the bottom bar rises by one. No local praise state is kept, so
	 * repeat taps send repeat requests.
	 */
	private void praise() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", detailEntity.id);
		
		UtilHttp.sendPost("https://api.venturehub.example/item/praise", params, PRAISE, this);
	}
	
	
}
