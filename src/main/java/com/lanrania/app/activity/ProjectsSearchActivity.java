/*
 * Searches projects by name and shows the results in a paged pull-to-refresh list, using the same
 * list endpoint and ProjectFindAdapter as the project list. Pressing search or Enter in the input
 * stores the trimmed text, sets isclear to false and, after a short delay, starts a refresh.
 * onPullDownToRefresh then sends page 1 with that name, and pull-up fetches later pages. Responses
 * arrive in onSuccess, keyed by REFRSH or MORE. The area, status and industry filters are always
 * sent empty, because nothing here sets them.
 */
package com.lanrania.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.ws.library.widget.view.ClearEditText;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectFindAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectFindEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//项目搜索界面
@ContentView(R.layout.activity_projects_search)
public class ProjectsSearchActivity extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.input)
    private ClearEditText clearEditText;

    private List<ProjectFindEntity> entities;
    private ProjectFindAdapter adapter;

    private static final int REFRSH = 100;  //下拉刷新Code
    private static final int MORE = 200;    //上拉加载Code

    /**
     * Page sent as "p". It is reset to 1 on refresh, raised before a load-more request, and
     * lowered again if that request's response cannot be used.
     */
    private int page = 1;   //页码

    @Override
    public void init() {
        AppManager.addActivity(this);
        entities = new ArrayList<>();
        adapter = new ProjectFindAdapter(this, entities);
        mListView.setAdapter(adapter);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ((InputMethodManager)ProjectsSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ProjectsSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Covers both the IME search action and a hardware Enter key. event can be null
                // for editor actions, so it is null-checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    key_project_name = clearEditText.getText().toString().trim();
                    // Marks this refresh as a search, so the pull-down handler keeps
                    // key_project_name instead of clearing it.
                    isclear = false;
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setRefreshing();
                        }
                    }, 500);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Only key_project_name ever changes; the other three stay empty and are sent that way.
     */
    private String key_area = "", key_status = "", key_project_name = "", key_industry = "";

    private void refrashData(){
        page = 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", page + "");
        params.addBodyParameter("project_name", key_project_name);
        params.addBodyParameter("status", key_status);
        params.addBodyParameter("area", key_area);
        params.addBodyParameter("industry", key_industry);
        Lg.i("参数：" + key_project_name + "    " + key_area+ "  " + key_status + "   " + key_industry);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.project-portal.example/project/get_projects", params, REFRSH, this);
    }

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
    public void onSuccess(String t, int callbackId) {
        // Any failure just ends the refresh and leaves the list untouched; this screen has no
        // empty layout. A REFRSH success with zero rows simply empties the list.
        if (StringUtils.isNotEmpty(t) && GsonUtils.getCode(t) == 1){
            JSONObject jsonObject = GsonUtils.getJSONObject(t);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            ArrayList<ProjectFindEntity> entits = GsonUtils.getInstance().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ProjectFindEntity>>(){}.getType());
            if (callbackId == REFRSH){
                entities.clear();
            }
            // After any successful page, a plain pull-down clears the search text again.
            isclear = true;
            entities.addAll(entits);
            adapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        } else {
            if (callbackId == MORE){
                page--;
            }
            mListView.onRefreshComplete();
        }
    }
    /**
     * True means a user pull-down resets the name and lists unfiltered results; only the refresh
     * started by a search sees it false.
     */
    private boolean isclear = true;
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: searching "abc" sets isclear false, so the refresh keeps "abc", and its success
        // sets isclear back to true. A later manual pull-down then sends an empty name.
        if (isclear){
            key_project_name = "";
        }
        refrashData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreData();
    }

    @OnClick(R.id.rl_return)
    public void onViewClick(View view){
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position p maps to entities index p-1, with position 0 treated as a non-data row. Unlike
        // the list screen, view counts are not raised here.
        if (position > 0){
            Intent intent = new Intent(this, ProjectDetailActivity.class);
            intent.putExtra("obj", entities.get(position -1));
            intent.putExtra("user_type", 0);
            intent.putExtra("detail_url", "https://api.project-portal.example/project/get_project");
            startActivity(intent);
        }
    }
}
