/*
 * Lists projects in a pull-to-refresh list, filtered by area, stage, industry and project name,
 * and pages through a POST endpoint. init first fills the list from a first page cached in
 * SharedPreferences, then requests the filter categories and, after a short delay, starts a
 * refresh. Every response reaches onSuccess, which dispatches on the callback id REFRSH, MORE or
 * AREA. The three tabs open a popup list built from the categories in dataEntity; picking an entry
 * stores that filter and starts a new refresh. The isclear flag decides whether the next pull-down
 * wipes the filters: a popup pick sets it false, and any successful list response sets it back to
 * true.
 */
package com.lanrania.app.activity;

import android.app.Activity;
import android.content.Context;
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
import com.lanrania.app.adapter.CommonAreaAdapter;
import com.lanrania.app.adapter.ProjectFindAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.CateDataEntity;
import com.lanrania.app.entity.CateEntity;
import com.lanrania.app.entity.ProjectFindEntity;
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

//项目列表
@ContentView(R.layout.activity_projects)
public class ProjectsListActivity extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener{

    private static final String KEY_NAME = "project_data";
    /**
     * Also used as the request code for ProjectAddActivity, so onActivityResult refreshes the list
     * when that screen returns RESULT_OK.
     */
    private static final int KEY_INT_AREA = 101;    //区域选择
    private static final int KEY_INT_STATUS = 102;  //项目阶段
    private static final int KEY_INT_INDUSTRY = 103;    //项目领域
    private static final String DATA_NAME = "project_first_data"; //项目首页数据保存在SharePreference里
    private static final int REFRSH = 100;  //下拉刷新Code
    private static final int MORE = 200;    //上拉加载Code
    private static final int AREA = 300;    //获取数据Code

    /**
     * Stays null until the AREA response arrives. Tab clicks check it and re-request the
     * categories instead of opening the popup.
     */
    private CateDataEntity dataEntity;  //数据model

    private List<CateEntity> cateEntities;  //需要显示的数据
    private CommonAreaAdapter areaAdapter;  //通用适配器
    /**
     * A tab click sets this to one of the KEY_INT_ values, so the shared popup's item listener
     * knows which filter field to write.
     */
    private int key = 0;    //标示是哪个按钮点击了

    @ViewInject(R.id.tv_tab_projects_1)
    private TextView tv_tab_1;  //区域
    @ViewInject(R.id.tv_tab_projects_2)
    private TextView tv_tab_2;  //阶段
    @ViewInject(R.id.tv_tab_projects_3)
    private TextView tv_tab_3;  //产业

    @ViewInject(R.id.listView) private PullToRefreshListView mDownListView;   //展示下拉刷新ListView

    private SharedPreferences sp;   //SharePreference

    @ViewInject(R.id.empty) private FrameLayout emptyLayout;  //数据为空时显示

    private ProjectFindAdapter adapter; //适配器
    private List<ProjectFindEntity> entities;

    /**
     * Page number sent as "p". refrashData resets it to 1, loadMoreData increments it before
     * sending, and a failed MORE response decrements it again.
     */
    private int page = 1;   //页码

    @Override
    public void onSuccess(String t, int callbackId) {
        //请求成功后的数据
        Lg.i(t);
        // Only a non-empty body whose code is 1 is parsed; any other response goes to the else
        // branch.
        if (StringUtils.isNotEmpty(t) && GsonUtils.getCode(t) == 1){
            JSONObject jsonObject = GsonUtils.getJSONObject(t);
            switch (callbackId){
                case REFRSH://当刷新的时候，需要保存数据，并且刷新数据
                case MORE://当加载更多时候，只需要对显示的数据进行处理
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // REFRSH and MORE share this parsing, but only REFRSH clears the list first.
                    // Example: if page 1 brought N rows, a pull-up sends p=2 and its rows are
                    // appended after those N.
                    ArrayList<ProjectFindEntity> entits = GsonUtils.getInstance().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ProjectFindEntity>>(){}.getType());
                    if (callbackId == REFRSH){
                        // Only the unfiltered first page is cached; init shows it at once on the next visit,
                        // before the network answers.
                        if (StringUtils.isEmpty(key_area) && StringUtils.isEmpty(key_status) && StringUtils.isEmpty(key_industry) && StringUtils.isEmpty(key_project_name)){
                            sp.edit().putString(KEY_NAME, jsonArray.toString()).commit();
                        }
                        // A refresh turns pull-up back on; init and popup picks narrow the mode to
                        // PULL_FROM_START before refreshing.
                        mDownListView.setMode(PullToRefreshBase.Mode.BOTH);
                        entities.clear();
                    }
                    // Resetting the flag means a later manual pull-down clears the filters again.
                    isclear = true;
                    entities.addAll(entits);
                    adapter.notifyDataSetChanged();
                    mDownListView.onRefreshComplete();

                    // The check looks at the whole combined list, so an empty MORE page that
                    // follows earlier rows keeps the list visible.
                    if (entities.size() == 0){
                        //当列表没有数据时，显示空布局
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else{
                        emptyLayout.setVisibility(View.GONE);
                    }
                    break;

                case AREA://获取区域、阶段、领域数据
                    // The area, stage and industry lists arrive together in one object; none of
                    // them is shown until a tab is tapped.
                    dataEntity = GsonUtils.getInstance().fromJson(jsonObject.optJSONObject("data").toString(), CateDataEntity.class);
                    break;
            }
        }else if (callbackId == REFRSH || callbackId == MORE){
            if (callbackId == MORE){
                // Undoes the increment from loadMoreData, so the next pull-up requests the same
                // page again.
                page --;
            }
            mDownListView.onRefreshComplete();
            mDownListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void init() {
        //activity初始化
        AppManager.addActivity(this);
        //进入界面之后，清空项目的消息提醒数量
        MainActivity.num_project = 0;
        JpushSp.getInstance().setProjectNotifyNum(0);

        sp = getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE); //首页数据保存
        entities = new ArrayList<>();
        adapter = new ProjectFindAdapter(this, entities);
        mDownListView.setAdapter(adapter);

        //获取保存的首页数据
        String s = sp.getString(KEY_NAME, "");
        // On a first visit nothing is cached, and the list stays empty until the delayed refresh
        // answers.
        if (StringUtils.isNotEmpty(s)){
            ArrayList<ProjectFindEntity> entities1 = GsonUtils.getInstance().fromJson(s , new TypeToken<ArrayList<ProjectFindEntity>>(){}.getType());
            entities.clear();
            entities.addAll(entities1);
            adapter.notifyDataSetChanged();
        }

        mDownListView.setOnRefreshListener(this);
        mDownListView.setOnItemClickListener(this);

        //进入界面时就隐藏空布局，显示列表，然后请求数据，方便刷新
        mDownListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The 500 ms delay lets the list finish its layout before setRefreshing is called. init
        // never calls refrashData itself.
        mDownListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pull-up is switched off during the first load, so paging cannot start before
                // page 1 arrives; the REFRSH response turns it back on.
                mDownListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                emptyLayout.setVisibility(View.GONE);
                mDownListView.setRefreshing();
            }
        }, 500);
        //获取所有数据
        requestAreaData();
        //popupwindow 初始化
        initPopup();
    }

    private void requestAreaData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.project-portal.example/project/get_area", params, AREA, this);
    }

    private void refrashData(){
        //下拉刷新
        page = 1;
        RequestParams params = new RequestParams();
        // All four filter fields are sent even when empty, which is their state after a clearing
        // pull-down.
        params.addBodyParameter("p", page + "");
        params.addBodyParameter("project_name", key_project_name);
        params.addBodyParameter("status", key_status);
        params.addBodyParameter("area", key_area);
        params.addBodyParameter("industry", key_industry);
        Lg.i("参数：" + key_project_name + "    " + key_area+ "  " + key_status + "   " + key_industry);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.project-portal.example/project/get_projects", params, REFRSH, this);
    }

    private PopupWindow popupWindow;

    /**
     * Each call builds a new popup and a new, empty cateEntities list. The tab handlers call this
     * again before every show, so categories from the previous tab are not carried over.
     */
    private void initPopup(){
        //初始化popupwindow
        //popupwindow布局
        View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_investor, null);
        //popupwindow里面的listview
        ListView mListView = (ListView)view.findViewById(R.id.listView);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //点击外面的控件也可以使得PopUpWindow dimiss
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        //设置可以获得焦点
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


        cateEntities = new ArrayList<>();
        areaAdapter = new CommonAreaAdapter(this, cateEntities);

        mListView.setAdapter(areaAdapter);
        mListView.requestFocus();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick goes into whichever filter the last tab chose. If key is still 0, no
                // filter changes, but a refresh still runs.
                CateEntity cateEntity = areaAdapter.getItem(position);
                switch (key){
                    case KEY_INT_AREA://区域的点击
                        key_area = cateEntity.getName();
                        break;
                    case KEY_INT_STATUS://阶段的点击
                        key_status = cateEntity.getName();
                        break;
                    case KEY_INT_INDUSTRY://产业的点击
                        key_industry = cateEntity.getName();
                        break;
                }

                // Keeps this pick from being wiped: with isclear false, the next
                // onPullDownToRefresh leaves the filters in place.
                isclear = false;

                //用户新的需求选择之后，进行数据刷新
                mDownListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDownListView.setRefreshing();
                    }
                }, 500);
                areaAdapter.index = position;
                areaAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows so that view counts raised by viewPaus before opening a detail screen
        // appear on return.
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_back, R.id.iv_search, R.id.iv_add, R.id.tv_tab_projects_1, R.id.tv_tab_projects_2, R.id.tv_tab_projects_3})
    public void onViewClick(final View view){
        switch (view.getId()){
            case R.id.iv_add://跳转到增加界面
                startActivityForResult(new Intent(this, ProjectAddActivity.class), KEY_INT_AREA);
                break;
            case R.id.tv_tab_projects_1://显示区域选择
                key = KEY_INT_AREA;
                // While no category data is loaded, the tap only re-requests it, and the user has
                // to tap again once it arrives.
                if (dataEntity == null){ requestAreaData(); break; }
                //显示地区

                initPopup();
                cateEntities.addAll(CommonTools.converterArrayCateEntity(dataEntity.getArea()));
                areaAdapter.notifyDataSetChanged();

                popupWindow.showAsDropDown(view);
                popupWindow.update();
                break;
            case R.id.tv_tab_projects_2://显示项目阶段选择
                key = KEY_INT_STATUS;
                if (dataEntity == null){ requestAreaData(); break; }
                //显示阶段
                initPopup();
                cateEntities.addAll(CommonTools.converterArrayCateEntity(dataEntity.getProject_status()));
                areaAdapter.notifyDataSetChanged();

                popupWindow.showAsDropDown(view);
                popupWindow.update();
                break;
            case R.id.tv_tab_projects_3://显示项目领域选择
                key = KEY_INT_INDUSTRY;
                if (dataEntity == null){ requestAreaData(); break; }
                //显示领域
                initPopup();
                cateEntities.addAll(CommonTools.converterArrayCateEntity(dataEntity.getIndustry()));
                areaAdapter.notifyDataSetChanged();

                popupWindow.showAsDropDown(view);
                popupWindow.update();
                break;

            case R.id.iv_back://返回
                onBackPressed();
                break;

            case R.id.iv_search://跳转到搜索界面
                startActivity(new Intent(this, ProjectsSearchActivity.class));
                break;
        }
    }

    /**
     * The current filters, sent with every list request. A pull-down clears them when isclear is
     * true, and popup picks set them. key_project_name is only ever cleared in this class.
     */
    private String key_area = "", key_status = "", key_project_name = "", key_industry = "";

    /**
     * True means the next pull-down is a plain reload that drops every filter; false means the
     * pull-down follows a popup pick.
     */
    private boolean isclear = true;
    private void loadMoreData(){
        page ++;
        //数据加载更多
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", page + "");
        params.addBodyParameter("project_name", key_project_name);
        params.addBodyParameter("status", key_status);
        params.addBodyParameter("area", key_area);
        params.addBodyParameter("industry", key_industry);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.project-portal.example/project/get_projects", params, MORE, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isclear){
            //清空初始的搜索关键字
            key_area = "";
            key_industry = "";
            key_project_name = "";
            key_status = "";
        }
        refrashData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is treated as a non-data row, and position p maps to entities index p-1.
        // Example: tapping position 3 opens entities.get(2).
        if (position > 0){
            viewPaus(position - 1);
            Intent intent = new Intent(this, ProjectDetailActivity.class);
            intent.putExtra("obj", entities.get(position -1));
            intent.putExtra("user_type", 0);
            intent.putExtra("detail_url", "https://api.project-portal.example/project/get_project");
            startActivity(intent);
        }
    }

    //每点击一条数据，便是浏览数量增加1
    private void viewPaus(int position){
        // An empty pv counts as 0. Example: "7" becomes "8" and an empty value becomes "1". The
        // change stays on the local entity and sends no request.
        int num = 0;
        if (StringUtils.isNotEmpty(entities.get(position).getCounts().getPv())){
            num = Integer.parseInt(entities.get(position).getCounts().getPv());
        }
        num ++;
        entities.get(position).getCounts().setPv(String.valueOf(num));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == KEY_INT_AREA && resultCode == Activity.RESULT_OK){
            //发布项目成功之后，进行数据刷新，get最新的数据
            mDownListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDownListView.setRefreshing();
                }
            }, 500);
        }
    }
}
