/*
 * Runs the app's start flow through AppDriver under Robolectric, with a new driver made before
 * each test and stopped after it. With the first-run flag set, the guide pager is swiped twice and
 * its login button leads to the login screen. When the flag is cleared and a login is stored, the
 * same launch of the guide screen ends on the main screen instead.
 */
package com.lanrania.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.GuideActivity;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.utils.SpUitls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: guide pages on a fresh install, the splash after; on to the login screen or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver d;

    @Before
    public void setUp() {
        d = new AppDriver();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void freshInstallGoesThroughTheGuideToLogin() {
        d.launch(GuideActivity.class);
        d.swipe("vp_guide");
        d.swipe("vp_guide");
        assertEquals(LoginActivity.class, d.tap("btn_guide_login").getClass());
        // Going through the guide must clear the first-run flag, which the second test sets by
        // hand to reach the splash path.
        assertTrue(!SpUitls.getAppFirstRun());
    }

    @Test
    public void storedLoginGoesThroughTheSplashToMain() {
        // Both the cleared first-run flag and the stored login are needed for the guide launch to
        // forward straight to the main screen.
        SpUitls.setAppFirstRun(false);
        d.signIn("15800000011", "李四");
        d.launch(GuideActivity.class);
        assertEquals(MainActivity.class, d.current().getClass());
        assertTrue(AppDriver.texts(d.current()).contains("我的"));
    }
}
