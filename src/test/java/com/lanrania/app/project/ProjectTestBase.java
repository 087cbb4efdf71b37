package com.lanrania.app.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.ContactsDetailsActivity;
import com.lanrania.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the project tests: the signed-in owner 张创业, a project made through the server's add_project (as
 * ProjectAddActivity sends it), the device's album (a MediaStore provider listing image files), a cropper's answer,
 * rows of lists and their swipe menus.
 */
public abstract class ProjectTestBase {

    AppDriver d;
    Store.User me;
    String token;

    @Before
    public void signIn() {
        d = new AppDriver();
        me = d.signIn("13800000001", "张创业");
        me.fields.put("title", "CEO");
        token = com.lanrania.app.utils.LoginSharePreferences.getToken();
        d.album();
    }

    @After
    public void stop() {
        d.stop();
    }

    /** The project list of a user, reached from the user's profile page (ContactsDetailsActivity). */
    Activity projectsOf(int userId) {
        d.launch(ContactsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactsDetailsActivity.class)
                .putExtra("userId", String.valueOf(userId)));
        return d.tap("rl_row_2");
    }

    /** The owner's dashboard of the newest project, from the owner's project list. */
    Activity dashboard() {
        projectsOf(me.id);
        return tapRow("listView", 0);
    }

    /** The text of the view with this id name on the current screen. */
    String text(String id) {
        return ((android.widget.TextView) AppDriver.find(d.current(), id)).getText().toString();
    }

    /** Posts a form to the server stand-in as the signed-in user; returns the reply body. */
    String post(String path, String... pairs) {
        return postAs(token, path, pairs);
    }

    /** A token of another user (created with this name when new), for posting as that user. */
    String tokenOf(String mobile, String name) {
        Store.User u = d.server.store.userByMobile(mobile);
        if (u == null) {
            u = d.server.store.addUser(mobile, "");
            u.fields.put("real_name", name);
        }
        return d.server.store.newToken(u.id);
    }

    /** Posts a form to the server stand-in with this token; returns the reply body. */
    String postAs(String token, String path, String... pairs) {
        try {
            StringBuilder sb = new StringBuilder("token=" + token);
            for (int i = 0; i < pairs.length; i += 2) {
                sb.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(d.server.url() + path).openConnection(java.net.Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(sb.toString().getBytes("UTF-8"));
            }
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A project of the signed-in user, made as ProjectAddActivity makes one; returns the stored project. */
    Map<String, Object> project(String name) {
        post("/project/add_project", "project_name", name, "logo", "upload/logo.png", "area", "杭州", "province", "浙江",
                "p_status", "1", "scale", "0", "intro", name + "简介", "p_content", name + "详细介绍", "industry", "移动医疗 ",
                "amount_financed", "500", "shares", "10", "invest_round", "A轮", "finance_content", "用于研发",
                "pics", "upload/p1.png;", "url", "", "app_url", "", "android_url", "");
        List<Map<String, Object>> all = d.server.store.projects();
        return all.get(all.size() - 1);
    }

    /** The rows of one kind stored with a project (par, mark, team, pics, comment, praise). */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> rows(Map<String, Object> p, String key) {
        synchronized (d.server.store) {
            return p.get(key) == null ? new ArrayList<Map<String, Object>>()
                    : new ArrayList<Map<String, Object>>((List<Map<String, Object>>) p.get(key));
        }
    }

    /** A cropper's answer: the cropped bitmap in the "data" extra. */
    static Intent cropped(int size) {
        return new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    /** Writes a small image to a file (the album's or the cropper's output) and returns its path. */
    static String image(File f, int size) {
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f.getAbsolutePath();
    }

    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Taps row n of the list or grid with this id name on the current screen. */
    Activity tapRow(String id, int n) {
        AdapterView<?> list = list(id);
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        list.performItemClick(row, n, list.getItemIdAtPosition(n));
        return d.current();
    }

    /** Opens row n's swipe menu (a long press, as the swipe list allows) and taps its delete button. */
    Activity swipeDelete(String id, int n) {
        ListView list = (ListView) list(id);
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, row, n, n);
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        ((ImageView) menu.getChildAt(0)).performClick();
        return d.current();
    }

    AdapterView<?> list(String id) {
        View v = AppDriver.find(d.current(), id);
        if (v instanceof com.ws.library.widget.pulltorefresh.PullToRefreshListView) {
            v = ((com.ws.library.widget.pulltorefresh.PullToRefreshListView) v).getRefreshableView();
        }
        return (AdapterView<?>) v;
    }
}
