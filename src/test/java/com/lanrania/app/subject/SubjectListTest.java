/*
 * Exercises the project list screens and the Home subject screen against the stub server. Lists
 * page by 10 rows with a pull-up for more, filters narrow them and stack, search replaces them,
 * and rows open SubjectProjectDetailActivity1 with the project's id and name. The static helpers
 * api and id post as the signed-in user and look up a project's id by name, and the other subject
 * tests use them too. addProjects grows the three seeded projects past one page, and clearing the
 * saved token makes the server refuse, which reaches the cached and waiting paths.
 */
package com.lanrania.app.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The project lists (filters, paging, cache, search), the Home subject screen and the subject list screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SubjectListTest {

    /**
     * Fresh per test, signed in before each one and stopped after.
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

    /** Posts to the server stand-in as the signed-in user (test data); returns the answer. */
    static String api(AppDriver d, String path, String form) throws Exception {
        // Posts with the token saved at sign-in, so calls made after LoginSharePreferences.clear()
        // carry none; the form follows unencoded.
        HttpURLConnection c = (HttpURLConnection) new URL(d.server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + LoginSharePreferences.getToken() + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, which fails the caller.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The id of the project with this name. */
    static String id(AppDriver d, String name) {
        try {
            // The name is URL-encoded for the form, and the first row of the /subject/projectlist
            // search is taken, so a name matching several projects gives the first one listed.
            JSONArray rows = new JSONObject(api(d, "/subject/projectlist", "name=" + URLEncoder.encode(name, "UTF-8")))
                    .getJSONArray("data");
            return rows.getJSONObject(0).getString("id");
        } catch (Exception e) {
            // Checked exceptions, including getJSONObject(0) on a search with no rows, become an
            // IllegalStateException, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Stores n projects as the project screens would (ProjectArea's keys), named prefix1..prefixN. */
    private void addProjects(String prefix, int n, String industry, String area) {
        for (int i = 1; i <= n; i++) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            // p_id comes from the store's own counter.
            p.put("p_id", String.valueOf(d.server.store.nextId()));
            p.put("project_name", prefix + i);
            p.put("intro", "简介");
            p.put("area", area);
            // Status 0 and the trailing space after the industry follow the form that project() in
            // ProjectTestBase sends; for example, 金融 is stored as 金融 followed by a space.
            p.put("p_status", "0");
            p.put("industry", industry + " ");
            d.server.store.addProject(p);
        }
    }

    private int rows(Activity a) {
        ListView lv = ((PullToRefreshListView) AppDriver.find(a, "listView")).getRefreshableView();
        // Header views are subtracted so only data rows count.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    @Test
    public void projectListPagesFiltersAndOpensARow() {
        // The 12 added projects plus the 3 seeded ones make 15: the first page shows 10, and a
        // pull-up brings all 15.
        addProjects("新项目", 12, "金融", "杭州");
        d.launch(SubjectActivity.class);
        d.tap("tab_3");
        Activity list = d.tap("item_sub_prioject_1");
        assertEquals(10, rows(list));
        d.pull("listView", true);
        assertEquals(15, rows(list));

        d.tap("fl_right");
        // Industry 金融 matches only the 12 new projects, so one page of 10 shows.
        d.tap("更多");  // the full industry list
        d.tap("金融");
        assertEquals(10, rows(list));
        d.tap("fl_right");
        // Adding the area 北京 to 金融 matches nothing and shows the empty view. Choosing 全部 then
        // drops the industry but keeps 北京, which leaves 智能药盒 and not 云诊所.
        d.tap("北京");
        assertTrue(AppDriver.find(list, "empty") != null);  // 金融 in 北京: none
        d.tap("fl_right");
        d.tap("全部");  // every industry
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("智能药盒") && !shown.contains("云诊所"));

        // The row opens the detail with both the id and the name as extras.
        Activity detail = d.tap("智能药盒");
        assertTrue(detail instanceof SubjectProjectDetailActivity1);
        assertEquals(id(d, "智能药盒"), detail.getIntent().getStringExtra("id"));
        assertEquals("智能药盒", detail.getIntent().getStringExtra("name"));
    }

    @Test
    public void listShowsTheCachedPageWhenTheRefreshFails() {
        d.launch(SubjectActivity.class);
        d.tap("tab_3");
        // Opening and closing the list once leaves its first page behind for the later launch.
        d.tap("item_sub_prioject_1").finish();
        LoginSharePreferences.clear();  // no token: the server refuses the refresh
        // Relaunched without a token, the list's refresh is refused, yet the earlier rows still
        // show.
        Activity list = d.launch(SubjectProjectsActivity.class);
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("智能药盒") && shown.contains("乐学英语"));
    }

    @Test
    public void homeSubjectScreenOpensItsLists() {
        d.launch(MainActivity.class);
        // tv_menu_1 on the Home screen opens SubjectActivity1, which shows cards, hot areas and
        // hot tags.
        Activity home = d.tap("tv_menu_1");
        assertTrue(home instanceof SubjectActivity1);
        String shown = AppDriver.texts(home);
        for (String s : new String[] {"健康科技", "北京", "上海", "深圳", "在线教育"}) {
            assertTrue(s, shown.contains(s));
        }
        Activity list = d.tap("rl_tab_2");  // second hot area
        // The second hot area passes 上海 as the key, and its list shows 乐学英语 but not 智能药盒.
        assertEquals("上海", list.getIntent().getStringExtra("key"));
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("乐学英语") && !shown.contains("智能药盒"));
        list.finish();
        list = d.tap("在线教育");  // a hot tag
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("乐学英语") && !shown.contains("云诊所"));
        list.finish();
        list = d.tap("健康科技");  // a card
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("云诊所") && shown.contains("智能药盒") && !shown.contains("乐学英语"));
        list.finish();
        list = d.tap("tab_4");
        // tab_4 opens a list with sort set to good.
        assertEquals("good", list.getIntent().getStringExtra("sort"));
        list.finish();
        TextView search = (TextView) AppDriver.find(home, "edt_search");
        shadowOf(home).setCurrentFocus(search);  // the person tapped into the field
        d.type("edt_search", "英语");
        // The IME search action opens a new list screen, read through d.current(), that shows only
        // names containing 英语.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list = d.current();
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("乐学英语") && !shown.contains("智能药盒"));
    }

    @Test
    public void subjectListScreenOpensASubject() {
        d.launch(MainActivity.class);
        d.tap("tv_menu_1");
        // rl_sub_start opens the subject list screen, where tapping a subject opens that subject's
        // projects.
        Activity special = d.tap("rl_sub_start");
        assertTrue(special instanceof SubjectSpecialActivity);
        assertTrue(AppDriver.texts(special).contains("教育创新"));
        Activity list = d.tap("智能生活");
        assertTrue(list instanceof SubjectProjectsActivity);
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("智能药盒") && !shown.contains("云诊所"));
    }

    @Test
    public void projectList1FiltersBySelectionsAndSearch() {
        // The 11 added projects plus the 3 seeded ones make 14: 10 rows first, then 14 after a
        // pull-up.
        addProjects("教育项目", 11, "在线教育", "上海");
        d.launch(MainActivity.class);
        d.tap("tv_menu_1");
        Activity list = d.tap("tab_1");
        assertTrue(AppDriver.texts(list).contains("项目列表"));
        assertEquals(10, rows(list));
        d.pull("listView", true);
        assertEquals(14, rows(list));

        // Filters stack. Industry 移动医疗 keeps 智能药盒 and 云诊所, status 产品已开发成功 keeps both (2 rows), and
        // area 深圳 leaves only 云诊所.
        d.tap("tv_tab_1");
        d.tap("移动医疗");
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("智能药盒") && shown.contains("云诊所") && !shown.contains("乐学英语"));
        d.tap("tv_tab_3");
        d.tap("产品已开发成功");
        assertEquals(2, rows(list));
        d.tap("tv_tab_2");
        d.tap("深圳");
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("云诊所") && !shown.contains("智能药盒"));

        d.tap("fl_right");  // the search bar; opening it clears the filters
        d.type("edt_search", "英语");
        ((TextView) AppDriver.find(list, "edt_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
        // After the search only 乐学英语 matches, giving one row that opens its detail by id.
        assertEquals(1, rows(list));
        Activity detail = d.tap("乐学英语");
        assertTrue(detail instanceof SubjectProjectDetailActivity1);
        assertEquals(id(d, "乐学英语"), detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void tabsWaitForTheirData() {
        d.launch(MainActivity.class);
        // With the token cleared, tapping rl_tab_1 or tv_tab_1 opens nothing new, and the same
        // activity stays current.
        LoginSharePreferences.clear();  // from here the server refuses: 请先登录
        Activity home = d.tap("tv_menu_1");
        d.tap("rl_tab_1");
        assertSame(home, d.current());
        Activity list = d.tap("tab_1");
        d.tap("tv_tab_1");
        assertSame(list, d.current());
    }
}
