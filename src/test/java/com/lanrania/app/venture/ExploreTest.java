package com.lanrania.app.venture;

import android.app.Activity;
import android.view.View;
import com.lanrania.app.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends VentureTestBase {
    @Test public void explore() {
        Activity a = openFeed();
        pullUp(a);
        System.out.println("=== after pull\n" + AppDriver.texts(a));
    }
}
