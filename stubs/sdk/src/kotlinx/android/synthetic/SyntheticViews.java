// Part of the stand-in for Kotlin Android Extensions' synthetic view properties
// (kotlinx.android.synthetic.main.<layout>): the look-ups behind them. Declared in Java so the
// properties have platform types (a missing view is null, as with the compiler plugin).
package kotlinx.android.synthetic;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class SyntheticViews {
    private SyntheticViews() {
    }

    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.findViewById(id);
    }
}
