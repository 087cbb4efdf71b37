package com.lanrania.app.venture;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.stubserver.Store;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Shared steps of the venture tests: the signed-in seed user 陈测试 (stubs/server/seed.json, key "venture"), the feed
 * tab, finding a post's row, tapping a name or comment span, the comment popup and a pull-up on the list.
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

    /** The app's tab screen with the venture tab open and page 1 loaded. */
    Activity openFeed() {
        d.launch(MainActivity.class);
        return d.tap("tab_venture");
    }

    static PullToRefreshListView pullList(Activity a) {
        return (PullToRefreshListView) AppDriver.find(a, "listView");
    }

    /** The row of the first post whose text is content, scrolled into view. */
    View row(Activity a, String content) {
        ListView lv = pullList(a).getRefreshableView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof VenturEntity && content.equals(((VenturEntity) item).getContent())) {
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
        TextView tv = (TextView) find(parent, text);
        Spanned s = (Spanned) tv.getText();
        int at = s.toString().indexOf(text);
        ClickableSpan[] spans = s.getSpans(at, at + text.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(tv);
        d.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        if (v.getParent() == null) {
            throw new AssertionError("no text '" + text + "'");
        }
        return null;
    }

    /** Types into the comment popup (popup_layout_input) and taps its send button. */
    void sendInPopup(String text) {
        PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = w.getContentView();
        ((TextView) v.findViewById(v.getResources().getIdentifier("input_comment", "id", v.getContext().getPackageName()))).setText(text);
        tapIn(v, "btn_send");
    }

    /** The latest popup's content (the delete sheet of PersonalTrendsActivity and VentureTrendDetailsActivity). */
    static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Scrolls the list to its end and drags it up, as a person pulls for the next page. */
    void pullUp(Activity a) {
        PullToRefreshListView p = pullList(a);
        ListView lv = p.getRefreshableView();
        lv.setSelection(lv.getAdapter().getCount() - 1);
        d.settle();
        float x = p.getWidth() / 2f, y = p.getHeight() - 20;
        System.out.println("pull: h=" + p.getHeight() + " canScroll=" + lv.canScrollVertically(1) + " refreshing=" + p.isRefreshing());
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], x, y - step[1], 0);
            p.dispatchTouchEvent(e);
            e.recycle();
        }
        d.settle();
    }
}
