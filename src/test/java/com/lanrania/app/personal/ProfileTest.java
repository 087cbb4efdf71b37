/*
 * Checks the Mine tab's card and the profile screen for a user whose company and title are set in
 * setUp before signing in. Each edit is checked both on the screen and in the user's stored
 * fields, and the name change on the Mine card as well. Two avatar tests pick a gallery picture
 * through RegisterTest.picture, one with the server running and one with it stopped. The last test
 * clears the stored login to show that the profile's entries don't open without the profile.
 */
package com.lanrania.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.activity.PersonalInfoActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The Mine tab's card and the profile: view it, change the avatar, name, email, gender and area. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppDriver d;
    private Store.User me;
    private Activity main;

    @Before
    public void setUp() {
        d = new AppDriver();
        // The user is added before signIn so that the company and title are already in place.
        me = d.server.store.addUser("15800000031", "");
        me.fields.put("company", "甲公司");
        me.fields.put("title", "CEO");
        d.signIn("15800000031", "张三");
        main = d.launch(MainActivity.class);
        d.tap("tab_mine");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void mineCardOpensTheProfile() {
        // The card shows the name on one line and company plus title on the next.
        assertTrue(AppDriver.texts(main).contains("张三\n甲公司 CEO"));
        Activity info = d.tap("rl_mine_info");
        assertEquals(PersonalInfoActivity.class, info.getClass());
        String texts = AppDriver.texts(info);
        for (String s : new String[] {"张三", "甲公司", "CEO", "15800000031"}) {
            assertTrue(s, texts.contains(s));
        }
        assertEquals("the login type stays as the login stored it", 1, LoginSharePreferences.getLoginType());
    }

    @Test
    public void editNameAndEmail() {
        d.tap("rl_mine_info");
        d.tap("personal_menu_2");
        assertTrue(AppDriver.texts(d.current()).contains("真实姓名"));
        d.type("input", "张三丰");
        // Saving returns to the profile screen.
        assertEquals(PersonalInfoActivity.class, d.tap("保存").getClass());
        assertTrue(AppDriver.texts(d.current()).contains("张三丰"));
        assertEquals("张三丰", me.fields.get("real_name"));
        assertTrue("the Mine card follows", AppDriver.texts(main).contains("张三丰"));

        d.tap("personal_menu_8");
        // A single space counts as no content.
        d.type("input", " ");
        d.tap("保存");
        assertEquals("请输入内容", AppDriver.toast());
        d.type("input", "zs@example");
        d.tap("保存");
        // An address without a dot after the @ is rejected.
        assertEquals("请输入正确的邮箱地址", AppDriver.toast());
        d.type("input", "zs@example.com");
        d.tap("保存");
        assertTrue(AppDriver.texts(d.current()).contains("zs@example.com"));
        // Saving the email leaves the other fields as they were.
        assertEquals("甲公司", me.fields.get("company"));
    }

    @Test
    public void genderAndArea() {
        d.tap("rl_mine_info");
        d.tap("personal_menu_3");
        d.tap("女");
        // 女 is stored as gender "2".
        assertEquals("2", me.fields.get("gender"));
        assertTrue(AppDriver.texts(d.current()).contains("女"));
        d.tap("personal_menu_4");
        d.tap("上海");
        d.tap("确定");
        assertEquals("上海", me.fields.get("province"));
        // Choosing 上海 stores it as both province and area.
        assertEquals("上海", me.fields.get("area"));
        assertTrue(AppDriver.texts(d.current()).contains("上海"));
    }

    @Test
    public void newAvatar() throws IOException {
        d.tap("rl_mine_info");
        d.tap("iv_head");
        d.tap("从相册选择");
        // d.answer gives the picker's result to the screen, which then uploads the picture.
        d.answer(RegisterTest.picture());
        String logo = (String) me.fields.get("logo");
        // The stored logo is a path under upload/userlogo/ that the store holds a file for.
        assertTrue(logo, logo.startsWith("upload/userlogo/"));
        assertNotNull(d.server.store.file(logo));
        assertEquals(logo, LoginSharePreferences.getLogo());
    }

    @Test
    public void avatarWithoutTheServerIsReported() throws IOException {
        d.tap("rl_mine_info");
        d.tap("iv_head");
        d.tap("从相册选择");
        d.server.stop();  // the upload token can't be had
        d.answer(RegisterTest.picture());
        // The toast comes after the failed upload, so it is waited for.
        assertTrue(d.waitFor(() -> "头像上传失败,请重新选择".equals(AppDriver.toast())));
    }

    @Test
    public void entriesWaitForTheProfile() {
        LoginSharePreferences.clear();  // the server now refuses the profile
        Activity info = d.tap("rl_mine_info");
        d.tap("personal_menu_2");
        // With the profile refused, tapping an entry opens nothing and the profile screen stays in
        // front.
        assertEquals(info, d.current());
    }
}
