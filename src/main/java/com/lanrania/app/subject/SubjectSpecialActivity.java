/*
 * Loads the list of special topics with one request when the screen opens and shows them in a
 * grid. Tapping a topic opens SubjectProjectsActivity with the topic's key as the keyword filter.
 */
package com.lanrania.app.subject;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.SubSpecialEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.adapter.SubSpecialAdapter;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_sub_special)
public class SubjectSpecialActivity extends OwnApplyActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.gridView)
    private GridView mGridView;
    @ViewInject(R.id.empty)
    private FrameLayout emptyLayout;
    @ViewInject(R.id.progress)
    private LinearLayout progressLayout;

    private SubSpecialAdapter adapter;
    private List<SubSpecialEntity> entities;

    /**
     * Only tag 0 is ever sent, by loadData; an empty body or a code other than 1 is ignored and
     * the grid keeps its current contents.
     */
    @Override
    public void onSuccess(String result, int tag) {
        if (!StringUtils.isNotEmpty(result) || 1 != GsonUtils.getCode(result)) return;
        switch (tag){
            case 0:
                JSONObject jsonObject = GsonUtils.getJSONObject(result);
                JSONArray array = jsonObject.optJSONArray("data");
                ArrayList<SubSpecialEntity> entityArrayList = GsonUtils.getInstance()
                        .fromJson(array.toString(), new TypeToken<ArrayList<SubSpecialEntity>>() {}.getType());
                // Clears before adding, so a null parse result leaves an empty grid and shows the
                // empty view rather than stale topics.
                entities.clear();
                if (entityArrayList != null) entities.addAll(entityArrayList);
                if (entities.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                }else{
                    emptyLayout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void init() {
        tv_title.setText("专题");
        entities = new ArrayList<>();
        adapter = new SubSpecialAdapter(this, entities);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "target" extra tells the projects screen which extra holds the filter, here
                // "keyword".
                Intent intent = new Intent(SubjectSpecialActivity.this, SubjectProjectsActivity.class);
                intent.putExtra("keyword", entities.get(position).key);
                intent.putExtra("target", "keyword");
                startActivity(intent);
            }
        });
        loadData();
    }

    private void loadData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        // Tag 0 is what onSuccess matches to parse this response.
        UtilHttp.sendPost("https://api.subjects.example/subject/subjectlist", params, 0, this);
    }

    @OnClick(R.id.back_top_activity) public void onBack(View view){ onBackPressed(); }
}
