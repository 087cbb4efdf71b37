package com.lanrania.app.venture;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.stubserver.Store;
import com.lanrania.stubserver.TopicArea;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the venture tests: the signed-in user 陈测试, other users' posts and comments put in the server's
 * store, the feed tab, finding a post's row, tapping a name or comment span, the comment popup and a pull-up on the list.
 */
public abstract class VentureTestBase {

    AppDriver d;
    Store.User me;

    @Before
    public void signIn() {
        d = new AppDriver();
        me = d.signIn("13700000009", "陈测试");
    }

    @After
    public void stop() {
        d.stop();
    }

    Store.User user(String mobile, String name) {
        return d.user(mobile, name);
    }

    /** A new post of u, newest in the feed. */
    Map<String, Object> post(Store.User u, String content, String... pics) {
        return TopicArea.add(d.server.store, u, content, Arrays.asList(pics));
    }

    /** Adds u's comment to post t, as /topic/add_topic_comment stores it. */
    @SuppressWarnings("unchecked")
    void comment(Map<String, Object> t, Store.User u, String content) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("ac_id", String.valueOf(d.server.store.nextId()));
        c.put("at_id", t.get("at_id"));
        c.put("user_id", String.valueOf(u.id));
        c.put("real_name", u.fields.get("real_name"));
        c.put("content", content);
        c.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.put("comment_type", "0");
        ((List<Map<String, Object>>) t.get("comments")).add(c);
    }

    /** 陈测试's post "测试用户的第一条动态" with 李小创's comment "欢迎新朋友" and the reply "谢谢大家". */
    void myPost() {
        Map<String, Object> t = post(me, "测试用户的第一条动态");
        comment(t, user("13700000002", "李小创"), "欢迎新朋友");
        comment(t, me, "谢谢大家");
    }

    /**
     * 王创投's welcome post, praised by 李小创 then 赵天使, with six comments (陈测试's "我也来看看", 赵天使's
     * "周末路演见"), and 赵天使's spread of it.
     */
    @SuppressWarnings("unchecked")
    void welcomePost() {
        Store.User wang = user("13700000001", "王创投");
        Store.User li = user("13700000002", "李小创");
        Store.User zhao = user("13700000003", "赵天使");
        Map<String, Object> t = post(wang, "欢迎来到创投圈！这里可以发布动态、分享项目。");
        ((List<Integer>) t.get("praises")).addAll(Arrays.asList(li.id, zhao.id));
        comment(t, li, "第一条评论");
        comment(t, zhao, "不错的平台");
        comment(t, wang, "谢谢支持");
        comment(t, li, "期待更多项目");
        comment(t, zhao, "周末路演见");
        comment(t, me, "我也来看看");
        Map<String, Object> spread = post(zhao, "");
        spread.put("type", "1");
        spread.put("spread_id", t.get("at_id"));
        ((List<Integer>) t.get("spreads")).add(zhao.id);
    }

    /** The app's tab screen with the venture tab open and page 1 loaded. */
    Activity openFeed() {
        d.launch(MainActivity.class);
        return d.tap("tab_venture");
    }

    static PullToRefreshListView pullList(Activity a) {
        return (PullToRefreshListView) AppDriver.find(a, "listView");
    }

    /** The number of posts the list holds. */
    static int rows(Activity a) {
        ListView lv = pullList(a).getRefreshableView();
        int n = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            n += lv.getAdapter().getItem(i) instanceof VenturEntity ? 1 : 0;
        }
        return n;
    }

    /** The text of the first post in the list. */
    static String firstPost(Activity a) {
        ListView lv = pullList(a).getRefreshableView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof VenturEntity) {
                return ((VenturEntity) lv.getAdapter().getItem(i)).getContent();
            }
        }
        return null;
    }

    /** The row of the post (type "0") whose text is content, scrolled into view. */
    View row(Activity a, String content) {
        return row(a, content, "0");
    }

    /** The row of the first entry of this type ("1": a spread) showing text content, scrolled into view. */
    View row(Activity a, String content, String type) {
        ListView lv = pullList(a).getRefreshableView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof VenturEntity && content.equals(((VenturEntity) item).getContent())
                    && type.equals(((VenturEntity) item).getType())) {
                lv.setSelection(i);
                d.settle();
                return lv.getChildAt(i - lv.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no post '" + content + "' in\n" + AppDriver.texts(a));
    }

    /** Taps the child view with this id name in a row (or any view). */
    void tapIn(View parent, String id) {
        int resId = parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName());
        parent.findViewById(resId).performClick();
        d.settle();
    }

    static String text(View parent, String id) {
        int resId = parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName());
        return ((TextView) parent.findViewById(resId)).getText().toString();
    }

    /** Taps the clickable span over text in one of the parent's TextViews (a name or a comment's text). */
    void tapSpan(View parent, String text) {
        TextView tv = textView(parent, text);
        if (tv == null) {
            throw new AssertionError("no text '" + text + "'");
        }
        Spanned s = (Spanned) tv.getText();
        int at = s.toString().indexOf(text);
        ClickableSpan[] spans = s.getSpans(at, at + text.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(tv);
        d.settle();
    }

    private static TextView textView(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = textView(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Types into the comment popup (popup_layout_input) and taps its send button. */
    void sendInPopup(String text) {
        d.type("input_comment", text);
        d.tap("btn_send");
    }

    /** Scrolls the list to its end and pulls it up, as a person asks for the next page. */
    void pullUp(Activity a) {
        ListView lv = pullList(a).getRefreshableView();
        lv.setSelection(lv.getAdapter().getCount() - 1);
        d.settle();
        for (int i = 0; i < 50 && lv.canScrollVertically(1); i++) {
            lv.scrollListBy(200);
        }
        d.pull("listView", true);
    }
}
