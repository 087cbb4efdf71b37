/*
 * Covers the Mine tab's follows, fans and collected projects, the settings screen and the Find
 * tab. setUp signs in, opens MainActivity and switches to the Mine tab; main is kept so tests can
 * check it is finishing or back in front. Relations and collections are written straight into the
 * store before the lists are opened. tearDown also clears the system property that the version
 * check reads.
 */
package com.lanrania.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ActionActivity;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.FinancingNewsActivity;
import com.lanrania.app.activity.GroupActivity;
import com.lanrania.app.activity.InformationActivity;
import com.lanrania.app.activity.InvestorsListActivity;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.activity.MyProjectsActivity;
import com.lanrania.app.activity.ProjectsListActivity;
import com.lanrania.app.entity.LoginInfoEntity;
import com.lanrania.app.subject.SubjectActivity;
import com.lanrania.app.subject.SubjectProjectDetailActivity1;
import com.lanrania.app.utils.JpushSp;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** The Mine tab's follows, fans and collected projects, the settings (version check, log out) and the Find tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MineTest {

    private AppDriver d;
    private Store.User me;
    /**
     * The main screen from setUp; logOut expects it to finish and findTabOpensItsScreens expects
     * it back in front.
     */
    private Activity main;

    @Before
    public void setUp() {
        d = new AppDriver();
        me = d.signIn("15800000051", "张三");
        main = d.launch(MainActivity.class);
        d.tap("tab_mine");
    }

    @After
    public void tearDown() {
        d.stop();
        System.clearProperty("stub.android.version");
    }

    private Store.User user(String mobile, String name, String title) {
        // d.user gives the stored user; the title is added so the fans list has something to show.
        Store.User u = d.user(mobile, name);
        u.fields.put("title", title);
        return u;
    }

    @Test
    public void followsAndFans() {
        Store.User a = user("15800000052", "关注甲", "经理");
        Store.User b = user("15800000053", "好友乙", "总监");
        Store.User c = user("15800000054", "粉丝丙", "分析师");
        // me asks to know a, so a appears only among my follows.
        d.server.store.request(me.id, a.id, "想认识你");
        // A request from b set to state "3" puts b in both lists.
        d.server.store.setState(d.server.store.request(b.id, me.id, "老朋友"), "3");
        // c's request to me, left in its first state, puts c only among my fans.
        d.server.store.request(c.id, me.id, "求关注");

        String follows = AppDriver.texts(d.tap("我的关注"));
        assertTrue(follows, follows.contains("关注甲\n想认识你") && follows.contains("好友乙"));
        // The follows list shows the request message instead of the title, so 经理 must not appear.
        assertFalse(follows.contains("粉丝丙") || follows.contains("经理"));
        Activity detail = d.tap("关注甲");
        assertEquals(ContactsDetailsActivity.class, detail.getClass());
        assertEquals(String.valueOf(a.id), detail.getIntent().getStringExtra("userId"));
        detail.onBackPressed();
        // Two back presses, one on the profile and one on the follows list, return to the Mine
        // tab.
        d.current().onBackPressed();

        String fans = AppDriver.texts(d.tap("我的粉丝"));
        // A fan's row shows the title and then, when there is one, the request's message.
        assertTrue(fans, fans.contains("好友乙\n总监") && fans.contains("粉丝丙\n分析师\n求关注"));
        assertFalse(fans.contains("关注甲"));
    }

    @Test
    public void myProjectsOpensTheOwnersList() {
        Activity list = d.tap("我的项目");
        assertEquals(MyProjectsActivity.class, list.getClass());
        assertEquals(String.valueOf(me.id), list.getIntent().getStringExtra("user_id"));
        assertTrue(AppDriver.texts(list).contains("我的项目"));
    }

    @Test
    public void emptyListsShowTheEmptyView() {
        assertTrue(AppDriver.texts(d.tap("我的关注")).contains("暂无数据"));
        d.current().onBackPressed();
        assertTrue(AppDriver.texts(d.tap("我的收藏")).contains("暂无数据"));
    }

    @Test
    public void collectedProjectsByPage() {
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            // Ids 901 to 912 go with names 项目1 to 项目12.
            p.put("id", String.valueOf(900 + i));
            p.put("project_name", "项目" + i);
            p.put("logo", "");
            p.put("intro", "简介" + i);
            d.server.store.collect(me.id, p);
        }
        String page1 = AppDriver.texts(d.tap("我的收藏"));
        // 项目12 is newest and comes first; the first page reaches down to 项目3.
        assertTrue(page1, page1.contains("项目12\n简介12") && page1.contains("项目3\n"));
        assertFalse(page1.contains("项目2\n"));
        d.pull("listView", true);
        // The "\n" after 项目1 keeps the check from matching 项目10, 项目11 or 项目12.
        assertTrue(AppDriver.texts(d.current()).contains("项目1\n简介1\n"));
        Activity detail = d.tap("项目12");
        assertEquals(SubjectProjectDetailActivity1.class, detail.getClass());
        // The detail screen gets the collected project's id, 900 + 12 = 912.
        assertEquals("912", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void checkForANewVersion() {
        d.tap("设置");
        d.tap("检查更新");
        assertEquals("当前已是最新版本", AppDriver.toast());
        // A version of 1.1 makes the check find a newer version.
        System.setProperty("stub.android.version", "1.1");
        d.tap("检查更新");
        assertTrue(AppDriver.texts(d.current()).contains("发现新版本"));
        d.tap("取消");
    }

    @Test
    public void versionCheckWithAnExpiredLoginOpensLogin() {
        // A token of "expired", saved for the same user id, makes the server refuse the session.
        LoginSharePreferences.saveLoginInfo(new Gson().fromJson(
                "{\"data\":{\"token\":\"expired\",\"user_info\":{\"id\":\"" + me.id + "\"}}}", LoginInfoEntity.class));
        d.tap("设置");
        assertEquals(LoginActivity.class, d.tap("检查更新").getClass());
        // Being sent to login also clears the stored token.
        assertNull(LoginSharePreferences.getToken());
    }

    @Test
    public void logOut() {
        d.tap("设置");
        d.tap("退出登录");
        assertEquals(LoginActivity.class, d.tap("退出").getClass());
        // Logging out closes the main screen as well.
        assertTrue(main.isFinishing());
        assertNull(LoginSharePreferences.getToken());
    }

    @Test
    public void findTabOpensItsScreens() {
        JpushSp.getInstance().setProjectNotifyNum(2);
        // The news count is reset to 0 because a value left by an earlier test would stay.
        JpushSp.getInstance().setNewsNotifyNum(0);  // the app's JpushSp outlives a test
        d.tap("tab_find");
        // A project count of 2 shows the project badge; with a news count of 0 the news badge
        // isn't in the view tree.
        assertEquals(View.VISIBLE, AppDriver.find(main, "tv_find_new_project").getVisibility());
        assertNull(AppDriver.find(main, "tv_find_new_news"));
        // Each pair is a label on the Find tab and the screen class it must open; after each one,
        // back must bring main to the front.
        Object[][] entries = {{"项目", ProjectsListActivity.class}, {"投资人", InvestorsListActivity.class},
                {"资讯", InformationActivity.class}, {"群组", GroupActivity.class}, {"活动", ActionActivity.class},
                {"融资信息", FinancingNewsActivity.class}, {"专题", SubjectActivity.class}};
        for (Object[] e : entries) {
            Activity screen = d.tap((String) e[0]);
            assertEquals(e[1], screen.getClass());
            screen.onBackPressed();
            assertEquals(main, d.current());
        }
    }
}
