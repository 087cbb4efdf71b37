/*
 * Shows the logged-in user's work or education history, chosen by the "type" extra (9 work, 10
 * education), with the heading from the "name" extra. getUserInfo fetches the whole profile with
 * request code 0, and onSuccess parses its "data" object into the inner Data class. It then fills
 * only the list that matches type. A swipe delete posts with code 1, and its success calls
 * getUserInfo again. Taps and the add button open PersonalEduWorkEditActivity with request 101,
 * and a RESULT_OK return reloads the profile.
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
import com.lanrania.app.adapter.EduAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.EduEntity;
import com.lanrania.app.entity.WorkEntity;
import com.lanrania.app.fragment.Fragment_Mine;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 个人的教育/工作经历
 */
@ContentView(R.layout.activity_personal_edu_work_add)
public class PersonalEduWorkAddActivity extends OwnApplyActivity {
    @ViewInject(R.id.listView)
    private SwipeMenuListView mListView;

    @ViewInject(R.id.btn_add)
    private Button btn_add;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;

    /**
     * Shown in the header and the add button, and forwarded as "name". Its text also picks the
     * numeric type code sent to the edit screen.
     */
    private String title;
    private int type;// 9为工作经历，10为教育经历

    /**
     * Both lists are recreated on every profile load. List positions from taps and deletes index
     * into whichever one matches type.
     */
    private ArrayList<WorkEntity> workEntities;
    private ArrayList<EduEntity> eduEntities;
    /**
     * Holds the most recently parsed profile reply.
     */
    private Data user = null;
    private EduAdapter adapter = null;

    /**
     * Request code 0 is the profile load and 1 is a finished delete. The local parameter type
     * shadows the field, which is why the field is read as this.type below.
     */
    @Override
    public void onSuccess(String result, int type) {
        LogUtils.d(result);
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                switch (type) {
                    case 0:
                        // getData
                        JSONObject jsonObject = GsonUtils.getJSONObject(result);
                        // Replaces the outer reply with its "data" object before handing it to
                        // Gson.
                        jsonObject = jsonObject.optJSONObject("data");
                        user = GsonUtils.getInstance().fromJson(
                                jsonObject.toString(), Data.class);

                        // Both lists are new each time, but only the one matching type is filled,
                        // so the other stays empty.
                        workEntities = new ArrayList<WorkEntity>();
                        eduEntities = new ArrayList<EduEntity>();
                        if (this.type == 9) {
                            workEntities.addAll(user.getWorks());
                            // The adapter gets user.getWorks() directly, while workEntities holds
                            // the same elements in the same order. That is why a tapped position
                            // picks the matching entry.
                            adapter = new EduAdapter(this, user.getWorks(), null);
                            mListView.setAdapter(adapter);
                        } else if (this.type == 10) {
                            eduEntities.addAll(user.getEdu());
                            adapter = new EduAdapter(this, null,
                                    user.getEdu());
                            mListView.setAdapter(adapter);
                        }
                        break;
                    case 1:
                        // After a delete succeeds, the whole profile is fetched again to redraw
                        // the list.
                        getUserInfo();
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

        title = getIntent().getStringExtra("name");
        // Defaults to 0 when absent. 9 and 10 are the values onSuccess, delete and the tap handler
        // compare against.
        type = getIntent().getIntExtra("type", 0);

        tv_title.setText(title);
        btn_add.setText("添加" + title);

        // The swipe menu has a single red delete item 90 dp wide, so the menu click handler below
        // only sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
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
                Intent intent = new Intent(PersonalEduWorkAddActivity.this, PersonalEduWorkEditActivity.class);
                intent.putExtra("name", title);
                // The code sent to the editor depends on whether the title equals the text 工作经历,
                // not on type. Any other title sends 10021.
                intent.putExtra("type", title.equals("工作经历") ? 10022 : 10021);
                if (PersonalEduWorkAddActivity.this.type == 9) {
                    intent.putExtra("obj", (Serializable) workEntities.get(position));
                } else if (PersonalEduWorkAddActivity.this.type == 10) {
                    intent.putExtra("obj", (Serializable) eduEntities.get(position));
                }
                // Request 101 ties this to onActivityResult, which reloads on RESULT_OK.
                startActivityForResult(intent, 101);
            }
        });

        getUserInfo();
    }

    /**
     * Sends only the entry's id and the token. Code 1 makes onSuccess reload the profile rather
     * than parse the reply.
     */
    protected void delete(int position) {
        //调用接口删除工作/教育经历
        RequestParams params = new RequestParams();
        if (this.type == 9) {
            params.addBodyParameter("id", workEntities.get(position).getId());
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            UtilHttp.sendPost("https://api.venture-app.example/User/del_work", params, 1, this);
        } else if (this.type == 10) {
            params.addBodyParameter("id", eduEntities.get(position).getId());
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            UtilHttp.sendPost("https://api.venture-app.example/User/del_edu", params, 1, this);
        }
    }

    /**
     * Fetches the full profile with just the token. The dialog opened here is closed in onSuccess.
     */
    private void getUserInfo() {
        CustomProgressDialog.createProgressDialog(this);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", LoginSharePreferences.getToken());

        UtilHttp.sendPost("https://api.venture-app.example/User/get_info", requestParams, 0, this);
    }

    @OnClick({R.id.back_top_activity, R.id.btn_add, R.id.btn_confirm, R.id.btn_cancel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_top_activity://返回上一页
                onBackPressed();
                break;
            case R.id.btn_add://添加教育/工作经历
                Intent intent = new Intent(this, PersonalEduWorkEditActivity.class);
                intent.putExtra("name", title);
                // The add path uses its own pair of codes, again chosen by comparing the title
                // text with 工作经历, and passes no "obj" extra.
                intent.putExtra("type", title.equals("工作经历") ? 10023 : 10024);
                startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from a screen started with 101 reloads, so a cancelled edit
        // keeps the current list.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            getUserInfo();
        }
    }

    /**
     * Converts dp to whole pixels using the display density. For example, 90 dp at density 3.0
     * gives 270 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Gson target for the reply's "data" object. Gson matches its field names user, works and edu
     * to JSON keys, and only works and edu are read in this class.
     */
    class Data {
        private Fragment_Mine.User user;
        private ArrayList<WorkEntity> works;
        private ArrayList<EduEntity> edu;

        public Fragment_Mine.User getUser() {
            return user;
        }

        public void setUser(Fragment_Mine.User user) {
            this.user = user;
        }

        public ArrayList<WorkEntity> getWorks() {
            return works;
        }

        public void setWorks(ArrayList<WorkEntity> works) {
            this.works = works;
        }

        public ArrayList<EduEntity> getEdu() {
            return edu;
        }

        public void setEdu(ArrayList<EduEntity> edu) {
            this.edu = edu;
        }

    }
}
