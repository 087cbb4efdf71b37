package com.lanrania.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.stubserver.CommunityArea;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A topic's detail: open it, praise and un-praise, comment, reply, delete one's own comment, open a commenter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CommunityDetailTest {

    private AppDriver d;
    /**
     * 李四's account, kept so the avatar test can compare its id with the userId extra of the opened
     * profile.
     */
    private Store.User other;
    private CommunityArea.Topic topic;
    /**
     * The community screen stays referenced after the detail opens, letting tests check that it
     * was reloaded with a new comment.
     */
    private Activity community;

    /** 李四 posts a topic and comments on it; 张三 opens the community and taps the topic. */
    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        other = d.signIn("13900000002", "李四");
        CommunityTest.api(d, "/community/add_list", "coid=1&msg_type=0&pid=&content=hello+world");
        // The first topic of the first community is read while holding the store's monitor.
        synchronized (d.server.store) {
            topic = d.server.store.communities.get(0).topics.get(0);
        }
        // Posted while 李四 is still signed in, so the comment belongs to someone other than 张三.
        CommunityTest.api(d, "/community/add_comment", "ctid=" + topic.ct_id + "&content=first+comment");
        d.signIn("13800000001", "张三");
        community = CommunityTest.open(d, "1", "创业者社区");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private String text(Activity a, String id) {
        return ((TextView) AppDriver.find(a, id)).getText().toString();
    }

    /**
     * Types into input_comment, taps 发送 and returns whatever screen is current afterwards.
     */
    private Activity comment(String text) {
        d.type("input_comment", text);
        return d.tap("发送");
    }

    @Test
    public void openDetailFromTopicOrEmbeddedComment() {
        Activity detail = d.tap("hello world");
        String t = AppDriver.texts(detail);
        for (String s : new String[] {"话题详情", "发布人:李四", "hello world", "李四", "first comment"}) {
            assertTrue(s + " in\n" + t, t.contains(s));
        }
        assertEquals("0", text(detail, "tv_praise"));
        assertEquals("1", text(detail, "tv_comment"));
        d.tap("返回");
        // The community list embeds comments as "name : text"; tapping one also opens the detail
        // screen.
        assertTrue(d.tap("李四 : first comment") instanceof CommunityDetailActivity);
    }

    @Test
    public void praiseThenUnpraise() {
        Activity detail = d.tap("hello world");
        d.tap("tv_praise");
        assertEquals("1", text(detail, "tv_praise"));
        assertEquals(1, topic.praisers.size());
        d.tap("tv_praise");
        assertEquals("0", text(detail, "tv_praise"));
        assertEquals(0, topic.praisers.size());
    }

    @Test
    public void commentShowsFirstAndReloadsTheCommunity() {
        Activity detail = d.tap("hello world");
        d.tap("tv_comment");
        comment("我来说两句");
        // One new comment takes the counter from 1 to 2, clears the input and is stored at index
        // 0, listed above the older comment.
        assertEquals("2", text(detail, "tv_comment"));
        assertEquals("", text(detail, "input_comment"));
        assertEquals("我来说两句", topic.comments.get(0).get("content"));
        assertTrue(AppDriver.texts(detail).indexOf("我来说两句") < AppDriver.texts(detail).indexOf("first comment"));
        assertTrue(AppDriver.texts(community).contains("张三 : 我来说两句"));
    }

    @Test
    public void replyToSomeoneElsesComment() {
        Activity detail = d.tap("hello world");
        // Tapping another user's comment makes it the reply target, stored as name2 and shown as
        // "@李四 同意".
        d.tap("first comment");
        comment("同意");
        assertTrue(AppDriver.texts(detail).contains("@李四 同意"));
        assertEquals("2", text(detail, "tv_comment"));
        assertEquals("李四", topic.comments.get(0).get("name2"));
        assertTrue(AppDriver.texts(community).contains("张三 : @李四 同意"));
    }

    @Test
    public void deleteOwnComment() {
        Activity detail = d.tap("hello world");
        d.tap("tv_comment");
        comment("写错了");
        d.tap("写错了");
        d.tap("删除");
        assertTrue(!AppDriver.texts(detail).contains("写错了"));
        // Deleting 张三's own comment brings the counter back to 1, leaving only setUp's comment.
        assertEquals("1", text(detail, "tv_comment"));
        assertEquals(1, topic.comments.size());
    }

    @Test
    public void avatarOpensCommenterProfile() {
        d.tap("hello world");
        Activity profile = d.tap("avatar");
        assertTrue(profile instanceof ContactsDetailsActivity);
        assertEquals(String.valueOf(other.id), profile.getIntent().getStringExtra("userId"));
    }

    @Test
    public void emptyCommentIsRefused() {
        d.tap("hello world");
        d.tap("tv_comment");
        // Whitespace-only text is refused with a toast and leaves the store's single comment
        // untouched.
        comment("  ");
        assertEquals("评论内容不能为空", AppDriver.toast());
        assertEquals(1, topic.comments.size());
    }

    @Test
    public void unknownTopicIgnoresPraiseAndComment() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class);
        // No topic with this id exists, so praise and comment taps must neither open a popup nor
        // leave the screen.
        i.putExtra("c_id", "999999");
        Activity a = d.launch(CommunityDetailActivity.class, i);
        d.tap("tv_praise");
        d.tap("tv_comment");
        assertNull(AppDriver.popup());
        assertSame(a, d.current());
    }
}
