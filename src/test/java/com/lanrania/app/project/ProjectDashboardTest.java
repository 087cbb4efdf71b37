/*
 * Tests the owner's project dashboard and its edit screens through the ProjectTestBase helpers,
 * checking the stub server's map for the project after each action. A stored project opens with
 * dashboard(), and each rl_item row used here opens one edit screen whose submit returns to the
 * dashboard. Tests read both the dashboard's text views and the project's map, so an edit that
 * updates only one of them fails. Failure cases cover an emptied required field and uploads
 * refused after the login is cleared.
 */
package com.lanrania.app.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MyProjectDetailActivity;
import com.lanrania.app.activity.MyProjectEditActivtiy;
import com.lanrania.app.activity.MyProjectEditFinanceActivity;
import com.lanrania.app.activity.MyProjectEditPicsActivity;
import com.lanrania.app.activity.ProjectDetailActivity;
import com.lanrania.app.photo.PhotoPickActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.ws.library.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** The owner's dashboard, its preview, editing the basic info, the financing, the pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProjectDashboardTest extends ProjectTestBase {

    @Test
    public void dashboardShowsTheProjectAndPreviews() {
        project("智能药盒");
        Activity a = dashboard();
        assertTrue(a instanceof MyProjectDetailActivity);
        // The seeded project gives these values: one team member, one picture, no milestones and
        // no talent need.
        assertEquals("智能药盒简介", text("tv_project_intro"));
        assertEquals("500", text("tv_finanl_need"));
        assertEquals("无", text("tv_talent_need"));
        assertEquals("1", text("tv_team_member"));
        assertEquals("1", text("tv_pics"));
        assertEquals("0", text("tv_mark"));
        assertEquals("0", text("tv_tab_1"));
        a = d.tap("预览");
        assertTrue(a instanceof ProjectDetailActivity);
        // The preview opens the public detail screen, loaded from the project info endpoint.
        assertTrue(a.getIntent().getStringExtra("detail_url").endsWith("/project/get_project_info"));
        String shown = AppDriver.texts(a);
        assertTrue(shown, shown.contains("产品已开发成功") && shown.contains("杭州") && shown.contains("移动医疗"));
    }

    @Test
    public void editBasicInfoKeepsTheDescription() {
        // p is read again after the edit, so it reflects what the store holds once the edit is
        // saved.
        Map<String, Object> p = project("智能药盒");
        dashboard();
        Activity edit = d.tap("rl_item_1");
        assertTrue(edit instanceof MyProjectEditActivtiy);
        assertEquals("智能药盒", text("edt_project_name"));
        d.type("edt_project_name", "智能药盒Pro");
        d.tap("project_add_item_stage");
        ((WheelView) AppDriver.find(edit, "wheel")).setCurrentItem(2);
        // Wheel item 2 is stored as p_status "2".
        d.tap("ok");
        d.tap("project_add_item_logo");  // a new logo from the camera, cropped
        d.tap("tv_menu_selcect_take_photo");
        d.answer(new Intent());
        d.answer(cropped(24));
        // Done uploads the new logo and saves the form, then returns to the dashboard.
        Activity a = d.tap("完成");
        assertTrue(a instanceof MyProjectDetailActivity);
        assertEquals("智能药盒Pro", text("tv_project_name"));
        assertEquals("2", p.get("p_status"));
        // The description is not on this form, yet the save must leave the seeded value in place.
        assertEquals("智能药盒详细介绍", p.get("p_content"));
        // The logo path must change from the seeded one and point to a file the store holds.
        assertNotEquals("upload/logo.png", p.get("logo"));
        assertNotNull(d.server.store.file((String) p.get("logo")));
    }

    @Test
    public void editBasicInfoWithoutNameIsRefused() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        d.tap("rl_item_1");
        // An emptied name must stop the save, leaving the stored name as seeded.
        d.type("edt_project_name", "");
        d.tap("完成");
        assertEquals("请填写项目名称", AppDriver.toast());
        assertEquals("智能药盒", p.get("project_name"));
    }

    @Test
    public void editFinancing() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        assertTrue(d.tap("rl_item_2") instanceof MyProjectEditFinanceActivity);
        // The finance screen starts from the stored round.
        assertEquals("A轮", text("tv_fround"));
        d.type("edt_project_scale", "800");
        d.tap("提交");
        assertEquals("800", text("tv_finanl_need"));
        assertEquals("800", p.get("amount_financed"));
        d.tap("rl_item_2");
        // The screen is reopened and shares is cleared, to check that shares is required.
        d.type("edt_project_shares", "");
        d.tap("提交");
        assertEquals("请填写出让股份", AppDriver.toast());
    }

    @Test
    public void financingOfAProjectWithoutARecord() {
        Map<String, Object> p = new LinkedHashMap<String, Object>();  // stored without financing, as by another area
        // nextId gives a fresh project id, and the row holds only id, owner and name, so the
        // financing screen starts with no stored values.
        p.put("p_id", String.valueOf(d.server.store.nextId()));
        p.put("user_id", String.valueOf(me.id));
        p.put("project_name", "旧项目");
        d.server.store.addProject(p);
        dashboard();
        d.tap("rl_item_2");
        d.type("edt_project_scale", "300");
        d.type("edt_project_shares", "5");
        d.type("edt_project_finanl_desc", "扩大生产");
        // The round wheel's default item is stored as the first round, as in the create test.
        d.tap("project_add_item_round");
        d.tap("ok");
        d.tap("提交");
        assertEquals("300", text("tv_finanl_need"));
        assertEquals("天使轮", p.get("invest_round"));
    }

    @Test
    public void addAndDeletePictures() {
        Map<String, Object> p = project("智能药盒");
        d.album(image(file("a1.png"), 8), image(file("a2.png"), 9));
        dashboard();
        assertTrue(d.tap("rl_item_5") instanceof MyProjectEditPicsActivity);
        assertEquals(2, list("gridView").getCount());  // one picture and the add cell
        tapRow("gridView", 1);
        d.tap("tv_menu_selcect_ablum");
        assertTrue(d.current() instanceof PhotoPickActivity);
        tapRow("gridView", 0);
        tapRow("gridView", 1);
        // The limit here is 5 rather than the add form's 6, since one picture is already stored.
        d.tap("完成(2/5)");
        // Picked pictures upload at once, before any submit, so the test waits for the store to
        // hold three.
        assertTrue(d.waitFor(() -> rows(p, "pics").size() == 3));
        d.settle();
        // Three pictures plus the add cell.
        assertEquals(4, list("gridView").getCount());
        // Tapping picture 0 deletes it from the store at once, leaving two pictures and three
        // cells.
        tapRow("gridView", 0);
        assertEquals(2, rows(p, "pics").size());
        assertEquals(3, list("gridView").getCount());
        d.tap("提交");
        // The dashboard's picture count follows the store.
        assertEquals("2", text("tv_pics"));
    }

    @Test
    public void pictureThatFailsToUploadIsReported() {
        project("智能药盒");
        d.album(image(file("a1.png"), 8));
        dashboard();
        d.tap("rl_item_5");
        LoginSharePreferences.clear();  // the server now refuses the upload token
        tapRow("gridView", 1);
        d.tap("tv_menu_selcect_ablum");
        tapRow("gridView", 0);
        d.tap("完成(1/5)");
        // A failed upload on this screen shows a toast asking to pick again, not the resubmit
        // toast of the add form.
        assertTrue(d.waitFor(() -> "图片上传失败,请重新选择".equals(AppDriver.toast())));
        // The loading view must also be gone after this failure.
        assertNull(AppDriver.find(d.current(), "iv_loading"));
    }
}
