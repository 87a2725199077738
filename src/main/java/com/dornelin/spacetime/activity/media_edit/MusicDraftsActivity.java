/*
 * Lists the saved music drafts, plays one at a time, and uploads a chosen draft. Each draft is an
 * encrypted JSON file in the app's private "music_drafts" folder. The upload passes through
 * several steps: uploadDraft marks the upload busy and stores selectedDraft; canDownload checks
 * the file and requests an upload token; onMessage key 0 hands the token to fetchDownloadCode,
 * which uploads the audio and then posts a SubmitDubbedNetWork request; key 1 ends the upload
 * through onUploadFinished. isUploading, selectedDraft and uploadTaskId carry state between these
 * steps, and playingIndex tracks the row whose audio is playing.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.media_edit.MusicDraftsAdapter;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.dialog.EditMusicConfirmDialog;
import com.dornelin.spacetime.dialog.ProgressDialog2;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network2.SubmitDubbedNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicDraftsActivity extends BaseActivity {
    private MediaPlayer mediaPlayer;
    private GetUpTokenNetWork fileUploader;
    private RecyclerView recyclerView;
    private ProgressDialog2 uploadProgressDialog;
    /**
     * Draft chosen by the most recent accepted uploadDraft call; the upload callbacks read it
     * after the token arrives.
     */
    private MusicDrafts selectedDraft;
    /**
     * Built fresh by canDownload for each upload; used both as the token request key prefix and as
     * the upload key in fetchDownloadCode.
     */
    private String uploadTaskId;
    /**
     * Adapter position of the playing draft; -2 is the starting value and is restored after the
     * playing draft is removed.
     */
    private int playingIndex = -2;
    /**
     * Guards against overlapping uploads; every failure or finish path resets it to false.
     */
    private boolean isUploading = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_drafts;
    }

    /**
     * Returns null when the folder does not exist, otherwise a list with one entry per draft file
     * read successfully.
     */
    private List<MusicDrafts> loadDrafts() {
        File draftFile = new File(getFilesDir(), "music_drafts");
        if (draftFile.exists()) {
            File[] drafts = draftFile.listFiles();
            List<MusicDrafts> musicDrafts = new ArrayList<>();
            // An IOException or JSONException ends the whole loop with break, so drafts after a
            // bad file are skipped and only the earlier ones are returned.
            for (int i = 0; i < drafts.length; i++) {
                if (drafts[i].exists()) {
                    MusicDrafts draft = new MusicDrafts();
                    try {
                        FileInputStream fin = new FileInputStream(drafts[i]);
                        // 创建字节数组输出流
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // 每次读取的字节数
                        int len;
                        // 创建字节数组
                        byte[] buffer = new byte[1024];
                        // 等于-1说明没有数据可读了
                        while ((len = fin.read(buffer)) != -1) {
                            // 将读取的字节写到ByteArrayOutputStream中
                            baos.write(buffer, 0, len);
                        }
                        baos.close();
                        fin.close();
                        // The whole file text is decrypted as one string, and the plaintext must
                        // be JSON with musicName, userName and path; a missing key throws
                        // JSONException.
                        JSONObject data = new JSONObject(AES.getInstance().decrypt(baos.toString()));
                        draft.setMusicName(data.getString("musicName"));
                        draft.setUserName(data.getString("userName"));
                        draft.setPath(data.getString("path"));
                        // Keeps the draft file's own location, separate from "path", which points
                        // to the audio that gets played and uploaded.
                        draft.setAbsolutePath(drafts[i].getAbsolutePath());
                        musicDrafts.add(draft);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            return musicDrafts;
        }
        return null;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.drafts_rv);
    }

    @Override
    public void initListener() {
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MusicDraftsAdapter(this, loadDrafts()));
    }

    @Override
    public void onSubClick(View view, int id) {
        if (id == R.id.title_back) {
            finish();
        }
    }

    @Override
    public void onMessage(Message msg, int key, Object value) {
        switch (key) {
            case 0:
                // 已获取上传凭证
                fetchDownloadCode("" + value);
                break;
            case 1:
                onUploadFinished();
                break;
            // Both keys take the failure path: the busy flag is cleared so another upload can
            // start, and the dialog shows its failed state.
            case 69957:
            case 69958:
                isUploading = false;
                uploadProgressDialog.showFailed();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps playingIndex aligned with the rebuilt list. For example, if row 3 is playing and row 1
     * is removed, the rows shift up and playingIndex becomes 2; removing row 5 leaves it at 3.
     */
    public void onDraftRemoved(int index) {
        if (index == playingIndex) {
            releasePlayer();
            playingIndex = -2;
        } else if (index >= 0 && index < playingIndex) {
            playingIndex--;
        }
        // Rebuilds the adapter from disk instead of editing the old list, so the rows always match
        // the files that remain.
        recyclerView.setAdapter(new MusicDraftsAdapter(this, loadDrafts()));
    }

    /**
     * Exposes playingIndex to callers such as the adapter so they can mark the playing row.
     */
    public int getLoadingAnimation() {
        return playingIndex;
    }

    public void playMusic(String path, int index) {
        // Set before the old player is released so the row refresh below already sees the new
        // index.
        playingIndex = index;
        if (mediaPlayer != null) {
            releasePlayer();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.i("MusicDraftsActivity", "-----------------prepared");
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The first natural end switches on looping and restarts playback, so the
                    // draft repeats until another draft is played or the screen is destroyed.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            });
            // Preparation is asynchronous; playback starts in onPrepared instead of here.
            mediaPlayer.prepareAsync();
            if (recyclerView.getAdapter() != null) {
                // Redraws every row so the old and new playing rows both update.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            releasePlayer();
        }
        super.onDestroy();
    }

    /**
     * Requires a non-null mediaPlayer; setting the field to null lets later callers check whether
     * a player exists.
     */
    private void releasePlayer() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void uploadDraft(MusicDrafts musicDrafts) {
        // Only one upload runs at a time; isUploading is cleared when the upload finishes or fails.
        if (!isUploading) {
            isUploading = true;
            selectedDraft = musicDrafts;
            Log.i("MusicDraftsActivity", "--------------------path = " + musicDrafts.getPath());
            if (uploadProgressDialog == null) {
                uploadProgressDialog = new ProgressDialog2(this);
            }
            // The progress dialog is created once and reused, so reset clears the previous
            // upload's progress and failed state before it is shown again.
            uploadProgressDialog.reset();
            uploadProgressDialog.show();
            canDownload(musicDrafts.getPath());
        } else {
            CommonUtils.showToast(this, "请等待当前音频上传完成后再上传");
        }
    }

    private void onUploadFinished() {
        isUploading = false;
        new EditMusicConfirmDialog(this).show();
        Dialog dialog = uploadProgressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Starts the token request for path, or undoes the busy state and hides the dialog when the
     * file is missing.
     */
    private void canDownload(String path) {
        if (CommonUtils.isFileMissing(path)) {
            CommonUtils.showToast(this, "文件不存在");
            isUploading = false;
            if (uploadProgressDialog != null) {
                uploadProgressDialog.dismiss();
            }
            return;
        }

        // The id is the current milliseconds followed by a random double in [100000, 1000000). For
        // example, 1000 and 523456.7 give "1000523456.7".
        uploadTaskId = "" + System.currentTimeMillis() + ((Math.random() * 9 + 1) * 100000);
        if (fileUploader == null) {
            fileUploader = new GetUpTokenNetWork(this);
        }
        // The key is the id plus the file name with its leading slash: "/a/b/song.mp3" gives
        // "<id>/song.mp3". A path without "/" makes lastIndexOf return -1, and then substring
        // throws.
        fileUploader.init(3, uploadTaskId + path.substring(path.lastIndexOf("/"), path.length()), uploadTaskId);
        fileUploader.get();
    }

    /**
     * Returns the audio length in milliseconds; it throws if the file has no duration metadata.
     */
    private int buildRequestBody(String path) {
        return CommonUtils.readVideoInfo(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    private void fetchDownloadCode(String token) {

        // Uploads the selected draft's audio under uploadTaskId using the token. The completion
        // handler and the progress handler both touch uploadProgressDialog.
        FileUtils.uploadFile(uploadTaskId, selectedDraft.getPath(), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo response, JSONObject jsonData) {
                // A null or non-OK response takes the same failure path as the failure keys in
                // onMessage and skips the submit request.
                if (response == null || !response.isOK()) {
                    isUploading = false;
                    uploadProgressDialog.showFailed();
                    return;
                }
                Log.i("MusicDraftsActivity", "--------------duration = " + buildRequestBody(selectedDraft.getPath()));
                BaseNetWork dubbedNetWork = new SubmitDubbedNetWork(MusicDraftsActivity.this);
                // Submits the draft's name, a URL built by appending the upload key to a fixed
                // base, the duration in milliseconds as text, and the user name. The duration is
                // read from the file again here.
                dubbedNetWork.init(selectedDraft.getMusicName(), "http://audio.media.example/" + key, "" + buildRequestBody(selectedDraft.getPath()), selectedDraft.getUserName());
                dubbedNetWork.post();
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.i("EditMusicActivity", "--------------v = " + percent);
                // percent is treated as a fraction, so 0.42 becomes progress 42.
                uploadProgressDialog.setProgress((int) (percent * 100));
            }
        });
    }
}
