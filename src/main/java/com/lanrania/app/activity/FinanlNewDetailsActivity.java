/*
 * Shows one financing news item fetched from the server by the id passed in the intent, and lets
 * the user praise it, un-praise it, comment on it and reply to comments. Every request goes
 * through UtilHttp.sendPost with a flag, and each reply comes back to onSuccess, which switches on
 * that flag. DATA fills detailEntity. The other flags change detailEntity in place, redraw the
 * praise and comment sections through updateCommentLayout, and send the "finanl_update" broadcast.
 * Clicks set inputType, and position for replies, before showInputWindow opens, and send and
 * replyComment later read those fields.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.listview.ScrollListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.FinanlCommentAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.date.utils.DateUtil;
import com.lanrania.app.entity.FinanlCommentEntity;
import com.lanrania.app.entity.FinanlDetailEntity;
import com.lanrania.app.entity.FinanlDetailEntity.FinanlPraise;
import com.lanrania.app.listener.OnFinanlItemListener;
import com.lanrania.app.listener.VentureClickSpan;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_finanl_new_details)
public class FinanlNewDetailsActivity extends OwnApplyActivity implements OnFinanlItemListener{

	/**
	 * Request flags passed to UtilHttp.sendPost and handed back to onSuccess, which uses them to
	 * tell which request a reply belongs to.
	 */
	private final static int DATA = 1002;
	private final static int PRAISE = 1003;
	private final static int CANCELPRAISE = 1004;
	private final static int RELEASE = 1005;
	private final static int REPLY = 1006;
	
	/**
	 * Modes of the input popup: a new comment on the item, or a reply to the comment at
	 * entities.get(position); send picks the request from this.
	 */
	private final static int INPUT_REALSE = 100;
	private final static int INPUT_REPLY = 101;
	
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_rigth_top_activity)
	private ImageView imageView;
	@ViewInject(R.id.scroll)
	private ScrollView mScrollView;
	@ViewInject(R.id.label_layout)
	private LinearLayout labelLayout;
	@ViewInject(R.id.label_layout_1)
	private LinearLayout labelLayout_1;
	@ViewInject(R.id.label_layout_2)
	private LinearLayout labelLayout_2;
	@ViewInject(R.id.label_layout_3)
	private LinearLayout labelLayout_3;
	
	@ViewInject(R.id.tv_label_area)
	private TextView tv_area;
	@ViewInject(R.id.tv_label_round)
	private TextView tv_round;
	@ViewInject(R.id.tv_label_industry)
	private TextView tv_industry;
	
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_view)
	private TextView tv_view;
	@ViewInject(R.id.tv_summary)
	private TextView tv_summary;
	@ViewInject(R.id.tv_praise)
	private TextView tv_praise;
	@ViewInject(R.id.tv_comment)
	private TextView tv_comment;
	@ViewInject(R.id.tv_praise_person)
	private TextView tv_praise_person;
	@ViewInject(R.id.rl_praise)
	private RelativeLayout praiseLayout;
	@ViewInject(R.id.tv_comment_more)
	private TextView tv_comment_more;
	@ViewInject(R.id.listView)
	ScrollListView mListView;
	/**
	 * The adapter renders entities, which updateComment empties and refills from detailEntity's
	 * comment list on every redraw.
	 */
	private FinanlCommentAdapter adapter;
	private FinanlDetailEntity detailEntity;
	
	private List<FinanlCommentEntity> entities;
	
	/**
	 * Item id read from the intent and sent with every request this screen makes.
	 */
	private String id;
	
	/**
	 * Label text comes from the intent, not from the server reply; initLabel shows it.
	 */
	private String area;
	
	private String round;
	
	private String industry;
	@ViewInject(R.id.progress)
	private LinearLayout progressLayout;
	
	private EditText edt;
	private Button btn_send;
	private PopupWindow popupWindow;
	
	@ViewInject(R.id.rl_root)
	private RelativeLayout layout;
	
	/**
	 * Holds INPUT_REALSE or INPUT_REPLY and is set by the click that opens the popup.
	 */
	private int inputType;
	
	/**
	 * Index into entities of the comment being replied to, set by onFinanlItem.
	 */
	private int position;
	
	
	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("快讯详情");
		id = getIntent().getStringExtra("id");
		area = getIntent().getStringExtra("area");
		round = getIntent().getStringExtra("round");
		industry = getIntent().getStringExtra("industry");
		
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.icon_project_share);
		// The list and adapter exist before requestData runs, so the first updateComment can
		// already refill and notify them.
		entities = new ArrayList<FinanlCommentEntity>();
		adapter = new FinanlCommentAdapter(this, entities);
		adapter.setOnFinanlItemListener(this);
		mListView.setAdapter(adapter);
		requestData();
	}
	
	private void requestData(){
		progressLayout.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", id);
		// The reply arrives in onSuccess with flag DATA, which hides progressLayout.
		UtilHttp.sendPost("https://api.demo-app.example/rongzi/info", params, DATA, this);
	}
	
	public void praise(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", id);
		UtilHttp.sendPost("https://api.demo-app.example/rongzi/praise", params, PRAISE, this);
	}
	
	public void cancelPraise(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", id);
		UtilHttp.sendPost("https://api.demo-app.example/rongzi/deletepraise", params, CANCELPRAISE, this);
	}
	
	/**
	 * Posts to the same endpoint as replyComment but without rec_id and to_id, under flag RELEASE.
	 */
	public void releaseComment(String content){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("content", content);
		params.addBodyParameter("id", id);
		Lg.i("inputType : " + inputType);
		UtilHttp.sendPost("https://api.demo-app.example/rongzi/comment", params, RELEASE, this);
	}
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		progressLayout.setVisibility(View.GONE);
		if(StringUtils.isNotEmpty(json)){
			if(GsonUtils.getCode(json) == 1){
				JSONObject object = GsonUtils.getJSONObject(json);
				switch (flag) {
				case DATA:
					JSONObject object2 = object.optJSONObject("data");
					// The whole detailEntity is replaced and then redrawn by updateUI.
					detailEntity = GsonUtils.getInstance().fromJson(object2.toString(), FinanlDetailEntity.class);
					updateUI();
					break;
				case PRAISE:
					// The count is updated locally instead of being refetched, with an empty count
					// read as 0; for example "5" becomes "6". The current user's praise entry is
					// put at index 0, so their name shows first.
					int p_count = 0;
					if(StringUtils.isNotEmpty(detailEntity.getPraise_count())){
						p_count= Integer.parseInt(detailEntity.getPraise_count());
					}
					p_count +=1;
					detailEntity.setPraise_count(String.valueOf(p_count));
					detailEntity.setIs_praise("1");
					FinanlPraise pFinanlPraise=  new FinanlPraise();
					pFinanlPraise.setReal_name(LoginSharePreferences.getRealName());
					pFinanlPraise.setUser_id(LoginSharePreferences.getId());
					pFinanlPraise.setLogo(LoginSharePreferences.getLogo());
					detailEntity.getPraise().add(0, pFinanlPraise);
					updateCommentLayout();
					sendBroad();
					break;
				case CANCELPRAISE:
					int np_count = 0;
					if(StringUtils.isNotEmpty(detailEntity.getPraise_count())){
						np_count= Integer.parseInt(detailEntity.getPraise_count());
					}
					// Removes every entry whose user id matches the current user. The i-- keeps
					// the index on the item that shifted into the removed slot, so [A, me, me, B]
					// loses both "me" entries.
					for (int i = 0; i < detailEntity.getPraise().size(); i++) {
						String user_id = detailEntity.getPraise().get(i).getUser_id();
						if(LoginSharePreferences.getId().equals(user_id)){
							detailEntity.getPraise().remove(i);
							i--;
						}
					}
					// The count drops by exactly one, however many entries the loop removed.
					np_count -=1;
					detailEntity.setPraise_count(String.valueOf(np_count));
					detailEntity.setIs_praise("0");
					updateCommentLayout();
					sendBroad();
					break;
				// After the count is bumped, the new comment in the reply's data object goes to
				// the head of the comment list. edt was set by showInputWindow before send ran.
				case RELEASE:
					int c_count = 0;
					if (StringUtils.isNotEmpty(detailEntity.getComment_count())) {
						c_count = Integer.parseInt(detailEntity.getComment_count());
					}
					c_count += 1;
					detailEntity.setComment_count(String.valueOf(c_count));
					tv_comment.setText(detailEntity.getComment_count());
					JSONObject object3 = object.optJSONObject("data");
					FinanlCommentEntity entity = GsonUtils.getInstance().fromJson(object3.toString(), FinanlCommentEntity.class);
					detailEntity.getComent().add(0, entity);
					edt.setText("");
					updateCommentLayout();
					sendBroad();
					break;
				// A reply is counted and shown just like a new comment: it goes to the top of the
				// list rather than under the comment it answers.
				case REPLY:
					int rc_count = 0;
					if (StringUtils.isNotEmpty(detailEntity.getComment_count())) {
						rc_count = Integer.parseInt(detailEntity.getComment_count());
					}
					rc_count += 1;
					detailEntity.setComment_count(String.valueOf(rc_count));
					tv_comment.setText(detailEntity.getComment_count());
					JSONObject object4 = object.optJSONObject("data");
					FinanlCommentEntity entity2 = GsonUtils.getInstance().fromJson(object4.toString(), FinanlCommentEntity.class);
					detailEntity.getComent().add(0, entity2);
					edt.setText("");
					updateCommentLayout();
					sendBroad();
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Sent after each local change to praise or comments; the intent carries only the action and
	 * no extras.
	 */
	private void sendBroad(){
		Intent intent = new Intent("finanl_update");
		sendBroadcast(intent);
	}
	
	private void updateUI(){
		// tv_industry is set here from the category, but initLabel below overwrites it with the
		// industry extra from the intent.
		tv_industry.setText(detailEntity.getCategory());
		tv_date.setText("(发布日期: "+detailEntity.getDate()+")");
		tv_content.setText(detailEntity.getTitle());
		tv_summary.setText(detailEntity.getCompany_description());
		
		tv_view.setText(detailEntity.getHits());
		initLabel();
		updateCommentLayout();
	}
	
	private void initLabel(){
		labelLayout.setVisibility(View.VISIBLE);
		tv_area.setText(area);
		tv_round.setText(round);
		tv_industry.setText(industry);
	}
	
	private void updateCommentLayout(){
		updatePraise();
		updateComment();
	}
	
	/**
	 * The praise text uses the server's praise count, or "0" when that is empty. The names line
	 * instead ends with the size of the praise list. For users A (id 7) and B (id 9) the HTML is
	 * "<a href='7'>A</a>, <a href='9'>B</a>2人", so each link's URL is a user id.
	 */
	private void updatePraise(){
		tv_praise.setText(StringUtils.isNotEmpty(detailEntity.getPraise_count()) ? detailEntity.getPraise_count() : "0");
		Drawable d;
		if("1".equals(detailEntity.getIs_praise())){
			d = getResources().getDrawable(R.drawable.icon_project_praise_hover);
		}else{
			d = getResources().getDrawable(R.drawable.icon_project_praise);
		}
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		tv_praise.setCompoundDrawables(d, null, null, null);
		int p_count = detailEntity.getPraise().size();
		if(p_count > 0){
			praiseLayout.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < p_count; i++) {
				FinanlPraise user = detailEntity.getPraise().get(i);
				sb.append("<a href='"+user.getUser_id()+"'>"+user.getReal_name()+"</a>");
				if(i != p_count -1){
					sb.append(", ");
				}
			}
			sb.append(p_count+"人");
			tv_praise_person.setText(Html.fromHtml(sb.toString()));
			tv_praise_person.setLinksClickable(true);
			tv_praise_person.setLinkTextColor(getResources().getColor(R.color.textcolor_v_1));
			tv_praise_person.setMovementMethod(LinkMovementMethod.getInstance());
			// Html.fromHtml produced URLSpans. The text is copied, its spans are cleared, and a
			// VentureClickSpan carrying the same user id is placed over each old link range, so
			// taps are handled by VentureClickSpan rather than by URLSpan.
			CharSequence text = tv_praise_person.getText(); 
			if (text instanceof Spannable) { 
				int end = text.length(); 
				Spannable sp = (Spannable)tv_praise_person.getText(); 
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
				SpannableStringBuilder style = new SpannableStringBuilder(text); 
				style.clearSpans();//should clear old spans 
				for (URLSpan url : urls) { 
					
					VentureClickSpan myURLSpan = new VentureClickSpan(this, url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url), 
							sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
				} 
				tv_praise_person.setText(style); 
			} 
			
		}else{
			praiseLayout.setVisibility(View.GONE);
		}
		// Both updatePraise and updateComment call this, so each redraw ends scrolled to the top.
		scroll();
	}
	
	private void updateComment(){
		tv_comment.setText(StringUtils.isNotEmpty(detailEntity.getComment_count()) ? detailEntity.getComment_count() : "0");
		int c_count = detailEntity.getComent().size();
		// entities is cleared before the size test, but the adapter is notified only in the
		// non-empty branch; in the empty branch the list view is hidden instead.
		entities.clear();
		if(c_count >0){
			tv_comment_more.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			entities.addAll(detailEntity.getComent());
			adapter.notifyDataSetChanged();
		}else{
			tv_comment_more.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
		scroll();
	}
	
	/**
	 * Posted with a 100 ms delay rather than called directly, so the scroll to the top runs after
	 * the view changes just made.
	 */
	private void scroll(){
		mScrollView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		}, 100);
	}
	
	/**
	 * Praise and comment clicks do nothing until the DATA reply has set detailEntity. Praise
	 * toggles on is_praise == "1".
	 */
	@OnClick({R.id.back_top_activity, R.id.fl_praise, R.id.fl_comment , R.id.fl_right})
	public void onViewClick(View v){
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.fl_praise:
			if(detailEntity == null){
				break;
			}
			if("1".equals(detailEntity.getIs_praise())){
				cancelPraise();
			}else{
				praise();
			}
			break;
		case R.id.fl_comment:
			if(detailEntity == null){
				break;
			}
			inputType = INPUT_REALSE;
			showInputWindow();
			break;
		case R.id.fl_right:
			share();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The share link is built from the item's date, and the title from the current time formatted
	 * by DateUtil.
	 */
	private void share(){
		if(detailEntity == null){
			return;
		}
		 OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize(); 
	        String contentUrl = "http://m.demo-app.example/app/r?day=" + detailEntity.getDate();
	        String title = "资本汇["+DateUtil.getDateTime(System.currentTimeMillis())+"]"+"国内外项目融资信息一览";
	        // 分享文本
	        String content = "当日国内外项目融资信息一网打尽，要融资就上资本汇，看融资数据也上资本汇。";
	        String url = "http://cdn.demo-app.example/logo.jpg";
	        Lg.i(contentUrl);
	        Lg.i(url);
	        Lg.i("contentUrl : " + contentUrl);
	        oks.setTitle(title);
	        oks.setTitleUrl(contentUrl);
	        // text是分享文本
	        oks.setText(content);
	        oks.setImageUrl(url);
	        oks.setUrl(contentUrl);
	        // site是分享此内容的网站名称
	        oks.setSite("创投圈动态");
	        // siteUrl是分享此内容的网站地址
	        oks.setSiteUrl(contentUrl);
	        oks.show(this);
	}
	
	
	/**
	 * Each call inflates a new popup and replaces edt and btn_send, so send and the RELEASE and
	 * REPLY handlers always use the most recent input field. The background drawable, focusable
	 * and outside-touchable settings let a touch outside close the popup, and the soft keyboard is
	 * toggled after it is shown.
	 */
	private void showInputWindow(){
		Lg.i("inputType : " + inputType);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_input, null);
		edt = (EditText) view.findViewById(R.id.input_comment);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		btn_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();
			}
		});
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput (0, InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	/**
	 * Text that is empty after trimming only shows a toast; otherwise inputType picks
	 * releaseComment or replyComment.
	 */
	protected void send() {
		// 提交评论
		String content = edt.getText().toString().trim();
		if(StringUtils.isEmpty(content)){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			Lg.i("inputType : " + inputType);
			if(inputType == INPUT_REALSE){
				Lg.i("inputType : " + inputType);
				releaseComment(content);
			}else if(inputType == INPUT_REPLY){
				replyComment(content);
			}
		}
	}
	
	/**
	 * Reads the comment at the stored position: rec_id is its ac_id and to_id is its author. The
	 * result comes back under flag REPLY.
	 */
	private void replyComment(String content){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("rec_id", entities.get(position).getAc_id());
		params.addBodyParameter("to_id", entities.get(position).getUser_id());
		params.addBodyParameter("content", content);
		params.addBodyParameter("id", id);
		Lg.i("inputType : " + inputType);
		UtilHttp.sendPost("https://api.demo-app.example/rongzi/comment", params, REPLY, this);
	}

	@Override
	public void onFinanlItem(int position) {
		// 回复评论
		this.position = position;
		inputType = INPUT_REPLY;
		showInputWindow();
	}

	@Override
	public void onAvatarListener(int position) {
		Intent intent = new Intent(this,ContactsDetailsActivity.class);
		intent.putExtra("userId", entities.get(position).getUser_id());
		startActivity(intent);
	}
	
	
}
