/*
 * Shows a paged, filterable list of subject projects fetched by POST requests. Until the first
 * response arrives, the list is filled from the last page-1 response cached in SharedPreferences.
 * init reads the filter values from the launching Intent; initListView then loads the cache,
 * schedules a refresh and builds the filter popup, which requests the tag lists. Pull-down sends
 * page 1 and pull-up sends the next page, both carrying the same shared filter fields, and
 * onSuccess handles each response according to its request flag. Choosing a popup tag or
 * submitting the search box rewrites one filter field before calling refresh.
 */
package com.lanrania.app.subject;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.listview.ScrollGridView;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.SubProjectEntity;
import com.lanrania.app.entity.SubTagEntity;
import com.lanrania.app.entity.SubTagEntity.StatusTagEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.adapter.SubProjectsAdapter;
import com.lanrania.app.subject.adapter.SubTagAdapter;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_subject_projects)
public class SubjectProjectsActivity extends OwnApplyActivity implements
		OnRefreshListener2<ListView>, OnItemClickListener {
	/**
	 * Request flags passed to UtilHttp.sendPost and returned as the flag argument of onSuccess,
	 * which picks its parsing branch by them.
	 */
	private static final int LOADTAGS = 1003;
	private static final int LOADMORE = 1002;
	private static final int REFRESH = 1001;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.empty)
	private FrameLayout emptyLayout;
	private SubProjectsAdapter projectsAdapter;
	private List<SubProjectEntity> entities;
	/**
	 * Page number sent as "p". refreshData resets it to 1 and loadMoreData increments it before
	 * sending, so the first pull-up asks for page 2.
	 */
	private int page = 1;
	/**
	 * Whether the search bar is shown. It starts from the "open" extra and is toggled by the
	 * fl_search button.
	 */
	private boolean isOpen = false;
	@ViewInject(R.id.layout_search)
	private FrameLayout serachLayout;
	/**
	 * Set true by each successful page-1 response and false by each search submit. While it is
	 * true, refreshData clears name, so a typed name applies only to the refresh that follows its
	 * submit.
	 */
	private boolean isFinish = false;
	/**
	 * Filter fields sent with every project-list request. sort and target come from Intent extras
	 * and stay null when the extra is absent.
	 */
	private String sort = "";
	private String key = "";
	private String keyword = "";
	private String area = "";
	private String name = "";
	private String status = "";
	private String target = "";
	private PopupWindow popupWindow;
	private ScrollGridView flowLayout1;
	private ScrollGridView flowLayout2;
	private ScrollGridView flowLayout3;
	private SubTagEntity subTagEntity;
	/**
	 * statusList, industryList and areaList back the three tag adapters. areasubList and
	 * industrysubList hold the full tag lists with "全部" first. tagData and tagData1 hold the
	 * shortened lists that updateTag restores.
	 */
	private List<String> statusList;
	private List<String> industryList;
	private List<String> areaList;
	private List<String> areasubList;
	private SubTagAdapter statusTagAdapter;
	private SubTagAdapter industryTagAdapter;
	private SubTagAdapter areaTagAdapter;
	private List<String> tagData;
	private List<String> industrysubList;
	private List<String> tagData1;
	/**
	 * Selected tag positions, with -1 meaning none; they are reapplied to the adapters each time
	 * the popup opens.
	 */
	private int pos_status = -1;
	private int pos_industry = -1;
	private int pos_area = -1;
	private SharedPreferences sp;
	/**
	 * File and key under which the raw JSON array of the latest page-1 response is cached.
	 */
	private static final String SP_NAME = "subject_projects_data";
	private static final String KEY_NAME = "first_data";

	@Override
	public void init() {
		AppManager.addActivity(this);
		// The target extra decides which field the "key" extra fills. With target "area", for
		// example, the "key" extra becomes the area filter and key stays empty.
		sort = getIntent().getStringExtra("sort");
		isOpen = getIntent().getBooleanExtra("open", false);
		target = getIntent().getStringExtra("target");
		if ("area".equals(target)) {
			area = getIntent().getStringExtra("key");
		}
		if("key".equals(target)){
			key=getIntent().getStringExtra("key");
		}
		if ("keyword".equals(target)) {
			keyword = getIntent().getStringExtra("keyword");
		}
		Lg.i("---key---" + key);
		Lg.i("---keyword---" + keyword);
		Lg.i("---area---" + area);
		// sp must be assigned before initListView reads the cache.
		sp=getSharedPreferences(SP_NAME, MODE_PRIVATE);
		// initSearch runs updateSearchLayout, which clears key, status, area and name when isOpen
		// is true, so Intent-supplied key or area values are dropped whenever the activity opens
		// with the search bar shown.
		initSearch();
		initListView();

	}

	private void initSearch() {
		updateSearchLayout();
		edt_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Reacts to the keyboard's search action or an Enter key event. Clearing isFinish
				// keeps the typed name for the next refreshData. Returning false lets the editor
				// also run its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					name = edt_search.getText().toString().trim();
					isFinish = false;
					refresh();
				}
				return false;
			}
		});
	}

	private void initListView() {
		entities = new ArrayList<>();
		projectsAdapter = new SubProjectsAdapter(this, entities);
		mListView.setAdapter(projectsAdapter);
		// With no cached JSON the list stays empty until the first response arrives.
		String source = sp.getString(KEY_NAME, null);
		if (StringUtils.isNotEmpty(source)) {
			ArrayList<SubProjectEntity> data = GsonUtils.getInstance()
					.fromJson(source,
							new TypeToken<ArrayList<SubProjectEntity>>() {
							}.getType());
			entities.clear();
			entities.addAll(data);
			projectsAdapter.notifyDataSetChanged();
		}

		// BOTH enables both pull-down (page 1) and pull-up (next page).
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		refresh();
		// The popup and its tag request are set up after the delayed refresh has been scheduled.
		initPopupWindow();
	}

	private void refresh() {

		// Waits 500 ms, then starts a pull-down refresh. The list's listener, onPullDownToRefresh,
		// is what sends the request through refreshData. The mode is limited to PULL_FROM_START so
		// a pull-up cannot start until onSuccess restores BOTH.
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				emptyLayout.setVisibility(View.GONE);
				mListView.setRefreshing();
			}
		}, 500);
	}

	private void initPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_layout_suject_filter, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The background drawable, together with the outside-touchable and focusable flags, lets a
		// touch outside the content dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.transparent)));
		popupWindow.setAnimationStyle(R.style.popup_anim_sub_filter);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		initFlowLayout(contentView);
		requestTag();
	}

	private void initFlowLayout(View contentView) {
		View leftView = contentView.findViewById(R.id.left_view);
		flowLayout1 = (ScrollGridView) contentView
				.findViewById(R.id.flowLayout_1);
		flowLayout2 = (ScrollGridView) contentView
				.findViewById(R.id.flowLayout_2);
		flowLayout3 = (ScrollGridView) contentView
				.findViewById(R.id.flowLayout_3);
		areasubList = new ArrayList<String>();
		industrysubList = new ArrayList<String>();
		tagData = new ArrayList<String>();
		tagData1 = new ArrayList<String>();
		// The status grid is hidden, but LOADTAGS still fills it.
		flowLayout1.setVisibility(View.GONE);
		statusList = new ArrayList<String>();
		statusTagAdapter = new SubTagAdapter(this, statusList);
		flowLayout1.setAdapter(statusTagAdapter);
		flowLayout2.setVisibility(View.VISIBLE);
		industryList = new ArrayList<String>();
		industryTagAdapter = new SubTagAdapter(this, industryList);
		flowLayout2.setAdapter(industryTagAdapter);
		flowLayout3.setVisibility(View.VISIBLE);
		areaList = new ArrayList<String>();
		areaTagAdapter = new SubTagAdapter(this, areaList);
		flowLayout3.setAdapter(areaTagAdapter);

		flowLayout1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The status filter uses the tag's id, not its shown name. The same
						// position indexes both lists because statusList is built in the order of
						// subTagEntity.status.
						status = subTagEntity.getStatus().get(position).id;
						pos_status = position;
						statusTagAdapter.setSelectPosition(pos_status);
						statusTagAdapter.notifyDataSetChanged();
						refresh();
						popupWindow.dismiss();
					}
				});
		flowLayout2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Lg.i("-------" + industryTagAdapter.getItem(position));
						String tag = industryTagAdapter
								.getItem(position);
						// "更多" swaps in the full industry list without closing the popup or
						// changing the filter. The full list stays shown until updateTag collapses
						// it.
						if ("更多".equals(tag)) {
							industryList.clear();
							industryList.addAll(industrysubList);
							industryTagAdapter.notifyDataSetChanged();

						} else if (position == 0) {
							pos_industry = position;
							industryTagAdapter.setSelectPosition(pos_industry);
							industryTagAdapter.notifyDataSetChanged();
							popupWindow.dismiss();
							key = "";
							refresh();
						} else {
							pos_industry = position;
							industryTagAdapter.setSelectPosition(pos_industry);
							industryTagAdapter.notifyDataSetChanged();
							popupWindow.dismiss();
							// The industry filter is the tag text itself. After the refresh,
							// updateTag returns the grids to their short lists.
							key = tag;
							refresh();
							// 显示常用
							updateTag();
						}
					}

				});
		flowLayout3
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Lg.i("-------" + areaTagAdapter.getItem(position));
						String tag = areaTagAdapter.getItem(position);
						if ("更多".equals(tag)) {
							areaList.clear();
							areaList.addAll(areasubList);
							areaTagAdapter.notifyDataSetChanged();
						} else if ("全部".equals(tag)) {
							pos_area = position;
							areaTagAdapter.setSelectPosition(pos_area);
							areaTagAdapter.notifyDataSetChanged();
							popupWindow.dismiss();
							area = "";
							refresh();
						} else {
							pos_area = position;
							areaTagAdapter.setSelectPosition(pos_area);
							areaTagAdapter.notifyDataSetChanged();
							popupWindow.dismiss();
							area = tag;
							refresh();
							// 显示常用
							updateTag();
						}
					}
				});
		// Tapping the area beside the filter panel closes the popup and collapses any expanded tag
		// list.
		leftView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				updateTag();
			}
		});
	}

	/**
	 * Restores both grids to the shortened lists built in LOADTAGS, dropping any "更多" expansion.
	 */
	protected void updateTag() {
		areaList.clear();
		areaList.addAll(tagData);
		areaTagAdapter.notifyDataSetChanged();
		industryList.clear();
		industryList.addAll(tagData1);
		industryTagAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends only the token; the response is parsed in the LOADTAGS branch of onSuccess.
	 */
	private void requestTag() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.subject-host.example/subject/select", params, LOADTAGS, this);

	}

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		// The search box is cleared on every response, including the tag load.
		edt_search.setText("");
		// Only a non-empty body whose code is 1 is parsed. A failed list request only stops the
		// spinner and restores both pull modes, leaving the current rows in place.
		if (StringUtils.isNotEmpty(json) && GsonUtils.getCode(json) == 1) {
			JSONObject object = GsonUtils.getJSONObject(json);
			switch (flag) {
			case REFRESH:
			case LOADMORE:
				JSONArray jsonArray = object.optJSONArray("data");
				ArrayList<SubProjectEntity> projectEntities = GsonUtils
						.getInstance().fromJson(
								jsonArray.toString(),
								new TypeToken<ArrayList<SubProjectEntity>>() {
								}.getType());
				// A page-1 response replaces the rows and overwrites the cached JSON, while
				// load-more responses are appended.
				if (REFRESH == flag) {
					isFinish = true;
					sp.edit().putString(KEY_NAME, jsonArray.toString()).commit();
					entities.clear();
				}
				entities.addAll(projectEntities);
				// Restores the BOTH mode that refresh narrowed to PULL_FROM_START.
				mListView.setMode(Mode.BOTH);
				mListView.onRefreshComplete();
				projectsAdapter.notifyDataSetChanged();
				// The empty view depends on the combined list, so an empty load-more page never
				// shows it while earlier rows exist.
				if (entities.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				break;
			case LOADTAGS:
				JSONObject object2 = object.optJSONObject("data");
				subTagEntity = GsonUtils.getInstance().fromJson(
						object2.toString(), SubTagEntity.class);

				statusList.clear();
				for (StatusTagEntity tagEntity : subTagEntity.status) {
					statusList.add(tagEntity.name);
				}
				statusTagAdapter.notifyDataSetChanged();
				tagData.clear();
				areaList.clear();
				areasubList.clear();
				areasubList.add("全部");
				areasubList.addAll(CommonTools
						.converterArrayString(subTagEntity.area));
				// Keeps at most eight entries before "更多". With 20 areas, areasubList holds 21
				// entries and the grid shows "全部", the first 7 areas and "更多", 9 chips in all.
				// With 3 areas it shows 4 entries plus "更多".
				int areaSize = 8;
				areaSize = Math.min(areaSize, areasubList.size());
				for (int i = 0; i < areaSize; i++) {
					tagData.add(areasubList.get(i));
				}
				tagData.add("更多");
				areaList.addAll(tagData);
				areaTagAdapter.notifyDataSetChanged();
				tagData1.clear();
				industryList.clear();
				industrysubList.clear();
				industrysubList.add("全部");
				industrysubList.addAll(CommonTools
						.converterArrayString(subTagEntity.industry));
				int industrySize = 8;
				industrySize = Math.min(industrySize, industrysubList.size());
				for (int i = 0; i < industrySize; i++) {
					tagData1.add(industrysubList.get(i));
				}
				tagData1.add("更多");
				industryList.addAll(tagData1);
				industryTagAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		} else if (flag == REFRESH || flag == LOADMORE) {
			mListView.setMode(Mode.BOTH);
			mListView.onRefreshComplete();
		}
	}

	/**
	 * fl_search toggles the search bar. Opening it clears the filters and refreshes, while closing
	 * it only empties the text box.
	 */
	@OnClick({ R.id.fl_search, R.id.back, R.id.fl_right, R.id.fl_right })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.fl_search:
			isOpen = !isOpen;
			updateSearchLayout();
			if (isOpen) refresh();
			break;
		case R.id.back:
			onBackPressed();
			break;
		case R.id.fl_right:
			// The saved selections are pushed back into the adapters before the popup is shown at
			// the right edge of the window.
			statusTagAdapter.setSelectPosition(pos_status);
			statusTagAdapter.notifyDataSetChanged();
			industryTagAdapter.setSelectPosition(pos_industry);
			industryTagAdapter.notifyDataSetChanged();
			areaTagAdapter.setSelectPosition(pos_area);
			areaTagAdapter.notifyDataSetChanged();
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);

			break;
		default:
			break;

		}
	}

	/**
	 * Opening resets key, status, area and name, but leaves sort, keyword and the saved pos_
	 * selections unchanged.
	 */
	private void updateSearchLayout() {
		if (isOpen) {
			serachLayout.setVisibility(View.VISIBLE);
			key = "";
			status = "";
			area = "";
			name = "";
		} else {
			serachLayout.setVisibility(View.GONE);
			edt_search.setText("");
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	/**
	 * Always asks for page 1 with every current filter field; the response replaces the list under
	 * the REFRESH flag.
	 */
	private void refreshData() {
		Lg.i("---token----" + LoginSharePreferences.getToken());
		page = 1;
		if (isFinish) {
			name = "";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", String.valueOf(page));
		params.addBodyParameter("sort", sort);
		params.addBodyParameter("key", key);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("area", area);
		params.addBodyParameter("name", name);
		params.addBodyParameter("status", status);

		Lg.i("参数      page:" + page + "  sort:" + sort + "  key:" + key
				+ "  keyword:" + keyword + "  area:" + area + " name:" + name
				+ "  staus:" + status);

		UtilHttp.sendPost("https://api.subject-host.example/subject/projectlist", params, REFRESH,
				this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreData();
	}

	private void loadMoreData() {
		// page is incremented before the request is sent and is not rolled back if the request
		// fails.
		page++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", String.valueOf(page));
		params.addBodyParameter("sort", sort);
		params.addBodyParameter("key", key);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("area", area);
		params.addBodyParameter("name", name);
		params.addBodyParameter("status", status);
		UtilHttp.sendPost("https://api.subject-host.example/subject/projectlist", params, LOADMORE,
				this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the row index is shifted by one, so the list's first row is
		// not an entity. For example, position 3 opens entities.get(2), passing its id and name to
		// the detail activity.
		if (position > 0) {
			Intent intent = new Intent(this,
					SubjectProjectDetailActivity1.class);
			intent.putExtra("id", entities.get(position - 1).id);
			intent.putExtra("name", entities.get(position - 1).name);
			startActivity(intent);
		}
	}

}
