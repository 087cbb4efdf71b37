/*
 * Shows a paged, pull-to-refresh list of investors that can be filtered by area or by industry,
 * opening a contact detail screen when a row is tapped. On start it shows the cached unfiltered
 * first page, then a delayed refresh sends refreshData, while requestAreaData loads the filter
 * choices into dataEntity. Every request comes back through onSuccess, which routes on the REFRSH,
 * MORE or AREA tag. The tabs fill the shared popup from dataEntity, and a popup pick sets area or
 * industry and starts a fresh refresh. The fields page, area, industry and isclear carry state
 * between these steps.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.CommonAreaAdapter;
import com.lanrania.app.adapter.InvestorsAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.CateDataEntity;
import com.lanrania.app.entity.CateEntity;
import com.lanrania.app.entity.InvestorsEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.JpushSp;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_investors_list)
public class InvestorsListActivity extends OwnApplyActivity implements AdapterView.OnItemClickListener {


	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.empty)
	private FrameLayout emptyLayout;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	
	/**
	 * One-based page number: refreshData resets it to 1, loadMoreData increments it before
	 * sending, and a failed MORE response decrements it so the next pull-up asks for the same page
	 * again.
	 */
	private int page = 1;
	/**
	 * The same list instance is held by InvestorsAdapter, so it is only changed in place and then
	 * followed by notifyDataSetChanged.
	 */
	private List<InvestorsEntity> entities;
	private InvestorsAdapter adapter;
	private PopupWindow popupWindow;
	private List<CateEntity> cateEntities;
	private CommonAreaAdapter areaAdapter;
	

	
	/**
	 * An empty string means no filter; both values are sent with every list request.
	 */
	private String area = "";
	private String industry = "";
	
	/**
	 * 0 means the area tab, 1 the industry tab; it decides which filter a popup pick writes.
	 */
	private int currentTab = 0;
	
	/**
	 * Stays null until the AREA response arrives, and the tab clicks do nothing while it is null.
	 */
	private CateDataEntity dataEntity;
	
	/**
	 * When true, a pull-down clears both filters before refreshing. A popup pick sets it false so
	 * its own refresh keeps the filter, and any list response with data sets it true again; so
	 * pick area, refresh with area, then a later manual pull-down drops the filter.
	 */
	private boolean isclear = true;
	
	private SharedPreferences sp;
	private static final String DATA_NAME = "investor_first_data";
	private static final String KEY_NAME = "investor_data";
	
	/**
	 * Request tags: each is passed to UtilHttp.sendPost and returned to onSuccess to pick the
	 * branch.
	 */
	private static final int REFRSH = 100;
	private static final int MORE = 200;
	private static final int AREA = 300;

	
	@Override
	public void onSuccess(String result, int tag) {
		LogUtils.d(result);
		// A code other than 1 takes the else branch, which only stops the spinner and undoes the
		// page step.
		if(GsonUtils.getCode(result) == 1){
			JSONObject obj = GsonUtils.getJSONObject(result);
			switch (tag) {
			case REFRSH:
			case MORE:
				JSONArray array = obj.optJSONArray("data");
				if(array != null){
					ArrayList<InvestorsEntity> data = GsonUtils.getInstance().fromJson(array.toString(),new TypeToken<ArrayList<InvestorsEntity>>() {}.getType());
					if(tag == REFRSH){
						// Only an unfiltered first page is cached, so the startup view from init
						// never shows filtered results.
						if(StringUtils.isEmpty(area) && StringUtils.isEmpty(industry)){
							sp.edit().putString(KEY_NAME, array.toString()).commit();
						}
						// Restores both pull directions, which the delayed refresh trigger
						// narrowed to PULL_FROM_START.
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						// Only a refresh replaces the list; a MORE response falls through to
						// appending.
						entities.clear();
					}
					isclear = true;
					entities.addAll(data);
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					if(entities.size()==0){
						emptyLayout.setVisibility(View.VISIBLE);
					}else {
						emptyLayout.setVisibility(View.GONE);
					}
				}
				// Also reached when "data" is missing, so the spinner stops even without rows.
				mListView.onRefreshComplete();
				break;
			case AREA:
				// The AREA case falls into default, which only breaks.
				dataEntity = GsonUtils.getInstance().fromJson(obj.optJSONObject("data").toString(), CateDataEntity.class);
			default:
				break;
			}
		}else{
			if(REFRSH == tag){
				mListView.onRefreshComplete();
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				emptyLayout.setVisibility(View.VISIBLE);
			}else if(MORE == tag){
				page--;
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		MainActivity.num_persion =0;
		JpushSp.getInstance().setPersionNotifyNum(0);
		tv_title.setText("投资人");
		sp = getSharedPreferences(DATA_NAME, MODE_PRIVATE);
		entities = new ArrayList<InvestorsEntity>();
		adapter = new InvestorsAdapter(this, entities);
		mListView.setAdapter(adapter);
		//设置默认SP数据
		String first_data = sp.getString(KEY_NAME, "");
		// The cached page is shown at once, before any network reply.
		if(StringUtils.isNotEmpty(first_data)){
			ArrayList<InvestorsEntity> data = GsonUtils.getInstance().fromJson(first_data,new TypeToken<ArrayList<InvestorsEntity>>() {}.getType());
			entities.clear();
			entities.addAll(data);
			adapter.notifyDataSetChanged();
		}
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isclear){
					area = "";
					industry = "";
				}
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreData();
			}
		});
		
		// After 500 ms, setRefreshing fires onPullDownToRefresh and so refreshData; pull-up is
		// disabled meanwhile so a load-more cannot run alongside, until onSuccess restores BOTH.
		mListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				emptyLayout.setVisibility(View.GONE);
				mListView.setRefreshing();
			}
		}, 500);
		
		// Runs alongside the list refresh; the tabs stay inert until this reply sets dataEntity.
		requestAreaData();
		initPopup();
	}
	
	private void requestAreaData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.service.example/project/get_area", params, AREA, this);
		
	}
	
	
	
	/**
	 * One popup serves both tabs; its list is backed by cateEntities, which each tab click
	 * refills.
	 */
	private void initPopup(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_layout_investor, null);
		ListView mGridView = (ListView) contentView.findViewById(R.id.listView);
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		cateEntities = new ArrayList<CateEntity>();
		areaAdapter = new CommonAreaAdapter(this, cateEntities);
		mGridView.setAdapter(areaAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				popupWindow.dismiss();
				CateEntity cateEntity = areaAdapter.getItem(position);
				if(currentTab == 0){
					area = cateEntity.getName();
				}else if(currentTab == 1){
					industry = cateEntity.getName();
				}
				// Keeps the filter just chosen from being cleared by the refresh triggered below.
				isclear = false;
				mListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						emptyLayout.setVisibility(View.GONE);
						mListView.setRefreshing();
					}
				}, 500);
			}
		});
	}
	
	private void refreshData(){
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("p", page+"");
		params.addBodyParameter("area", area);
		params.addBodyParameter("industry", industry);
		Lg.i("地区:"+area+"行业:"+industry);
		params.addBodyParameter("token",LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.service.example/connection/get_investot_list", params, REFRSH, this);
	}
	
	private void loadMoreData(){
		page++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("p", page+"");
		params.addBodyParameter("area", area);
		params.addBodyParameter("industry", industry);
		params.addBodyParameter("token",LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.service.example/connection/get_investot_list", params, MORE, this);
	}
	
	
	@OnClick({R.id.back_top_activity,R.id.tv_tab_1,R.id.tv_tab_2})
	public void onViewClick(View v){
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.tv_tab_1:
			// the filter lists are not loaded yet
			if(dataEntity == null){
				break;
			}
			currentTab = 0;
			cateEntities.clear();
			cateEntities.addAll(CommonTools.converterArrayCateEntity(dataEntity.getInvest_area()));
			areaAdapter.notifyDataSetChanged();
			// The list is refilled and notified before showing, so the popup opens with the
			// current tab's choices.
			popupWindow.showAsDropDown(v);;
			break;
		case R.id.tv_tab_2:
			if(dataEntity == null){
				break;
			}
			currentTab = 1;
			cateEntities.clear();
			cateEntities.addAll(CommonTools.converterArrayCateEntity(dataEntity.getIndustry()));
			areaAdapter.notifyDataSetChanged();
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// row 0 is the pull-to-refresh header
		if(position > 0){
			Intent intent = new Intent(this,ContactsDetailsActivity.class);
			// Subtracts one because of the header row at position 0; the tapped entry's id is
			// passed as the "userId" extra.
			intent.putExtra("userId", entities.get(position-1).getId());
			startActivity(intent);
		}
	}
	

}
