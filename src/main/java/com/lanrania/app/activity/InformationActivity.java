/*
 * Shows a paged article list with pull-to-refresh, a like action per item and a view counter, and
 * opens an article's detail screen on tap. On start it clears the news badge counts, draws the
 * list cached from the last page-1 reply, then starts a refresh 500 ms later. Page requests and
 * like requests all return through onSuccess, told apart by flag. A like from the adapter stores
 * the item and its position in fields so the reply can update that row. When the detail screen
 * returns RESULT_OK, the list is refreshed again.
 */
package com.lanrania.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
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
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.adapter.InformationAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ArticleEntity;
import com.lanrania.app.listener.OnArticlePraiseListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.JpushSp;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_information)
public class InformationActivity extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, OnArticlePraiseListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;

    private List<ArticleEntity> entities;
    private InformationAdapter adapter;

    private static final int REFRESH = 10001;
    private static final int LOADMORE = 10002;
    /**
     * Flag for the like request, handled in onSuccess apart from the two page flags.
     */
    private static final int PRIASE = 10003;

    private int page = 1;

    /**
     * Preferences file "article" whose key "data" holds the raw JSON array of the last page-1
     * reply.
     */
    private SharedPreferences sp;
    private static final String SP_NAME = "article";
    private static final String SP_KEY = "data";
    private SharedPreferences.Editor editor;

    /**
     * aid, entity and index hold the latest like request only; a second like before the first
     * reply replaces them, and the reply is applied to whatever they hold then.
     */
    private String aid;

    private ArticleEntity entity;
    private int index;


    @Override
    public void init() {
        AppManager.addActivity(this);
        // Opening this screen resets both the in-memory and the stored news notification counts to
        // zero.
        MainActivity.num_news = 0;
        JpushSp.getInstance().setNewsNotifyNum(0);
        tv_title.setText(getResources().getString(R.string.fragment_find_item_4));
        sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        entities = new ArrayList<ArticleEntity>();
        adapter = new InformationAdapter(this, entities);
        adapter.setOnArticlePraiseListener(this);
        mListView.setAdapter(adapter);
        String data_mag = sp.getString(SP_KEY, null);
        // With no cache the list stays empty until the delayed refresh returns.
        if (StringUtils.isNotEmpty(data_mag)) {
            ArrayList<ArticleEntity> data = GsonUtils.getInstance().fromJson(data_mag,
                    new TypeToken<ArrayList<ArticleEntity>>() {
                    }.getType());
            entities.clear();
            entities.addAll(data);
            adapter.notifyDataSetChanged();
        }
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the pull-down listener, so the first network load takes the same path as
                // a manual pull.
                mListView.setRefreshing();
            }
        }, 500);
    }


    @OnClick({R.id.back_top_activity})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    private void refresh() {
        page = 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://m.app-server.example/article/getmore", params, REFRESH, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    private void loadMore() {
        page++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://m.app-server.example/article/getmore", params, LOADMORE, this);
    }

    @Override
    public void onSuccess(String json, int flag) {
        Lg.i(json);
        if (StringUtils.isNotEmpty(json)) {
            if (GsonUtils.getCode(json) == 1) {
                switch (flag) {
                    case REFRESH:
                    case LOADMORE:
                        JSONObject object = GsonUtils.getJSONObject(json);
                        JSONArray array = object.optJSONArray("data");
                        ArrayList<ArticleEntity> data = GsonUtils.getInstance().fromJson(array.toString(),
                                new TypeToken<ArrayList<ArticleEntity>>() {
                                }.getType());
                        // Only page-1 results are cached, stored as the raw array string, so the
                        // cache holds the latest first page.
                        if (flag == REFRESH) {
                            editor = sp.edit();
                            editor.putString(SP_KEY, array.toString());
                            editor.commit();
                            entities.clear();
                        }
                        entities.addAll(data);
                        adapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        break;
                    case PRIASE:
                        // Records the article id in the app-wide liked map, which the detail
                        // screen checks to show its liked icon and to refuse a second like.
                        ZibenApp.getInstance().savePraiseArticle(aid);
                        // An empty count counts as 0, so "" becomes "1" and "4" becomes "5".
                        int count = StringUtils.isEmpty(entity.getPraise_count()) ? 0 : Integer.parseInt(entity.getPraise_count());
                        count++;
                        entity.setPraise_count(String.valueOf(count));
                        // Removing and re-inserting at index puts the updated entity back in the
                        // same row before the redraw.
                        adapter.getList().remove(index);
                        adapter.getList().add(index, entity);
                        adapter.notifyDataSetChanged();
                        break;
                }
            } else {
                // A failed like only shows the server message; page requests also end the refresh
                // animation.
                if (flag == REFRESH || flag == LOADMORE) {
                    mListView.onRefreshComplete();
                }
                ToastUtils.makeText(GsonUtils.getMsg(json));
            }
        } else if (flag == REFRESH || flag == LOADMORE) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * 点赞
     */
    private void praise(String aid) {
        this.aid = aid;
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("aid", aid);
        UtilHttp.sendPost("https://m.app-server.example/article/praisearticle", params, PRIASE, this);
    }

    @Override
    public void onArticlePraise(int position, ArticleEntity articleEntity) {
        // Position and entity are kept in fields because the reply callback receives only the JSON
        // and the flag.
        index = position;
        entity = articleEntity;
        praise(articleEntity.getArt_id());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not an article row, so list position 1 is entities index 0.
        if (position > 0) {
            // Raises the view count locally before opening the detail screen; onResume redraws the
            // list so the new count shows on return.
            viewPlaus(position - 1);
            Intent intent = new Intent(this, InformationDetailActivity.class);
            intent.putExtra("obj", entities.get(position - 1));
            startActivityForResult(intent, 101);
        }
    }

    /**
     * 浏览数加1
     *
     * @param position
     */
    private void viewPlaus(int position) {
        // Empty hits count as 0; "9" becomes "10".
        int count = StringUtils.isNotEmpty(entities.get(position).getHits()) ? Integer.parseInt(entities.get(position).getHits()) : 0;
        count++;
        entities.get(position).setHits(String.valueOf(count));
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code from onItemClick; the detail screen sets RESULT_OK after a
        // successful like, and this reloads page 1.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing();
                }
            }, 500);
        }
    }
}
