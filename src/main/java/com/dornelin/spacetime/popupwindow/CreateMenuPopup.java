/*
 * Shows the main create menu above an anchor near the screen's right edge. Each entry is handled
 * in onClick. It either opens an activity, calls MainActivity or the set MainFragment, or reports
 * a code to the DataListener. Code 1 is sent when a login-gated entry is tapped while logged out,
 * and code 2 is sent for the pool entry. Every click then dismisses the menu. showAtAnchor toggles
 * between showing and dismissing, and both paths switch the MainActivity overlay.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.NovicePoolActivity;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.activity.media_edit.SelectPictureActivity;
import com.dornelin.spacetime.activity.media_edit.SelectVideoActivity;
import com.dornelin.spacetime.activity.new_.KnockoutActivity;
import com.dornelin.spacetime.activity.new_.MatchRuleActivity;
import com.dornelin.spacetime.fragment.MainFragment;
import com.dornelin.spacetime.internet.DataListener;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class CreateMenuPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * Set through setFragment; while it is null, the createMatch entry only dismisses the menu.
     */
    private MainFragment mainFragment;
    /**
     * Receives 1 when a logged-out user taps edit, create or createMatch, and receives 2 when the
     * pool entry is tapped.
     */
    private DataListener<Integer> listener;

    public CreateMenuPopup(Context context, IWXAPI api, DataListener<Integer> listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_menu, null);
        setContentView(view);

        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.popup_create_menu_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));

        view.findViewById(R.id.search).setOnClickListener(this);

        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.create).setOnClickListener(this);
        view.findViewById(R.id.down).setOnClickListener(this);
        //编辑
        view.findViewById(R.id.edit).setOnClickListener(this);
        //规则
        view.findViewById(R.id.rule).setOnClickListener(this);

        view.findViewById(R.id.row).setOnClickListener(this);

        view.findViewById(R.id.createMatch).setOnClickListener(this);
        view.findViewById(R.id.pool).setOnClickListener(this);

        // Gives the content area a white background with rounded corners, radius 8 px, over the
        // transparent popup background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(8);

        view.findViewById(R.id.content).setBackgroundDrawable(gradientDrawable);
        ImageView search = view.findViewById(R.id.imageView16);
        search.setColorFilter(Color.WHITE);

    }

    public void setFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setMenuShown(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Casts without a class check, so this entry needs the popup to be built with a
            // MainActivity context.
            case R.id.down:
                ((MainActivity) context).showShareDialog();
                break;
            case R.id.share:
                IntentUtils.startActivity(context, KnockoutActivity.class);
                break;
            case R.id.rule:
                //规则
                if (context.getClass() == MainActivity.class) {
                    IntentUtils.startActivityWithString(context, MatchRuleActivity.class, ((MainActivity) context).getMatchState());
                }
                break;
            case R.id.row:
                IntentUtils.startActivity(context, NovicePoolActivity.class);
                break;
            case R.id.edit:
                // The edit entry opens the picture picker in edit mode through the "isEdit" extra,
                // while create opens the video picker.
                if (CommonUtils.isLoggedIn(context)) {
                    Intent intent = new Intent(context, SelectPictureActivity.class);
                    intent.putExtra("isEdit", true);
                    context.startActivity(intent);
                } else {
                    listener.result(1);
                }
                break;
            case R.id.create:
                if (CommonUtils.isLoggedIn(context)) {
                    IntentUtils.startActivity(context, SelectVideoActivity.class);
                } else {
                    listener.result(1);
                }
                break;
            case R.id.createMatch:
                if (CommonUtils.isLoggedIn(context)) {
                    if (mainFragment != null) {
                        mainFragment.openMatchDetail();
                    }
                } else {
                    listener.result(1);
                }
                break;
            case R.id.search:
                IntentUtils.startActivity(context, SearchActivity.class);
                break;
            case R.id.pool:
                // The pool entry is not gated by login; the listener decides what code 2 means.
                listener.result(2);
                break;
            default:
                break;
        }
        // Runs after every case, including unknown ids, so any tap closes the menu and clears the
        // overlay.
        dismiss();
    }

    public void showAtAnchor(View view) {
        if (!isShowing()) {
            getWidth();
            // Reads the value given to setHeight, which is WRAP_CONTENT and not a measured size.
            int popupHeight = getHeight();
            int[] location = new int[2];

            view.getLocationOnScreen(location);
            // x is the screen width minus a right margin; y places the popup above the anchor's
            // bottom edge, raised by a further dimension margin.
            showAtLocation(view, Gravity.NO_GRAVITY,
                    CommonUtils.getScreenWidth(context)
                            - context.getResources().getDimensionPixelOffset(R.dimen
                            .popup_edit_drafts_margin_right),
                    location[1] - popupHeight + view.getHeight() - context.getResources().getDimensionPixelOffset(R.dimen.popup_create_menu_height_margin));

            setMenuShown(true);
        } else {
            dismiss();
        }
    }

    private void setMenuShown(boolean menuShown) {
        // Exact class match, as in the rules entry; other contexts get no overlay change.
        if (context.getClass() == MainActivity.class) {
            ((MainActivity) context).setOverlayVisible(menuShown);
        }
    }
}
