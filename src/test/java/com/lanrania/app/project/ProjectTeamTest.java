/*
 * Tests the team screen of the owner's project, opened from dashboard row rl_item_4, where the
 * owner's own entry is already listed. Members are added by hand through addByHand, or picked from
 * friends that the tests create in the stub store and link with a request whose state is set to
 * "3". Each case then checks the store's team rows and the screens. Editing and swipe-delete act
 * on list rows by index.
 */
package com.lanrania.app.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrania.app.AppDriver;
import com.lanrania.app.activity.MyProjectAddMemberActivity;
import com.lanrania.app.activity.MyProjectAddMembersActivity;
import com.lanrania.app.activity.MyProjectContactsActivity;
import com.lanrania.app.activity.MyProjectDetailActivity;
import com.lanrania.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The team of the owner's project: members added by hand or from friends, edited and swipe-deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProjectTeamTest extends ProjectTestBase {

    /** Adds a member by hand on the team screen. */
    void addByHand(String name, String title, String mobile) {
        d.tap("btn_add");
        assertTrue(d.tap("添加新团队成员") instanceof MyProjectAddMemberActivity);
        d.type("edt_name", name);
        d.type("edt_officer", title);
        d.type("edt_mobile", mobile);
        d.type("edt_desc", name + "的介绍");
        // Submit returns to the team list.
        d.tap("提交");
    }

    @Test
    public void addEditAndDeleteMembersByHand() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        assertTrue(d.tap("rl_item_4") instanceof MyProjectAddMembersActivity);
        assertTrue(AppDriver.texts(d.current()).contains("张创业"));
        addByHand("王五", "CTO", "13900000005");
        addByHand("赵六", "COO", "13900000006");
        List<Map<String, Object>> team = rows(p, "team");
        assertEquals(3, team.size());
        // A member added by hand has an empty user_id, unlike one added from friends.
        assertEquals("", team.get(2).get("user_id"));
        assertTrue(AppDriver.texts(d.current()).contains("赵六"));

        tapRow("listView", 2);  // the second member added by hand
        d.type("edt_officer", "运营总监");
        d.tap("提交");
        // Only row 2 changes, and row 1 keeps its title.
        assertEquals("运营总监", rows(p, "team").get(2).get("title"));
        assertEquals("CTO", rows(p, "team").get(1).get("title"));
        assertTrue(AppDriver.texts(d.current()).contains("运营总监"));

        // Row 1 is the first member added by hand, and the count of 2 below shows the delete of
        // row 0 removed nothing.
        swipeDelete("listView", 1);
        swipeDelete("listView", 0);  // the owner's own entry stays
        team = rows(p, "team");
        assertEquals(2, team.size());
        assertEquals("张创业", team.get(0).get("real_name"));
        assertFalse(AppDriver.texts(d.current()).contains("王五"));
        // The confirm button returns to the dashboard, whose member count follows the store.
        Activity a = d.tap("确定");
        assertTrue(a instanceof MyProjectDetailActivity);
        assertEquals("2", text("tv_team_member"));
    }

    @Test
    public void addAFriendWithoutLogo() {
        Map<String, Object> p = project("智能药盒");
        Store.User friend = d.server.store.addUser("13900000007", "");
        friend.fields.put("real_name", "李四");
        friend.fields.put("title", "设计师");
        // A request from the owner to the new user, with its state set to "3", lists that user on
        // the friends screen.
        d.server.store.setState(d.server.store.request(me.id, friend.id, ""), "3");
        dashboard();
        d.tap("rl_item_4");
        d.tap("btn_add");
        assertTrue(d.tap("从好友中添加团队成员") instanceof MyProjectContactsActivity);
        Activity a = d.tap("李四");
        assertTrue(a instanceof MyProjectAddMemberActivity);
        // Picking a friend prefills the member form with that friend's mobile.
        assertEquals("13900000007", text("edt_mobile"));
        d.type("edt_desc", "负责设计");
        d.tap("提交");
        a = d.current();  // the friends list closes after the member screen
        assertTrue(a instanceof MyProjectAddMembersActivity);
        Map<String, Object> added = rows(p, "team").get(1);
        // The friend's row holds their user id and takes the title set on their profile.
        assertEquals(String.valueOf(friend.id), added.get("user_id"));
        assertEquals("设计师", added.get("title"));
        assertTrue(AppDriver.texts(a).contains("李四"));
    }

    @Test
    public void memberWithAWrongMobileIsRefused() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        d.tap("rl_item_4");
        // A three-digit mobile fails the phone check, so only the owner's row remains.
        addByHand("王五", "CTO", "123");
        assertEquals("请填写正确的手机号", AppDriver.toast());
        assertEquals(1, rows(p, "team").size());
    }

    @Test
    public void ownEntryWithoutAnIntroTakesANewTitle() {
        Map<String, Object> p = project("智能药盒");
        dashboard();
        d.tap("rl_item_4");
        tapRow("listView", 0);  // the owner's own entry, whose intro is empty
        d.type("edt_officer", "董事长");
        d.tap("提交");
        // The owner's own entry saves a new title even though its intro is empty.
        assertEquals("董事长", rows(p, "team").get(0).get("title"));
    }

    @Test
    public void friendWithoutANameIsListedUnderHash() {
        project("智能药盒");
        Store.User friend = d.server.store.addUser("13900000008", "");
        // With an empty real_name there is no letter to index by, so the friend is grouped under
        // #.
        friend.fields.put("real_name", "");
        d.server.store.setState(d.server.store.request(me.id, friend.id, ""), "3");
        dashboard();
        d.tap("rl_item_4");
        d.tap("btn_add");
        Activity a = d.tap("从好友中添加团队成员");
        assertTrue(a instanceof MyProjectContactsActivity);
        assertTrue(AppDriver.texts(a), AppDriver.texts(a).contains("#"));
    }
}
