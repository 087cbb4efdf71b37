/*
 * Tests a user's project list, reached from the profile, and the add-project form. It uses the
 * ProjectTestBase helpers and AppDriver, which is backed by an in-memory stub server, on a tall
 * 400dp-wide screen. Each test seeds state (a stored project, album images, a cleared login),
 * walks the screens by view id or visible text, then checks both the screen reached and the rows
 * or files the stub server stored. On submit, pictures upload before the form is sent, so failures
 * are checked at both stages.
 */
package com.lanrania.app.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MyProjectDetailActivity;
import com.lanrania.app.activity.MyProjectsActivity;
import com.lanrania.app.activity.ProjectAddActivity;
import com.lanrania.app.activity.ProjectDetailActivity;
import com.lanrania.app.photo.PhotoPickActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.ws.library.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A user's project list and creating a project, from the user's profile page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProjectCreateTest extends ProjectTestBase {

    @Test
    public void ownListOpensTheDashboard() {
        project("智能药盒");
        Activity a = projectsOf(me.id);
        assertTrue(a instanceof MyProjectsActivity);
        String shown = AppDriver.texts(a);
        assertTrue(shown, shown.contains("我的项目") && shown.contains("智能药盒") && shown.contains("智能药盒简介"));
        // For the owner, row 0 opens the owner-only dashboard, while the other user's tap in the
        // next test opens the public page.
        assertTrue(tapRow("listView", 0) instanceof MyProjectDetailActivity);
    }

    @Test
    public void anotherUsersListOpensThePublicPage() {
        project("智能药盒");
        // Signing in as a second user after the project exists makes the same list show the public
        // heading.
        d.signIn("13800000002", "李四");
        Activity a = projectsOf(me.id);
        assertTrue(AppDriver.texts(a).contains("个人项目"));
        a = tapRow("listView", 0);
        assertTrue(a instanceof ProjectDetailActivity);
        assertTrue(AppDriver.texts(a).contains("产品已开发成功"));
    }

    @Test
    public void createWithLogoPicturesAndFinance() {
        // Seeds the device album with two images for the picture picker used later in this test.
        d.album(image(file("a1.png"), 8), image(file("a2.png"), 9));
        projectsOf(me.id);
        Activity add = d.tap("iv_rigth_top_activity");
        assertTrue(add instanceof ProjectAddActivity);
        d.tap("project_add_item_logo");
        d.tap("tv_menu_selcect_ablum");
        image(((ProjectAddActivity) add).sdcardTempFile, 30);  // the album's crop lands in the screen's file
        // Answering the pending album request with an empty Intent lets the screen take its temp
        // file, filled just above, as the cropped logo.
        d.answer(new Intent());
        d.type("edt_project_name", "智能药盒");
        d.tap("project_add_item_area");
        d.tap("ok");
        d.tap("project_add_item_field");
        d.tap("在线教育");
        d.tap("智能硬件");
        // Confirming the two fields returns to the add form, and the stored industry later holds
        // both, each followed by a space.
        assertTrue(d.tap("确定") instanceof ProjectAddActivity);
        d.tap("project_add_item_stage");
        ((WheelView) AppDriver.find(add, "wheel")).setCurrentItem(1);
        // Wheel item 1 is what gets stored as p_status "1", while the scale wheel below keeps its
        // default item and stores "0".
        d.tap("ok");
        d.tap("project_add_item_scale");
        d.tap("ok");
        d.type("edt_project_intro", "提醒老人按时吃药");
        d.tap("tv_project_add_finance");
        d.type("edt_project_scale", "500");
        d.type("edt_project_shares", "10");
        d.tap("project_add_item_round");
        d.tap("ok");

        // Cell 0 of the empty picture grid is the add cell, which offers the album menu.
        tapRow("gridView", 0);
        d.tap("tv_menu_selcect_ablum");
        assertTrue(d.current() instanceof PhotoPickActivity);
        tapRow("gridView", 0);
        tapRow("gridView", 1);
        // The done button's label counts picked pictures against a limit of 6, here 2 of 6.
        d.tap("完成(2/6)");
        for (int size : new int[] {20, 40}) {  // two camera shots, each cropped
            // The add cell is the last grid cell, so its index is the count minus one: cell 2
            // after the two album pictures, then cell 3.
            tapRow("gridView", list("gridView").getCount() - 1);
            d.tap("tv_menu_selcect_take_photo");
            // The first answer returns from the camera, and the second delivers a crop of the
            // given size.
            d.answer(new Intent());
            d.answer(cropped(size));
        }
        // Four pictures plus the add cell make five cells.
        assertEquals(5, list("gridView").getCount());
        d.tap("提交");
        // Submit finishes asynchronously, so the test polls the stub store until the project row
        // appears.
        assertTrue(d.waitFor(() -> d.server.store.projects().size() == 1));

        Map<String, Object> p = d.server.store.projects().get(0);
        // Order of the fields: name, industry, stage from wheel item 1, scale from the default
        // item, amount, shares, the round wheel's default, owner id.
        assertEquals(Arrays.asList("智能药盒", "在线教育 智能硬件 ", "1", "0", "500", "10", "天使轮", String.valueOf(me.id)),
                Arrays.asList(p.get("project_name"), p.get("industry"), p.get("p_status"), p.get("scale"),
                        p.get("amount_financed"), p.get("shares"), p.get("invest_round"), p.get("user_id")));
        assertNotNull(d.server.store.file((String) p.get("logo")));
        List<Map<String, Object>> pics = rows(p, "pics");
        // Pictures 0 and 1 come from the album, 2 and 3 from the camera.
        assertEquals(4, pics.size());
        byte[] shot1 = d.server.store.file((String) pics.get(2).get("pic"));
        byte[] shot2 = d.server.store.file((String) pics.get(3).get("pic"));
        assertFalse(Arrays.equals(shot1, shot2));  // each camera shot is its own file
        // After the submit, the form has closed back to the project list, which shows the new
        // intro.
        Activity list = d.current();
        assertTrue(list instanceof MyProjectsActivity);
        assertTrue(AppDriver.texts(list).contains("提醒老人按时吃药"));
    }

    @Test
    public void createWithoutLogoIsRefused() {
        projectsOf(me.id);
        d.tap("iv_rigth_top_activity");
        d.type("edt_project_name", "智能药盒");
        d.tap("提交");
        // With no pictures, the missing logo stops the submit and no project is stored.
        assertEquals("请选择项目LOGO", AppDriver.toast());
        assertTrue(d.server.store.projects().isEmpty());
    }

    @Test
    public void refusedOrFailedSubmitWithPicturesEndsTheDialog() {
        d.album(image(file("a1.png"), 8));
        projectsOf(me.id);
        Activity add = d.tap("iv_rigth_top_activity");
        tapRow("gridView", 0);
        d.tap("tv_menu_selcect_ablum");
        tapRow("gridView", 0);
        d.tap("完成(1/6)");
        d.tap("提交");  // the picture uploads, then the form lacks its logo
        assertTrue(d.waitFor(() -> "请选择项目LOGO".equals(AppDriver.toast())));
        // After each failure, the loading view must be gone from the form.
        assertNull(AppDriver.find(add, "iv_loading"));

        LoginSharePreferences.clear();  // the server now refuses the upload token
        // The same form is resubmitted, and this time the picture upload itself fails.
        d.tap("提交");
        assertTrue(d.waitFor(() -> "图片上传失败,请重新提交".equals(AppDriver.toast())));
        assertNull(AppDriver.find(add, "iv_loading"));
    }
}
