/*
 * Walks the subject hub reached from the Find tab of MainActivity. It checks that the tabs and the
 * pager stay in step, and that the subject grid, hot page posters, cards and rows open the right
 * list or detail screen with the expected extras. It also checks that the project tab's labels
 * filter the list and that the search shows only projects whose names match. Each test starts from
 * a freshly signed-in driver against the stub server's seeded projects.
 */
package com.lanrania.app.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.R;
import com.lanrania.app.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The subject hub from the Find tab: its tabs, the subject grid, the hot page, the project tab and the search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SubjectHubTest {

    /**
     * Fresh for each test and stopped in tearDown.
     */
    private AppDriver d;

    @Before
    public void setUp() {
        d = new AppDriver();
        d.signIn("13800000001", "张三");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private Activity openHub() {
        d.launch(MainActivity.class);
        d.tap("tab_find");
        // fragment_item_7 is the Find tab entry that opens SubjectActivity.
        return d.tap("fragment_item_7");
    }

    @Test
    public void tabsMoveThePagerAndHighlightTheSelectedOne() {
        Activity hub = openHub();
        assertTrue(hub instanceof SubjectActivity);
        TextView first = (TextView) AppDriver.find(hub, "tab_name_1");
        // The first tab starts selected, marked by the label_orange text colour.
        assertEquals(hub.getResources().getColor(R.color.label_orange), first.getCurrentTextColor());
        // Tapping the third tab moves the pager to index 2 and gives that tab the orange colour
        // and the tab_point marker; the first label turns white and loses its marker.
        d.tap("tab_3");
        assertEquals(2, ((ViewPager) AppDriver.find(hub, "viewpager")).getCurrentItem());
        TextView third = (TextView) AppDriver.find(hub, "tab_name_3");
        assertEquals(hub.getResources().getColor(R.color.label_orange), third.getCurrentTextColor());
        assertEquals(hub.getResources().getColor(R.color.white), first.getCurrentTextColor());
        assertTrue(AppDriver.find(hub, "tab_point_3") != null && AppDriver.find(hub, "tab_point_1") == null);
        d.tap("tab_1");
        // A swipe after returning to tab 1 highlights tab 2, so the highlight follows the pager as
        // well as the taps.
        d.swipe("viewpager");
        TextView second = (TextView) AppDriver.find(hub, "tab_name_2");
        assertEquals(hub.getResources().getColor(R.color.label_orange), second.getCurrentTextColor());
        // back finishes the hub.
        d.tap("back");
        assertTrue(hub.isFinishing());
    }

    @Test
    public void subjectGridOpensTheSubjectsProjects() {
        openHub();
        // The 教育创新 subject lists only its own projects.
        Activity list = d.tap("教育创新");
        assertTrue(list instanceof SubjectProjectsActivity);
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("乐学英语") && !shown.contains("智能药盒"));
    }

    @Test
    public void hotPageShowsPostersCardsAndListsAndOpensThem() {
        Activity hub = openHub();
        d.tap("tab_2");
        String shown = AppDriver.texts(hub);
        for (String s : new String[] {"健康科技", "智能生活", "云诊所", "乐学英语", "智能药盒"}) {
            assertTrue(s, shown.contains(s));
        }
        ViewPager posters = (ViewPager) AppDriver.find(hub, "viewPager_hot");
        assertEquals(2, posters.getAdapter().getCount());
        // Pulling the scroll view down refreshes the hot page, and the poster count must still be
        // 2 afterwards.
        d.pull("scrollView", false);
        assertEquals(2, posters.getAdapter().getCount());  // a refresh does not add the posters again

        // The first poster opens a project's detail by id; the second opens a list filtered by the
        // keyword 教育.
        posters.getChildAt(0).performClick();  // poster of a project
        Activity a = d.current();
        assertTrue(a instanceof SubjectProjectDetailActivity);
        assertEquals(SubjectListTest.id(d, "智能药盒"), a.getIntent().getStringExtra("id"));
        a.finish();
        posters.getChildAt(1).performClick();  // poster of a subject's list
        a = d.current();
        assertTrue(a instanceof SubjectProjectsActivity);
        assertEquals("教育", a.getIntent().getStringExtra("keyword"));
        a.finish();
        // Cards open a keyword list (智能), and rows of the newest list open that project's detail
        // by id.
        a = d.tap("智能生活");  // a card
        assertTrue(a instanceof SubjectProjectsActivity);
        assertEquals("智能", a.getIntent().getStringExtra("keyword"));
        a.finish();
        a = d.tap("乐学英语");  // a row of the newest list
        assertTrue(a instanceof SubjectProjectDetailActivity);
        assertEquals(SubjectListTest.id(d, "乐学英语"), a.getIntent().getStringExtra("id"));
    }

    @Test
    public void projectTabShowsLabelsAndCountAndOpensLists() {
        Activity hub = openHub();
        d.tap("tab_3");
        // The project tab counts all three seeded projects.
        assertTrue(AppDriver.texts(hub).contains("全部项目(3)"));
        // Area and industry labels each open a list filtered by that label; item_sub_prioject_2
        // opens a preset list holding 云诊所 but not 乐学英语.
        Activity list = d.tap("北京");
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("智能药盒") && !shown.contains("云诊所"));
        list.finish();
        list = d.tap("移动医疗");
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("智能药盒") && shown.contains("云诊所") && !shown.contains("乐学英语"));
        list.finish();
        list = d.tap("item_sub_prioject_2");
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("云诊所") && !shown.contains("乐学英语"));
    }

    @Test
    public void searchListsTheProjectsWhoseNameHoldsTheText() {
        openHub();
        // The search screen shows its search layout. The search runs on the IME search action, and
        // settle is called before the texts are read.
        Activity list = d.tap("search");
        assertTrue(AppDriver.find(list, "layout_search") != null);
        d.type("edt_search", "药");
        ((TextView) AppDriver.find(list, "edt_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("智能药盒") && !shown.contains("云诊所"));
        // When results match, the empty view is either absent or hidden.
        assertFalse(AppDriver.find(list, "empty") != null && AppDriver.find(list, "empty").getVisibility() == View.VISIBLE);
    }
}
