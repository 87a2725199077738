/*
 * Offers download actions for one work in a dialog anchored to the bottom of the screen. The work
 * passed to the constructor is kept and handed to the hosting BaseActivity when the user taps
 * tv_download or tv_cover. Cancel, like those two, closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;

public class OpusActionDialog extends BaseDialog {

    /**
     * video_view is bound to tv_download and music_view to tv_cover, and onSubClick switches on
     * those ids.
     */
    private TextView video_view, music_view;

    private User.OpusVoList mOpus;

    public OpusActionDialog(Context context, User.OpusVoList opus) {
        super(context);
        mOpus = opus;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        video_view.setOnClickListener(this);
        music_view.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void initView() {
        video_view = findViewById(R.id.tv_download);
        music_view = findViewById(R.id.tv_cover);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_download:
                ((BaseActivity)context).downloadVideo(mOpus);
                break;
            case R.id.tv_cover:
                ((BaseActivity)context).downloadMusic(mOpus);
                break;
        }
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_opus_action;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
        configureBottomWindow(window, lp, 0.5f);
    }
}
