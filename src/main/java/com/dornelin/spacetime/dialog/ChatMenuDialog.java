/*
 * Left-side navigation menu shown over MainActivity. Four entries switch the main fragment by
 * index: match 0, my 1, chat 2, discuss 3. The friend and group entries open their activities only
 * for a logged-in user and otherwise send the user to login; create asks MainActivity for its
 * create dialog; search opens AddFriendActivity without a login check. Every click passed to
 * onSubClick ends in dismiss. The red dot v_red mirrors MainActivity.isShowChat when data loads
 * and on each setRed call.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.chat.AddFriendActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.activity.chat.WriteGroupDetailActivity;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

/**
 * 聊天菜单
 */

public class ChatMenuDialog extends BaseDialog {

    private ImageView iv_bg;
    private View v_red;

    public ChatMenuDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams p) {
        showByLeft(window, p, 1);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_chat_menu;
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
        findViewById(R.id.v_friend).setOnClickListener(this);
        findViewById(R.id.v_create).setOnClickListener(this);
        findViewById(R.id.v_qun).setOnClickListener(this);
        findViewById(R.id.v_search).setOnClickListener(this);
        // rl_all has no case in onSubClick, so tapping it only reaches the final dismiss.
        findViewById(R.id.rl_all).setOnClickListener(this);
    }

    @Override
    public void initData() {
        GlideUtils.loadImage(mContext, iv_bg, R.drawable.btn_caidan_xinxi_n);

        // Casts the context to MainActivity, so the dialog must be created with that activity.
        v_red.setVisibility(((MainActivity) mContext).isShowChat()?View.VISIBLE:View.GONE);
    }

    /**
     * v_red is null until initView runs, so the check lets callers refresh the dot before the
     * dialog is built without a crash.
     */
    public void setRed(){
        if(v_red != null){
            v_red.setVisibility(((MainActivity) mContext).isShowChat()?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.v_match:
                ((MainActivity) mContext).changeFragment(0);
                break;
            case R.id.v_my:
                ((MainActivity) mContext).changeFragment(1);
                break;
            case R.id.v_chat:
                ((MainActivity) mContext).changeFragment(2);
                break;
            case R.id.v_discuss:
                ((MainActivity) mContext).changeFragment(3);
                break;
            case R.id.v_friend:
                // Unauthenticated users are sent to login instead of the friend list; the dialog
                // still closes afterwards.
                if (Utils.isLogin(mContext)) {
                    UIControls.goOtherActivity(mContext, ChatObjectActivity.class);
                } else {
                    Utils.goLogin(mContext);
                }
                break;
            case R.id.v_qun:
                if (Utils.isLogin(mContext)) {
                    UIControls.goOtherActivity(mContext, WriteGroupDetailActivity.class);
                } else {
                    Utils.goLogin(mContext);
                }
                break;
            case R.id.v_create:
                ((MainActivity) mContext).showCreateDialog();
                break;
            case R.id.v_search:
                UIControls.goOtherActivity(mContext, AddFriendActivity.class);
                break;
        }
        // Runs after the switch for every id, including ones with no case.
        dismiss();
    }
}
