/*
 * Drives the projects list, its search screen and its industry picker against projects seeded
 * through HomeTest.project. Each test signs in through a fresh AppDriver in setUp and stops it in
 * tearDown. Filters are picked by tapping a tab and then an option, and the list refreshes itself.
 * The picker test builds its own Intent with the industry names, so it needs no projects.
 */
package com.lanrania.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ProjectAddActivity;
import com.lanrania.app.activity.ProjectDetailActivity;
import com.lanrania.app.activity.ProjectIndustryActivity;
import com.lanrania.app.activity.ProjectsListActivity;
import com.lanrania.app.activity.ProjectsSearchActivity;
import com.lanrania.app.entity.ProjectFindEntity;
import com.lanrania.app.utils.LoginSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Projects (stored by the project screens): the list with its filters and paging, the search, the industry picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProjectsTest {

    private AppDriver d;

    @Before
    public void setUp() {
        d = new AppDriver();
        d.signIn("13800000000", "张三");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void listPagesAndOpensAProject() {
        for (int i = 1; i <= 12; i++) {
            // (char) ('A' + i) runs from 'B' at i = 1 to 'M' at i = 12, so the last project added
            // is 项目M.
            HomeTest.project(d, "项目" + (char) ('A' + i), "北京", "0", "企业服务");
        }
        d.launch(ProjectsListActivity.class);
        // 项目M, the newest, comes first; its row joins the name, the intro and industry－area.
        assertTrue(d.shows("项目M\n项目M简介\n企业服务－北京"));
        // 项目C is too far down for the first page, so it can only appear after pulling up.
        assertFalse(AppDriver.texts(d.current()).contains("项目C"));
        d.pull("listView", true);
        assertTrue(d.shows("项目C") && d.shows("项目B"));
        Activity a = d.tap("项目B");
        assertTrue(a instanceof ProjectDetailActivity);
        assertEquals("项目B", ((ProjectFindEntity) a.getIntent().getSerializableExtra("obj")).getProject_name());
        // Finishing the detail screen returns to the list, so iv_add is tapped on the list itself.
        a.finish();
        assertTrue(d.tap("iv_add") instanceof ProjectAddActivity);
    }

    @Test
    public void filtersByAreaStatusAndIndustry() {
        HomeTest.project(d, "北京药盒", "北京", "3", "移动医疗");
        HomeTest.project(d, "上海课堂", "上海", "3", "在线教育");
        HomeTest.project(d, "上海商城", "上海", "0", "电子商务 企业服务");
        d.launch(ProjectsListActivity.class);
        assertTrue(d.shows("北京药盒"));
        d.tap("tv_tab_projects_1");
        d.tap("上海");
        assertTrue(d.shows("上海课堂"));
        // The area filter 上海 keeps the two Shanghai projects and drops 北京药盒.
        assertFalse(AppDriver.texts(d.current()).contains("北京药盒"));
        d.tap("tv_tab_projects_2");
        d.tap("已经盈利");
        // 已经盈利 matches status "3", so 上海商城, stored with "0", goes while 上海课堂 stays.
        assertTrue(d.waitFor(() -> !AppDriver.texts(d.current()).contains("上海商城")));
        assertTrue(AppDriver.texts(d.current()).contains("上海课堂"));
        d.tap("tv_tab_projects_3");
        d.tap("电子商务");
        // The filters combine: 上海 with status "3" leaves only 上海课堂, which lacks 电子商务, so nothing
        // is left and the empty view shows.
        assertTrue(d.waitFor(() -> AppDriver.find(d.current(), "empty") != null));
    }

    @Test
    public void searchByName() {
        HomeTest.project(d, "智能药盒", "北京", "1", "移动医疗");
        HomeTest.project(d, "在线课堂", "上海", "1", "在线教育");
        d.launch(ProjectsListActivity.class);
        Activity a = d.tap("iv_search");
        assertTrue(a instanceof ProjectsSearchActivity);
        d.type("input", "药盒");
        TextView input = (TextView) AppDriver.find(a, "input");
        input.requestFocus();
        // The search runs from the keyboard's search action on the focused field, not from a
        // button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(d.shows("智能药盒"));
        assertFalse(AppDriver.texts(a).contains("在线课堂"));
        assertTrue(d.tap("智能药盒") instanceof ProjectDetailActivity);
        d.current().finish();
        d.tap("rl_return");
        // rl_return closes the search screen, so the activity is left finishing.
        assertTrue(a.isFinishing());
    }

    @Test
    public void industryPickerTakesOneToThree() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectIndustryActivity.class);
        i.putExtra("data", new String[] {"移动医疗", "在线教育", "电子商务", "企业服务"});
        Activity a = d.launch(ProjectIndustryActivity.class, i);
        d.tap("确定");
        // Confirming with nothing chosen gives a toast and no result.
        assertEquals("您还未选择", AppDriver.toast());
        for (String s : new String[] {"移动医疗", "在线教育", "电子商务", "企业服务"}) {
            d.tap(s);
        }
        d.tap("确定");
        // All four are chosen, one more than the limit, so confirming is refused.
        assertEquals("只能选择3项", AppDriver.toast());
        // A second tap on 在线教育 clears it, which leaves three choices.
        d.tap("在线教育");
        d.tap("确定");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result keeps the order of the data array, minus the cleared item.
        assertArrayEquals(new String[] {"移动医疗", "电子商务", "企业服务"},
                shadowOf(a).getResultIntent().getStringArrayExtra("name"));
    }

    @Test
    public void filterTabsWaitForTheAreas() {
        LoginSharePreferences.clear();  // the server refuses the areas: 请先登录
        Activity a = d.launch(ProjectsListActivity.class);
        d.tap("tv_tab_projects_1");
        // Without the areas no popup opens and the list screen stays in front.
        assertNull(AppDriver.popup());
        assertSame(a, d.current());
    }
}
