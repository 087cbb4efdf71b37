/*
 * Tests the talent-need and milestone screens of the owner's project, opened from dashboard rows
 * rl_item_3 and rl_item_6. Each add test fills an entry through pickers and text fields, then
 * checks the stub store's par or mark rows. It then reopens the entry from the list to edit it,
 * removes it with swipeDelete, and returns to the dashboard to see the count or text reset.
 * Refusals cover a missing type or date and deleting a need the server has already removed.
 */
package com.lanrania.app.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MyProjectAddMarkActivity;
import com.lanrania.app.activity.MyProjectAddTalentActivity;
import com.lanrania.app.activity.MyProjectEditTalentActivity;
import com.ws.library.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Talent needs and milestones of the owner's project: add, edit, swipe-delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProjectTalentMarkTest extends ProjectTestBase {

    /** Taps the row with this id name and picks item i of its wheel. */
    void pick(String row, int i) {
        d.tap(row);
        ((WheelView) AppDriver.find(d.current(), "wheel")).setCurrentItem(i);
        // ok closes the wheel and writes the choice into the row.
        d.tap("ok");
    }

    @Test
    public void addEditAndDeleteATalentNeed() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        assertTrue(d.tap("rl_item_3") instanceof MyProjectEditTalentActivity);
        assertTrue(d.tap("+添加人才需求") instanceof MyProjectAddTalentActivity);
        pick("rl_1", 0);
        d.type("edt_officer", "Android工程师");
        // Item 2 of rl_3 is stored as item1 and item 3 of rl_4 as item3, as the joined string
        // below shows.
        pick("rl_3", 2);
        pick("rl_4", 3);
        d.type("edt_desc", "负责App开发");
        d.tap("提交");
        List<Map<String, Object>> par = rows(p, "par");
        // The expected string joins type1, type2, item1, item3 and content with single spaces.
        assertEquals("技术 Android工程师 合伙人 10k-20k 负责App开发", par.get(0).get("type1") + " " + par.get(0).get("type2")
                + " " + par.get(0).get("item1") + " " + par.get(0).get("item3") + " " + par.get(0).get("content"));
        assertTrue(AppDriver.texts(d.current()).contains("Android工程师"));

        // Row 0 reopens the need in the edit screen, prefilled with its stored values.
        tapRow("listView", 0);
        assertEquals("合伙人", text("tv_coop"));
        d.type("edt_officer", "iOS工程师");
        d.tap("提交");
        assertEquals("iOS工程师", rows(p, "par").get(0).get("type2"));
        // A field not touched in the edit keeps its value.
        assertEquals("合伙人", rows(p, "par").get(0).get("item1"));
        assertTrue(AppDriver.texts(d.current()).contains("iOS工程师"));

        // swipeDelete removes the row on the server at once, with no further submit.
        swipeDelete("listView", 0);
        assertTrue(rows(p, "par").isEmpty());
        assertFalse(AppDriver.texts(d.current()).contains("iOS工程师"));
        d.tap("back_top_activity");
        // Back on the dashboard, the talent field shows its empty-need text again.
        assertEquals("无", text("tv_talent_need"));
    }

    @Test
    public void talentNeedWithoutTypeIsRefused() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        d.tap("rl_item_3");
        d.tap("+添加人才需求");
        // The type wheel is never picked, so the submit is refused.
        d.type("edt_officer", "Android工程师");
        d.tap("提交");
        assertEquals("请选择人才类型", AppDriver.toast());
        assertTrue(rows(p, "par").isEmpty());
    }

    @Test
    public void deletingANeedRemovedMeanwhileIsRefused() {
        Map<String, Object> p = project("智能药盒");
        // A need is seeded through the server before the screen opens, so the list shows it.
        post("/project/add_project_partner", "pid", (String) p.get("p_id"), "talent_type", "1", "coop_type", "1",
                "salary_type", "1", "work_type", "测试工程师", "talent_content", "测试");
        dashboard();
        d.tap("rl_item_3");
        // The need is removed on the server after the list has loaded, so the swipe-delete targets
        // a row the server no longer holds.
        post("/project/del_project_partner", "pid", (String) p.get("p_id"), "id", (String) rows(p, "par").get(0).get("id"));
        swipeDelete("listView", 0);
        assertEquals("人才需求不存在", AppDriver.toast());
    }

    @Test
    public void addEditAndDeleteAMilestone() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        d.tap("rl_item_6");
        assertTrue(d.tap("+添加大事记") instanceof MyProjectAddMarkActivity);
        // rl_1 opens a date picker dialog rather than a wheel.
        d.tap("rl_1");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March, and the stored value keeps only the
        // year and month.
        dialog.getDatePicker().updateDate(2015, 2, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.type("edt_desc", "获得天使投资");
        d.tap("提交");
        assertEquals("2015年3月", rows(p, "mark").get(0).get("dateline"));
        assertTrue(AppDriver.texts(d.current()).contains("获得天使投资"));

        tapRow("listView", 0);
        assertEquals("2015年3月", text("tv_date"));
        d.type("edt_desc", "获得天使投资500万");
        d.tap("提交");
        assertEquals("获得天使投资500万", rows(p, "mark").get(0).get("content"));

        swipeDelete("listView", 0);
        assertTrue(rows(p, "mark").isEmpty());
        d.tap("back_top_activity");
        // With the milestone deleted, the count is back to 0.
        assertEquals("0", text("tv_mark"));
    }

    @Test
    public void milestoneWithoutDateIsRefused() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        d.tap("rl_item_6");
        d.tap("+添加大事记");
        // No date is picked before the submit.
        d.type("edt_desc", "获得天使投资");
        d.tap("提交");
        assertEquals("请选择时间", AppDriver.toast());
        assertTrue(rows(p, "mark").isEmpty());
    }
}
