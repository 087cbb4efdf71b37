/*
 * Shows one user's topic feed, chosen by the user_id extra, in a pull-to-refresh list, and lets
 * the signed-in user praise, unpraise, share, comment on, reply to and delete entries. Every
 * request goes through UtilHttp.sendPost with a request code, and onSuccess switches on that code
 * to patch the loaded rows in place before notifying the adapter. Row actions first record their
 * target in fields (currIndex, parentPos, childPos, deleteEntity, at_id, ac_id, to_id), so the
 * response handler relies on those fields still describing the request. Comment and delete actions
 * pass through a popup: the input popup leads to send, and the confirmation popup leads to delete.
 */
package com.lanrania.app.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.VentureAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.app.entity.VentureCommentEntity;
import com.lanrania.app.entity.VentureSpreadsEntity;
import com.lanrania.app.listener.OnSharePraiseClick;
import com.lanrania.app.listener.OnVentureCommentClick;
import com.lanrania.app.listener.OnVentureItemDeleteClick;
import com.lanrania.app.listener.OnVentureRealseCommentClick;
import com.lanrania.app.net.MulParamsHttpCallback;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.OneKeyShareUtil;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the listener for every adapter row action and for both pull directions; the
 * ContentView and ViewInject annotations bind its layout and fields.
 */
@ContentView(R.layout.activity_my_trends)
public class PersonalTrendsActivity extends OwnApplyActivity implements OnSharePraiseClick, PullToRefreshBase.OnRefreshListener2<ListView>, OnVentureCommentClick, OnVentureRealseCommentClick, OnVentureItemDeleteClick{
	/**
	 * Shown only when the list holds no rows after a successful page load.
	 */
	@ViewInject(R.id.empty)
	private FrameLayout emptyLayout;
	/**
	 * Pulling down reloads page one and pulling up appends the next page.
	 */
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;	
	
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;		
	
	/**
	 * onSuccess reaches rows both through adapter.getList() and through entities directly.
	 */
	private VentureAdapter adapter;
	/**
	 * Passed to the adapter; a REFRESH response clears it and a MORE response appends to it.
	 */
	private ArrayList<VenturEntity> entities;
	/**
	 * One-based page counter: refreshData resets it to 1 and loadMoreData increments it before
	 * sending, so the first pull-up after a refresh asks for page 2.
	 */
	private int page = 1;	
	/**
	 * Request codes only need to be distinct from each other, because onSuccess uses them to tell
	 * responses apart.
	 */
	private static final int REFRESH = 100;
	private static final int MORE = 101;	
	private static final int PRAISE = 102;
	private static final int DEL_PRAISE = 103;	
	/**
	 * Row index used by the PRAISE, DEL_PRAISE and SHARE branches; it stays -1 until one of those
	 * actions runs.
	 */
	private int currIndex = -1;	
	private static final int SHARE = 104;
	private static final int ADD_COMMENT = 1005;
	private static final int DELETE_COMMENT = 1006;
	private static final int REPLY_COMMENT = 1007;	
	private static final int DELETE_TOPIC = 1008;	
	/**
	 * Holds whichever popup was built last; both show methods overwrite it, and send dismisses it.
	 */
	private PopupWindow popupWindow;
	//输入的窗口
	private Button btn_send;
	/**
	 * Rebuilt each time the input popup opens, so text from an earlier popup is not carried over.
	 */
	private EditText edt;
	
	/**
	 * Set to ADD_COMMENT or REPLY_COMMENT before the input popup opens; while it is 0, send only
	 * dismisses the popup.
	 */
	private int input_type = 0;	
	/**
	 * Set to DELETE_COMMENT or DELETE_TOPIC before the confirmation popup opens; while it is 0,
	 * delete sends nothing.
	 */
	private int delete_type = 0;	
	
	//评论
	private String ac_id = "";//评论ID
	/**
	 * realseVentureComment, replyComment and deleteCommment each overwrite at_id, so it always
	 * holds the topic of the latest action.
	 */
	private String at_id = ""; //发表ID
	private String to_id = "";//对方ID
		
	/**
	 * Sent as "id" with every page request, so the feed is this user's rather than the signed-in
	 * user's.
	 */
	private String user_id;//个人动态ID
	
	public static final int ADD_TOPIC = 105;
	
	/**
	 * Key under which the starting intent must carry the user id.
	 */
	public static final String EXTRA_ID = "user_id";	
	
	/**
	 * The comment being replied to; addReplyCommentEntity copies its author and ids into the new
	 * reply.
	 */
	private VentureCommentEntity commentEntity;
	/**
	 * Built just before an ADD_COMMENT request; on success it receives the server's cid and type
	 * and is appended to the row.
	 */
	private VentureCommentEntity addCommentEntity;
	/**
	 * Built just before a REPLY_COMMENT request and finished the same way as addCommentEntity when
	 * the response arrives.
	 */
	private VentureCommentEntity replyCommentEntity;	
	@Override
	public void init() {
		initView();		
	}

	private void initView(){
		AppManager.addActivity(this);
		tv_title.setText("个人动态");		
		
		user_id = getIntent().getStringExtra(EXTRA_ID);		
		
		entities = new ArrayList<VenturEntity>();
		// Listeners are attached before the adapter is set, so rows can report clicks as soon as
		// they are drawn.
		adapter = new VentureAdapter(PersonalTrendsActivity.this, entities);
		adapter.setOnSharePraiseClick(this);
		adapter.setOnVentureCommentClick(this);  //回复某条评论
		adapter.setOnVentureRealseCommentClick(this);   //评论动态
		adapter.setOnVentureItemDeleteClick(this);
		mListView.setAdapter(adapter);
		// BOTH enables both pull directions; setOnRefreshListener(this) routes them to
		// onPullDownToRefresh and onPullUpToRefresh.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// Pauses image loading while the list is dragged (pauseOnScroll true) but not while it
		// flings (pauseOnFling false).
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));
		// Puts the list into its refreshing state half a second after setup; no other code here
		// requests the first page, which arrives through the pull-down callback.
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {				
				
				mListView.setRefreshing();
			}
		}, 500);			
	}
	
	/**
	 * Responses are routed by the request code passed to UtilHttp.sendPost. Praise, unpraise and
	 * share responses are applied to the row currIndex points at, which forItem sets to the row the
	 * request was sent for just before the response is handled. Comment responses use parentPos and
	 * childPos as they stand when the response arrives.
	 */
	@Override
	public void onSuccess(String result, int what) {		
		Lg.i(result);
		// For an empty body, only a refresh or load-more has its spinner stopped (see the final
		// else); other request codes are ignored.
		if (StringUtils.isNotEmpty(result)) {
			// Any code other than 1 goes to the else branch, which shows the server's message.
			if (GsonUtils.getCode(result) == 1) {	// 请求成功
				JSONObject buyObject = GsonUtils.getJSONObject(result);
				switch (what) {
				// REFRESH and MORE share parsing: the "data" array is read into VenturEntity
				// objects through a TypeToken.
				case REFRESH:					
				case MORE:
					JSONArray result1 = buyObject.optJSONArray("data");	
					ArrayList<VenturEntity> data = GsonUtils
							.getInstance()
							.fromJson(
									result1.toString(),
									new TypeToken<ArrayList<VenturEntity>>() {
									}.getType());					
					
									
					Lg.i("changdu:"+data.size());					
					
					// Only REFRESH clears, so page 1 replaces the list and later pages extend it:
					// 10 rows plus a 10-row MORE gives 20.
					if (what == REFRESH)
						entities.clear();
					entities.addAll(data);
					adapter.notifyDataSetChanged();
					// Closes the header or footer, whichever the pull opened.
					mListView.onRefreshComplete();
					// Checks the total list size, not the new page: a MORE that returns no rows
					// after earlier pages keeps the empty view hidden.
					if (entities.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						emptyLayout.setVisibility(View.GONE);
					}
					break;	
					
				// Marks the row praised and adds one to its count. Type "0" rows keep the count on
				// the row itself, and type "1" rows keep it on getOrigin(). "12" becomes "13" and
				// an empty count becomes "1"; for any other type the count stays as it is.
				case PRAISE://点赞
					adapter.getList().get(currIndex).setPraisedone(1);
					
					int praise = 0;					

					VentureSpreadsEntity spreadsEntity = new VentureSpreadsEntity();
					spreadsEntity.setId(LoginSharePreferences.getId());
					spreadsEntity.setReal_name(LoginSharePreferences.getRealName());
					
					if("0".equals(adapter.getList().get(currIndex).getType())){
						
						if(StringUtils.isNotEmpty(adapter.getList().get(currIndex).getPraise_count())){
							praise = Integer.parseInt(adapter.getList().get(currIndex).getPraise_count())+1;							
						}else{
							praise = 1;
						}
						
						adapter.getList().get(currIndex).setPraise_count(praise+"");
					}else if("1".equals(adapter.getList().get(currIndex).getType())){
						
						if(StringUtils.isNotEmpty(adapter.getList().get(currIndex).getOrigin().getPraise_count())){
							praise = Integer.parseInt(adapter.getList().get(currIndex).getOrigin().getPraise_count())+1;							
						}else{
							praise = 1;
						}
						
						adapter.getList().get(currIndex).getOrigin().setPraise_count(praise+"");
					}
					
					// A new list with the current user first and the earlier praisers after it
					// replaces the row's praises, so the user shows at the front.
					ArrayList<VentureSpreadsEntity> praiseList=adapter.getList().get(currIndex).getPraises();
					ArrayList<VentureSpreadsEntity> netList = new ArrayList<VentureSpreadsEntity>();
					netList.add(spreadsEntity);//先把自己添加进去
					netList.addAll(praiseList);
					adapter.getList().get(currIndex).setPraises(netList);
								
					adapter.notifyDataSetChanged();	
					break;
					
				// Clears the praised flag and subtracts one from the same count that PRAISE
				// raises. "5" becomes "4", and an empty count becomes "0" because del_praise
				// starts at 0.
				case DEL_PRAISE://取消赞
					adapter.getList().get(currIndex).setPraisedone(0);
					
					int del_praise = 0;	
					if("0".equals(adapter.getList().get(currIndex).getType())){	
						
						if(StringUtils.isNotEmpty(adapter.getList().get(currIndex).getPraise_count())){
							del_praise = Integer.parseInt(adapter.getList().get(currIndex).getPraise_count())-1;							
						}										
						
						adapter.getList().get(currIndex).setPraise_count(del_praise+"");
					}else if("1".equals(adapter.getList().get(currIndex).getType())){
						
						if(StringUtils.isNotEmpty(adapter.getList().get(currIndex).getOrigin().getPraise_count())){
							del_praise = Integer.parseInt(adapter.getList().get(currIndex).getOrigin().getPraise_count())-1;							
						}										
						
						adapter.getList().get(currIndex).getOrigin().setPraise_count(del_praise+"");
					}						
					
					// Takes the current user's entries, matched by id, out of the row's praise
					// list.
					for (int j = 0; j < adapter.getList().get(currIndex).getPraises().size(); j++) {
						VentureSpreadsEntity entity = adapter.getList().get(currIndex).getPraises().get(j);
						
						if(LoginSharePreferences.getId().equals(entity.getId())){
							adapter.getList().get(currIndex).getPraises().remove(entity);
						}						
					}
					
					adapter.notifyDataSetChanged();				
					
					break;	
					
				// Works like PRAISE on the spread count and spreads list; spreaddone set to 1
				// stops share from posting the count again for this row.
				case SHARE:
					//分享加1
					adapter.getList().get(currIndex).setSpreaddone(1);
					
					int share = 0;
					
					if("0".equals(adapter.getList().get(currIndex).getType())){
						
						if(StringUtils.isNotEmpty(adapter.getList().get(currIndex).getSpread_count())){
							share = Integer.parseInt(adapter.getList().get(currIndex).getSpread_count())+1;							
						}else{
							share = 1;
						}
						
						adapter.getList().get(currIndex).setSpread_count(share+"");
					}else if("1".equals(adapter.getList().get(currIndex).getType())){
						
						if(StringUtils.isNotEmpty(adapter.getList().get(currIndex).getOrigin().getSpread_count())){
							share = Integer.parseInt(adapter.getList().get(currIndex).getOrigin().getSpread_count())+1;							
						}else{
							share = 1;
						}
						
						adapter.getList().get(currIndex).getOrigin().setSpread_count(share+"");
					}					
					
					// The current user is placed first in the spreads list, as in the praise case.
					VentureSpreadsEntity spread = new VentureSpreadsEntity();
					spread.setId(LoginSharePreferences.getId());
					spread.setReal_name(LoginSharePreferences.getRealName());
					
					ArrayList<VentureSpreadsEntity> shareList=adapter.getList().get(currIndex).getSpreads();
					ArrayList<VentureSpreadsEntity> list = new ArrayList<VentureSpreadsEntity>();//先把自己添加进去		
					list.add(spread);
					list.addAll(shareList);					
					adapter.getList().get(currIndex).setSpreads(list);
					
					adapter.notifyDataSetChanged();				
				
					break;	
					
				// Uses parentPos as it stands when the response arrives. The count is parsed only
				// when it is non-empty and numeric, otherwise it counts as 0, then it goes up by
				// one: "7" becomes "8" and "abc" becomes "1". The server's cid and type complete
				// the locally built comment, which is appended at the end of the row's comments.
				case ADD_COMMENT:
					int add_count = 0;
					if (StringUtils.isNotEmpty(entities.get(parentPos).getComment_count()) && StringUtils.isNumeric(entities.get(parentPos).getComment_count())) 
						add_count = Integer.parseInt(entities.get(parentPos).getComment_count());
					add_count++;
					entities.get(parentPos).setComment_count(String.valueOf(add_count));			
					JSONObject jsonObject = buyObject.optJSONObject("data");
					addCommentEntity.setAc_id(jsonObject.optString("cid"));
					addCommentEntity.setComment_type(jsonObject.optString("type"));
					entities.get(parentPos).getComments().add(addCommentEntity);
					adapter.notifyDataSetChanged();
					break;
					
				// Same steps as ADD_COMMENT with replyCommentEntity; the reply is appended at the
				// end of the list and childPos is not used.
				case REPLY_COMMENT:
					int reply_count = 0;
					if (StringUtils.isNotEmpty(entities.get(parentPos).getComment_count()) && StringUtils.isNumeric(entities.get(parentPos).getComment_count())) 
						reply_count = Integer.parseInt(entities.get(parentPos).getComment_count());
					reply_count++;
					entities.get(parentPos).setComment_count(String.valueOf(reply_count));			
					JSONObject jsonObject1 = buyObject.optJSONObject("data");
					replyCommentEntity.setAc_id(jsonObject1.optString("cid"));
					replyCommentEntity.setComment_type(jsonObject1.optString("type"));
					entities.get(parentPos).getComments().add(replyCommentEntity);
					adapter.notifyDataSetChanged();
					break;					
					
				// Unlike the add branches, the count is parsed without a numeric check;
				// remove(int) drops the comment at position childPos.
				case DELETE_COMMENT:
					int del_count = Integer.parseInt(entities.get(parentPos).getComment_count());
					del_count--;
					entities.get(parentPos).setComment_count(String.valueOf(del_count));			
					
					entities.get(parentPos).getComments().remove(childPos);
					adapter.notifyDataSetChanged();
					break;					
					
				// remove(Object) drops the row that equals deleteEntity, wherever it now sits,
				// rather than a stored position.
				case DELETE_TOPIC:	
					adapter.getList().remove(deleteEntity);
					adapter.notifyDataSetChanged();
					break;										
					
				default:
					break;
				}
			} else {// 请求失败
				// A failed page load still has to close its pull header or footer; after that,
				// every failure code shows the server's message in a toast.
				if (what == REFRESH || what == MORE)
					mListView.onRefreshComplete();
				switch (what) {
					
					
				case PRAISE:
					ToastUtils.makeText(GsonUtils.getMsg(result));
					break;	
											
				case DEL_PRAISE:
					ToastUtils.makeText(GsonUtils.getMsg(result));
					break;	
					
				case SHARE:
					ToastUtils.makeText(GsonUtils.getMsg(result));
					break;					
					
				default:
					ToastUtils.makeText(GsonUtils.getMsg(result));
					break;
				}
			}
		} else if (what == REFRESH || what == MORE) {
			mListView.onRefreshComplete();
		}

	}

	/**
	 * Resets to page 1 and sends the page, the feed owner's id and the login token; the REFRESH
	 * response clears the list before adding rows.
	 */
	private void refreshData() {
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("p", page + "");
		params.addBodyParameter("id", user_id);
		params.addBodyParameter("token",LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.venture.example/topic/gettopic", params, REFRESH, this);
	}

	/**
	 * Advances the page first, then sends the same parameters as refreshData; the MORE response
	 * appends rows.
	 */
	private void loadMoreData() {
		page++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("p", page + "");
		params.addBodyParameter("id", user_id);
		params.addBodyParameter("token",LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.venture.example/topic/gettopic", params, MORE, this);
	}	
	
	/**
	 * Only the top-left back area is bound, and it behaves like the system back key.
	 */
	@OnClick({ R.id.ll_top_left })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.ll_top_left:// back
			onBackPressed();
			break;			
		}
	}	
	
	/**
	 * The returned callback sets currIndex from the captured row just before delegating, so the
	 * PRAISE, DEL_PRAISE and SHARE branches use the row the response belongs to rather than the
	 * most recently clicked one. For example, if row 3 is praised and a refresh moves it to 5, the
	 * response updates row 5.
	 */
	private MulParamsHttpCallback forItem(final int postion) {
		// The reply goes to the same topic wherever a refresh has since moved it, and is dropped
		// when the topic is no longer listed.
		final VenturEntity item = adapter.getList().get(postion);
		return new MulParamsHttpCallback() {
			@Override
			public void onSuccess(String result, int what) {
				currIndex = adapter.getList().indexOf(item);
				if (currIndex >= 0) {
					PersonalTrendsActivity.this.onSuccess(result, what);
				}
			}
		};
	}

	/**
	 * 点赞
	 */
	@Override
	public void praise(int postion) {
		// currIndex is set here as well, but forItem sets it again when the response arrives.
		currIndex=postion;
		String at_id = null;
		VenturEntity ventureEntity = (VenturEntity)adapter.getItem(postion);
		
		// Type "0" rows send at_id and type "1" rows send spread_id as "cid"; any other type sends
		// null.
		if("0".equals(ventureEntity.getType())){
			at_id = ventureEntity.getAt_id();
		}else if("1".equals(ventureEntity.getType())){
			at_id = ventureEntity.getSpread_id();
		}											
		
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("token",LoginSharePreferences.getToken());
		params.addBodyParameter("cid", at_id);	
		UtilHttp.sendPost("https://api.venture.example/topic/praise_topic", params, PRAISE, forItem(postion));
	}

	/**
	 * 取消赞
	 */
	@Override
	public void del_praise(int postion, VenturEntity ventureEntity) {
		// The ventureEntity argument is not read; the row is taken from the adapter at postion.
		currIndex=postion;
		String at_id = null;
		VenturEntity entity = (VenturEntity)adapter.getItem(postion);
		
		if("0".equals(entity.getType())){
			at_id = entity.getAt_id();
		}else if("1".equals(entity.getType())){
			at_id = entity.getSpread_id();
		}											
		
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("token",LoginSharePreferences.getToken());
		params.addBodyParameter("cid", at_id);	
		UtilHttp.sendPost("https://api.venture.example/topic/del_praise_topic", params, DEL_PRAISE, forItem(postion));
	}	
	
	/**
	 * 分享
	 */
	@Override
	public void share(int postion) {
		currIndex=postion;		
		
		String at_Id = null;
		VenturEntity entity = (VenturEntity)adapter.getItem(postion);
		
		//分享
		if(entity.getSpreaddone() == 0){
			if("0".equals(entity.getType())){
				at_Id = entity.getAt_id();				
			}else if("1".equals(entity.getType())){				
				at_Id = entity.getSpread_id();
			}											
			
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("token",LoginSharePreferences.getToken());
			params.addBodyParameter("at_id", at_Id);	
			
			UtilHttp.sendPost("https://api.venture.example/topic/add_spread", params, SHARE, forItem(postion));
		}
		
		//第三方分享	
		String thack_url = null;		
		
		// The first picture name, when there is one, is appended to the image host prefix as the
		// share image; otherwise the image stays null.
		if(entity.getPics().length>0){
			thack_url = "http://images.venture.example/"+entity.getPics()[0];
		}		
		
		// The share dialog always uses the row's at_id, even for type "1" rows, which send
		// spread_id to the server.
		OneKeyShareUtil.showShare(this, "创投圈动态", entity.getContent(), "topic", entity.getAt_id(), thack_url);	
	}
	
	/**
	 * Set by the comment callbacks and read when the comment response arrives; a second comment
	 * action before that response overwrites them.
	 */
	private int parentPos;
	private int childPos;
	
	/**
	 * 删除某条评论回调
	 */
	@Override
	public void deleteCommment(int parentPos,int childPos, VentureCommentEntity comment) {
		// Records the position and the comment and topic ids, then asks for confirmation; the
		// request is sent only from the popup's delete button.
		this.parentPos = parentPos;
		this.childPos = childPos;
		ac_id = comment.getAc_id();	
		at_id = comment.getAt_id();
		delete_type = DELETE_COMMENT;
		showDeleteWindow();		
	}

	/**
	 * One confirmation popup serves both comment and topic deletes; delete_type decides what
	 * delete sends.
	 */
	private void showDeleteWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_mutil_items, null);
		
		popupWindow = new PopupWindow(view,FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// A background drawable is what lets outside touches and the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		TextView del_txt = (TextView)view.findViewById(R.id.delete_id);
		del_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				delete();				
			}
		});
		
		TextView cancel_txt = (TextView)view.findViewById(R.id.cancel_id);
		cancel_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
	}

	/**
	 * A comment delete sends the comment id and its topic id; a topic delete sends deleteEntity's
	 * at_id.
	 */
	private void delete() {
		if (delete_type == DELETE_COMMENT) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", ac_id);	
			params.addBodyParameter("at_id", at_id);	
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			UtilHttp.sendPost("https://api.venture.example/topic/del_topic_comment", params, DELETE_COMMENT, this);
		}else if (delete_type == DELETE_TOPIC) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", deleteEntity.getAt_id());				
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			UtilHttp.sendPost("https://api.venture.example/topic/del_topic", params, DELETE_TOPIC, this);
		}
	}

	/**
	 * 回复某条评论的回调
	 */
	@Override
	public void replyComment(int parentPos,int childPos, VentureCommentEntity comment) {
		this.parentPos = parentPos;
		this.childPos = childPos;
		commentEntity = comment;
		at_id = comment.getAt_id();	
		ac_id = comment.getAc_id();
		to_id = comment.getUser_id();
		input_type = REPLY_COMMENT;		
		showInputWindow();	
	}
	
	private VenturEntity deleteEntity;
	
	@Override
	public void onVentureItemDelete(VenturEntity deleteEntity) {
		// The row is only stored here; it leaves the list when the DELETE_TOPIC response succeeds.
		this.deleteEntity = deleteEntity;
		delete_type = DELETE_TOPIC;
		showDeleteWindow();
	}	
	
	/**
	 * 直接评论动态
	 */
	@Override
	public void realseVentureComment(int parentPos,VenturEntity commetEntity) {		
		this.parentPos = parentPos;		
		at_id = commetEntity.getAt_id();
		input_type = ADD_COMMENT;		
		showInputWindow();		
	}	
	
	/**
	 * SOFT_INPUT_ADJUST_RESIZE keeps the popup above the keyboard, and toggleSoftInput raises the
	 * keyboard as soon as the popup shows.
	 */
	private void showInputWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_input, null);
		edt = (EditText) view.findViewById(R.id.input_comment);
		btn_send = (Button) view.findViewById(R.id.btn_send);		
		popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		//设置弹出窗体可点击
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();				
			}
		});
		
		//设置窗口的某些属性
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The popup is dismissed before the text is checked, so empty input closes it and shows only
	 * the toast.
	 */
	protected void send() {
		if (popupWindow != null)
			popupWindow.dismiss();
		if (input_type == REPLY_COMMENT) {//回复
			sendReplyComment();
		} else if (input_type == ADD_COMMENT) {//添加评论
			sendComment();
		}
	}
	
	/**
	 * The local reply is built before sending. The request carries the topic id, the replied
	 * comment's id as rec_id and its author as to_id.
	 */
	private void sendReplyComment(){
		String content = edt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.makeText("请输入回复内容");
			return;
		} else {	
			addReplyCommentEntity(content);
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
			requestParams.addBodyParameter("id", at_id);
			requestParams.addBodyParameter("rec_id", ac_id);
			requestParams.addBodyParameter("to_id", to_id);
			requestParams.addBodyParameter("content", content);
			Lg.i("动态at_id:"+at_id+"   rec_id:"+ac_id+"   to_id"+to_id);
			UtilHttp.sendPost("https://api.venture.example/topic/add_topic_comment_rec",requestParams, REPLY_COMMENT, this);
		}
		
	}
	
	/**
	 * Builds the reply that the list will show: the current user is the author, id2, name2 and
	 * to_id point at the replied comment's author, and the time is the current milliseconds as
	 * text. ac_id is filled in from the response.
	 */
	private void addReplyCommentEntity(String content) {
		replyCommentEntity = new VentureCommentEntity();	
		
		replyCommentEntity.setAdd_time(System.currentTimeMillis() + "");
		replyCommentEntity.setAt_id(commentEntity.getAt_id());
		replyCommentEntity.setComment_id(null);
		replyCommentEntity.setComment_type(null);
		replyCommentEntity.setContent(content);		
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
	 * The local comment is built first and then given the trimmed content that is also sent.
	 */
	private void sendComment() {
		String content = edt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.makeText("请输入评论内容");
			return;
		} else {			
			addCommentEntity();
			addCommentEntity.setContent(content);			
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("token",LoginSharePreferences.getToken());
			requestParams.addBodyParameter("content", content);	
			requestParams.addBodyParameter("id", at_id);			
			Lg.i("at_id" + at_id);			
			UtilHttp.sendPost("https://api.venture.example//topic/add_topic_comment", requestParams,ADD_COMMENT, this);
		}		
	}	
	
	/**
	 * A top-level comment, so the reply fields (id2, name2, rec_id, to_id) stay null; ac_id and
	 * comment_type are set from the response.
	 */
	private void addCommentEntity() {
		addCommentEntity = new VentureCommentEntity();	
		
		addCommentEntity.setAdd_time(System.currentTimeMillis() + "");
		addCommentEntity.setAt_id(at_id);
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Also reached through the delayed setRefreshing call made during setup.
		refreshData();		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Each pull-up requests exactly one further page.
		loadMoreData();		
	}
}
