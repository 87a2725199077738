/*
 * Right-side picker for the playback quality of the video in VideoActivity. tag holds the current
 * choice: 0 is super clear, 1 is high definition and 2 is standard. Choosing a different quality
 * asks the activity to switch to that quality's URL, and setTypeBg highlights the chosen entry.
 * Every dismissal, including the one after each click, resumes playback in the activity.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.bean.Play;

/**
 * 视频播放的类型
 */

public class VideoPlayTypeDialog extends BaseDialog {

    private Play mPlay;
    private TextView tv_super_clear, tv_high_definition, tv_standard;
    /**
     * Current quality index; the caller sets it and each new choice updates it.
     */
    private int tag;

    public VideoPlayTypeDialog(Context context, Play play,int tag) {
        super(context);
        mPlay = play;
        this.tag=tag;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        showByRight(window, layoutParams,0f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_video_play_type;
    }

    @Override
    public void initView() {
        tv_super_clear = (TextView) findView(R.id.tv_super_clear);
        tv_high_definition = (TextView) findView(R.id.tv_high_definition);
        tv_standard = (TextView) findView(R.id.tv_standard);

    }

    @Override
    public void initListener() {
        tv_super_clear.setOnClickListener(this);
        tv_high_definition.setOnClickListener(this);
        tv_standard.setOnClickListener(this);

    }

    @Override
    public void initData() {
        setTypeBg();

    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_super_clear:
                // Picking the quality that is already playing skips the switch and only closes the
                // picker.
                if(tag!=0){
                    tag=0;
                    ((VideoActivity)mContext).switchVideo(getReVideoUrl(0),getString(R.string.super_clear));

                }
                break;
            case R.id.tv_high_definition:
                if(tag!=1){
                    tag=1;
                    ((VideoActivity)mContext).switchVideo(getReVideoUrl(1),getString(R.string.high_definition_v));

                }
                break;
            case R.id.tv_standard:
                if(tag!=2){
                    tag=2;
                    ((VideoActivity)mContext).switchVideo(getReVideoUrl(2),getString(R.string.standard));

                }
                break;

        }
        // Refreshing the highlight before dismissing keeps it right if this same instance is shown
        // again.
        setTypeBg();
        dismiss();
    }

    /**
     * Exactly one entry gets the selected background when tag is 0, 1 or 2; any other value leaves
     * all three transparent.
     */
    private void setTypeBg() {
        tv_super_clear.setBackgroundDrawable( mContext.getResources().getDrawable(tag == 0 ? R.drawable.shape_video_tag_select_bg : android.R.color.transparent));
        tv_high_definition.setBackgroundDrawable(mContext.getResources().getDrawable(tag == 1 ? R.drawable.shape_video_tag_select_bg : android.R.color.transparent));
        tv_standard.setBackgroundDrawable( mContext.getResources().getDrawable(tag == 2 ? R.drawable.shape_video_tag_select_bg : android.R.color.transparent));

    }

    @Override
    public void dismiss() {
        // Every call, from a click or a cancel, resumes playback, so mContext must be a
        // VideoActivity.
        super.dismiss();
        ((VideoActivity)mContext).resumePlayback();
    }

    private void changCheck(int id){


    }

    /**
     * Maps a quality index to a URL: 0 gives the main URL, 1 the normal one and any other value
     * the minimum one. When the main URL is empty, every index gives an empty string, even if the
     * other URLs are set.
     */
    private String getReVideoUrl(int tag){
        String videoUrl=mPlay.getVideoUrl();
        if(!isEmpty(videoUrl)){
            if(tag==0){
                return mPlay.getVideoUrl();
            }else if(tag==1){
                return mPlay.getNormalVideoUrl();
            }else {
                return mPlay.getMinVideoUrl();
            }
        }else{
            return "";
        }
    }

}
