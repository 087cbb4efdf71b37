/*
 * Checks the article list and an article's detail against articles seeded on the stub server,
 * signed in as a seeded user. A praise from either screen counts once, and the list reloads its
 * count when the detail closes.
 */
package com.lanrania.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.InformationActivity;
import com.lanrania.app.activity.InformationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Articles (seed.json "home"): the list with its praise, an article's details with praise and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class InformationTest {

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
    public void listPraisesOnce() {
        d.launch(InformationActivity.class);
        // In a row the number right after the source is the praise count, 3 here, followed by the
        // view count.
        assertTrue(d.shows("早期项目如何估值\n2024-05-03\n来源:示例创投周刊\n3\n浏览\n20"));
        d.tap("tv_praise");
        assertTrue(d.shows("来源:示例创投周刊\n4\n"));
        d.tap("tv_praise");
        // A second praise is refused with a toast.
        assertEquals("已赞过", AppDriver.toast());
    }

    @Test
    public void detailPraisesAndTheListFollows() {
        d.launch(InformationActivity.class);
        assertTrue(d.shows("写好商业计划书的五个要点"));
        Activity a = d.tap("写好商业计划书的五个要点");
        assertTrue(a instanceof InformationDetailActivity);
        assertTrue(d.shows("来源:示例创业学院") && d.shows("0人赞过"));
        d.tap("tv_praise_people");
        // Praising in the detail raises its count from 0 to 1.
        assertTrue(d.shows("1人赞过"));
        d.tap("tv_share");
        assertTrue(d.shows("article?id=r2"));
        // OK closes the share sheet.
        d.tap("OK");
        d.current().onBackPressed();  // the system Back key
        assertTrue(d.shows("来源:示例创业学院\n1\n"));  // the list reloaded the count
        d.tap("写好商业计划书的五个要点");
        d.tap("tv_praise_people");
        // The detail remembers the earlier praise and refuses another.
        assertEquals("已赞过", AppDriver.toast());
    }
}
