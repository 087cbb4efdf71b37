/*
 * Shows subject entries from the backend in a grid and opens SubjectProjectsActivity with the
 * tapped entry's key as the search keyword. onAttach keeps the Activity as context, onCreateView
 * inflates the layout and injects the annotated views, and onViewCreated connects the list,
 * adapter and click handler. The base class hook initData posts the request until one response has
 * been parsed, and onSuccess with index 0 refills the shared list, toggles the empty view and
 * refreshes the grid.
 */
package com.lanrania.app.subject.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.entity.SubSpecialEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.SubjectProjectsActivity;
import com.lanrania.app.subject.adapter.SubSpecialAdapter;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubFragment_Special extends BaseFragment {
    @ViewInject(R.id.gridView)
    private GridView mGridView;
    @ViewInject(R.id.empty)
    private FrameLayout emptyLayout;
    private Context context;
    private List<SubSpecialEntity> entities;
    private SubSpecialAdapter adapter;
    /**
     * Set only after a successful parse, so each initData call before that sends the request
     * again.
     */
    private boolean isload = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied against
        // the container.
        final View view = inflater.inflate(R.layout.fragment_special, null);
        // Fills the @ViewInject fields from this view; mGridView and emptyLayout stay null until
        // this runs.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onSuccess clears and refills this same list object instead of assigning a new one, then
        // calls notifyDataSetChanged.
        entities = new ArrayList<SubSpecialEntity>();
        adapter = new SubSpecialAdapter(context, entities);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SubjectProjectsActivity.class);
                // The position indexes entities directly, so it relies on the adapter listing
                // entities in the same order.
                intent.putExtra("keyword", entities.get(position).key);
                intent.putExtra("target", "keyword");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void initData() {
        if (!isload) {
            loadData();
        }
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        // Request index 0 comes back as onSuccess's index and selects the parsing branch there.
        UtilHttp.sendPost("https://api.backend.example/subject/subjectlist", params, 0, this);
    }

    @Override
    public void onSuccess(String content, int index) {
        Lg.i(content);
        // An empty response or a code other than 1 changes nothing: the list and empty view stay
        // as they were and isload stays false, so a later initData retries.
        if (StringUtils.isNotEmpty(content) && GsonUtils.getCode(content) == 1) {
            switch (index) {
                case 0:
                    JSONObject json = GsonUtils.getJSONObject(content);
                    JSONArray array = json.optJSONArray("data");
                    ArrayList<SubSpecialEntity> data = GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<SubSpecialEntity>>() {
                    }.getType());
                    // Cleared first so a reload replaces the entries rather than appending to
                    // them; a null Gson result leaves the list empty.
                    entities.clear();
                    if (data != null) {
                        entities.addAll(data);
                    }
                    // For example, "data": [] gives size 0, so the empty layout is shown over the
                    // grid.
                    if (entities.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    isload = true;
                    break;
            }
        }
    }
}
