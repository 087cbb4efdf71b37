/*
 * Posts two form fields to the stub server's /about/test1 path through
 * HttpMsgPost.postFromToString and checks what the app logged about the answer. setUp switches the
 * app's log on before the post. The test then scans Robolectric's ShadowLog for one line reporting
 * an int count and one line carrying the decoded fields.
 */
package com.lanrania.app.core;

import static org.junit.Assert.assertTrue;

import com.lanrania.app.AppDriver;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.test.HttpMsgPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** HttpMsgPost posts form fields and logs the msgpack answer (a count, then a map of the fields). */
@RunWith(RobolectricTestRunner.class)
public class HttpMsgPostTest {

    private AppDriver d;

    @Before
    public void setUp() {
        d = new AppDriver();
        ZibenApp.getInstance().openLog(true);
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void postFromToStringLogsTheDecodedAnswer() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("p", "1");
        params.put("keyword", "创投");
        HttpMsgPost.postFromToString(d.server.url() + "/about/test1", params);

        String decoded = null;
        boolean countIsInt = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The or-assignment keeps the flag set once any line matches exactly.
            countIsInt |= item.msg.equals("--------int-------true");
            if (item.msg.startsWith("-----55555555555-----")) {
                // A later matching line replaces an earlier one.
                decoded = item.msg;
            }
        }
        assertTrue(countIsInt);
        assertTrue(String.valueOf(decoded), decoded != null && decoded.contains("p=1") && decoded.contains("keyword=创投"));
    }
}
