/*
 * Drives the community screens end to end through AppDriver against a local server whose store the
 * tests both seed and read directly. Each test starts from a fresh driver with one signed-in user.
 * Topic data is created by posting through api, which sends the saved login token with a form
 * body, or by taps on the screens. Results are checked in the rendered text and in the store
 * through newest. addProject writes a project owned by that user straight into the store, and the
 * driver is stopped after each test.
 */
package com.lanrania.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.stubserver.CommunityArea;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Communities: open one, page its topics, post a text or a project topic, open a topic's project, go back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CommunityTest {

    /**
     * Recreated in setUp and stopped in tearDown, so no screen or server data carries over from
     * one test to the next.
     */
    private AppDriver d;
    private Store.User me;

    @Before
    public void setUp() {
        d = new AppDriver();
        // The signed-in user: its id owns the project from addProject, and its name appears on
        // comments made through api, as in "张三 : first".
        me = d.signIn("13800000001", "张三");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /** Opens a community as the Home tab's community tabs do. */
    static Activity open(AppDriver d, String coId, String coName) {
        // Both the community id and its display name go to the screen as string extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommunityActivity.class);
        i.putExtra("co_id", coId);
        i.putExtra("co_name", coName);
        return d.launch(CommunityActivity.class, i);
    }

    /** Posts to the server stand-in's API as the signed-in user (for test data); returns the answer. */
    static String api(AppDriver d, String path, String form) throws Exception {
        // The base URL comes from the running server, so path must start with a slash, as in
        // "/community/add_list".
        HttpURLConnection c = (HttpURLConnection) new URL(d.server.url() + path).openConnection();
        // Enabling output sends the form as a POST body. It acts as whoever LoginSharePreferences
        // currently holds the token for. form is appended after an "&", so it is written without a
        // leading one.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + LoginSharePreferences.getToken() + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request. An error status makes getInputStream throw,
        // which fails the calling test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Returns the first topic in the community's list, which the tests treat as the latest post.
     * Returns null when the community has no topics or no community has that id.
     */
    private CommunityArea.Topic newest(String coId) {
        // Holds the store's lock while reading, so the list is not read while other code that
        // locks the store is changing it.
        synchronized (d.server.store) {
            for (CommunityArea.Community c : d.server.store.communities) {
                if (c.co_id.equals(coId)) {
                    return c.topics.isEmpty() ? null : c.topics.get(0);
                }
            }
        }
        return null;
    }

    /** A project of mine, as the project area stores it. */
    private Map<String, Object> addProject() {
        // p_id "77" is the id later asserted on the new topic's pid and inside the project page
        // URL.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("p_id", "77");
        p.put("user_id", String.valueOf(me.id));
        p.put("project_name", "云端记账");
        p.put("intro", "小店的记账工具");
        p.put("logo", "p/77.png");
        // Written into the store directly, so the project exists before any screen lists my
        // projects.
        d.server.store.addProject(p);
        return p;
    }

    @Test
    public void openCommunityShowsHeaderAnnouncementTopicsAndMore() throws Exception {
        // Fifteen text topics in community 1: the header must then show the count 15, and topic15,
        // the last added, must sit above topic14.
        for (int i = 1; i <= 15; i++) {
            api(d, "/community/add_list", "coid=1&msg_type=0&pid=&content=topic" + i);
        }
        // Comments on the latest topic, topic15, so its preview line reads "张三 : first".
        api(d, "/community/add_comment", "ctid=" + newest("1").ct_id + "&content=first");
        d.launch(MainActivity.class);
        Activity a = d.tap("创业者社区");
        assertTrue(a instanceof CommunityActivity);
        String t = AppDriver.texts(a);
        for (String s : new String[] {"创业者社区", "15", "创业路上的经验与问题", "林社长", "聊聊创业中遇到的事，分享经验，结识伙伴。",
                "欢迎来到创业者社区，发帖请友善交流。", "topic15", "topic1", "张三 : first", "查看全部话题"}) {
            assertTrue(s + " in\n" + t, t.contains(s));
        }
        assertTrue(t.indexOf("topic15") < t.indexOf("topic14"));
    }

    @Test
    public void allTopicsPageByTypeAndPullUpForMore() throws Exception {
        addProject();
        // Sixteen text topics plus one project topic. The first page holds topic16 down to topic2,
        // fifteen topics, and topic1 only arrives after pulling up.
        for (int i = 1; i <= 16; i++) {
            api(d, "/community/add_list", "coid=2&msg_type=0&pid=&content=topic" + i);
        }
        api(d, "/community/add_list", "coid=2&msg_type=1&pid=77&content=project+post");
        open(d, "2", "投资人社区");
        Activity all = d.tap("查看全部话题");
        assertTrue(all instanceof CommunityAllActivity);
        String t = AppDriver.texts(all);
        assertTrue(t, t.contains("投资人社区") && t.contains("topic16") && t.contains("topic2"));
        // "topic1\n" ends at the line break so it cannot match topic10 to topic16. The project
        // post is absent because the default list shows only text topics.
        assertTrue(t, !t.contains("topic1\n") && !t.contains("project post"));
        d.pull("listView", true);
        assertTrue(AppDriver.texts(all).contains("topic1\n"));
        // Switching to the 项目 type shows only the msg_type=1 post with its project's name and no
        // text topics.
        d.tap("项目");
        t = AppDriver.texts(all);
        assertTrue(t, t.contains("project post") && t.contains("云端记账") && !t.contains("topic16"));
        assertTrue(d.tap("返回") instanceof CommunityActivity);
    }

    @Test
    public void failedRefreshKeepsOnlyThisCommunitysCachedTopics() throws Exception {
        api(d, "/community/add_list", "coid=1&msg_type=0&pid=&content=only+in+one");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommunityAllActivity.class);
        d.launch(CommunityAllActivity.class, i.putExtra("co_id", "1").putExtra("co_name", "创业者社区"));
        // Replacing the saved token makes later server calls fail. Community 2's screen then
        // cannot load, and it must not fall back to the topics cached for community 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("ziben", 0).edit().putString("token", "expired").commit();
        Activity two = d.launch(CommunityAllActivity.class, new Intent(i).putExtra("co_id", "2"));
        assertTrue(!AppDriver.texts(two).contains("only in one"));
        // Relaunching community 1 under the same bad token still shows its own cached topic.
        assertTrue(AppDriver.texts(d.launch(CommunityAllActivity.class, i)).contains("only in one"));
    }

    @Test
    public void postTextTopic() {
        open(d, "1", "创业者社区");
        // The top-right icon opens the menu that offers 发话题 and 发项目.
        d.tap("iv_rigth_top_activity");
        Activity input = d.tap("发话题");
        assertTrue(input instanceof CommunityInputActivity);
        d.type("edt_input", "大家好，我是新人");
        // The counter counts characters: "大家好，我是新人" has 8, against a limit of 150.
        assertTrue(AppDriver.texts(input).contains("8/150"));
        Activity back = d.tap("发布");
        assertTrue(input.isFinishing());
        assertEquals("大家好，我是新人", newest("1").content);
        String t = AppDriver.texts(back);
        assertTrue(t, t.contains("大家好，我是新人"));
        // The topic count goes from 0 to 1 after the single post.
        assertEquals("1", ((TextView) AppDriver.find(back, "tv_topic_num")).getText().toString());
    }

    @Test
    public void emptyOrTooLongTopicIsRefused() {
        open(d, "1", "创业者社区");
        d.tap("iv_rigth_top_activity");
        d.tap("发话题");
        d.tap("发布");
        assertEquals("话题内容不能为空", AppDriver.toast());
        // Builds 151 'a' characters, one over the limit, by replacing each zero char of a new
        // array.
        d.type("edt_input", new String(new char[151]).replace('\0', 'a'));
        d.tap("发布");
        assertEquals("最大限制输入150字符，请检查重新输入", AppDriver.toast());
        // Neither refused attempt posted, so the community still has no topic.
        assertEquals(null, newest("1"));
    }

    @Test
    public void postOwnProjectWithMessageThenOpenIt() {
        addProject();
        open(d, "3", "技术社区");
        d.tap("iv_rigth_top_activity");
        Activity projects = d.tap("发项目");
        assertTrue(projects instanceof CommunityProjectsActivity);
        // Picking the project shows its intro and a message field, which keeps the same
        // 150-character limit.
        d.tap("云端记账");
        assertTrue(AppDriver.texts(projects).contains("小店的记账工具"));
        d.type("edt", "欢迎试用");
        Activity back = d.tap("发布");
        assertTrue(projects.isFinishing());
        assertEquals("77", newest("3").pid);
        String t = AppDriver.texts(back);
        assertTrue(t, t.contains("欢迎试用") && t.contains("云端记账") && t.contains("小店的记账工具"));
        // The project name inside the topic opens a page that loads a URL built from project id
        // 77.
        Activity page = d.tap("云端记账");
        assertTrue(page instanceof CommunityProjectActivity);
        assertEquals("http://wap.project-portal.example/p/info?id=77",
                shadowOf((WebView) AppDriver.find(page, "webView")).getLastLoadedUrl());
    }

    @Test
    public void projectMessageOver150IsRefusedAndNoProjectsShowEmpty() {
        open(d, "3", "技术社区");
        d.tap("iv_rigth_top_activity");
        Activity projects = d.tap("发项目");
        // With no project yet the picker shows 暂无项目. The project is added only then, so the picker
        // has to be reopened to list it.
        assertTrue(AppDriver.texts(projects).contains("暂无项目"));
        addProject();
        d.tap("返回");
        d.tap("iv_rigth_top_activity");
        d.tap("发项目");
        d.tap("云端记账");
        d.type("edt", new String(new char[151]).replace('\0', 'a'));
        d.tap("发布");
        assertEquals("最大限制输入150字符，请检查重新输入", AppDriver.toast());
        assertEquals(null, newest("3"));
    }

    @Test
    public void backLeavesEachScreen() {
        // Each sub screen's 返回 must return to this same activity instance, and the last 返回
        // finishes it.
        Activity community = open(d, "1", "创业者社区");
        d.tap("iv_rigth_top_activity");
        d.tap("发项目");
        assertEquals(community, d.tap("返回"));
        d.tap("iv_rigth_top_activity");
        d.tap("发话题");
        assertEquals(community, d.tap("返回"));
        d.tap("返回");
        assertTrue(community.isFinishing());
    }
}
