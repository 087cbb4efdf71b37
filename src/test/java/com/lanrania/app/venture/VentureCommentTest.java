/*
 * Checks comments on a feed row against what the server's store keeps, starting from the signed-in
 * user's post with two comments. A plain comment and a reply are compared on screen and in the
 * store, including the replied user's name. Deleting one's own comment is checked, and so is
 * refusing blank text, each way with its own toast.
 */
package com.lanrania.app.venture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrania.app.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Comments on a feed row (Fragment_VentureCC): comment, reply, delete one's own, and the empty-text checks. */
@RunWith(RobolectricTestRunner.class)
public class VentureCommentTest extends VentureTestBase {

    private static final String MINE = "测试用户的第一条动态";

    @Before
    public void addPost() {
        myPost();
    }

    /**
     * Reads the comment list straight from the store by matching the post text, so each test can
     * compare the screen with the stored data, and it fails the test if no stored post has that
     * text.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> comments() {
        for (Map<String, Object> t : d.server.store.topics) {
            if (MINE.equals(t.get("content"))) {
                return (List<Map<String, Object>>) t.get("comments");
            }
        }
        throw new AssertionError();
    }

    @Test
    public void commentIsAppended() {
        Activity a = openFeed();
        tapIn(row(a, MINE), "tv_comment");
        sendInPopup("我的评论");
        assertEquals("陈测试: 我的评论", text(row(a, MINE), "comment_2"));
        // The counter goes from the two stored comments to three.
        assertEquals("3", text(row(a, MINE), "tv_comment"));
        // Index 2 is the new comment, after the two that myPost stores.
        assertEquals("我的评论", comments().get(2).get("content"));
    }

    @Test
    public void replyNamesTheRepliedUser() {
        Activity a = openFeed();
        // Tapping the span over another user's comment makes the next send a reply, which the
        // store keeps with the replied user's name in "name2".
        tapSpan(row(a, MINE), "欢迎新朋友");
        sendInPopup("谢谢");
        assertEquals("陈测试回复李小创: 谢谢", text(row(a, MINE), "comment_2"));
        assertEquals("李小创", comments().get(2).get("name2"));
    }

    @Test
    public void deleteOwnComment() {
        Activity a = openFeed();
        // Tapping one's own comment offers delete, and confirming drops both the counter and the
        // store from two comments to one.
        tapSpan(row(a, MINE), "谢谢大家");
        d.tap("删除");
        assertFalse(AppDriver.texts(a).contains("谢谢大家"));
        assertEquals("1", text(row(a, MINE), "tv_comment"));
        assertEquals(1, comments().size());
    }

    @Test
    public void emptyCommentIsNotSent() {
        Activity a = openFeed();
        tapIn(row(a, MINE), "tv_comment");
        // Text of spaces only counts as empty, so a toast is shown and the store still holds two
        // comments.
        sendInPopup("  ");
        assertEquals("请输入评论内容", AppDriver.toast());
        assertEquals(2, comments().size());
    }

    @Test
    public void emptyReplyIsNotSent() {
        Activity a = openFeed();
        tapSpan(row(a, MINE), "欢迎新朋友");
        sendInPopup("");
        assertEquals("请输入回复内容", AppDriver.toast());
        assertTrue(comments().size() == 2);
    }
}
