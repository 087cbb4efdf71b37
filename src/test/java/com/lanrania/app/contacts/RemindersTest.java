/*
 * Checks how push messages turn into message reminders, driving the app through AppDriver against
 * the stub server's Store. setUp signs a user in and empties the app's reminder table, so each
 * test's counts start from zero. push() sends the broadcast the push service would, with the
 * message as JSON. pushQueued() replays what server actions, such as a join request, queued for a
 * user. The reminder list opens from the venture tab's top-left view or by launching
 * MessageReminderActivity directly.
 */
package com.lanrania.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.GroupActivity;
import com.lanrania.app.activity.LinkActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.activity.MessageReminderActivity;
import com.lanrania.app.db.DBUtils;
import com.lanrania.app.utils.JpushSp;
import com.lanrania.stubserver.GroupArea;
import com.lanrania.stubserver.Reply;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** Push messages (the JPush broadcast) and the message reminders they leave: list, accept a join request, delete, clear. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RemindersTest {

    private AppDriver d;
    private Store store;
    private Store.User me;

    @Before
    public void setUp() {
        d = new AppDriver();
        store = d.server.store;
        me = d.signIn("13833330001", "王小明");
        // Passing getList() to deleteAllEntity removes every stored reminder, which the size
        // checks further down rely on.
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        db.deleteAllEntity(db.getList());  // the app's database helper outlives a test
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /** Delivers a push message as the push service does: the JPush broadcast to the app's receiver. */
    private void push(Map<String, Object> message) {
        Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        i.addCategory("com.lanrania.app");
        // The whole map travels as one JSON string in the extra; its p_type key is what the tests
        // vary to get a reminder, a badge or a link screen.
        i.putExtra(JPushInterface.EXTRA_EXTRA, Reply.GSON.toJson(message));
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        // Settling lets the receiver finish storing or showing the message before the caller
        // asserts.
        d.settle();
    }

    /** Delivers what the server queued for a user. */
    private void pushQueued(Store.User u) {
        // Messages go out in the order store.pushes returns them, each settled before the next.
        for (Map<String, Object> m : store.pushes(u.id)) {
            push(m);
        }
    }

    /**
     * Reads its arguments as key, value pairs into an insertion-ordered map, e.g. ("p_type",
     * "news") gives {p_type=news}; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> message(String... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The 创投圈 tab of the main screen, from which the reminders open. */
    private void ventureTab() {
        d.launch(MainActivity.class);
        d.tap("tab_venture");
    }

    private String shown() {
        return AppDriver.texts(d.current());
    }

    /** Long-presses a reminder row, which opens its swipe menu, and taps the menu's delete button. */
    private void longPressDelete(String text) {
        View row = AppDriver.find(d.current(), text);
        // Climbs from the matched text view to the ListView's direct child, which is the row the
        // list knows a position for.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int pos = list.getPositionForView(row);
        // Calls the list's long-click listener directly with the row's position and id, the same
        // arguments a real long press passes.
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        d.settle();
    }

    @Test
    public void joinRequestToPrivateGroupIsAcceptedFromTheOwnersReminders() {
        Store.User zhou = store.addUser("13900000101", "");
        zhou.fields.put("real_name", "周明");
        // The owner's group, which the signed-in user asks to join below; the member counts that
        // follow start from the owner alone.
        GroupArea.add(store, zhou, "天使投资人俱乐部", "天使投资人的私密交流群", "投资 金融", false, true);
        d.launch(GroupActivity.class);
        d.tap("天使投资人俱乐部");
        d.tap("fl_right");
        d.tap("加入群组");
        d.type("input", "我是王小明，想加入");
        d.tap("确定");
        // One member and no message-muting option show the request did not make the user a member
        // yet.
        assertTrue(shown().contains("1人") && !shown().contains("屏蔽群消息"));

        // Switches to the owner's account; the join request queued a push for the owner on the
        // server.
        Store.User owner = d.signIn("13900000101", "周明");
        ventureTab();
        pushQueued(owner);
        assertTrue(shown().contains("(+1)"));
        d.tap("tv_top_left_fragment");
        String s = shown();
        assertTrue(s, s.contains("王小明") && s.contains("申请加入群组天使投资人俱乐部\n同意"));
        // Opening the reminder list resets the stored venture count to zero.
        assertEquals(0, JpushSp.getInstance().getVentureNotifyNum());
        d.tap("同意");
        assertEquals("添加成功", AppDriver.toast());
        assertFalse(shown().contains("同意"));

        d.current().finish();
        d.launch(GroupActivity.class);
        d.tap("天使投资人俱乐部");
        assertTrue(shown().contains("2人") && shown().contains("王小明"));
    }

    @Test
    public void friendRequestReminderIsListedDeletedAndCleared() {
        Store.User zhang = store.addUser("13833330002", "");
        zhang.fields.put("real_name", "张三");
        // The request is recorded on the server so the friend reminder refers to a real one; its
        // push is queued for the signed-in user and then delivered.
        store.request(zhang.id, me.id, "我是张三");
        store.push(me.id, message("p_type", "focus_user", "user_id", String.valueOf(zhang.id), "real_name", "张三",
                "message", "请求添加你为好友", "content", "我是张三"));
        pushQueued(me);
        // This one bypasses the server queue; it is stored as the second reminder.
        push(message("p_type", "company", "real_name", "示例公司", "message", "公司认证通过", "content", "恭喜"));
        assertEquals(2, new DBUtils(RuntimeEnvironment.getApplication()).getList().size());

        ventureTab();
        d.tap("tv_top_left_fragment");
        String s = shown();
        // The company reminder, delivered last, is listed above the friend request.
        assertTrue(s, s.indexOf("示例公司") < s.indexOf("张三") && s.contains("请求添加你为好友\n我是张三"));
        longPressDelete("张三");
        assertFalse(shown().contains("张三"));
        // Deleting the row also deletes its stored reminder: two become one.
        assertEquals(1, new DBUtils(RuntimeEnvironment.getApplication()).getList().size());
        d.tap("清空");
        assertFalse(shown().contains("示例公司"));
        assertTrue(new DBUtils(RuntimeEnvironment.getApplication()).getList().isEmpty());
    }

    @Test
    public void newsRaisesTheFindBadgeAndALinkOpensThePage() {
        // Starts from a zero news count so the badge is hidden before the push.
        JpushSp.getInstance().setNewsNotifyNum(0);
        d.launch(MainActivity.class);
        d.tap("tab_find");
        assertNull(AppDriver.find(d.current(), "tv_find_new_news"));
        push(message("p_type", "news"));
        assertNotNull(AppDriver.find(d.current(), "tv_find_new_news"));

        // A link push switches straight to LinkActivity, passing the URL as its link extra.
        push(message("p_type", "link", "link", "http://example.com/page"));
        Activity a = d.current();
        assertTrue(a instanceof LinkActivity);
        assertEquals("http://example.com/page", a.getIntent().getStringExtra("link"));
    }

    @Test
    public void acceptingForAGroupNotOwnedToastsTheServerMessageAndKeepsTheRow() {
        // A join request for group 999, which the stub server does not hold.
        push(message("p_type", "join_group", "user_id", String.valueOf(me.id), "real_name", "张三",
                "message", "申请加入群组", "content", "", "groupid", "999"));
        d.launch(MessageReminderActivity.class);
        d.tap("同意");
        assertEquals("群组不存在", AppDriver.toast());
        // The failed accept leaves the row with its accept button.
        assertTrue(shown().contains("同意"));
    }
}
