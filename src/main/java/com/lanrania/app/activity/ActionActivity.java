/*
 * Shows a paged list of activities from the server, filtered by area and time, with pull-down
 * refresh and pull-up loading of further pages. init first fills the list from the JSON of the
 * last refreshed page saved in SharedPreferences, then starts a refresh and requests the area
 * categories. Each request carries a code (REFRESH, LOADMORE or LOADCATE) that comes back as what
 * in onSuccess, which replaces or extends the list or stores the categories. The two menu buttons
 * open a popup whose choice sets key_area or key_time and reloads from page 1; tapping a row opens
 * ActionDetailActivity with that activity's id.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ActionAdapter;
import com.lanrania.app.adapter.CommonAreaAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ActionEntity;
import com.lanrania.app.entity.CateDataEntity;
import com.lanrania.app.entity.CateEntity;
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

/**
 * 活动列表页面
 */
@ContentView(R.layout.activity_action)
public class ActionActivity extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private static final String DATA_NAME = "action_first_data";
    private static final String KEY_NAME = "action_data";
    /**
     * Request codes passed to UtilHttp.sendPost and handed back as what in onSuccess to tell the
     * replies apart.
     */
    private static final int REFRESH = 10001, LOADMORE = 10002,LOADCATE=10003;
    @ViewInject(R.id.listView)
    PullToRefreshListView mListView;
    private ActionAdapter adapter;
    private CommonAreaAdapter areaAdapter;
    private List<ActionEntity> entities;
    private List<CateEntity> cateEntities;
    private PopupWindow popupWindow;
    private CateDataEntity cateDataEntity;
    /**
     * Number of the last page requested: refreshData resets it to 1, loadMoreData raises it before
     * sending, and a failed load-more lowers it again.
     */
    private int page = 1;
    private SharedPreferences sp;
    @ViewInject(R.id.empty)
    private FrameLayout emptyLayout;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    /**
     * Server values for popup rows 1 to 4 of the time menu; row 0 clears the filter. For example,
     * row 2 gives days[1], "tomo".
     */
    private String[] days = {"today", "tomo", "week", "month"};
    /**
     * Which popup is open, KEY_AREA or KEY_TIME; it stays 0 until a menu is tapped, and then the
     * row click changes neither filter.
     */
    private int key=0;
    private String key_area = "";//地区
    private static final int KEY_AREA=11,KEY_TIME=12;
    private String key_time = "";//时间


    @Override
    public void init() {//初始化
        AppManager.addActivity(this);
        // Opening the list zeroes the activity notification counts kept in MainActivity and
        // JpushSp.
        MainActivity.num_activity=0;
        JpushSp.getInstance().setActionNotifyNum(0);

        tv_title.setText("活动列表");
        sp = getSharedPreferences(DATA_NAME, MODE_PRIVATE);
        cateEntities = new ArrayList<>();
        areaAdapter = new CommonAreaAdapter(this, cateEntities);
        entities = new ArrayList<>();
        adapter = new ActionAdapter(this, entities);
        mListView.setAdapter(adapter);
        // Raw JSON array from the last successful refresh, shown at once before any network reply;
        // an empty string means nothing is cached yet.
        String first_data = sp.getString(KEY_NAME, "");
        if (StringUtils.isNotEmpty(first_data)) {
            ArrayList<ActionEntity> data = GsonUtils.getInstance().fromJson(first_data, new TypeToken<ArrayList<ActionEntity>>() {
            }.getType());
            entities.clear();
            entities.addAll(data);
            adapter.notifyDataSetChanged();
        }

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        refresh();

        getCate();
    }

    private void refresh() {
        // Runs after 500 ms. Mode is narrowed to pull-from-start so load-more cannot fire during a
        // refresh. BOTH comes back when the refresh reply arrives in onSuccess.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                emptyLayout.setVisibility(View.GONE);
                // The refresh this starts reaches onPullDownToRefresh, which sends the page-1
                // request.
                mListView.setRefreshing();
            }
        }, 500);
    }

    /**
     * Builds a fresh popup on each menu tap. Its list shares areaAdapter and cateEntities, so the
     * caller refills cateEntities after calling this. Row 0 is the all entry in both menus.
     */
    private void initPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_investor, null);
        ListView mListView = (ListView) view.findViewById(R.id.listView);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        mListView.setAdapter(areaAdapter);
        mListView.requestFocus();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CateEntity cateEntity = areaAdapter.getItem(position);
                switch (key){
                    case KEY_AREA:
                        // Row 0 sends an empty area, so the next request has no area filter.
                        if(position==0){
                            key_area = "";
                        }else {
                            key_area = cateEntity.getName();
                        }
                        break;
                    case KEY_TIME:
                        if(position==0){
                            key_time="";
                        }else{
                            // The row is one past its days index because row 0 is the all entry.
                            key_time = days[position-1];
                        }
                        break;
                }
                // Records the chosen row in the adapter before the popup closes and the list
                // reloads from page 1 with the new filter.
                areaAdapter.index = position;
                areaAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                refresh();
            }
        });
    }
    /**
     * Asks for the area categories; the LOADCATE reply fills cateDataEntity, which menu_1 needs
     * before it can open its popup.
     */
    private void getCate(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.sample-host.example/project/get_area",params,LOADCATE,this);
    }
    @Override
    public void onSuccess(String result, int what) {
        Lg.i(result);
        // Replies that are empty or have a code other than 1 only end a pending list refresh.
        if(StringUtils.isEmpty(result) || GsonUtils.getCode(result) != 1){
            if (what == REFRESH || what == LOADMORE) {
                if (what == LOADMORE) {
                    // Undoes the page++ from loadMoreData so the next pull asks for the same page
                    // again; for example, a failed page 3 leaves page at 2.
                    page--;
                }
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                mListView.onRefreshComplete();
            }
            return;
        }
        JSONObject jsonObject = GsonUtils.getJSONObject(result);
        switch (what){
            case REFRESH:
            case LOADMORE:
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                ArrayList<ActionEntity> data = GsonUtils.getInstance().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ActionEntity>>() {
                }.getType());
                // A refresh replaces the list and saves the raw array for the next launch; a
                // load-more only appends.
                if (what == REFRESH) {
                    sp.edit().putString(KEY_NAME, jsonArray.toString()).commit();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    entities.clear();
                }
                entities.addAll(data);
                adapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                // The empty view shows only when the whole list is empty, not when a single extra
                // page comes back with nothing.
                if (entities.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                break;
            case LOADCATE:
                JSONObject jo = jsonObject.optJSONObject("data");
                cateDataEntity = GsonUtils.getInstance().fromJson(jo.toString(),CateDataEntity.class);
                break;
        }
    }

    @OnClick({R.id.back_top_activity, R.id.menu_1, R.id.menu_2})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
            case R.id.menu_1:
                // Until categories have arrived, a tap only requests them again and opens nothing;
                // the user has to tap again after the reply.
                if (cateDataEntity == null) {
                    getCate();
                    break;
                }
                initPopup();
                key=KEY_AREA;
                cateEntities.clear();
                // Area rows are the all entry at index 0 followed by the converted areas from
                // cateDataEntity.
                ArrayList<CateEntity> arrayList = CommonTools.converterArrayCateEntity(cateDataEntity.getActivity_area());
                CateEntity cateEntity = new CateEntity();
                cateEntity.setName("全部");
                cateEntities.add(0,cateEntity);
                cateEntities.addAll(arrayList);
                areaAdapter.notifyDataSetChanged();
                popupWindow.showAsDropDown(view);
                popupWindow.update();
                break;
            case R.id.menu_2:
                initPopup();
                key=KEY_TIME;
                cateEntities.clear();
                // These five rows are fixed, and rows 1 to 4 must stay in the same order as days.
                cateEntities.add(new CateEntity("全部"));
                cateEntities.add(new CateEntity("今天"));
                cateEntities.add(new CateEntity("明天"));
                cateEntities.add(new CateEntity("一周以前"));
                cateEntities.add(new CateEntity("一个月以前"));
                areaAdapter.notifyDataSetChanged();
                popupWindow.showAsDropDown(view);
                popupWindow.update();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    /**
     * Always starts again from page 1 and sends the current area and time filters.
     */
    private void refreshData() {
        page = 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("area", key_area);
        params.addBodyParameter("times", key_time);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.sample-host.example/activity/index", params, REFRESH, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreData();
    }

    private void loadMoreData() {
        // Raised before sending; onSuccess lowers it again if the reply fails.
        page++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("area", key_area);
        params.addBodyParameter("times", key_time);
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.sample-host.example/activity/index", params, LOADMORE, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of entities: position 0 is ignored and position n opens
        // entities[n - 1]; for example, position 3 opens the third entity, index 2.
        if (position > 0) {
            Intent intent = new Intent(this, ActionDetailActivity.class);
            intent.putExtra("id", entities.get(position - 1).getAct_id());
            startActivity(intent);
        }
    }
}
