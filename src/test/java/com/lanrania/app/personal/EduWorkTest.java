/*
 * Checks the work and education lists of the profile screen. setUp signs in, opens the Mine tab
 * and goes to the profile, and every test starts from there. Each check reads both what the screen
 * shows and the entries stored under the user's "works" or "edu" field. Rows are deleted by a
 * swipe built from raw touch events.
 */
package com.lanrania.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The work and education lists of the profile: add, edit and swipe to delete; and the checks of the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class EduWorkTest {

    private AppDriver d;
    /**
     * The signed-in user; its fields map is where the saved entries are checked.
     */
    private Store.User me;

    @Before
    public void setUp() {
        d = new AppDriver();
        me = d.signIn("15800000041", "张三");
        d.launch(MainActivity.class);
        d.tap("tab_mine");
        d.tap("rl_mine_info");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> entries(String key) {
        // The unchecked cast assumes the field holds a list of maps; before anything is saved it
        // can be null, which editChecks allows for.
        return (List<Map<String, Object>>) me.fields.get(key);
    }

    /** A finger drags the first row to the left, then taps the delete button that shows. */
    private void swipeDeleteFirstRow() {
        ListView list = (ListView) AppDriver.find(d.current(), "listView");
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The touch starts at 80% of the list's width, level with the middle of the first row.
        float x = list.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move and the lift go 150 and then 300 pixels left, 20 ms apart, which makes the
        // leftward drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x - 300, y, 0));
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        d.current();
    }

    /** Adds the work entry 甲公司 / 工程师 with the picker's default years. */
    private void addWork() {
        d.tap("personal_menu_9");
        d.tap("添加工作经历");
        d.type("input1", "甲公司");
        d.type("input2", "工程师");
        d.tap("input4");
        // The year picker is confirmed without changes, so the entry keeps its default years.
        d.tap("确定");
        d.type("input5", "写代码");
        d.tap("保存");
    }

    @Test
    public void addEditAndDeleteWork() {
        addWork();
        assertTrue(AppDriver.texts(d.current()).contains("甲公司"));
        // The fields the list reads back from the store are post and company.
        assertEquals("工程师", entries("works").get(0).get("post"));

        // Tapping the row reopens the edit screen filled with the entry, which is why 写代码 shows.
        d.tap("甲公司");
        assertTrue(AppDriver.texts(d.current()).contains("写代码"));
        d.type("input1", "乙公司");
        d.tap("保存");
        assertTrue(AppDriver.texts(d.current()).contains("乙公司"));
        assertEquals("乙公司", entries("works").get(0).get("company"));

        swipeDeleteFirstRow();
        assertTrue(entries("works").isEmpty());
        assertFalse(AppDriver.texts(d.current()).contains("乙公司"));
    }

    @Test
    public void addAndDeleteEducation() {
        d.tap("personal_menu_10");
        d.tap("添加教育经历");
        d.type("input1", "清华大学");
        d.type("input2", "计算机");
        d.tap("input3");
        d.tap("本科");
        // Tapping 本科 and then 硕士 leaves the last choice, 硕士, as the stored certificate.
        d.tap("硕士");
        d.tap("确定");
        d.tap("input4");
        d.tap("确定");
        d.tap("保存");
        assertTrue(AppDriver.texts(d.current()).contains("清华大学"));
        assertEquals("硕士", entries("edu").get(0).get("certificate"));

        swipeDeleteFirstRow();
        assertTrue(entries("edu").isEmpty());
        assertFalse(AppDriver.texts(d.current()).contains("清华大学"));
    }

    @Test
    public void editChecks() {
        d.tap("personal_menu_10");
        d.tap("添加教育经历");
        // Each step taps save with one field still empty, expects that field's toast and then
        // fills it, so the checks are shown to run in the order school, then major.
        String[][] steps = {{"请填写学校", "input1", "清华大学"}, {"请填写专业", "input2", "计算机"}};
        for (String[] step : steps) {
            d.tap("保存");
            assertEquals(step[0], AppDriver.toast());
            d.type(step[1], step[2]);
        }
        d.tap("保存");
        assertEquals("请选择学历", AppDriver.toast());
        d.tap("input3");
        d.tap("确定");
        d.tap("保存");
        assertEquals("请选择时间", AppDriver.toast());
        d.tap("input4");
        ((ViewGroup) AppDriver.find(d.current(), "picker_end")).getChildAt(0).performClick();
        d.tap("确定");
        d.tap("保存");
        assertEquals("您选择的时间段有误", AppDriver.toast());
        // None of the failed saves may store an entry.
        assertTrue(entries("edu") == null || entries("edu").isEmpty());
    }

    @Test
    public void cancelledDatePickerKeepsTheEntrysYears() {
        addWork();
        // Writing the years straight into the store sets values the picker's defaults would not
        // give.
        entries("works").get(0).put("start_date", "2010");
        entries("works").get(0).put("end_date", "2012");
        // Closing the list and opening it again makes it load the changed years.
        d.current().finish();
        d.tap("personal_menu_9");
        d.tap("甲公司");
        d.tap("input4");
        // Cancelling the picker must not replace the stored years with its own.
        d.tap("取消");
        d.tap("保存");
        assertEquals("2010", entries("works").get(0).get("start_date"));
        assertEquals("2012", entries("works").get(0).get("end_date"));
    }
}
