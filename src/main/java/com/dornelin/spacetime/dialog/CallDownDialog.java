/*
 * Bottom sheet for one collected or downloaded work (User.OpusVoList) with delete, share and
 * download entries. The constructor splits the work's opusUrl on "=" and sorts the parts into
 * music or video URLs on the shared mData, which the click paths then read. Delete either hands
 * the work to the CollDownFragment when the host PrivacyLogicActivity is on tab 4, or removes the
 * work's local folder and notifies that fragment with message 5. Share copies fields into a Play
 * and opens ShareDialog2 with a type chosen from the tag. Download needs the context to be a
 * BaseActivity.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.my.CollDownFragment;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作按钮：下载（选择下载的格式）、分享（分享平台）、删除
 */

public class CallDownDialog extends BaseDialog {

    private TextView tv_delete;
    private TextView tv_share;
    private TextView tv_download;
    /**
     * Chooses the share type in getType; it must not be null because equals is called on it.
     */
    private String mTag;
    /**
     * Mutated in place: insect and the download branch write the music and video URLs back onto
     * this object.
     */
    private User.OpusVoList mData;
    private TextView tv_name;

    public CallDownDialog(@NonNull Context context, User.OpusVoList data, String tag) {
        super(context);
        mData = data;
        mTag = tag;

        insect(mData.getOpusUrl());
    }

    /**
     * Classifies each "="-separated part by its last three characters. For example,
     * "a.mp3=b.lrc=c.mp4" sets the music URL to a.mp3, skips b.lrc, and sets the video URL to
     * c.mp4. When two parts share a kind, the later one wins. Each part needs at least three
     * characters for the substring call. An empty opusUrl leaves both URLs untouched.
     */
    private void insect(String opusUrl) {
        if (!isEmpty(opusUrl)) {
            String[] urls = opusUrl.split("=");
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                String str = url.substring(url.length() - 3, url.length());
                logI("Play", "-----------url = " + url);
                logI("Play", "-----------str = " + str);
                if (str.equals("mp3")) {
                    mData.setMusicUrl(url);
                } else if (str.equals("lrc")) {

                } else {
                    mData.setVideoUrl(url);
                }
            }
        }
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams p) {
        showByBottom(window, p, 0.5f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_coll_down;
    }

    @Override
    public void initView() {
        tv_delete = findView(R.id.tv_delete);
        tv_share = findView(R.id.tv_share);
        tv_download = findView(R.id.tv_download);
        tv_name = findView(R.id.tv_name);
    }

    @Override
    public void initListener() {
        tv_delete.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_download.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The download entry starts hidden, so its branch in onSubClick runs only if the view is
        // made visible.
        tv_download.setVisibility(View.GONE);
        tv_name.setText(mData.getOpusTitle());
        logI("CallDownDialog", "--------local = " + mData.getLocalPath());
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_delete:
                // On tab 4 the fragment's requestAction deletes the work. On any other tab, the
                // files are removed locally here.
                if (((PrivacyLogicActivity) mContext).getTabType() == 4) {
                    ((CollDownFragment) ((PrivacyLogicActivity) mContext).getCurrentFragment()).requestAction(mData);
                } else {
                    File file;
                    //用来判断是 音乐放在音乐文件夹，影视放在影视文件夹里
                    if (mData.getLocalPath().contains("download/music/")) {
                        file = new File(getRootPath() + "/music/" + mData.getOpusId());
                    } else {
                        file = new File(getRootPath() + "/video/" + mData.getOpusId());
                    }
                    logI("CallDown", "-----delete-----local = " + mData.getLocalPath());
                    logI("CallDown", "-----delete-----exist = " + file.exists());
                    File[] files = file.listFiles();
                    // 目录不存在时 listFiles 返回 null
                    if (files != null) {
                        // Only direct children are deleted; File.delete fails on a non-empty
                        // subdirectory, so such a subdirectory stays.
                        for (File f : files) {
                            f.delete();
                        }
                    }
                    // Removing the folder itself succeeds only once it is empty.
                    file.delete();

                    ((CollDownFragment) ((PrivacyLogicActivity) mContext).getCurrentFragment()).sendMessage(5, mData.getOpusId());
                }
                // Both delete branches end here, so the dialog closes after either one.
                dismiss();
                break;
            case R.id.tv_share:
                Play mPlay = new Play();
                mPlay.setUserId(mData.getUserId());
                mPlay.setOpusId(mData.getOpusId());
                mPlay.setMusicBgList(mData.getMusicBgList());
                mPlay.setOpusTitle(mData.getOpusTitle());
                mPlay.setOpusUrl(mData.getOpusUrl());
                mPlay.setOpusIcon(mData.getOpusIcon());
                mPlay.setNickName(mData.getNickName());
                // The cover is the first background entry, so getMusicBgList must hold at least
                // one item or this throws.
                mPlay.setOpusCover(mData.getMusicBgList().get(0));

                ShareDialog2 mShareDialog = new ShareDialog2(mContext, mPlay, getType());
                mShareDialog.show();
                // hide rather than dismiss keeps this dialog alive while the share dialog is
                // shown.
                hide();

                break;
            case R.id.tv_download:
                // Acts only while the entry reads "下载"; any other text makes the click do nothing.
                if (tv_download.getText().equals("下载")) {
                    // Repeats the insect split so the URLs are re-derived from the current opusUrl
                    // before choosing what to download.
                    String[] urls = mData.getOpusUrl().split("=");
                    String str;
                    for (int i = 0; i < urls.length; i++) {
                        String url = urls[i];
                        str = url.substring(url.length() - 3, url.length());
                        if (str.equals("mp3")) {
                            mData.setMusicUrl(url);
                        } else if (str.equals("lrc")) {

                        } else {
                            mData.setVideoUrl(url);
                        }
                    }
                    // 判断是只有mp3还是只有mp4还是mp3和mp4都有
                    if (!isEmpty(mData.getVideoUrl()) && !isEmpty(mData.getMusicUrl())) {
                        SelectDownType mType = new SelectDownType(mContext, mData);
                        mType.show();
                    } else if (isEmpty(mData.getVideoUrl()) && !isEmpty(mData.getMusicUrl())) {
                        ((BaseActivity) mContext).downloadMusic(mData);
                    } else if (!isEmpty(mData.getVideoUrl()) && isEmpty(mData.getMusicUrl())) {
                        ((BaseActivity) mContext).downloadVideo(mData);
                    } else {
                        ((BaseActivity) mContext).showToast(R.string.no_download_reasoure);
                    }
                    // Closes the dialog after any of the four outcomes, including the toast for no
                    // downloadable resource.
                    dismiss();
                }
                break;
        }
    }

    /**
     * Maps the tag to a share type: "MV" gives 1, "web" 2, "vxiu" 3, and any other tag 0.
     */
    private int getType() {
        int type;
        if (mTag.equals("web")) {
            type = 2;
        } else if (mTag.equals("vxiu")) {
            type = 3;
        } else if (mTag.equals("MV")) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * Looks for a "data" file in the work's music or video folder, preferring music when both
     * exist, and parses it as JSON. A downTag of "0" gives "正在下载" and any other value gives "已下载".
     * Missing files, a missing downTag, or unparsable JSON all fall back to "下载".
     */
    private String getDownloadText(User.OpusVoList opusVoList) {
        String local = getRootPath();
        File fileMusic = new File(local + "/music/" + opusVoList.getOpusId(), "data");
        File fileVideo = new File(local + "/video/" + opusVoList.getOpusId(), "data");
        String father;
        if (!fileMusic.exists() && !fileVideo.exists()) {
            return "下载";
        }
        if (fileMusic.exists()) {// 判断是歌曲还是影视
            father = FileUtils.readFileToString(fileMusic);
        } else {
            father = FileUtils.readFileToString(fileVideo);
        }
        try {
            JSONObject jsonObject = new JSONObject(father);
            if (jsonObject.getString("downTag").equals("0")) {
                return "正在下载";
            } else {
                return "已下载";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logI("CollDownDialog", "-------canDownload_error = " + e.getMessage());
        }
        return "下载";
    }

    @NonNull
    private String getRootPath() {
        String local;
        local = Utils.getDownLoadRootPath();
        return local;
    }
}
