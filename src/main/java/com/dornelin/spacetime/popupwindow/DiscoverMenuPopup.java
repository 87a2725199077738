/*
 * Builds the discover drop-down menu with four items and routes taps to activities once the user
 * is logged in. setupItems inflates menu_discover, sizes it from the discover_menu_width dimension
 * and makes it focusable and closable by outside touches. onClick checks login, then either
 * launches the matching screen or shows a login prompt, and always dismisses afterwards.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;

public class DiscoverMenuPopup extends PopupWindow
        implements View.OnClickListener {

    private Context context;

    public DiscoverMenuPopup(Context context) {
        // setupItems receives the context as an argument, so it can run before the field is
        // assigned; the field is only read later, in onClick.
        setupItems(context);
        this.context = context;
    }

    private void setupItems(Context context) {
        View pop = LayoutInflater.from(context).inflate(R.layout.menu_discover, null, false);
        setContentView(pop);
        setWidth((int) context.getResources().getDimension(R.dimen.discover_menu_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent background, so the window itself draws nothing behind the inflated
        // menu.
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setOutsideTouchable(true);

        pop.findViewById(R.id.menu_lucky).setOnClickListener(this);
        pop.findViewById(R.id.menu_reading_with_friends).setOnClickListener(this);
        pop.findViewById(R.id.menu_matching).setOnClickListener(this);
        pop.findViewById(R.id.menu_magic_light_land).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // A logged-out user gets the login prompt for any item, and nothing is launched.
        if (CommonUtils.isLoggedIn(context)) {
            switch (v.getId()) {
                case R.id.menu_lucky:
                    IntentUtils.startActivity(context, LuckyActivity.class);
                    break;
                case R.id.menu_reading_with_friends:
                    // This item and menu_matching both open DiscoverActivity and differ only in
                    // the int extra: 9 here and 0 for matching.
                    IntentUtils.startActivityWithIntExtra(context, DiscoverActivity.class, 9);
                    break;
                case R.id.menu_matching:
                    IntentUtils.startActivityWithIntExtra(context, DiscoverActivity.class, 0);
                    break;
                // This item launches nothing and only reaches the dismiss below.
                case R.id.menu_magic_light_land:
                    break;
            }
        } else {
            CommonUtils.showLoginPrompt(context);
        }

        dismiss();
    }
}
