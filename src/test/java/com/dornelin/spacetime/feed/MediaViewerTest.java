package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.context;
import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.DynamicMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.ReplacementServer;

/**
 * The media part: a dynamic's picture tile opens DynamicMediaActivity with the
 * dynamic's media as "url&_&flag" (flag 1 picture, 0 video) and the tapped position, as the feed row
 * (DynamicHodler) sends it; the viewer pages through them and shows the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        signIn(server, newUser(server, "viewer"));
    }

    /** Three pictures, the second tapped: the viewer has three pages and shows the second picture. */
    @Test
    public void showsTappedPicture() {
        ArrayList<String> media = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String key = "p" + i + "_" + System.nanoTime() + ".jpg";
            server.store().putFile("hsk-images", key, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
            media.add(server.baseUrl() + "files/" + key + "&_&1");
        }
        Intent open = new Intent(context(), DynamicMediaActivity.class)
                .putStringArrayListExtra("pathList", media).putExtra("position", 1);
        DynamicMediaActivity viewer = Robolectric.buildActivity(DynamicMediaActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue("the viewer is on the tapped picture", viewer.canDownload(media.get(1).split("&_&")[0]));
        assertFalse(viewer.canDownload(media.get(0).split("&_&")[0]));
    }

    /** A picture page shows the picture, not the video player. */
    @Test
    public void picturePageHidesPlayer() {
        ArrayList<String> media = new ArrayList<>();
        media.add(server.baseUrl() + "files/only_" + System.nanoTime() + ".jpg&_&1");
        DynamicMediaActivity viewer = Robolectric.buildActivity(DynamicMediaActivity.class,
                new Intent(context(), DynamicMediaActivity.class).putStringArrayListExtra("pathList", media)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, viewer.findViewById(R.id.rlContainer).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivVideo).getVisibility());
    }
}
