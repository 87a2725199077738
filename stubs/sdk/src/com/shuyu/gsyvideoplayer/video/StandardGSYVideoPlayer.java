// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain view (its layout from getLayoutId(),
// nothing decoded) that keeps its URL, state and position through stubsdk.Playback and tells its
// callback of preparation, errors and completion. States use the library's numbers.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import stubsdk.Playback;

public class StandardGSYVideoPlayer extends FrameLayout implements View.OnTouchListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private final Playback playback = new Playback();
    private String url;
    private String title;
    private int currentState = CURRENT_STATE_NORMAL;
    private GSYSampleCallBack callBack;
    private boolean startAfterPrepared = true;

    /**
     * fullFlag is ignored in this stub; in the library it marks the instance as the full-screen
     * copy of a player.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int layout = getLayoutId();
        if (layout != 0) {
            try {
                LayoutInflater.from(context).inflate(layout, this);
            } catch (Resources.NotFoundException ignored) {
                // no controls to show
            }
        }
        setOnTouchListener(this);
        playback.setEvents(new Playback.Events() {
            @Override
            public void prepared() {
                if (callBack != null) {
                    callBack.onPrepared(url, title, StandardGSYVideoPlayer.this);
                }
                if (startAfterPrepared) {
                    playback.start();
                    currentState = CURRENT_STATE_PLAYING;
                } else {
                    currentState = CURRENT_STATE_PAUSE;
                }
            }

            @Override
            public void completed() {
                currentState = CURRENT_STATE_AUTO_COMPLETE;
                if (callBack != null) {
                    callBack.onAutoComplete(url, title, StandardGSYVideoPlayer.this);
                }
            }

            @Override
            public void error(int what, int extra) {
                currentState = CURRENT_STATE_ERROR;
                if (callBack != null) {
                    callBack.onPlayError(url, title, StandardGSYVideoPlayer.this);
                }
            }
        });
    }

    /**
     * Returns 0, so this stub's base player inflates no controls unless a subclass overrides it;
     * the library's StandardGSYVideoPlayer returns its standard control layout.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void touchDoubleUp() {
        if (playback.isPlaying()) {
            onVideoPause();
        } else {
            onVideoResume();
        }
    }

    /** A horizontal drag would seek, a vertical one change volume or brightness; none of it happens here. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        mChangePosition = absDeltaX > absDeltaY;
        mChangeVolume = !mChangePosition;
        mBrightness = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false without handling the event, so taps and drags never reach touchDoubleUp or
        // touchSurfaceMoveFullLogic here; the library's player handles touches itself for its
        // gestures.
        return false;
    }

    /**
     * cacheWithPlay is ignored and this always returns true; in the library that flag makes the
     * video cache while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        playback.setSource(url);
        currentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLooping(boolean looping) {
        playback.setLooping(looping);
    }

    public boolean isLooping() {
        return playback.isLooping();
    }

    /** Prepares the URL given to setUp and plays it once prepared. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        GSYVideoManager.instance().setCurrent(this);
        startAfterPrepared = true;
        playback.setSource(url);
        currentState = CURRENT_STATE_PREPAREING;
        playback.prepareAsync();
    }

    /** Plays once prepared (the default); kept for the app's call. */
    public void startAfterPrepared() {
        startAfterPrepared = true;
        if (currentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            playback.pause();
            currentState = CURRENT_STATE_PAUSE;
        } else if (currentState == CURRENT_STATE_PREPAREING) {
            startAfterPrepared = false;
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().setCurrent(this);
            playback.start();
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public void seekTo(long position) {
        playback.seekTo(position);
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean isInPlayingState() {
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
    }

    public int getDuration() {
        return (int) playback.getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        return (int) playback.getCurrentPosition();
    }

    public int getCurrentVideoWidth() {
        return playback.getVideoWidth();
    }

    public int getCurrentVideoHeight() {
        return playback.getVideoHeight();
    }

    public float getSpeed() {
        return playback.getSpeed();
    }

    public void setSpeed(float speed) {
        playback.setSpeed(speed);
    }

    public void setVolume(float left, float right) {
        playback.setVolume(left, right);
    }

    /** Stops and returns to the state before startPlayLogic. */
    public void release() {
        playback.stop();
        currentState = CURRENT_STATE_NORMAL;
    }
}
