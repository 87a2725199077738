/*
 * Shows the main navigation menu for MainActivity. Most entries switch MainActivity's fragment by
 * index: match 0, my 1, chat 2, discuss 3. Others open the create dialog, the rules page or
 * login-gated search. The dialog then closes on every click. A red dot mirrors
 * MainActivity.isShowChat(); initData sets it and setRed refreshes it. The context must be a
 * MainActivity, because these calls cast to it.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.activity.new_.MatchRuleActivity;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

public class MainMenuDialog extends BaseDialog {

    private ImageView iv_bg;
    private View v_red;

    public void setTag(int tag) {
        mTag = tag;
    }

    private int mTag;

    public MainMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        showByLeft(window, layoutParams, 1f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_main_menu;
    }

    @Override
    public void initView() {
        iv_bg = (ImageView) findView(R.id.iv_bg);
        v_red = (View) findView(R.id.v_red);
    }

    @Override
    public void initListener() {
        findViewById(R.id.v_my).setOnClickListener(this);
        findViewById(R.id.v_chat).setOnClickListener(this);
        findViewById(R.id.v_match).setOnClickListener(this);
        findViewById(R.id.v_search).setOnClickListener(this);
        findViewById(R.id.v_discuss).setOnClickListener(this);
        findViewById(R.id.v_create).setOnClickListener(this);
        findViewById(R.id.rl_all).setOnClickListener(this);
        findViewById(R.id.v_match_rule).setOnClickListener(this);
        // rl_all and v_match_rule have no case in onSubClick, so tapping them only closes the
        // menu.
        findViewById(R.id.v_rule).setOnClickListener(this);
    }

    @Override
    public void initData() {

        GlideUtils.loadImage(mContext, iv_bg, R.drawable.btn_caidan_tuijain_n);

        // The chat dot is visible only while MainActivity reports isShowChat(), otherwise GONE so
        // it takes no space.
        v_red.setVisibility(((MainActivity) mContext).isShowChat() ? View.VISIBLE : View.GONE);
    }

    public void setRed() {
        // v_red is null until initView runs, so the check lets the activity call setRed before the
        // dialog has ever been shown.
        if (v_red != null) {
            v_red.setVisibility(((MainActivity) mContext).isShowChat() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {

            case R.id.v_chat:

                ((MainActivity) mContext).changeFragment(2);


                break;

            case R.id.v_create:

                ((MainActivity) mContext).showCreateDialog();

                break;

            case R.id.v_discuss:

                ((MainActivity) mContext).changeFragment(3);

                break;

            case R.id.v_match:

                ((MainActivity) mContext).changeFragment(0);

                break;

            case R.id.v_my:

                ((MainActivity) mContext).changeFragment(1);

                break;

            // Unlike the match menu, this opens the rules page without a login check and even when
            // already on it.
            case R.id.v_rule:

                UIControls.goOtherActivity(mContext, MatchRuleActivity.class);

                break;

            case R.id.v_search:
                // Search is the only entry here that needs login; without it the user goes to
                // login and the menu still closes.
                if (Utils.isLogin(mContext)) {
                    UIControls.goOtherActivity(mContext, SearchActivity.class);
                } else {
                    Utils.goLogin(mContext);
                }

                break;
        }

        dismiss();
    }
}
