/*
 * Tests the public project page as seen by a second signed-in user, with visit() creating the
 * owner's project and switching to the visitor. Actions by other users go straight to the stub
 * server with post or postAs and a token. Tapping praise then reloads the page so it shows them.
 * Checks cover the page text, the praise and follow counters, comments and replies with their
 * to_id and rec_id links, paging of the comment and praiser lists, the sub-screens opened from
 * labels and image slots, and the rows of collected projects.
 */
package com.lanrania.app.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.activity.MyCollectActivity;
import com.lanrania.app.activity.ProjectDetailActivity;
import com.lanrania.app.activity.ProjectDetailAttentionActivity;
import com.lanrania.app.activity.ProjectDetailCommentActivity;
import com.lanrania.app.activity.ProjectDetailFinancingNeedsActivity;
import com.lanrania.app.activity.ProjectDetailNeedActivity;
import com.lanrania.app.activity.ProjectDetailPraisesActivity;
import com.lanrania.app.activity.ProjectDetailTeamActivity;
import com.lanrania.app.photo.ImagePagerActivity;
import com.lanrania.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The public project page seen by another user: praise, follow, comment, reply, share, its sub-screens, and the
 * rows of collected projects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProjectDetailTest extends ProjectTestBase {

    /**
     * The project's owner, kept so tests can act as the owner after the visitor has signed in.
     */
    Store.User owner;
    /**
     * The owner's project row from the stub store, used for its id and for reading its praise and
     * comment rows.
     */
    Map<String, Object> p;

    /** The owner's project, then the visitor 李四 on its public page (from the owner's project list). */
    Activity visit(boolean picture) {
        // me is still the owner here, and is saved before the sign-in below replaces it.
        owner = me;
        p = project("智能药盒");
        if (!picture) {
            // Deleting the one seeded picture through the server leaves a project with no
            // pictures.
            post("/project/del_project_pic", "pid", (String) p.get("p_id"), "id", (String) rows(p, "pics").get(0).get("id"));
        }
        me = d.signIn("13800000002", "李四");
        // token becomes the visitor's, so post calls from here on act as the visitor.
        token = com.lanrania.app.utils.LoginSharePreferences.getToken();
        projectsOf(owner.id);
        // Row 0 of the owner's list is the seeded project, and for a non-owner it opens the public
        // page.
        return tapRow("listView", 0);
    }

    /** Taps the comment whose text is content, on its clickable span, as a person taps it. */
    void tapComment(String content) {
        // The comment's text view is found by its text.
        TextView v = (TextView) AppDriver.find(d.current(), content);
        ((Spanned) v.getText()).getSpans(0, v.length(), ClickableSpan.class)[0].onClick(v);
        // settle runs the work queued by the click before the next step.
        d.settle();
    }

    void send(String text) {
        d.type("input_comment", text);
        d.tap("btn_send");
    }

    @Test
    public void publicPageShowsTheProject() {
        Activity a = visit(true);
        assertTrue(a instanceof ProjectDetailActivity);
        String shown = AppDriver.texts(a);
        for (String s : new String[] {"智能药盒", "产品已开发成功", "1-10人", "杭州", "移动医疗", "智能药盒简介", "项目团队 1", "项目图片 1"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        // The owner-only edit entry must not appear for a visitor.
        assertFalse(shown.contains("编辑项目"));
    }

    @Test
    public void praiseOnceAndFollowToggles() {
        visit(true);
        d.tap("tv_praise_click");
        assertEquals(1, rows(p, "praise").size());
        assertEquals("1", text("tv_praise_click"));
        // Praiser slot 1 holds the visitor who just praised, and opens that user's contact page.
        Activity a = d.tap("iv_project_image_1");
        assertTrue(a instanceof ContactsDetailsActivity);
        assertEquals(String.valueOf(me.id), a.getIntent().getStringExtra("userId"));
        a.finish();
        // A second praise is refused with a toast and stores nothing.
        d.tap("tv_praise_click");
        assertEquals("已点赞", AppDriver.toast());
        assertEquals(1, rows(p, "praise").size());

        // The second follow tap removes the follow again.
        d.tap("tv_attention_click");
        assertEquals("1", text("tv_attention_click"));
        d.tap("tv_attention_click");
        assertEquals("0", text("tv_attention_click"));
    }

    @Test
    public void commentAndReply() {
        Activity a = visit(true);
        // A fresh owner token lets the owner comment while the visitor stays signed in.
        String ownerToken = d.server.store.newToken(owner.id);
        postAs(ownerToken, "/project/comment", "pid", (String) p.get("p_id"), "content", "欢迎关注");
        d.tap("tv_comment_click");
        send("很有前景");
        // Comments come newest first, so 0 is the visitor's and 1 is the owner's.
        List<Map<String, Object>> comments = rows(p, "comment");
        assertEquals("很有前景", comments.get(0).get("content"));
        assertTrue(AppDriver.texts(a).contains("很有前景"));

        tapComment("欢迎关注");
        // Replying through the owner's comment sets to_id to the owner and rec_id to that
        // comment's ac_id.
        send("已关注");
        Map<String, Object> reply = rows(p, "comment").get(0);
        assertEquals(String.valueOf(owner.id), reply.get("to_id"));
        assertEquals(comments.get(1).get("ac_id"), reply.get("rec_id"));
        assertTrue(AppDriver.texts(a).contains("回复 张创业:已关注"));
    }

    @Test
    public void emptyCommentIsRefused() {
        visit(true);
        d.tap("tv_comment_click");
        // A comment of only a space counts as empty.
        send(" ");
        assertEquals("请输入内容", AppDriver.toast());
        assertTrue(rows(p, "comment").isEmpty());
    }

    @Test
    public void allCommentsPageAndReply() {
        visit(true);
        // tokenOf gives a third user's token, used to post twelve comments.
        String wang = tokenOf("13800000005", "王五");
        for (int i = 1; i <= 12; i++) {
            postAs(wang, "/project/comment", "pid", (String) p.get("p_id"), "content", "评论" + i);
        }
        d.tap("tv_praise_click");  // a praise reloads the page, now with the comments
        Activity a = d.tap("tv_project_comment_more");
        assertTrue(a instanceof ProjectDetailCommentActivity);
        assertEquals(11, list("listView").getCount());  // the header and the first page of 10
        // Pulling up loads the second page with the last two comments: 11 + 2 = 13 rows.
        d.pull("listView", true);
        assertEquals(13, list("listView").getCount());

        tapComment("评论12");
        // A reply made on this list is linked to the comment it answers, in the same way as on the
        // main page.
        send("同意");
        Map<String, Object> reply = rows(p, "comment").get(0);
        Map<String, Object> replied = rows(p, "comment").get(1);
        assertEquals(replied.get("user_id"), reply.get("to_id"));
        assertEquals(replied.get("ac_id"), reply.get("rec_id"));
        // The list refreshes asynchronously, so the test polls for the reply line.
        assertTrue(d.waitFor(() -> AppDriver.texts(d.current()).contains("回复 王五:同意")));

    }

    @Test
    public void shareAProjectWithoutPictures() {
        // The share action must also work when the project has no picture.
        visit(false);
        d.tap("iv_rigth_top_activity");
        assertTrue(AppDriver.texts(d.current()).contains("智能药盒"));
    }

    @Test
    public void subScreens() {
        visit(true);
        String[] praisers = {"13800000005", "13800000006", "13800000007", "13800000008"};
        for (String m : praisers) {
            // Four other users praise through the server, and m.substring(9) keeps the last two
            // digits for their names, such as "05".
            postAs(tokenOf(m, "用户" + m.substring(9)), "/project/praise_project", "pid", (String) p.get("p_id"));
        }
        // post carries the visitor's token, so the visitor becomes the follower.
        post("/project/focus_project", "pid", (String) p.get("p_id"));
        // The owner adds a talent need through a fresh owner token.
        postAs(d.server.store.newToken(owner.id), "/project/add_project_partner", "pid", (String) p.get("p_id"),
                "talent_type", "1", "coop_type", "1", "salary_type", "1", "work_type", "测试工程师", "talent_content", "负责测试");
        // The praise reloads the page so it shows the praises, the follow and the need just
        // posted.
        d.tap("tv_praise_click");

        Activity a = d.tap("tv_project_team");
        assertTrue(a instanceof ProjectDetailTeamActivity && AppDriver.texts(a).contains("张创业"));
        a.finish();
        a = d.tap("tv_project_pics");
        assertTrue(a instanceof ImagePagerActivity && AppDriver.texts(a).contains("1/1"));
        a.finish();
        a = d.tap("融资需求");
        assertTrue(a instanceof ProjectDetailFinancingNeedsActivity);
        String shown = AppDriver.texts(a);
        assertTrue(shown, shown.contains("A轮") && shown.contains("500万元") && shown.contains("10%"));
        a.finish();
        d.tap("项目详情");
        assertTrue(AppDriver.texts(d.current()).contains("智能药盒详细介绍"));
        // The details open in a popup, not an activity, so the popup is dismissed rather than
        // finished.
        AppDriver.popup().dismiss();
        a = d.tap("项目关注");
        assertTrue(a instanceof ProjectDetailAttentionActivity && AppDriver.texts(a).contains("李四"));
        // Row 1 of the follower list is the visitor.
        a = tapRow("listView", 1);
        assertEquals(String.valueOf(me.id), a.getIntent().getStringExtra("userId"));
        a.finish();
        // Finishing the follower list returns to the public page.
        d.current().finish();
        a = d.tap("人才需求");
        assertTrue(a instanceof ProjectDetailNeedActivity && AppDriver.texts(a).contains("测试工程师"));
        a.finish();
        a = d.tap("iv_project_image_5");  // the fifth slot opens all praisers
        assertTrue(a instanceof ProjectDetailPraisesActivity);
        assertTrue(AppDriver.texts(a).contains("用户05") && AppDriver.texts(a).contains("李四"));
        // Row 1 of the praiser list is the visitor, whose contact page opens.
        a = tapRow("listView", 1);
        assertTrue(a instanceof ContactsDetailsActivity);
        assertEquals(String.valueOf(me.id), a.getIntent().getStringExtra("userId"));
    }

    @Test
    public void praiserListLoadsItsNextPageOnPullUp() {
        visit(true);
        for (int i = 10; i <= 20; i++) {  // eleven praisers before 李四: the first one is on the second page
            // "138000000" + i builds eleven numbers ending 10 through 20.
            postAs(tokenOf("138000000" + i, "用户" + i), "/project/praise_project", "pid", (String) p.get("p_id"));
        }
        d.tap("tv_praise_click");
        Activity a = d.tap("iv_project_image_5");
        assertTrue(a instanceof ProjectDetailPraisesActivity);
        // The first page must not yet hold the earliest praiser.
        assertFalse(AppDriver.texts(a).contains("用户10"));
        d.pull("listView", true);
        assertTrue(d.shows("用户10"));
    }

    @Test
    public void collectedProjectRows() {
        Map<String, Object> item = new LinkedHashMap<String, Object>();  // an item collected on a subject page
        item.put("id", "s1");
        item.put("project_name", "智能药盒");
        item.put("intro", "提醒老人按时吃药");
        // An empty logo must still give a shown row.
        item.put("logo", "");
        // collect puts the item in the user's collection, which the collect screen lists.
        d.server.store.collect(me.id, item);
        Activity a = d.launch(MyCollectActivity.class);
        String shown = AppDriver.texts(a);
        assertTrue(shown, shown.contains("智能药盒") && shown.contains("提醒老人按时吃药"));
    }
}
