/*
 * Drives the group screens against a ReplacementServer whose store is seeded directly through
 * ChatRoutes, then checks both the server store and the screens. Each test makes its own server
 * and users, signs in as the leader and opens a screen with the group number in the "TAG" extra.
 * The members tests share one path: openMembers goes through the detail screen's members entry and
 * builds GroupNumberActivity from the intent that screen started. searchAndClear then filters the
 * list and clears the filter, so the grids are checked after the list has been rebuilt.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.click;
import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.type;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.GroupDetailActivity;
import com.dornelin.spacetime.activity.GroupNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * Manage a group, on the group's detail screen (GroupDetailActivity, opened from the group
 * chat): the leader renames the group and then dissolves it; the server keeps each change. On the
 * members screen (GroupNumberActivity) the leader removes, appoints and demotes members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {

    /**
     * Reads the name from the server store rather than the screen, so the rename is checked where
     * it is kept; once the group is gone, groupDetail gives null and the getAsJsonObject call
     * throws a NullPointerException.
     */
    private static String groupName(ReplacementServer server, String groupNo) {
        return ChatRoutes.groupDetail(server.store(), groupNo, null)
                .getAsJsonObject("friendGroupAndMemberVo").get("groupName").getAsString();
    }

    @Test
    public void theLeaderRenamesThenDissolvesTheGroup() {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lea");
        Store.User member = newUser(server, "Max");
        // Max's id is passed after the name as a member, so the group holds Lea as leader and Max.
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Night runners", member.userId);
        signIn(server, leader);

        // setup() runs the activity through create, start and resume, but the group's name arrives
        // later from the server, hence the wait that follows.
        ActivityController<GroupDetailActivity> controller = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(context(), GroupDetailActivity.class).putExtra("TAG", groupNo)).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor("the group's name on screen", () ->
                "Night runners".equals(((TextView) root.findViewById(R.id.text_group_name)).getText().toString()));

        com.dornelin.spacetime.Seen.tappable(root.findViewById(R.id.text_group_name), root.findViewById(R.id.text_primary_group_action));
        click(root, R.id.text_group_name);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // A group name takes at most 7 characters: the input cuts the rest.
        ((EditText) rename.findViewById(R.id.input)).setText("Dawn runners");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Dawn runners" has 12 characters; its first seven, "Dawn ru", are what the server must
        // end up holding.
        waitFor("the new name on the server", () -> "Dawn ru".equals(groupName(server, groupNo)));

        // The disband dialog must hold the delete button; asserting it first gives a clear failure
        // instead of a null pointer on the click.
        click(root, R.id.text_primary_group_action);
        Dialog disband = ShadowDialog.getLatestDialog();
        assertNotNull(disband.findViewById(R.id.btn_delete_or_add_friend));
        disband.findViewById(R.id.btn_delete_or_add_friend).performClick();
        // Once dissolved, the store no longer answers for the group number, so groupDetail gives
        // null.
        waitFor("the group dissolved", () -> ChatRoutes.groupDetail(server.store(), groupNo, null) == null);
    }

    /** The leader's members screen, opened from the group's detail screen; waits for its grids. */
    private static GroupNumberActivity openMembers(String groupNo) {
        // The name wait below expects "Night runners", so this helper only fits groups created
        // with that name, as every caller here does.
        ActivityController<GroupDetailActivity> detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(context(), GroupDetailActivity.class).putExtra("TAG", groupNo)).setup();
        View detailRoot = detail.get().getWindow().getDecorView();
        waitFor("the group's name on screen", () ->
                "Night runners".equals(((TextView) detailRoot.findViewById(R.id.text_group_name)).getText().toString()));
        click(detailRoot, R.id.layout_group_number);
        // Robolectric does not launch a started activity by itself, so the intent the detail
        // screen recorded is built into the members screen, carrying whatever extras the app put
        // in it.
        GroupNumberActivity members = Robolectric.buildActivity(GroupNumberActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        RecyclerView ordinary = members.findViewById(R.id.ordinary_grid);
        // The grid's adapter is set once the members have loaded, and callers count rows through
        // it.
        waitFor("the members", () -> ordinary.getAdapter() != null);
        return members;
    }

    /** Types a name into the members search, then clears it. */
    private static void searchAndClear(View root) {
        // The search field is reached through ll_search; "M" filters the list (Max matches) and
        // the empty text then brings back the full list, the rebuild the calling tests check.
        click(root, R.id.ll_search);
        type(root, R.id.et_search, "M");
        type(root, R.id.et_search, "");
    }

    /** Lea's group with one ordinary member, Max: its members screen, as Lea opens it. */
    private static GroupNumberActivity membersOfMaxsGroup() {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lea");
        Store.User member = newUser(server, "Max");
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Night runners", member.userId);
        signIn(server, leader);
        GroupNumberActivity members = openMembers(groupNo);
        // With Lea as leader and Max as the only other member the ordinary grid holds one row, so
        // the leader is not counted in it.
        assertEquals(1, ((RecyclerView) members.findViewById(R.id.ordinary_grid)).getAdapter().getItemCount());
        return members;
    }

    /** A member removed on the members screen stays gone when the search text is cleared. */
    @Test
    public void aRemovedMemberStaysGoneAfterASearch() {
        GroupNumberActivity members = membersOfMaxsGroup();
        RecyclerView ordinary = members.findViewById(R.id.ordinary_grid);

        com.dornelin.spacetime.Seen.tappable(ordinary.getChildAt(0));
        ordinary.getChildAt(0).performClick();
        // Idling the main looper lets the member's dialog show before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        com.dornelin.spacetime.Seen.tappable(ShadowDialog.getLatestDialog().findViewById(R.id.kick_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.kick_button).performClick();
        // The removal goes through the server, so the count is awaited as it drops from 1 to 0.
        waitFor("Max removed", () -> ordinary.getAdapter().getItemCount() == 0);

        searchAndClear(members.getWindow().getDecorView());
        // Clearing the search must not bring Max back from an older copy of the member list.
        assertEquals(0, ordinary.getAdapter().getItemCount());
    }

    /** A member appointed manager, and later made ordinary again, keeps that rank when the search text is cleared. */
    @Test
    public void rankChangesStayAfterASearch() {
        GroupNumberActivity members = membersOfMaxsGroup();
        RecyclerView ordinary = members.findViewById(R.id.ordinary_grid);

        ordinary.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_button).performClick();
        // The result for the activity the app started is fed back by hand, result code 666 with a
        // "title" extra, without building that screen.
        shadowOf(members).receiveResult(shadowOf(members).getNextStartedActivityForResult().intent, 666,
                new Intent().putExtra("title", "Captain"));
        // Checked without a wait, so Max must have left the ordinary grid by the time
        // receiveResult returns.
        assertEquals(0, ordinary.getAdapter().getItemCount());

        searchAndClear(members.getWindow().getDecorView());
        assertEquals(0, ordinary.getAdapter().getItemCount());

        RecyclerView managers = members.findViewById(R.id.manager_grid);
        // Max is now the first row of the manager grid; its action button makes him ordinary
        // again, and this time the change is awaited.
        managers.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_button).performClick();
        waitFor("Max ordinary again", () -> ordinary.getAdapter().getItemCount() == 1);
        searchAndClear(members.getWindow().getDecorView());
        // The count is back at 1 after another search, so the rank change survives the rebuild in
        // both directions.
        assertEquals(1, ordinary.getAdapter().getItemCount());
    }

    /** Shortening the search text widens the list again. */
    @Test
    public void aShorterSearchFindsMore() {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lea");
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Night runners",
                newUser(server, "Max").userId, newUser(server, "Mia").userId);
        signIn(server, leader);
        GroupNumberActivity members = openMembers(groupNo);
        View root = members.getWindow().getDecorView();
        RecyclerView ordinary = members.findViewById(R.id.ordinary_grid);

        click(root, R.id.ll_search);
        // "Ma" matches Max but not Mia, giving 1 row; "M" matches both, giving 2, so a shorter
        // text must filter the full member list, not the previous result.
        type(root, R.id.et_search, "Ma");
        assertEquals(1, ordinary.getAdapter().getItemCount());
        type(root, R.id.et_search, "M");
        assertEquals(2, ordinary.getAdapter().getItemCount());
    }
}
