/*
 * Checks the QR code screen by reading its image back. The bitmap in the ImageView is read pixel
 * by pixel, decoded with ZXing, decrypted with the app's AES helper and parsed as JSON. NATIVE
 * graphics mode makes the bitmap hold real pixels that the reader can decode. A second test checks
 * that the close label finishes the activity.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.QrCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * My QR code encodes (AES) {tag: chat_User, code: my userId},
 * which a scan decodes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "二维码用户"));
    }

    @Test
    public void myQrCodeCarriesMyUserId() throws Exception {
        // The screen is started with the signed-in user's id, name and userName as extras, and the
        // id is expected back in the code field.
        Intent intent = new Intent(context(), QrCodeActivity.class)
                .putExtra("id", me.userId).putExtra("name", me.nickName).putExtra("userName", me.userName);
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel in row order, width × height values in all, which
        // is the layout RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white. decode throws if it finds no code,
        // and that fails the test.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        // The scanned text is cipher text, and only after decrypt is it the JSON payload.
        JSONObject payload = new JSONObject(AES.getInstance().decrypt(text));
        assertEquals("chat_User", payload.getString("tag"));
        assertEquals(me.userId, payload.getString("code"));
    }

    @Test
    public void closeLeavesTheQrCode() {
        Intent intent = new Intent(context(), QrCodeActivity.class)
                .putExtra("id", me.userId).putExtra("name", me.nickName).putExtra("userName", me.userName);
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();

        TextView close = activity.findViewById(R.id.close_tv);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        // isFinishing is true once finish() has been called, which is how the effect of the close
        // click is seen.
        assertTrue(activity.isFinishing());
    }
}
