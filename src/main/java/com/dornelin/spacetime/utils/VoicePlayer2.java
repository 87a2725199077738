/*
 * Keeps one MediaPlayer for chat voice messages: play starts a single own message, and playList
 * queues received rows. Each start chains through its completion or failure into playNext until
 * the queue is empty. playingIcon, stillIcon and playingMsgId describe the message now sounding.
 * release resets the icon and clears them, and stop also empties the queue, so any new playback
 * first ends the current one.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.dao.VoiceRecordStore;
import com.dornelin.spacetime.holder.chat.VoiceChatHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays chat voice messages (own ones by path, received ones as a queue of rows), one at a time.
 * A received row played once gets a record in VoiceRecordStore, which hides its unplayed dot.
 */
public class VoicePlayer2 {

    private static VoicePlayer2 instance;
    private MediaPlayer player;
    private ImageView playingIcon;
    private int stillIcon;
    private String playingMsgId;
    private final List<VoiceChatHolder> queue = new ArrayList<>();
    private ChatActivity queueActivity;

    private VoicePlayer2() {
    }

    /**
     * The context is not used; the single instance is created lazily under the class lock.
     */
    public static synchronized VoicePlayer2 getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayer2();
        }
        return instance;
    }

    /** Plays an own voice message; tapping the playing one again stops it. */
    public void play(String path, ImageView icon, Context context, String msgId) {
        // Read before stop, which clears playingMsgId; tapping the message that is playing
        // therefore only stops it.
        boolean same = msgId != null && msgId.equals(playingMsgId);
        stop();
        if (!same) {
            start(path, icon, R.drawable.chat_voice_to_3, msgId);
        }
    }

    /** Plays received voice rows in list order, marking each as heard. */
    public void playList(List<VoiceChatHolder> list, ChatActivity activity) {
        stop();
        queue.addAll(list);
        queueActivity = activity;
        playNext();
    }

    private void playNext() {
        if (queue.isEmpty()) {
            queueActivity = null;
            return;
        }
        VoiceChatHolder holder = queue.remove(0);
        // The heard record is written before playback, so a row whose source fails to load is
        // marked too.
        VoiceRecordStore.getInstance(queueActivity).insertVoiceRecord(queueActivity.getUserId2(),
                queueActivity.getLoadingAnimation(), holder.getMsgId());
        if (holder.getVrecord() != null) holder.getVrecord().setVisibility(View.GONE);
        start(holder.getVoiceUrl(), holder.getImage(), R.drawable.chat_voice_from_3, holder.getMsgId());
    }

    private void start(String path, ImageView icon, int still, String msgId) {
        playingIcon = icon;
        stillIcon = still;
        playingMsgId = msgId;
        player = new MediaPlayer();
        // After an own message the queue is empty, so playNext only clears queueActivity.
        player.setOnCompletionListener(mp -> {
            release();
            playNext();
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
            playNext();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingIcon != null) {
            playingIcon.setImageResource(stillIcon);
        }
        playingIcon = null;
        playingMsgId = null;
    }

    public void stop() {
        queue.clear();
        queueActivity = null;
        if (player != null) {
            try {
                // If the player is in a state where stop is not allowed, the IllegalStateException
                // is swallowed so release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        release();
    }
}
