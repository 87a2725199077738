/*
 * Checks group creation on WriteGroupDetailActivity against the replacement server. The successful
 * test sets the area through the screen's listener, confirms a category in a dialog, and answers
 * the album picker with a generated PNG. It then types a name and introduction and submits. It
 * verifies the ChatActivity started for the group, the group detail stored by the server, the
 * uploaded head file, and one greeting message on the IM server. The second test shows that
 * submitting without an area is refused with a toast.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.click;
import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.imMessages;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.type;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.WriteGroupDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * Create a group: on WriteGroupDetailActivity the user picks an area, a category and a
 * picture and types a name and an introduction; the picture is uploaded, the group is created on the
 * server, the group chat is greeted and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    /**
     * Writes an 8×8 solid-colour PNG to the cache directory and returns its path; any small,
     * decodable, non-empty image does for the upload.
     */
    private static String picture() throws Exception {
        File file = new File(context().getCacheDir(), "group.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aFilledFormCreatesTheGroupAndOpensItsChat() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        signIn(server, alice);
        int before = imMessages(server);
        // Read access is granted up front, so the picked file can be read without a permission
        // prompt.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<WriteGroupDetailActivity> controller = Robolectric.buildActivity(WriteGroupDetailActivity.class).setup();
        WriteGroupDetailActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();

        // The area picker answers through its listener.
        screen.selectAddressListener("广东省深圳市");
        com.dornelin.spacetime.Seen.tappable(root.findViewById(R.id.layout_category), root.findViewById(R.id.layout_photo), root.findViewById(R.id.layout_area), root.findViewById(R.id.btn_clear));
        click(root, R.id.layout_category);
        // The category prompt is a framework AlertDialog, not the AppCompat one, so it is cast to
        // that type.
        android.app.AlertDialog category = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) category.findViewById(R.id.input)).setText("跑步");
        category.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(root, R.id.layout_photo);
        Dialog photo = ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.btn_pick).performClick();
        // The photo dialog's pick button starts an activity for a result; the test answers that
        // request with RESULT_OK and a file Uri of the generated picture.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture()))));
        type(root, R.id.et_name, "Night runners");
        type(root, R.id.et_intro, "We run after dark");
        // Clicking btn_clear here submits the form and starts the creation.
        click(root, R.id.btn_clear);

        Intent[] opened = new Intent[1];
        waitFor("the group chat to open", () -> {
            // Drains every started intent on each poll and keeps the one for ChatActivity, since
            // other screens may be started before it.
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && ChatActivity.class.getName().equals(next.getComponent().getClassName()))
                    opened[0] = next;
            return opened[0] != null;
        });
        Intent chat = opened[0];
        assertTrue(chat.getBooleanExtra("isGroup", false));
        // TAG of the chat intent carries the new group's number, used to read the group back from
        // the server.
        String groupNo = chat.getStringExtra("TAG");
        JsonObject group = ChatRoutes.groupDetail(server.store(), groupNo, alice.userId).getAsJsonObject("friendGroupAndMemberVo");
        assertNotNull(group);
        // The name and introduction are accepted in any of the three text fields; the joined text
        // is the failure message, so a mismatch shows what was stored.
        String fields = group.get("groupName") + " " + group.get("groupProfiles") + " " + group.get("groupBulletin");
        assertTrue(fields, fields.contains("Night runners") && fields.contains("We run after dark"));
        assertEquals("广东省深圳市", group.get("livingPlace").getAsString());
        assertFalse(group.get("groupHead").getAsString().isEmpty());
        // the picture went up by the upload SDK's form upload: the server keeps it under the name the head's URL ends in
        String head = group.get("groupHead").getAsString();
        // The stored file's name is the part of the head URL after the last slash, and the file
        // must hold bytes.
        assertTrue(server.store().file(head.substring(head.lastIndexOf('/') + 1)).bytes.length > 0);
        // A new group lists only its creator as a member.
        assertEquals(1, group.getAsJsonArray("friendGroupMemberVoList").size());
        waitFor("the greeting in the group", () -> imMessages(server) == before + 1);
        // The screen finishes itself after opening the group chat.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAreaComesFirst() {
        ReplacementServer server = server();
        signIn(server, newUser(server, "Ann"));
        ActivityController<WriteGroupDetailActivity> controller = Robolectric.buildActivity(WriteGroupDetailActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        type(root, R.id.et_name, "Choir");
        click(root, R.id.btn_clear);
        // Only a name is filled in, so submitting shows the area prompt and the screen stays open.
        assertEquals(context().getString(R.string.system_group_area), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
    }
}
