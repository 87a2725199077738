/*
 * Checks under Robolectric that the built resources resolve: the app name, two resource ids at
 * fixed values, and AppCompat attributes through AppTheme.
 */
package com.dornelin.spacetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build's resources load under Robolectric: R from aapt, the app's theme and the AppCompat attributes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {

    @Test
    public void resourcesLoad() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals("Spacetime", context.getString(R.string.app_name));
        // Exact id values are asserted, so resources that shift aapt's numbering can fail this
        // test.
        assertEquals(0x7f120064, R.string.app_name);
        assertEquals(0x7f0a0c24, R.id.zoom);

        // The theme is set first; otherwise the attributes would resolve against the default
        // theme.
        context.setTheme(R.style.AppTheme);
        TypedValue value = new TypedValue();
        assertTrue(context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true));
        assertTrue(context.getTheme().resolveAttribute(androidx.appcompat.R.attr.windowActionBar, value, true));
        // value holds the last lookup, windowActionBar; 0 means false.
        assertEquals(0, value.data);
    }
}
