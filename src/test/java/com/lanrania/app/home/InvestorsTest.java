/*
 * Runs the investors list screen against the stub server's store, from a signed-in session that
 * setUp opens and tearDown stops. One test walks the city and industry filter tabs and opens a
 * profile. The other adds ten investors to the store so the list needs a second page.
 */
package com.lanrania.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.InvestorsListActivity;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Investors (users marked as investors; a few from seed.json "home"): the list, its filters and paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class InvestorsTest {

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
    public void listFiltersAndOpensAProfile() {
        d.launch(InvestorsListActivity.class);
        // The first row's text joins the name, the title and the followed industries on separate
        // lines.
        assertTrue(d.shows("王投资\n示例资本合伙人\n关注: 移动医疗 在线教育") && d.shows("李天使"));
        d.tap("tv_tab_2");
        d.tap("企业服务");
        assertTrue(d.shows("赵创投"));
        // Choosing 企业服务 leaves only 赵创投, so 王投资 must drop out of the screen's text.
        assertFalse(AppDriver.texts(d.current()).contains("王投资"));
        d.tap("tv_tab_1");
        d.tap("杭州");
        // With 杭州 chosen, no investor matches and the list shows its empty view.
        assertTrue(d.waitFor(() -> AppDriver.find(d.current(), "empty") != null));
        d.tap("tv_tab_1");
        d.tap("深圳");
        assertTrue(d.shows("赵创投"));
        Activity a = d.tap("赵创投");
        assertTrue(a instanceof ContactsDetailsActivity);
        // The opened profile gets the user id as a string extra, so the test compares it with the
        // store's id for 赵创投.
        assertEquals(String.valueOf(d.server.store.userByMobile("13900000003").id), a.getIntent().getStringExtra("userId"));
    }

    @Test
    public void pullUpLoadsTheNextPage() {
        for (int i = 1; i <= 10; i++) {
            Store.User u = d.server.store.addUser("1390000010" + i, "");
            u.fields.put("real_name", "新投资人" + i);
            // A user_type of "1" is what puts a stored user on the investors list.
            u.fields.put("user_type", "1");
        }
        d.launch(InvestorsListActivity.class);
        assertTrue(d.shows("新投资人7"));
        // The first page ends at 新投资人7, so 新投资人8 can only come from the next page.
        assertFalse(AppDriver.texts(d.current()).contains("新投资人8"));
        d.pull("listView", true);
        assertTrue(d.shows("新投资人10"));
        assertTrue(AppDriver.texts(d.current()).contains("王投资"));  // appended to the first page
    }
}
