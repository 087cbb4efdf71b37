/*
 * Shows one project's detail screen. init reads the project id from the launching intent, binds
 * three list adapters to their backing lists, sizes the follower avatar slots and posts a detail
 * request. Every network reply comes back through onSuccess, which tells requests apart by their
 * integer flag. The DATA reply fills detailEntity, and updateUI then copies it into the header
 * fields, picture pager, team, milestone, follower and comment sections. Praise, follow, comment
 * and reply replies change detailEntity in place and redraw only their section, so those actions
 * need detailEntity loaded first; onViewClick checks for that.
 */
package com.lanrania.app.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.lanrania.app.subject.listener.ImgLoadListener;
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
 * The layout comes from the ContentView annotation, and the ViewInject fields must already be
 * bound when init runs, because init calls methods on them directly.
 */
@ContentView(R.layout.activity_subject_project_detail)
public class SubjectProjectDetailActivity extends OwnApplyActivity implements OnRecSubProjectCommentListener {
	@ViewInject(R.id.scrollView)
	private CustomScrollView mScrollView;

	/**
	 * Loading indicator shown while the detail request is pending. It is hidden in scroll() after
	 * a successful load, or in the DATA branch of a failed reply.
	 */
	@ViewInject(R.id.progress)
	private View pd;

	@ViewInject(R.id.iv_logo)
	private ImageView logo;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_intro)
	private TextView tv_intro;
	@ViewInject(R.id.iv_rigth_top_activity)
	private ImageView iv_rigth;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_f_raised)
	private TextView tv_raised;
	@ViewInject(R.id.tv_f_raised_rate)
	private TextView tv_raised_rate;
	@ViewInject(R.id.progress_f)
	private ProgressBar progressBar;

	@ViewInject(R.id.tv_target_amount)
	private TextView tv_target_amount;
	@ViewInject(R.id.tv_round)
	private TextView tv_round;
	@ViewInject(R.id.tv_sell_share)
	private TextView tv_sell_share;
	@ViewInject(R.id.tv_industry)
	private TextView tv_industry;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;

	@ViewInject(R.id.tv_browse)
	private TextView tv_browse;
	@ViewInject(R.id.tv_praise)
	private TextView tv_praise;

	@ViewInject(R.id.tv_bottom_praise)
	private TextView tv_bottom_praise;
	@ViewInject(R.id.tv_bottom_comment)
	private TextView tv_bottom_comment;
	@ViewInject(R.id.tv_bottom_focus)
	private TextView tv_bottom_focus;

	@ViewInject(R.id.tv_collect)
	private TextView tv_collect;
	@ViewInject(R.id.tv_comment_count)
	private TextView tv_comment_count;
	@ViewInject(R.id.tv_praise_count)
	private TextView tv_praise_count;
	/**
	 * Despite its name, this view shows focus_count. initView sizes it as a square slot placed
	 * after the avatar row.
	 */
	@ViewInject(R.id.tv_project_praises)
	private TextView tv_praise_pcount;

	@ViewInject(R.id.tv_desc)
	private TextView tv_desc;

	@ViewInject(R.id.listView_mark)
	private ScrollListView markListView;
	/**
	 * markEntities is the adapter's own backing list. initMark refills this same list object
	 * rather than replacing it, so the adapter keeps seeing the current data.
	 */
	private SubProjectMarkAdapter markAdapter;
	private List<SubProjectMarkEntity> markEntities;

	@ViewInject(R.id.listView_team)
	private ScrollListView teamListView;
	private SubProjectMemberAdapter memberAdapter;
	private List<SubProjectMemberEntity> memberEntities;

	@ViewInject(R.id.listView_comment)
	private ScrollListView commentListView;
	private SubProjectCommentAdapter commentAdapter;
	private List<SubProjectCommentEntity> commentEntities;

	@ViewInject(R.id.tv_mark_label)
	private TextView tv_label_mark;
	@ViewInject(R.id.tv_team_label)
	private TextView tv_label_team;
	@ViewInject(R.id.tv_pic_label)
	private TextView tv_label_pic;

	@ViewInject(R.id.viewpager_pic_container)
	private FrameLayout viewpager_containr;
	@ViewInject(R.id.tv_comment_more)
	private TextView tv_more;

	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	/**
	 * One ImageView per project picture. ViewPagerAdapter indexes into this list by page position.
	 */
	private List<ImageView> pageContainer;
	@ViewInject(R.id.point_container)
	private LinearLayout pointLayout;
	/**
	 * Indicator dots, one per picture, in the same order as pageContainer.
	 */
	private ImageView[] points;

	/**
	 * Stays null until a DATA reply succeeds. Every action handler and partial redraw reads from
	 * it.
	 */
	private SubProjectDetailEntity detailEntity;
	/**
	 * Edge length in pixels of each square follower slot, one eighth of the screen width.
	 */
	private int mParamWidth;
	/**
	 * Project id from the intent, used for the detail request and the share link. Later requests
	 * send detailEntity.id instead.
	 */
	private String id;

	/**
	 * Request flags. They are passed to UtilHttp.sendPost and handed back to onSuccess to identify
	 * which call replied.
	 */
	private static final int DATA = 100;
	private static final int PRAISE = 101;
	private static final int FOCUS = 102;
	private static final int RELEASE_COMMENT = 1005;
	private static final int REPLY_COMMENT = 1006;

	/**
	 * Five follower slots. When there are five or more followers, the last slot shows a "more"
	 * icon, and its click opens the follower list through onViewClick.
	 */
	private int[] imageViewIds = { R.id.iv_project_image_1, R.id.iv_project_image_2, R.id.iv_project_image_3,
			R.id.iv_project_image_4, R.id.iv_project_image_5 };

	/**
	 * Five slots, from the id array above. praiseViews is filled in initView.
	 */
	private int praiseLenght = imageViewIds.length;
	private ImageView[] praiseViews = new ImageView[praiseLenght];
	/**
	 * Chooses whether send posts a new comment (RELEASE_COMMENT) or a reply (REPLY_COMMENT). It
	 * starts at 0, but both paths that open the popup set it first.
	 */
	private int comment_type = 0;
	private PopupWindow popupWindow;
	private EditText edt;
	private Button btn_send;
	/**
	 * cid, real_name and position are set by onRecSubComment. position indexes
	 * detailEntity.comments, so a successful reply can be attached locally.
	 */
	private String cid;
	private String real_name;
	private int position;

	@Override
	public void init() {
		AppManager.addActivity(this);
		MainActivity.isReadProject = true;
		id = getIntent().getStringExtra("id");
		memberEntities = new ArrayList<SubProjectMemberEntity>();
		memberAdapter = new SubProjectMemberAdapter(this, memberEntities);
		teamListView.setAdapter(memberAdapter);
		markEntities = new ArrayList<SubProjectMarkEntity>();
		markAdapter = new SubProjectMarkAdapter(this, markEntities);
		markListView.setAdapter(markAdapter);
		commentEntities = new ArrayList<SubProjectCommentEntity>();
		commentAdapter = new SubProjectCommentAdapter(this, commentEntities);
		commentAdapter.setOnRecSubProjectCommentListener(this);
		commentListView.setAdapter(commentAdapter);
		pageContainer = new ArrayList<ImageView>();
		initView();
	}

	private void initView() {
		tv_title.setText("项目详情");
		iv_rigth.setVisibility(View.VISIBLE);
		iv_rigth.setImageResource(R.drawable.icon_project_share);
		// Example: if dpToPx returns 1080, each slot is 135 px square.
		mParamWidth = CommonTools.dpToPx(ZibenApp.sWidthDp) / 8;
		for (int i = 0; i < praiseLenght; i++) {
			praiseViews[i] = (ImageView) findViewById(imageViewIds[i]);
			LayoutParams params = (LayoutParams) praiseViews[i].getLayoutParams();
			params.height = mParamWidth;
			params.width = mParamWidth;
			params.leftMargin = 5;
			params.rightMargin = 5;
			// Slots start INVISIBLE, keeping their space until initFocus decides which ones to
			// show.
			praiseViews[i].setVisibility(View.INVISIBLE);
		}
		// The follower count view gets the same square size and margins, so it lines up with the
		// avatars.
		LayoutParams params = new LayoutParams(mParamWidth, mParamWidth);
		params.leftMargin = 5;
		params.rightMargin = 5;
		tv_praise_pcount.setLayoutParams(params);
		requestData();
	}

	private void requestData() {
		// The reply arrives in onSuccess with flag DATA.
		pd.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", id);
		UtilHttp.sendPost("https://api.venture-hub.example/item/info", params, DATA, this);
	}

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		if (StringUtils.isNotEmpty(json)) {
			if (GsonUtils.getCode(json) == 1) {
				JSONObject object = GsonUtils.getJSONObject(json);
				switch (flag) {
				case DATA:
					// The "data" object is parsed into the entity, and updateUI then draws every
					// section from it.
					JSONObject object2 = object.optJSONObject("data");
					detailEntity = GsonUtils.getInstance().fromJson(object2.toString(), SubProjectDetailEntity.class);
					updateUI();
					break;
				case PRAISE:
					// Counts are stored as strings, and an empty one counts as zero. For example,
					// "12" becomes "13", and "" becomes "1".
					int count = 0;
					if (StringUtils.isNotEmpty(detailEntity.praise_count)) {
						count = Integer.parseInt(detailEntity.praise_count);
					}
					count++;
					detailEntity.setPraise_count(String.valueOf(count));
					tv_praise.setText(detailEntity.praise_count);
					tv_bottom_praise.setText(detailEntity.praise_count);
					break;
				case FOCUS:
					int count2 = 0;
					if (StringUtils.isNotEmpty(detailEntity.focus_count)) {
						count2 = Integer.parseInt(detailEntity.focus_count);
					}
					count2++;
					detailEntity.setFocus_count(String.valueOf(count2));
					// An entry with the current user's id and logo goes to the front of focus, so
					// initFocus shows the user first without reloading.
					SubProjectFoucsEntity foucsEntity = new SubProjectFoucsEntity();
					foucsEntity.id = LoginSharePreferences.getId();
					foucsEntity.logo = LoginSharePreferences.getLogo();
					detailEntity.focus.add(0, foucsEntity);
					initFocus();
					break;
				case RELEASE_COMMENT:
					int count3 = 0;
					if (StringUtils.isNotEmpty(detailEntity.comment_count)) {
						count3 = Integer.parseInt(detailEntity.comment_count);
					}
					count3++;
					detailEntity.setComment_count(String.valueOf(count3));
					SubProjectCommentEntity entity = new SubProjectCommentEntity();
					// The server returns the new comment's cid in "data". It is stored so a reply
					// to this new comment has an id to send.
					entity.cid = object.optString("data");
					entity.rec=new ArrayList<SubProjectRecCommentEntity>();
					entity.real_name=LoginSharePreferences.getRealName();
					entity.logo=LoginSharePreferences.getLogo();
					entity.company=LoginSharePreferences.getCompany();
					entity.title=LoginSharePreferences.getTitle();
					entity.is_auth=LoginSharePreferences.getIsAuth();
					entity.user_id=LoginSharePreferences.getId();
					entity.id=LoginSharePreferences.getId();
					// The sent text is still in edt at this point, so it is read before
					// setText("") clears it below.
					entity.content=edt.getText().toString().trim();
					detailEntity.comments.add(0, entity);
					// Returns to new-comment mode, so the next popup opens with the plain comment
					// hint.
					comment_type=RELEASE_COMMENT;
					edt.setHint("发表评论");
					edt.setText("");
					popupWindow.dismiss();
					initComment();
					break;
				case REPLY_COMMENT :
					// Replies leave comment_count unchanged. Only the replied-to comment's rec
					// list grows.
					SubProjectRecCommentEntity entity2 = new SubProjectRecCommentEntity();
					entity2.company=LoginSharePreferences.getCompany();
					entity2.content=edt.getText().toString().trim();
					entity2.id=LoginSharePreferences.getId();
					entity2.is_auth=LoginSharePreferences.getIsAuth();
					entity2.logo=LoginSharePreferences.getLogo();
					entity2.real_name=LoginSharePreferences.getRealName();
					entity2.title=LoginSharePreferences.getTitle();
					entity2.user_id=LoginSharePreferences.getId();
					// position is the index saved by onRecSubComment for the comment being
					// answered.
					detailEntity.comments.get(position).rec.add(0, entity2);
					comment_type=RELEASE_COMMENT;
					edt.setHint("发表评论");
					edt.setText("");
					popupWindow.dismiss();
					initComment();
					break;
				default:
					break;
				}
			} else {
				// Failure branch for replies whose code is not 1.
				switch (flag) {
				case DATA:
					pd.setVisibility(View.GONE);
					break;
				case FOCUS:
					Toast.makeText(this, GsonUtils.getMsg(json), Toast.LENGTH_SHORT).show();
				default:
					break;
				}
			}
		}
	}

	/**
	 * Runs once per successful DATA reply and fills every field and section from detailEntity.
	 */
	private void updateUI() {
		// 项目logo
		if (StringUtils.isNotEmpty(detailEntity.logo)) {
			ImageLoader.getInstance().displayImage("http://cdn-venture.example/" + detailEntity.logo + "!w100",
					logo, ZibenApp.projectOptions);
		} else {
			ImageLoader.getInstance().displayImage("http://cdn-venture.example/", logo);
		}
		// 项目名称
		tv_name.setText(detailEntity.project_name);
		// 简介
		tv_intro.setText(detailEntity.intro);
		// 已筹
		tv_raised.setText(detailEntity.ready_amount + "W");
		// 融资比例
		float percent = 0;
		// Example: amount_financed "500" and ready_amount "125" give 12500 / 500 = 25. A zero or
		// empty total leaves percent at 0 and skips the division.
		float total = 0;
		if (StringUtils.isNotEmpty(detailEntity.amount_financed)) {
			total = Float.parseFloat(detailEntity.amount_financed);
		}
		if (total != 0) {
			float ready = 0;
			if (StringUtils.isNotEmpty(detailEntity.ready_amount)) {
				ready = Float.parseFloat(detailEntity.ready_amount);
			} else {
				ready = Float.parseFloat("0");
			}
			percent = (ready * 100) / total;
		}
		// The cast truncates, so 33.33 shows as progress 33.
		progressBar.setProgress((int) percent);
		tv_raised_rate.setText(FloatUtils.float2(percent) + "%");
		// 目标融资
		tv_target_amount.setText(String.format(getResources().getString(R.string.subject_project_detail_3),
				StringUtils.isNotEmpty(detailEntity.amount_financed) ? detailEntity.amount_financed + "0,000" : "0"));
		// 融资轮次
		tv_round.setText(String.format(getResources().getString(R.string.subject_project_detail_4),
				StringUtils.isNotEmpty(detailEntity.round) ? detailEntity.round : "0"));
		// 出让股权
		tv_sell_share.setText(String.format(getResources().getString(R.string.subject_project_detail_5),
				(StringUtils.isNotEmpty(detailEntity.shares) ? detailEntity.shares : "0") + "%"));
		// 行业领域
		tv_industry.setText(String.format(getResources().getString(R.string.subject_project_detail_6),
				detailEntity.industry));
		// 产品状态
		tv_status.setText(String.format(getResources().getString(R.string.subject_project_detail_7),
				detailEntity.product_status));
		// PV
		tv_browse.setText(detailEntity.pv);
		// 点赞数
		tv_praise.setText(detailEntity.praise_count);
		tv_bottom_praise.setText(detailEntity.praise_count);
		// 项目简介
		tv_desc.setText(detailEntity.description);
		// Sections are rebuilt in order. scroll() runs last so it resets the scroll position and
		// hides the spinner after the lists have changed.
		initViewPager();
		initTeamMember();
		initMark();
		initFocus();
		initComment();
		scroll();
	}

	/**
	 * Called at first load and after each comment or reply succeeds; it rebuilds the adapter's
	 * list from detailEntity.comments. The "more" link appears only above six comments: seven show
	 * it, six do not.
	 */
	private void initComment() {
		tv_comment_count.setText(String.format(getResources().getString(R.string.subject_project_detail_13),
				detailEntity.comment_count));
		tv_bottom_comment.setText(detailEntity.comment_count);
		commentEntities.clear();
		commentEntities.addAll(detailEntity.comments);
		commentAdapter.notifyDataSetChanged();
		if (detailEntity.comments.size() > 6) {
			tv_more.setVisibility(View.VISIBLE);
		} else {
			tv_more.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides all five slots, then shows one per follower up to five. Example: 3 followers fill
	 * slots 0 to 2 with avatars and leave 3 and 4 gone. With 8 followers, slots 0 to 3 show
	 * avatars and slot 4 shows the "more" icon.
	 */
	private void initFocus() {
		tv_praise_pcount.setText(detailEntity.focus_count);
		tv_bottom_focus.setText(detailEntity.focus_count);
		tv_collect.setText(detailEntity.focus_count);
		tv_praise_count.setText(
				String.format(getResources().getString(R.string.subject_project_detail_14), detailEntity.focus_count));
		Drawable d = getResources().getDrawable(R.drawable.icon_sub_project_collect_press);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		tv_praise_pcount.setCompoundDrawables(null, d, null, null);
		for (int i = 0; i < praiseLenght; i++) {
			praiseViews[i].setVisibility(View.GONE);
		}
		// With no followers, every slot stays GONE.
		int array = detailEntity.focus.size();
		if (array == 0) {
			return;
		}
		for (int k = 0; k < array; k++) {
			if (k < praiseLenght) {
				if (k == (praiseLenght - 1)) {
					praiseViews[k].setVisibility(View.VISIBLE);
					praiseViews[k].setImageResource(R.drawable.icon_project_default_more);
				} else {
					praiseViews[k].setVisibility(View.VISIBLE);
					praiseViews[k].setOnClickListener(new FocusClickListener(detailEntity.focus.get(k).id));
					ImageLoader.getInstance().displayImage("http://cdn-avatars.example/" + detailEntity.focus.get(k).logo,
							praiseViews[k], ZibenApp.getInstance().avatarOptions);
				}
			}
		}
	}

	/**
	 * An empty dateline hides both the label and the list. Otherwise the backing list is refilled.
	 */
	private void initMark() {
		if (detailEntity.dateline.size() == 0) {
			tv_label_mark.setVisibility(View.GONE);
			markListView.setVisibility(View.GONE);
		} else {
			markEntities.clear();
			markEntities.addAll(detailEntity.dateline);
			markAdapter.notifyDataSetChanged();
		}
	}

	private void initTeamMember() {
		if (detailEntity.team.size() == 0) {
			tv_label_team.setVisibility(View.GONE);
			teamListView.setVisibility(View.GONE);
		} else {
			memberEntities.clear();
			memberEntities.addAll(detailEntity.team);
			memberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds pages and dots from scratch on each call. Each page shows a width-limited image
	 * variant, while ImgLoadListener is given the full-size address.
	 */
	private void initViewPager() {
		pageContainer.clear();
		pointLayout.removeAllViews();
		int count = detailEntity.pics.size();
		if (count == 0) {
			tv_label_pic.setVisibility(View.GONE);
			viewpager_containr.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageView.setOnClickListener(new OnImageViewClickListener(i));
				ImageLoader.getInstance().displayImage(
						"http://cdn-venture.example/" + detailEntity.pics.get(i).pic + "!w300", imageView,
						new ImgLoadListener("http://cdn-venture.example/" + detailEntity.pics.get(i).pic));
				pageContainer.add(imageView);
			}

			points = new ImageView[count];
			// 定义点
			for (int i = 0; i < count; i++) {
				ImageView point = new ImageView(this);
				LayoutParams params = new LayoutParams(15, 15);
				params.leftMargin = 10;
				params.rightMargin = 10;
				point.setLayoutParams(params);
				point.setImageResource(R.drawable.point_viewpager_normal);
				pointLayout.addView(point);
				points[i] = point;
			}
			// The change listener is attached only after setCurrentItem(0), so the first dot is
			// highlighted here directly.
			points[0].setImageResource(R.drawable.point_viewpager_white);

			mViewPager.setAdapter(new ViewPagerAdapter());
			mViewPager.setCurrentItem(0);
			mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		}
	}

	/**
	 * The jump to the top is posted with a 100 ms delay instead of running at once, so it runs
	 * after the current pass of view updates. The spinner is hidden right away.
	 */
	private void scroll() {
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		}, 100);
		pd.setVisibility(View.GONE);
	}

	/**
	 * Every click except back is ignored until the detail has loaded, because all other branches
	 * read detailEntity.
	 */
	@OnClick({ R.id.back_top_activity, R.id.tv_bottom_praise, R.id.tv_bottom_comment, R.id.tv_bottom_focus,
			R.id.fl_right, R.id.tv_learn_more, R.id.iv_project_image_5, R.id.tv_comment_more })
	public void onViewClick(View view) {
		if (detailEntity == null && view.getId() != R.id.back_top_activity) {
			return;
		}
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.fl_right:
			share();
			break;
		case R.id.tv_learn_more:
			// 了解更多
			Intent intent = new Intent(this, SubjectProjectDetailMoreActivity.class);
			intent.putExtra("id", detailEntity.id);
			startActivity(intent);
			break;
		case R.id.iv_project_image_5:
			Intent intent2 = new Intent(this, SubjectProjectFocusActivity.class);
			intent2.putExtra("id", detailEntity.id);
			startActivity(intent2);
			break;
		case R.id.tv_bottom_praise:
			// 点赞
			praise();
			break;
		// New-comment mode is set before the popup opens, so both the hint and the send path
		// match.
		case R.id.tv_bottom_comment:
			comment_type = RELEASE_COMMENT;
			showInputWindow();
			break;
		case R.id.tv_bottom_focus:
			focus();
			break;
		case R.id.tv_comment_more:
			Intent intent1 = new Intent(this, SubjectProjectCommentActivity.class);
			intent1.putExtra("id", detailEntity.id);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * The share link uses this activity's id. When intro is empty, a fixed text is shared instead.
	 */
	void share() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		String contentUrl = "http://m.venture-hub.example/p/info?id=" + id;
		String image_url = "http://cdn-venture.example/" + detailEntity.logo + "!w100";
		String content = StringUtils.isEmpty(detailEntity.intro) ? "项目广场" : detailEntity.intro;
		Lg.i("contentUrl : " + contentUrl);
		oks.setTitle(detailEntity.project_name);
		oks.setTitleUrl(contentUrl);
		oks.setText(content);
		oks.setImageUrl(image_url);
		oks.setUrl(contentUrl);
		oks.setSite("创投圈动态");
		oks.setSiteUrl(contentUrl);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Creates a new popup and EditText on every call and replaces the edt and popupWindow fields,
	 * which onSuccess later reads and dismisses. The hint depends on comment_type. Setting a
	 * background drawable lets outside touches dismiss the popup. The soft keyboard is toggled
	 * once it is shown.
	 */
	private void showInputWindow() {
		Lg.i(" getCurrentFocus() " + getCurrentFocus());
		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_input, null);
		edt = (EditText) view.findViewById(R.id.input_comment);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		edt.setHint(comment_type == RELEASE_COMMENT ? "发表评论" : "回复：" + real_name);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 处理评论
				send();
			}
		});
		popupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Lg.i(" getCurrentFocus() " + getCurrentFocus());
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Sends through whichever path comment_type selects. Both paths refuse empty text.
	 */
	protected void send() {
		if (comment_type == RELEASE_COMMENT) {
			// 直接评论
			releaseComment();
		} else {
			// 评论回复
			replyComment();
		}
	}

	/**
	 * Trimmed empty input shows a toast and sends nothing. Otherwise it posts the reply with the
	 * target comment's cid.
	 */
	private void replyComment() {
		String content = edt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("user_id", LoginSharePreferences.getId());
			params.addBodyParameter("cid", cid);
			params.addBodyParameter("content", content);
			UtilHttp.sendPost("https://api.venture-hub.example/item/rec", params, REPLY_COMMENT, this);
		}
	}

	/**
	 * Same empty check as replyComment, but posts a top-level comment on detailEntity.id.
	 */
	private void releaseComment() {
		String content = edt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("id", detailEntity.id);
			params.addBodyParameter("content", content);
			UtilHttp.sendPost("https://api.venture-hub.example/item/comment", params, RELEASE_COMMENT, this);
		}
	}

	@Override
	public void onRecSubComment(int position,String cid,String real_name) {
		comment_type = REPLY_COMMENT;
		this.real_name = real_name;
		this.position=position;
		this.cid = cid;
		showInputWindow();
	}

	/**
	 * Each successful reply adds one follower locally through the FOCUS branch.
	 */
	private void focus() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", detailEntity.id);
		UtilHttp.sendPost("https://api.venture-hub.example/item/focus", params, FOCUS, this);
	}

	/**
	 * Each successful reply adds one to praise_count locally through the PRAISE branch.
	 */
	private void praise() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", detailEntity.id);
		UtilHttp.sendPost("https://api.venture-hub.example/item/praise", params, PRAISE, this);
	}

	/**
	 * Builds the full-size addresses of all pictures when created, then opens the image pager at
	 * the clicked index.
	 */
	class OnImageViewClickListener implements View.OnClickListener {
		private int position;
		private String[] pics;

		public OnImageViewClickListener(int i) {
			position = i;
			pics = new String[detailEntity.pics.size()];
			for (int j = 0; j < detailEntity.pics.size(); j++) {
				pics[j] = "http://cdn-venture.example/" + detailEntity.pics.get(j).pic;
			}
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SubjectProjectDetailActivity.this, ImagePagerActivity.class);
			intent.putExtra("pics", pics);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	}

	/**
	 * Opens the profile of the follower whose id was captured for this slot.
	 */
	class FocusClickListener implements View.OnClickListener {
		private String id;

		public FocusClickListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SubjectProjectDetailActivity.this, ContactsDetailsActivity.class);
			intent.putExtra("userId", id);
			startActivity(intent);
		}
	}

	// viewpager适配器
	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * The count is fixed when the adapter is created. initViewPager creates a new adapter
		 * after filling pageContainer, so the count matches the pages.
		 */
		private int count = pageContainer.size();

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, so identity is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageContainer.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View childView = pageContainer.get(position);
			// The same ImageView objects are reused across calls, so a view is added only when it
			// is not already attached.
			if (childView.getParent() == null) {
				((ViewPager) container).addView(childView);
			}
			return childView;
		}
	}

	class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The modulo keeps the index within points. With one dot per page, the position is
			// unchanged.
			position = position % points.length;
			int count = points.length;
			for (int i = 0; i < count; i++) {
				if (i == position) {
					points[i].setImageResource(R.drawable.point_viewpager_white);
				} else {
					points[i].setImageResource(R.drawable.point_viewpager_normal);
				}
			}
		}

	}
}
