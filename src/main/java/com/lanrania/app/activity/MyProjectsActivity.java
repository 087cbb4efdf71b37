/*
 * Lists the projects of the user whose id arrives in the "user_id" extra, fetched from the
 * "post_url" extra. When that id equals the logged-in user's id, the screen is titled 我的项目, shows
 * an add icon, and taps open MyProjectDetailActivity. For other users it is titled 个人项目, hides the
 * icon, and taps open ProjectDetailActivity with a detail URL. Every return from a started screen
 * reloads the list, whatever its result.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectFindAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectFindEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 我的项目
 */
@ContentView(R.layout.activity_my_project)
public class MyProjectsActivity extends OwnApplyActivity {

    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.empty)
    private FrameLayout emptyLayout;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_rigth_top_activity)
    private ImageView imageView;

    private ProjectFindAdapter adapter;

    /**
     * Shared with the adapter created in init. It is cleared and refilled in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<ProjectFindEntity> entities;

    /**
     * Read once in init and sent with every refresh. It also decides owner or visitor mode on each
     * tap.
     */
    private String user_id;

    /**
     * The list endpoint, taken from the caller's "post_url" extra.
     */
    private String url;

    /**
     * A code other than 1, or an empty result, only closes the dialog here and shows no message.
     */
    @Override
    public void onSuccess(String result, int type) {
        Lg.i(result);
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                JSONArray jsonArray = GsonUtils.getJSONObject(result).optJSONArray("data");
                // A reply without a "data" array is treated as an empty one, which clears the
                // list.
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                ArrayList<ProjectFindEntity> data = GsonUtils.getInstance().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ProjectFindEntity>>() {
                }.getType());
                entities.clear();
                entities.addAll(data);
                adapter.notifyDataSetChanged();
                Lg.e("----------111111--------");
            }
        }
    }

    @Override
    public void init() {
        AppManager.addActivity(this);

        user_id = getIntent().getStringExtra("user_id");
        url = getIntent().getStringExtra("post_url");

        // Compares the logged-in user's id with the requested one. The owner gets the add icon,
        // and anyone else's list is read-only here.
        if (LoginSharePreferences.getId().equals(user_id)) {
            tv_title.setText("我的项目");
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.icon_project_add);
        } else {
            tv_title.setText("个人项目");
            imageView.setVisibility(View.GONE);
        }

        entities = new ArrayList<ProjectFindEntity>();
        adapter = new ProjectFindAdapter(this, entities);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same ownership check runs on each tap to choose between the owner's detail
                // screen and the public detail screen.
                if (LoginSharePreferences.getId().equals(user_id)) {
                    Intent intent = new Intent(MyProjectsActivity.this, MyProjectDetailActivity.class);
                    intent.putExtra("obj", (Serializable) entities.get(position));
                    startActivityForResult(intent, 101);//刷新列表
                } else {
                    Intent intent = new Intent(MyProjectsActivity.this, ProjectDetailActivity.class);
                    intent.putExtra("detail_url", "https://api.venture-app.example/project/get_project");
                    intent.putExtra("obj", (Serializable) entities.get(position));
                    // Passes user_type 0 together with the detail URL and the tapped project.
                    intent.putExtra("user_type", 0);
                    startActivityForResult(intent, 101);
                }
            }
        });

        refreshData();
    }

    private void refreshData() {
        CustomProgressDialog.createProgressDialog(this);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user_id", user_id);
        requestParams.addBodyParameter("token", LoginSharePreferences.getToken());
        // Request code 0 is not examined, because onSuccess has a single parsing path.
        UtilHttp.sendPost(url, requestParams, 0, this);
    }

    @OnClick({R.id.back_top_activity, R.id.iv_rigth_top_activity})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
            case R.id.iv_rigth_top_activity:
                startActivityForResult(new Intent(this, ProjectAddActivity.class), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, ignoring requestCode and resultCode, so even a cancelled child
        // screen refreshes the list.
        refreshData();
    }
}
