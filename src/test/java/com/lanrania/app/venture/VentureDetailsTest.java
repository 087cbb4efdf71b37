/*
 * Checks the post details screen, opened by tapping a post's text in the feed, using the welcome
 * post with its two praises, six comments and one spread. The tests praise, comment and reply on
 * the details screen and check the store and the feed shown after going back. They also delete a
 * new comment, open an origin post from a spread row, and ask for a post id the store does not
 * hold.
 */
package com.lanrania.app.venture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.VentureTrendDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A post's details (VentureTrendDetailsActivity), reached from the feed. */
@RunWith(RobolectricTestRunner.class)
public class VentureDetailsTest extends VentureTestBase {

    /**
     * Must equal the text welcomePost stores, since both the row lookup and comments() match it
     * with equals.
     */
    private static final String WELCOME = "欢迎来到创投圈！这里可以发布动态、分享项目。";

    @Before
    public void addPost() {
        welcomePost();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> comments() {
        for (Map<String, Object> t : d.server.store.topics) {
            if (WELCOME.equals(t.get("content"))) {
                return (List<Map<String, Object>>) t.get("comments");
            }
        }
        throw new AssertionError();
    }

    private Activity openDetails() {
        Activity feed = openFeed();
        // tapIn returns nothing, so the opened screen is read with d.current().
        tapIn(row(feed, WELCOME), "tv_content");
        Activity a = d.current();
        assertTrue(a instanceof VentureTrendDetailsActivity);
        return a;
    }

    /**
     * Returns the comment list view, so that tapSpan searches only the comments and not the post's
     * own text.
     */
    private View comments(Activity a) {
        return AppDriver.find(a, "listView_venture");
    }

    @Test
    public void detailsShowAllCommentsAndRefreshTheFeed() {
        Activity a = openDetails();
        assertTrue(AppDriver.texts(a).contains("陈测试: 我也来看看"));
        d.tap("tv_praise");
        // Two users praised the post in setup, so the signed-in user's praise makes three.
        assertEquals("3", ((android.widget.TextView) AppDriver.find(a, "tv_praise")).getText().toString());
        d.type("input_comment", "详情评论");
        d.tap("btn_send");
        assertTrue(AppDriver.texts(a).contains("陈测试: 详情评论"));
        // Setup stores six comments, so the new one is at index 6.
        assertEquals("详情评论", comments().get(6).get("content"));
        Activity feed = d.tap("back_top_activity");
        // Going back shows the feed with the changes made on the details screen: seven comments
        // and three praisers, the signed-in user listed first.
        assertEquals("7", text(row(feed, WELCOME), "tv_comment"));
        assertEquals("陈测试, 赵天使, 李小创等3人", text(row(feed, WELCOME), "tv_peoples"));
    }

    @Test
    public void replyThenPlainComment() {
        Activity a = openDetails();
        tapSpan(comments(a), "周末路演见");
        d.type("input_comment", "好的");
        d.tap("btn_send");
        assertTrue(AppDriver.texts(a).contains("陈测试回复赵天使: 好的"));
        d.tap("tv_comment");
        d.type("input_comment", "新评论");
        d.tap("btn_send");
        assertTrue(AppDriver.texts(a).contains("陈测试: 新评论"));
        // The reply keeps the replied user's name, while the comment sent after tapping tv_comment
        // has none, so that tap ends the reply.
        assertEquals("赵天使", comments().get(6).get("name2"));
        assertEquals(null, comments().get(7).get("name2"));
    }

    @Test
    public void deleteANewComment() {
        Activity a = openDetails();
        d.type("input_comment", "临时评论");
        d.tap("btn_send");
        tapSpan(comments(a), "临时评论");
        d.tap("删除");
        assertFalse(AppDriver.texts(a).contains("临时评论"));
        // Sending and then deleting a comment leaves the six from setup.
        assertEquals(6, comments().size());
    }

    @Test
    public void spreadBoxOpensTheOriginPost() {
        Activity feed = openFeed();
        // Type "1" picks the spread row, which shares the empty-string... content lookup with the
        // welcome text, and its rl_1 box opens the origin post with its author and comments.
        tapIn(row(feed, WELCOME, "1"), "rl_1");
        Activity a = d.current();
        assertTrue(AppDriver.texts(a).contains("王创投"));
        assertTrue(AppDriver.texts(a).contains("赵天使: 周末路演见"));
    }

    @Test
    public void missingPostShowsTheMessage() {
        openFeed();
        // The store holds no post with this id, so the details screen reports it with a toast.
        d.launch(VentureTrendDetailsActivity.class, new Intent().putExtra("id", "999999"));
        assertEquals("动态不存在", AppDriver.toast());
    }
}
