/*
 * Plays a guide video chosen by the int this screen was started with. initData posts a "GUIDE"
 * system-message request, and its response comes back as message 8519. onMessage uses the content
 * of the entry at getIntentTag() as the video path. The player's prepared, info and completion
 * callbacks then drive playback, the loading bar and the cover image.
 */
package com.dornelin.spacetime.activity.discover;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.widget.PLVideoView;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideVideoActivity extends BaseActivity implements PLOnPreparedListener, PLOnCompletionListener, PLOnInfoListener {

    private ImageView coverImage;
    private PLVideoView videoView;
    private ProgressBar loadingBar;

    @Override
    public void onMessage(Message msg, int tag, Object msgObject) {
        switch (tag){
            case 8519:
                try {
                    JSONObject object = new JSONObject(msgObject + "");
                    JSONArray array = object.getJSONArray("systemMessageList");
                    // The intent tag indexes systemMessageList directly. An index past the end
                    // throws JSONException, which is only printed, so no video loads.
                    String url = array.getJSONObject(getIntentTag()).getString("content");
                    canDownload(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void canDownload(String url){
        videoView.setVideoPath(url);
    }

    /**
     * Form post with type=GUIDE whose response body is forwarded to the activity as message 8519.
     */
    class GuideVideoRequest extends BaseNetWork {

        public GuideVideoRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.findSystemMessageByTypeUrl;
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("type", "GUIDE");
            return builder.build();
        }

        @Override
        protected void onResponse(Call call, String tag, String data, Response response) {
            GuideVideoActivity.this.sendMessage(8519, data);
        }

        @Override
        protected void onFailure(Call call, Exception e, String errorMsg) {

        }
    }

    @Override
    public void initData() {
        new GuideVideoRequest(this).post();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        coverImage.setOnClickListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
    }

    @Override
    public void initView() {
        videoView = (PLVideoView)findView(R.id.guide_video_video);
        coverImage = (ImageView) findView(R.id.guide_video_cover);
        loadingBar = (ProgressBar)findView(R.id.guide_video_loading);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id){
            case R.id.iv_back:
                finish();
                break;
            case R.id.guide_video_cover:
                // Tapping the visible cover hides it and replays the video from the start.
                if (coverImage.getVisibility() == View.VISIBLE){
                    coverImage.setVisibility(View.GONE);
                    videoView.seekTo(0);
                    videoView.start();
                }
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_video;
    }

    @Override
    public void onCompletion() {
        videoView.setLooping(true);
        videoView.start();
        videoView.pause();
        coverImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Suspends the player when the screen is destroyed.
        if (videoView != null)
            videoView.suspend();
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_END) {
            loadingBar.setVisibility(View.GONE);
        }
        if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_START) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPrepared(int i) {
        loadingBar.setVisibility(View.GONE);
        videoView.start();
    }
}
