/*
 * Shows the cover of one work and opens its article or player screen when the cover is tapped. The
 * work's id and type travel in the fragment arguments, and initView reads them, so it must run
 * before initData and onSubClick, which use opusType. initData requests article data for type
 * ARTICLE and play data otherwise, and onMessage loads the cover image from whichever response
 * returns.
 */
package com.dornelin.spacetime.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.network.GetPlayNetWork;
import com.dornelin.spacetime.network5.BlogDataNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MediaFragment extends BaseFragment {

    private String opusId;

    private String opusType;

    private ImageView coverView;

    public MediaFragment() {
    }

    /**
     * The values go into the arguments Bundle because the framework restores arguments when it
     * recreates a fragment through the empty constructor.
     */
    public MediaFragment(String id, String type) {
        Bundle arguments = new Bundle();
        arguments.putString("opusId", id);
        arguments.putString("opusType", type);
        setArguments(arguments);
    }

    /**
     * MV opens the video player, and any other type, such as HQ, opens the music player; both are
     * given opusId.
     */
    private void openPlayer() {
        if (opusType.equals("MV")) {
            IntentUtils.startActivityWithString(getActivity(), VideoActivity.class, opusId);
        } else {
            IntentUtils.startActivityWithString(getActivity(), MusicActivity.class, opusId);
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object o) {
        switch (what) {
            // Code 2 carries a Play object, whose opusCover is the image.
            case 2:
                ImageLoader.loadImage(getActivity(), coverView, ((Play) o).getOpusCover());
                break;
            // Code 88665 carries article JSON whose cover is articleVo.headUrl. A body without
            // those keys is caught, and the cover stays unchanged.
            case 88665:
                try {
                    JSONObject object = new JSONObject("" + o).getJSONObject("articleVo");
                    ImageLoader.loadImage(getActivity(), coverView, object.getString("headUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            opusId = getArguments().getString("opusId");
            opusType = getArguments().getString("opusType");
        }
        coverView = (ImageView) findView(R.id.iv_cover);
    }

    @Override
    public void initData() {
        // Articles use BlogDataNetWork with post, and other types use GetPlayNetWork with get.
        // Either response returns through onMessage.
        if (opusType.equals("ARTICLE")) {
            BaseNetWork blogDataNetWork = new BlogDataNetWork(this);
            blogDataNetWork.init(opusId);
            blogDataNetWork.post();
        } else {
            BaseNetWork playNetWork = new GetPlayNetWork(this);
            playNetWork.init(opusId);
            playNetWork.get();
        }
    }

    @Override
    public void initListener() {
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.iv_cancel:
                getActivity().finish();
                break;
            case R.id.iv_cover:
                // A cover tap follows the same ARTICLE split as initData.
                if (opusType.equals("ARTICLE")) {
                    IntentUtils.startActivityWithString(getActivity(),
                            CircleBlogActivity.class, opusId);
                } else {
                    openPlayer();
                }
                break;
        }
    }
}
