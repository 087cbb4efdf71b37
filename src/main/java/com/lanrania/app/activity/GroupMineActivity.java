/*
 * Lists the groups the logged-in user belongs to in a pull-to-refresh list that is fetched page by
 * page. Each received page is cached in the local database and in the application-wide group map.
 * Pulling down resets page to 1 and sends REFRESH; pulling up increments page and sends LOADMORE.
 * onSuccess appends the page, clearing the list first on REFRESH, and toggles the empty-state
 * layout. Tapping a row opens a group chat. Creating or finding a group goes through request 101,
 * and a RESULT_OK return triggers another refresh.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lanrania.chatui.activity.ChatActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_group)
public class GroupMineActivity extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.progress)
    private LinearLayout progress;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_rigth_top_activity)
    private ImageView iv_right;
    @ViewInject(R.id.not_find_layout)
    private LinearLayout not_find_layout;

    private GroupAdapter groupAdapter;

    private ArrayList<GroupEntity> groupEntities;
    /**
     * Page number last requested: reset to 1 by a refresh, advanced before a load-more and stepped
     * back if that request fails, so it tracks the last page actually loaded.
     */
    private int page = 1;
    /**
     * REFRESH and LOADMORE double as the request codes passed to sendPost and matched in
     * onSuccess.
     */
    private final static int REFRESH = 100001;
    private final static int LOADMORE = 100002;

    private DbUserUtils dbUtils;

    @Override
    public void onSuccess(String result, int what) {
        Lg.i(result);
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                JSONObject jo = GsonUtils.getJSONObject(result);
                switch (what) {
                    case REFRESH:
                    case LOADMORE:

                        JSONArray array = jo.optJSONArray("data");

                        ArrayList<GroupEntity> arr = (ArrayList<GroupEntity>) GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<GroupEntity>>() {
                        }.getType());

                        // Only a refresh clears the list; a load-more appends the new page after
                        // the rows already shown.
                        if (what == REFRESH) {
                            groupEntities.clear();
                        }

                        // Cached before display; the database and map writes run on a background
                        // thread.
                        save(arr);

                        groupEntities.addAll(arr);
                        groupAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        // The empty layout shows only when the whole list is empty after the
                        // update, so an empty load-more page after earlier rows keeps it hidden.
                        if (groupEntities.size() == 0) {
                            not_find_layout.setVisibility(View.VISIBLE);
                        } else {
                            not_find_layout.setVisibility(View.GONE);
                        }
                        break;
                }
                // Successful replies return here; the code below runs only when the result is
                // empty or its code is not 1.
                return;
            }
        }
        // Ends the refresh indicator. For a load-more it also steps page back, so with page 2
        // shown a pull-up asks for 3, a failure returns page to 2, and the next pull-up asks for 3
        // again.
        mListView.onRefreshComplete();
        if (what == LOADMORE) {
            page--;
        }
    }

    /**
     * Writes each group to the local database on a new thread, then merges them into the
     * application-wide map keyed by group id. An id already present is overwritten with the fresh
     * name and logo, and a repeated id within one page keeps its last entry.
     */
    private void save(final ArrayList<GroupEntity> entities) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, DbGroup> groupMap = new HashMap<String, DbGroup>();
                for (GroupEntity groupEntity : entities) {
                    DbGroup dbGroup = new DbGroup();
                    dbGroup.setGroup_id(groupEntity.getGroupid());
                    dbGroup.setGroup_logo(groupEntity.getLogo());
                    dbGroup.setGroup_name(groupEntity.getGroupname());
                    groupMap.put(dbGroup.getGroup_id(), dbGroup);
                    dbUtils.saveDbGroup(dbGroup);
                }
                // Merged once after all database writes rather than per group.
                ZibenApp.getInstance().getGroups().putAll(groupMap);
            }
        }).start();

    }

    @Override
    public void init() {
        AppManager.addActivity(this);
        // Created before the first request, since save needs it for every page.
        dbUtils = new DbUserUtils(this);
        tv_title.setText("我的群组");
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_right_more);
        groupEntities = new ArrayList<GroupEntity>();
        groupAdapter = new GroupAdapter(this, groupEntities);
        mListView.setAdapter(groupAdapter);
        // BOTH enables pull-down for refresh and pull-up for the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Nothing else in init requests data; the first page comes from this programmatic refresh
        // 500 ms after setup.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        },500);
    }

    @OnClick({R.id.back_top_activity, R.id.fl_right, R.id.btn_find})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
            case R.id.fl_right:
                initPopupMenu(view);
                break;
            case R.id.btn_find:
                findGroup();
                break;
        }
    }

    private void findGroup(){
        Intent intent=new Intent(this, GroupActivity.class);
        // Request code 101 is the one onActivityResult reloads on, shared with createGroup.
        startActivityForResult(intent, 101);
    }

    private void initPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_my_group, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_create:
                        createGroup();
                        break;
                    case R.id.menu_find:
                        findGroup();
                        break;
                }
                // The listener always returns false after running the chosen action.
                return false;
            }
        });
        // If the reflection fails, the exception is only printed and the menu still shows, just
        // without forced icons.
        try {
            // force the popup to show item icons via the hidden helper
            Field mFieldPopup = popupMenu.getClass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popupMenu);
            mPopup.setForceShowIcon(true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException f) {
            f.printStackTrace();
        }
        popupMenu.show();
    }

    protected void createGroup() {
        Intent i = new Intent(this, GroupAddActivity.class);
        i.putExtra("type", 12);
        startActivityForResult(i, 101);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    private void refreshData() {
        // Reset before the request so that a following pull-up asks for page 2.
        page = 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("token", LoginSharePreferences.getToken());

        UtilHttp.sendPost("https://api.app-backend.example/huanxin/get_dbgroup_list_by_userId", params, REFRESH, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreData();
    }

    private void loadMoreData() {
        // Advanced before sending; onSuccess undoes this if the request fails.
        page++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("token", LoginSharePreferences.getToken());

        UtilHttp.sendPost("https://api.app-backend.example/huanxin/get_dbgroup_list_by_userId", params, LOADMORE, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from groupEntities, so position 1 opens
        // groupEntities.get(0) and position 0 is ignored.
        if(position>0){
            Intent i=new Intent(this, ChatActivity.class);
            i.putExtra("chatType", 2);
            i.putExtra("groupId",groupEntities.get(position-1).getGroupid());
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from create or find (request 101) reloads; the 500 ms delay
        // matches the one in init.
        if(requestCode==101 && resultCode==RESULT_OK){
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing();
                }
            },500);
        }
    }
}
