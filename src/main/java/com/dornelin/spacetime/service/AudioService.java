/*
 * Runs one MediaPlayer in a service that is both started and bound, and is driven by start
 * intents, app-wide broadcasts and direct calls through AudioBinder. A start intent carrying a URL
 * registers three broadcast receivers once and prepares a player asynchronously. onPrepared starts
 * playback only when a PlayerCallback is set, and then marks the player prepared. When a prepared
 * track completes, the service fetches the next play record, derives a URL for the chosen quality
 * and replays it. The pausedForResume flag is shared between the pause receivers and the continue
 * receiver, and audio focus changes duck, restore or pause the player.
 */
package com.dornelin.spacetime.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Audio service.
 */
public class AudioService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Null until preparePlayer runs, and set back to null by releasePlayer; every public method
     * that uses the player checks it first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and completion or release. getPosition reads it to avoid
     * querying a player that is still preparing, and onCompletion reads it to decide whether to
     * fetch the next record.
     */
    private boolean prepared = false;
    /**
     * The three receivers are registered together on the first TAG 0 start and unregistered
     * individually in onDestroy.
     */
    private BroadcastReceiver pauseReceiver;
    private BroadcastReceiver chatPauseReceiver;
    private BroadcastReceiver continueReceiver;
    /**
     * Single callback slot; its presence also decides whether onPrepared starts playback.
     */
    private PlayerCallback listener;
    /**
     * Last focus change handled. It starts at -999, which differs from AUDIOFOCUS_LOSS_TRANSIENT,
     * so the first loss always pauses.
     */
    private int focusState = -999;
    /**
     * Set when a pause broadcast stops playback, and cleared by the continue receiver after it
     * restarts the player. Direct pausePlayback calls leave it as it is, so a continue broadcast
     * does not restart a pause made that way.
     */
    private boolean pausedForResume = false;

    /**
     * Shared playback state, such as the exiting and ready flags, the play path, the device id and
     * the current play record, lives on the App instance.
     */
    private App getApp() {
        return (App) getApplication();
    }

    /**
     * Fetch play info.
     */
    private void fetchPlayInfo() {
        // Issues the request for the next play record; PlayInfoRequest.onResponse then stores the
        // record and replays the chosen URL.
        new PlayInfoRequest(getApp().getApplicationContext()).get();
    }

    private void registerChatPauseReceiver() {
        // Unlike the plain pause receiver, this one pauses the player directly and leaves App's
        // exiting flag untouched.
        chatPauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mediaPlayer != null) {
                    try {
                        // The flag is set before pause, so the resume still happens even if pause
                        // throws.
                        pausedForResume = true;
                        mediaPlayer.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Registered on the Application context rather than the service's own context, and
        // unregistered in onDestroy.
        getApplication().registerReceiver(chatPauseReceiver, new IntentFilter("com.dornelin.spacetime.chatpauseaudio"));
    }

    private void registerContinueReceiver() {
        continueReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resumes only when a pause broadcast stopped playback, so a continue that arrives
                // after a direct pause does nothing.
                if (pausedForResume) {
                    startPlayback();
                    pausedForResume = false;
                }
                // The log line runs whether or not playback resumed.
                CommonUtils.log("AudioService", "----------------continue");
            }
        };
        getApplication().registerReceiver(continueReceiver, new IntentFilter("com.dornelin.spacetime.continueaudio"));
    }

    private void registerPauseReceiver() {
        pauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The pause is marked as resumable before pausing, so a later continue broadcast
                // restarts playback.
                pausedForResume = true;
                pausePlayback();
            }
        };
        getApplication().registerReceiver(pauseReceiver, new IntentFilter("com.dornelin.spacetime.pauseaudio"));
    }

    /**
     * Requests lasting focus on the music stream with this service as listener; the result is only
     * logged, and callers go on playing whatever it is.
     */
    private void requestAudioFocus() {
        //获取AudioManager
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        //请求焦点
        int result = audioManager.requestAudioFocus(this,
                //STREAM_MUSIC 音乐回放即媒体音量
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.i("Audio", "------------result = "+result);
    }

    /**
     * Pause playback.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            // An IllegalStateException from pause is logged and swallowed, and the exiting flag is
            // still cleared afterwards.
            getApp().setExiting(false);
        }
    }

    public void startPlayback() {
        if (mediaPlayer != null) {
            // Sets App's exiting flag and clears its ready flag before starting. A failed start is
            // logged, and focus is requested anyway.
            getApp().setExiting(true);
            if (getApp().isReady()) {
                getApp().setReady(false);
            }
            try {
                //播放开始
                mediaPlayer.start();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            requestAudioFocus();
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // If reset throws IllegalStateException, the reference and the prepared flag stay
                // set.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                prepared = false;
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        CommonUtils.log("AudioService", "---------------focusChange = "+ focusChange);
        CommonUtils.log("AudioService", "---------------t_focusChange = "+ focusState);
        switch (focusChange) {
            // Restores full volume after a duck; it does not restart a player that a loss has
            // paused.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
                break;
            // Lowers volume to 10% only while playing; a paused player keeps its volume until the
            // next GAIN.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //降低音量
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.setVolume(0.1f, 0.1f);
                        }
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Before pausing, it broadcasts PAUSE_MUSIC. It is skipped when the previous
                // change was already a transient loss, so LOSS_TRANSIENT followed by LOSS pauses
                // only once.
                if (focusState != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    sendBroadcast(new Intent("PAUSE_MUSIC"));
                    pausePlayback();
                }
                break;
            // Handled like a permanent loss; a second transient loss in a row neither broadcasts
            // nor pauses again.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (focusState != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    sendBroadcast(new Intent("PAUSE_MUSIC"));
                    pausePlayback();
                }
                break;
        }
        // Recorded after the switch so that the next change can see what preceded it; unlisted
        // focus values are recorded too.
        focusState = focusChange;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, whose service field gives the client this same instance.
        return new AudioBinder();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The listener hears every completion first. The fetch of the next record runs only for a
        // player that was prepared, and clearing the flag stops a second fetch for the same track.
        if (listener != null) {
            listener.onCompletion(mp);
        }
        if (prepared) {
            fetchPlayInfo();
            prepared = false;
        }
        CommonUtils.log("AudioService", "---------------onCompletion");
    }

    @Override
    public void onDestroy() {
        if (pauseReceiver != null) {
            getApplication().unregisterReceiver(pauseReceiver);
        }
        if (continueReceiver != null) {
            getApplication().unregisterReceiver(continueReceiver);
        }
        if (chatPauseReceiver != null) {
            getApplication().unregisterReceiver(chatPauseReceiver);
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        // The prepared flag is cleared again here because releasePlayer skips that step when reset
        // throws.
        releasePlayer();
        prepared = false;
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion. An
        // error after preparation therefore also leads to the next record being fetched.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Auto-start, the listener notice and the focus request all happen only with a
        // PlayerCallback set. Without one the player stays prepared but idle until startPlayback.
        if (listener!=null) {
            try {
                mp.start();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            listener.onPrepared(mp);
            requestAudioFocus();
        }
        prepared = true;
        CommonUtils.log("Audio", "---------------------- -  - onPrepared");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // TAG 419105 toggles play and pause on an existing player. TAG 0 or a missing TAG
            // registers the receivers once and loads the AUDIO URL.
            int tag = intent.getIntExtra("TAG", 0);
            if (tag == 419105) {
                if (mediaPlayer!=null) {
                    if (isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                }
            } else if (tag == 0){
                // pauseReceiver serves as the marker that all three receivers exist, so repeated
                // starts do not register them twice.
                if (pauseReceiver == null) {
                    registerPauseReceiver();
                    registerChatPauseReceiver();
                    registerContinueReceiver();
                }
                String url = intent.getStringExtra("AUDIO");
                if (!TextUtils.isEmpty(url)) {
                    // A URL equal to App's play path keeps the current player. Any other URL
                    // releases the old player before a new one is prepared.
                    if (!url.equals(getApp().getPlayPath())) {
                        if (mediaPlayer != null) {
                            releasePlayer();
                        }
                        preparePlayer(url);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void preparePlayer(String deviceName) {
        // Stores the URL on App through setDeviceId before the empty check, so an empty value is
        // stored too.
        getApp().setDeviceId(deviceName);
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        try {
            CommonUtils.log("MusicService", "------url = "+deviceName);
            mediaPlayer = new MediaPlayer();
            // This service is the completion, error and prepared listener of every player it
            // creates.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(deviceName);
        } catch (IOException e) {
            e.printStackTrace();
            CommonUtils.log("MusicService", "------error = "+e.getMessage());
            // When setDataSource fails, the new player is released and prepareAsync is skipped.
            releasePlayer();
            return;
        }

        // Preparation finishes later in onPrepared or onError; until then isPrepared reports
        // false.
        mediaPlayer.prepareAsync();
    }

    /**
     * Reports false when there is no player or when isPlaying throws.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getPosition() {
        try {
            // Clamps the position to the duration: with a position of 181000 and a duration of
            // 180000 it returns 180000. It returns 0 before preparation.
            if (mediaPlayer != null && prepared) {
                return getDuration() <= mediaPlayer.getCurrentPosition() ? getDuration() : mediaPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The position is in milliseconds. The call is ignored when there is no player, and a
     * wrong-state exception is logged.
     */
    public void seekTo(int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always discards the current player, even for the same URL; PlayInfoRequest calls it for each
     * fetched record.
     */
    public void replay(String reMusicUrl) {
        CommonUtils.log("play", "---------reMusicUrl"+reMusicUrl);
        releasePlayer();
        preparePlayer(reMusicUrl);
    }

    /**
     * Duration in milliseconds from MediaPlayer, or 0 when there is no player or the call throws.
     */
    public int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A new call replaces the earlier callback, and null turns off the auto-start in onPrepared.
     */
    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }


    //根据当前设置的音质选择播放音乐url
    private String choosePlayUrl(Play mPlay){
        // App's nickname selects the quality. Equal to the there_brother string, it picks the _min
        // URL; equal to top_global, it picks the _normal URL; otherwise it picks the record's
        // musicUrl.
        String currentUserLevel = getApp().getNickname();
        String mUrl;
        if (currentUserLevel.equals(getString(R.string.there_brother))) {
            mUrl = mPlay.getMinMusicUrl();
        } else if (currentUserLevel.equals(getString(R.string.top_global))) {
            mUrl = mPlay.getNormalMusicUrl();
        } else {
            mUrl = mPlay.getMusicUrl();
        }
        return mUrl;

    }

    /**
     * The public service field gives bound clients this service instance for direct method calls.
     */
    public class AudioBinder extends Binder {
        public AudioService service = AudioService.this;
    }

    /**
     * onPrepared is called after the service has started the player, and onCompletion before the
     * service fetches the next record.
     */
    public interface PlayerCallback {
        /**
         * On prepared.
         *
         * @param player the player
         */
        void onPrepared(MediaPlayer player);

        /**
         * On completion.
         *
         * @param player the player
         */
        void onCompletion(MediaPlayer player);

    }

    /**
     * Fetches a play record for the id held in App's im token, parses it into a Play, stores it on
     * App together with its opus id, and replays the URL for the chosen quality.
     */
    public class PlayInfoRequest extends BaseNetWork {

        private String opusId;

        /**
         * Instantiates a new Play request.
         *
         * @param context the context
         */
        public PlayInfoRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            // The id is read from App when the URL is built; onResponse later overwrites App's
            // value with the fetched opusId.
            opusId = getApp().getImToken();
            logI("GetPlay", "------------opusId = "+opusId);
            return ApiEndpoints.findNewOpusPlayUrl + opusId;
        }

        @Override
        protected void initData(Object... objects) {
            // Only logs the selected tag count and the position; no request data is set here.
            logI("GetPlayAudio", "------------size = "+getApp().getSelectedTags().size());
            logI("GetPlayAudio", "------------pp = "+getApp().getPosition());
        }


        @Override
        protected void onResponse(Call call, String s, String data, Response response) {
            logI("GetPlayNetWork", "--------audio---data = ");
            Play mPlay = new Play();
            try {
                // Each of these keys is required: a missing one throws JSONException, which is
                // caught below, so nothing is replayed and App keeps its previous record.
                JSONObject jsonObject = new JSONObject(data);
                mPlay.setId(jsonObject.getString("id"));
                mPlay.setOpusId(jsonObject.getString("opusId"));
                mPlay.setOpusTitle(jsonObject.getString("opusTitle"));
                mPlay.setTypeId(jsonObject.getString("typeId"));
                mPlay.setUserId(jsonObject.getString("userId"));
                mPlay.setOpusIcon(jsonObject.getString("opusIcon"));
                mPlay.setOpusUrl(jsonObject.getString("opusUrl"));
                mPlay.setOpusInfo(jsonObject.getString("opusInfo"));
                mPlay.setCooperate(jsonObject.getString("cooperate"));
                mPlay.setCopyright(jsonObject.getString("copyright"));
                mPlay.setIsTop(jsonObject.getString("isTop"));
                mPlay.setNickName(jsonObject.getString("nickName"));
                // Background photos are optional; every element of the array must carry a photoUrl
                // string.
                if (data.contains("photoList")) {
                    JSONArray photoList = jsonObject.getJSONArray("photoList");
                    List<String> photoUrl = new ArrayList<>();
                    for (int i = 0; i < photoList.length(); i++) {
                        photoUrl.add(photoList.getJSONObject(i).getString("photoUrl"));
                    }
                    mPlay.setMusicBgList(photoUrl);
                }
                if (mPlay.getOpusUrl() != null) {
                    String playUrl = mPlay.getOpusUrl();
                    // Everything from the first '=' onward is dropped before the extension is
                    // swapped. For example, h/a/song.m4a?k=v becomes h/a/song.m4a?k.
                    if (playUrl.contains("=")) {
                        playUrl = playUrl.substring(0, playUrl.indexOf("="));
                    }
                    // The text from the last '.' onward is replaced, so h/a/song.m4a?k gives
                    // h/a/song_min.mp3 and h/a/song_normal.mp3.
                    String minPlayUrl = playUrl.substring(0, playUrl.lastIndexOf(".")) + "_min.mp3";
                    String normalUrl = playUrl.substring(0, playUrl.lastIndexOf(".")) + "_normal.mp3";
                    mPlay.setMinMusicUrl(minPlayUrl);
                    mPlay.setNormalMusicUrl(normalUrl);
                    // In that example there is no .mp3, so musicUrl becomes the _normal URL; this
                    // method does not set musicUrl for mp3 paths.
                    if (!playUrl.contains(".mp3")) {
                        //非mp3地址默认播放普通品质
                        mPlay.setMusicUrl(normalUrl);
                    }
                }

                // Stored before replay, so the next fetch is keyed by this record's opus id.
                getApp().setCurrentPlay(mPlay);
                getApp().setImToken(mPlay.getOpusId());
                replay(choosePlayUrl(mPlay));

                // Announced after replay has begun preparing the new record.
                sendBroadcast(new Intent("com.spacetime.dornelin.replay_music"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed request is ignored, so nothing further plays after the finished track.
         */
        @Override
        protected void onFailure(Call call, Exception e, String s) {

        }
    }

}
