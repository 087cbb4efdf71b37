/*
 * Checks the financing news screens against items seeded on the stub server, signed in as a seeded
 * user. The list's country filter reloads from the server, so filter changes are followed by
 * waitFor. Tapping a row opens FinanlNewDetailsActivity, where praise, comments, replies and share
 * are exercised and then checked again after reopening. The last two tests clear the login so the
 * server refuses, and check that the list and detail buttons open nothing without data.
 */
package com.lanrania.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.FinancingNewsActivity;
import com.lanrania.app.activity.FinanlNewDetailsActivity;
import com.lanrania.app.utils.LoginSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Financing news (seed.json "home"): the list and its filters, a news item's details, praise, comment and reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FinancingNewsTest {

    private AppDriver d;

    @Before
    public void setUp() {
        d = new AppDriver();
        d.signIn("13800000000", "张三");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void listFiltersAndOpensAnItem() {
        d.launch(FinancingNewsActivity.class);
        // Rows show a date over a title, the newer item first.
        assertTrue(d.shows("2024-05-02\n某智能手环公司完成A轮融资") && d.shows("2024-05-01\n某编程教育公司完成B轮融资"));
        d.tap("国家");
        d.tap("美国");
        // The US filter leaves out the A-round item once the reload lands.
        assertTrue(d.waitFor(() -> !AppDriver.texts(d.current()).contains("某智能手环公司完成A轮融资")));
        assertTrue(d.shows("某编程教育公司完成B轮融资"));
        Activity a = d.tap("某编程教育公司完成B轮融资");
        assertTrue(a instanceof FinanlNewDetailsActivity);
        // The detail screen shows the item's date, description, country, round and industry.
        assertTrue(d.shows("(发布日期: 2024-05-01)") && d.shows("少儿编程课程")
                && d.shows("美国") && d.shows("B轮") && d.shows("在线教育"));
    }

    @Test
    public void plainPullAfterAFailedFilterDropsTheFilter() {
        d.launch(FinancingNewsActivity.class);
        assertTrue(d.shows("某智能手环公司完成A轮融资"));
        d.tap("国家");
        LoginSharePreferences.clear();  // the server refuses the filtered list
        // The filtered request is refused while signed out.
        d.tap("美国");
        d.settle();
        d.signIn("13800000000", "张三");
        // After signing in again, a plain pull reloads the list without the failed filter,
        // bringing the A-round item back.
        d.pull("listView", false);
        assertTrue(AppDriver.texts(d.current()).contains("某智能手环公司完成A轮融资"));
    }

    @Test
    public void praiseAndUnpraise() {
        d.launch(FinancingNewsActivity.class);
        assertTrue(d.shows("某智能手环公司完成A轮融资"));
        d.tap("某智能手环公司完成A轮融资");
        assertTrue(d.shows("可穿戴健康设备"));
        d.tap("fl_praise");
        // Praising adds the signed-in user to the praise line with a count of one.
        assertTrue(d.shows("张三1人"));
        d.current().finish();
        assertTrue(d.shows("赞 1"));  // the list reloaded
        d.tap("某智能手环公司完成A轮融资");
        assertTrue(d.shows("张三1人"));
        d.tap("fl_praise");
        // A second tap withdraws the praise; waitFor covers the server round trip.
        assertTrue(d.waitFor(() -> !AppDriver.texts(d.current()).contains("张三1人")));
    }

    @Test
    public void commentReplyAndShare() {
        d.launch(FinancingNewsActivity.class);
        assertTrue(d.shows("某智能手环公司完成A轮融资"));
        d.tap("某智能手环公司完成A轮融资");
        assertTrue(d.shows("可穿戴健康设备"));
        d.tap("fl_comment");
        d.type("input_comment", "前景不错");
        d.tap("btn_send");
        assertTrue(d.shows("前景不错"));
        d.tap("前景不错");
        d.type("input_comment", "同意");
        d.tap("btn_send");
        // Tapping a comment turns the next send into a reply to its author, shown as author, 回复,
        // target and text.
        assertTrue(d.shows("张三 回复 张三 同意"));
        // Closes the popup left open so the next tap reaches the screen.
        AppDriver.popup().dismiss();
        Activity a = d.tap("image");
        assertTrue(a instanceof ContactsDetailsActivity);
        a.finish();
        d.current().finish();
        d.tap("某智能手环公司完成A轮融资");  // stored: shown when the item opens again
        assertTrue(d.shows("张三 回复 张三 同意"));
        d.tap("fl_right");
        // The right-hand button opens a share sheet with its title text.
        assertTrue(d.shows("国内外项目融资信息一览"));
    }

    @Test
    public void emptyCommentIsRefused() {
        d.launch(FinancingNewsActivity.class);
        assertTrue(d.shows("某智能手环公司完成A轮融资"));
        d.tap("某智能手环公司完成A轮融资");
        assertTrue(d.shows("可穿戴健康设备"));
        d.tap("fl_comment");
        d.tap("btn_send");
        assertEquals("内容不能为空", AppDriver.toast());
    }

    @Test
    public void tabsAndDetailButtonsWaitForTheirData() {
        LoginSharePreferences.clear();  // the server refuses: 请先登录
        Activity list = d.launch(FinancingNewsActivity.class);
        d.tap("tv_tab_1");
        // The tab's popup stays closed while the list has no data.
        assertNull(AppDriver.popup());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FinanlNewDetailsActivity.class);
        i.putExtra("id", "nope");
        Activity a = d.launch(FinanlNewDetailsActivity.class, i);
        d.tap("fl_praise");
        d.tap("fl_comment");
        d.tap("fl_right");
        assertNull(AppDriver.popup());
        // Praise, comment and share on the unloaded detail open no popup and no new screen.
        assertSame(a, d.current());
    }
}
