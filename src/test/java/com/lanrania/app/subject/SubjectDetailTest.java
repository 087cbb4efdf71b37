/*
 * Drives the two project detail screens end to end under Robolectric. Each test signs in, opens a
 * detail screen for the project found by name, and taps through AppDriver. It then checks both the
 * widgets and the stub server's record, read back through its HTTP API. Helpers seed other users
 * who comment on or follow the project through direct posts, so lists longer than one page already
 * exist when a screen loads.
 */
package com.lanrania.app.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.app.photo.ImagePagerActivity;
import com.lanrania.stubserver.Store;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Both project detail screens: what they show, praise, follow, comment, reply, all comments, followers, more, pictures, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class SubjectDetailTest {

    /**
     * Fresh for each test; it holds the app, the stub server and its store, and tearDown stops it.
     */
    private AppDriver d;
    /**
     * Kept so tests can compare the userId extra of an opened profile with this user's id.
     */
    private Store.User me;
    /**
     * Id of the seeded project 智能药盒, as the server's project list search returns it.
     */
    private String pid;

    @Before
    public void setUp() {
        d = new AppDriver();
        // The user is added to the store before signing in, and this stored record is what me
        // keeps; the name passed to signIn is the one later checked as the replier (张三).
        me = d.server.store.addUser("13800000001", "");  // never set a company or title
        d.signIn("13800000001", "张三");
        // Must follow signIn, because SubjectListTest.api sends the token saved at sign-in; the
        // lookup takes the first search hit for this name.
        pid = SubjectListTest.id(d, "智能药盒");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /** Opens the detail as the lists and the collection do. */
    private Activity open1(String id) {
        // Carries the project id and display name as extras; tests pass an unknown id such as
        // 999999 to reach the empty-data paths.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SubjectProjectDetailActivity1.class);
        i.putExtra("id", id);
        i.putExtra("name", "智能药盒");
        return d.launch(SubjectProjectDetailActivity1.class, i);
    }

    /** A new user; n of them, named 用户1..n, each comment on (or follow) the project through the API. */
    private Store.User other(int n, String path, String form) throws Exception {
        Store.User u = null;
        // Users are numbered from 1. For n = 12 the mobiles run from 13900001001 to 139000010012
        // and the names from 用户1 to 用户12. The index is appended to form, so content=评论 becomes
        // content=评论12 for the last user.
        for (int i = 1; i <= n; i++) {
            u = d.server.store.addUser("1390000100" + i, "");
            u.fields.put("real_name", "用户" + i);
            // Each post uses a fresh token for that user, so the server records that user as the
            // author; the posts run in order, so the last user is the newest.
            post(d.server.store.newToken(u.id), path, "id=" + pid + "&" + form + i);
        }
        // Only the last user made is returned, or null when n is 0.
        return u;
    }

    private String post(String token, String path, String form) throws Exception {
        // The form is written after the token exactly as given, without encoding, so callers pass
        // it already joined with & and =.
        HttpURLConnection c = (HttpURLConnection) new URL(d.server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + token + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply as UTF-8; an error status makes getInputStream throw, which fails
        // the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private JSONObject info() throws Exception {
        // Gives the server's own view of the project after UI actions: only the data object of the
        // /item/info reply.
        return new JSONObject(SubjectListTest.api(d, "/item/info", "id=" + pid)).getJSONObject("data");
    }

    private static String text(Activity a, String id) {
        return ((TextView) AppDriver.find(a, id)).getText().toString();
    }

    private int rows(Activity a) {
        ListView lv = ((PullToRefreshListView) AppDriver.find(a, "listView")).getRefreshableView();
        // Subtracts header views so only data rows count; for example, an adapter of 11 items with
        // one header gives 10.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    @Test
    public void detail1ShowsTheProject() {
        Activity a = open1(pid);
        String shown = AppDriver.texts(a);
        // Each string must appear somewhere in the screen's combined texts, and the failure
        // message prints all of them.
        for (String s : new String[] {"智能药盒", "按时提醒老人吃药", "50W", "25.00%", "2000,000", "10%", "产品已开发成功",
                "刘一", "王二", "第一版上线", "评论(0)"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        // The picture badge matches the two pictures the viewer receives in picturesAndShare.
        assertEquals("2", text(a, "tv_pics_num"));
    }

    @Test
    public void hotPageDetailShowsTheProjectAndItsPictures() {
        // The hot page (tab_2) of the hub opens SubjectProjectDetailActivity, not the variant
        // ending in 1.
        d.launch(SubjectActivity.class);
        d.tap("tab_2");
        Activity a = d.tap("智能药盒");
        assertTrue(a instanceof SubjectProjectDetailActivity);
        String shown = AppDriver.texts(a);
        for (String s : new String[] {"目标融资：2000,000", "融资轮次：天使轮", "出让股权：10%", "行业领域：移动医疗",
                "产品状态：产品已开发成功", "121", "刘一", "第一版上线"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        ViewPager pager = (ViewPager) AppDriver.find(a, "pager");
        assertEquals(2, pager.getAdapter().getCount());
        // Clicking the second page opens the picture viewer with both pictures and the clicked
        // page's index, here 1.
        pager.getChildAt(1).performClick();
        Activity pics = d.current();
        assertTrue(pics instanceof ImagePagerActivity);
        assertEquals(2, pics.getIntent().getStringArrayExtra("pics").length);
        assertEquals(1, pics.getIntent().getIntExtra("index", -1));
    }

    @Test
    public void praiseCountsOnceAndShowsAfterwards() throws Exception {
        Activity a = open1(pid);
        d.tap("tv_bottom_praise");
        assertEquals("1", text(a, "tv_bottom_praise"));
        d.tap("tv_bottom_praise");  // a repeat praise is refused and ignored
        assertEquals("1", text(a, "tv_bottom_praise"));
        // The server's own count confirms that only one praise was stored.
        assertEquals("1", info().getString("praise_count"));
    }

    @Test
    public void followShowsTheOwnAvatarFirstAndRefusesARepeat() throws Exception {
        Activity a = open1(pid);
        // After following, the count reads 1 and the first avatar slot, iv_project_image_1, opens
        // the signed-in user's profile.
        d.tap("tv_bottom_focus");
        assertEquals("1", text(a, "tv_bottom_focus"));
        assertTrue(info().getBoolean("is_focus"));
        d.tap("iv_project_image_1");
        Activity contact = d.current();
        assertTrue(contact instanceof ContactsDetailsActivity);
        assertEquals(String.valueOf(me.id), contact.getIntent().getStringExtra("userId"));
        // Finishing the profile before the next tap makes the detail screen current again for the
        // repeat follow.
        contact.finish();
        d.tap("tv_bottom_focus");
        // A repeat follow gets the 已关注 toast and leaves the count at 1, while the project appears
        // in the user's /item/myfocuslist.
        assertEquals("已关注", AppDriver.toast());
        assertEquals("1", text(a, "tv_bottom_focus"));
        assertTrue(SubjectListTest.api(d, "/item/myfocuslist", "p=1").contains("智能药盒"));
    }

    @Test
    public void commentAndReplyShowAtTheTop() throws Exception {
        Activity a = open1(pid);
        d.tap("tv_bottom_comment");
        d.tap("btn_send");
        assertEquals("请输入评论内容", AppDriver.toast());
        d.type("input_comment", "好项目");
        d.tap("btn_send");
        // A successful send leaves no popup open, and both the bottom count and the list show the
        // new comment.
        assertNull(AppDriver.popup());
        assertEquals("1", text(a, "tv_bottom_comment"));
        assertTrue(AppDriver.texts(a).contains("好项目"));

        // Tapping a comment's text starts a reply to it, sent through the same input and send
        // button.
        d.tap("好项目");
        d.type("input_comment", "谢谢关注");
        d.tap("btn_send");
        assertTrue(AppDriver.texts(a).contains("谢谢关注"));
        // Replies sit in the comment's rec array under the replier's real_name, and comment_count
        // still reads 1, so replies do not add to it.
        JSONObject c = info().getJSONArray("comments").getJSONObject(0);
        assertEquals("好项目", c.getString("content"));
        assertEquals("谢谢关注", c.getJSONArray("rec").getJSONObject(0).getString("content"));
        assertEquals("张三", c.getJSONArray("rec").getJSONObject(0).getString("real_name"));
        assertEquals("1", info().getString("comment_count"));
    }

    @Test
    public void allCommentsPageAndTakeReplies() throws Exception {
        // Twelve users comment first, so the screen loads with more comments than one page holds.
        Store.User last = other(12, "/item/comment", "content=评论");
        Activity a = open1(pid);
        // The head image shown belongs to the newest commenter, and its profile opens with that
        // user's id.
        AppDriver.find(a, "iv_head").performClick();  // the newest commenter
        assertEquals(String.valueOf(last.id), d.current().getIntent().getStringExtra("userId"));
        d.current().finish();
        Activity all = d.tap("tv_comment_more");
        assertTrue(all instanceof SubjectProjectCommentActivity);
        assertTrue(AppDriver.texts(all).contains("全部评论"));
        // The all-comments page loads 10 rows, and pulling up loads the remaining 2.
        assertEquals(10, rows(all));
        d.pull("listView", true);
        assertEquals(12, rows(all));

        // 评论12 is the newest comment, so the reply lands in comments[0] of /item/info.
        d.tap("评论12");
        d.tap("btn_send");
        assertEquals("请输入评论内容", AppDriver.toast());
        d.type("input_comment", "同意");
        d.tap("btn_send");
        assertTrue(AppDriver.texts(all).contains("同意"));
        assertEquals("同意", info().getJSONArray("comments").getJSONObject(0).getJSONArray("rec").getJSONObject(0)
                .getString("content"));
    }

    @Test
    public void followersPageAndOpenAProfile() throws Exception {
        // Twelve users follow through /item/focus; the form value is only the index suffix.
        Store.User last = other(12, "/item/focus", "x=");
        Activity a = open1(pid);
        assertEquals("12人关注", text(a, "tv_praise_count"));
        Activity list = d.tap("iv_project_image_5");  // "more"
        assertTrue(list instanceof SubjectProjectFocusActivity);
        assertTrue(AppDriver.texts(list).contains("关注的人"));
        // The followers page also shows 10 rows first, and a pull-up brings the total to 12; a row
        // then opens that user's profile.
        assertEquals(10, rows(list));
        d.pull("listView", true);
        assertEquals(12, rows(list));
        Activity contact = d.tap("用户12");
        assertTrue(contact instanceof ContactsDetailsActivity);
        assertEquals(String.valueOf(last.id), contact.getIntent().getStringExtra("userId"));
    }

    @Test
    public void learnMoreShowsTheFilledSections() {
        open1(pid);
        Activity more = d.tap("tv_learn_more");
        assertTrue(more instanceof SubjectProjectDetailMoreActivity);
        // The more screen fills its WebView through loadDataWithBaseURL, and the shadow returns
        // the last HTML passed to it.
        String html = shadowOf((WebView) AppDriver.find(more, "webview")).getLastLoadDataWithBaseURL().data;
        // Sections with content appear, while an empty one (市场背景分析) is left out.
        assertTrue(html, html.contains("项目亮点") && html.contains("已进入三家养老院") && html.contains("盈利模式"));
        assertTrue(html, !html.contains("市场背景分析"));
    }

    @Test
    public void picturesAndShare() {
        open1(pid);
        Activity pics = d.tap("iv_pics");
        assertTrue(pics instanceof ImagePagerActivity);
        assertEquals(2, pics.getIntent().getStringArrayExtra("pics").length);
        // Besides both picture paths, the viewer gets the size suffix !w100.
        assertEquals("!w100", pics.getIntent().getStringExtra("size"));
        pics.finish();
        Activity a = d.current();
        // fl_right opens the share view, whose text holds the intro and the project's /p/info link
        // with this id.
        d.tap("fl_right");
        String shown = AppDriver.texts(a);
        assertTrue(shown, shown.contains("按时提醒老人吃药") && shown.contains("/p/info?id=" + pid));
    }

    @Test
    public void unknownProjectShowsNothing() {
        // With an unknown id the loading indicator is gone and the intro stays empty; the more
        // screen never loads any HTML.
        Activity a = open1("999999");
        assertNull(AppDriver.find(a, "progress"));
        assertEquals("", text(a, "tv_intro"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SubjectProjectDetailMoreActivity.class);
        i.putExtra("id", "999999");
        Activity more = d.launch(SubjectProjectDetailMoreActivity.class, i);
        assertNull(AppDriver.find(more, "progress"));
        assertNull(shadowOf((WebView) AppDriver.find(more, "webview")).getLastLoadDataWithBaseURL());
    }

    @Test
    public void unknownProjectIgnoresTheBottomBarAndShare() {
        open1("999999");
        // Praise and share on an unknown project do nothing visible. SubjectProjectDetailActivity
        // is then checked the same way: it shows no popup and stays the current screen.
        d.tap("tv_bottom_praise");
        d.tap("fl_right");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SubjectProjectDetailActivity.class);
        i.putExtra("id", "999999");
        Activity a = d.launch(SubjectProjectDetailActivity.class, i);
        d.tap("fl_right");
        assertNull(AppDriver.popup());
        assertSame(a, d.current());
    }
}
