/*
 * Checks the Home tab of MainActivity and the screens and actions reached from it, against the
 * stub server. Tests add projects and posts straight into the server's store before launching, so
 * the first load includes them. Afterwards they read the store back to see what the app sent.
 * Store reads that may overlap the server's handling go through list(), which copies under the
 * store's lock, and checks wait with waitFor. postWithComment() and tapComment() set up and click
 * a comment the way the comment and reply tests need.
 */
package com.lanrania.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ActionActivity;
import com.lanrania.app.activity.ActionDetailActivity;
import com.lanrania.app.activity.CompetitionActivity;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.FinancingNewsActivity;
import com.lanrania.app.activity.InformationActivity;
import com.lanrania.app.activity.InvestorsListActivity;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.community.CommunityActivity;
import com.lanrania.app.entity.LoginInfoEntity;
import com.lanrania.app.fragment.Fragment_Home;
import com.lanrania.app.listener.VentureCommentClickCpan;
import com.lanrania.app.subject.SubjectActivity1;
import com.lanrania.app.subject.SubjectProjectDetailActivity1;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.stubserver.Store;
import com.lanrania.stubserver.TopicArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Home tab: its lists, the screens its rows, menus and community tabs open, and the latest posts' actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTest {

    private AppDriver d;
    /**
     * The seeded user signed in by setUp, author of the posts added for deletion and empty-comment
     * checks.
     */
    private Store.User me;

    @Before
    public void setUp() {
        d = new AppDriver();
        me = d.signIn("13800000000", "张三");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /** Stores a project as the project screens would (ProjectArea's keys). */
    static Map<String, Object> project(AppDriver d, String name, String area, String status, String industry) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("p_id", String.valueOf(d.server.store.nextId()));
        p.put("user_id", "1");
        p.put("project_name", name);
        p.put("intro", name + "简介");
        p.put("area", area);
        p.put("p_status", status);
        p.put("industry", industry);
        d.server.store.addProject(p);
        return p;
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(Map<String, Object> topic, String key) {
        synchronized (d.server.store) {
            // Copies under the store's lock, so the caller reads a snapshot rather than the live
            // list the server may change.
            return new ArrayList<Object>((List<Object>) topic.get(key));
        }
    }

    /** A post by 李四 with his comment "欢迎试用" on it; 张三 is signed in again. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> postWithComment() {
        // Signing in as another user makes that user the post's author; the sign-in is switched
        // back before returning.
        Store.User other = d.signIn("13800000009", "李四");
        Map<String, Object> t = TopicArea.add(d.server.store, other, "新品发布", new ArrayList<String>());
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("ac_id", "900");
        // The comment points at its post through the post's at_id.
        c.put("at_id", t.get("at_id"));
        c.put("user_id", String.valueOf(other.id));
        c.put("real_name", "李四");
        c.put("content", "欢迎试用");
        ((List<Object>) t.get("comments")).add(c);
        d.signIn("13800000000", "张三");
        return t;
    }

    /** Taps the text part of a comment on a post, as a person taps it. */
    private void tapComment(String text) {
        TextView v = (TextView) AppDriver.find(d.current(), text);
        ((Spanned) v.getText()).getSpans(0, v.length(), VentureCommentClickCpan.class)[0].onClick(v);
        d.settle();
    }

    @Test
    public void homeShowsListsAndReloads() {
        project(d, "智能药盒", "北京", "1", "移动医疗");
        TopicArea.add(d.server.store, me, "今天路演很顺利", new ArrayList<String>());
        d.launch(MainActivity.class);
        // Each string is one of the home lists' rows, checked in turn with the string as the
        // failure message.
        for (String s : new String[] {"创业者路演日", "报名：12/50", "王投资", "智能药盒", "北京/产品已开发成功",
                "今天路演很顺利", "创业者社区"}) {
            assertTrue(s, d.shows(s));
        }
        project(d, "二号项目", "上海", "0", "在线教育");
        // The second project is stored after the first load, so only a reload shows it.
        d.pull("refreshLayout", false);
        // the spinner starts; it calls its listener when its view animation ends, which Robolectric never runs
        assertTrue(((SwipeRefreshLayout) AppDriver.find(d.current(), "refreshLayout")).isRefreshing());
        // Since the listener never fires, the home fragment's onRefresh is called directly to do
        // the reload.
        for (Fragment f : ((MainActivity) d.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Home) {
                ((Fragment_Home) f).onRefresh();
            }
        }
        assertTrue(d.shows("二号项目"));
    }

    @Test
    public void unknownTokenLogsOut() {
        LoginInfoEntity login = new Gson().fromJson("{\"data\":{\"token\":\"expired\",\"user_info\":{\"id\":\"1\"}}}",
                LoginInfoEntity.class);
        LoginSharePreferences.saveLoginInfo(login);
        d.launch(MainActivity.class);
        // A token the server does not know sends the app back to LoginActivity.
        assertTrue(d.waitFor(() -> d.current() instanceof LoginActivity));
    }

    @Test
    public void rowsOpenTheirScreens() {
        Map<String, Object> p = project(d, "智能药盒", "北京", "1", "移动医疗");
        d.launch(MainActivity.class);
        assertTrue(d.shows("智能药盒"));
        Activity a = d.tap("王投资");
        assertTrue(a instanceof ContactsDetailsActivity);
        // The investor row passes the seeded investor's user id, looked up by mobile number.
        assertEquals(String.valueOf(d.server.store.userByMobile("13900000001").id), a.getIntent().getStringExtra("userId"));
        a.finish();
        a = d.tap("投资人闭门会");
        assertTrue(a instanceof ActionDetailActivity);
        assertEquals("a2", a.getIntent().getStringExtra("id"));
        a.finish();
        a = d.tap("智能药盒");
        assertTrue(a instanceof SubjectProjectDetailActivity1);
        // The project row passes the p_id that project() stored.
        assertEquals(p.get("p_id"), a.getIntent().getStringExtra("id"));
    }

    @Test
    public void menusAndCommunityTabsOpenTheirScreens() {
        d.launch(MainActivity.class);
        assertTrue(d.shows("投资人社区"));
        Class<?>[] screens = {SubjectActivity1.class, ActionActivity.class, InvestorsListActivity.class,
                InformationActivity.class, FinancingNewsActivity.class, CompetitionActivity.class};
        // Menu items tv_menu_1 to tv_menu_6 open the six screens in array order, e.g. tv_menu_3
        // opens InvestorsListActivity.
        for (int i = 0; i < screens.length; i++) {
            Activity a = d.tap("tv_menu_" + (i + 1));
            assertEquals(screens[i], a.getClass());
            a.finish();
        }
        Activity a = d.tap("投资人社区");
        assertTrue(a instanceof CommunityActivity);
        // The community tab passes the co_id of the store's second community.
        assertEquals(d.server.store.communities.get(1).co_id, a.getIntent().getStringExtra("co_id"));
    }

    @Test
    public void praiseUnpraiseAndShareAPost() {
        Map<String, Object> t = TopicArea.add(d.server.store, d.signIn("13800000009", "李四"), "新品发布", new ArrayList<String>());
        d.signIn("13800000000", "张三");
        d.launch(MainActivity.class);
        assertTrue(d.shows("新品发布"));
        d.tap("tv_praise");
        // A praise lands as one entry in the post's praises; tapping again empties it.
        assertTrue(d.waitFor(() -> list(t, "praises").size() == 1));
        assertTrue(d.shows("张三"));
        d.tap("tv_praise");
        assertTrue(d.waitFor(() -> list(t, "praises").isEmpty()));
        d.tap("tv_share");
        // Sharing records one spread on the server and opens the share sheet.
        assertTrue(d.waitFor(() -> list(t, "spreads").size() == 1));
        assertTrue(d.shows("topic?id=" + t.get("at_id")));  // the share sheet
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentReplyAndDelete() {
        Map<String, Object> t = postWithComment();
        d.launch(MainActivity.class);
        assertTrue(d.shows("李四: 欢迎试用"));

        d.tap("tv_comment");
        d.type("input_comment", "恭喜");
        d.tap("btn_send");
        assertTrue(d.waitFor(() -> list(t, "comments").size() == 2));
        // The new comment is appended after the existing one.
        assertEquals("恭喜", ((Map<String, Object>) list(t, "comments").get(1)).get("content"));
        assertTrue(d.shows("张三: 恭喜"));

        tapComment("李四: 欢迎试用");
        d.type("input_comment", "已下载");
        d.tap("btn_send");
        assertTrue(d.waitFor(() -> list(t, "comments").size() == 3));
        // A reply stores the original commenter's name under name2.
        assertEquals("李四", ((Map<String, Object>) list(t, "comments").get(2)).get("name2"));
        assertTrue(d.shows("张三回复李四: 已下载"));

        tapComment("张三: 恭喜");
        // Tapping the user's own comment leads to a delete_id choice, which removes it from the
        // store and then the screen.
        d.tap("delete_id");
        assertTrue(d.waitFor(() -> list(t, "comments").size() == 2));
        assertTrue(d.waitFor(() -> !AppDriver.texts(d.current()).contains("张三: 恭喜")));
    }

    @Test
    public void deleteOwnPost() {
        Map<String, Object> t = TopicArea.add(d.server.store, me, "要删除的动态", new ArrayList<String>());
        d.launch(MainActivity.class);
        assertTrue(d.shows("要删除的动态"));
        d.tap("tv_delete");
        d.tap("delete_id");
        // The post leaves the server's topic list, then the screen.
        assertTrue(d.waitFor(() -> !d.server.store.topics.contains(t)));
        assertTrue(d.waitFor(() -> !AppDriver.texts(d.current()).contains("要删除的动态")));
    }

    @Test
    public void emptyCommentIsNotSent() {
        Map<String, Object> t = TopicArea.add(d.server.store, me, "新品发布", new ArrayList<String>());
        d.launch(MainActivity.class);
        assertTrue(d.shows("新品发布"));
        d.tap("tv_comment");
        d.tap("btn_send");
        assertEquals("请输入评论内容", AppDriver.toast());
        // The empty comment is refused with a toast and nothing reaches the store.
        assertTrue(list(t, "comments").isEmpty());
    }

    @Test
    public void emptyReplyIsNotSent() {
        Map<String, Object> t = postWithComment();
        d.launch(MainActivity.class);
        assertTrue(d.shows("李四: 欢迎试用"));
        tapComment("李四: 欢迎试用");
        d.tap("btn_send");
        assertEquals("请输入回复内容", AppDriver.toast());
        // The empty reply leaves the seeded comment alone.
        assertEquals(1, list(t, "comments").size());
    }

    @Test
    public void refusedActionShowsTheServerMessage() {
        Map<String, Object> t = TopicArea.add(d.server.store, me, "新品发布", new ArrayList<String>());
        d.launch(MainActivity.class);
        assertTrue(d.shows("新品发布"));
        synchronized (d.server.store) {
            d.server.store.topics.remove(t);  // deleted meanwhile, e.g. on another phone
        }
        d.tap("tv_praise");
        // The server's refusal text is shown as a toast once it answers.
        assertTrue(d.waitFor(() -> "动态不存在".equals(AppDriver.toast())));
    }
}
