/*
 * Ranking screen that only styles the status bar, adapts the screen size and closes on the back
 * button.
 */
package com.dornelin.spacetime.activity.guessing;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.events.EventThemeProvider;
import com.dornelin.spacetime.activity.events.StatusBarDarkModeHelper;

import me.jessyan.autosize.internal.CustomAdapt;

public class GuessingRankingActivity extends BaseActivity implements CustomAdapt {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Types 1 to 3 choose the vendor or system dark-icon helper. The choice runs before
        // super.onCreate so the window is styled before the base setup. Other types do nothing.
        switch (EventThemeProvider.getRomType()) {
            case 1:
                StatusBarDarkModeHelper.setMiuiStatusBarDark(this, true);
                break;
            case 2:
                StatusBarDarkModeHelper.setMeizuStatusBarDark(this, true);
                break;
            case 3:
                StatusBarDarkModeHelper.setSystemStatusBarDark(this, true);
                break;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guessing_ranking;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        // The back row is the only view with a listener, and onSubClick finishes the activity for
        // it.
        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    @Override
    public void onSubClick(View v, int resId) {
        switch (resId) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }
    @Override
    public boolean isBaseOnWidth() {
        // False makes AndroidAutoSize scale against the screen height, with 736 dp as the design
        // height.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 736;
    }
}
