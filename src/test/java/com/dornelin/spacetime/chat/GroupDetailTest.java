package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.click;
import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.GroupDetailActivity;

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
 * chat): the leader renames the group and then dissolves it; the server keeps each change.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {

    private static String groupName(ReplacementServer server, String groupNo) {
        return ChatRoutes.groupDetail(server.store(), groupNo, null)
                .getAsJsonObject("friendGroupAndMemberVo").get("groupName").getAsString();
    }

    @Test
    public void theLeaderRenamesThenDissolvesTheGroup() {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lea");
        Store.User member = newUser(server, "Max");
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Night runners", member.userId);
        signIn(server, leader);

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
        waitFor("the new name on the server", () -> "Dawn ru".equals(groupName(server, groupNo)));

        click(root, R.id.text_primary_group_action);
        Dialog disband = ShadowDialog.getLatestDialog();
        assertNotNull(disband.findViewById(R.id.btn_delete_or_add_friend));
        disband.findViewById(R.id.btn_delete_or_add_friend).performClick();
        waitFor("the group dissolved", () -> ChatRoutes.groupDetail(server.store(), groupNo, null) == null);
    }
}
