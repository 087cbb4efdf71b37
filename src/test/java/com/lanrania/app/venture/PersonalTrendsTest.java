/*
 * Checks the screen that lists one user's posts, opened from the first row of that user's contact
 * page. Setup stores four posts by three authors, the last being the signed-in user's post with
 * two comments. The tests check that only the chosen author's posts are listed, that praise,
 * comment and delete work on one's own list, and that a user with no posts sees the empty text.
 */
package com.lanrania.app.venture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.PersonalTrendsActivity;
import com.lanrania.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's posts (PersonalTrendsActivity), reached from the user's contact page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTrendsTest extends VentureTestBase {

    @Before
    public void addPosts() {
        // One user object is kept so that two of the four posts share an author, which the row
        // count of two in the first test depends on.
        Store.User wang = user("13700000001", "王创投");
        post(wang, "欢迎来到创投圈！");
        post(user("13700000003", "赵天使"), "路演现场");
        post(wang, "本周看过的项目");
        myPost();
    }

    private Activity openTrends(int userId) {
        // The user id travels as a string extra, so the int id from the store is converted, and
        // the assertion proves that "rl_row_1" leads to the posts screen.
        d.launch(ContactsDetailsActivity.class, new Intent().putExtra("userId", String.valueOf(userId)));
        Activity a = d.tap("rl_row_1");
        assertTrue(a instanceof PersonalTrendsActivity);
        return a;
    }

    @Test
    public void showsOnlyThatUsersPosts() {
        Activity a = openTrends(d.server.store.userByMobile("13700000001").id);
        assertEquals(2, rows(a));
        assertTrue(AppDriver.texts(a).contains("本周看过的项目"));
        assertFalse(AppDriver.texts(a).contains("路演现场"));
    }

    @Test
    public void praiseCommentAndDeleteInOwnTrends() {
        Activity a = openTrends(me.id);
        String mine = "测试用户的第一条动态";
        tapIn(row(a, mine), "tv_praise");
        // The new comment is the third after the two that myPost stores, so it is shown in
        // comment_2.
        assertEquals("陈测试等1人", text(row(a, mine), "tv_peoples"));
        tapIn(row(a, mine), "tv_comment");
        sendInPopup("自己的评论");
        assertEquals("陈测试: 自己的评论", text(row(a, mine), "comment_2"));
        tapSpan(row(a, mine), "谢谢大家");
        d.tap("删除");
        assertFalse(AppDriver.texts(a).contains("谢谢大家"));
        tapIn(row(a, mine), "tv_delete");
        d.tap("删除");
        // Deleting the only post of the signed-in user leaves no post rows.
        assertEquals(0, rows(a));
    }

    @Test
    public void userWithoutPostsSeesTheEmptyView() {
        // Signing in with a new mobile makes a user who has no posts, so the list shows its empty
        // text.
        Activity a = openTrends(d.signIn("13800000077", "新用户").id);
        assertTrue(AppDriver.texts(a).contains("暂无动态"));
    }
}
