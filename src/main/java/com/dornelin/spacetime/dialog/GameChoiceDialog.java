/*
 * Shows a confirm or cancel prompt whose confirm action depends on a type number set by the
 * caller. Types 3, 4, 5 and 9 return the app to its main screen and send a JUMP_TTC broadcast.
 * Types 6, 7 and 8 select a main tab first and then return to main. Type 10 opens SSPGameActivity.
 * Any other type, and the cancel button, only close the dialog. The context must be a BaseActivity
 * for every action branch except type 10.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.SSPGameActivity;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.utils.IntentUtils;

public class GameChoiceDialog extends BaseDialog {
    /**
     * Defaults to 0, which matches no case, so confirm then only dismisses.
     */
    private int type;

    public GameChoiceDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_game_choice;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        window.setBackgroundDrawable(new ColorDrawable(0));

    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void initData() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#DDF8F8F8"));
        drawable.setCornerRadius(30f);
        // Gives the container a rounded, filled background instead of the background defined in
        // the layout.
        findViewById(R.id.continer).setBackgroundDrawable(drawable);
    }

    @Override
    public void initListener() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onSubClick(View view, int id) {
        // Only confirm runs an action; cancel, and any other id routed here, fall through to
        // dismiss.
        if (id == R.id.confirm) {
            switch (type) {
                // Types 3, 4 and 9 share one path. The broadcast carries type "GUESS" with tag 0
                // and is sent after the app has returned to main.
                case 3:
                case 4:
                case 9:
                    ((BaseActivity) context).getApp().returnToMain();
                    Intent intent = new Intent("com.dornelin.spacetime.JUMP_TTC");
                    intent.putExtra("type", "GUESS");
                    intent.putExtra("tag", 0);
                    context.sendBroadcast(intent);
                    break;
                // Type 5 sends the same broadcast action with tag 1 and no type extra.
                case 5:
                    ((BaseActivity) context).getApp().returnToMain();
                    context.sendBroadcast(new Intent("com.dornelin.spacetime.JUMP_TTC").putExtra("tag", 1));
                    break;
                // Each type maps to a tab index: 6 gives 1, 7 gives 2, 8 gives 3. Only type 6 also
                // sets the match flag, and it does so before returning to main.
                case 6:
                case 7:
                case 8:
                    switch (type) {
                        case 6:
                            UiState.tabIndex.setValue(1);
                            break;
                        case 7:
                            UiState.tabIndex.setValue(2);
                            break;
                        case 8:
                            UiState.tabIndex.setValue(3);
                            break;
                    }
                    if (type == 6) {
                        ((BaseActivity) context).getApp().setMatch(true);
                    }
                    ((BaseActivity) context).getApp().returnToMain();
                    break;
                // Type 10 starts an activity directly and does not return to main first.
                case 10:
                    IntentUtils.startActivity(context, SSPGameActivity.class);
                    break;
            }
        }
        // Runs for every click, so the dialog closes whether or not an action was taken.
        dismiss();
    }
}
