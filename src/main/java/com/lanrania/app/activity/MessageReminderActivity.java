/*
 * Shows the locally stored message reminders in a swipe-to-delete list, newest first, and lets the
 * user clear them all or accept a group-join request. init wires up the list, the swipe menu and
 * the adapter callback, resets the unread counters, and then loads rows from DBUtils into
 * entities, the list the adapter was built with. Single deletes, clear-all and a successful join
 * each remove the row from the database first and from the displayed list after. groupEntity
 * carries the reminder of the pending join request from onAcceptAddGroup to onSuccess.
 */
package com.lanrania.app.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lanrania.app.adapter.MessageRemindAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.db.DBUtils;
import com.lanrania.app.entity.MessageReminderEntity;
import com.lanrania.app.listener.OnAcceptAddGroupListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.JpushSp;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 消息提醒
 */
@ContentView(R.layout.activity_message_reminder)
public class MessageReminderActivity extends OwnApplyActivity implements OnAcceptAddGroupListener {
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right_top_activity)
    private TextView tv_right;
    @ViewInject(R.id.listView)
    private SwipeMenuListView mListView;
    private List<MessageReminderEntity> entities;
    private MessageRemindAdapter adapter;
    private DBUtils dbUtils;
    /**
     * Set by onAcceptAddGroup and read in onSuccess to know which reminder to drop; only the most
     * recently accepted request is held.
     */
    private MessageReminderEntity groupEntity;

    @Override
    public void onSuccess(String json, int flag) {
        LogUtils.d(json);
        if (StringUtils.isNotEmpty(json)) {
            Toast.makeText(this, GsonUtils.getMsg(json), Toast.LENGTH_SHORT).show();
            if (GsonUtils.getCode(json) == 1) {
                dbUtils.deleteEntity(groupEntity);
                adapter.getList().remove(groupEntity);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void init() {
        AppManager.addActivity(this);
        tv_title.setText(getResources().getString(R.string.venture_msg));
        tv_right.setText("清空");
        tv_right.setVisibility(View.VISIBLE);
        // Opening this screen counts as reading every reminder, so both the in-memory badge count
        // and the stored notify count are reset to zero.
        MainActivity.msg_num = 0;
        JpushSp.getInstance().setVentureNotifyNum(0);
        dbUtils = new DBUtils(getApplicationContext());
        entities = new ArrayList<>();
        adapter = new MessageRemindAdapter(this, entities);
        adapter.setOnAcceptAddGroupListener(this);
        mListView.setAdapter(adapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets exactly one delete item, which is why the click listener below treats
            // index 0 as delete.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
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

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the item's place within the swipe menu, and only index 0 exists.
                switch (index) {
                    case 0:
                        // delete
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
        // Loaded last, after the adapter is attached, so the notifyDataSetChanged call in getData
        // refreshes the list that is already showing.
        getData();
    }

    /**
     * Appends the database rows to entities in reverse order, so stored [a, b, c] becomes [c, b,
     * a]; it does not clear entities first.
     */
    private void getData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<MessageReminderEntity> dataList = dbUtils.getList();
                Lg.i("lenght = " + dataList.size());
                // newest entries first
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    entities.add(dataList.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the position reported by the swipe menu directly as the index into entities. The row
     * leaves the screen only when the database delete returns true, so a failed delete keeps it
     * visible.
     */
    protected void delete(int position) {
        if (dbUtils.deleteEntity(entities.get(position))) {
            entities.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts density-independent pixels to pixels using the screen density, with the cast
     * dropping the fraction; at a density of 2.0, the 90 dp delete button is 180 px wide.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @OnClick({R.id.back_top_activity, R.id.tv_right_top_activity})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
            case R.id.tv_right_top_activity:
                clearAll();
                break;
        }
    }

    /**
     * Deletes each displayed reminder from the database one by one and ignores each result, then
     * empties the list either way.
     */
    private void clearAll() {
        for (MessageReminderEntity entity : entities) {
            dbUtils.deleteEntity(entity);
        }
        entities.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAcceptAddGroup(MessageReminderEntity entity) {
        this.groupEntity = entity;
        // 加入群组请求
        RequestParams params = new RequestParams();
        LogUtils.d("group_id:" + entity.getGroupid());
        params.addBodyParameter("group_id", entity.getGroupid());
        params.addBodyParameter("users", entity.getUser_id());
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.venture-app.example/huanxin/add_group_member", params, 0, MessageReminderActivity.this);
    }
}
