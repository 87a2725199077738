package com.dornelin.spacetime.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's Glide module is found without Glide's annotation processor: a row holder's image load goes through
 * GlideHelper, whose request managers must be ImageRequestManager (else every image load throws ClassCastException).
 */
@RunWith(RobolectricTestRunner.class)
public class GlideModuleTest {

    @Test
    public void rowImageLoadGoesThroughTheAppsRequestManager() {
        Context context = ApplicationProvider.getApplicationContext();
        FrameLayout row = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setId(1);
        row.addView(image);
        RecyclerViewHolder holder = new RecyclerViewHolder(context, row);

        ImageView loaded = holder.loadImage(1, "file:///nonexistent.png", 0);

        assertSame(image, loaded);
        assertTrue(GlideHelper.with(context) instanceof ImageRequestManager);
        assertNotNull(GlideApp.with(context).asBitmap().load("file:///nonexistent.png"));
    }
}
