/*
 * Builds a home screen from one POST to the latest-data endpoint, which fills four lists (actions,
 * investors, projects, topic feed) and up to three community tabs. VentureAdapter reports feed
 * clicks through the listener interfaces: praise, unpraise, share, comment, reply and delete. Each
 * click sends a POST whose request code comes back as the flag in onSuccess, and that flag picks
 * the branch that updates the local lists. Click handlers store their targets in shared fields
 * (currIndex, parentPos, childPos, at_id, ac_id, to_id, input_type, delete_type), and the popups,
 * send/delete and onSuccess read them later. View injection must run in onCreateView before
 * onActivityCreated calls initView.
 */
package com.lanrania.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.listview.ScrollListView;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.activity.ActionActivity;
import com.lanrania.app.activity.ActionDetailActivity;
import com.lanrania.app.activity.CompetitionActivity;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.FinancingNewsActivity;
import com.lanrania.app.activity.InformationActivity;
import com.lanrania.app.activity.InvestorsListActivity;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.adapter.HomeActionAdapter;
import com.lanrania.app.adapter.HomeInvestorAdapter;
import com.lanrania.app.adapter.HomeProjectAdapter;
import com.lanrania.app.adapter.VentureAdapter;
import com.lanrania.app.community.CommunityActivity;
import com.lanrania.app.community.entity.CommunityEntity;
import com.lanrania.app.entity.HomeActionEntity;
import com.lanrania.app.entity.HomeInvestorEntity;
import com.lanrania.app.entity.HomeProjectEntity;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.app.entity.VentureCommentEntity;
import com.lanrania.app.entity.VentureSpreadsEntity;
import com.lanrania.app.listener.OnSharePraiseClick;
import com.lanrania.app.listener.OnVentureCommentClick;
import com.lanrania.app.listener.OnVentureItemDeleteClick;
import com.lanrania.app.listener.OnVentureRealseCommentClick;
import com.lanrania.app.net.MulParamsHttpCallback;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.SubjectActivity1;
import com.lanrania.app.subject.SubjectProjectDetailActivity1;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.OneKeyShareUtil;
import com.lanrania.app.utils.ScreenUtils;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class Fragment_Home extends Fragment implements MulParamsHttpCallback,
		OnSharePraiseClick, OnVentureCommentClick,
		OnVentureRealseCommentClick, OnVentureItemDeleteClick, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Gson target for the "data" object of the latest-data reply; each field is filled from the
	 * JSON key of the same name, and a key that is absent leaves its list null.
	 */
	class HomeData {
		public List<HomeActionEntity> actives;// 路演列表
		public List<HomeInvestorEntity> invests;// 机构列表
		public List<HomeProjectEntity> pros;// 项目列表
		public List<VenturEntity> topics;
		public List<CommunityEntity> communities;// 社区列表
	}

	/**
	 * Shared image options: images are cached in memory, and the default project drawable shows
	 * while loading and when loading fails.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageOnFail(R.drawable.icon_home_project_default)
			.showImageOnLoading(R.drawable.icon_home_project_default).build();

	/**
	 * Request codes passed to UtilHttp.sendPost and handed back as the flag argument of onSuccess,
	 * where the switch uses them to tell responses apart.
	 */
	private static final int DATA = 100;
	private static final int PRAISE = 102;
	private static final int DEL_PRAISE = 103;
	private static final int SHARE = 104;
	private static final int ADD_COMMENT = 1005;
	private static final int DELETE_COMMENT = 1006;
	private static final int REPLY_COMMENT = 1007;
	private static final int DELETE_TOPIC = 1008;
	public static final String INTENT_VCC_UPDATE = "intent_home_update_data";
	public static final int ADD_TOPIC = 105;
	@ViewInject(R.id.listView_investor)
	private ScrollListView investorListView;
	@ViewInject(R.id.listView_action)
	private ScrollListView actionListView;
	@ViewInject(R.id.listView_project)
	private ScrollListView projectListView;
	@ViewInject(R.id.listView_venture)
	private ScrollListView ventureListView;

	private List<HomeInvestorEntity> investorEntities;
	private HomeInvestorAdapter investorAdapter;
	private List<HomeActionEntity> actionEntities;
	private HomeActionAdapter actionAdapter;
	private List<HomeProjectEntity> projectEntities;
	private HomeProjectAdapter projectAdapter;
	private ArrayList<VenturEntity> venturEntities;
	private VentureAdapter ventureAdapter;
	private Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * Position of the item whose praise, unpraise or share response is being applied.
	 */
	private int currIndex = -1;

	/**
	 * Holds REPLY_COMMENT or ADD_COMMENT and decides what send() does; while it is 0, send() only
	 * closes the popup.
	 */
	private int input_type = 0;
	/**
	 * Holds DELETE_COMMENT or DELETE_TOPIC and decides which request delete() sends after the user
	 * confirms.
	 */
	private int delete_type = 0;
	/**
	 * Topic index in venturEntities and comment index inside that topic, set when a comment action
	 * starts and read when its response arrives; a second action before the reply overwrites them.
	 */
	private int parentPos;
	private int childPos;
	/**
	 * Local copies of the comment being posted, built before the request and completed with the
	 * server's cid and type on success before they are appended to the topic.
	 */
	private VentureCommentEntity addCommentEntity;
	private VentureCommentEntity replyCommentEntity;
	/**
	 * Topic id, comment id and replied-to user id for the comment action in progress; they are
	 * read when the request body is built.
	 */
	private String ac_id = "";
	private String at_id = "";
	private String to_id = "";
	private VentureCommentEntity commentEntity;
	private PopupWindow popupWindow;
	private EditText edt;
	private Button btn_send;

	/**
	 * Topic the user chose to delete; on success it is removed from the adapter list by object,
	 * not by position.
	 */
	private VenturEntity deleteEntity;

	@ViewInject(R.id.scroll)
	private ScrollView scrollView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent; ViewUtils.inject then fills every @ViewInject field and binds
		// the @OnClick methods, so all injected views are null until this line runs.
		View convertView = inflater.inflate(R.layout.fragment_home, null);
		ViewUtils.inject(this, convertView);
		return convertView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// refreshLayout is one of the injected fields, so this depends on onCreateView having run
		// first.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		initView();
	}

	@ViewInject(R.id.tv_content)
	private TextView tv_notify_content;
	@ViewInject(R.id.tv_unread_num)
	private TextView tv_unread_num;


	@ViewInject(R.id.iv_community_1)
	private ImageView iv_tab_1;
	@ViewInject(R.id.iv_community_2)
	private ImageView iv_tab_2;
	@ViewInject(R.id.iv_community_3)
	private ImageView iv_tab_3;
	@ViewInject(R.id.tv_community_tab_1)
	private TextView tv_tab_1;
	@ViewInject(R.id.tv_community_tab_2)
	private TextView tv_tab_2;
	@ViewInject(R.id.tv_community_tab_3)
	private TextView tv_tab_3;
	@ViewInject(R.id.tv_community_tab_1_intro)
	private TextView tv_tab_1_intro;
	@ViewInject(R.id.tv_community_tab_2_intro)
	private TextView tv_tab_2_intro;
	@ViewInject(R.id.tv_community_tab_3_intro)
	private TextView tv_tab_3_intro;
	private HomeData homeData;
	@ViewInject(R.id.tv_top_title_fragment)
	private TextView tv_title;
	/**
	 * Maps project status codes "0" to "4" to their display labels; being static, it is replaced
	 * with a new map on each initView.
	 */
	public static HashMap<String, String> statusMap;

	@SuppressWarnings("deprecation")
	private void initView() {
		// Each list below is created once and handed to its adapter, and onSuccess later clears
		// and refills that same list object so a notifyDataSetChanged call is enough to redraw it.
		tv_title.setText("首页");
		progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后...");
		statusMap = new HashMap<>();
		statusMap.put("0","产品开发中");
		statusMap.put("1","产品已开发成功");
		statusMap.put("2","已经有收入");
		statusMap.put("3","已经盈利");
		statusMap.put("4","尚未启动");
		investorEntities = new ArrayList<HomeInvestorEntity>();
		investorAdapter = new HomeInvestorAdapter(activity, investorEntities);
		investorListView.setAdapter(investorAdapter);

		actionEntities = new ArrayList<HomeActionEntity>();
		actionAdapter = new HomeActionAdapter(activity, actionEntities);
		actionListView.setAdapter(actionAdapter);

		projectEntities = new ArrayList<HomeProjectEntity>();
		projectAdapter = new HomeProjectAdapter(activity, projectEntities);
		projectListView.setAdapter(projectAdapter);

		venturEntities = new ArrayList<VenturEntity>();
		ventureAdapter = new VentureAdapter(activity, venturEntities);
		// The fragment itself receives the feed's praise, comment, reply and delete callbacks.
		ventureAdapter.setOnSharePraiseClick(this);
		ventureAdapter.setOnVentureCommentClick(this);
		ventureAdapter.setOnVentureRealseCommentClick(this);
		ventureAdapter.setOnVentureItemDeleteClick(this);
		ventureListView.setAdapter(ventureAdapter);

		investorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ContactsDetailsActivity.class);
				// position indexes straight into the list the adapter shows, so it matches the row
				// that was tapped.
				intent.putExtra("userId", investorEntities.get(position).getId());
				startActivity(intent);
			}
		});
		actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ActionDetailActivity.class);
				intent.putExtra("id", actionEntities.get(position).getAct_id());
				startActivity(intent);
			}
		});
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, SubjectProjectDetailActivity1.class);
				intent.putExtra("id", projectEntities.get(position).id);
				startActivity(intent);
			}
		});

		// First load passes 0 so the progress dialog is shown.
		applyData(0);
	}

	/**
	 * The six menu entries each open a fixed activity with no extras.
	 */
	@OnClick({ R.id.tv_menu_1, R.id.tv_menu_2, R.id.tv_menu_3, R.id.tv_menu_4,
			R.id.tv_menu_5, R.id.tv_menu_6 })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.tv_menu_1:
			startActivity(new Intent(activity, SubjectActivity1.class));
			break;
		case R.id.tv_menu_2:
			startActivity(new Intent(activity, ActionActivity.class));
			break;
		case R.id.tv_menu_3:
			startActivity(new Intent(activity, InvestorsListActivity.class));
			break;
		case R.id.tv_menu_4:
			startActivity(new Intent(activity, InformationActivity.class));
			break;
		case R.id.tv_menu_5:
			startActivity(new Intent(activity, FinancingNewsActivity.class));
			break;
		case R.id.tv_menu_6:
			startActivity(new Intent(activity, CompetitionActivity.class));
			break;
		}
	}
	/**
	 * Tab n opens community n-1 only when the list has that many entries; with two communities,
	 * for example, tab_3 does nothing.
	 */
	@OnClick({ R.id.tab_1, R.id.tab_2, R.id.tab_3})
	public void onCommunityClick(View view) {
		// data not loaded yet
		if (homeData == null || homeData.communities == null) {
			return;
		}
		// The community id and name are passed as extras so CommunityActivity knows which one to
		// show.
		Intent intent = new Intent(activity,CommunityActivity.class);
		switch (view.getId()) {
			case R.id.tab_1:
				if (homeData.communities.size() > 0){
					intent.putExtra("co_id",homeData.communities.get(0).co_id);
					intent.putExtra("co_name",homeData.communities.get(0).co_name);
					startActivity(intent);
				}
				break;
			case R.id.tab_2:
				if (homeData.communities.size() > 1){
					intent.putExtra("co_id",homeData.communities.get(1).co_id);
					intent.putExtra("co_name",homeData.communities.get(1).co_name);
					startActivity(intent);
				}
				break;
			case R.id.tab_3:
				if (homeData.communities.size() > 2){
					intent.putExtra("co_id",homeData.communities.get(2).co_id);
					intent.putExtra("co_name",homeData.communities.get(2).co_name);
					startActivity(intent);
				}
				break;

		}
	}
	/**
	 * refresh is 0 for the first load, which shows the progress dialog, and 1 for pull-to-refresh,
	 * where the swipe indicator already shows progress.
	 */
	private void applyData(int refresh) {
		RequestParams params = new RequestParams();
        params.addBodyParameter("token",LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.app.example/project/getlatest", params,
				DATA, this);
		if (refresh == 0) progressDialog.show();
	}

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		// Both indicators are cleared on every response, item actions included, before the body is
		// checked.
		progressDialog.dismiss();
        refreshLayout.setRefreshing(false);
		if (StringUtils.isNotEmpty(json)) {
			// A code of 1 marks success; any other code falls to the failure switch at the bottom.
			if (GsonUtils.getCode(json) == 1) {
				JSONObject obj = GsonUtils.getJSONObject(json);
				switch (flag) {
				case DATA:
					isUpdate = false;
					// The "data" object is read back as a string so Gson can map it onto HomeData.
					homeData = GsonUtils.getInstance().fromJson(
							obj.optString("data").toString(), HomeData.class);
					if (homeData != null) {
						// 加载路演
						actionEntities.clear();
						actionEntities.addAll(homeData.actives);
						actionAdapter.notifyDataSetChanged();
						// 加载机构
						investorEntities.clear();
						investorEntities.addAll(homeData.invests);
						investorAdapter.notifyDataSetChanged();
						// 加载项目
						projectEntities.clear();
						projectEntities.addAll(homeData.pros);
						projectAdapter.notifyDataSetChanged();
						// 投圈-最新动态
						venturEntities.clear();
						venturEntities.addAll(homeData.topics);
						ventureAdapter.notifyDataSetChanged();
						
						// Tabs are filled only after homeData is set, and scrollToTop runs last.
						updateTab();
						scrollToTop();
					}
					break;
				// Every response handler below reads currIndex, which forItem sets to the item the
				// request was sent for just before the response is handled.
				case PRAISE:
					// Type "0" is an original topic whose counts sit on the item itself, while
					// type "1" is a repost whose counts sit on getOrigin(); in both cases the
					// praised flag and the praiser list are set on the item.
					ventureAdapter.getList().get(currIndex)
							.setPraisedone(1);
					VentureSpreadsEntity spreadsEntity = new VentureSpreadsEntity();
					spreadsEntity.setId(LoginSharePreferences.getId());
					spreadsEntity.setReal_name(LoginSharePreferences
							.getRealName());
					int praise;
					if ("0".equals(ventureAdapter.getList().get(
							currIndex).getType())) {
						if (StringUtils.isNotEmpty(ventureAdapter
								.getList().get(currIndex).getPraise_count())) {
							// Example: a praise_count of "4" becomes "5"; an empty count becomes
							// "1".
							praise = Integer
									.parseInt(ventureAdapter
											.getList().get(currIndex)
											.getPraise_count()) + 1;
						} else {
							praise = +1;
						}
						ventureAdapter.getList().get(currIndex)
								.setPraise_count(praise + "");
					} else if ("1".equals(ventureAdapter
							.getList().get(currIndex).getType())) {
						if (StringUtils.isNotEmpty(ventureAdapter
								.getList().get(currIndex).getOrigin()
								.getPraise_count())) {
							praise = Integer
									.parseInt(ventureAdapter
											.getList().get(currIndex)
											.getOrigin().getPraise_count()) + 1;
						} else {
							praise = +1;
						}
						ventureAdapter.getList().get(currIndex)
								.getOrigin().setPraise_count(praise + "");

					}

					ArrayList<VentureSpreadsEntity> arrayList = ventureAdapter
							.getList().get(currIndex).getPraises();
					// A new list is built so the current user appears first, ahead of the existing
					// praisers.
					ArrayList<VentureSpreadsEntity> arrayList2 = new ArrayList<VentureSpreadsEntity>();
					arrayList2.add(spreadsEntity);
					arrayList2.addAll(arrayList);

					ventureAdapter.getList().get(currIndex)
							.setPraises(arrayList2);
					ventureAdapter.notifyDataSetChanged();
					// Tells other screens listening for "intent_refresh_data" that feed data
					// changed.
					sendUpdateBroadcastReceiver();
					break;
				case DEL_PRAISE:
					ventureAdapter.getList().get(currIndex)
							.setPraisedone(0);
					// Starts at 0, so an empty count is stored as "0"; "5" becomes "4".
					int praise1 = 0;
					if ("0".equals(ventureAdapter.getList().get(
							currIndex).getType())) {
						if (StringUtils.isNotEmpty(ventureAdapter
								.getList().get(currIndex).getPraise_count())) {
							praise1 = Integer
									.parseInt(ventureAdapter
											.getList().get(currIndex)
											.getPraise_count()) - 1;
						}
						ventureAdapter.getList().get(currIndex)
								.setPraise_count(praise1 + "");
					} else if ("1".equals(ventureAdapter
							.getList().get(currIndex).getType())) {
						if (StringUtils.isNotEmpty(ventureAdapter
								.getList().get(currIndex).getOrigin()
								.getPraise_count())) {
							praise1 = Integer
									.parseInt(ventureAdapter
											.getList().get(currIndex)
											.getOrigin().getPraise_count()) - 1;
						}
						ventureAdapter.getList().get(currIndex)
								.getOrigin().setPraise_count(praise1+"");
					}
					

					// Drops the current user's entries from the praiser list, matched by user id.
					for (int i = 0; i < ventureAdapter.getList()
							.get(currIndex).getPraises().size(); i++) {
						VentureSpreadsEntity entity = ventureAdapter
								.getList().get(currIndex).getPraises().get(i);
						if (LoginSharePreferences.getId().equals(
								entity.getId()))
							ventureAdapter.getList().get(
									currIndex).getPraises().remove(entity);
					}
					ventureAdapter.notifyDataSetChanged();
					sendUpdateBroadcastReceiver();

					break;

				case SHARE:
					// Marking the item as shared makes share() skip the add_spread request the
					// next time it is tapped.
					ventureAdapter.getList().get(currIndex)
							.setSpreaddone(1);
					int share;
					if ("0".equals(ventureAdapter.getList().get(
							currIndex).getType())) {
						if ((StringUtils.isNotEmpty(ventureAdapter
								.getList().get(currIndex).getSpread_count()))) {
							// Same counting as praise: "2" becomes "3", and an empty count becomes
							// "1".
							share = Integer.parseInt(ventureAdapter
									.getList().get(currIndex).getSpread_count()) + 1;
						} else {
							share = 1;
						}
						ventureAdapter.getList().get(currIndex)
								.setSpread_count(share + "");
					} else if ("1".equals(ventureAdapter
							.getList().get(currIndex).getType())) {
						if ((StringUtils.isNotEmpty(ventureAdapter
								.getList().get(currIndex).getOrigin()
								.getSpread_count()))) {
							share = Integer
									.parseInt(ventureAdapter
											.getList().get(currIndex)
											.getOrigin().getSpread_count()) + 1;
						} else {
							share = 1;
						}
						ventureAdapter.getList().get(currIndex)
								.getOrigin().setSpread_count(share + "");
					}

					VentureSpreadsEntity phoreinEntity = new VentureSpreadsEntity();
					phoreinEntity.setId(LoginSharePreferences.getId());
					phoreinEntity.setReal_name(LoginSharePreferences
							.getRealName());
					ArrayList<VentureSpreadsEntity> spreadsEntities = ventureAdapter
							.getList().get(currIndex).getSpreads();
					// Puts the current user at the front of the sharer list, as the praise branch
					// does.
					ArrayList<VentureSpreadsEntity> beans = new ArrayList<VentureSpreadsEntity>();
					beans.add(phoreinEntity);
					beans.addAll(spreadsEntities);

					ventureAdapter.getList().get(currIndex)
							.setSpreads(beans);
					ventureAdapter.notifyDataSetChanged();
					sendUpdateBroadcastReceiver();
					break;

				case ADD_COMMENT:// 评论
					// An empty or non-numeric comment_count is treated as 0 before the increment,
					// so "2" becomes "3" and "abc" becomes "1".
					int count2 = 0;
					if (StringUtils.isNotEmpty(venturEntities.get(parentPos)
							.getComment_count())
							&& StringUtils.isNumeric(venturEntities.get(
									parentPos).getComment_count())) {
						count2 = Integer.parseInt(venturEntities.get(parentPos)
								.getComment_count());
					}
					count2++;

					venturEntities.get(parentPos).setComment_count(
							String.valueOf(count2));
					// The server returns the new comment's cid and type, which the local copy
					// needs so it can later be deleted or replied to.
					JSONObject jsonObject = obj.optJSONObject("data");

					addCommentEntity.setAc_id(jsonObject.optString("cid"));
					addCommentEntity.setComment_type(jsonObject
							.optString("type"));
					// The new comment goes to the end of the topic's comment list.
					venturEntities.get(parentPos).getComments()
							.add(addCommentEntity);
					ventureAdapter.notifyDataSetChanged();
					break;
				case DELETE_COMMENT:// 删除评论
					// Removes the comment at the childPos stored when deletion was chosen and
					// lowers the count by one.
					int count = Integer.parseInt(venturEntities.get(parentPos)
							.getComment_count());
					count--;
					venturEntities.get(parentPos).setComment_count(
							String.valueOf(count));
					venturEntities.get(parentPos).getComments()
							.remove(childPos);
					ventureAdapter.notifyDataSetChanged();
					sendUpdateBroadcastReceiver();
					break;

				case REPLY_COMMENT:// 回复评论
					// Counts the same way as ADD_COMMENT: a reply also raises the topic's
					// comment_count.
					int count3 = 0;
					if (StringUtils.isNotEmpty(venturEntities.get(parentPos)
							.getComment_count())
							&& StringUtils.isNumeric(venturEntities.get(
									parentPos).getComment_count())) {
						count3 = Integer.parseInt(venturEntities.get(parentPos)
								.getComment_count());
					}
					count3++;
					venturEntities.get(parentPos).setComment_count(
							String.valueOf(count3));
					JSONObject jsonObject2 = obj.optJSONObject("data");

					replyCommentEntity.setAc_id(jsonObject2.optString("cid"));
					replyCommentEntity.setComment_type(jsonObject2
							.optString("type"));

					venturEntities.get(parentPos).getComments()
							.add(replyCommentEntity);

					ventureAdapter.notifyDataSetChanged();
					sendUpdateBroadcastReceiver();
					break;

				case DELETE_TOPIC:
					// Removed by object identity, so a position change since the click does not
					// matter.
					ventureAdapter.getList().remove(deleteEntity);
					ventureAdapter.notifyDataSetChanged();
					sendUpdateBroadcastReceiver();
					break;
				}

			} else {
				switch (flag) {
				case DATA:
					// A failed home load clears the stored login and saved credentials and then
					// opens the login screen.
					LoginSharePreferences.clear();
					ZibenApp.getInstance().setPassword(null);
					ZibenApp.getInstance().setUserName(null);
					startActivity(new Intent(getActivity(), LoginActivity.class));
					break;

				default:
					// Every other failure shows the server's message as a toast.
					ToastUtils.makeText(GsonUtils.getMsg(json));
					break;
				}
			}
		}
	}

	/**
	 * Fills only as many tabs as there are communities, one per case; a size of 0 or more than 3
	 * leaves all tabs unchanged.
	 */
	private void updateTab() {
		if(homeData.communities != null){
			switch (homeData.communities.size()){
				case 1:
					tv_tab_1.setText(homeData.communities.get(0).co_name);
					tv_tab_1_intro.setText(homeData.communities.get(0).intro);
					if(StringUtils.isNotEmpty(homeData.communities.get(0).co_logo))
						ImageLoader.getInstance().displayImage("http://cdn.app.example/" + homeData.communities.get(0).co_logo, iv_tab_1);
					break;
				case 2:
					tv_tab_1.setText(homeData.communities.get(0).co_name);
					tv_tab_1_intro.setText(homeData.communities.get(0).intro);
					if(StringUtils.isNotEmpty(homeData.communities.get(0).co_logo))
						ImageLoader.getInstance().displayImage("http://cdn.app.example/" + homeData.communities.get(0).co_logo, iv_tab_1);
					tv_tab_2.setText(homeData.communities.get(1).co_name);
					tv_tab_2_intro.setText(homeData.communities.get(1).intro);
					if(StringUtils.isNotEmpty(homeData.communities.get(1).co_logo))
						ImageLoader.getInstance().displayImage("http://cdn.app.example/" + homeData.communities.get(1).co_logo, iv_tab_2);
					break;
				case 3:
					tv_tab_1.setText(homeData.communities.get(0).co_name);
					tv_tab_1_intro.setText(homeData.communities.get(0).intro);
					if(StringUtils.isNotEmpty(homeData.communities.get(0).co_logo))
						ImageLoader.getInstance().displayImage("http://cdn.app.example/" + homeData.communities.get(0).co_logo, iv_tab_1);
					tv_tab_2.setText(homeData.communities.get(1).co_name);
					tv_tab_2_intro.setText(homeData.communities.get(1).intro);
					if(StringUtils.isNotEmpty(homeData.communities.get(1).co_logo))
						ImageLoader.getInstance().displayImage("http://cdn.app.example/" + homeData.communities.get(1).co_logo, iv_tab_2);
					tv_tab_3.setText(homeData.communities.get(2).co_name);
					tv_tab_3_intro.setText(homeData.communities.get(2).intro);
					if(StringUtils.isNotEmpty(homeData.communities.get(2).co_logo))
						ImageLoader.getInstance().displayImage("http://cdn.app.example/" + homeData.communities.get(2).co_logo, iv_tab_3);
					break;

			}
		}
	}

	private void scrollToTop() {
		// Runs 500 ms later on the UI thread, after the list notifications posted above, and moves
		// the page back to the top.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		}, 500);
	}

	private MulParamsHttpCallback forItem(final int position) {
		// The reply goes to the same topic wherever a refresh has since moved it, and is dropped
		// when the topic is no longer listed.
		final VenturEntity item = ventureAdapter.getList().get(position);
		return new MulParamsHttpCallback() {
			@Override
			public void onSuccess(String json, int flag) {
				// Recomputes the index at reply time, so the handlers in onSuccess work on the
				// captured topic rather than on the position that was clicked.
				currIndex = ventureAdapter.getList().indexOf(item);
				if (currIndex >= 0) {
					Fragment_Home.this.onSuccess(json, flag);
				}
			}
		};
	}

	@Override
	public void praise(int position) {
		// Set here as well, but forItem overwrites it when the reply arrives.
		currIndex = position;

		VenturEntity entity = (VenturEntity) ventureAdapter.getItem(position);
		String at_id = null;
		// An original topic is identified by at_id and a repost by spread_id; any other type sends
		// a null cid.
		if ("0".equals(entity.getType())) {
			at_id = entity.getAt_id();
		} else if ("1".equals(entity.getType())) {
			at_id = entity.getSpread_id();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences
				.getToken());
		params.addBodyParameter("cid", at_id);
		UtilHttp.sendPost("https://api.app.example/topic/praise_topic", params, PRAISE, forItem(position));
	}

	@Override
	public void share(int position) {
		this.currIndex = position;

		VenturEntity entity = (VenturEntity) ventureAdapter.getItem(position);
		String at_Id = null;
		// The add_spread request goes out only while the item is not yet marked as shared, but the
		// share sheet below opens every time.
		if (entity.getSpreaddone() == 0) {
			if ("0".equals(entity.getType())) {
				at_Id = entity.getAt_id();
			} else if ("1".equals(entity.getType())) {
				at_Id = entity.getSpread_id();
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences
					.getToken());
			params.addBodyParameter("at_id", at_Id);
			UtilHttp.sendPost("https://api.app.example/topic/add_spread", params, SHARE, forItem(position));

		}

		String url = null;
		// The first picture, if there is one, becomes the share image, joined to the image host
		// base.
		if (entity.getPics().length > 0) {
			url = "http://cdn.app.example/" + entity.getPics()[0];
		}

		OneKeyShareUtil.showShare(getActivity(),
				"创投圈动态", entity.getContent(), "topic", entity.getAt_id(), url);
	}

	@Override
	public void del_praise(int position, VenturEntity entity) {
		this.currIndex = position;
		String at_id = null;
		// The item is read again from the adapter by position, and its id is chosen the same way
		// as in praise.
		VenturEntity entity2 = (VenturEntity) ventureAdapter.getItem(position);
		if ("0".equals(entity2.getType())) {
			at_id = entity2.getAt_id();
		} else if ("1".equals(entity2.getType())) {
			at_id = entity2.getSpread_id();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("cid", at_id);
		UtilHttp.sendPost("https://api.app.example/topic/del_praise_topic", params,
				DEL_PRAISE, forItem(position));
	}

	@Override
	public void deleteCommment(int parentPos, int childPos,
			VentureCommentEntity entity) {
		// Only the targets are stored here; no request is sent until the user confirms in the
		// dialog.
		this.parentPos = parentPos;
		this.childPos = childPos;
		this.ac_id = entity.getAc_id();
		this.at_id = entity.getAt_id();
		delete_type = DELETE_COMMENT;
		showDeleteWindow();
	}

	/**
	 * A dialog anchored to the bottom at full screen width; confirm closes it and calls delete(),
	 * and cancel only closes it.
	 */
	private void showDeleteWindow() {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_layout_mutil_items, null);

		final Dialog dialog = new Dialog(getActivity(),
				R.style.DialogStyle);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(getActivity());
		attributes.gravity = Gravity.BOTTOM;
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(attributes);

		TextView delete = (TextView) layout.findViewById(R.id.delete_id);

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delete();
			}
		});

		TextView cancel = (TextView) layout.findViewById(R.id.cancel_id);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void delete() {
		// Both replies go to this fragment directly, not through forItem, so they rely on
		// parentPos, childPos and deleteEntity as they stand when the reply arrives.
		if (delete_type == DELETE_COMMENT) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", ac_id);
			params.addBodyParameter("at_id", at_id);
			params.addBodyParameter("token", LoginSharePreferences
					.getToken());
			UtilHttp.sendPost("https://api.app.example/topic/del_topic_comment", params,
					DELETE_COMMENT, this);
		} else if (delete_type == DELETE_TOPIC) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", deleteEntity.getAt_id());
			params.addBodyParameter("token", LoginSharePreferences
					.getToken());
			UtilHttp.sendPost("https://api.app.example/topic/del_topic", params,
					DELETE_TOPIC, this);
		}
	}

	@Override
	public void replyComment(int parentPos, int childPos,
			VentureCommentEntity entity) {
		this.parentPos = parentPos;
		this.childPos = childPos;
		// to_id is the author of the comment being answered, and commentEntity is kept to build
		// the local reply copy.
		this.at_id = entity.getAt_id();
		this.ac_id = entity.getAc_id();
		this.to_id = entity.getUser_id();
		this.commentEntity = entity;
		input_type = REPLY_COMMENT;
		showInputWindow();
	}

	private void showInputWindow() {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_layout_input, null);
		edt = (EditText) view.findViewById(R.id.input_comment);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		// A new popup and EditText are created each time, so text from an earlier popup is not
		// kept.
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set together with outside-touchable, so a touch outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 解决被键盘遮挡的问题
		popupWindow.showAtLocation(scrollView,
				Gravity.BOTTOM, 0, 0);

		// Toggles the soft keyboard so it opens together with the input popup.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		/* 切换软键盘的显示 */
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	protected void send() {
		// The popup closes before the content is checked, so empty input shows a toast and the
		// user has to open the popup again.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (input_type == REPLY_COMMENT) {
			sendReplyComment();
		} else if (input_type == ADD_COMMENT) {
			sendComment();
		}
	}

	private void sendReplyComment() {
		String content = edt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {

			ToastUtils.makeText("请输入回复内容");
			return;
		}
		addReplyCommentEntity(content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences
				.getToken());
		params.addBodyParameter("id", at_id);
		params.addBodyParameter("rec_id", ac_id);
		params.addBodyParameter("to_id", to_id);
		params.addBodyParameter("content", content);
		Lg.i("动态at_id:" + at_id + "   rec_id:" + ac_id + "   to_id" + to_id);
		UtilHttp.sendPost("https://api.app.example/topic/add_topic_comment_rec", params,
				REPLY_COMMENT, this);
	}

	/**
	 * Local reply shown until the next refresh: id2, name2 and to_id name the replied-to user,
	 * rec_id is the answered comment, and add_time is the current time in milliseconds.
	 */
	private void addReplyCommentEntity(String content) {
		replyCommentEntity = new VentureCommentEntity();
		replyCommentEntity.setAdd_time(String.valueOf(System
				.currentTimeMillis()));
		replyCommentEntity.setAt_id(commentEntity.getAt_id());

		replyCommentEntity.setComment_id(null);
		replyCommentEntity.setComment_type(null);
		replyCommentEntity.setContent(content);
		replyCommentEntity.setId2(commentEntity.getUser_id());
		replyCommentEntity.setLogo(null);
		replyCommentEntity.setName2(commentEntity.getReal_name());
		replyCommentEntity.setPraise_count(null);
		replyCommentEntity.setReal_name(LoginSharePreferences
				.getRealName());
		replyCommentEntity.setRec_id(commentEntity.getAc_id());
		replyCommentEntity.setTo_id(commentEntity.getUser_id());
		replyCommentEntity.setUser_id(LoginSharePreferences.getId());
	}

	private void sendComment() {
		String content = edt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {

			ToastUtils.makeText("请输入评论内容");
			return;
		}
		// The entity is built first and the trimmed content is set on it afterwards, because
		// addCommentEntity() creates a fresh object.
		addCommentEntity();
		addCommentEntity.setContent(content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences
				.getToken());
		params.addBodyParameter("content", content);
		params.addBodyParameter("id", at_id);
		UtilHttp.sendPost("https://api.app.example//topic/add_topic_comment", params,
				ADD_COMMENT, this);
	}

	@Override
	public void realseVentureComment(int parentPos, VenturEntity entity) {
		// at_id and parentPos stored here are used by sendComment and by the ADD_COMMENT branch of
		// onSuccess.
		this.at_id = entity.getAt_id();
		this.parentPos = parentPos;
		input_type = ADD_COMMENT;
		showInputWindow();
	}

	private void addCommentEntity() {
		addCommentEntity = new VentureCommentEntity();
		addCommentEntity.setAdd_time(String.valueOf(System
				.currentTimeMillis()));
		addCommentEntity.setAt_id(at_id);
		addCommentEntity.setComment_id(null);
		addCommentEntity.setComment_type(null);
		addCommentEntity.setId2(null);
		addCommentEntity.setLogo(null);
		addCommentEntity.setName2(null);
		addCommentEntity.setPraise_count(null);
		addCommentEntity.setReal_name(LoginSharePreferences
				.getRealName());
		addCommentEntity.setRec_id(null);
		addCommentEntity.setTo_id(null);
		addCommentEntity
				.setUser_id(LoginSharePreferences.getId());
	}

	@Override
	public void onVentureItemDelete(VenturEntity entity) {
		deleteEntity = entity;
		delete_type = DELETE_TOPIC;
		showDeleteWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void sendUpdateBroadcastReceiver() {
		// The broadcast carries no extras, so receivers get only the "intent_refresh_data" action.
		Intent intent = new Intent("intent_refresh_data");
		activity.sendBroadcast(intent);

	}

	public static final String INTENT_UPDATE = "intent_update_data";
	boolean isUpdate = false;
    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;

	@Override
	public void onRefresh() {
		Lg.e("---------------刷新------------");
        applyData(1);
	}


}
