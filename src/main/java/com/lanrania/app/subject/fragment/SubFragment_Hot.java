/*
 * Shows a pull-to-refresh page with a header and three project lists (recommended, hot, latest);
 * the header holds an auto-rotating poster ViewPager with dot indicators and a horizontal strip of
 * subject cards. A pull, or the delayed automatic one from initData, calls loadData. Its flag-1
 * response in onSuccess fills data.ad, data.subject and data.project.good/hot/new into the shared
 * lists and views, then ends the refresh and sets isLoadp so later initData calls only scroll back
 * to the top. initViewPager owns the Timer that rotates the posters; it cancels any earlier Timer
 * on rebuild, and onDestroyView cancels it too.
 */
package com.lanrania.app.subject.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ws.library.widget.listview.ScrollListView;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshScrollView;
import com.lanrania.app.R;
import com.lanrania.app.entity.SubHotEntity;
import com.lanrania.app.entity.SubHotTopicEntity;
import com.lanrania.app.entity.SubSpecialEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.SubjectProjectDetailActivity;
import com.lanrania.app.subject.SubjectProjectsActivity;
import com.lanrania.app.subject.adapter.SubHotAdapter;
import com.lanrania.app.subject.listener.ImgLoadListener;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目 - 热点
 */
public class SubFragment_Hot extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**最新项目列表*/
	@ViewInject(R.id.listView_news)			private ScrollListView listView_news;
	/**热门项目列表*/
	@ViewInject(R.id.listView_hot)			private ScrollListView listView_hot;
	/**推荐项目列表*/
	@ViewInject(R.id.listView_recomm)		private ScrollListView listView_recomm;

	/**
	 * Each entity list below is created once in onViewCreated and handed to its adapter, so
	 * onSuccess clears and refills the same instance rather than replacing it.
	 */
	private List<SubHotEntity> latestEntities;
	private SubHotAdapter latestAdapter;

	private List<SubHotEntity> hotEntities;
	private SubHotAdapter hotAdapter;

	private List<SubHotEntity> recommEntities;
	private SubHotAdapter recommAdapter;

	@ViewInject(R.id.scrollView) private PullToRefreshScrollView customScrollView;
	@ViewInject(R.id.contentlayout)	private LinearLayout contentLayout;
	
	/**
	 * Poster entities parsed from data.ad; imageViews keeps one ImageView per poster at the same
	 * index, which TopicAdapter and the dot indicator both rely on.
	 */
	private List<SubHotTopicEntity> topicImages;

	private List<ImageView> imageViews;
	private View HeadView;
	private ViewPager mViewPager;
	private Activity context;

	/**
	 * Becomes true after the first successful flag-1 response; from then on initData scrolls to
	 * the top instead of refreshing again.
	 */
	private boolean isLoadp = false;
	
	private LinearLayout container;
	//圆点
	private ImageView []points;
	//计时器
	private Timer timer;
	
	/**
	 * Next page the carousel Timer will show; initViewPager resets it to 0 and the Timer task
	 * wraps it back to 0 once it reaches the poster count.
	 */
	private int index = 0;

	
	private LinearLayout hLayout;
	
	/**
	 * Used for the horizontal strip images: 10-pixel rounded corners, a placeholder while loading,
	 * a default icon on failure, and memory and disk caching.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(10))
	.showImageOnLoading(R.drawable.ic_load_failed)
	.showImageOnFail(R.drawable.icon_sub_project_default)
	.cacheInMemory(true)
	.cacheOnDisk(true).build();

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as an Activity because later code needs getWindowManager and runOnUiThread, not
		// just a Context.
		context = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,	@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot, null);
		// Binds the @ViewInject fields and the @OnClick method against this view, so those fields
		// are only usable after onCreateView has run.
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The header is inflated on its own and added to listView_recomm, so it takes position 0
		// of that list.
		HeadView = LayoutInflater.from(context).inflate(R.layout.sub_hot_head_layout, null);
		mViewPager = (ViewPager) HeadView.findViewById(R.id.viewPager_hot);
		container = (LinearLayout) HeadView.findViewById(R.id.point_container);
		hLayout = (LinearLayout) HeadView.findViewById(R.id.container);
		
		listView_recomm.addHeaderView(HeadView);
		topicImages = new ArrayList<>();
		imageViews = new ArrayList<>();
		
		recommEntities = new ArrayList<>();
		recommAdapter = new SubHotAdapter(context, recommEntities);
		listView_recomm.setAdapter(recommAdapter);
		
		hotEntities = new ArrayList<>();
		hotAdapter = new SubHotAdapter(context, hotEntities);
		listView_hot.setAdapter(hotAdapter);

		latestEntities = new ArrayList<>();
		latestAdapter = new SubHotAdapter(context, latestEntities);
		listView_news.setAdapter(latestAdapter);
		initListViewListener();
		
		// Header and lists stay invisible until a successful flag-1 response makes them visible.
		HeadView.setVisibility(View.INVISIBLE);
		contentLayout.setVisibility(View.INVISIBLE);
		// Only pulling down from the top refreshes, and the pull calls this fragment's onRefresh.
		customScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		customScrollView.setOnRefreshListener(this);
	}
	

	private void initListViewListener() {
		listView_recomm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0项是头部海报
				if(position > 0){
					// Subtracts one to skip the header row, e.g. tapped position 3 opens
					// recommEntities.get(2).
					startItem(recommEntities.get(position-1));
				}
			}
		});
		
		listView_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startItem(latestEntities.get(position));
			}
		});
		
		listView_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startItem(hotEntities.get(position));
			}
		});
	}

	
	/**
	 * 跳转项目详情页面 
	 * @param subHotEntity
	 */
	protected void startItem(SubHotEntity subHotEntity) {
		// The detail screen receives the entity id under the "id" extra.
		Intent intent = new Intent(context, SubjectProjectDetailActivity.class);
		intent.putExtra("id", subHotEntity.id);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initData() {
		// The first call triggers the automatic refresh; later calls post scrollTo so it runs on
		// the view's message queue after pending layout work.
		if(!isLoadp){
			refresh();
		}
		else{
			customScrollView.post(new Runnable(){
				@Override
				public void run() {
					customScrollView.scrollTo(0, 0);
				}
			});
		}
	}
	
	
	/** 自动刷新 */
	private void refresh(){
		// After 500 ms the refresh header is shown programmatically, which fires onRefresh and so
		// loadData.
		customScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				customScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				customScrollView.setRefreshing();
			}
		}, 500);
	}
	
	private void loadSpecialData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("is_top", "1");
		// Sent with flag 2; onSuccess has no case for that flag, so a successful reply falls to
		// default and changes nothing.
		UtilHttp.sendPost("https://api.app.example/subject/subjectlist", params, 2, this);
	}
	
	private void loadData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		// Flag 1 routes the reply to the branch in onSuccess that fills the whole page.
		UtilHttp.sendPost("https://api.app.example/subject/hot", params, 1, this);
	}

	
	
	/** 顶部海报 */
	private void loadTopic(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("type_id", "0");
		// Sent with flag 0, which onSuccess treats like any unlisted flag.
		UtilHttp.sendPost("https://api.app.example/subject/pic", params, 0, this);
	}
	
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		
		// A non-empty response with code 1 reaches onRefreshComplete in the hot branch below; any
		// other response completes the refresh in the else branch.
		if(StringUtils.isNotEmpty(json) && (GsonUtils.getCode(json) == 1)) {
			
			JSONObject object = GsonUtils.getJSONObject(json);
			
			switch (flag) {
			
			case 1:
				// Reveals the hidden header and lists on the first successful load.
				HeadView.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				
				JSONObject jsonObject = object.optJSONObject("data");
				
				/** 轮播图 */
				JSONArray adArray = jsonObject.optJSONArray("ad");
				// Parses the ad array into poster entities; the carousel is rebuilt only when the
				// parse returns a list, but topicImages is cleared either way.
				ArrayList<SubHotTopicEntity> adData = GsonUtils.getInstance().fromJson(adArray.toString(), new TypeToken<ArrayList<SubHotTopicEntity>>() {}.getType());
				topicImages.clear();
				if(adData != null){
					topicImages.addAll(adData);
					initViewPager();
				}
				
				/** 横向滑动列表 */
				JSONArray hArray = jsonObject.optJSONArray("subject");
				ArrayList<SubSpecialEntity> hdata = GsonUtils.getInstance().fromJson(hArray.toString(), new TypeToken<ArrayList<SubSpecialEntity>>() {}.getType());
				// initHorzontalView accepts a null or empty list and then just leaves the strip
				// empty.
				initHorzontalView(hdata);
				
				JSONObject object2 = jsonObject.optJSONObject("project");
				
				/** 推荐项目 */
				JSONArray recArray = object2.optJSONArray("good");
				ArrayList<SubHotEntity> goods = GsonUtils.getInstance().fromJson(recArray.toString(), new TypeToken<ArrayList<SubHotEntity>>() {}.getType());
				recommEntities.clear();
				// Refilling the adapter's own list and then calling notifyDataSetChanged is what
				// redraws the recommended rows.
				recommEntities.addAll(goods);
				recommAdapter.notifyDataSetChanged();
				
				
				JSONArray hotArray = object2.optJSONArray("hot");
				ArrayList<SubHotEntity> hots = GsonUtils.getInstance().fromJson(hotArray.toString(), new TypeToken<ArrayList<SubHotEntity>>() {}.getType());
				hotEntities.clear();
				hotEntities.addAll(hots);
				hotAdapter.notifyDataSetChanged();
				
				JSONArray newArray = object2.optJSONArray("new");
				ArrayList<SubHotEntity> news = GsonUtils.getInstance().fromJson(newArray.toString(), new TypeToken<ArrayList<SubHotEntity>>() {}.getType());
				latestEntities.clear();
				latestEntities.addAll(news);
				latestAdapter.notifyDataSetChanged();
				
				// Ends the refresh spinner and records the load; scrollTo is posted so it takes
				// effect after the lists have re-laid out with their new rows.
				customScrollView.onRefreshComplete();
				isLoadp = true;
				customScrollView.post(new Runnable(){
					@Override
					public void run() {
						customScrollView.scrollTo(0, 0);
					}
				});
				break;
			// Any other flag with a valid reply does nothing, and in that case the refresh is not
			// completed here.
			default:
				break;
			}
		} else {
			customScrollView.onRefreshComplete();
		}
	}
	
	private void initHorzontalView(ArrayList<SubSpecialEntity> hdata) {
		hLayout.removeAllViews();
		// Each card is 3/5 of the screen width, e.g. a 1080-pixel-wide display gives cards 648
		// pixels wide, with height matching the strip.
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		LayoutInflater mInflater = LayoutInflater.from(context);
		if(hdata != null && hdata.size()>0){
			int count = hdata.size();
			for(int i=0;i<count;i++){
				SubSpecialEntity entity = hdata.get(i);
				View convertView = mInflater.inflate(R.layout.row_subject_hot_horizontal, null);
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
				tv_name.setText(entity.subject_name);
				// The image address is a fixed base joined to the entity's pic path.
				ImageLoader.getInstance().displayImage("http://img.app.example/"+entity.pic, imageView ,options);
				
				convertView.setOnClickListener(new HorizontalViewListener(entity));
				convertView.setLayoutParams(new FrameLayout.LayoutParams(width*3/5, FrameLayout.LayoutParams.MATCH_PARENT));
				hLayout.addView(convertView);
			}
		}
	}
	
	/** 海报轮播 */
	private void initViewPager(){
		// Cancels the previous Timer first so two tasks never advance the pager at once; the
		// adapter, cached views, index and dots are then all reset.
		if(timer != null) timer.cancel();
		mViewPager.setAdapter(null);
		imageViews.clear();
		index = 0;
		int count = topicImages.size();
		container.removeAllViews();
		if(count > 0){
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				SubHotTopicEntity entity = topicImages.get(i);
				// Pictures load only when pic is non-empty; the ImageView is still added and
				// clickable either way.
				if(StringUtils.isNotEmpty(entity.pic))
					ImageLoader.getInstance().displayImage("http://img.app.example/"+entity.pic+"!w300", imageView, new ImgLoadListener(entity.pic));
					
				imageView.setOnClickListener(new TopicImageListener(entity));
				imageViews.add(imageView);				
			}

			// One 15x15-pixel dot with 10-pixel side margins per poster; the first dot starts
			// checked to match page 0.
			points = new ImageView[count];
			//每张海报生成一个点
			for (int i = 0; i < count; i++) {
				ImageView point = new ImageView(context);
				//给点设置宽高
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				params.leftMargin = 10;
				params.rightMargin = 10;
				point.setLayoutParams(params);
				point.setImageResource(R.drawable.point_viewpager_normal);
				container.addView(point);//添加点到容器中
				points[i] = point;//保存点
			}
			points[0].setImageResource(R.drawable.point_viewpager_checked);
			
			/*-----------------------初始化ViewPager-------------------------*/
			TopicAdapter adapter = new TopicAdapter();
			// TopicAdapter reads imageViews.size() when it is constructed, so it must be created
			// after imageViews is filled.
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(new PagerChangeListener());
			mViewPager.setCurrentItem(0);
			// Keeps up to three pages on each side of the current one attached.
			mViewPager.setOffscreenPageLimit(3);
			
			//创建计时器
			timer = new Timer();
			//首次启动时，延迟1秒后执行，之后每过5秒执行一次run中的代码
			timer.schedule( new TimerTask(){
				@Override
				public void run() {
					//切回主线程更新UI
					context.runOnUiThread(new Runnable(){
						@Override
						public void run() {
								// 轮询排序
								if ( index == count)
									index = 0;
								// First tick after 1 s, then every 5 s, run on the UI thread; with
								// 3 posters the pages shown are 0, 1, 2, 0, ... and each switch is
								// unanimated.
								mViewPager.setCurrentItem( index++, false );
						}
					});

				}
			}, 1000, 5000 );
		}
		
		
	}
	
	class PagerChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			// Highlights only the dot whose index equals the selected page and resets all the
			// others.
			mViewPager.setCurrentItem(position);
			for(int i=0;i<points.length;i++){
				if(i==position){
					points[i].setImageResource(R.drawable.point_viewpager_checked);
				}else{
					points[i].setImageResource(R.drawable.point_viewpager_normal);
				}
			}
		}
	}

	class TopicAdapter extends PagerAdapter {
		/**
		 * Fixed when the adapter is built; initViewPager builds a new adapter whenever the poster
		 * list changes.
		 */
		private int count = imageViews.size();

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the cached ImageView; instantiateItem reattaches the same instance
			// later.
			ViewPager viewPager = (ViewPager) container;
			ImageView view = imageViews.get(position);
			viewPager.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = imageViews.get(position);
			// A view can have only one parent, so a cached ImageView that is still attached is not
			// added again; the view itself is the page key, matching isViewFromObject.
			if(view.getParent() == null)
				container.addView(view);
			return imageViews.get(position);
		}
	}
	
	@OnClick({R.id.head_home_hot})
	public void onViewClick(View view){
		switch(view.getId()){
		// The head_home_hot click is bound but has no action.
		case R.id.head_home_hot:
			break;
		}
	}
	
	/** 顶部海报 点击 */
	class TopicImageListener implements View.OnClickListener{

		public SubHotTopicEntity topicEntity;
		
		public TopicImageListener(SubHotTopicEntity entity){
			topicEntity = entity;
		}
		
		@Override
		public void onClick(View v) {
			// "project" opens the detail screen with key as the id, "list" opens the project list
			// searching by key, and any other target does nothing.
			if("project".equals(topicEntity.target)){
				Intent intent = new Intent(context, SubjectProjectDetailActivity.class);
				intent.putExtra("id", topicEntity.key);
				startActivity(intent);
			}
			else if("list".equals(topicEntity.target)){
				Intent intent = new Intent(context, SubjectProjectsActivity.class);
				intent.putExtra("keyword", topicEntity.key);
				intent.putExtra("target", "keyword");
				startActivity(intent);
			}
		}
		
	}
	
	/** 横向滑动列表 点击 */
	class HorizontalViewListener implements View.OnClickListener{

		public SubSpecialEntity specialEntity;
		
		public HorizontalViewListener(SubSpecialEntity entity){
			specialEntity = entity;
		}
		
		@Override
		public void onClick(View v) {
			// Each strip card opens the project list searched by its key, with target fixed to
			// "keyword".
			Intent intent = new Intent(context, SubjectProjectsActivity.class);
			intent.putExtra("keyword", specialEntity.key);
			intent.putExtra("target", "keyword");
			context.startActivity(intent);
		}
		
	}

	@Override
	public void onDestroyView() {
		// Stops the Timer so its task no longer drives the pager after the view is gone.
		if(timer != null) timer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Only the page-filling request is sent here; its reply ends the refresh in onSuccess.
		loadData();
	}
}
