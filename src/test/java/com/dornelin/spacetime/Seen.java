package com.dornelin.spacetime;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/** What a user can see of a view a job taps: shown, a size a finger can tap, and a word or art. */
public final class Seen {

    private Seen() {
    }

    /** Fails unless each view is shown, at least 40dp each way (or a full-width row 40dp high), with a word or art. */
    public static void tappable(View... views) {
        for (View v : views) {
            String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
            assertTrue(name + " is not shown", v.isShown());
            float density = v.getResources().getDisplayMetrics().density;
            float w = v.getWidth() / density, h = v.getHeight() / density;
            boolean fullRow = v.getWidth() >= v.getRootView().getWidth() * 0.8f && h >= 40;
            assertTrue(name + " is " + w + "x" + h + "dp, too small to tap", fullRow || (w >= 40 && h >= 40));
            if (v instanceof TextView && !(v instanceof EditText)) {
                TextView t = (TextView) v;
                boolean art = v.getBackground() != null;
                for (android.graphics.drawable.Drawable d : t.getCompoundDrawables()) art |= d != null;
                assertTrue(name + " has no word and no art", art || t.getText().toString().trim().length() > 0);
            } else if (v instanceof ImageView) {
                assertTrue(name + " shows nothing", ((ImageView) v).getDrawable() != null || v.getBackground() != null);
            }
        }
    }
}
