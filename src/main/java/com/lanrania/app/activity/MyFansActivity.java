/*
 * Fetches the logged-in user's fans once when the screen opens and lists them, reusing the
 * follow-list layout and MyAttentionAdapter. init sends the token to the fans-list endpoint.
 * onSuccess parses the data array into AttentionEntity objects, appends them to entities, the list
 * the adapter was built with, and shows the empty layout only when nothing has loaded. A row tap
 * opens ContactsDetailsActivity for that fan.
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
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.MyAttentionAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.AttentionEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 我的粉丝
 */
@ContentView(R.layout.activity_my_attention)
public class MyFansActivity extends OwnApplyActivity implements
        AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.empty)
    private FrameLayout emptyLayout;
    private MyAttentionAdapter adapter;
    private List<AttentionEntity> entities;

    @Override
    public void onSuccess(String json, int flag) {
        Lg.i(json);
        if (StringUtils.isNotEmpty(json)) {
            if (GsonUtils.getCode(json) == 1) {
                JSONArray array = GsonUtils.getJSONObject(json).optJSONArray(
                        "data");
                ArrayList<AttentionEntity> data = array == null ? null : GsonUtils.getInstance()
                        .fromJson(array.toString(),
                                new TypeToken<ArrayList<AttentionEntity>>() {
                                }.getType());
                // Appends rather than replaces; init sends the request once, so the list starts
                // empty.
                if (data != null) {
                    entities.addAll(data);
                }
                adapter.notifyDataSetChanged();
                if (entities.size() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void init() {
        initView();
        AppManager.addActivity(this);
        entities = new ArrayList<>();
        adapter = new MyAttentionAdapter(this, entities);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        // Flag 0 is not checked in onSuccess, since this screen sends only one kind of request.
        UtilHttp.sendPost("https://api.venture-app.example/User/get_fans_list", params, 0, this);// 请求
    }

    private void initView() {
        tv_title.setText("我的粉丝");
    }

    @OnClick({R.id.back_top_activity})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position maps straight to entities because the plain ListView has no header. getFan_id
        // supplies the userId extra here, where MyAttentionActivity uses getFollow_id for the same
        // extra.
        Intent intent = new Intent(MyFansActivity.this,
                ContactsDetailsActivity.class);
        intent.putExtra("userId", entities.get(position).getFan_id());
        intent.putExtra("logo", entities.get(position).getLogo());
        intent.putExtra("username", entities.get(position).getReal_name());
        startActivity(intent);
    }
}
