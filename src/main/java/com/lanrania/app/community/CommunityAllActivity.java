/*
 * Paged list for one community with two tabs, type 0 for tv_topic and type 1 for tv_project, and
 * pulling enabled from both ends. init reads the intent extras, opens the "co" preferences, shows
 * the cached topic array for co_id if there is one, then calls refresh(), which after 100 ms sets
 * the list to pull-from-start and marks it refreshing. A pull down calls refreshData, which sends
 * page 1 with flag REFRESH, and a pull up calls loadMoreData, which sends the next page with flag
 * MORE. onSuccess uses the flag to replace or append the rows, and it relies on the shared page,
 * type and refreshType fields to roll back a failed page and to drop refresh answers meant for the
 * other tab.
 */
package com.lanrania.app.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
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

@ContentView(R.layout.activity_community_all)
public class CommunityAllActivity extends OwnApplyActivity implements OnRefreshListener2<ListView>{
	/**
	 * These flags are passed to sendPost and come back in onSuccess, where REFRESH replaces the
	 * rows and MORE appends them.
	 */
	private static final int REFRESH=100;
	private static final int MORE=101;
	private static final String INTENT_ACTION="community_update";
	@ViewInject(R.id.listView)private PullToRefreshListView mListView;
	@ViewInject(R.id.iv_rigth_top_activity)private ImageView iv_input;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_topic)private TextView tv_topic;
	@ViewInject(R.id.tv_project)private TextView tv_project;
	@ViewInject(R.id.bottom_1)private View bottom_1;
	@ViewInject(R.id.bottom_2)private View bottom_2;
	
	@ViewInject(R.id.fl_right)
	private FrameLayout top_bar;
	private PopupMenu popupMenu;

	/**
	 * Starts at 1 and goes back to 1 on each refresh; load-more raises it before sending, and a
	 * failed load-more lowers it again, e.g. page 3 sends p=4, fails, and returns to 3 so the next
	 * pull asks for 4 again.
	 */
	private int page=1;
	/**
	 * Set to 0 by the tv_topic tab and to 1 by the tv_project tab; it is sent as "type" in every
	 * request.
	 */
	private int type=0;
	/**
	 * The type sent with the latest refresh request.
	 */
	private int refreshType=0;
	private List<CommunityTopicEntity> entities;
	private CommunityTopicAdapter adapter;
	private String co_id;
	@Override
	public void init() {
		co_id=getIntent().getStringExtra("co_id");
		tv_title.setText(getIntent().getStringExtra("co_name"));
		// The "data_"+co_id key holds the raw topic array from the latest topic-tab refresh.
		sp=getSharedPreferences("co", Context.MODE_PRIVATE);
		initPopupMenu();
		IntentFilter filter=new IntentFilter(INTENT_ACTION);
		registerReceiver(receiver, filter);
		entities=new ArrayList<>();
		adapter=new CommunityTopicAdapter(this, entities);
		mListView.setAdapter(adapter);
		// BOTH lets the user pull down to refresh and pull up to load more; refresh() narrows this
		// for a while and onSuccess sets it back.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
        
        iv_input.setVisibility(View.VISIBLE);
        iv_input.setImageResource(R.drawable.icon_venture_top_edit);
        
        // show the cached topic list until the refresh completes
        String data=sp.getString("data_"+co_id, "");
        // An empty string, the default, means nothing is cached; only type 0 responses are cached,
        // which matches the starting tab.
        if(StringUtils.isNotEmpty(data)){
        	ArrayList<CommunityTopicEntity> list1=GsonUtils.getInstance().fromJson(data, new TypeToken<ArrayList<CommunityTopicEntity>>(){}.getType());
        	entities.clear();
        	entities.addAll(list1);
        	adapter.notifyDataSetChanged();
        }
        refresh();
	}
	
	private void refresh(){
		// The work is posted to the list with a 100 ms delay; the mode is set to PULL_FROM_START
		// before setRefreshing so the refreshing state shows at the top, and onSuccess sets the
		// mode back to BOTH.
		mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mListView.setMode(Mode.PULL_FROM_START);
                mListView.setRefreshing();
            }
        }, 100);

       
	}
	protected void refreshData() {
		page=1;
		// Records which tab this refresh asks for, so onSuccess can tell whether the tab changed
		// while the request was in flight.
		refreshType=type;
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", page+"");
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("coid", co_id);
		UtilHttp.sendPost("https://api.startup-hub.example/community/getcommunitylist", params, REFRESH, this);
	}

	protected void loadMoreData() {
		// Uses the current type with no tab check, so a load-more answer is always appended to the
		// rows on screen.
		page++;
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", page+"");
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("coid", co_id);
		UtilHttp.sendPost("https://api.startup-hub.example/community/getcommunitylist", params,MORE, this);
	}
	
	private void initPopupMenu() {
		popupMenu=new PopupMenu(this, top_bar,Gravity.END);
		popupMenu.getMenuInflater().inflate(R.menu.menu_community_topic,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
            	switch (item.getItemId()) {
				case R.id.menu_topic:
					Intent intent=new Intent(CommunityAllActivity.this, CommunityInputActivity.class);
					intent.putExtra("co_id",co_id);
					startActivityForResult(intent,100);
					break;
				case R.id.menu_project:
					Intent intent1=new Intent(CommunityAllActivity.this, CommunityProjectsActivity.class);
					intent1.putExtra("co_id",co_id);
					startActivityForResult(intent1, 100);
					break;

				default:
					break;
				}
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
	
	@OnClick({R.id.tv_topic,R.id.tv_project})
	public void onViewTabClick(View view){
		// Each tab updates the text colours and the underline, sets type, and calls refresh; the
		// rows of the previous tab stay on screen until the refresh answer replaces them.
		switch (view.getId()) {
		case R.id.tv_topic:
			tv_topic.setTextColor(getResources().getColor(R.color.commnuity_blue));
			tv_project.setTextColor(getResources().getColor(R.color.commnuity_tab_normal));
			bottom_1.setVisibility(View.VISIBLE);
			bottom_2.setVisibility(View.INVISIBLE);
			type=0;
			refresh();
			break;
		case R.id.tv_project:
			tv_topic.setTextColor(getResources().getColor(R.color.commnuity_tab_normal));
			tv_project.setTextColor(getResources().getColor(R.color.commnuity_blue));
			bottom_1.setVisibility(View.INVISIBLE);
			bottom_2.setVisibility(View.VISIBLE);
			type=1;
			refresh();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 covers both popup-menu screens; a cancelled return does not refresh.
		if(requestCode==100 && resultCode==RESULT_OK)
			refresh();

	}
	
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();

		}
	};
	/**
	 * Assigned in init; read there to show the cached topic list and written in onSuccess after
	 * each type 0 refresh.
	 */
	SharedPreferences sp;
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		// A refresh answered for a tab that is no longer selected is sent again for the current tab.
		if(REFRESH==flag && refreshType!=type){
			// Example: a refresh sent with type 0, then a tap on the project tab sets type 1; the
			// answer arrives with refreshType 0, so it is dropped and refreshData sends again with
			// type 1.
			refreshData();
			return;
		}
		// Every answer except a dropped one sets the mode back to BOTH, undoing the
		// PULL_FROM_START set by refresh().
		mListView.setMode(Mode.BOTH);
		if(StringUtils.isNotEmpty(json) && GsonUtils.getCode(json)==1){
			JSONObject jsonObject=GsonUtils.getJSONObject(json).optJSONObject("data");
			JSONArray array=jsonObject.optJSONArray("topiclist");
			ArrayList<CommunityTopicEntity> list=GsonUtils.getInstance().fromJson(array.toString(), 
					new TypeToken<ArrayList<CommunityTopicEntity>>(){}.getType());
			if(REFRESH==flag){
				// Only the topic tab is cached, as the raw topiclist array under "data_"+co_id,
				// which init parses back with the same TypeToken.
				if (type==0)
					sp.edit().putString("data_"+co_id, array.toString()).commit();
				entities.clear();
				entities.addAll(list);
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
			
			// Pages after the first are added after the rows already shown, so the order follows
			// page order as long as answers arrive in the order they were sent.
			if(MORE==flag){
				entities.addAll(list);
                adapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
			}
			
		}else{
			// Covers an empty body and any code other than 1; only a failed load-more rolls page
			// back, since a refresh always resets page to 1.
			if(MORE==flag)
				page--;
			// onRefreshComplete runs on each path that reaches here, so the pull indicator is
			// never left spinning after an answer.
			mListView.onRefreshComplete();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the superclass teardown, matching the registration
		// in init.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh from a pull, a tab tap, a broadcast or a returning child screen ends up here,
		// which always asks for page 1.
		refreshData();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the current one with the current tab's type.
		loadMoreData();
		
	}
}
