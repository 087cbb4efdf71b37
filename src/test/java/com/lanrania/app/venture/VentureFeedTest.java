/*
 * Checks the venture tab's feed over seven stored entries: the welcome post and its spread, four
 * posts of other users, and the signed-in user's post. Tests cover paging by pull-up, praise and
 * its undoing, share, delete, the picture pager, name links, the unread label, an expired session,
 * praise on a post gone from the store, and the date shown for a post over a year old. Most tests
 * check both the row on screen and the stored map found by post(String).
 */
package com.lanrania.app.venture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.MessageReminderActivity;
import com.lanrania.app.entity.LoginInfoEntity;
import com.lanrania.app.photo.ImagePagerActivity;
import com.lanrania.app.utils.JpushSp;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.stubserver.Reply;
import com.lanrania.stubserver.Store;
import com.lanrania.stubserver.TopicArea;
import com.lanrania.stubserver.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The venture tab (Fragment_VentureCC): the feed and its paging, praise, share, pictures, names, delete, label, logout. */
@RunWith(RobolectricTestRunner.class)
public class VentureFeedTest extends VentureTestBase {

    private static final String MINE = "测试用户的第一条动态";

    /** Seven posts, oldest first: the welcome post and its spread, four posts of others (three with pictures), mine. */
    @Before
    public void addPosts() {
        // Company, title, area and logo are set so that the feed's author line and the head
        // picture can be checked.
        Store.User wang = user("13700000001", "王创投");
        wang.fields.put("company", "星河资本");
        wang.fields.put("title", "合伙人");
        wang.fields.put("area", "北京");
        wang.fields.put("logo", "venture/u1.png");
        welcomePost();
        post(user("13700000002", "李小创"), "我们的新产品上线了", "venture/p1.png");
        post(user("13700000003", "赵天使"), "路演现场", "venture/p2.png", "venture/p3.png");
        post(wang, "本周看过的项目");
        post(user("13700000002", "李小创"), "团队年会照片");
        myPost();
    }

    /**
     * Returns the stored map of the post with this text, or null when none has it, which
     * deleteOwnPost relies on after a delete.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String content) {
        for (Map<String, Object> t : d.server.store.topics) {
            if (content.equals(t.get("content"))) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void feedShowsPostsAndPagesOnPullUp() {
        // Posts added last are the newest, so five more make twelve entries: the first page shows
        // ten, including these five, and the welcome post, the oldest, appears only after a
        // pull-up.
        for (int i = 1; i <= 5; i++) {
            TopicArea.add(d.server.store, d.server.store.userByMobile("13700000001"), "旧动态" + i, Collections.<String>emptyList());
        }
        Activity a = openFeed();
        assertEquals(10, rows(a));
        String shown = AppDriver.texts(a);
        assertTrue(shown, shown.contains("旧动态5") && shown.contains("星河资本合伙人") && shown.contains("北京"));
        pullUp(a);
        assertEquals(12, rows(a));
        View row = row(a, "欢迎来到创投圈！这里可以发布动态、分享项目。");
        // The welcome post has six comments and two praisers, and with six comments comment_5
        // holds the see-all text rather than a sixth comment.
        assertEquals("6", text(row, "tv_comment"));
        assertEquals("赵天使, 李小创等2人", text(row, "tv_peoples"));
        assertEquals("查看全部评论", text(row, "comment_5"));
        pullUp(a);
        // A second pull-up finds nothing more, so the count stays at twelve and the list stops
        // refreshing.
        assertEquals(12, rows(a));
        assertFalse(pullList(a).isRefreshing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void praiseThenUnpraise() {
        Activity a = openFeed();
        tapIn(row(a, MINE), "tv_praise");
        assertEquals("1", text(row(a, MINE), "tv_praise"));
        assertEquals("陈测试等1人", text(row(a, MINE), "tv_peoples"));
        // The store records the praise as a list of the signed-in user's id, and a second tap
        // empties it and puts the label back to "赞".
        assertEquals(Collections.singletonList(me.id), post(MINE).get("praises"));
        tapIn(row(a, MINE), "tv_praise");
        assertEquals("赞", text(row(a, MINE), "tv_praise"));
        assertTrue(((List<Integer>) post(MINE).get("praises")).isEmpty());
    }

    @Test
    public void shareCountsTheSharerAndOpensTheSheet() {
        Activity a = openFeed();
        tapIn(row(a, "路演现场"), "tv_share");
        assertEquals("1", text(row(a, "路演现场"), "tv_share"));
        assertEquals("陈测试等1人", text(row(a, "路演现场"), "tv_shares"));
        // A share is stored in "spreads" and counted on the row, and the share sheet is found by
        // its title text.
        assertEquals(Collections.singletonList(me.id), post("路演现场").get("spreads"));
        assertNotNull(AppDriver.find(a, "创投圈动态"));
    }

    @Test
    public void deleteOwnPost() {
        Activity a = openFeed();
        // The delete icon is hidden on another user's post and shown only on one's own.
        assertEquals(View.GONE, row(a, "路演现场").findViewById(com.lanrania.app.R.id.tv_delete).getVisibility());
        tapIn(row(a, MINE), "tv_delete");
        d.tap("删除");
        assertFalse(AppDriver.texts(a).contains(MINE));
        assertNull(post(MINE));
    }

    @Test
    public void picturesOpenThePager() {
        Activity a = openFeed();
        // One picture is shown in iv_content, and the pager gets the stored path list in "pics".
        tapIn(row(a, "我们的新产品上线了"), "iv_content");
        Activity pager = d.current();
        assertTrue(pager instanceof ImagePagerActivity);
        assertArrayEquals(new String[] {"venture/p1.png"}, pager.getIntent().getStringArrayExtra("pics"));
        // Finishing the pager returns to the tab screen, so d.current() yields the feed again.
        pager.finish();
        tapIn(row(d.current(), "路演现场"), "image1");
        pager = d.current();
        assertArrayEquals(new String[] {"venture/p2.png", "venture/p3.png"}, pager.getIntent().getStringArrayExtra("pics"));
        // Tapping image1 on a post with two pictures opens the pager at index 1.
        assertEquals(1, pager.getIntent().getIntExtra("index", -1));
        pager.finish();
        tapIn(row(d.current(), "本周看过的项目"), "iv_head");
        // The head picture opens the pager with the logo set in setup.
        assertArrayEquals(new String[] {"venture/u1.png"}, d.current().getIntent().getStringArrayExtra("pics"));
    }

    @Test
    public void nameOpensTheUser() {
        Activity a = openFeed();
        // Tapping a commenter's name opens that user's contact page, with the id passed as a
        // string.
        tapSpan(row(a, MINE), "李小创");
        Activity user = d.current();
        assertTrue(user instanceof ContactsDetailsActivity);
        assertEquals(String.valueOf(d.server.store.userByMobile("13700000002").id), user.getIntent().getStringExtra("userId"));
    }

    @Test
    public void messageLabelShowsUnreadCount() {
        // The unread count is stored before the feed opens, so the label shows "消息(+3)".
        JpushSp.getInstance().setVentureNotifyNum(3);
        Activity a = openFeed();
        assertNotNull(AppDriver.find(a, "消息(+3)"));
        assertTrue(d.tap("消息(+3)") instanceof MessageReminderActivity);
    }

    @Test
    public void expiredSessionOpensLogin() {
        openFeed();
        // Saving a login whose token is "expired" makes the next pull-down refresh fail, so the
        // app opens login and clears the token.
        String json = Reply.GSON.toJson(Collections.singletonMap("data", Users.login(me, "expired", 1)));
        LoginSharePreferences.saveLoginInfo(new Gson().fromJson(json, LoginInfoEntity.class));
        d.pull("listView", false);
        assertTrue(d.current() instanceof LoginActivity);
        assertNull(LoginSharePreferences.getToken());
    }

    @Test
    public void praiseOfAGonePostShowsTheMessage() {
        Activity a = openFeed();
        // The post leaves the store after the feed has loaded, so its row stays on screen but
        // praising it fails and the label keeps "赞".
        d.server.store.topics.remove(post("路演现场"));
        tapIn(row(a, "路演现场"), "tv_praise");
        assertEquals("动态不存在", AppDriver.toast());
        assertEquals("赞", text(row(a, "路演现场"), "tv_praise"));
    }

    @Test
    public void postOverAYearOldShowsItsDate() {
        // 400 days in milliseconds is 34,560,000,000, beyond the int range, hence the long
        // literal; the stored add_time is in seconds.
        long then = System.currentTimeMillis() - 400L * 24 * 3600 * 1000;
        post("团队年会照片").put("add_time", String.valueOf(then / 1000));
        String shown = AppDriver.texts(openFeed());
        assertTrue(shown, shown.contains(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(then))));
    }
}
