package com.lanrania.app;

import android.app.Activity;

import com.lanrania.app.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the server stand-in, launches GuideActivity under
 * Robolectric and prints each screen reached with its visible texts. The system property
 * start.steps gives a person's taps, typing and swipes, separated by ';': "text or id name" taps
 * it, "id=text" types into a field, ">id" swipes a pager to its next page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static int toastsSeen;

    @Test
    public void start() {
        AppDriver driver = new AppDriver();
        System.out.println("server stand-in at " + driver.server.url());
        driver.launch(GuideActivity.class);
        Activity shown = print(driver, null);
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            int eq = step.indexOf('=');
            System.out.println(">> " + step.trim());
            if (step.trim().startsWith(">")) {
                driver.swipe(step.trim().substring(1));
            } else if (eq > 0) {
                driver.type(step.substring(0, eq).trim(), step.substring(eq + 1));
            } else {
                driver.tap(step.trim());
            }
            shown = print(driver, shown);
        }
        driver.stop();
    }

    private static Activity print(AppDriver driver, Activity before) {
        Activity a = driver.current();
        String toast = ShadowToast.shownToastCount() > toastsSeen ? AppDriver.toast() : null;
        toastsSeen = ShadowToast.shownToastCount();
        System.out.println("== " + (a == null ? "(no screen)" : a.getClass().getSimpleName())
                + (a == before ? "" : " (new screen)"));
        if (a != null) {
            System.out.print(AppDriver.texts(a));
        }
        if (toast != null) {
            System.out.println("[toast] " + toast);
        }
        return a;
    }
}
