/*
 * Checks publishing a post from the feed's edit icon, with photos picked from an album of three
 * small files in a temp folder. pickPhotos walks from the feed to the album picker and back to the
 * publish screen. The tests then check the stored post, its uploaded pictures and its place at the
 * top of the feed, and the refusals for empty text, a failed upload-token request and a photo file
 * removed before upload.
 */
package com.lanrania.app.venture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.VentureTrendAddActivity;
import com.lanrania.app.entity.LoginInfoEntity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.stubserver.Reply;
import com.lanrania.stubserver.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Publishing a post (VentureTrendAddActivity) from the feed's edit icon, with photos from the phone's album. */
@RunWith(RobolectricTestRunner.class)
public class VenturePublishTest extends VentureTestBase {

    /**
     * Set by pickPhotos so that a test can remove a picked file afterwards.
     */
    private File dir;  // the album's folder

    /** From the feed, opens the publish screen and picks the first n of three album photos. */
    private Activity pickPhotos(int n) throws Exception {
        // Each file gets a different last byte so the three photos differ; the paths are given to
        // the album before the picker opens.
        dir = Files.createTempDirectory("album").toFile();
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, i + ".png");
            Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) i});
            paths[i] = f.getPath();
        }
        d.album(paths);
        d.tap("iv_top_right_fragment");
        d.tap("iv_photo");
        Activity pick = d.tap("从相册选择");
        GridView grid = (GridView) AppDriver.find(pick, "gridView");
        for (int i = 0; i < n; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        // The done button's label carries the number picked out of six, so it must match n.
        return d.tap("完成(" + n + "/6)");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> newest() {
        return d.server.store.topics.get(0);
    }

    @Test
    public void publishWithPhotosShowsThePostFirst() throws Exception {
        openFeed();
        Activity add = pickPhotos(3);
        GridView grid = (GridView) AppDriver.find(add, "gridView");
        // Opening the third photo and tapping its delete icon leaves two of the three, which the
        // stored "pics" size then shows.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        tapIn(grid.getChildAt(2), "iv_delete");
        d.type("edt_input", "带图的新动态");
        Activity feed = d.tap("发布");
        assertEquals("带图的新动态", newest().get("content"));
        List<String> pics = (List<String>) newest().get("pics");
        assertEquals(2, pics.size());
        assertNotNull(d.server.store.file(pics.get(1)));
        assertEquals("带图的新动态", firstPost(feed));
        View row = row(feed, "带图的新动态");
        assertEquals(View.VISIBLE, row.findViewById(com.lanrania.app.R.id.image1).getVisibility());
        // With two pictures image1 is shown and image2 stays hidden.
        assertEquals(View.GONE, row.findViewById(com.lanrania.app.R.id.image2).getVisibility());
    }

    @Test
    public void publishTextOnly() {
        openFeed();
        d.tap("iv_top_right_fragment");
        d.type("edt_input", "只有文字");
        Activity feed = d.tap("发布");
        assertEquals("只有文字", firstPost(feed));
        // A post with no photos is stored with an empty picture list.
        assertEquals(Collections.emptyList(), newest().get("pics"));
    }

    @Test
    public void emptyPostIsRefused() {
        openFeed();
        d.tap("iv_top_right_fragment");
        // With no text the publish screen stays open and shows a toast.
        assertTrue(d.tap("发布") instanceof VentureTrendAddActivity);
        assertEquals("动态内容不能为空", AppDriver.toast());
    }

    @Test
    public void noUploadTokenStopsThePost() throws Exception {
        openFeed();
        // An expired token makes the upload-token request fail, so the post stops before any photo
        // is sent.
        String json = Reply.GSON.toJson(Collections.singletonMap("data", Users.login(me, "expired", 1)));
        LoginSharePreferences.saveLoginInfo(new Gson().fromJson(json, LoginInfoEntity.class));
        pickPhotos(1);
        assertTrue(d.tap("发布") instanceof VentureTrendAddActivity);
        assertEquals("获取token失败", AppDriver.toast());
    }

    @Test
    public void failedPhotoUploadIsReported() throws Exception {
        openFeed();
        pickPhotos(1);
        // The file is removed after it was picked, so its upload fails, and the store holds no
        // post.
        assertTrue(new File(dir, "0.png").delete());  // the photo is gone from the phone before the upload
        d.type("edt_input", "带图的新动态");
        assertTrue(d.tap("发布") instanceof VentureTrendAddActivity);
        // The upload runs asynchronously, so the test waits for the toast instead of reading it at
        // once.
        assertTrue(d.waitFor(() -> "图片上传失败".equals(AppDriver.toast())));
        assertTrue(d.server.store.topics.isEmpty());
    }
}
