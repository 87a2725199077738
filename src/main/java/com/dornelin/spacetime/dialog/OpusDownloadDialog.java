/*
 * Offers actions for one saved work: sharing it, downloading it, or removing it. The constructor
 * splits the work's combined URL into a music URL and a video URL. Play builds a Play and opens
 * ShareDialog2. Download picks music, video or both. Cancel hands the work to the CollDownFragment
 * on tab 4, or else deletes the work's local folder. The context must be a PrivacyLogicActivity
 * for cancel and a BaseActivity for download.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.my.CollDownFragment;
import com.dornelin.spacetime.utils.CommonUtils;

import java.io.File;

public class OpusDownloadDialog extends BaseDialog{
	
	private User.OpusVoList opus;
	private String sourceType;
	private TextView cancelView, playView, downloadView, titleView;

	public OpusDownloadDialog(Context context, User.OpusVoList opus, String sourceType) {
		super(context);
		this.opus = opus;
		this.sourceType = sourceType;
		initUrl(opus.getOpusUrl());
	}
	
	/**
	 * Splits on '=' and checks each piece's last three characters: mp3 sets the music URL, lrc is
	 * skipped, and anything else sets the video URL. Later pieces overwrite earlier ones. For
	 * a.mp4=b.mp3=c.lrc this gives video a.mp4 and music b.mp3; a blank URL leaves both untouched.
	 */
	private void initUrl(String url) {
        if (!isBlank(url)) {
            String[] arr = url.split("=");
            for (int i = 0; i < arr.length; i++) {
                String addressUrl = arr[i];
                String str = addressUrl.substring(addressUrl.length() - 3, addressUrl.length());
                storeValue("Play", "-----------url = " + addressUrl);
                storeValue("Play", "-----------str = " + str);
                if (str.equals("mp3")) {
                    opus.setMusicUrl(addressUrl);
                } else if (str.equals("lrc")) {
                    continue;
                } else {
                    opus.setVideoUrl(addressUrl);
                }
            }
        }
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_opus_download;
	}

	@Override
	public void initView() {
		cancelView = (TextView) findViewById(R.id.opus_download_dialog_cancel);
		playView = (TextView) findViewById(R.id.opus_download_dialog_play);
		downloadView = (TextView) findViewById(R.id.opus_download_dialog_download);
        titleView = (TextView) findViewById(R.id.opus_download_dialog_title);
	}

	@Override
	public void initListener() {
		cancelView.setOnClickListener(this);
		playView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
	}

	@Override
	public void initData() {

		// The download button starts hidden, so only play and cancel are offered.
		downloadView.setVisibility(View.GONE);

	    titleView.setText(opus.getOpusTitle());

        storeValue("CallDownDialog", "--------local = " + opus.getLocalPath());
    }

	@Override
	public void onSubClick(View w, int id) {
		switch(id) {
		case R.id.opus_download_dialog_play:
			Play play = new Play();
			play.setUserId(opus.getUserId());
			play.setOpusId(opus.getOpusId());
            play.setMusicBgList(opus.getMusicBgList());
			play.setOpusTitle(opus.getOpusTitle());
			play.setOpusUrl(opus.getOpusUrl());
			play.setOpusIcon(opus.getOpusIcon());
			play.setNickName(opus.getNickName());
			// The cover is the first background image, so the list must hold at least one entry.
			play.setOpusCover(opus.getMusicBgList().get(0));
			new ShareDialog2(context, play, getSourceTypeCode()).show();
			
			// hide() rather than dismiss(), so this dialog is not dismissed while the share dialog
			// is open.
			hide();
			
			break;
		case R.id.opus_download_dialog_download:
            // Acts only when the button text is exactly 下载; the URL is parsed again the same way
            // as in initUrl before choosing what to download.
            if (downloadView.getText().equals("下载")) {
                String[] arr = opus.getOpusUrl().split("=");
                for (int j = 0; j < arr.length; j++) {
                    String addressUrl = arr[j];
                    String str = addressUrl.substring(addressUrl.length() - 3, addressUrl.length());
                    if (str.equals("mp3")) {
                        opus.setMusicUrl(addressUrl);
                    } else if (str.equals("lrc")) {
                        continue;
                    } else {
                        opus.setVideoUrl(addressUrl);
                    }
                }
                // With both URLs the user chooses in OpusActionDialog. With one URL only that
                // media is downloaded. With neither, a resource error toast is shown.
                if (!isBlank(opus.getVideoUrl()) && !isBlank(opus.getMusicUrl())) {
                    new OpusActionDialog(context, opus).show();
                } else if (isBlank(opus.getVideoUrl()) && !isBlank(opus.getMusicUrl())) {
                    ((BaseActivity) context).downloadMusic(opus);
                } else if (!isBlank(opus.getVideoUrl()) && isBlank(opus.getMusicUrl())) {
                    ((BaseActivity) context).downloadVideo(opus);
                } else {
                    ((BaseActivity) context).showToastRes(R.string.resource_error);
                }
                dismiss();
            }
			break;
		case R.id.opus_download_dialog_cancel:
            if (((PrivacyLogicActivity) context).getTabType() == 4) {
                ((CollDownFragment) (((PrivacyLogicActivity) context).getLoadingAnimation())).requestAction(opus);
            } else {
                // 删除本地文件
                String path = "";
                // The folder depends on whether the stored local path contains download/music/,
                // giving <download path>/music/<opusId> or <download path>/video/<opusId>.
                if (opus.getLocalPath().contains("download/music/")) {
                    path = getDownloadDir() + "/music/" + opus.getOpusId();
                } else {
                    path = getDownloadDir() + "/video/" + opus.getOpusId();
                }
                File dir = new File(path);
                storeValue("CallDown", "-----delete-----local = " + opus.getLocalPath());
                storeValue("CallDown", "-----delete-----exist = " + dir.exists());
                // listFiles returns null when the folder is missing, and then the loop is skipped.
                // Only files directly inside are deleted, and the folder itself is removed only if
                // it ended up empty.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                // Delete results are ignored, so the fragment gets message 0X05 with the opus id
                // whether or not anything was removed.
                dir.delete();
                ((CollDownFragment) (((PrivacyLogicActivity) context).getLoadingAnimation())).sendMessage(0X05, opus.getOpusId());
            }
            dismiss();
            break;
		}
	}

    @NonNull
    private String getDownloadDir() {
        return CommonUtils.getDownloadPath();
    }

	/**
	 * Maps web to 2, vxiu to 3, MV to 1 and anything else to 0; sourceType must not be null.
	 */
	private int getSourceTypeCode() {
		return sourceType.equals("web") ? 2 :sourceType.equals("vxiu") ? 3 : sourceType.equals("MV") ? 1 : 0;
	}


	@Override
	protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
		configureBottomWindow(window, lp, 0.5f);
	}

}
