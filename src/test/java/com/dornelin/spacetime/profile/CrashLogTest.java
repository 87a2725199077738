/*
 * Checks the HTTP log list of CrashLogActivity opened with type 1. The log helper writes two files
 * into files/HttpLog with chosen modification times. The test asserts that the newer file heads
 * the list, and that tapping it and pressing the dialog's negative button starts an ACTION_VIEW
 * intent. That intent must be text/plain, with a URI ending in the file's name.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.fragment.my.CrashLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Settings, test server only: the crash and HTTP log list (CrashLogActivity type 1 lists
 * files/HttpLog, newest first); a log opens in a text viewer through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /**
     * Writes a small text file under files/HttpLog and sets its last-modified time in
     * milliseconds, the value the newest-first order relies on. mkdirs creates the folder on first
     * use and does nothing harmful when it already exists.
     */
    private static File log(String name, long modified) throws IOException {
        File dir = new File(context().getFilesDir(), "HttpLog");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileWriter w = new FileWriter(f)) {
            w.write("POST " + name);
        }
        // The timestamp is set after writing, because the write itself would update it.
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void httpLogsAreListedNewestFirstAndOpen() throws Exception {
        com.dornelin.spacetime.PhoneMedia.forgetFileRoots();
        // The login log is written first and is older (1,000,000 ms against 2,000,000 ms), so
        // write order or ascending name order would put it first. Newest-first puts
        // findUserInfoVoMsg at position 0.
        log("20261217010000-login.txt", 1_000_000L);
        log("20261217020000-findUserInfoVoMsg.txt", 2_000_000L);

        CrashLogActivity activity = Robolectric.buildActivity(CrashLogActivity.class,
                new Intent(context(), CrashLogActivity.class).putExtra("type", 1)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Polls until both files have been read into the adapter.
        waitFor("the log list", () -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info);
        // endsWith accepts whatever the row shows before the file name.
        assertTrue(first.getText().toString().endsWith("findUserInfoVoMsg.txt"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // The next started activity is the viewer launched by the dialog; its action, MIME type
        // and data URI are checked.
        Intent viewer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertTrue(viewer.getData().toString().endsWith("findUserInfoVoMsg.txt"));
    }
}
