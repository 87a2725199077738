/*
 * Shows a left-side menu about a user that opens chat, profile detail, achievements, album and
 * fans screens. The one-argument constructor targets the signed-in user, if there is one. The
 * three-argument constructor targets a given User and keeps a Fragment for the album dialog. Each
 * action checks the fields it needs (mUser or a non-empty userId), and the dialog dismisses after
 * every click.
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
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.my.CharmFansActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;
import com.hyphenate.chat.EMClient;

public class UserMenuDialog extends BaseDialog {

    private String userId;
    private ImageView iv_bg;
    private User mUser;
    private Fragment mFragment;

    public UserMenuDialog(Context context) {
        super(context);
        // If nobody is logged in, userId stays null and mUser is never set.
        if (Utils.isLogin(context))
            userId = DataUtils.getUser(context).getUserId();
    }

    public UserMenuDialog(Context context, User user, Fragment fragment) {
        super(context);
        mUser = user;
        // user must be non-null here, because its id is read at once.
        userId = user.getUserId();
        mFragment = fragment;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        showByLeft(window, layoutParams, 1f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_user_menu;
    }

    @Override
    public void initView() {
        iv_bg = (ImageView) findView(R.id.iv_bg);

    }

    @Override
    public void initListener() {
        findViewById(R.id.v_chat).setOnClickListener(this);
        findViewById(R.id.v_detail).setOnClickListener(this);
        findViewById(R.id.v_achievements).setOnClickListener(this);
        findViewById(R.id.v_album).setOnClickListener(this);
        findViewById(R.id.v_add).setOnClickListener(this);
        // rl_all has no case in onSubClick and so reaches only the final dismiss.
        findViewById(R.id.rl_all).setOnClickListener(this);
    }

    @Override
    public void initData() {
        GlideUtils.loadImage(mContext, iv_bg, R.drawable.btn_caidan_tade_n);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.v_chat:
                // Chat opens only for a given user who is a friend (isFriend above 0) or whose
                // isAdd is "N"; getIsAdd is read only when isFriend is 0 or less. The IM client
                // must also be connected, otherwise the click only closes the menu.
                if (mUser != null && (mUser.getIsFriend() > 0 || mUser.getIsAdd().equals("N"))) {
                    if (EMClient.getInstance().isConnected()) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("TAG", mUser.getUserName());
                        intent.putExtra("nickName", mUser.getNickName());
                        intent.putExtra("userImage", mUser.getHeadUrl());
                        intent.putExtra("userId", mUser.getUserId());
                        // Marks the peer as not a friend when isFriend is 0 or negative, as on the
                        // isAdd "N" path.
                        intent.putExtra("isNoFriend", mUser.getIsFriend() <= 0);
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.v_detail:
                if (!Utils.isEmpty(userId)) {
                    // Only the logged-in user's own profile is opened in edit mode
                    boolean isLook = true;
                    if (Utils.isLogin(mContext))
                        isLook = !userId.equals(DataUtils.getUser(mContext).getUserId());
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("isLook", isLook);
                    intent.putExtra("id", userId);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.v_achievements:
                // Unlike detail and fans, achievements and album open without checking userId.
                UIControls.goOtherActivityPdata(mContext, NewAchievementsActivity.class, userId);
                break;
            case R.id.v_album:
                // mFragment is null when the dialog was built with the one-argument constructor.
                new PortraitDialog(mContext, userId, mFragment).show();
                break;
            case R.id.v_add:
                if (!Utils.isEmpty(userId)) {
                    Intent intent = new Intent(mContext, CharmFansActivity.class);
                    intent.putExtra("TAG", userId);
                    // The single-argument dialog is the signed-in user's own menu: no user to copy.
                    if (mUser != null) {
                        intent.putExtra("nickName", mUser.getNickName());
                        intent.putExtra("userName", mUser.getUserName());
                        intent.putExtra("isFriend", mUser.getIsFriend());
                    }
                    mContext.startActivity(intent);
                }
                break;
        }
        dismiss();
    }
}
