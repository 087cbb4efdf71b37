/*
 * Exercises the contacts screens with users seeded straight into the store. Relations are set
 * through store.request and store.setState rather than through taps. setUp signs in one user and
 * adds two more; befriend turns a request directly into the friend state, and profile opens a
 * person's details screen by id. Tests that chat first sign in to the chat service with chatLogin.
 * They then check results on screen, in the store's relations, or in the chat manager's
 * conversations.
 */
package com.lanrania.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.CommonFriendsActivity;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.ContactsFriendNewActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.activity.MyProjectsActivity;
import com.lanrania.app.activity.PersonalTrendsActivity;
import com.lanrania.chatui.activity.ChatActivity;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Contacts: the friends list and search, profiles, friend requests, new friends, chat, share, delete, common friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ContactsTest {

    private AppDriver d;
    private Store store;
    private Store.User me, zhang, li;

    @Before
    public void setUp() {
        d = new AppDriver();
        store = d.server.store;
        me = d.signIn("13811110001", "王小明");
        // d.user only adds the person; neither is a friend until a test relates them.
        zhang = d.user("13811110002", "张三");
        li = d.user("13811110003", "李四");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private void befriend(Store.User a, Store.User b) {
        // Sends a request from a to b and sets it straight to state "3", the state under which the
        // tests below see both people as friends.
        store.setState(store.request(a.id, b.id, "你好"), "3");
    }

    /** The Contacts tab of the main screen. */
    private Activity contacts() {
        d.launch(MainActivity.class);
        return d.tap("tab_contacts");
    }

    /** A profile, opened as the screens that show a person do. */
    private Activity profile(Store.User u) {
        return profile(String.valueOf(u.id));
    }

    private Activity profile(String id) {
        // The id travels as a string extra, which also lets tests pass an id with no user behind
        // it, such as "999".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailsActivity.class);
        i.putExtra("userId", id);
        return d.launch(ContactsDetailsActivity.class, i);
    }

    /** Signs in to the chat service as the login screen does. */
    static void chatLogin(Store.User u) {
        // The callbacks are empty, so a failed login is not reported here and shows up only
        // through later chat assertions.
        EMChatManager.getInstance().login(String.valueOf(u.id), "pw", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    @Test
    public void contactsTabListsFriendsByLetterAndOpensTheirProfile() {
        befriend(me, zhang);
        // One friendship is asked by me and one by 李四, so the list must include friends from both
        // directions.
        befriend(li, me);
        zhang.fields.put("title", "CEO");
        zhang.fields.put("content", "专注移动医疗");
        Map<String, Object> edu = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"id", "professional", "certificate", "start_date", "end_date", "content"}) {
            edu.put(k, "");
        }
        edu.put("school", "北京大学");
        // One education entry whose other keys are blank; only the school is expected on the
        // profile. With no work entries, the 工作经历 section stays hidden.
        zhang.fields.put("edu", new ArrayList<Object>(Collections.singletonList(edu)));
        String shown = AppDriver.texts(contacts());
        // Friends are grouped under the first letter of their names, 李四 under L before 张三 under Z,
        // after the two fixed rows.
        assertTrue(shown, shown.contains("新的朋友\n我的群组\nL\n李四\nZ\n张三"));

        Activity a = d.tap("张三");
        assertTrue(a instanceof ContactsDetailsActivity);
        shown = AppDriver.texts(a);
        for (String s : new String[] {"人脉详情", "CEO", "专注移动医疗", "经验值:0", "发消息", "他的动态", "北京大学"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertFalse(shown.contains("工作经历"));
    }

    @Test
    public void searchShowsMatchingPeopleAndClearingRestoresFriends() {
        befriend(me, zhang);
        contacts();
        d.type("edt_search", "李");
        ((TextView) AppDriver.find(d.current(), "edt_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String shown = AppDriver.texts(d.current());
        // The result lists people matching "李", friends or not, and hides the fixed rows.
        assertTrue(shown, shown.contains("李四") && !shown.contains("张三") && !shown.contains("新的朋友"));

        // 李四 is not a friend, so the profile offers adding them.
        assertEquals("＋ 加好友", ((TextView) AppDriver.find(d.tap("李四"), "btn")).getText().toString());
        d.current().finish();
        // Clearing the field brings the friends list back.
        d.type("edt_search", "");
        assertTrue(AppDriver.texts(d.current()).contains("张三"));
    }

    @Test
    public void friendRequestIsAcceptedInNewFriends() {
        profile(zhang);
        d.tap("＋ 加好友");
        assertTrue(AppDriver.texts(d.current()).contains("好友验证"));
        d.tap("确定");
        // The request waits in state "2". Its default remark is built from my name after two
        // spaces.
        assertEquals("2", store.relation(me.id, zhang.id).state);
        assertEquals("我是  王小明", store.relation(me.id, zhang.id).remark);

        // Signing in as 张三 lets the same run answer the request from the other side.
        d.signIn("13811110002", "张三");
        contacts();
        String shown = AppDriver.texts(d.tap("新的朋友"));
        assertTrue(shown, shown.contains("王小明\n我是  王小明") && shown.contains("拒绝"));
        d.tap("通过");
        assertTrue(AppDriver.texts(d.current()).contains("已同意"));
        // After 通过, the store lists exactly one friend for 张三: the requester.
        assertEquals(Arrays.asList(me.id), store.friendIds(zhang.id));
    }

    @Test
    public void newFriendsRefusesARequestAndAsksAgain() {
        // A relation with 李四 in state "1" makes the new friends list offer 加好友. 张三's open request
        // makes it offer 拒绝.
        store.setState(store.request(me.id, li.id, "老朋友"), "1");
        store.request(zhang.id, me.id, "我是张三");
        contacts();
        d.tap("新的朋友");
        d.tap("拒绝");
        // The relation is looked up with the pair in the other order from the request; refusing
        // sets state "4".
        assertEquals("4", store.relation(me.id, zhang.id).state);
        d.tap("加好友");
        // Asking again moves the 李四 relation back to "2", shown as 等待验证.
        assertEquals("2", store.relation(me.id, li.id).state);
        String shown = AppDriver.texts(d.current());
        assertTrue(shown, shown.contains("已拒绝好友请求") && shown.contains("等待验证"));
    }

    @Test
    public void chatWithAFriendReachesTheirConversation() {
        befriend(me, zhang);
        chatLogin(me);
        profile(zhang);
        Activity chat = d.tap("发消息");
        assertTrue(chat instanceof ChatActivity);
        assertTrue(AppDriver.texts(chat).contains("张三"));
        d.type("et_sendmessage", "明天见");
        d.tap("发送");
        assertTrue(AppDriver.texts(d.current()).contains("明天见"));

        // Signing in as 张三 opens the conversation with me, where the one message sent must still
        // be unread.
        chatLogin(zhang);
        EMConversation c = EMChatManager.getInstance().getConversation(String.valueOf(me.id), false);
        assertEquals(1, c.getUnreadMsgCount());
    }

    @Test
    public void shareCardShowsTheShareSheet() {
        profile(zhang);
        d.tap("fl_top_details");
        d.tap("分享名片");
        String shown = AppDriver.texts(d.current());
        assertTrue(shown, shown.contains("名片分享"));
    }

    @Test
    public void deleteFriendEndsFriendshipAndConversation() {
        befriend(me, zhang);
        chatLogin(me);
        // Creates the conversation first, so the last check proves that deleting the friend
        // removes it.
        EMChatManager.getInstance().getConversation(String.valueOf(zhang.id), false);
        profile(zhang);
        d.tap("fl_top_details");
        d.tap("删除好友");
        // Without the friendship, the profile falls back to the add button.
        assertEquals("＋ 加好友", ((TextView) AppDriver.find(d.current(), "btn")).getText().toString());
        assertTrue(store.friendIds(me.id).isEmpty());
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(String.valueOf(zhang.id)));
    }

    @Test
    public void profileRowsOpenTrendsProjectsAndCommonFriends() {
        befriend(me, zhang);
        befriend(me, li);
        // 张三 and 李四 are also friends, which makes 李四 a common friend of mine and 张三.
        befriend(zhang, li);
        profile(zhang);
        assertTrue(d.tap("他的动态") instanceof PersonalTrendsActivity);
        // Each opened screen is finished to return to the profile before the next row is tapped.
        d.current().finish();
        assertTrue(d.tap("他的项目") instanceof MyProjectsActivity);
        d.current().finish();
        Activity common = d.tap("共同好友");
        assertTrue(common instanceof CommonFriendsActivity);
        assertTrue(AppDriver.texts(common).contains("李四"));
        assertTrue(AppDriver.texts(d.tap("李四")).contains("发消息"));
    }

    @Test
    public void missingPersonToastsTheServerMessage() {
        // No user has id 999, so the server's message shows as a toast; the common friends screen
        // reports the same.
        profile("999");
        assertEquals("用户不存在", AppDriver.toast());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonFriendsActivity.class);
        i.putExtra("id", "999");
        d.launch(CommonFriendsActivity.class, i);
        assertEquals("用户不存在", AppDriver.toast());
    }

    @Test
    public void acceptingAWithdrawnRequestToastsTheServerMessage() {
        store.request(zhang.id, me.id, "我是张三");
        contacts();
        d.tap("新的朋友");
        // The request is withdrawn after the list loaded. The button still shows, but the server
        // refuses, and the screen stays open.
        store.setState(store.relation(me.id, zhang.id), "1");
        d.tap("通过");
        assertEquals("没有待处理的好友请求", AppDriver.toast());
        assertTrue(d.current() instanceof ContactsFriendNewActivity);
    }

    @Test
    public void friendWithoutANameIsListedUnderHash() {
        // A friend with an empty name is listed under "#", right after the 我的群组 row.
        befriend(me, d.user("13811110009", ""));
        String shown = AppDriver.texts(contacts());
        assertTrue(shown, shown.contains("我的群组\n#"));
    }
}
