/*
 * Covers the group screens by mixing taps through AppDriver with data set up on the server side.
 * zhouGroup writes groups owned by a fixed user straight into the store. api and myGroup call the
 * group endpoints as any user, with a token made for that user. setUp signs in one user and adds
 * two friends through user, so they appear in member pickers. Pictures come from small generated
 * PNG files that pickPicture hands to the album request, and check ticks a picker row found by a
 * name. Results are read from the screen text, the server's JSON answers, the app's blocked groups
 * and chat conversations.
 */
package com.lanrania.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lanrania.app.AppDriver;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.activity.GroupDetailsActivity;
import com.lanrania.app.activity.GroupMemberActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.chatui.activity.ChatActivity;
import com.lanrania.stubserver.GroupArea;
import com.lanrania.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Groups: browse, search, details, join, block, leave, my groups, create, edit, invite and remove members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class GroupsTest {

    private AppDriver d;
    private Store store;
    private Store.User me, zhang, li;

    @Before
    public void setUp() {
        d = new AppDriver();
        store = d.server.store;
        me = d.signIn("13822220001", "王小明");
        zhang = user("13822220002", "张三");
        li = user("13822220003", "李四");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private Store.User user(String mobile, String name) {
        Store.User u = d.user(mobile, name);
        // Each added user becomes my friend at once (state "3"), so they can be picked as members
        // and invited.
        store.setState(store.request(u.id, me.id, "你好"), "3");
        return u;
    }

    /** Adds a group of 周明's with no members as the server's data (the app cannot mark one recommended); returns its id. */
    private String zhouGroup(String name, String desc, String tags, boolean isPublic, boolean recommended) {
        // The owner is looked up by mobile first, so several calls share one owner instead of
        // adding the same number twice.
        Store.User zhou = store.userByMobile("13900000101");
        if (zhou == null) {
            // Added with an empty name but with real_name, company and title, which the details
            // screen shows as 周明 and 明远资本合伙人.
            zhou = store.addUser("13900000101", "");
            zhou.fields.put("real_name", "周明");
            zhou.fields.put("company", "明远资本");
            zhou.fields.put("title", "合伙人");
        }
        return GroupArea.add(store, zhou, name, desc, tags, isPublic, recommended);
    }

    /** Posts to the server stand-in's API as a user (test data only); returns the answer's data. */
    private Object api(Store.User u, String path, String... form) throws Exception {
        // A fresh token for u, so the call acts as that user whoever is signed in on the app.
        StringBuilder body = new StringBuilder("token=" + store.newToken(u.id));
        // form holds name, value pairs: only values are URL-encoded, and an odd count would index
        // past the array's end.
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(d.server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only the answer's data member is returned; opt gives null when it is absent.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).opt("data");
    }

    /** Makes a private group of mine with these members through the API; returns its id. */
    private String myGroup(String name, String members) throws Exception {
        // The group is private and gets the given members, a comma-separated list of user ids.
        api(me, "/huanxin/add_group", "groupname", name, "desc", "简介", "public", "false", "members", members,
                "logo", "", "tags", "创业");
        // Takes the groupid of the first entry on page 1 of my groups.
        return ((JSONArray) api(me, "/huanxin/get_dbgroup_list_by_userId", "p", "1")).getJSONObject(0).getString("groupid");
    }

    private Activity details(String groupId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class);
        i.putExtra("group_id", groupId);
        return d.launch(GroupDetailsActivity.class, i);
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap of size by size pixels; the size is what later checks read back, as with
        // the 9-pixel logo.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String shown() {
        return AppDriver.texts(d.current());
    }

    /** Picks a picture in the album that the screen opened. */
    private void pickPicture() throws Exception {
        File f = File.createTempFile("pic", ".png");
        // An 8-pixel PNG in a temporary file, whose file URI answers the album request the screen
        // is waiting on.
        Files.write(f.toPath(), png(8));
        d.answer(new Intent().setData(Uri.fromFile(f)));
    }

    /** Ticks the check box of the person's row in the member picker. */
    private void check(String name) {
        View row = AppDriver.find(d.current(), name);
        // The name's text view sits inside the row, so the loop walks up until the parent is the
        // ListView. The view reached is the row itself, whose check box is then clicked.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.check).performClick();
    }

    @Test
    public void browseGroupsPagesAndOpensDetails() throws Exception {
        zhouGroup("互联网产品交流群", "聊产品、聊运营", "互联网", true, false);
        // Recommended, unlike the first group, so it is listed ahead of the others.
        zhouGroup("创业者联盟", "创业者交流经验、寻找伙伴", "创业 投资", true, true);
        // Ten groups of mine with 张三 as member push the unrecommended 互联网产品交流群 off the first page;
        // pulling up loads it.
        for (int i = 1; i <= 10; i++) {
            api(me, "/huanxin/add_group", "groupname", "测试群" + i, "members", String.valueOf(zhang.id));
        }
        d.launch(MainActivity.class);
        d.tap("tab_find");
        d.tap("群组");
        String s = shown();
        assertTrue(s, s.indexOf("创业者联盟") < s.indexOf("测试群10") && !s.contains("互联网产品交流群"));
        d.pull("listView", true);
        assertTrue(shown().contains("互联网产品交流群"));

        d.tap("创业者联盟");
        s = shown();
        // 1人 is the owner alone, since zhouGroup adds no members. 投资 comes from the
        // space-separated tags.
        for (String t : new String[] {"群组详情", "1人", "周明", "明远资本合伙人", "创业者交流经验、寻找伙伴", "投资"}) {
            assertTrue(t + " in " + s, s.contains(t));
        }
        // The option to block messages is offered only to members.
        assertFalse(s.contains("屏蔽群消息"));
    }

    @Test
    public void recommendedGroupShowsItsLogo() throws Exception {
        String gid = zhouGroup("创业者联盟", "创业者交流经验、寻找伙伴", "创业", true, true);
        // Sets the logo path as the owner; a 9-pixel PNG is then stored under that path.
        api(store.userByMobile("13900000101"), "/huanxin/modify_group", "group_id", gid, "groupname", "创业者联盟",
                "logo", "upload/logo9");
        store.putFile("upload/logo9", png(9));
        d.launch(MainActivity.class);
        d.tap("tab_find");
        d.tap("群组");
        ImageView logo = (ImageView) AppDriver.find(d.current(), "iv_group1");
        // Waits until the image from the server is shown; width 9 tells it apart from any
        // placeholder.
        assertTrue(d.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 9));
    }

    @Test
    public void systemBackAfterJoiningReloadsTheGroupList() {
        zhouGroup("创业者联盟", "创业者交流经验、寻找伙伴", "创业", true, true);
        d.launch(MainActivity.class);
        d.tap("tab_find");
        d.tap("群组");
        d.tap("创业者联盟");
        d.tap("fl_right");
        d.tap("加入群组");
        d.tap("确定");
        // The system back key, not a 返回 tap: the list must still reload and show the new member
        // count.
        d.current().onBackPressed();
        d.settle();
        assertTrue(shown(), shown().contains("2人"));
    }

    @Test
    public void searchFiltersGroupsByName() {
        zhouGroup("创业者联盟", "创业者交流经验、寻找伙伴", "创业 投资", true, true);
        // A private group that search must still find by name.
        zhouGroup("天使投资人俱乐部", "天使投资人的私密交流群", "投资 金融", false, true);
        d.launch(MainActivity.class);
        d.tap("tab_find");
        d.tap("群组");
        d.tap("iv_rigth_top_activity");
        d.type("input", "天使");
        ((TextView) AppDriver.find(d.current(), "input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shown().contains("天使投资人俱乐部") && !shown().contains("创业者联盟"));
        d.tap("天使投资人俱乐部");
        assertTrue(d.current() instanceof GroupDetailsActivity);
        assertTrue(shown().contains("天使投资人的私密交流群"));
    }

    @Test
    public void joinPublicGroupFromMyGroupsBlockItAndLeave() throws Exception {
        zhouGroup("创业者联盟", "创业者交流经验、寻找伙伴", "创业 投资", true, true);
        d.launch(MainActivity.class);
        d.tap("tab_contacts");
        d.tap("我的群组");
        assertTrue(shown().contains("还没有群组"));
        d.tap("查找群组");
        d.tap("创业者联盟");
        d.tap("fl_right");
        d.tap("加入群组");
        d.type("input", "我是王小明");
        d.tap("确定");
        // After joining, the count is 2, with me listed and the block option offered.
        assertTrue(shown().contains("2人") && shown().contains("屏蔽群消息") && shown().contains("王小明"));
        String gid = d.current().getIntent().getStringExtra("group_id");

        // Ticking the box adds this group's id to the app's blocked groups; settle lets that
        // finish before the check.
        d.tap("check");
        d.settle();
        assertTrue(ZibenApp.getInstance().getBlockGroup().containsValue(gid));
        d.tap("返回");
        d.tap("返回");
        assertFalse(shown().contains("还没有群组"));
        // The chat service needs a login before the group chat can send.
        ContactsTest.chatLogin(me);
        assertTrue(d.tap("创业者联盟") instanceof ChatActivity);
        assertTrue(shown().contains("创业者联盟"));
        d.type("et_sendmessage", "大家好");
        d.tap("发送");
        assertTrue(shown().contains("大家好"));

        details(myGroup("我的群", String.valueOf(zhang.id)));
        d.tap("check");  // blocking a second group keeps the first blocked
        d.settle();
        details(gid);
        // The first group's box must still be ticked after a second group was blocked.
        assertTrue(((CheckBox) AppDriver.find(d.current(), "check")).isChecked());
        d.tap("fl_right");
        d.tap("退出群组");
        assertTrue(shown().contains("1人") && !shown().contains("屏蔽群消息"));

        ContactsTest.chatLogin(store.userByMobile("13900000101"));  // another member opens the group's chat
        // The message sent earlier waits as one unread message in the group's conversation.
        assertEquals(1, EMChatManager.getInstance().getConversation(gid, true).getUnreadMsgCount());
    }

    @Test
    public void createPublicGroupWithLogoTagsAndMembers() throws Exception {
        d.launch(MainActivity.class);
        d.tap("tab_contacts");
        d.tap("我的群组");
        d.tap("fl_right");
        d.tap("创建群组");
        d.tap("群头像");
        d.tap("从相册选择");
        pickPicture();
        d.type("edt_group_name", "新创群");
        d.type("edt_group_desc", "一起创业");
        d.tap("是否公开");
        // Makes the group public, so 李四, who was not picked, can join it later from its details.
        d.tap("是");
        d.tap("创业");
        d.tap("下一步");
        assertTrue(d.current() instanceof GroupMemberActivity);
        check("张三");
        d.tap("完成");
        // 2人 counts me and the picked 张三.
        assertTrue(shown().contains("新创群") && shown().contains("2人") && shown().contains("一起创业"));

        JSONObject g = ((JSONArray) api(me, "/huanxin/get_dbgroup_list_by_userId", "p", "1")).getJSONObject(0);
        assertEquals("创业", g.getString("tags"));
        // The picked picture was uploaded, and its server path was saved as the logo.
        assertTrue(g.getString("logo").startsWith("upload/"));
        d.signIn("13822220003", "李四");
        details(g.getString("groupid"));
        d.tap("fl_right");
        d.tap("加入群组");
        d.tap("确定");
        // The join by 李四 raises the count to 3.
        assertTrue(shown().contains("3人"));
    }

    @Test
    public void ownerEditsGroupInfo() throws Exception {
        details(myGroup("老名字", String.valueOf(zhang.id)));
        d.tap("llt_group_head");
        assertTrue(shown().contains("编辑群资料"));
        d.tap("群头像");
        d.tap("从相册选择");
        pickPicture();
        d.type("edt_group_name", "新名字");
        d.tap("教育");
        d.tap("完成");
        String s = shown();
        // The tag 创业 kept from myGroup is followed by the newly chosen 教育.
        assertTrue(s, s.contains("群组详情") && s.contains("新名字") && s.contains("创业\n教育"));
    }

    @Test
    public void ownerInvitesAFriend() throws Exception {
        details(myGroup("我的群", String.valueOf(zhang.id)));
        d.tap("fl_right");
        d.tap("邀请成员");
        check("李四");
        d.tap("完成");
        // 3人: me, 张三 and the invited 李四.
        assertTrue(shown().contains("3人") && shown().contains("李四"));
    }

    @Test
    public void ownerRemovesSeveralMembers() throws Exception {
        details(myGroup("我的群", zhang.id + "," + li.id));
        d.tap("fl_right");
        d.tap("删除成员");
        check("张三");
        check("李四");
        d.tap("完成");
        assertFalse(shown().contains("张三") || shown().contains("李四"));
        d.tap("返回");
        // Back on the details, only the owner is counted.
        assertTrue(shown().contains("1人") && !shown().contains("张三"));
    }

    @Test
    public void missingGroupToastsTheServerMessage() {
        details("999");
        assertEquals("群组不存在", AppDriver.toast());
        d.tap("fl_right");  // the menu and the header wait for the details
        d.tap("llt_group_head");
        // With no details loaded, neither tap leaves the details screen.
        assertTrue(d.current() instanceof GroupDetailsActivity);
    }

    @Test
    public void ownerRemovesAHotTagAndKeepsTheOthers() throws Exception {
        // The group starts with the single tag 区块链, which removing 教育 must not drop.
        api(me, "/huanxin/add_group", "groupname", "我的群", "members", String.valueOf(zhang.id), "tags", "区块链");
        details(((JSONArray) api(me, "/huanxin/get_dbgroup_list_by_userId", "p", "1")).getJSONObject(0).getString("groupid"));
        d.tap("llt_group_head");
        d.tap("教育");
        d.tap("教育");  // now in the selected list, which still holds 区块链
        assertTrue(shown().contains("区块链"));
    }

    @Test
    public void groupPictureThatFailsToUploadIsReported() throws Exception {
        details(myGroup("我的群", String.valueOf(zhang.id)));
        d.tap("llt_group_head");
        d.tap("群头像");
        d.tap("从相册选择");
        LoginSharePreferences.clear();  // the server now refuses the upload token
        pickPicture();
        assertEquals("图片上传失败,请重新选择", AppDriver.toast());
    }

    @Test
    public void createChecksLogoNameDescriptionTagsAndMembers() throws Exception {
        d.launch(MainActivity.class);
        d.tap("tab_contacts");
        d.tap("我的群组");
        d.tap("fl_right");
        d.tap("创建群组");
        // Each 下一步 stops at the first missing field, in order: logo, name, then description.
        d.tap("下一步");
        assertEquals("请选择群组头像", AppDriver.toast());
        d.tap("群头像");
        d.tap("从相册选择");
        pickPicture();
        d.tap("下一步");
        assertEquals("请填写群组名称", AppDriver.toast());
        d.type("edt_group_name", "新创群");
        d.tap("下一步");
        assertEquals("请填写群组描述", AppDriver.toast());
        // The fourth tag tap is refused, since a group carries at most three tags.
        for (String tag : new String[] {"互联网", "金融", "创业", "投资"}) {
            d.tap(tag);
        }
        assertEquals("最多只能添加3个标签", AppDriver.toast());
        d.type("edt_group_desc", "一起创业");
        d.tap("下一步");
        // Members are checked on the next screen, only when 完成 is tapped.
        d.tap("完成");
        assertEquals("请添加群组成员", AppDriver.toast());
    }

    @Test
    public void removingAMemberWhoLeftToastsTheServerMessage() throws Exception {
        String gid = myGroup("我的群", String.valueOf(zhang.id));
        details(gid);
        d.tap("fl_right");
        d.tap("删除成员");
        d.tap("完成");
        // 完成 with nothing ticked is refused with a toast.
        assertEquals("您还没有选择成员", AppDriver.toast());
        // 张三 leaves through the API while the picker still lists him, so the server refuses his
        // removal.
        api(zhang, "/huanxin/del_group_member", "group_id", gid, "users", String.valueOf(zhang.id));
        check("张三");
        d.tap("完成");
        assertEquals("该用户不是群成员", AppDriver.toast());
    }
}
