/*
 * Left-side full-height menu that switches MainActivity's tabs and opens profile screens and
 * dialogs for one user id, closing after any click. The user id comes from the logged-in user or
 * from the caller, and setUserId can replace it. The red dot mirrors MainActivity.isShowChat when
 * data loads and whenever setRed is called. mContext is cast to MainActivity, so that activity
 * must host the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.my.CharmFansActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

/**
 * 我的菜单
 */

public class MyMenuDialog extends BaseDialog {
    private ImageView iv_bg;
    private String userId;
    private Fragment mFragment;
    private View v_red;

    /**
     * Reads the id only when the user is logged in, so a logged-out user leaves userId null.
     */
    public MyMenuDialog(Context context, Fragment fragment) {
        super(context);
        mFragment = fragment;
        if (Utils.isLogin(context)) {
            userId = DataUtils.getUser(context).getUserId();
        }
    }

    /**
     * Leaves mFragment null, and the album entry passes that on to PortraitDialog.
     */
    public MyMenuDialog(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {
       showByLeft(window, params, 1f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_my_menu;
    }

    @Override
    public void initView() {
        iv_bg = findView(R.id.iv_bg);
        v_red = findView(R.id.v_red);
    }

    @Override
    public void initListener() {
        findViewById(R.id.v_my).setOnClickListener(this);
        findViewById(R.id.v_chat).setOnClickListener(this);
        findViewById(R.id.v_match).setOnClickListener(this);
        findViewById(R.id.v_discuss).setOnClickListener(this);
        findViewById(R.id.v_detail).setOnClickListener(this);
        findViewById(R.id.v_achievements).setOnClickListener(this);
        findViewById(R.id.v_album).setOnClickListener(this);
        findViewById(R.id.v_friend).setOnClickListener(this);
        findViewById(R.id.v_create).setOnClickListener(this);
        // rl_all has no case in onSubClick, so tapping it only reaches the closing dismiss.
        findViewById(R.id.rl_all).setOnClickListener(this);
    }

    @Override
    public void initData() {
        GlideUtils.loadImage(mContext, iv_bg, R.drawable.btn_caidan_wode_n);
        v_red.setVisibility(((MainActivity) mContext).isShowChat() ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing until initView has found the view, so calls made before the dialog is created
     * are ignored.
     */
    public void setRed() {
        if (v_red != null) {
            v_red.setVisibility(((MainActivity) mContext).isShowChat() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSubClick(View view, int id) {
        // Tab entries map to MainActivity fragment indices: match 0, my 1, chat 2, discuss 3.
        switch (id) {
            case R.id.v_my:
                ((MainActivity) mContext).changeFragment(1);
                break;
            case R.id.v_chat:
                ((MainActivity) mContext).changeFragment(2);
                break;
            case R.id.v_match:
                ((MainActivity) mContext).changeFragment(0);
                break;
            case R.id.v_discuss:
                ((MainActivity) mContext).changeFragment(3);
                break;
            case R.id.v_achievements:
                UIControls.goOtherActivityPdata(mContext, NewAchievementsActivity.class, userId);
                break;
            case R.id.v_album:
                PortraitDialog dialog = new PortraitDialog(mContext, userId, mFragment);
                dialog.show();
                break;
            case R.id.v_create:
                ((MainActivity) mContext).showCreateDialog();
                break;
            // Only this entry checks login before opening its screen.
            case R.id.v_friend:
                if (Utils.isLogin(mContext)) {
                    UIControls.goOtherActivityPdata(mContext, CharmFansActivity.class, userId);
                } else {
                    Utils.goLogin(mContext);
                }
                break;
            // Skipped when Utils.isEmpty reports userId empty. isLook is false only for a
            // logged-in user viewing their own id. Logged in as A, opening A gives false and
            // opening B gives true; when logged out it is always true.
            case R.id.v_detail:
                if (!Utils.isEmpty(userId)) {
                    logI("MyMenu", "-------------------userId");
                    logI("MyMenu", "-------------------mUserId = " + DataUtils.getUser(mContext).getUserId());
                    boolean isLook = !(Utils.isLogin(mContext) && userId.equals(DataUtils.getUser(mContext).getUserId()));
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("isLook", isLook);
                    intent.putExtra("id", userId);
                    mContext.startActivity(intent);
                }
                break;
        }
        // Runs after the switch for every id, including ids with no case, so each click closes the
        // menu.
        dismiss();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
