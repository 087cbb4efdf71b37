/*
 * Shows one post loaded from the server by the "id" intent extra, with its author, pictures, lists
 * of who praised and shared it, and its comments, and lets the user praise or unpraise it, share
 * it, comment, reply to a comment and delete a comment. Every request goes through
 * UtilHttp.sendPost with this activity and one of the request flags, and onSuccess branches on
 * that flag. Each branch patches the cached VenturEntity in place and redraws only the affected
 * part rather than fetching the post again. The send button's action depends on input_type, while
 * reply and delete reuse ids stashed by the adapter callbacks before the request is sent. Any
 * successful change sets refresh, and onDestroy then broadcasts two refresh actions.
 */
package com.lanrania.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.listview.ScrollListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.adapter.VentureCommentAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.date.utils.DateUtil;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.app.entity.VentureCommentEntity;
import com.lanrania.app.entity.VentureSpreadsEntity;
import com.lanrania.app.listener.OnVentureCommentClick;
import com.lanrania.app.listener.VentureClickSpan;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.photo.ImagePagerActivity;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.OneKeyShareUtil;
import com.lanrania.app.utils.PhotoUtils;
import com.lanrania.app.utils.ToastUtils;
import com.lanrania.app.venturecc.DialogCopy;
import com.lanrania.app.venturecc.LongClickLinkMovementMethod;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 圈子动态详情
 *
 */
@ContentView(R.layout.activity_venture_details)
public class VentureTrendDetailsActivity extends OwnApplyActivity implements OnVentureCommentClick, OnClickListener{
	
	/**
	 * Request flags, each passed to UtilHttp.sendPost with its request and switched on in
	 * onSuccess; ADD_COMMENT and REPLY_COMMENT also serve as the two values of input_type.
	 */
	private static final int DATA = 1001;
	private static final int PRAISE = 1002;
	private static final int DEL_PRAISE = 1003;
	private static final int SHARE = 1004;
	private static final int ADD_COMMENT = 1005;
	private static final int DELETE_COMMENT = 1006;
	private static final int REPLY_COMMENT = 1007;
	
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_company_office)
	private TextView tv_company_office;
	@ViewInject(R.id.tv_address)		
	private TextView tv_address;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	
	@ViewInject(R.id.iv_praise)
	private ImageView iv_praise;
	@ViewInject(R.id.tv_peoples)		
	private TextView tv_peoples;
	@ViewInject(R.id.tv_praise)		
	private TextView tv_praise;
	@ViewInject(R.id.iv_share)		
	private ImageView iv_share;
	@ViewInject(R.id.tv_shares)		
	private TextView tv_shares;
	@ViewInject(R.id.tv_share)		
	private TextView tv_share;
	@ViewInject(R.id.tv_comment)		
	private TextView tv_comment;
	@ViewInject(R.id.iv_comment)		
	private ImageView iv_comment;
	/**
	 * One input box serves both new comments and replies; input_type decides which request
	 * btn_send makes from its text.
	 */
	@ViewInject(R.id.input_comment)
	private EditText edt_comment;
	@ViewInject(R.id.listView_venture)		
	private ScrollListView mListView;

	/**
	 * Block holding the praise names, share names and comment list; showLayout hides it only when
	 * all three lists on entity are empty.
	 */
	@ViewInject(R.id.rl_venturecc_comment)
	private RelativeLayout layout_comment;
	@ViewInject(R.id.rl_cate)
	private RelativeLayout layout_cate;
	
	/**
	 * Nine grid cells filled by index in showPic; for exactly four pictures only cells 0, 1, 3 and
	 * 4 are used.
	 */
	@ViewInject(R.id.image0)	
	private ImageView imageView0;
	@ViewInject(R.id.image1)
	private ImageView imageView1;
	@ViewInject(R.id.image2)
	private ImageView imageView2;
	@ViewInject(R.id.image3)
	private ImageView imageView3;
	@ViewInject(R.id.image4)
	private ImageView imageView4;
	@ViewInject(R.id.image5)
	private ImageView imageView5;
	@ViewInject(R.id.image6)
	private ImageView imageView6;
	@ViewInject(R.id.image7)
	private ImageView imageView7;
	@ViewInject(R.id.image8)
	private ImageView imageView8;
	/**
	 * Single large picture, used only when the post has exactly one picture.
	 */
	@ViewInject(R.id.iv_content)
	private ImageView iv_content;
	/**
	 * showPic turns these on in step with the picture count: _1 for two or three pictures, _2 as
	 * well for four, _3 as well for more than four.
	 */
	@ViewInject(R.id.llt_topic_image)
	private LinearLayout linearLayout_0;
	@ViewInject(R.id.llt_topic_1)
	private LinearLayout linearLayout_1;
	@ViewInject(R.id.llt_topic_2)
	private LinearLayout linearLayout_2;
	@ViewInject(R.id.llt_topic_3)
	private LinearLayout linearLayout_3;
	@ViewInject(R.id.tv_friend)
	private TextView tv_friend;
	//以下是专题部分样式
	@ViewInject(R.id.iv_content_cate)
	private ImageView iv_content_cate;
	@ViewInject(R.id.tv_date_cate)
	private TextView tv_date_cate;
	@ViewInject(R.id.tv_content_cate)
	private TextView tv_content_cate;
	@ViewInject(R.id.tv_kuosan)	
	private TextView tv_kuosan;

	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	
	/**
	 * Cached post, null until the DATA response arrives; the praise, share and comment handlers
	 * read and modify it in place.
	 */
	private VenturEntity entity;
	/**
	 * Gap in dp between grid cells, subtracted twice when mPxImageWidth is computed.
	 */
	int divide = 3;
	private int mPxImageWidth;// 图片的宽度
	/**
	 * Shared image options: a placeholder while loading and on failure, memory and disk caching,
	 * and RGB_565 decoding at 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	private DisplayImageOptions options =  new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_load_failed)
			.showImageOnFail(R.drawable.ic_load_failed)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	private String id;
	/**
	 * Decides what btn_send does: ADD_COMMENT posts a comment on the post, REPLY_COMMENT replies
	 * to commentEntity.
	 */
	private int input_type = 0;
	/**
	 * Set by every successful change so onDestroy knows to broadcast a refresh.
	 */
	private boolean refresh = false;
	/**
	 * Comment being replied to, stored by replyComment and read by addReplyCommentEntity.
	 */
	private VentureCommentEntity commentEntity;
	/**
	 * Local copies of a pending comment or reply, built before the request and completed with the
	 * server's cid and type in onSuccess.
	 */
	private VentureCommentEntity addCommentEntity;
	private VentureCommentEntity replyCommentEntity;
	private PopupWindow popupWindow;
	/**
	 * Ids of the comment last chosen for reply or delete; written by replyComment and
	 * deleteCommment, read by sendReplyComment and delete.
	 */
	private String ac_id = "";
	private String at_id = "";
	private String to_id = "";
	/**
	 * Position of that comment in entity.getComments(), used by the DELETE_COMMENT branch to
	 * remove it.
	 */
	private int childPos;
	private VentureCommentAdapter adapter;
	/**
	 * List handed to the adapter at construction; it is refilled in place with clear and addAll
	 * rather than replaced.
	 */
	private ArrayList<VentureCommentEntity> entities;
	
	@Override
	public void init() {
		AppManager.addActivity(this);
		id = getIntent().getStringExtra("id");
		input_type = ADD_COMMENT;
		tv_title.setText("动态详情");
		// Screen width minus 62 and 34 dp of margins and two gaps, split into three columns; with
		// sWidthDp 360 that is 360 - 62 - 34 - 6 = 258 dp, converted to pixels and divided by 3.
		mPxImageWidth  = CommonTools.dpToPx(ZibenApp.sWidthDp - 62 - 34 - divide * 2) / 3;
		
		/***长按监听和可复制***/
		tv_content.setMovementMethod(LongClickLinkMovementMethod.getInstance());
		tv_content.setOnLongClickListener(DialogCopy.getInstance());
		
		// The adapter starts on an empty list; showComment fills it once the post has loaded.
		entities = new ArrayList<VentureCommentEntity>();
		adapter = new VentureCommentAdapter(this, entities, entities.size(), 0);
		adapter.setVentureCommentClick(this);
		mListView.setAdapter(adapter);
		requestData();
	}
	
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		// Closes the dialog opened by requestData; the other requests open none, so this is
		// harmless for them.
		CustomProgressDialog.dismiss();
		// An empty response is dropped with no message; a code other than 1 shows the server's
		// message and changes nothing.
		if (StringUtils.isNotEmpty(json)) {
			if (GsonUtils.getCode(json) == 1) {
				JSONObject obj = GsonUtils.getJSONObject(json);
				switch (flag) {
				case DATA:
					JSONObject data = obj.optJSONObject("data");
					Lg.i(data.optString("pics"));
					// Replaces the cached post wholesale and redraws every section from it.
					entity = GsonUtils.getInstance().fromJson(data.toString(), VenturEntity.class);
					updateUI();
					break;
				case PRAISE:
					refresh = true;
					// The current user is prepended locally instead of reloading. praise_count is
					// a string, and an empty value counts as 0, so "7" becomes "8" and "" becomes
					// "1".
					entity.getPraises().add(0,new VentureSpreadsEntity(LoginSharePreferences .getRealName(), LoginSharePreferences.getId()));
					int praise_count = 0;
					if (StringUtils.isNotEmpty(entity.getPraise_count())) {
						praise_count = Integer.parseInt(entity.getPraise_count());
					}
					praise_count++;
					entity.setPraise_count(praise_count + "");
					entity.setPraisedone(1);
					Lg.e("-----------------1------------");
					showLinkPraises();
					break;
				case DEL_PRAISE:
					/***取消了赞***/
					refresh = true;
					// Drops the current user's entries from the praise list before the count is
					// lowered.
					for (int i = 0; i < entity.getPraises().size(); i++) {
						VentureSpreadsEntity spreadsEntity = entity.getPraises().get(i);
						if (LoginSharePreferences.getId().equals(spreadsEntity.getId())) {
							entity.getPraises().remove(spreadsEntity);
						}
					}
					// Same string arithmetic as praising: "8" becomes "7", and an empty count
					// becomes "-1".
					int d_count = 0;
					if (StringUtils.isNotEmpty(entity.getPraise_count())) {
						d_count = Integer.parseInt(entity.getPraise_count());
					}
					d_count--;
					entity.setPraise_count(String.valueOf(d_count));
					entity.setPraisedone(0);
					showLinkPraises();
					break;
				case SHARE:
					int count = 0;
					refresh = true;
					// Marks the post as shared so share() will not notify the server again, then
					// prepends the user and raises spread_count as a string.
					entity.getSpreads().add(0,new VentureSpreadsEntity(LoginSharePreferences.getRealName(), LoginSharePreferences.getId()));
					entity.setSpreaddone(1);	
					if (StringUtils.isNotEmpty(entity.getSpread_count())) {
						count = Integer.parseInt(entity.getSpread_count());
					}
					count ++;
					entity.setSpread_count(count + "");
					showLinkShares();
					break;
				case ADD_COMMENT:
					// Clears the input, fills the pending copy with the cid and type returned by
					// the server, appends it to the end of the post's comments and mirrors the
					// whole list into the adapter.
					edt_comment.setText(null);
					refresh = true;
					JSONObject jsonObject2 = obj.optJSONObject("data");
					addCommentEntity.setAc_id(jsonObject2.optString("cid"));
					addCommentEntity.setComment_type(jsonObject2.optString("type"));
					entity.getComments().add(addCommentEntity);
					entities.clear();
					entities.addAll(entity.getComments());
					adapter.setCount(entities.size());
					adapter.notifyDataSetChanged();
					showLayout();
					if (entities.size() > 0) {
						tv_comment.setText(entities.size() + "");
						layout_comment.setVisibility(View.VISIBLE);
						iv_comment.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}else {
						tv_comment.setText("评论");
						iv_comment.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
					break;
				case REPLY_COMMENT:
					edt_comment.setText(null);
					refresh = true;
					// Switches the send button back to plain comments, so a second send without
					// choosing a comment posts a new comment rather than another reply.
					input_type = ADD_COMMENT;
					JSONObject jsonObject3 = obj.optJSONObject("data");
					replyCommentEntity.setAc_id(jsonObject3.optString("cid"));
					replyCommentEntity.setComment_type(jsonObject3.optString("type"));
					entity.getComments().add(replyCommentEntity);
					entities.clear();
					entities.addAll(entity.getComments());
					adapter.setCount(entities.size());
					adapter.notifyDataSetChanged();
					showLayout();
					if (entities.size() > 0) {
						tv_comment.setText(entities.size() + "");
						layout_comment.setVisibility(View.VISIBLE);
						iv_comment.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}else {
						tv_comment.setText("评论");
						iv_comment.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
					 break;
				case DELETE_COMMENT:
					refresh = true;
					// Removes by the position stored in deleteCommment, which assumes the list has
					// not changed since the popup was opened.
					entity.getComments().remove(childPos);
					entities.clear();
					entities.addAll(entity.getComments());
					adapter.setCount(entities.size());
					adapter.notifyDataSetChanged();
					showLayout();
					if (entities.size() > 0) {
						tv_comment.setText(entities.size() + "");
						layout_comment.setVisibility(View.VISIBLE);
						iv_comment.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}else {
						tv_comment.setText("评论");
						iv_comment.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
					break;
				}
			}else {
				ToastUtils.makeText(GsonUtils.getMsg(json));
			}
		}
	}

	private void updateUI() {
		Lg.i("-----------------2--------------更新页面");
		// A logo opens the pager on tap; without one, a bitmap is drawn from the last character of
		// real_name and has no click handler.
		if (StringUtils.isNotEmpty(entity.getLogo())) {
			ImageLoader.getInstance().displayImage("http://img.service.example/" + entity.getLogo(), iv_head);
			iv_head.setOnClickListener(new OnViewClick(0));		
		}else {
			iv_head.setImageBitmap(PhotoUtils.createBitmap(this, entity.getReal_name().substring(entity.getReal_name().length() - 1, entity.getReal_name().length())));
		}
		
		// Badge drawn to the right of the name when is_auth is "1"; otherwise an empty drawable
		// takes that slot.
		Drawable drawable;
		if ("1".equals(entity.getIs_auth())) {
			drawable= getResources().getDrawable(R.drawable.icon_v);
		}else {
			drawable= new BitmapDrawable();
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 设置边界，这一步不能少
		tv_name.setCompoundDrawables(null, null, drawable, null); // 画在右边

		String real_name = entity.getReal_name();
		// The whole name becomes a VentureClickSpan carrying the author's user id;
		// LinkMovementMethod is what lets the span receive taps.
		SpannableString ss0 = new SpannableString(real_name);
		VentureClickSpan clickSpan0 = new VentureClickSpan(this, entity.getUser_id());
		ss0.setSpan(clickSpan0, 0, real_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_name.setText(ss0);
		tv_name.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Company and title are joined with no separator.
		tv_company_office.setText(entity.getCompany() + entity.getTitle());
		tv_address.setText(entity.getArea());
		// add_time must hold a numeric string, since it is parsed as a long before DateUtil
		// formats it.
		tv_date.setText(DateUtil.getTime(Long.parseLong(entity.getAdd_time())));
		// Each of these listeners dispatches on the clicked view's id in OnViewClick; the index
		// only matters for pictures.
		tv_praise.setOnClickListener(new OnViewClick(0));
		tv_share.setOnClickListener(new OnViewClick(0));
		tv_comment.setOnClickListener(new OnViewClick(0));
		
		tv_address.setText(entity.getArea());
		// msg_type "0" hides the tag, "1" shows 好友 (friend) and "2" shows 好友的好友 (friend of a
		// friend); any other non-empty value leaves the tag as it was.
		if (StringUtils.isNotEmpty(entity.getMsg_type())) {
			if ("0".equals(entity.getMsg_type())) {
				tv_friend.setVisibility(View.GONE);
			}else if ("1".equals(entity.getMsg_type())) {
				tv_friend.setVisibility(View.VISIBLE);
				tv_friend.setText("好友");
			}else if ("2".equals(entity.getMsg_type())) {
				tv_friend.setVisibility(View.VISIBLE);
				tv_friend.setText("好友的好友");
			}
		}else {
			tv_friend.setVisibility(View.GONE);
		}
		
		if(StringUtils.isNotEmpty(entity.getContent())){
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(entity.getContent());
		} else {
			tv_content.setVisibility(View.GONE);
		}
		
		// Each section sets its own visibility; showLayout runs inside the last three so the outer
		// block matches the lists.
		showPic();
		showLinkPraises();
		showLinkShares();
		showComment();
		// Posted so the scroll runs after the content set above has been laid out.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, 10);
			}
		});
	}
	
	private void showLayout() {
		// Hidden only when there are no praises, no shares and no comments.
		if(entity.getPraises().size() <= 0 && entity.getSpreads().size() <= 0 && entity.getComments().size() <= 0 ){
			layout_comment.setVisibility(View.GONE);
		} else {
			layout_comment.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter is refilled only when comments exist; with none, the list view is simply hidden.
	 */
	private void showComment() {
		if (entity.getComments().size() > 0) {
			tv_comment.setText(entity.getComments().size() + "");
		}else {
			tv_comment.setText("评论");
		}
		showLayout();
		
		if (entity.getComments().size() > 0) {
			layout_comment.setVisibility(View.VISIBLE);
			iv_comment.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			entities.clear();
			entities.addAll(entity.getComments());
			adapter.setCount(entities.size());
			adapter.notifyDataSetChanged();
		}else {
			iv_comment.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * The share label shows the size of the spreads list, whereas the praise label shows the
	 * praise_count field.
	 */
	private void showLinkShares() {
		if (entity.getSpreads().size() > 0) {
			tv_share.setText(entity.getSpreads().size() + "");
		}else {
			tv_share.setText("分享");
		}
		showLayout();
		
		//设置分享图标
		Drawable drawable;
		// Spreaddone 1 means the current user already shared, shown by the pressed icon.
		if (entity.getSpreaddone() == 1) {
			drawable = getResources().getDrawable(R.drawable.icon_venturecc_share_pressed);
		}else {
			drawable = getResources().getDrawable(R.drawable.icon_venturecc_share_normal);
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 设置边界
		tv_share.setCompoundDrawables(drawable, null, null, null); // 画在值文标的左边

		/***设置分享的人**/
		if (entity.getSpreads().size() != 0) {
			layout_comment.setVisibility(View.VISIBLE);
			iv_share.setVisibility(View.VISIBLE);
			tv_shares.setVisibility(View.VISIBLE);
			
			// Builds HTML links whose href is the user id. Names pass through htmlEncode so
			// characters such as < or & cannot break the markup.
			StringBuffer sp = new StringBuffer();
			int j = entity.getSpreads().size();
			for (int i = 0; i < j; i++) {
				VentureSpreadsEntity user = entity.getSpreads().get(i);
				sp.append("<a href='" + user.getId() + "'>" + TextUtils.htmlEncode(String.valueOf(user.getReal_name())) +"</a>");
				if (i != j - 1) {
					sp.append(", ");
				}
			}
			// Appends 等N人 ("N people in all"), N being the list size.
			sp.append("等" + entity.getSpreads().size() + "人");
			tv_shares.setText(Html.fromHtml(sp.toString()));
			tv_shares.setLinksClickable(true);
			tv_shares.setLinkTextColor(getResources().getColor(R.color.textcolor_v_1));
			tv_shares.setMovementMethod(LinkMovementMethod.getInstance());
			// Html.fromHtml turns each link into a URLSpan. For users 5 "A" and 9 "B" the text is
			// "A, B等2人", with spans over "A" (URL "5") and "B" (URL "9").
			CharSequence text = tv_shares.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp01 = (Spannable) (tv_shares.getText());
				URLSpan[] urls = sp01.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// Drops the URLSpans so a tap does not open the id as a link; each is replaced
				// below by a VentureClickSpan over the same range, carrying that id.
				style.clearSpans();
				for (URLSpan url : urls) {
					VentureClickSpan myURLSpan = new VentureClickSpan(this, url.getURL());
					style.setSpan(myURLSpan, sp01.getSpanStart(url), sp01.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tv_shares.setText(style);
			}
		}else {
			iv_share.setVisibility(View.GONE);
			tv_shares.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Label uses praise_count from the server, updated by hand in onSuccess, rather than the list
	 * size.
	 */
	private void showLinkPraises() {
		if (entity.getPraises().size() > 0) {
			tv_praise.setText(entity.getPraise_count() + "");
		}else {
			tv_praise.setText("赞");
		}
		showLayout();
		
		//设置赞图标
		Drawable drawable1;
		if (entity.getPraisedone() == 1) {
			drawable1 = getResources().getDrawable(R.drawable.icon_venturecc_praise_pressed);
		}else {
			drawable1 = getResources().getDrawable(R.drawable.icon_venturecc_praise_normal);
		}
		drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight()); // 设置边界
		tv_praise.setCompoundDrawables(drawable1, null, null, null); // 画在值文标的左边
		Lg.e("-----------------2------------图标");
		/***设置赞的人**/
		if (entity.getPraises().size() != 0) {
			layout_comment.setVisibility(View.VISIBLE);
			iv_praise.setVisibility(View.VISIBLE);
			tv_peoples.setVisibility(View.VISIBLE);
			
			StringBuffer sp = new StringBuffer();
			int j = entity.getPraises().size();
			for (int i = 0; i < j; i++) {
				VentureSpreadsEntity user = entity.getPraises().get(i);
				sp.append("<a href='" + user.getId() + "'>" + TextUtils.htmlEncode(String.valueOf(user.getReal_name())) +"</a>");
				if (i != j - 1) {
					sp.append(", ");
				}
			}
			sp.append("等" + entity.getPraises().size() + "人");
			
			tv_peoples.setText(Html.fromHtml(sp.toString()));
			tv_peoples.setLinksClickable(true);
			tv_peoples.setLinkTextColor(getResources().getColor(R.color.textcolor_v_1));
			tv_peoples.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = tv_peoples.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp01 = (Spannable) (tv_peoples.getText());
				URLSpan[] urls = sp01.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				for (URLSpan url : urls) {
					VentureClickSpan myURLSpan = new VentureClickSpan(this, url.getURL());
					style.setSpan(myURLSpan, sp01.getSpanStart(url), sp01.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tv_peoples.setText(style);
			}
		}else {
			iv_praise.setVisibility(View.GONE);
			tv_peoples.setVisibility(View.GONE);
		}
	}

	private void showPic() {
		// All nine cells in order, used for two, three and five to nine pictures.
		ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
		ArrayList<ImageView> imageViews1 = new ArrayList<ImageView>();
		imageViews.add(imageView0);
		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);
		imageViews.add(imageView4);
		imageViews.add(imageView5);
		imageViews.add(imageView6);
		imageViews.add(imageView7);
		imageViews.add(imageView8);
		
		// Cells 0, 1, 3 and 4, used only for exactly four pictures.
		imageViews1.add(imageView0);
		imageViews1.add(imageView1);
		imageViews1.add(imageView3);
		imageViews1.add(imageView4);
		/**参数设置**/
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPxImageWidth, mPxImageWidth);
		params.leftMargin = 5;
		params.rightMargin = 5;
		params.topMargin = 5;
		params.bottomMargin = 5;
		
		// With a null pics array, none of the picture views are changed.
		if(entity.getPics() != null){
			if(entity.getPics().length == 0) {
				linearLayout_0.setVisibility(View.GONE);
				linearLayout_1.setVisibility(View.GONE);
				linearLayout_2.setVisibility(View.GONE);
				linearLayout_3.setVisibility(View.GONE);
				iv_content.setVisibility(View.GONE);
			}
			// One picture goes in the large view with "!w300" appended to its path; tapping it
			// opens the pager at index 0.
			if(entity.getPics().length == 1) {
				linearLayout_0.setVisibility(View.GONE);
				iv_content.setOnClickListener(new OnViewClick(0));
				iv_content.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("http://img.service.example/" + entity.getPics()[0] + "!w300", iv_content, options);
			}
			// Four pictures fill cells 0, 1, 3 and 4; the tap index is the picture's position, not
			// the cell's.
			if(entity.getPics().length == 4) {
				linearLayout_0.setVisibility(View.VISIBLE);
				linearLayout_1.setVisibility(View.VISIBLE);
				linearLayout_2.setVisibility(View.VISIBLE);
				linearLayout_3.setVisibility(View.GONE);
				iv_content.setVisibility(View.GONE);
				for (int i = 0; i < entity.getPics().length; i++) {
					imageViews1.get(i).setLayoutParams(params);
					imageViews1.get(i).setOnClickListener(new OnViewClick(i));
					ImageLoader.getInstance().displayImage("http://img.service.example/" + entity.getPics()[i] , imageViews1.get(i), options);
				}
			}
			// Two or three pictures fill the first cells of imageViews in order.
			if(entity.getPics().length > 1 && entity.getPics().length < 4) {
				linearLayout_0.setVisibility(View.VISIBLE);
				linearLayout_1.setVisibility(View.VISIBLE);
				linearLayout_2.setVisibility(View.GONE);
				linearLayout_3.setVisibility(View.GONE);
				iv_content.setVisibility(View.GONE); 
				for (int i = 0; i < entity.getPics().length; i++) {
					imageViews.get(i).setLayoutParams(params);
					imageViews.get(i).setOnClickListener(new OnViewClick(i));
					ImageLoader.getInstance().displayImage("http://img.service.example/" + entity.getPics()[i], imageViews.get(i), options);
				}
			}
			// Five to nine pictures fill imageViews from cell 0.
			if(entity.getPics().length > 4) {
				linearLayout_0.setVisibility(View.VISIBLE);
				linearLayout_1.setVisibility(View.VISIBLE);
				linearLayout_2.setVisibility(View.VISIBLE);
				linearLayout_3.setVisibility(View.VISIBLE);
				iv_content.setVisibility(View.GONE);
				for (int i = 0; i < entity.getPics().length; i++) {
					imageViews.get(i).setLayoutParams(params);
					imageViews.get(i).setOnClickListener(new OnViewClick(i));
					ImageLoader.getInstance().displayImage("http://img.service.example/" + entity.getPics()[i], imageViews.get(i), options);
				}
			}
		}
	}
	
	private void requestData(){
		// The dialog opened here is closed in onSuccess.
		CustomProgressDialog.createProgressDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("aid", id);
		UtilHttp.sendPost("https://api.service.example/topic/info", params, DATA, this);
	}
	
	@OnClick({R.id.back_top_activity, R.id.btn_send})
	public void onViewClick(View v){
		switch (v.getId()) {
		case R.id.btn_send:
			if (input_type == ADD_COMMENT) {
				sendComment();
			}else if (input_type == REPLY_COMMENT) {
				sendReplyComment();
			}
			break;
		case R.id.back_top_activity:
			this.finish();
			break;
		}
	}

	/**
	 * The local reply is built before the request; at_id, ac_id and to_id come from the last
	 * replyComment call.
	 */
	private void sendReplyComment() {
		String etString =edt_comment.getText().toString().trim();
		if (StringUtils.isEmpty(etString)) {
			ToastUtils.makeText("请输入回复内容");
		}else {
			addReplyCommentEntity(etString);
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("id", at_id);
			params.addBodyParameter("rec_id", ac_id);
			params.addBodyParameter("to_id", to_id);
			params.addBodyParameter("content", etString);
			UtilHttp.sendPost("https://api.service.example/topic/add_topic_comment_rec", params, REPLY_COMMENT, this);
		}
	}

	/**
	 * Requires commentEntity from replyComment: the reply points at that comment through rec_id
	 * and names its author in id2, name2 and to_id; ac_id and type are filled in on success.
	 */
	private void addReplyCommentEntity(String etString) {
		replyCommentEntity = new VentureCommentEntity();
		replyCommentEntity.setAdd_time(String.valueOf(System.currentTimeMillis()));
		replyCommentEntity.setAt_id(commentEntity.getAt_id());
		replyCommentEntity.setComment_id(null);
		replyCommentEntity.setComment_type(null);
		replyCommentEntity.setContent(etString);
		replyCommentEntity.setId2(commentEntity.getUser_id());
		replyCommentEntity.setLogo(null);
		replyCommentEntity.setName2(commentEntity.getReal_name());
		replyCommentEntity.setPraise_count(null);
		replyCommentEntity.setReal_name(LoginSharePreferences.getRealName());
		replyCommentEntity.setRec_id(commentEntity.getAc_id());
		replyCommentEntity.setTo_id(commentEntity.getUser_id());
		replyCommentEntity.setUser_id(LoginSharePreferences.getId());
	}

	/**
	 * Posts a new comment on the post identified by id after building its local copy; empty or
	 * whitespace-only input only shows a toast.
	 */
	private void sendComment() {
		String etString =edt_comment.getText().toString().trim();
		if (StringUtils.isEmpty(etString)) {
			ToastUtils.makeText("请输入评论内容");
		}else {
			addCommentEntity();
			addCommentEntity.setContent(etString);
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("content", etString);
			params.addBodyParameter("id", id);
			UtilHttp.sendPost("https://api.service.example//topic/add_topic_comment", params, ADD_COMMENT, this);
		}
	}

	/**
	 * Local copy of a top-level comment: no reply target, the current user as author, and the
	 * current time as add_time.
	 */
	private void addCommentEntity() {
		addCommentEntity = new VentureCommentEntity();
		addCommentEntity.setAdd_time(String.valueOf(System.currentTimeMillis()));
		addCommentEntity.setAt_id(id);
		addCommentEntity.setComment_id(null);
		addCommentEntity.setComment_type(null);
		addCommentEntity.setId2(null);
		addCommentEntity.setLogo(null);
		addCommentEntity.setName2(null);
		addCommentEntity.setPraise_count(null);
		addCommentEntity.setReal_name(LoginSharePreferences.getRealName());
		addCommentEntity.setRec_id(null);
		addCommentEntity.setTo_id(null);
		addCommentEntity.setUser_id(LoginSharePreferences.getId());
	}
	
	/**
	 * Praises the post by its at_id; the praise list and count change only in onSuccess.
	 */
	public void praise(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("cid", entity.getAt_id());
		UtilHttp.sendPost("https://api.service.example/topic/praise_topic", params, PRAISE, this);
	}
	
	/**
	 * Removes the current user's praise by the post's at_id; the list and count change in
	 * onSuccess.
	 */
	public void del_praise(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("cid", entity.getAt_id());
		UtilHttp.sendPost("https://api.service.example/topic/del_praise_topic", params, DEL_PRAISE, this);
	}
	
	public void share(){
		// The server is notified only on the first share; the share sheet below opens every time,
		// before any reply arrives.
		if (entity.getSpreaddone() == 0) {
			// 发分享通知服务端
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("at_id", entity.getAt_id());
			UtilHttp.sendPost("https://api.service.example/topic/add_spread", params, SHARE, this);
		}

		// The first picture is attached only when piccount parses to more than 0.
		String url = null;
		LogUtils.d(entity.getPiccount());
		if (entity != null && StringUtils.isNotEmpty(entity.getPiccount())) {
			int pic_lenght = Integer.parseInt(entity.getPiccount());
			if (pic_lenght > 0) {
				url = "http://img.service.example/" + entity.getPics()[0];
			}
		}
		// 调用分享接口
		OneKeyShareUtil.showShare(this, "创投圈动态", entity.getContent(), "topic", entity.getAt_id(), url);
	}
	
	/**
	 * Picture taps open the pager at the picture index the listener was built with; a head tap
	 * opens the logo alone at index 0.
	 */
	class OnViewClick implements OnClickListener{
		private int index;
		
		public OnViewClick(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View view) {
				switch (view.getId()) {
				case R.id.iv_head:
					startIntentImageViewPager(new String[]{entity.getLogo()}, index);
					break;
				case R.id.iv_content:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				case R.id.image0:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				case R.id.image1:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				case R.id.image2:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				case R.id.image3:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				case R.id.image4:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				case R.id.image5:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				case R.id.image6:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				case R.id.image7:
					startIntentImageViewPager(entity.getPics(), index);
					break;	
				case R.id.image8:
					startIntentImageViewPager(entity.getPics(), index);
					break;
				// Toggles on the praisedone flag kept by onSuccess: 0 sends a praise, anything
				// else removes it.
				case R.id.tv_praise:
					if (entity.getPraisedone() == 0) {
						praise();
					}else {
						del_praise();
					}
					break;
				case R.id.tv_share:
					share();
					break;
				case R.id.tv_comment:
					// Resets to a plain comment, even after a reply was chosen, and focuses the
					// input box.
					input_type = ADD_COMMENT;
					edt_comment.requestFocus();
					break;
				default:
					break;
				}
		}
	}

	/**
	 * Passes the picture paths and the starting position as the "pics" and "index" extras.
	 */
	public void startIntentImageViewPager(String[] pics, int index) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("pics", pics);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	/**
	 * Stores which comment to delete, then shows a full-screen popup from the bottom whose delete
	 * and cancel items report to onClick below.
	 */
	@Override
	public void deleteCommment(int parentPos, int childPos, VentureCommentEntity entity) {
		this.childPos = childPos;
		ac_id = entity.getAc_id();
		at_id = entity.getAt_id();
		final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_layout_mutil_items, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// On older Android versions a PopupWindow closes on outside touches only if it has a
		// background, so an empty ColorDrawable is set.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		//事件注册(每一个选项)
		TextView tv_operator = (TextView) contentView.findViewById(R.id.delete_id);
		tv_operator.setOnClickListener(this);
		tv_operator = (TextView) contentView.findViewById(R.id.cancel_id);
		tv_operator.setOnClickListener(this);
	}

	/**
	 * Stores the target comment and its ids and switches btn_send to replying, then raises the
	 * keyboard; the reply is sent when the user presses send.
	 */
	@Override
	public void replyComment(int parentPos, int childPos, VentureCommentEntity entity) {
		this.childPos = childPos;
		commentEntity = entity;
		at_id = entity.getAt_id();
		ac_id = entity.getAc_id();
		to_id = entity.getUser_id();
		input_type = REPLY_COMMENT;
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edt_comment, 0);
	}
	
	
	/**
	 * Handles the two popup items; the popup is closed before any request is sent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_id:
			popupWindow.dismiss();
			delete();
			break;
		case R.id.cancel_id:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the comment id and post id stored by deleteCommment; the list is updated only on
	 * success.
	 */
	private void delete() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", ac_id);
		params.addBodyParameter("at_id", at_id);
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.service.example/topic/del_topic_comment", params, DELETE_COMMENT, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lg.i("--------是否刷新--------" + refresh);
		// Broadcasts the two refresh actions only if something on this screen changed.
		if (refresh) {
			Lg.i("--------是否刷新--------" + refresh);
			Intent intent = new Intent();
			intent.setAction("intent_refresh_data");//添加行为过滤
			sendBroadcast(intent);//发送广播
			Intent intent2 = new Intent("intent_update_data");
			sendBroadcast(intent2);
		}
	}
	
	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	        // The back key finishes the activity, then the event still goes to the default
	        // handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            finish();
	        }
	        
	        return super.onKeyDown(keyCode, event);
	    }

}
