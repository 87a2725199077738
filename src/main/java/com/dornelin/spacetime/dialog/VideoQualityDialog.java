/*
 * Lets the user pick one of three video qualities from a dialog docked on the right: 0 is
 * original, 1 is standard and 2 is smooth. The current choice is marked with a translucent violet
 * background. Picking another quality switches the VideoActivity's video, and every close resumes
 * playback in that activity. The context must be a VideoActivity.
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

public class VideoQualityDialog extends BaseDialog{


    private Play play;
    private int quality;
    private TextView originalView, standardView, smoothView;


    public VideoQualityDialog(Context context, Play play, int quality) {
        super(context);
        this.play = play;
        this.quality = quality;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_quality;
    }

    @Override
    public void initView() {
        originalView = (TextView) findViewById(R.id.video_quality_dialog_original);
        standardView = (TextView) findViewById(R.id.video_quality_dialog_standard);
        smoothView = (TextView) findViewById(R.id.video_quality_dialog_smooth);
    }

    @Override
    public void initListener() {
        originalView.setOnClickListener(this);
        standardView.setOnClickListener(this);
        smoothView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        updateQualityBackgrounds();
    }

    /**
     * The selected row gets shape_rect_translucent_violet and the other two get a transparent
     * colour; a quality outside 0 to 2 leaves all three transparent.
     */
    private void updateQualityBackgrounds() {
        // 更新背景
        originalView.setBackgroundDrawable(context.getResources().getDrawable(quality == 0 ? R.drawable.shape_rect_translucent_violet : android.R.color.transparent));
        standardView.setBackgroundDrawable(context.getResources().getDrawable(quality == 1 ? R.drawable.shape_rect_translucent_violet : android.R.color.transparent));
        smoothView.setBackgroundDrawable(context.getResources().getDrawable(quality == 2 ? R.drawable.shape_rect_translucent_violet : android.R.color.transparent));
    }

    @Override
    public void onSubClick(View w, int id) {
        // A tap on the current quality skips switchVideo, so only a real change passes a new URL
        // to the activity.
        switch (id) {
            case R.id.video_quality_dialog_original:
                if (quality != 0) {
                    quality = 0;
                    ((VideoActivity) context).switchVideo(getVideoUrlForQuality(0), getString(R.string.original_quality));
                }
                break;
            case R.id.video_quality_dialog_standard:
                if (quality != 1) {
                    quality = 1;
                    ((VideoActivity) context).switchVideo(getVideoUrlForQuality(1), getString(R.string.standard_quality));
                }
                break;
            case R.id.video_quality_dialog_smooth:
                if (quality != 2) {
                    quality = 2;
                    ((VideoActivity) context).switchVideo(getVideoUrlForQuality(2), getString(R.string.smooth_quality));
                }
                break;
        }
        // 更新背景
        updateQualityBackgrounds();
        // This goes through the dismiss override below, so picking a quality also resumes
        // playback.
        dismiss();
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
        configureRightWindow(window, lp, 0);
    }

    /**
     * Returns an empty string for every index when the Play's video URL is blank. Otherwise 0
     * gives that video URL, 1 the normal URL and anything else the min URL; for example quality 2
     * returns getMinVideoUrl().
     */
    private String getVideoUrlForQuality(int index) {
        if(!isBlank(play.getVideoUrl())) {
            if (index == 0)
                return play.getVideoUrl();
            else if (index == 1)
                return play.getNormalVideoUrl();
            else
                return play.getMinVideoUrl();
        }
        return "";
    }

    /**
     * Every dismissal, whatever its cause, runs the base dismiss first and then calls
     * resumePlayback on the activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ((VideoActivity) context).resumePlayback();
    }

}
