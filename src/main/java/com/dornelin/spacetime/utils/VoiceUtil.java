/*
 * Plays chat voice messages through one MediaPlayer held by a lazily created singleton, either a
 * single clip chosen by path or a list of holders played from the last entry back to the first.
 * playByPath and playByHolder stop any current clip, and asking again for the clip already loaded
 * stops playback instead, acting as a toggle. start records the path, fills a shared ChatVoice for
 * the animation and prepares synchronously. onPrepared starts sound and animation, and
 * onCompletion moves to the next earlier holder or finishes. On a stop or finish,
 * sendContinuePlayBroadcast may post a delayed message to the ChatActivity, and much of the code
 * casts the stored context to ChatActivity or Activity.
 */
package com.dornelin.spacetime.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.application.SpaceTimeApp;
import com.dornelin.spacetime.bean.ChatVoice;
import com.dornelin.spacetime.dao.VoiceRecordDao;
import com.dornelin.spacetime.holder.chat.VoiceChatHolder;
import com.hyphenate.chat.EMMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音播放工具类
 */

public class VoiceUtil implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Path of the loaded clip; empty or null means idle. Compared with the requested path to
     * choose between play, switch and stop.
     */
    private String countVoicePath = "";
    private List<String> voicePathList;
    private List<EMMessage> voiceList;
    private List<VoiceChatHolder> mHolderList;
    private Context mContext;
    /**
     * Index into mHolderList of the clip now playing; it counts down toward 0.
     */
    private int playPosition;
    private MediaPlayer voiceMediaPlayer;
    private ChatVoice mChatVoice;
    private String userId;
    private static VoiceUtil mVoiceUtil;


    private VoiceUtil(Context context) {
        mContext = context;
    }

    /**
     * The first context passed is kept; later calls return the same instance without updating it,
     * though the play methods may replace mContext.
     */
    public static VoiceUtil getInstance(Context context) {
        if (mVoiceUtil == null)
            mVoiceUtil = new VoiceUtil(context);
        return mVoiceUtil;
    }

    public void playByPath(String path, ImageView img, Context context, String msgId) {
        // Stops the current clip and leaves list mode before comparing paths, so the equal-path
        // branch below only clears state.
        release();
        if (voiceList != null)
            voiceList.clear();
        voiceList = null;
        if (voicePathList != null)
            voicePathList.clear();
        voicePathList = null;
        if (mHolderList != null)
            mHolderList.clear();
        mHolderList = null;
        if (!isEmpty(countVoicePath)) {
            if (!path.equals(countVoicePath)) {
                // A different clip was loaded; replay's own release finds the player already null
                // and starts the new path.
                replay(path, img, msgId, context);
            } else {
                countVoicePath = "";
                sendContinuePlayBroadcast();
            }
        } else {
            start(path, img, msgId, context);
            if (context != null) {
                mContext = context;
                if (context.getClass() == ChatActivity.class) {
                    ((ChatActivity) mContext).pausePlay();
                }
            }
        }
    }

    private void replay(String voicePath, ImageView img, String msgId, Context context) {
        release();
        start(voicePath, img, msgId, context);
    }

    private void start(String voicePath, ImageView img, String msgId, Context context) {
        // In list mode the current holder's msgId is inserted through VoiceRecordDao before
        // playback begins.
        if (mHolderList != null)
            insertVoiceSQLite(mHolderList.get(playPosition).getMsgId());
        Log.i("VoiceUtil", "------------is null = " + (context == null));
        Log.i("VoiceUtil", "------------is null = " + (mContext == null));
        if (context != null)
            if (context.getClass() == ChatActivity.class) {
                ((ChatActivity) context).pauseMusic();
            }
        // Set before prepare; cleared again if the path cannot be opened or prepared.
        countVoicePath = voicePath;
        // One ChatVoice is reused for every clip, so it always describes the latest one.
        if (mChatVoice == null)
            mChatVoice = new ChatVoice();
        mChatVoice.setVoicePath(countVoicePath);
        mChatVoice.setVoiceImg(img);
        mChatVoice.setMsgId(msgId);
        if (mHolderList != null) {
            // The holder's vrecord view is stored as the unread marker that onCompletion hides.
            mChatVoice.setUnread(mHolderList.get(playPosition).getVrecord());
        }
        // release sets the player to null, so a fresh one is normally built here after every stop.
        if (voiceMediaPlayer == null)
            voiceMediaPlayer = new MediaPlayer();
        try {
            voiceMediaPlayer.setDataSource(voicePath);
            voiceMediaPlayer.setOnPreparedListener(this);
            voiceMediaPlayer.setOnCompletionListener(this);
            voiceMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            countVoicePath = "";
        }

    }

    private void insertVoiceSQLite(String msgId) {
        // Requires mContext to be a ChatActivity; the row holds the user id, chat id and message
        // id.
        if (mContext != null)
            VoiceRecordDao.getInstance(mContext).insert(getUserId(), ((ChatActivity) mContext).getChatId(), msgId);
    }

    private String getUserId() {
        if (mContext != null) {
            // The user id is fetched once and cached; later calls reuse it even if mContext
            // changes.
            if (Utils.isEmpty(userId))
                userId = ((ChatActivity) mContext).getUserId_2();
        }

        return userId;
    }

    private void release() {
        if (null != voiceMediaPlayer) {
            voiceMediaPlayer.reset();
            voiceMediaPlayer.release();
            voiceMediaPlayer = null;
            // The animation stop receives true when not in list mode.
            AnimUtil.getInstance().stop(mHolderList == null);
        }
    }

    private boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        AnimUtil.getInstance().playVoiceAnim(mChatVoice, true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mHolderList != null) {
            try {
                // Hides the unread marker of the clip just finished; any failure is logged and
                // playback continues.
                mChatVoice.getUnread().setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Holders play from the end of the list toward index 0: with 3 holders the order is 2,
            // 1, 0, then playback ends and the continue check runs.
            if (playPosition != 0) {
                playPosition--;
                replay(mHolderList.get(playPosition).getVoiceUrl(), mHolderList.get(playPosition).getImage(), mHolderList.get(playPosition).getMsgId(), mContext);
            } else {
                release();
                mHolderList = null;
                countVoicePath = "";
                sendContinuePlayBroadcast();
            }

        } else {
            release();
            countVoicePath = "";
            sendContinuePlayBroadcast();
        }

    }

    private void sendContinuePlayBroadcast() {
        // Posts message 2566 after 1000 ms only when the app reports a current item that is
        // playing and not complete; mContext must be an Activity whose application is
        // SpaceTimeApp, and a ChatActivity.
        if (mContext != null && !((SpaceTimeApp) ((Activity) mContext).getApplication()).getPlayComplete()
                && ((SpaceTimeApp) ((Activity) mContext).getApplication()).getCurrentPlay() != null
                && ((SpaceTimeApp) ((Activity) mContext).getApplication()).isPlaying()) {
            ((ChatActivity) mContext).sendEmptyMessageDelayed(2566, 1000);
        }
    }

    public void playByHolder(List<VoiceChatHolder> holderList, Context context) {
        release();
        // holderList must be non-empty, since playback starts at index size - 1.
        playPosition = holderList.size() - 1;
        if (mHolderList != null) {
            mHolderList.clear();
        } else {
            mHolderList = new ArrayList<>();
        }
        // Holders are copied into the field's own list, so later changes to the caller's list do
        // not affect the queue.
        mHolderList.addAll(holderList);

        // If the last holder's clip is already loaded, the call stops playback instead of
        // restarting it.
        if (!isEmpty(countVoicePath) && countVoicePath.equals(mHolderList.get(playPosition).getVoiceUrl())) {
            release();
            countVoicePath = "";
            sendContinuePlayBroadcast();
        } else {
            countVoicePath = mHolderList.get(playPosition).getVoiceUrl();
            start(countVoicePath, mHolderList.get(playPosition).getImage(), mHolderList.get(playPosition).getMsgId(), context);
            if (context != null) {
                mContext = context;
                ((ChatActivity) context).pauseMusic();
            }
        }
    }


    public void destory() {
        // Stops playback and drops all references; countVoicePath becomes null, which isEmpty
        // treats as idle, while the singleton itself remains.
        release();
        countVoicePath = null;
        voicePathList = null;
        voiceList = null;
        mHolderList = null;
        mContext = null;
    }

}
