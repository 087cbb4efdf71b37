/*
 * Checks the event screens against events a1 to a4 that the stub server seeds, signed in as a
 * seeded user. Filter taps are followed by waitFor, because the list reloads from the server after
 * each choice. detail() opens ActionDetailActivity with just an id extra, so detail tests skip the
 * list. The last tests use an unknown id and a cleared login to check that screens without data
 * ignore taps.
 */
package com.lanrania.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ActionActivity;
import com.lanrania.app.activity.ActionDetailActivity;
import com.lanrania.app.activity.ActionDetailApplyActivity;
import com.lanrania.app.utils.LoginSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Events (seed.json "home"): the list with its area and time filters, an event's details, applying, the applicants. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ActionTest {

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

    /** Opens an event as its list row does. */
    private Activity detail(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class);
        i.putExtra("id", id);
        return d.launch(ActionDetailActivity.class, i);
    }

    @Test
    public void listFiltersByAreaAndTime() {
        d.launch(ActionActivity.class);
        // An applied count over a limit, as a list row shows it.
        assertTrue(d.shows("创业者路演日") && d.shows("年度创业大会") && d.shows("报名: 12 / 50"));
        d.tap("menu_1");
        d.tap("深圳");
        // Choosing an area drops events outside it once the reload lands.
        assertTrue(d.waitFor(() -> !AppDriver.texts(d.current()).contains("创业者路演日")));
        assertTrue(d.shows("硬件创业沙龙"));
        d.tap("menu_1");
        // The area goes back to all so only the time filter applies next.
        d.tap("全部");
        d.tap("menu_2");
        d.tap("明天");
        assertTrue(d.waitFor(() -> !AppDriver.texts(d.current()).contains("硬件创业沙龙")));
        assertTrue(d.shows("投资人闭门会"));
        Activity a = d.tap("投资人闭门会");
        assertTrue(a instanceof ActionDetailActivity);
        // The row passes its event id to the detail screen.
        assertEquals("a2", a.getIntent().getStringExtra("id"));
    }

    @Test
    public void noEventShowsTheEmptyView() {
        d.launch(ActionActivity.class);
        assertTrue(d.shows("创业者路演日"));
        d.tap("menu_1");
        d.tap("深圳");
        d.tap("menu_2");
        d.tap("今天");
        // This area and time together match no event, so the list shows its empty view.
        assertTrue(d.waitFor(() -> AppDriver.find(d.current(), "empty") != null));
    }

    @Test
    public void detailAndApply() {
        detail("a1");
        assertTrue(d.shows("创业者路演日") && d.shows("主办单位: 示例孵化器")
                && d.shows("活动地址: 北京市海淀区中关村大街1号") && d.shows("已报名12人/限额50人"));
        d.tap("报名");
        // Applying raises the applied count from 12 to 13 on the same screen.
        assertTrue(d.shows("已报名13人/限额50人"));
        d.tap("我已报名");
        // The button now reads as applied and toasts when tapped.
        assertEquals("我已报名", AppDriver.toast());
        d.current().finish();
        detail("a1");
        assertTrue(d.shows("我已报名"));  // stored by the server
    }

    @Test
    public void fullOrClosedEventsRefuse() {
        detail("a2");
        assertTrue(d.shows("报名已满"));
        d.tap("报名已满");
        assertEquals("报名已满", AppDriver.toast());
        d.current().finish();
        detail("a4");
        assertTrue(d.shows("报名截止"));
        d.tap("报名截止");
        // The closed event's toast text differs from its button label.
        assertEquals("报名已结束", AppDriver.toast());
    }

    @Test
    public void applicantsAndShare() {
        detail("a3");
        assertTrue(d.shows("硬件创业沙龙"));
        Activity a = d.tap("tv_situation");
        assertTrue(a instanceof ActionDetailApplyActivity);
        String shown = AppDriver.texts(a);
        // The applicants screen shows zero applicants and no limit for this event.
        assertTrue(shown.contains("硬件创业沙龙") && shown.contains("已报名: 0人") && shown.contains("限额: 无限额"));
        a.finish();
        d.tap("iv_rigth_top_activity");
        // The share sheet carries a link with the event id.
        assertTrue(d.shows("activity?id=a3"));
    }

    @Test
    public void missingEventShowsTheMessage() {
        detail("nope");
        // The message toast appears after the server answers, hence waitFor.
        assertTrue(d.waitFor(() -> "活动不存在".equals(AppDriver.toast())));
    }

    @Test
    public void areaMenuAndShareWaitForTheirData() {
        LoginSharePreferences.clear();  // the server refuses the areas: 请先登录
        d.launch(ActionActivity.class);
        d.tap("menu_1");
        // With the areas refused, the area menu opens no popup.
        assertNull(AppDriver.popup());
        Activity a = detail("nope");
        d.tap("iv_rigth_top_activity");
        // Share does nothing on a detail screen that never loaded: the same activity stays
        // current.
        assertSame(a, d.current());
    }
}
