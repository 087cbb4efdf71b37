/*
 * Shows one community: a header view with its details, then a list whose first row is the
 * announcement and whose other rows are the first page of topics. init builds the header and the
 * popup menu, reads co_id and co_name from the intent, attaches the header and footer, and
 * registers a receiver before calling applyData. applyData posts page 1 with flag 0, and onSuccess
 * parses data.info into dataEntity and data.topiclist into the list before calling updateHeadView.
 * The data is fetched again when a "community_update" broadcast arrives or a child screen opened
 * with request code 100 returns RESULT_OK, and the footer opens CommunityAllActivity.
 */
package com.lanrania.app.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.community.adapter.CommunityTopicAdapter;
import com.lanrania.app.community.entity.CommunityTopicEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_community)
public class CommunityActivity extends OwnApplyActivity implements View.OnClickListener{
	/**
	 * CommunityAllActivity listens for the same action string, so one broadcast makes both screens
	 * fetch again while they are alive.
	 */
	private static final String INTENT_ACTION="community_update";
	@ViewInject(R.id.listView_commnuity)
	private ListView mListView;
	/**Top Bar**/
	@ViewInject(R.id.tv_top_title)private TextView tv_title;
	@ViewInject(R.id.iv_rigth_top_activity)private ImageView iv_input;
	/**Head View**/
	private ImageView iv_logo,iv_avatar;
	private TextView tv_c_name,tv_c_num,tv_c_intro;
	private TextView tv_name,tv_intro;
	@ViewInject(R.id.fl_right)
	private FrameLayout top_bar;

	/**BODY**/
	private List<CommunityTopicEntity> entities;
	private CommunityTopicAdapter adapter;
	private View footerView;
	@ViewInject(R.id.progress)private LinearLayout progressLayout;

	/**
	 * Used only for the creator avatar: images are cached in memory and on disk, drawn with corner
	 * radius 10, and show the default avatar while loading or on failure.
	 */
	private DisplayImageOptions options=new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.icon_project_default_avator)
			.showImageOnFail( R.drawable.icon_project_default_avator)
			.displayer(new RoundedBitmapDisplayer(10))	
		.build();
	
	DisplayImageOptions options2=new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(18))	
	.build();

	/**
	 * Both values come from the intent extras; co_id is sent as "coid" in every request and passed
	 * on to each child screen.
	 */
	private String co_id,co_name;
	private View headerView;

	private PopupMenu popupMenu;

	@Override
	public void init() {
		// initHeadView has to run before addHeaderView below, because it creates headerView and
		// the text and image views that updateHeadView fills later.
		initHeadView();
		initPopupMenu();
		co_id=getIntent().getStringExtra("co_id");
		co_name=getIntent().getStringExtra("co_name");
		Lg.i("-------co_id-----"+co_id);
		tv_title.setText(co_name);
		iv_input.setVisibility(View.VISIBLE);
		iv_input.setImageResource(R.drawable.icon_venture_top_edit);
		footerView=LayoutInflater.from(this).inflate(R.layout.layout_community_footer, null);
		entities=new ArrayList<>();
		adapter=new CommunityTopicAdapter(this, entities);
		// The header and footer are added before setAdapter, which older platform versions
		// require, and false keeps them from being selected as list items.
		mListView.addHeaderView(headerView,null,false);
		mListView.addFooterView(footerView, null, false);
		mListView.setAdapter(adapter);
		// The footer stays hidden until onSuccess sees more than 14 topics, and its click is
		// handled by this activity's onClick.
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(this);
		IntentFilter filter=new IntentFilter(INTENT_ACTION);
		// The receiver is registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		
		applyData();
	}
	
	private void initPopupMenu() {
		popupMenu=new PopupMenu(this, top_bar,Gravity.END);
		popupMenu.getMenuInflater().inflate(R.menu.menu_community_topic,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
            	// Both items open a child screen for this community with request code 100;
            	// onActivityResult fetches again only when that screen returns RESULT_OK.
            	switch (item.getItemId()) {
				case R.id.menu_topic:
					Intent intent=new Intent(CommunityActivity.this, CommunityInputActivity.class);
					intent.putExtra("co_id",co_id);
					startActivityForResult(intent, 100);
					break;
				case R.id.menu_project:
					Intent intent1=new Intent(CommunityActivity.this, CommunityProjectsActivity.class);
					intent1.putExtra("co_id",co_id);
					startActivityForResult(intent1,100);
					break;

				default:
					break;
				}
                // Returns true for every item, including ids that no case matches, so the click is
                // always reported as handled.
                return true;
            }
        });
        
        // force the popup menu to show item icons
        try{
            // Reads the support PopupMenu's private "mPopup" field by reflection; if the field is
            // missing or not accessible, the stack trace is printed and the menu is shown without
            // icons.
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper helper = (MenuPopupHelper) field.get(popupMenu);
            helper.setForceShowIcon(true);
        }catch (IllegalAccessException | NoSuchFieldException e) {e.printStackTrace();}
		
	}
	private void applyData() {
		// The progress layout is hidden again at the start of onSuccess, whatever the response
		// holds.
		progressLayout.setVisibility(View.VISIBLE);
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", "1");
		params.addBodyParameter("coid", co_id);
		// Only page 1 is requested here; flag 0 comes back to onSuccess unchanged, and the longer
		// paged list lives in CommunityAllActivity.
		UtilHttp.sendPost("https://api.startup-hub.example/community/getall", params, 0, this);
	}

	private void initHeadView() {
		headerView=LayoutInflater.from(this).inflate(R.layout.layout_community_header, null);
		iv_logo=(ImageView) headerView.findViewById(R.id.iv_logo);
		iv_avatar=(ImageView) headerView.findViewById(R.id.iv_avatar);
		tv_c_name=(TextView) headerView.findViewById(R.id.tv_topic_name);
		tv_c_num=(TextView) headerView.findViewById(R.id.tv_topic_num);
		tv_c_intro=(TextView) headerView.findViewById(R.id.tv_topic_intro);
		tv_name=(TextView) headerView.findViewById(R.id.tv_group_name);
		tv_intro=(TextView) headerView.findViewById(R.id.tv_intro);
	}
	/**
	 * Needs dataEntity to be set, so it is called only from onSuccess after parsing; image URLs
	 * are built as host + file name + "!w100", e.g. logo "a.jpg" gives ".../a.jpg!w100".
	 */
	private void updateHeadView() {
		tv_c_name.setText(dataEntity.co_name);
		tv_c_num.setText(dataEntity.co_topicnum);
		tv_c_intro.setText(dataEntity.intro);
		
		tv_name.setText(dataEntity.real_name);
		tv_intro.setText(dataEntity.co_descp);
		ImageLoader.getInstance().displayImage("http://img.startup-hub.example/"+dataEntity.logo+"!w100", iv_avatar, options);
		ImageLoader.getInstance().displayImage("http://img.startup-hub.example/"+dataEntity.co_logo+"!w100", iv_logo);
	}

	private DataEntity dataEntity;
	/**
	 * Gson fills these fields by name from the keys of the data.info object; any key that is
	 * missing leaves its field null.
	 */
	class DataEntity{
		public String co_id;         //社区编号
		public String user_id;       //创始人编号
		public String co_name;       //社区名称
		public String intro;         //介绍
		public String co_logo;       //社区图标
		public String co_tags;       //社区标签
		public String co_descp;      //社区描述
		public String co_topicnum;   //社区讨论话题数量
		public String co_announce;   //社区公告
		/** 用户信息**/
		public String real_name;    //发讨论创始人
		public String logo;            //创始人图像
		
	}
	
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		progressLayout.setVisibility(View.GONE);
		// Only a non-empty body whose code is 1 is applied; any other response leaves the list and
		// the header as they were.
		if(StringUtils.isNotEmpty(json) && GsonUtils.getCode(json)==1){
			JSONObject jsonObject=GsonUtils.getJSONObject(json).optJSONObject("data");
			JSONObject object=jsonObject.optJSONObject("info");
			dataEntity=GsonUtils.getInstance().fromJson(object.toString(), DataEntity.class);
			
			Lg.i(jsonObject.toString());
			
			JSONArray array=jsonObject.optJSONArray("topiclist");
			ArrayList<CommunityTopicEntity> list=GsonUtils.getInstance().fromJson(array.toString(), 
					new TypeToken<ArrayList<CommunityTopicEntity>>(){}.getType());
			// The list is rebuilt from scratch on each success, so a refetch replaces the old rows
			// instead of adding to them.
			entities.clear();
			// the announcement is shown as the first list entry
			CommunityTopicEntity entity=new CommunityTopicEntity();
			entity.content=dataEntity.co_announce;
			// The announcement row is marked with msg_type "3", which sets it apart from the topic
			// rows parsed from the server.
			entity.msg_type="3";
			entities.add(entity);
			entities.addAll(list);
			adapter.notifyDataSetChanged();
			// More than 14 topics shows the footer link to the full list: 15 topics make it
			// visible, while 14 or fewer hide it.
			if(list.size()>14)
				footerView.setVisibility(View.VISIBLE);
			else
				footerView.setVisibility(View.GONE);
			
			updateHeadView();
			
		}
		
	}

	/**
	 * xUtils binds this handler to the back view and the edit icon; the edit icon opens the popup
	 * menu anchored to top_bar.
	 */
	@OnClick({R.id.back_top_activity,R.id.iv_rigth_top_activity})
	public void onViewClick(View view){
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.iv_rigth_top_activity:
			popupMenu.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the footer registers this listener; it passes co_id and co_name, which
		// CommunityAllActivity reads in its init.
		Intent intent=new Intent(this, CommunityAllActivity.class);
		intent.putExtra("co_id",co_id);
		intent.putExtra("co_name",co_name);
		startActivity(intent);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 covers both popup-menu screens; a cancelled return does not fetch
		// again.
		if(requestCode==100 && resultCode==RESULT_OK)
			applyData();

	}
	
	/**
	 * Created along with the activity, so it already exists when init registers it.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			applyData();

		}
	};
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the superclass teardown, matching the registration
		// in init.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
