/*
 * Shows a navigation menu dialog whose entries switch the hosting MainActivity to fragment 0 to 3
 * or open its create dialog, then close this menu. A red marker view follows
 * MainActivity.isShowChat, both when data is loaded and whenever setRed is called. Every click and
 * data load casts the context to MainActivity, so the dialog must be created with one.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.utils.glide.GlideUtils;

public class DiscussMenuDialog extends BaseDialog {

    private ImageView iv_bg;
    private View v_red;

    public DiscussMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // Passes 1f to showByLeft, where CreateDialog passes 0.
        showByLeft(window, layoutParams, 1f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_discuss_menu;
    }

    @Override
    public void initView() {
        iv_bg = (ImageView) findView(R.id.iv_bg);
        // Both views are kept in fields so that initData and setRed can update them later.
        v_red = (View) findView(R.id.v_red);
    }

    @Override
    public void initListener() {
        findViewById(R.id.v_my).setOnClickListener(this);
        findViewById(R.id.v_chat).setOnClickListener(this);
        findViewById(R.id.v_match).setOnClickListener(this);
        findViewById(R.id.v_discuss).setOnClickListener(this);
        findViewById(R.id.v_create).setOnClickListener(this);
        findViewById(R.id.rl_all).setOnClickListener(this);
    }

    @Override
    public void initData() {
        GlideUtils.loadImage(mContext, iv_bg, R.drawable.btn_caidan_faxian_n);
        v_red.setVisibility(((MainActivity) mContext).isShowChat() ? View.VISIBLE : View.GONE);
    }

    public void setRed() {
        // v_red stays null until initView runs, so a call made before then is ignored.
        if (v_red != null) {
            v_red.setVisibility(((MainActivity) mContext).isShowChat() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        // Indexes passed to changeFragment are v_match 0, v_my 1, v_chat 2 and v_discuss 3; rl_all
        // matches no case and only leads to dismissal.
        switch (id) {
            case R.id.v_my:
                ((MainActivity) mContext).changeFragment(1);
                break;
            case R.id.v_chat:
                ((MainActivity) mContext).changeFragment(2);
                break;
            case R.id.v_discuss:
                ((MainActivity) mContext).changeFragment(3);
                break;
            case R.id.v_create:
                // 创作
                ((MainActivity) mContext).showCreateDialog();
                break;
            case R.id.v_match:
                ((MainActivity) mContext).changeFragment(0);
                break;
        }
        // Runs for every id, so even v_create closes this menu right after asking the activity to
        // show the create dialog.
        dismiss();
    }
}
