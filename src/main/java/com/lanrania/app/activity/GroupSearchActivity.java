/*
 * Searches groups by name in a paged pull-to-refresh list, stores every fetched group locally, and
 * opens a group's details on tap. A pull-down, or a keyboard search, requests page 1 with the
 * current keyword and replaces the list. A pull-up requests the next page and appends it. Both
 * replies reach onSuccess, told apart by the flag given to UtilHttp.sendPost, and each good batch
 * is also written to the database and an app-wide group map on a background thread. The isclear
 * flag decides whether the next pull-down keeps the typed keyword or searches with an empty one.
 */
package com.lanrania.app.activity;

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
import com.lanrania.app.ZibenApp;
import com.lanrania.app.adapter.GroupAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.db.DbUserUtils;
import com.lanrania.app.db.model.DbGroup;
import com.lanrania.app.entity.GroupEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_projects_search)
public class GroupSearchActivity extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    @ViewInject(R.id.input)
    private ClearEditText clearEditText;
    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;

    private GroupAdapter groupAdapter;
    private ArrayList<GroupEntity> groupEntities;

    private static final int REFRESH = 100001;
    private static final int LOADMORE = 100002;

    /**
     * Last requested page, starting at 1; refreshData resets it and loadMoreData raises it before
     * sending.
     */
    private int page = 1;

    private String key_group_name;

    private DbUserUtils dbUtils;

    /**
     * True means a pull-down clears the keyword first, so a manual pull shows the unfiltered list.
     * A keyboard search sets it false for the one refresh it starts, and a successful reply sets
     * it back to true.
     */
    private boolean isclear = true;

    @Override
    public void init() {
        AppManager.addActivity(this);
        dbUtils = new DbUserUtils(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        groupEntities = new ArrayList<GroupEntity>();
        groupAdapter = new GroupAdapter(GroupSearchActivity.this, groupEntities);
        mListView.setAdapter(groupAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        //点击软键盘搜索
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Accepts either the search IME action or an Enter key-down from a key; event can
                // be null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    key_group_name = clearEditText.getText().toString().trim();
                    // Cleared before the refresh so onPullDownToRefresh keeps key_group_name; with
                    // isclear still true the typed text would be replaced by an empty string.
                    isclear = false;
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // setRefreshing shows the header and leads to onPullDownToRefresh,
                            // which sends the search 500 ms after the key press.
                            mListView.setRefreshing();
                        }
                    }, 500);
                }
                return false;
            }
        });
    }


    @Override
    public void onSuccess(String json, int flag) {
        Lg.i(json);
        // Only a non-empty body whose code is 1 is used; anything else just ends the refresh
        // animation.
        if (StringUtils.isNotEmpty(json) && GsonUtils.getCode(json) == 1) {
            JSONObject object = GsonUtils.getJSONObject(json);
            switch (flag) {
                case REFRESH:
                case LOADMORE:
                    JSONArray array = object.optJSONArray("data");
                    ArrayList<GroupEntity> data = GsonUtils.getInstance().fromJson(array.toString(),
                            new TypeToken<ArrayList<GroupEntity>>() {
                            }.getType());
                    // A page-1 reply replaces the list and a later page is appended, e.g. page 1
                    // with 10 groups then page 2 with 10 gives 20 rows.
                    if (flag == REFRESH) {
                        groupEntities.clear();
                    }
                    //保存
                    save(data);
                    // Set only on success, so after a failed search the next pull-down still uses
                    // the typed keyword.
                    isclear = true;
                    groupEntities.addAll(data);
                    groupAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;
            }
        } else {
            if (flag == LOADMORE) {
                // Undoes the increment from loadMoreData so the same page is asked for next time,
                // e.g. page 2 becomes 3, the request fails, and page returns to 2.
                page--;
            }
            mListView.onRefreshComplete();
        }
    }

    /**
     * Turns each GroupEntity into a DbGroup with id, logo and name and saves each row through
     * dbUtils, then merges them into the app's group map keyed by group id. Two entries with the
     * same id in one batch leave the later one in the map.
     */
    private void save(final ArrayList<GroupEntity> groups) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, DbGroup> groupMap = new HashMap<String, DbGroup>();
                for (GroupEntity groupEntity : groups) {
                    DbGroup group = new DbGroup();
                    group.setGroup_id(groupEntity.getGroupid());
                    group.setGroup_logo(groupEntity.getLogo());
                    group.setGroup_name(groupEntity.getGroupname());
                    groupMap.put(group.getGroup_id(), group);
                    dbUtils.saveDbGroup(group);
                }
                ZibenApp.getInstance().getGroups().putAll(groupMap);
            }
        }).start();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Manual pulls search with an empty name; a keyboard search arrives here with isclear
        // false and keeps its keyword.
        if (isclear) {
            key_group_name = "";
        }
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        page = 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("groupname", key_group_name);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.chat-server.example/huanxin/get_dbgroup_list", params, REFRESH, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreData();
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        page++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("groupname", key_group_name);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.chat-server.example/huanxin/get_dbgroup_list", params, LOADMORE, this);
    }

    @OnClick({R.id.rl_return})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a group row, so list position 1 maps to groupEntities index 0.
        if (position > 0) {
            Intent intent = new Intent(this, GroupDetailsActivity.class);
            intent.putExtra("group_id", groupEntities.get(position - 1).getGroupid());
            startActivityForResult(intent, 101);
        }
    }
}
