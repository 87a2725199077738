/*
 * Plays one video or shows one image for a page of DynamicMediaActivity, chosen by the isCurrent
 * flag given at construction. The current page sets up the VideoView, starts once prepared if
 * canPlay allows, loops after the first completion, and moves the seek bar through a self-posted
 * message 0X3214 every 100 ms while canPlay holds. Any other page hides the player container and
 * loads mediaPath as an image. The host can call pausePlayback and resumeIfVisible, and onPause
 * also pauses.
 */
package com.dornelin.spacetime.fragment.discover;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.DynamicMediaActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.VideoView;

/**
 * 动态视频播放, 图片展示
 */

@SuppressLint("ValidFragment")
public class DynamicMediaFragment extends BaseFragment {

    private String mediaPath;

    private boolean isCurrent;

    private RelativeLayout rlContainer;

    private ImageView ivVideo;

    private VideoView videoView;

    private ImageView ivPlay;

    private SeekBar seekBar;

    /**
     * This constructor leaves mediaPath null and isCurrent false, so such an instance only takes
     * the image branch.
     */
    public DynamicMediaFragment() {}

    private boolean canPlay() {
        // Needs an attached host, the current page, and the host's canDownload approval for this
        // path; the cast assumes the host is DynamicMediaActivity.
        return getActivity() != null && isCurrent && ((DynamicMediaActivity) getActivity()).canDownload(mediaPath);
    }

    private void loadCover() {
        ImageLoader.load(getActivity(), ivVideo, mediaPath);
    }

    private void setupPlayer() {
        videoView.setVideoPath(mediaPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar's maximum is the duration in milliseconds, matching the
                // getCurrentPosition values fed in later.
                seekBar.setMax(mp.getDuration());
                logMessage("DynamicFarg", "-------------------------------onParef = " + mediaPath);
                if (canPlay()) {
                    setPlaying(true);
                }
                contentView.findViewById(R.id.pb_video_loading).setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Looping is only switched on after the first full play, which is then restarted
                // by hand.
                mp.setLooping(true);
                setPlaying(true);
            }
        });
    }

    private void resumePlayback() {
        if (videoView != null) {
            setPlaying(true);
        }
    }

    /**
     * 初始化内容
     */
    @Override
    public void initData() {
        if (isCurrent) {
            ivVideo.setVisibility(View.GONE);
            setupPlayer();
            contentView.findViewById(R.id.pb_video_loading).setVisibility(View.VISIBLE);
        } else {
            rlContainer.setVisibility(View.GONE);
            loadCover();
        }
    }

    /**
     * 初始化点击监听
     */
    @Override
    public void initListener() {
        ivPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek, so the setProgress calls made by the tick never
                // feed back into seekTo.
                if (fromUser && canPlay()) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 初始化界面控件
     */
    @Override
    public void initView() {
        ivVideo = findView(R.id.ivVideo);
        rlContainer = findView(R.id.rlContainer);
        videoView = findView(R.id.videoView);
        ivPlay = findView(R.id.ivPlay);
        seekBar = findView(R.id.seekBar);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    /**
     * 获取布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_view;
    }

    /**
     * 子控件监听事件
     */
    @Override
    public void onSubClick(View v, int vId) {
        switch (vId) {
            case R.id.ivPlay:
                if (videoView.isPlaying())
                    pausePlayback();
                else
                    resumePlayback();
                break;
            default:
                break;
        }
    }

    public void pausePlayback() {
        // Only the current page pauses; other pages never start playing.
        if (videoView != null && isCurrent) {
            setPlaying(false);
        }
    }

    public void resumeIfVisible() {
        if (canPlay() && videoView != null && isCurrent) {
            setPlaying(true);
        }
    }

    public DynamicMediaFragment(String mediaPath, boolean isCurrent) {
        this.mediaPath = mediaPath;
        this.isCurrent = isCurrent;
    }

    private void setPlaying(boolean playing) {
        if (this.videoView != null) {
            if (playing) {
                this.videoView.start();
                // Removes any pending tick before posting a new one, so repeated starts keep a
                // single 100 ms loop.
                removeMessages(0X3214);
                sendMessageInt(0X3214, 100);
            } else {
                this.videoView.pause();
            }
            // The icon follows the player's real state after start or pause rather than the
            // requested one.
            ivPlay.setImageResource(this.videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        if (what == 0X3214) {
            seekBar.setProgress(videoView.getCurrentPosition());
            // The loop stops rescheduling once canPlay turns false, and the next setPlaying(true)
            // starts it again.
            if (canPlay())
                sendMessageInt(0X3214, 100);
        }
    }
}
