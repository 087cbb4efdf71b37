/*
 * Lists the projects the user has collected, with pull-down to reload from page 1 and pull-up to
 * fetch the next page. page holds the page number sent as p. refresh() starts the first load by
 * putting the list into its refreshing state shortly after init, and each pull passes a REFRESH or
 * LOADMORE flag to applyData, which comes back to onSuccess. onSuccess replaces entities on
 * REFRESH and appends on LOADMORE, then ends the refresh animation and re-enables both pull
 * directions.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.R;
import com.lanrania.app.adapter.CollectProjectAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.CollectProjectEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.SubjectProjectDetailActivity1;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collect)
public class MyCollectActivity extends OwnApplyActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * Request flags passed to UtilHttp and handed back to onSuccess, so a reload can be told apart
     * from an appended page.
     */
    private static final int REFRESH = 101;
    private static final int LOADMORE = 102;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.empty)
    private FrameLayout emptyLayout;
    private CollectProjectAdapter projectsAdapter;
    private List<CollectProjectEntity> entities;
    /**
     * 1-based number of the page most recently requested.
     */
    private int page = 1;


    @Override
    public void onSuccess(String json, int flag) {
        Lg.i(json);
        if (StringUtils.isNotEmpty(json)) {
            if (GsonUtils.getCode(json) == 1) {
                JSONArray array = GsonUtils.getJSONObject(json).optJSONArray("data");
                switch (flag) {
                    case REFRESH:
                    case LOADMORE:
                        // A null data array is parsed as an empty list, so a REFRESH with no data
                        // still clears the old rows.
                        ArrayList<CollectProjectEntity> list = GsonUtils.getInstance().fromJson(array == null ? "[]" : array.toString(), new TypeToken<ArrayList<CollectProjectEntity>>() {
                        }.getType());
                        if (list != null) {
                            if (flag == REFRESH) {
                                entities.clear();
                            }
                            entities.addAll(list);
                            projectsAdapter.notifyDataSetChanged();
                        }
                        // The empty view is only turned on here; refresh() hides it again.
                        if (entities.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
        // Runs even when the reply was empty or its code was not 1, so the pull indicator stops on
        // every response that reaches onSuccess.
        if (flag == REFRESH || flag == LOADMORE) {
            mListView.onRefreshComplete();
            // Undoes the PULL_FROM_START set by refresh(), so pulling up works again after the
            // first load.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void init() {
        tv_title.setText("我的收藏");
        entities = new ArrayList<>();
        projectsAdapter = new CollectProjectAdapter(this, entities);
        mListView.setAdapter(projectsAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        refresh();
    }

    /**
     * Posts the call with a 100 ms delay. Limiting the mode to PULL_FROM_START makes the refresh
     * it starts a pull from the top, so the first load goes through onPullDownToRefresh.
     */
    private void refresh() {
        emptyLayout.setVisibility(View.GONE);
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mListView.setRefreshing();
            }
        }, 100L);
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Back to the first page; onSuccess then clears the old rows before adding the new ones.
        page = 1;
        applyData(REFRESH);
    }

    private void applyData(int type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        // The page number is sent as a string; for example, the third pull-up after a refresh
        // sends p=4.
        params.addBodyParameter("p", page + "");
        UtilHttp.sendPost("https://api.venture-app.example/item/myfocuslist", params, type, this);// 请求
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page advances before the request goes out, and only a later pull-down sets it back
        // to 1.
        page++;
        applyData(LOADMORE);
    }

    @OnClick({R.id.back_top_activity})
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (position > 0) {
            Intent i = new Intent(this, SubjectProjectDetailActivity1.class);
            // Clicking position 3 opens entities[2]; id and project_name are read as fields, not
            // through getters.
            i.putExtra("id", entities.get(position - 1).id);
            i.putExtra("name", entities.get(position - 1).project_name);
            startActivity(i);
        }
    }
}
