/*
 * Shows a paged, filterable list of financing news. On start it fills the list from the cached
 * first page, fetches the filter options (country, rounds, type) and schedules a refresh;
 * pull-down and pull-up send page requests to the list endpoint. Every reply comes back through
 * onSuccess, which routes it by the request flag. The filter popup and the pull handlers share
 * country, rounds, type, page and isclear: a pick in the popup sets a filter and clears isclear so
 * the next pull-down keeps it, and onSuccess restores isclear and the list mode once a list reply
 * ends.
 */
package com.lanrania.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.CommonAreaAdapter;
import com.lanrania.app.adapter.FinancingNewsAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.CateEntity;
import com.lanrania.app.entity.FinanNewEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @类描述：融资快讯
 */

@ContentView(R.layout.activity_financing_news)
public class FinancingNewsActivity extends OwnApplyActivity implements
		OnRefreshListener2<ListView>, OnItemClickListener {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.tv_header)
	private TextView tv_header;
	/**
	 * The three tabs open the filter popup for country, rounds and type respectively, and each
	 * shows the chosen value or its default label.
	 */
	@ViewInject(R.id.tv_tab_1)
	private TextView tv_tab_1;
	@ViewInject(R.id.tv_tab_2)
	private TextView tv_tab_2;
	@ViewInject(R.id.tv_tab_3)
	private TextView tv_tab_3;

	private FinancingNewsAdapter adapter;
	/**
	 * Backs the popup list with cateEntities, which each tab click refills.
	 */
	private CommonAreaAdapter areaAdapter;
	private PopupWindow popupWindow;
	/**
	 * Page number of the last list request: reset to 1 by a refresh, raised by a load-more and
	 * lowered again when that load-more reply fails.
	 */
	private int page = 1;
	/**
	 * 0, 1 or 2 for the tab whose options the popup shows; the popup click handler uses it to
	 * decide which filter a pick sets.
	 */
	private int currentTab = 0;

	private List<CateEntity> cateEntities;
	/**
	 * Passed to the adapter at construction and only changed in place, each change followed by
	 * notifyDataSetChanged.
	 */
	private List<FinanNewEntity> entities;
	// 第一页数据缓存
	private SharedPreferences sp;
	// 国家
	private String country = "";
	// 投资阶段
	private String rounds = "";
	// 项目类别
	private String type = "";
	/**
	 * When true, a pull-down resets all three filters; a popup pick sets it false so the refresh
	 * it starts keeps the new filter, and each list reply sets it back to true.
	 */
	private boolean isclear = true;
	/**
	 * Filter options from the type request; stays null until that reply succeeds, and tab clicks
	 * request it again while it is null.
	 */
	private FType fType;
	/**
	 * Request flags handed to UtilHttp.sendPost; onSuccess switches on the flag it is given to
	 * route each reply.
	 */
	private static final int REFRESH = 0x03e9;
	private static final int LOADMORE = 0x03ea;
	private static final int PRAISE = 0x03eb;
	private static final int CANCELPRAISE = 0x03ec;
	/**
	 * Preference key holding the raw JSON array of the last unfiltered first page.
	 */
	private static final String KEY_NAME = "finanl_data";
	private static final String DATA_NAME = "finanl_first_data";
	private static final int TYPE = 0x03ed;
	/**
	 * Label of the extra first popup row that clears the current tab's filter.
	 */
	private String all = "全部";

	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("融资快讯");
		sp = getSharedPreferences(DATA_NAME, 0);
		entities = new ArrayList<>();
		adapter = new FinancingNewsAdapter(this, entities);
		mListView.setAdapter(adapter);

		// With no cached page the list stays empty until the first refresh reply arrives.
		String first_data = sp.getString(KEY_NAME, "");
		if (StringUtils.isNotEmpty(first_data)) {
			ArrayList<FinanNewEntity> data = GsonUtils.getInstance().fromJson(
					first_data,
					new TypeToken<ArrayList<FinanNewEntity>>() {
					}.getType());
			entities.clear();
			entities.addAll(data);
			adapter.notifyDataSetChanged();
		}

		// BOTH enables pull-down to refresh and pull-up to load the next page.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter("finanl_update");
		// Unregistered in onDestroy; a finanl_update broadcast schedules a refresh.
		registerReceiver(receiver, filter);
		initPopup();
		// Filter options are fetched here; the tabs cannot open their popup until this reply
		// arrives.
		requestType();
		refresh();
	}

	private void requestType() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.app.example/rongzi/type", params, TYPE, this);
	}

	private void refresh() {
		// Sends no request itself; it only puts the list into its refreshing state after a
		// one-second delay.
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setRefreshing();
			}
		}, 1000);

	}

	private void initPopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_layout_investor, null);
		ListView mGridView = (ListView) view.findViewById(R.id.listView);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.white)));
		// Focusable and outside-touchable, so a touch outside the popup or the back key closes it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		cateEntities = new ArrayList<>();
		areaAdapter = new CommonAreaAdapter(this, cateEntities);
		mGridView.setAdapter(areaAdapter);

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// Cleared so the refresh started below keeps the filter just picked instead of
				// resetting it.
				isclear = false;
				// Row 0 is the inserted all-label row, so it clears the filter and restores the
				// tab's default label.
				if (position == 0) {
					if (currentTab == 0) {
						country = "";
						tv_tab_1.setText("国家");
					} else if (currentTab == 1) {
						rounds = "";
						tv_tab_2.setText("投资阶段");
					} else if (currentTab == 2) {
						type = "";
						tv_tab_3.setText("项目分类");
					}

				} else {

					// Other rows are shifted one place by that row: position 3 on the country tab
					// sets the filter to fType.getCountry()[2].
					if (currentTab == 0) {
						country = fType.getCountry()[position - 1];
						tv_tab_1.setText(country);
					} else if (currentTab == 1) {
						rounds = fType.getRounds()[position - 1];
						tv_tab_2.setText(rounds);
					} else if (currentTab == 2) {
						type = fType.getType()[position - 1];
						tv_tab_3.setText(type);
					}
				}

				// Pull-up is off while the filtered list reloads. onSuccess sets the mode back to
				// BOTH when the refresh reply arrives.
				mListView.setMode(Mode.PULL_FROM_START);
				refresh();

			}
		});

	}

	@OnClick({ R.id.back_top_activity, R.id.tv_tab_1, R.id.tv_tab_2,
			R.id.tv_tab_3 })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.tv_tab_1:
			currentTab = 0;
			// Without filter options no popup is shown; the options are requested again and the
			// tab must be tapped once more after they arrive.
			if (fType == null) { requestType(); break; }
			// The shared option list is rebuilt for this tab: the all row first, then the country
			// names.
			cateEntities.clear();
			List<CateEntity> areaEntities = CommonTools
					.converterArrayCateEntity(fType.getCountry());
			areaEntities.add(0, new CateEntity(all));
			cateEntities.addAll(areaEntities);
			areaAdapter.notifyDataSetChanged();
			popupWindow.showAsDropDown(view);

			break;
		case R.id.tv_tab_2:
			currentTab = 1;
			if (fType == null) { requestType(); break; }
			cateEntities.clear();
			List<CateEntity> roundsEntities = CommonTools
					.converterArrayCateEntity(fType.getRounds());
			roundsEntities.add(0, new CateEntity(all));
			cateEntities.addAll(roundsEntities);
			areaAdapter.notifyDataSetChanged();
			popupWindow.showAsDropDown(view);
			break;
		case R.id.tv_tab_3:
			currentTab = 2;
			if (fType == null) { requestType(); break; }
			cateEntities.clear();
			List<CateEntity> typeEntities = CommonTools
					.converterArrayCateEntity(fType.getType());
			typeEntities.add(0, new CateEntity(all));
			cateEntities.addAll(typeEntities);
			areaAdapter.notifyDataSetChanged();
			popupWindow.showAsDropDown(view);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isclear) {
			country = "";
			rounds = "";
			type = "";
		}
		refreshData();
	}

	/**
	 * @方法描述：请求最新数据
	 * 
	 */
	private void refreshData() {
		// A refresh always starts again from page 1; empty filter strings are still sent.
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", String.valueOf(page));
		params.addBodyParameter("type", type);
		params.addBodyParameter("rounds", rounds);
		params.addBodyParameter("country", country);

		UtilHttp.sendPost("https://api.app.example/rongzi/list", params, REFRESH, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreData();
	}

	/**
	 * @方法描述：加载更多数据
	 * 
	 */
	private void loadMoreData() {
		// Raised before sending, e.g. from 2 to 3; if this request fails onSuccess lowers it back
		// to 2, so the next pull asks for page 3 again.
		page++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("p", String.valueOf(page));
		params.addBodyParameter("type", type);
		params.addBodyParameter("rounds", rounds);
		params.addBodyParameter("country", country);

		UtilHttp.sendPost("https://api.app.example/rongzi/list", params, LOADMORE, this);
	}

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i("flag    " + json);
		// Only responses whose code is 1 are handled. Anything else (an empty reply included) only
		// ends a pending list refresh, as a success does, and leaves the list unchanged.
		if ((StringUtils.isEmpty(json) || GsonUtils.getCode(json) != 1)
				&& (flag == REFRESH || flag == LOADMORE)) {
			// A failed load-more undoes its page increment; a failed refresh leaves page at 1.
			if (flag == LOADMORE) {
				page--;
			}
			// Filters stay as they are after a failed reply; only the next manual pull-down clears
			// them.
			isclear = true;
			mListView.setMode(Mode.BOTH);
			mListView.onRefreshComplete();
		}
		if (StringUtils.isNotEmpty(json)) {
			if (GsonUtils.getCode(json) == 1) {
				JSONObject object = GsonUtils.getJSONObject(json);

				switch (flag) {
				case REFRESH:
				case LOADMORE:

					// The list reply carries the rows as a JSON array under data; this same array
					// string is what gets cached below.
					JSONArray array = object.optJSONArray("data");

					ArrayList<FinanNewEntity> data = GsonUtils.getInstance()
							.fromJson(
									array.toString(),
									new TypeToken<ArrayList<FinanNewEntity>>() {
									}.getType());

					// Only an unfiltered refresh overwrites the cache, and any refresh clears the
					// list. Load-more appends to what is already shown.
					if (flag == REFRESH) {
						Lg.i("刷新");
						if (StringUtils.isEmpty(country) && StringUtils.isEmpty(rounds)
								&& StringUtils.isEmpty(type)) {
							// commit writes synchronously; init parses this array string back on
							// the next start.
							sp.edit().putString(KEY_NAME, array.toString())
									.commit();
						}

						mListView.setMode(Mode.BOTH);
						entities.clear();
					}
					isclear = true;
					// For a load-more the new page is appended after the rows already shown.
					entities.addAll(data);
					adapter.notifyDataSetChanged();

					mListView.onRefreshComplete();
					break;
				case PRAISE:
					FinanNewEntity entity = adapter
							.getItem(index);
					int p_count = 0;
					// An empty praise_count counts as 0.
					if (StringUtils.isNotEmpty(entity.getPraise_count())) {
						p_count = Integer.parseInt(entity.getPraise_count());
					}
					int raisedCount = p_count + 1;
					adapter.notifyDataSetChanged();
					break;

				case CANCELPRAISE:
					FinanNewEntity ent = adapter
							.getItem(index);
					int pr_count = 0;
					if (StringUtils.isNotEmpty(ent.getPraise_count())) {
						pr_count = Integer.parseInt(ent.getPraise_count());
					}
					int loweredCount = pr_count - 1;
					adapter.notifyDataSetChanged();
					break;
				case TYPE:
					// Filter options arrive as an object under data; Gson maps its country, rounds
					// and type arrays onto FType's fields by name.
					JSONObject array2 = object.optJSONObject("data");
					fType = GsonUtils.getInstance().fromJson(
							array2.toString(), FType.class);

					break;

				default:
					break;
				}

			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions are one ahead of entities: position 0 is ignored and position n opens
		// entities[n - 1].
		if (position > 0) {
			hitPlaus(position - 1);
			Intent intent = new Intent(this, FinanlNewDetailsActivity.class);
			intent.putExtra("id", entities.get(position - 1).getId());
			intent.putExtra("industry", entities.get(position - 1).getCategory());
			intent.putExtra("area", entities.get(position - 1).getCountry());
			intent.putExtra("round", entities.get(position - 1).getRounds_detail());
			// Request code 101 lets onActivityResult reload the list when the detail screen
			// returns RESULT_OK.
			startActivityForResult(intent, 101);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows from the current list each time the screen comes back to the front.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Registered in init and unregistered in onDestroy; the action is checked again here before
	 * refreshing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("finanl_update".equals(action)) {
				refresh();
			}
		}
	};
	private int index;

	private void hitPlaus(int position) {
	}
	

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == 101 && arg1 == RESULT_OK) {
			refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * Holds the filter option arrays; popup position n reads index n - 1 of the array chosen by
	 * currentTab.
	 */
	class FType {
		private String[] country;
		private String[] rounds;
		private String[] type;
		public String[] getCountry() {
			return country;
		}
		public void setCountry(String[] country) {
			this.country = country;
		}
		public String[] getType() {
			return type;
		}
		public void setType(String[] type) {
			this.type = type;
		}
		public String[] getRounds() {
			return rounds;
		}
		public void setRounds(String[] rounds) {
			this.rounds = rounds;
		}

	}

}
