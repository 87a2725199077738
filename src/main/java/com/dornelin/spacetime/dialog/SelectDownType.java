/*
 * Bottom sheet asking whether to download a work's video or its music. The choice forwards the
 * OpusVoList given to the constructor to the matching download method on the host BaseActivity, so
 * mContext must be a BaseActivity.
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

/**
 * 描述：选择下载视频/音乐类型
 */

public class SelectDownType extends BaseDialog {

    private TextView tv_video,tv_music;
    private User.OpusVoList mData;

    public SelectDownType(Context context,User.OpusVoList data) {
        super(context);
        this.mData=data;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams lp) {
        showByBottom(window,lp,0.5f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_select_down_type;
    }

    @Override
    public void initView() {
        tv_video=findView(R.id.tv_video);
        tv_music=findView(R.id.tv_music);
    }

    @Override
    public void initListener() {
        tv_video.setOnClickListener(this);
        tv_music.setOnClickListener(this);
        // The cancel view is looked up without a field; its id matches no case in onSubClick, so
        // it only reaches dismiss.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id){
            case R.id.tv_video:
                ((BaseActivity) mContext).downloadVideo(mData);
                break;
            case R.id.tv_music:
                ((BaseActivity) mContext).downloadMusic(mData);
                break;
        }
        // Runs after either download request too, so the sheet closes on any click.
        dismiss();
    }
}
