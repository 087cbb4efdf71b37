/*
 * Shows one project's talent needs or milestones (大事记) as a swipe-to-delete list, and lets the
 * user delete an entry, tap it to edit it, or add a new one. The "type" extra picks the mode,
 * TALENT or MARK. init reads the extras, sets the titles, wires up the list, then calls
 * refreshData. refreshData posts the token and project id to the caller's "post_url", passing type
 * as the request code, so onSuccess knows which entity list to parse into. A delete is sent with
 * the DELETE code, and its success reloads the list. The edit and add screens are started with
 * request 101, and they trigger a reload when they return RESULT_OK.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.swipemenulistview.SwipeMenu;
import com.ws.library.swipemenulistview.SwipeMenuCreator;
import com.ws.library.swipemenulistview.SwipeMenuItem;
import com.ws.library.swipemenulistview.SwipeMenuListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.TalentAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 我的项目修改人才需求/大事记
 */
@ContentView(R.layout.activity_personal_edu_work_add)
public class MyProjectEditTalentActivity extends OwnApplyActivity {
    @ViewInject(R.id.listView)
    private SwipeMenuListView mListView;

    @ViewInject(R.id.btn_add)
    private Button btn_add;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;

    /**
     * Comes from the "obj" extra. Its getP_id supplies the project id for every list request and
     * for both child screens, so it must be set before refreshData runs.
     */
    private ProjectDetailEntity entity;

    /**
     * The default is kept when type is neither TALENT nor MARK. The text is reused in the add
     * button label as "+添加" plus the title.
     */
    private String title = "人才需求";

    /**
     * Holds TALENT or MARK from the "type" extra, or 0 if the extra is missing. The same value is
     * also passed as the HTTP request code in refreshData, so the response comes back to onSuccess
     * tagged with the list kind.
     */
    private int type = 0;

    /**
     * These three values serve as request codes for UtilHttp.sendPost and are switched on in
     * onSuccess. TALENT and MARK are also the values the "type" extra is compared against.
     */
    public static final int TALENT = 10030;
    public static final int MARK = 10031;
    public static final int DELETE = 10033;

    /**
     * A new adapter is built and set on every successful load rather than being notified of
     * changes.
     */
    private TalentAdapter adapter;

    /**
     * Only the list matching type is filled. List positions from taps and swipe deletes index
     * straight into it, so its order must match what the adapter shows.
     */
    private ArrayList<ProjectDetailEntity.ParterEntity> parterEntities;
    private ArrayList<ProjectDetailEntity.MarkEntity> markEntities;

    /**
     * Dismisses the progress dialog first, whatever the outcome. An empty result does nothing
     * more. A code other than 1 shows the server message as a toast, and code 1 dispatches on the
     * request code given to sendPost.
     */
    @Override
    public void onSuccess(String result, int type) {
        LogUtils.d(result);
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                // The "data" array is read once before the switch, and the DELETE branch ignores
                // it.
                JSONArray jsonArray = GsonUtils.getJSONObject(result).optJSONArray("data");
                switch (type) {
                    case TALENT:
                        ArrayList<ProjectDetailEntity.ParterEntity> parters = GsonUtils.getInstance().fromJson(jsonArray.toString(),
                                new TypeToken<ArrayList<ProjectDetailEntity.ParterEntity>>() {
                                }.getType());
                        // Clearing and refilling keeps the same list instance that the click and
                        // delete handlers index into.
                        parterEntities.clear();
                        parterEntities.addAll(parters);
                        // The unused list is passed as null, so the adapter shows partner rows in
                        // this branch and mark rows in the MARK branch.
                        adapter = new TalentAdapter(this, parterEntities, null);
                        mListView.setAdapter(adapter);
                        break;
                    case MARK:
                        ArrayList<ProjectDetailEntity.MarkEntity> marks = GsonUtils.getInstance().fromJson(jsonArray.toString(),
                                new TypeToken<ArrayList<ProjectDetailEntity.MarkEntity>>() {
                                }.getType());
                        markEntities.clear();
                        markEntities.addAll(marks);
                        adapter = new TalentAdapter(this, null, markEntities);
                        mListView.setAdapter(adapter);
                        break;
                    case DELETE:
                        // After a successful delete the whole list is fetched again, so positions
                        // line up with the server's data.
                        refreshData();
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtils.makeText(GsonUtils.getMsg(result));
            }
        }
    }

    @Override
    public void init() {
        AppManager.addActivity(this);

        // Falls back to 0 when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        entity = (ProjectDetailEntity) getIntent().getSerializableExtra("obj");

        if (TALENT == type) {
            title = "人才需求";
        } else if (MARK == type) {
            title = "大事记";
        }

        tv_title.setText(title);
        btn_add.setText("+添加" + title);

        // Must run before refreshData, because it creates the two lists that onSuccess clears and
        // fills.
        initListView();
        refreshData();
    }

    private void initListView() {
        parterEntities = new ArrayList<>();
        markEntities = new ArrayList<>();

        // The menu gets exactly one item, so the click listener below only ever sees index 0,
        // which is delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // The delete item has a fixed red background and an icon. Its width is 90 dp
                // converted to pixels for this screen.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listener menu item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                                        int index) {
                // Index 0 is the only menu item that exists, the delete item built in the creator.
                switch (index) {
                    case 0:
                        delete(position);
                        break;
                }
            }
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the add screen for the current mode with the tapped entry as "obj", the
                // project id and the modify endpoint. Request code 101 makes onActivityResult
                // reload when it returns RESULT_OK.
                Intent intent = null;
                if (type == TALENT) {
                    intent = new Intent(MyProjectEditTalentActivity.this, MyProjectAddTalentActivity.class);
                    intent.putExtra("pid", entity.getP_id());
                    intent.putExtra("obj", (Serializable) parterEntities.get(position));
                    intent.putExtra("post_url", "https://api.venture-app.example/project/modify_project_partner");
                } else if (type == MARK) {
                    intent = new Intent(MyProjectEditTalentActivity.this, MyProjectAddMarkActivity.class);
                    intent.putExtra("pid", entity.getP_id());
                    intent.putExtra("obj", (Serializable) markEntities.get(position));
                    intent.putExtra("post_url", "https://api.venture-app.example/project/edit_project_mark");
                }
                startActivityForResult(intent, 101);//进入修改
            }
        });
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        // applyDimension multiplies dp by the display density, and the cast truncates. For
        // example, 90 dp at density 2.0 gives 180 px, and at 1.5 gives 135 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * 对应的item进行删除操作
     *
     * @param position 具体的item条目
     */
    protected void delete(int position) {
        // Sends the entry's own id, its project id and the token. Request code DELETE makes
        // onSuccess reload the list instead of parsing the reply.
        RequestParams params = new RequestParams();
        if (type == TALENT) {
            params.addBodyParameter("id", parterEntities.get(position).getId());//人才需求的主键id
            params.addBodyParameter("pid", parterEntities.get(position).getProject_id());//项目id
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            UtilHttp.sendPost("https://api.venture-app.example/project/del_project_partner", params, DELETE, this);
        } else if (type == MARK) {
            params.addBodyParameter("id", markEntities.get(position).getId());//大事记的主键id
            params.addBodyParameter("pid", markEntities.get(position).getProject_id());//项目id
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            UtilHttp.sendPost("https://api.venture-app.example/project/del_project_mark", params, DELETE, this);
        }
    }

    private void refreshData() {
        // The dialog opened here is closed at the top of onSuccess.
        CustomProgressDialog.createProgressDialog(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("pid", entity.getP_id());//项目id
        // The endpoint comes from the caller's "post_url" extra. type doubles as the request code,
        // which is how onSuccess chooses between the TALENT and MARK parsing.
        UtilHttp.sendPost(getIntent().getStringExtra("post_url"), params, type, this);
    }

    @OnClick({R.id.back_top_activity, R.id.btn_add})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_top_activity:
                // Back always reports RESULT_OK with an empty intent, so the calling screen can
                // react when this screen closes.
                Intent intent0 = new Intent();
                setResult(RESULT_OK, intent0);
                onBackPressed();
                break;
            case R.id.btn_add:
                // Same screens as the tap-to-edit path, but no "obj" extra is passed and the add
                // endpoint is used.
                Intent intent = null;
                if (type == TALENT) {
                    intent = new Intent(MyProjectEditTalentActivity.this, MyProjectAddTalentActivity.class);
                    intent.putExtra("pid", entity.getP_id());
                    intent.putExtra("post_url", "https://api.venture-app.example/project/add_project_partner");
                } else if (type == MARK) {
                    intent = new Intent(MyProjectEditTalentActivity.this, MyProjectAddMarkActivity.class);
                    intent.putExtra("pid", entity.getP_id());
                    intent.putExtra("post_url", "https://api.venture-app.example/project/add_project_mark");
                }
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a screen started with 101 reports RESULT_OK, so cancelling a child
        // screen keeps the current list.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            refreshData();
        }
    }
}
