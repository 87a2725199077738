package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static com.dornelin.spacetime.works.WorksTestSupport.openVideo;
import static com.dornelin.spacetime.works.WorksTestSupport.videoPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/**
 * From a playing video work the viewer opens the gift
 * dialog with the player's 礼物 button, which lists the server's gift types and the
 * gold balance, and sends the first (free) gift: the server counts the day's free gifts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the text's real size, on a common phone
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftFromPlayerTest {

    @Test
    public void aFreeGiftIsSentFromThePlayer() {
        // the native graphics' NIO classes, found on the main thread before the pictures' threads need them
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        ReplacementServer server = server();
        Store.User owner = newUser(server, "演员");
        Store.User viewer = newUser(server, "观众甲");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "戏", "").id;
        signIn(server, viewer);
        MediaActivity activity = openVideo(id);

        View gift = videoPage(activity).getView().findViewById(R.id.text_gift);
        Seen.tappable(gift);
        gift.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor("the gift list", () -> {
            RecyclerView list = dialog.findViewById(R.id.giftRecycler);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 5;
        });
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.amountText)).getText().toString().endsWith("0"));
        // every gift's price lies inside the grid, above the count and send bar
        RecyclerView list = dialog.findViewById(R.id.giftRecycler);
        for (int i = 0; i < list.getChildCount(); i++)
            Seen.whole(list.getChildAt(i).findViewById(R.id.amountText));
        Seen.tappable(dialog.findViewById(R.id.confirmButton));
        dialog.findViewById(R.id.confirmButton).performClick();
        waitFor("the gift on the server", () -> WorksRoutes.giftCount(server.store(), id) == 1);
        assertEquals(0, WorksRoutes.giftGold(server.store(), id));
    }
}
