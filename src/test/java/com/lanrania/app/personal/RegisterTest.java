/*
 * Checks registration from the login screen: a number, then an SMS code and a password, then a
 * profile page. firstSteps covers the first two steps, reading the code from the store, so the
 * tests of the last step can start from RegisterThreeActivity. picture makes a small image file
 * and is also used by ProfileTest for the avatar. Failed steps are checked through the toast and
 * by the screen staying where it is.
 */
package com.lanrania.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.activity.RegisterThreeActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Registering in three steps from the login screen, then logging in as the new user; and the checks of each step. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private AppDriver d;
    private Activity login;

    @Before
    public void setUp() {
        d = new AppDriver();
        login = d.launch(LoginActivity.class);
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /** A picture in the gallery, as the picker returns it. */
    static Intent picture() throws IOException {
        File f = File.createTempFile("photo", ".png");
        // The picture is a 40 by 40 RGB PNG written to a temp file, and the Intent carries its
        // file Uri as its data.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        return new Intent().setData(Uri.fromFile(f));
    }

    /** Steps 1 and 2: the number, then the SMS code and the password. */
    private void firstSteps(String mobile, String password) {
        d.tap("tv_register");
        d.type("edt_moblie", mobile);
        // The terms box must be ticked before btn_next goes on.
        d.tap("cb_accept");
        d.tap("btn_next");
        d.tap("btn_request_code");
        // The code is read from the store, which keeps the one sent to this number.
        d.type("edt_code", d.server.store.smsCode(mobile));
        d.type("edt_pass", password);
        d.tap("btn_complete");
    }

    @Test
    public void registerThenLogIn() throws IOException {
        firstSteps("15800000021", "pw2021");
        d.tap("iv_photo");
        d.tap("从相册选择");
        d.answer(picture());
        d.type("edt_name", "赵六");
        d.type("edt_company", "六六科技");
        d.type("edt_office", "CTO");
        d.tap("edt_sex");
        d.tap("女");
        d.tap("edt_area");
        d.tap("上海");
        d.tap("确定");
        // The area field shows the province and city, both 上海 here.
        assertTrue(AppDriver.texts(d.current()).contains("上海 上海"));
        d.tap("btn_complete");
        assertEquals(MainActivity.class, d.current().getClass());
        // After registering, the login screen that began it is closing too.
        assertTrue("the login screen closes after registering", login.isFinishing());
        Store.User u = d.server.store.userByMobile("15800000021");
        assertEquals("赵六", u.fields.get("real_name"));
        assertEquals("2", u.fields.get("gender"));
        assertEquals("上海", u.fields.get("province"));
        assertNotNull(d.server.store.file((String) u.fields.get("logo")));
        // Registering also logs the new user in.
        assertEquals(u, d.server.store.userByToken(LoginSharePreferences.getToken()));

        LoginSharePreferences.clear();
        d.launch(LoginActivity.class);
        d.type("edt_username", "15800000021");
        d.type("edt_pass", "pw2021");
        d.tap("btn_login");
        // A fresh login with the new number and password reaches the main screen.
        assertEquals(MainActivity.class, d.current().getClass());
    }

    @Test
    public void numberAndCodeChecks() {
        d.tap("tv_register");
        d.type("edt_moblie", "1580000");
        d.tap("btn_next");
        assertEquals("请输入正确的手机号", AppDriver.toast());
        d.type("edt_moblie", "13900000001");
        d.tap("btn_next");
        assertEquals("请勾选服务条款", AppDriver.toast());
        d.tap("cb_accept");
        d.tap("btn_next");
        // 13900000001 is not added in this test, so the store already holds it.
        assertEquals("该手机号已注册", AppDriver.toast());
        d.type("edt_moblie", "15800000022");
        d.tap("btn_next");
        d.tap("btn_complete");
        assertEquals("请填写验证码", AppDriver.toast());
        d.type("edt_code", "000000");
        d.tap("btn_complete");
        assertEquals("请输入密码", AppDriver.toast());
        d.type("edt_pass", "pw");
        d.tap("btn_complete");
        // The code 000000 passes the local checks and is refused as wrong only after the password
        // is given.
        assertEquals("验证码错误", AppDriver.toast());
        // A failed code check must not leave a new user in the store.
        assertEquals(null, d.server.store.userByMobile("15800000022"));
    }

    @Test
    public void profileChecks() {
        firstSteps("15800000023", "pw2023");
        assertEquals(RegisterThreeActivity.class, d.current().getClass());
        // Each step taps complete with one field still empty and then fills it, so the fields are
        // checked in the order name, company, title.
        String[][] steps = {{"请输入姓名", "edt_name", "赵六"}, {"请输入公司名称", "edt_company", "六六科技"},
                {"请输入职位", "edt_office", "CTO"}};
        for (String[] step : steps) {
            d.tap("btn_complete");
            assertEquals(step[0], AppDriver.toast());
            d.type(step[1], step[2]);
        }
        d.tap("btn_complete");
        assertEquals("请选择性别", AppDriver.toast());
        d.tap("edt_sex");
        d.tap("男");
        d.tap("btn_complete");
        assertEquals("请选择地区", AppDriver.toast());
        // Without an area the last step stays on the profile screen.
        assertEquals(RegisterThreeActivity.class, d.current().getClass());
    }
}
