package com.dornelin.spacetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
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
            String name = name(v);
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

    /** Scrolls each view into its page as a user would (its scrolling parents bring it on screen), then {@link #whole}. */
    public static void scrolledIntoView(View... views) {
        for (View v : views) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            whole(v);
        }
    }

    /** Fails unless all of each view shows, uncut by its parents, and clear of MainActivity's floating row (ll_right). */
    public static void whole(View... views) {
        for (View v : views) {
            String name = name(v);
            Rect shown = new Rect(), under = new Rect();
            assertTrue(name + " is not on screen", v.getGlobalVisibleRect(shown));
            assertEquals(name + " is cut off", v.getWidth() + "x" + v.getHeight(), shown.width() + "x" + shown.height());
            View row = v.getRootView().findViewById(R.id.ll_right);
            if (row != null && row.isShown() && row.getGlobalVisibleRect(under))
                assertFalse(name + " " + shown + " lies under the floating row " + under, Rect.intersects(shown, under));
        }
    }

    /** Whether the view, or a view inside it, is a TextView showing exactly this text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    private static String name(View v) {
        return v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
    }
}
