/*
 * Shows a paged, filterable list of subject projects with pull-to-refresh, starting from a locally
 * cached first page. init reads the starting filters from the intent, fills the list from
 * SharedPreferences, then loads the filter labels and triggers a refresh. Pull-down and pull-up
 * both go through applyData, which posts every filter field. onSuccess then replaces or extends
 * the shared entities list and rewrites the cache on a refresh. The tab popup and the search box
 * only change the filter fields and call refresh(); the label data must have arrived before any
 * tab popup can open.
 */
package com.lanrania.app.subject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.SubProjectEntity;
import com.lanrania.app.entity.SubTagEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.adapter.CateAdapter;
import com.lanrania.app.subject.adapter.SubProjectsAdapter;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_subject_projects_1)
public class SubjectProjectsActivity1 extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Preferences file that holds the first page of projects as a raw JSON array string, so the
     * list has content before the network answers.
     */
    private static final String SP_NAME = "subject_projects_data";
    private static final String KEY_NAME = "first_data";

    /**
     *  筛选：
     *
     *  城市 地区列表 area
     *  行业领域 行业列表 industry
     *  项目进度 所有进度 status
     */
    private static final int AREA = 1;
    private static final int INDUSTRY = 2;
    private static final int STATUS = 3;
    /**
     * Request tags handed to UtilHttp and returned to onSuccess; they are compared only with tag,
     * never with cate.
     */
    private static final int LABELDATA = 3;
    private static final int REFRESHDATA = 1;
    private static final int LOADMOREDATA = 2;

    private SubProjectsAdapter projectsAdapter;

    private List<SubProjectEntity> entities;

    @ViewInject(R.id.iv_rigth_top_activity)
    private ImageView imageView;
    @ViewInject(R.id.layout_search)
    private FrameLayout serachLayout;
    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.empty)
    private FrameLayout emptyLayout;

    /**
     * One-based page number sent as "p": a refresh resets it to 1 and each pull-up adds 1.
     */
    private int page = 1;
    /**
     * Filter fields sent with every list request; an empty string is what the popup's "全部" row
     * sets to clear a filter.
     */
    private String sort = "";
    private String key = "";
    private String keyword = "";
    private String area = "";
    private String name = "";
    private String status = "";
    private String target = "";

    /**
     * Whether the search bar is shown; it starts from the "open" intent extra and flips on the
     * top-right button.
     */
    private boolean isOpen = false;
    /**
     * Set after a refresh succeeds and cleared by a keyboard search, so the name typed in a search
     * is sent once and the next pull-down drops it.
     */
    private boolean isFinish = false;

    private PopupWindow popupWindow;
    private List<String> list;
    private CateAdapter cateAdapter;

    private SubTagEntity subTagEntity;

    /**
     * Which tab filled the popup list last, using AREA, INDUSTRY or STATUS.
     */
    private int cate = 0;//1-城市，2-行业，3-项目进度
    private SharedPreferences sp;

    @Override
    public void onSuccess(String result, int tag) {
        Lg.i(result);
        // Returns the list to BOTH mode, undoing the PULL_FROM_START mode that refresh() sets.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // On an empty body or a code other than 1, a list request ends its refresh animation. A
        // failed load-more steps page back, e.g. from 3 to 2, so the next pull-up asks for page 3
        // again.
        if (!StringUtils.isNotEmpty(result) || 1 != GsonUtils.getCode(result)) {
            if (tag != LABELDATA) mListView.onRefreshComplete();
            if (tag == LOADMOREDATA) page--;
            return;
        }
        JSONObject jsonObject = GsonUtils.getJSONObject(result);
        switch (tag) {
            case REFRESHDATA:
            case LOADMOREDATA:
                JSONArray data = jsonObject.optJSONArray("data");
                ArrayList<SubProjectEntity> entityes = GsonUtils.getInstance()
                        .fromJson(data.toString(), new TypeToken<ArrayList<SubProjectEntity>>() {}.getType());
                //若返回为刷新，则将数据存储到本地
                if (REFRESHDATA == tag) {
                    // Only a refresh replaces the list and rewrites the cache, so the cache always
                    // holds page 1 of the latest filters; a load-more appends to what is there.
                    isFinish = true;
                    sp.edit().putString(KEY_NAME, data.toString()).commit();
                    entities.clear();
                }
                entities.addAll(entityes);
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                mListView.onRefreshComplete();
                projectsAdapter.notifyDataSetChanged();
                // The empty view is shown here but hidden only in refresh(), so it stays visible
                // until the next refresh starts.
                if (entities.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case LABELDATA:
                JSONObject object = jsonObject.optJSONObject("data");
                // Kept for onTabClick, which refuses to open the popup while this is still null.
                subTagEntity = GsonUtils.getInstance()
                        .fromJson(object.toString(), SubTagEntity.class);
                break;
        }
    }

    @Override
    public void init() {
        tv_title.setText("项目列表");
        sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        //显示右上角搜索图标
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.icon_sub_search);
        //获取传递过来的数据
        name = getIntent().getStringExtra("name");
        sort = getIntent().getStringExtra("sort");
        isOpen = getIntent().getBooleanExtra("open", false);
        target = getIntent().getStringExtra("target");
        if ("area".equals(target)) area = getIntent().getStringExtra("key");
        if ("key".equals(target)) key = getIntent().getStringExtra("key");
        if ("keyword".equals(target)) keyword = getIntent().getStringExtra("keyword");
        Lg.i("-----sort-----" + sort);
        entities = new ArrayList<>();
        projectsAdapter = new SubProjectsAdapter(this, entities);
        mListView.setAdapter(projectsAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        list = new ArrayList<>();
        cateAdapter = new CateAdapter(this, list);
        //首次加载时先显示本地缓存的数据
        String jsonStr = sp.getString(KEY_NAME, null);
        if (StringUtils.isNotEmpty(jsonStr)) {
            ArrayList<SubProjectEntity> entityArrayList = GsonUtils.getInstance()
                    .fromJson(jsonStr, new TypeToken<ArrayList<SubProjectEntity>>() {}.getType());
            entities.clear();
            entities.addAll(entityArrayList);
            projectsAdapter.notifyDataSetChanged();
        }
        // The popup must exist before any tab click, and loadLabel runs before refresh so the
        // labels are usually ready when the user opens a tab.
        initPopupWindow();
        initSearch();
        loadLabel();
        refresh();
    }

    private void initSearch(){
        updateSearchLayout();
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or a hardware Enter. Returning false leaves
                // the editor's own handling of the key in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    name = edt_search.getText().toString().trim();
                    // Clearing isFinish keeps the typed name through the next pull-down instead of
                    // wiping it.
                    isFinish = false;
                    refresh();
                }
                return false;
            }
        });
    }

    private void updateSearchLayout(){
        // Opening search resets every other filter so the typed name is matched alone; closing
        // only empties the text box and leaves name until a pull-down clears it.
        if (isOpen){
            serachLayout.setVisibility(View.VISIBLE);
            key = "";
            status = "";
            area = "";
            name = "";
        }else{
            serachLayout.setVisibility(View.GONE);
            edt_search.setText("");
        }
    }

    /**
     * Loads data indirectly: after 100 ms it switches to pull-from-start mode and calls
     * setRefreshing, and the list's refresh is what reaches onPullDownToRefresh and applyData.
     */
    private void refresh(){
        emptyLayout.setVisibility(View.GONE);
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mListView.setRefreshing();
            }
        },100);
    }

    private void loadLabel(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        // Fetches the industry, area and status options that fill the tab popup.
        UtilHttp.sendPost("https://api.subjects.example/subject/select", params, LABELDATA, this);
    }

    private void initPopupWindow(){
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_layout_investor,null);
        ListView listView = (ListView) popupWindowView.findViewById(R.id.listView);
        popupWindow = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        // Outside touches and focus let a tap outside or the back key dismiss the full-screen
        // popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        listView.setAdapter(cateAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (cate){
                    case AREA:
                        // Row 0 is always "全部", which clears the filter; area and industry rows
                        // send the shown text itself.
                        if (list.get(position).equals("全部")){
                            area = "";
                        }else {
                            area = list.get(position);
                        }
                        break;
                    case INDUSTRY:
                        if (list.get(position).equals("全部")){
                            key = "";
                        }else {
                            key = list.get(position);
                        }
                        break;
                    case STATUS:
                        if (list.get(position).equals("全部")){
                            status = "";
                        }else {
                            // Status rows show names but send ids; row 0 is "全部", so row 2 maps to
                            // subTagEntity.status.get(1).id.
                            status = subTagEntity.status.get(position-1).id;
                        }
                        break;
                }
                // A popup choice triggers a fresh page-1 load with the new filter.
                popupWindow.dismiss();
                refresh();
            }
        });
    }

    @OnClick({R.id.back_top_activity, R.id.fl_right})
    public void onBack(View v) {
        switch (v.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
            case R.id.fl_right:
                // Opening search refreshes with the cleared filters; closing keeps the current
                // list without reloading.
                isOpen = !isOpen;
                updateSearchLayout();
                if (isOpen) refresh();
                break;
        }
    }

    public void onTabClick(View v){
        // Without label data there is nothing to list, so it asks for the labels again and the
        // user must tap once more.
        if (subTagEntity == null) {
            loadLabel();
            return;
        }
        switch (v.getId()){
            // Each tab rebuilds the shared list with "全部" first, then that category's options, and
            // sets cate so the item click knows which filter to change.
            case R.id.tv_tab_1:
                cate = INDUSTRY;
                list.clear();
                list.add("全部");
                list.addAll(Arrays.asList(subTagEntity.industry));
                cateAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_tab_2:
                cate = AREA;
                list.clear();
                list.add("全部");
                list.addAll(Arrays.asList(subTagEntity.area));
                cateAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_tab_3:
                cate = STATUS;
                list.clear();
                list.add("全部");
                list.addAll(getStatus(subTagEntity.status));
                cateAdapter.notifyDataSetChanged();
                break;
        }
        popupWindow.showAsDropDown(v);
    }

    /**
     * Keeps the order of the status tags, which the popup click relies on when it maps a row back
     * to an id.
     */
    private List<String> getStatus(ArrayList<SubTagEntity.StatusTagEntity> list){
        List<String> stringList = new ArrayList<>();
        for (SubTagEntity.StatusTagEntity entity : list){
            stringList.add(entity.name);
        }
        return stringList;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // After any successful refresh, a pull-down drops the search name so it does not stay
        // applied.
        if (isFinish) name="";
        applyData(REFRESHDATA);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pages are counted up before the request; onSuccess steps back if this page fails.
        page = page + 1;
        applyData(LOADMOREDATA);
    }

    /**
     * Every filter goes into every request, and the tag only decides how onSuccess merges the
     * result.
     */
    private void applyData(int tag) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("sort", sort);
        params.addBodyParameter("key", key);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("area", area);
        params.addBodyParameter("name", name);
        params.addBodyParameter("status", status);
        Lg.i("参数      page:" + page + "  sort:" + sort + "  key:" + key + "  keyword:"+ keyword
                + "  area:" + area + " name:" + name + "  staus:" + status);
        UtilHttp.sendPost("https://api.subjects.example/subject/projectlist", params, tag, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row, so row n opens entities.get(n - 1).
        if (position > 0){
            Intent intent = new Intent(this, SubjectProjectDetailActivity1.class);
            intent.putExtra("id", entities.get(position-1).id);
            intent.putExtra("name", entities.get(position-1).name);
            startActivity(intent);
        }
    }
}
