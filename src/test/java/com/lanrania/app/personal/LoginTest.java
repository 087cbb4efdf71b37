/*
 * Checks the login screen, third-party login and password reset against a user whose password is
 * abc123 and name is 王五, added in setUp. The login helper fills both fields, taps login and
 * returns the latest toast, so each check can be read as a single call. The WeChat identity is
 * given by system properties, which tearDown clears, because they would otherwise outlast the
 * test.
 */
package com.lanrania.app.personal;

import static org.junit.Assert.assertEquals;

import com.easemob.chat.EMChatManager;
import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.FindPassActivity;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in with a mobile number, with WeChat or QQ, and after resetting the password; and the login checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppDriver d;
    private Store.User user;

    @Before
    public void setUp() {
        d = new AppDriver();
        user = d.server.store.addUser("15800000001", "abc123");
        user.fields.put("real_name", "王五");
        d.launch(LoginActivity.class);
    }

    @After
    public void tearDown() {
        d.stop();
        System.clearProperty("sharesdk.Wechat.id");
        System.clearProperty("sharesdk.Wechat.name");
    }

    private String login(String mobile, String password) {
        d.type("edt_username", mobile);
        d.type("edt_pass", password);
        d.tap("btn_login");
        // A toast is returned even when login succeeds; callers that expect success ignore it.
        return AppDriver.toast();
    }

    @Test
    public void logInWithMobileAndPassword() {
        login("15800000001", "abc123");
        assertEquals(MainActivity.class, d.current().getClass());
        assertEquals("王五", LoginSharePreferences.getRealName());
        // The stored token has to resolve to the same user in the store.
        assertEquals(user, d.server.store.userByToken(LoginSharePreferences.getToken()));
        // A successful login also signs in to the chat service as the user's id.
        assertEquals(String.valueOf(user.id), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void loginChecks() {
        assertEquals("请输入手机号", login("", "abc123"));
        assertEquals("请输入密码", login("15800000001", ""));
        // A seven-digit number fails the format check before the server is asked.
        assertEquals("请输入正确的手机号", login("1580000", "abc123"));
        // A well-formed number with a wrong password only fails at the server.
        assertEquals("账号或密码错误", login("15800000001", "wrong"));
        assertEquals(LoginActivity.class, d.current().getClass());
    }

    @Test
    public void logInWithWechat() {
        System.setProperty("sharesdk.Wechat.id", "wx-42");
        System.setProperty("sharesdk.Wechat.name", "微信用户");
        d.tap("微信登录");
        assertEquals(MainActivity.class, d.current().getClass());
        assertEquals("微信用户", LoginSharePreferences.getRealName());
        String id = LoginSharePreferences.getId();
        LoginSharePreferences.clear();
        d.launch(LoginActivity.class);
        d.tap("微信登录");
        // After clearing the stored login, signing in with the same WeChat id gives the same user
        // id, not a new account.
        assertEquals("the same WeChat user signs in again", id, LoginSharePreferences.getId());
    }

    @Test
    public void thirdPartyLoginFailsWithoutAnIdentity() {
        // No QQ identity properties are set, so authorisation fails.
        d.tap("QQ登录");
        assertEquals("授权失败", AppDriver.toast());
        assertEquals(LoginActivity.class, d.current().getClass());
    }

    @Test
    public void resetThePasswordAndLogIn() {
        d.tap("tv_forget_pass");
        d.type("edt_code", "15800000001");
        d.tap("btn_request_code");
        String code = d.server.store.smsCode("15800000001");
        // Putting "0" before the real code makes a code that can't match.
        d.type("edt_find_code", "0" + code);
        d.type("edt_new_pass", "new456");
        d.tap("btn_complete");
        assertEquals("验证码错误", AppDriver.toast());
        d.type("edt_find_code", code);
        d.tap("btn_complete");
        // The new password is saved in the store and the user ends up logged in.
        assertEquals("new456", user.password);
        assertEquals(MainActivity.class, d.current().getClass());
        assertEquals(user, d.server.store.userByToken(LoginSharePreferences.getToken()));
    }

    @Test
    public void resetChecks() {
        FindPassActivity screen = (FindPassActivity) d.tap("tv_forget_pass");
        d.tap("btn_request_code");
        // Each tap on btn_complete fails at the first check not yet met, so the fields are filled
        // in the order number, code, password.
        assertEquals("请填写手机号", AppDriver.toast());
        d.type("edt_code", "1580000");
        d.tap("btn_complete");
        assertEquals("请填写正确的手机号", AppDriver.toast());
        d.type("edt_code", "15800000009");
        d.tap("btn_complete");
        assertEquals("请填写验证码", AppDriver.toast());
        d.type("edt_find_code", "123456");
        d.tap("btn_complete");
        assertEquals("请输入密码", AppDriver.toast());
        d.type("edt_new_pass", "x");
        d.tap("btn_complete");
        // 15800000009 passes every local check and is refused only as an unregistered number.
        assertEquals("该手机号未注册", AppDriver.toast());
        assertEquals(screen, d.current());
    }
}
