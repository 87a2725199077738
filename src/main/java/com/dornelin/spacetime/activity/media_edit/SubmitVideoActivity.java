/*
 * Publishes or saves an edited video: it previews the clip, applies per-range colour filters and
 * extra audio, stamps a logo, and then does one of three things. It uploads the video and a cover
 * frame and posts the work, or enters an existing work into a match, or appends a branded closing
 * clip and copies the result to the gallery. The long steps run as chained asynchronous editor
 * callbacks that report back through numbered messages handled in onMessage. currentPath carries
 * each intermediate file to the next step, and segmentIndex walks through filterModels.
 * startComposing stores the requested action in pendingOp so the filter chain can resume
 * composeFinal when it ends; composeFinal then routes through message 12613 to publishing or
 * saving. The public, private and local checkboxes pick the mode, and a public post also needs a
 * chosen match time.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import VideoHandle.EpEditor;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;
import VideoHandle.CmdList;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.SelectFilterModel;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.dialog.ProgressDialog2;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network.PostTask;
import com.dornelin.spacetime.network2.ChangeOpusToNetWork;
import com.dornelin.spacetime.network2.GetTeamPwdNetWork;
import com.dornelin.spacetime.network2.SubmitVXIUNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.LogUtils;
import com.dornelin.spacetime.utils.filter.BeautyFilterProcessor;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.widget.VideoView;
import com.dornelin.spacetime.widget.loopview.LoopView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * desc   : 发布作品页
 * </pre>
 */
public class SubmitVideoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Wheel picker of match-time labels; its selected index is used to read the raw value at the
     * same position in matchTimeValues.
     */
    private LoopView matchTimeLoop;
    /**
     * 播放视频的地址
     */
    private String videoPath;
    /**
     * Title field. The watcher in initListener cuts it to 5 characters, and publishing will not
     * start while it is blank.
     */
    private EditText titleInput;
    /**
     * 视频与音轨合成后的地址
     */
    private String mergedPath;
    /**
     * 视频内容
     */
    private EditText descInput;
    /**
     * 上传视频的Key
     */
    private String uploadKey;
    /**
     * 上传Task
     */
    private GetUpTokenNetWork uploadTask;
    /**
     * 上传成功的地址
     */
    private String uploadedUrl;
    /**
     * 作品ID（二次编辑时）或封面路径
     */
    private String commonId;
    /**
     * Hidden when editing an existing work. Its check callbacks reach only the shared visibility
     * and button-text refresh at the end of onCheckedChanged.
     */
    private CheckBox cbComment;
    private CheckBox cbNotify;
    /**
     * When unchecked, the work is submitted as original through setOriginal(!isChecked()). A
     * public post with it unchecked also sets UiState.isRefreshing after success.
     */
    private CheckBox cbAllowShare;
    /**
     * Preview player. Once prepared with a non-zero size it hides frontLayer, which unlocks
     * startComposing. getVideoWidth and getVideoHeight prefer its reported size over file
     * metadata.
     */
    private VideoView vvPhoto;
    /**
     * Public mode, which enters a match and needs a selected match time; onCheckedChanged keeps it
     * exclusive with cbPrivate.
     */
    private CheckBox cbPublic;
    private CheckBox cbPrivate;
    /**
     * Save-to-gallery mode. When it is the only mode checked, the action button reads save and
     * composing ends in the closing clip instead of an upload.
     */
    private CheckBox cbLocal;
    private TextView tvHint;
    /**
     * Match-time picker panel, shown only while cbPublic is checked.
     */
    private LinearLayout matchPanel;
    private TextView matchLabel;

    /**
     * Cover over the preview. Until it is GONE, startComposing shows a parsing toast and does
     * nothing.
     */
    private LinearLayout frontLayer;
    /**
     * Hidden by the delete action, which also clears audioSource.
     */
    private LinearLayout backLayer;

    private RelativeLayout relFlowage;
    private RelativeLayout relEdit;

    /**
     * Team password field. Message 9812 fills it, and it is sent only when non-blank, flagged as
     * changed when it differs from originalExtra.
     */
    private EditText etExtra;

    /**
     * True only when the public path was taken. It selects match info on submit, the success
     * toast, and whether the main screen opens afterwards.
     */
    private boolean isContestEntry;
    /**
     * Server message from the config reply. While it is non-blank and not the text null, ticking
     * cbNotify is undone and this text is shown instead.
     */
    private String noticeMessage;
    /**
     * Status requested by startComposing: 1 private, 2 publish, 3 save locally. The
     * filter-and-audio chain calls composeFinal with it when it ends; -1 means nothing was
     * requested yet, so the chain stops without composing.
     */
    private int pendingOp = -1;

    /**
     * Set from the isChangePrivate extra. It locks the text fields, hides most options and routes
     * a public submit to submitEntry instead of a new upload.
     */
    private boolean isEditingExisting;
    /**
     * Team password as received from the server, used to tell whether the user changed it.
     */
    private String originalExtra;
    /**
     * songId and lyricUrl must both be non-empty for lyric info to be attached; songId is also
     * needed alongside smId.
     */
    private String songId;
    private String lyricUrl;
    /**
     * Raw match-time strings (date plus start time), index-aligned with the labels in
     * matchTimeLoop. An empty list means no slot is open.
     */
    private List<String> matchTimeValues;
    private String selectedMatchTime;//选中的比赛场次
    /**
     * MP3 demuxed from the source video in extractAudioThenLoad; added back by addMusicTrack once
     * every filter segment is done.
     */
    private String extractedAudioPath;

    /**
     * Filter ranges in milliseconds built from the intent bundle. Null when no bundle was passed,
     * which skips the whole filter chain.
     */
    private List<SelectFilterModel> filterModels;

    /**
     * Latest intermediate video. Each edit step reads from it and replaces it with its own output
     * file.
     */
    private String currentPath;
    // 剪切的三段视频的地址
    private String cutPaths[];
    /**
     * Camera recordings are first cut to 60 seconds in processVideo and skip transcoding in
     * loadVideoSource.
     */
    private boolean isCamera;
    /**
     * Set once the filter-and-audio chain has finished or given up. After that, startComposing
     * composes right away instead of waiting.
     */
    private boolean audioMixed;
    /**
     * Fake progress ticker shown while the filter chain is still running; cancelled by whichever
     * audio step ends the chain.
     */
    private CountDownTimer progressTimer;

    /**
     * Sent to the submit request. True for the private path (status 1); false for status 2 and
     * after a gallery save.
     */
    private boolean publishFlag;

    /**
     * Index in filterModels of the next segment to process. It grows by one after each segment is
     * filtered and merged.
     */
    private int segmentIndex = 0;

    /**
     * When true and an audioPath extra is present, the end of the filter chain mixes that audio
     * into the video.
     */
    private boolean isPicture;
    /**
     * Absolute path of the video_edit folder under the app files dir; every intermediate file is
     * written here with a millisecond prefix.
     */
    private String workDir;

    /**
     * Guard against a second compose while one is running; cleared on upload or edit failure and
     * on message 1.
     */
    private boolean isProcessing;
    /**
     * Extra audio track. When non-empty, publishOrUpload muxes it into mergedPath before
     * uploading; the delete action clears it.
     */
    private String audioSource;

    /**
     * 合成及上传时的进度弹窗
     */
    private LoadingDialog loadingDialog;
    /**
     * 结果弹窗
     */
    private ProgressDialog2 statusDialog;

    /**
     * Layout inflated by the base activity for this page.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_video;
    }

    /**
     * Sets up either edit-existing mode or new-work mode. New-work mode loads the intent video
     * once storage permission is present and requests it otherwise.
     */
    @Override
    public void initData() {
        setTransparentStatusBar();

        // Keeps the display awake during the long encode and upload steps.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isEditingExisting = getIntent().getBooleanExtra("isChangePrivate", false);
        if (isEditingExisting) {
            // In edit mode the content arrives as a hint rather than text, so
            // CommonUtils.getText(descInput) sees only what the user types.
            titleInput.setText(getIntent().getStringExtra("title"));
            descInput.setHint(getIntent().getStringExtra("content"));
            lockEditText(titleInput);
            lockEditText(descInput);
            // Edit mode takes the video from the tag extra, and the already uploaded address and
            // work id from the type and commonId extras; submitEntry sends the last two.
            videoPath = getIntentTagString();
            uploadedUrl = getIntent().getStringExtra("type");
            commonId = getIntent().getStringExtra("commonId");
            // Only sets up the player here, because loadVideoSource returns before any processing
            // when isEditingExisting is true.
            loadVideoSource(true);
            cbPrivate.setVisibility(View.INVISIBLE);
            cbAllowShare.setVisibility(View.INVISIBLE);
            // Keeps the share label's visibility in step with its checkbox.
            findViewById(R.id.tv_allow_share).setVisibility(cbAllowShare.getVisibility());
            cbComment.setVisibility(View.INVISIBLE);
            cbNotify.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.cb_local).setVisibility(View.VISIBLE);
            ((CheckBox) findViewById(R.id.cb_local)).setChecked(true);
            if (hasStoragePermission()) {
                loadIntentData();
            } else {
                // Request code 233 is the one onRequestPermissionsResult answers by loading the
                // intent data or showing the permission dialog.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        233);
            }
            // Limits the content to 100 characters.
            descInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50 * 2)});
            setTransparentStatusBar();

        }
        new PostTask(this).post();
    }

    @Override
    public void initListener() {
        // The click handlers route through onSubClick by view id.
        findViewById(R.id.tv_team_pwd).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        cbPublic.setOnCheckedChangeListener(this);
        cbPrivate.setOnCheckedChangeListener(this);
        cbLocal.setOnCheckedChangeListener(this);


        // Drops inserted text that starts with an emoji or pictograph. Returning an empty string
        // discards the whole insertion, and returning null keeps it unchanged.
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // 这里因为没有找到很好的能够区分表情的方法，所以选择在这里不显示EditText上的表情
                String intputChar = source + "";

                // Only the first one or two characters of the inserted text decide the outcome.
                if (!isBlank(intputChar)) {
                    char a = intputChar.charAt(0);
                    boolean b = false;
                    // High surrogate followed by a low surrogate: rebuild the code point. For
                    // example 0xD83D 0xDE00 gives 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600, inside
                    // 0x1D000..0x1F77F, so it is dropped.
                    if (0xd800 <= a && a <= 0xdbff) {
                        // A lone high surrogate with no second character is let through.
                        if (intputChar.length() > 1) {
                            char b2 = intputChar.charAt(1);
                            int uc = ((a - 0xd800) * 0x400) + (b2 - 0xdc00) + 0x10000;
                            if (0x1d000 <= uc && uc <= 0x1f77f) {
                                b = true;
                            }
                        }
                    } else {
                        // A character followed by U+20E3, the combining enclosing keycap, forms a
                        // keycap sequence such as a digit in a box.
                        if (intputChar.length() > 1) {
                            char b2 = intputChar.charAt(1);
                            if (b2 == 0x20e3) {
                                b = true;
                            }
                        } else {
                            if (0x2100 <= a && a <= 0x27ff) b = true;
                            else if (0x2B05 <= a && a <= 0x2b07) b = true;
                            else if (0x2934 <= a && a <= 0x2935) b = true;
                            else if (0x3297 <= a && a <= 0x3299) b = true;
                            else if (a == 0xa9 || a == 0xae || a == 0x303d || a == 0x3030
                                    || a == 0x2b55 || a == 0x2b1c
                                    || a == 0x2b1b || a == 0x2b50) b = true;
                        }
                    }

                    if (b) {
                        return "";
                    }
                }

                return null;


            }
        };

        // setFilters replaces every filter already on the field, so after this call descInput
        // carries only the emoji filter.
        descInput.setFilters(new InputFilter[]{emojiFilter});

        titleInput.setFilters(new InputFilter[]{emojiFilter});

        // Enforces the 5-character title. The setText below fires this watcher again, and that
        // second pass sees exactly 5 characters and stops.
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tt = s + "";

                // 标题最多5个字
                if (!isBlank(tt)) {
                    if (tt.length() > 5) {
                        titleInput.setText(tt.substring(0, 5));
                        // Moves the cursor to the end after truncation; otherwise it would jump to
                        // the start.
                        titleInput.setSelection(getInputText(titleInput).length());
                    }
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Removes every space as it is typed. For example, typing a space after "ab" gives "ab "
        // with start 2; the field becomes "ab" and the cursor returns to 2.
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 去掉输入的空格
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String withoutSpaces = "";
                    for (int i = 0; i < str.length; i++) {
                        withoutSpaces += str[i];
                    }
                    // setText re-enters this watcher, but the new text has no space, so the
                    // recursion ends there.
                    descInput.setText(withoutSpaces);
                    descInput.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Registered with empty callbacks.
        etExtra.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These boxes share onCheckedChanged, where they only trigger the common refresh at its
        // end.
        cbComment.setOnCheckedChangeListener(this);

        cbAllowShare.setOnCheckedChangeListener(this);

        cbNotify.setOnCheckedChangeListener(this);


    }

    /**
     * 初始化Views
     */

    @Override
    public void initView() {
        // Binds the view fields used by every other method.
        vvPhoto = (VideoView) findView(R.id.vv_show);
        frontLayer = (LinearLayout) findView(R.id.front_layer);
        backLayer = (LinearLayout) findView(R.id.back_layer);
        titleInput = (EditText) findView(R.id.et_title);
        descInput = (EditText) findView(R.id.et_content);
        tvHint = (TextView) findView(R.id.tv_ad);
        relFlowage = (RelativeLayout) findView(R.id.rel_flowage);
        relEdit = (RelativeLayout) findView(R.id.rel_editor);
        matchTimeLoop = (LoopView) findView(R.id.wlv_match_time);
        matchPanel = (LinearLayout) findView(R.id.ll_match_time);
        matchLabel = (TextView) findView(R.id.tv_contest_tag);
        etExtra = (EditText) findView(R.id.et_extra);
        cbComment = (CheckBox) findView(R.id.cb_comment);
        cbAllowShare = (CheckBox) findView(R.id.cb_allow_share);
        cbNotify = (CheckBox) findView(R.id.cb_notify);
        cbPublic = (CheckBox) findView(R.id.cb_publish);
        cbPrivate = (CheckBox) findView(R.id.cb_private);
        cbLocal = (CheckBox) findView(R.id.cb_local);

    }

    /**
     * Enforces the mode rules. Public and private are exclusive, notify needs one of them, edit
     * mode keeps at least one, and the match panel and button text follow the result. setChecked
     * calls made here fire this listener again for the box they change.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == cbNotify) {
            // Refuses a tick while the server sent a notice; the toast explains why.
            if (b && !isBlank(noticeMessage) && !"null".equals(noticeMessage) && !"".equals(noticeMessage)) {
                cbNotify.setChecked(false);
                showToast(noticeMessage);
            } else if (!cbPublic.isChecked() && !cbPrivate.isChecked()) {
                cbNotify.setChecked(false);

            }

        } else if (compoundButton == cbPublic || compoundButton == cbPrivate) {
            // Clears notify as soon as neither publish mode remains.
            if (!cbPublic.isChecked() && !cbPrivate.isChecked()) {
                cbNotify.setChecked(false);
            }
            if (!b) {
                // 二次编辑时公开与私密至少保留一个
                if (isEditingExisting && !cbPublic.isChecked() && !cbPrivate.isChecked()) {
                    compoundButton.setChecked(true);

                }
            } else {
                // Ticking one publish mode unticks the other. That nested call reaches this method
                // with b false and runs the same rules.
                switch (compoundButton.getId()) {
                    case R.id.cb_private:
                        if (b) {
                            cbPublic.setChecked(false);
                        }
                        break;
                    case R.id.cb_publish:
                        if (b) {
                            cbPrivate.setChecked(false);
                        }
                        break;
                }
            }
            matchPanel.setVisibility(cbPublic.isChecked() ? View.VISIBLE : View.INVISIBLE);
            ((TextView)findViewById(R.id.tv_get_code)).setText(cbPublic.isChecked() || cbPrivate.isChecked() || !cbLocal.isChecked() ? R.string.published : R.string.save);
            // Returns early because the shared refresh below has already been done for this case.
            return;
        } else if (compoundButton == cbLocal) {
            // Setting the box to the state it already has causes no extra callback.
            cbLocal.setChecked(b);
            logMessage("SubmitVideo", "----------------------b = " + b + "-------------------cb_local------" + cbLocal.isChecked());
        }

        // Local save on its own leaves nothing to notify about.
        if (compoundButton == cbLocal && cbLocal.isChecked() && !cbPublic.isChecked() && !cbPrivate.isChecked()) {
            cbNotify.setChecked(false);
        }
        logMessage("SubmitVideo", "-------------00---------b = " + b + "-------------------cb_local------" + cbLocal.isChecked());
        matchPanel.setVisibility(cbPublic.isChecked() ? View.VISIBLE : View.INVISIBLE);
        ((TextView)findViewById(R.id.tv_get_code)).setText(cbPublic.isChecked() || cbPrivate.isChecked() || !cbLocal.isChecked() ? R.string.published : R.string.save);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Answers the request with code 233 from initData and onSubClick: loads the intent data if
     * both permissions are now granted, else shows the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        switch (requestCode) {
            case 233:
                if (hasStoragePermission()) {
                    loadIntentData();
                } else {
                    showPermissionDialog();
                }
                break;

        }
    }

    /**
     * Loads the intent data on return to the page if permission is now present but no video has
     * been loaded yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasStoragePermission() && isBlank(videoPath)) {
            loadIntentData();
        }
    }

    /**
     * 是否有储存权限
     *
     * @return
     */
    private boolean hasStoragePermission() {
        // True only when both read and write storage permissions are granted.
        return checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * 读取页面传入的视频与滤镜信息
     */
    private void loadIntentData() {
        // Creates the work folder used for every intermediate and cover file.
        File dir = new File(getFilesDir(), "video_edit");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        workDir = dir.getAbsolutePath();
        // Both videoPath and currentPath start as the intent video; later steps replace
        // currentPath with each output.
        videoPath = getIntent().getStringExtra("video");
        songId = getIntent().getStringExtra("songId");
        lyricUrl = getIntent().getStringExtra("lyricUrl");
        currentPath = videoPath;
        // The starts, stops and filters arrays are index-aligned, and filters.size() drives the
        // loop, so starts and stops must be at least that long.
        Bundle filterBundle = getIntent().getBundleExtra("filter");
        if (filterBundle != null) {
            filterModels = new ArrayList<>();
            float[] starts = filterBundle.getFloatArray("starts");
            float[] stops = filterBundle.getFloatArray("stops");
            ArrayList<Integer> filters = filterBundle.getIntegerArrayList("filters");
            logMessage("SubmitVideo00", "------------------f_size = " + filters.size());
            logMessage("SubmitVideo00", "------------------start_size = " + starts.length);
            logMessage("SubmitVideo00", "------------------stop_size = " + stops.length);
            for (int i = 0; i < filters.size(); i++) {
                SelectFilterModel model = new SelectFilterModel();
                model.setSelectStartTime(starts[i]);
                model.setSelectEndTime(stops[i]);
                // Maps the integer filter code to a FilterType through toFilterType; unknown codes
                // become NOFILTER.
                model.setFilterType(toFilterType(filters.get(i)));
                filterModels.add(model);
                logMessage("SubmitVideo00", "------------------f_size_start = " + starts[i]);
                logMessage("SubmitVideo00", "------------------f_size_stop = " + stops[i]);
            }
        }
        isCamera = getIntent().getBooleanExtra("isCamera", false);
        isPicture = getIntent().getBooleanExtra("isPicture", false);
        logMessage("FFmpeg", "---------------isCamera = " + isCamera);
        // Sets up the preview and, when filterModels is non-null, starts the audio extraction and
        // filter chain.
        loadVideoSource(true);
    }

    /**
     * Routes clicks. Back always works; every other action first needs storage permission and
     * otherwise re-requests it with code 233.
     */
    @Override
    public void onSubClick(View v, int viewId) {
        if (viewId == R.id.tv_back) {
            onBackPressed();
            return;
        }

        if (hasStoragePermission()) {
            switch (viewId) {
                // Author action: a non-contest publish that needs a title and composes with status
                // 2.
                case R.id.tv_author:
                    getApp().setImLogin(false);
                    isContestEntry = false;
                    submitIfTitleValid();
                    break;

                case R.id.tv_team_pwd:

                    // Fetches the team password; a reply through message 9812 fills etExtra.
                    new GetTeamPwdNetWork(this).get();
                    break;
                case R.id.tv_edit:
                    // Status 3 means save only; composeFinal renders the closing clip instead of
                    // uploading.
                    startComposing(3);
                    break;
                case R.id.tv_get_code:
                    logMessage("SubmitVideo", "-------------cb_private.isChecked()---" + cbPrivate.isChecked() + "--------------cb_public.isChecked()--" + cbPublic.isChecked() + "----------------cb_local.isChecked()--" + cbLocal.isChecked());
                    // At least one of the three modes must be ticked.
                    if (!cbPrivate.isChecked() && !cbPublic.isChecked() && !cbLocal.isChecked()) {
                        showToast("请选择发布或者保存作品");
                    } else {
                        // Local save alone composes with status 3 and skips every upload check.
                        if (cbLocal.isChecked() && !cbPrivate.isChecked() && !cbPublic.isChecked()) {
                            startComposing(3);
                            return;
                        } else if (cbPrivate.isChecked()) {
                            // Private publish needs a title and composes with status 1, which sets
                            // publishFlag before upload.
                            getApp().setImLogin(false);
                            if (!isBlank(getInputText(titleInput))) {
                                startComposing(1);
                            } else {
                                showToast("请填上标题");
                            }
                        } else if (cbPublic.isChecked()) {

                            // Reads the raw match time at the wheel's selected index, but only
                            // when the list is long enough to hold it.
                            if (matchTimeValues != null && matchTimeValues.size() > matchTimeLoop.getSelectedItemIndex())
                                selectedMatchTime = matchTimeValues.get(matchTimeLoop.getSelectedItemIndex());

                            // An empty or missing list means the server offered no open slot.
                            if (matchTimeValues == null || matchTimeValues.isEmpty()) {
                                showToast("已报满，暂无可选场次");
                                return;
                            }

                            if (TextUtils.isEmpty(selectedMatchTime)) {
                                showToast("请选择比赛场次");
                                return;
                            }

                            logMessage("ChangeOpusToNetWork", "-----------------------------matchTime = " + selectedMatchTime);

                            // Marks the flow as a contest entry; edit mode submits the existing
                            // work directly, without composing or uploading.
                            getApp().setImLogin(true);
                            isContestEntry = true;

                            if (isEditingExisting) {
                                submitEntry();
                            } else {
                                submitIfTitleValid();
                            }

                        }
                    }
                    break;
                case R.id.tv_delete:
                    // Removes the extra audio, so publishOrUpload uploads videoPath without
                    // muxing.
                    backLayer.setVisibility(View.GONE);
                    audioSource = "";
                    break;

            }

            return;
        }

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                233);
    }

    /**
     * 开始合成作品
     */

    private void startComposing(int status) {
        // Starts the compose for the given status (1 private, 2 publish, 3 save). If filters are
        // still being applied it shows timed progress and leaves pendingOp for the chain to
        // resume; otherwise it calls composeFinal directly.
        if (frontLayer.getVisibility() == View.GONE) {
            if (isProcessing) {
                showToast("作品正在处理，请勿重复操作");
                return;
            }
            // Cleared again on edit or upload failure and on message 1.
            isProcessing = true;

            buildRequestBody("正在合成...");

            // 滤镜处理未完成时先用计时器显示进度，处理完成后再继续合成
            if (!audioMixed && filterModels != null && filterModels.size() != 0) {
                // Runs up to 100 s, ticking about once a second. After 10 000 ms elapsed the value
                // is (10000 - 2000) / 1000 / 2 = 4, so the bar creeps up to about 49 while the
                // filters finish.
                progressTimer = new CountDownTimer(100000, 998) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int progress = (int) (100000 - millisUntilFinished) - 2000;
                        if (progress > 0) {
                            sendMessage(12821, progress / 1000 / 2);
                        }
                    }

                    @Override
                    public void onFinish() {
                        cancel();
                    }
                }.start();
            } else {
                composeFinal(status, false);
            }
            // Set after the call above, so a chain still running sees the request when it ends; a
            // value already set by an earlier tap is overwritten.
            pendingOp = status;
        } else {
            showToast("数据正在解析...");
        }
    }

    /**
     * 拼接剪切后的各段视频
     */
    private void cutAndFilter(int tag) {
        // Joins the pieces in cutPaths around the filtered middle piece. Tag 1 uses all three
        // slots; tag 2 skips blank outer slots. Success advances segmentIndex and feeds the result
        // back into canDownload through message 12580.
        logMessage("SubmitVideo", "--------------------------cutVideo[0] = " + cutPaths[0]);
        logMessage("SubmitVideo", "--------------------------cutVideo[1] = " + cutPaths[1]);
        logMessage("SubmitVideo", "--------------------------cutVideo[2] = " + cutPaths[2]);

        ArrayList<EpVideo> clips = new ArrayList<>();

        // 三段拼接
        if (tag == 1) {
            clips.add(new EpVideo(cutPaths[0]));
            clips.add(new EpVideo(cutPaths[1]));
            clips.add(new EpVideo(cutPaths[2]));
        } else if (tag == 2) {
            // Tag 2 comes from a range touching the start or end, where slot 0 is cleared and only
            // one outer piece exists.
            if (!isBlank(cutPaths[0])) {
                clips.add(new EpVideo(cutPaths[0]));
            }

            clips.add(new EpVideo(cutPaths[1]));

            if (!isBlank(cutPaths[2]))
                clips.add(new EpVideo(cutPaths[2]));
        }


        final String outputPath = workDir + "/" + System.currentTimeMillis() + "edit_cut_filter.mp4";

        // Output is scaled by buildEncodeOptions, so wide sources are capped at 540 pixels wide.
        EpEditor.merge(clips, buildEncodeOptions(outputPath, getVideoWidth(), getVideoHeight()), new OnEditorListener() {
            @Override
            public void onSuccess() {
                // segmentIndex is increased before reading the model, hence the minus one to log
                // the segment just merged.
                segmentIndex++;
                currentPath = outputPath;
                SelectFilterModel model = filterModels.get(segmentIndex - 1);
                logMessage("SubmitVideo0", "--------------------------selectTime = " + (model.getSelectEndTime() - model.getSelectStartTime()));
                logMessage("SubmitVideo0", "--------------------------startTime = " + model.getSelectStartTime());
                logMessage("SubmitVideo0", "--------------------------endTime = " + model.getSelectEndTime());
                logMessage("SubmitVideo0", "--------------------------path = " + currentPath);
                logMessage("SubmitVideo0", "--------------------------*******************************");
                // Message 12580 calls canDownload with the merged file, which moves on to the next
                // segment or to the audio step.
                sendMessage(12580, outputPath);
            }

            @Override
            public void onFailure() {
                sendMessage(70776, null);
            }

            @Override
            public void onProgress(float v) {
                // Editor progress in 0..1 is sent as 0..100.
                sendMessage(139591, (int) (100 * v));
                Log.i("SubmitVideo", "--------------------------onProgress_v2 = =" + v + "    tag = " + tag);
            }
        });
    }

    /**
     * Shows the result dialog, created once and reused. Tag 1 shows the failure state and any
     * other tag shows success.
     */
    private void showLoading(int tag) {
        if (null == statusDialog) {
            statusDialog = new ProgressDialog2(this);
        }
        statusDialog.show();
        if (tag == 1) {
            statusDialog.showFailed();
        } else {
            statusDialog.showSuccess();
        }
    }

    /**
     * 依次为各段添加滤镜，全部处理完后合成音频
     *
     * @param modifyPath 如果进行了剪切的话代表修改后的地址
     */
    private void canDownload(String modifyPath) {
        // 加滤镜
        if (segmentIndex < filterModels.size()) {
            // A range from 0 to exactly the full duration is filtered whole, with no cutting. The
            // compare is in seconds, so a 10 000 ms video needs an end of 10000.
            if (filterModels.get(segmentIndex).getSelectStartTime() == 0 &&
                    ((filterModels.get(segmentIndex).getSelectEndTime() / 1000f) == ((getDurationMs() * 1f) / 1000))) {
                applyFilter(modifyPath, 0);
            } else {
                // Otherwise it first cuts out the selected range. For a range of 2000 to 5000 ms
                // the call is cutSegment(3, out, 2.0, 3.0), and CutCallback carries on from there.
                String out = workDir + "/" + System.currentTimeMillis() + "edit_se_cut1" + segmentIndex + ".mp4";
                SelectFilterModel model = filterModels.get(segmentIndex);
                float duration = model.getSelectEndTime() - model.getSelectStartTime();
                cutSegment(3, out, model.getSelectStartTime() / 1000f, duration / 1000f);
            }
        } else {
            // Every segment is done, so the audio step runs next; each branch below ends by
            // marking audioMixed and resuming pendingOp.
            logMessage("SubmitVideo0", "--------------------------selectTimlae0 = " + pendingOp);

            final String audioPath = getIntent().getStringExtra("audioPath");
            logMessage("SubmitVideo0", "--------------------------audioPath = " + audioPath);
            // Picture-based videos take the audioPath extra as their sound track, with both
            // volumes at 1.0.
            if (!isBlank(audioPath) && isPicture) {
                final String musicPath = workDir + "/" + System.currentTimeMillis() + "image_cut_audio.mp4";
                EpEditor.music(modifyPath, audioPath, musicPath, 1.0f, 1.0f, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        currentPath = musicPath;
                        // Stops the fake progress, because real compose progress follows from
                        // composeFinal.
                        if (progressTimer != null)
                            progressTimer.cancel();
                        // Marks the chain as done, so a later startComposing skips the waiting
                        // branch.
                        audioMixed = true;

                        // Resumes only when the user already asked to compose; otherwise
                        // startComposing will call composeFinal itself.
                        if (pendingOp != -1) {
                            composeFinal(pendingOp, false);
                        }
                    }

                    // If the merge fails, composing continues without the extra audio.
                    @Override
                    public void onFailure() {
                        if (progressTimer != null)
                            progressTimer.cancel();
                        audioMixed = true;

                        if (pendingOp != -1) {
                            composeFinal(pendingOp, false);
                        }
                    }

                    @Override
                    public void onProgress(float v) {
                        logMessage("FFmpeg", "------------------------------music = " + v);
                    }
                });
            } else {
                // Mixes the extracted original audio back in, but only after at least one filter
                // segment has run.
                if (!isBlank(extractedAudioPath) && filterModels != null && filterModels.size() > 0) {
                    final String audioCutOutput = workDir + "/" + System.currentTimeMillis() + "image_cut_audio.mp4";
                    // Mode 0 tries an amerge mix first. The callback retries once with mode 1, and
                    // on a second failure it continues without the track.
                    addMusicTrack(0, audioCutOutput, modifyPath, new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            currentPath = audioCutOutput;
                            if (progressTimer != null)
                                progressTimer.cancel();
                            audioMixed = true;

                            if (pendingOp != -1) {
                                composeFinal(pendingOp, false);
                            }
                        }

                        // Per-callback flag that allows exactly one retry with mode 1.
                        private boolean directTried;

                        // Mode 1 reuses this same callback, so its success path applies to either
                        // mode. If mode 1 also fails, composing continues without the extra audio.
                        @Override
                        public void onFailure() {
                            // Second failure: the chain completes anyway with the unmixed video in
                            // currentPath.
                            if (directTried) {
                                if (progressTimer != null)
                                    progressTimer.cancel();
                                audioMixed = true;

                                if (pendingOp != -1) {
                                    composeFinal(pendingOp, false);
                                }
                                return;
                            }
                            // Set before retrying, so a failure of the retry takes the branch
                            // above.
                            directTried = true;
                            // 混音失败时改用直接替换音轨
                            addMusicTrack(1, audioCutOutput, modifyPath, this);
                        }

                        @Override
                        public void onProgress(float v) {
                            logMessage("FFmpeg", "-------------------music_filter");
                        }
                    });
                } else {

                    // No extra audio to add, so the chain finishes here.
                    if (progressTimer != null)
                        progressTimer.cancel();
                    audioMixed = true;

                    if (pendingOp != -1) {
                        composeFinal(pendingOp, false);
                    }
                }
            }
        }
    }

    /**
     * 显示加载弹窗
     */
    private void buildRequestBody(String message) {
        // Creates the loading dialog once, then resets its message and progress to 0 and shows it
        // if hidden. Calls while it is showing only change the text and reset the bar.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.updateProgress(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载弹窗
     */
    public void dismissLoading() {
        // Safe to call before any dialog exists.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 上传视频或封面，完成后提交作品
     */
    private void fetchDownloadCode(String s) {
        // Uploads one file with the string from message 0 and runs twice. The first pass uploads
        // the video (videoPath, or mergedPath when audio was muxed); its completion saves a cover
        // frame and starts the second pass, which uploads commonId and then posts the work.
        Log.i("SubmitVideoActivity", "--------------s = " + s);
        // 判断上传时的文件路径
        final String fileName = CommonUtils.isEmpty(uploadedUrl) ? (CommonUtils.isEmpty(audioSource) ? videoPath : mergedPath) : commonId;
        // Start time for the timing entry written to the log on completion.
        final long startTime = System.currentTimeMillis();
        LogUtils.writeLog(this, "UploadVideo start -- " + startTime + " - " + fileName);
        FileUtils.uploadFile(
                uploadKey,
                fileName,
                s,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                        long spendTime = System.currentTimeMillis() - startTime;
                        LogUtils.writeLog(this, "UploadVideo end spend-- " + String.format("%.2f", spendTime / 1000d) + "s - " + fileName);
                        Log.i("SubmitVideoActivity", "--------------jsonObject = " + jsonObject);
                        // Results that arrive after the page is finishing are ignored.
                        if (info.isOK() && !isFinishing()) {
                            // 上传的是视频
                            if (CommonUtils.isEmpty(uploadedUrl) && key.contains(".mp4")) {
                                // The video's public address is built from the CDN prefix and the
                                // returned key; a non-empty uploadedUrl makes the next pass upload
                                // the cover.
                                uploadedUrl = "http://video.cdn.example/" + key;
                                // commonId now holds the local cover path, which the second pass
                                // picks as its file.
                                commonId = saveCover(SubmitVideoActivity.this,
                                        getPreviewFrame());
                                // Type 1 asks for a cover upload token.
                                startUploadTask(commonId, 1);
                            }
                            // 上传封面
                            else if (!isBlank(uploadedUrl)) {
                                // The second pass ends here: it sends title, video address, cover
                                // address, content, publishFlag, local video path and the contest
                                // flag.
                                SubmitVXIUNetWork network = new SubmitVXIUNetWork(SubmitVideoActivity.this);
                                network.init(
                                        CommonUtils.getText(titleInput),
                                        uploadedUrl,
                                        "http://image.cdn.example/" + key,
                                        CommonUtils.getText(descInput),
                                        publishFlag,
                                        CommonUtils.isEmpty(mergedPath) ? videoPath : mergedPath,
                                        isContestEntry
                                );
                                // The match time is sent only for contest entries.
                                if (isContestEntry) network.setMatchInfo(selectedMatchTime);

                                if (!TextUtils.isEmpty(songId) && !TextUtils.isEmpty(lyricUrl)) {
                                    network.setLyric(songId, lyricUrl);
                                }
                                if (!isBlank(getInputText(etExtra))) {
                                    // The second argument tells the server whether the password
                                    // differs from the one it sent.
                                    network.setTeamPwd(getInputText(etExtra), !getInputText(etExtra).equals(originalExtra));
                                }
                                network.setOriginal(!cbAllowShare.isChecked());
                                // smId and songId are attached only when both are non-blank and
                                // not the text null.
                                String smId = getIntent().getStringExtra("smId");
                                if (!isBlank(smId) && !"".equals(smId) && !"null".equals(smId)) {
                                    if (!isBlank(songId) && !"".equals(songId) && !"null".equals(songId)) {
                                        network.setSmId(smId, songId);
                                    }
                                }
                                // Sends Y or N for the notify box.
                                network.setIsNewAction(cbNotify.isChecked() ? "Y" : "N");
                                network.post();
                            } else {
                                // Reached when the key has no .mp4 and no video address is known
                                // yet.
                                showToastRes(R.string.upload_code2);
                                isProcessing = false;
                            }
                        } else {
                            isProcessing = false;
                            showToast(getString(R.string.upload_code2) + ":" + info.statusCode);
                        }
                    }
                },
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double v) {
                        Log.i("SubmitVideoActivity", "--------------v = " + v);
                        // Video upload fills 0-50 and cover upload fills 50-100; for example, half
                        // the cover sent gives 50 + 0.5 * 50 = 75.
                        int progress = (int) (CommonUtils.isEmpty(uploadedUrl) ? (v * 50) : 50 + (v * 50));
                        if (loadingDialog != null) {
                            loadingDialog.updateProgress(progress);
                        }
                    }
                });
    }

    /**
     * 锁定EditText
     */
    private void lockEditText(EditText editText) {
        // Makes the field read-only and unfocusable while it still shows its text.
        editText.setFocusableInTouchMode(false);
        editText.setKeyListener(null);
        editText.setClickable(false);
        editText.setFocusable(false);
        editText.setEnabled(false);
    }


    /**
     * 回显视频
     */
    private void loadVideoSource(boolean fromStart) {
        // Puts videoPath into the preview. Outside edit mode it also starts processing: audio
        // extraction and filters when filterModels is non-null, or transcoding when fromStart is
        // false for non-camera input.
        logMessage("SubmitVideo", "-------------------videoPath = " + videoPath);
        if (!TextUtils.isEmpty(videoPath)) {
            try {
                vvPhoto.setVideoPath(videoPath);
                // A playback error with no known frame size re-encodes the file through
                // processVideo, whose result reloads the preview.
                vvPhoto.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        logMessage("Submittt", "----------------errror = " + i + "8888" + i1);
                        if (mediaPlayer.getVideoWidth() == 0 || mediaPlayer.getVideoHeight() == 0) {
                            processVideo(videoPath, false);
                        }

                        // Returning false lets the player run its default error handling as well.
                        return false;
                    }
                });
                // Pausing on prepare shows the first frame without playing.
                vvPhoto.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.pause();
                        // Only a real frame size unlocks composing, through frontLayer becoming
                        // GONE.
                        if (mediaPlayer.getVideoHeight() != 0 && mediaPlayer.getVideoWidth() != 0) {
                            frontLayer.setVisibility(View.GONE);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Edit mode only plays the existing video and never re-encodes it.
        if (isEditingExisting)
            return;

        // Duration in milliseconds, used as the progress length for transcodeVideo.
        final int duration = CommonUtils.getVideoDuration(videoPath);
        if (!isCamera) {
            if (fromStart) {
                // 提取视频当中的音频等待合成
                if (filterModels != null) {
                    // Extraction leads straight into canDownload, which walks through
                    // filterModels.
                    extractAudioThenLoad();
                }
            } else {
                // 对视频进行转码
                transcodeVideo(duration, false);
            }
        } else {
            if (filterModels != null) {
                extractAudioThenLoad();
            }
        }
    }

    /**
     * Joins the main part with the transition clip into one video, then stamps the logo on it
     * through composeFinal(0, true), which ends in saving to the gallery.
     */
    private void composeLastClip(String path, String par) {
        ArrayList<EpVideo> clips = new ArrayList<>();
        clips.add(new EpVideo(path));
        clips.add(new EpVideo(par));

        final String outputPath = workDir + "/" + System.currentTimeMillis() + "edit_composerLast.mp4";
        EpEditor.OutputOption options = new EpEditor.OutputOption(outputPath);
        // The output keeps the size of currentPath, the file before this merge.
        options.setWidth(CommonUtils.getVideoWidth(currentPath));
        options.setHeight(CommonUtils.getVideoHeight(currentPath));

        EpEditor.merge(clips, options, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // currentPath now points to the joined video that composeFinal stamps.
                currentPath = outputPath;
                composeFinal(0, true);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(float v) {
                logMessage("FFmpeg_edit", "------------4----------v = " + v);
                if (v >= 0 && v <= 1) {
                    sendMessage(12821, (int) (15 * v) + 60); // 60-75
                }
            }
        });
    }

    /**
     * 对第二段拼接添加转场
     */
    private void crossfadeClips(String cutPath, String v1Path) {
        // Cross-fades two clips. Input 0, the last second of the video, fades its alpha out over 2
        // s while input 1, the closing clip, fades in underneath. shortest=0 keeps the output
        // running to the longer input.
        final String outputPath = workDir + "/" + System.currentTimeMillis() + "transition.mp4";
        EpEditor.execCmd("-i " + v1Path + " -i " + cutPath + " -filter_complex [0:v]format=pix_fmts=yuva420p,fade=t=out:st=0:d=2:alpha=1,setpts=PTS-STARTPTS[top];" +
                "[1:v]format=pix_fmts=yuva420p,fade=t=in:st=0:d=2:alpha=1,setpts=PTS-STARTPTS[bottom];" +
                "[top][bottom]overlay=shortest=0 -preset veryfast " + outputPath, 4000000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // The next step cuts the main video without its last second, ready to be joined
                // with this transition.
                trimSegment(1, outputPath);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(float v) {
                logMessage("FFmpeg_edit", "------------3----------v = " + v);
                if (v >= 0 && v <= 1) {
                    // Maps 0..1 to 30-45, the third of five 15-point bands from renderSlideshow to
                    // composeLastClip.
                    sendMessage(12821, (int) (15 * v) + 30); // 30-45
                }
            }
        });
    }

    /**
     * Re-encodes an unreadable or unsized video. Camera videos are cut to their first 60 s; others
     * are rewritten at their own size and duration and then transcoded. seScreen is forwarded so
     * transcodeVideo can return to composeFinal.
     */
    private void processVideo(final String modifyPath, final boolean seScreen) {
        if (isCamera) {
            // 拍摄的视频截取前60秒
            EpVideo one = new EpVideo(modifyPath);
            final String out = workDir + "/" + System.currentTimeMillis() + "start_cut_submit_last.mp4";
            EpEditor.OutputOption options = new EpEditor.OutputOption(out);
            // Frame rate, bit rate and SAR are all set to 10 on the camera cut.
            options.frameRate = 10;
            options.bitRate = 10;
            options.setSar(10);
            // Clip from 0 s lasting 60 s.
            one.clip(0f, 60f);
            EpEditor.exec(one, options, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // Message 205144 makes the cut file the new source and reloads the preview and
                    // chain.
                    sendMessage(205144, out);
                }

                @Override
                public void onFailure() {
                    // On failure the original path goes out with message 17785.
                    sendMessage(17785, modifyPath);
                }

                @Override
                public void onProgress(float v) {
                    logMessage("FFmpeg", "----------------------cutWhole_p = " + v);
                }
            });
        } else {
            // Height is passed before width, matching trimVideo's parameter order.
            trimVideo(modifyPath, CommonUtils.getVideoHeight(modifyPath), CommonUtils.getVideoWidth(modifyPath), CommonUtils.getVideoDuration(modifyPath), seScreen);
        }
    }


    /**
     * 拷贝assets中的文件到指定目录
     *
     * @param path     assets下的文件路径
     * @param saveFile 保存文件的目录
     * @return 拷贝好的文件
     */
    protected File copyAssetFile(String path, String saveFile) throws IOException {
        // Copies an asset into saveFile/path once. An existing copy is returned as is, so a
        // changed asset is not copied again. The input stream is closed on every path.
        InputStream open = getAssets().open(new File(path).getPath());
        try {
            File file = new File(saveFile, path);
            // Returns before writing anything when the target file is already there.
            if (file.exists()) {
                return file;
            }
            // Creates the missing parent folders of the target file.
            file.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(file);
            try {
                int len = 0;
                byte[] buffer = new byte[1024];
                while ((len = open.read(buffer)) != -1) {
                    // A read of zero bytes falls back to reading one byte, so the loop cannot spin
                    // on empty reads.
                    if (len != 0) {
                        os.write(buffer, 0, len);
                    } else {
                        int read = open.read();
                        if (read < 0) {
                            break;
                        }
                        os.write(read);
                    }
                }
            } finally {
                // Closes the output even when a write throws; the outer finally closes the input.
                os.close();
            }
            return file;
        } finally {
            open.close();
        }
    }

    /**
     * 转码视频
     */
    private void transcodeVideo(
            final int duration,
            final boolean seScreen) {
        // Re-encodes videoPath to H.264 (superfast preset, keyframe every 25 frames, audio
        // copied). With seScreen it composes straight away; otherwise it reloads the source
        // through message 205144.
        final String out = workDir + "/" + System.currentTimeMillis() + "_submit.mp4";
        EpEditor.execCmd("-i " + videoPath
                        + " -c:v libx264 -preset superfast -x264opts keyint=25 -acodec copy -f mp4 "
                        + out,
                duration, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // Coming from a failed watermark, the new file replaces both paths and
                        // composeFinal is retried with pendingOp.
                        if (seScreen) {
                            videoPath = out;
                            currentPath = videoPath;
                            composeFinal(pendingOp, false);
                            return;
                        }
                        sendMessage(205144, out);
                    }

                    @Override
                    public void onFailure() {
                        // A failed transcode goes back to processVideo, which ends in another
                        // transcode attempt.
                        processVideo(videoPath, false);
                        logMessage("SubmitVideo", "--------------------------setBit_Error = ");
                    }

                    @Override
                    public void onProgress(float v) {
                        logMessage("SubmitVideo", "--------------------------setBit_Progress = " + v);
                    }
                });

    }

    /**
     * 裁剪视频
     */
    private void trimVideo(
            final String modifyVideo,
            final int heightValue,
            final int widthValue,
            final int duration,
            final boolean seScreen) {
        // Runs the blocking VideoProcessor work off the main thread, then hands the result to
        // transcodeVideo. Errors are only logged, so a failure ends the chain with no message
        // sent.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logMessage("FFmpeg", "-----------processor---------------");
                    File dir = new File(getFilesDir(), "video_edit");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Output goes to video_edit under the files dir, the same folder as workDir.
                    String out = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + "start_cut.mp4";
                    VideoProcessor.Processor builder = VideoProcessor.processor(SubmitVideoActivity.this);
                    builder.input(modifyVideo);
                    builder.outWidth(widthValue);
                    builder.outHeight(heightValue);
                    builder.output(out);
                    // Keeps the whole range, from 0 to the full duration in milliseconds.
                    builder.startTimeMs(0);
                    builder.endTimeMs(duration);
                    builder.progressListener(new VideoProgressListener() {
                        @Override
                        public void onProgress(float v) {

                        }
                    });
                    builder.process();
                    // videoPath is replaced before transcoding, so transcodeVideo reads this
                    // output.
                    videoPath = out;
                    transcodeVideo(duration, seScreen);
                } catch (Exception e) {
                    e.printStackTrace();
                    logMessage("PreviewVideoAct", "----------------------------error = " + e.getMessage());
                    logMessage("FFmpeg", "----------------------------error = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Turns a filter code from the intent into a FilterType. Codes 0 to 9 map in order and any
     * other value gives NOFILTER.
     */
    private FilterFactory.FilterType toFilterType(Integer type) {
        switch (type) {
            case 0:
                return FilterFactory.FilterType.INVERT;
            case 1:
                return FilterFactory.FilterType.HUE;
            case 2:
                return FilterFactory.FilterType.GAMMA;
            case 3:
                return FilterFactory.FilterType.SEPIA;
            case 4:
                return FilterFactory.FilterType.SOBEL_EDGE_DETECTION;
            case 5:
                return FilterFactory.FilterType.EMBOSS;
            case 6:
                return FilterFactory.FilterType.FILTER_GROUP;
            case 7:
                return FilterFactory.FilterType.MONOCHROME;
            case 8:
                return FilterFactory.FilterType.LAPLACIAN;
            case 9:
                return FilterFactory.FilterType.SPHERE_REFRACTION;
            default:
                return FilterFactory.FilterType.NOFILTER;
        }
    }

    /**
     * 添加水印并合成视频
     */
    private void composeFinal(final int tag, final boolean seScreen) {
        // Local save alone, before the closing clip exists, first builds that clip; its chain
        // calls back here with seScreen true.
        if (cbLocal.isChecked() && !cbPrivate.isChecked() && !cbPublic.isChecked() && !seScreen) {
            renderSlideshow();
            return;
        }

        // Stamps the logo on currentPath, then writes the result to videoPath. Without seScreen it
        // continues with message 12613 and the given tag; with seScreen it continues with 8517 to
        // save to the gallery.
        File dir = new File(getFilesDir(), "video_edit");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();

        try {
            // The logo asset is copied once and reused.
            File logoFile = copyAssetFile("logo.png", path);
            new EpVideo(currentPath);


            // Size is taken from the preview player first, so it can differ from the file size
            // logged below.
            int w = getVideoWidth();
            int h = getVideoHeight();
            float widthF = w;
            // The logo is 20% of the video width, and its height keeps the asset's 224:230 ratio.
            // At 720x1280 that gives a 144x140 image placed at x = 720 - 144 = 576 and y = 25,
            // near the top right.
            float width = widthF * 1f * 0.2f;
            final String out = path + "/" + System.currentTimeMillis() + "submit_draw.mp4";
            Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getPath());
            logMessage("Submittt", "------------------------w = " + getVideoWidth());
            logMessage("Submittt", "------------------------h = " + getVideoHeight());
            logMessage("Submittt", "------------------------width = " + CommonUtils.getVideoWidth(currentPath));
            logMessage("Submittt", "------------------------height = " + CommonUtils.getVideoHeight(currentPath));
            logMessage("Submittt", "------------------------currentPath = " + currentPath);
            logMessage("Submittt", "------------------------currentPath s= " + new File(currentPath).exists());
            // The scaled logo is written through saveCover, so it takes a cover-style file name in
            // workDir.
            String imagePath = saveCover(this, Bitmap.createScaledBitmap(bitmap, (int) width, (int) (224f * width / 230f), true));
            // 水印放在右上角
            String command = "-i " + currentPath
                    + " -i " + imagePath + " -max_muxing_queue_size 1024"
                    + " -acodec copy -preset veryfast -filter_complex overlay=x=" + (getVideoWidth() - (int) (widthF * 0.2f)) + ":y=" + (int) (h * 0.02f) + " -y " + out;
            logMessage("FFmpeg_submit", "----------------------cmd = " + command);
            timber.log.Timber.d("SubmitV start %d isLast: %b", System.currentTimeMillis(), seScreen);
            // Progress length is the duration in milliseconds multiplied by 1000.
            EpEditor.execCmd(command, getDurationMs() * 1000, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // videoPath becomes the stamped file, which is what gets uploaded or copied to
                    // the gallery.
                    videoPath = out;
                    timber.log.Timber.d("SubmitV end %d", System.currentTimeMillis());

                    // Message 12613 leads to publish (tags 1 and 2) or closing-clip render (tag
                    // 3); 8517 saves to the gallery.
                    if (!seScreen) {
                        sendMessage(12613, tag);
                        Log.i("EditVideo2Activity", "-------------------ss");
                    } else {
                        sendMessage(8517, null);
                    }
                }

                @Override
                public void onFailure() {

                    // On failure the source is re-encoded, and the transcode calls back here with
                    // pendingOp.
                    processVideo(currentPath, true);
                    Log.i("EditVideo2Activity", "-------------------f");
                }

                @Override
                public void onProgress(float v) {
                    if (v >= 0 && v <= 1) {
                        // The final stamp after the closing clip fills 75-100; a plain stamp fills
                        // 50-100, above the filter-wait band.
                        sendMessage(12821, seScreen ? (int) (25 * v) + 75 : (int) (50 * v) + 50); // 75-100  // 50-100
                    }
                    Log.i("EditVideo2Activity", "-------------------v = " + v);
                    logMessage("FFmpeg_edit", "------------1-56--------v = " + v);
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Recycles each non-null bitmap passed in.
     */
    private void recycleBitmaps(Bitmap... bitmaps) {
        for (int n = 0; n < bitmaps.length; n += 1) {
            if (bitmaps[n] != null) {
                bitmaps[n].recycle();
            }
        }
    }

    /**
     * 分割视频
     */

    private void trimSegment(final int flag, final String path) {
        // Splits currentPath. Flag 0 keeps the last second for the cross-fade; flag 1 keeps
        // everything before it. For a 10 000 ms video, flag 0 calls clip(9, 10) and flag 1 calls
        // clip(0, 9).
        EpVideo one = new EpVideo(currentPath);
        final String out = workDir + "/" + System.currentTimeMillis() + "cut.mp4";
        EpEditor.OutputOption options = new EpEditor.OutputOption(out);
        // Output keeps the size of currentPath.
        options.setHeight(CommonUtils.getVideoHeight(currentPath));
        options.setWidth(CommonUtils.getVideoWidth(currentPath));
        logMessage("FFmpeg_edit", "-------------(Utils.getVideoDuration(cutPath) - 2000f) / 1000f = "
                + (((CommonUtils.getVideoDuration(currentPath) - 1000f) / 1000f)));

        float start = flag == 0 ? ((CommonUtils.getVideoDuration(currentPath) - 1000f) / 1000f) : 0f;
        float end = flag == 0 ? CommonUtils.getVideoDuration(currentPath) * 1f : CommonUtils.getVideoDuration(currentPath) - 1000f;
        one.clip(start, end / 1000f);
        EpEditor.exec(one, options, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Flag 0 continues with the cross-fade against the closing clip; flag 1 joins the
                // trimmed main part with the finished transition.
                if (flag == 0) {
                    crossfadeClips(path, out);
                } else {
                    composeLastClip(out, path);

                }
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(float v) {
                logMessage("FFmpeg_edit", "------------2----------v = " + v);
                if (v >= 0 && v <= 1) {
                    // Flag 0 fills 15-30 and flag 1 fills 45-60.
                    sendMessage(12821, (int) (15 * v) + (flag == 0 ? 15 : 45)); // 15-30  45-60
                }
            }
        });
    }

    /**
     * Handles every step result by code on the thread that delivers messages. Each case either
     * continues the compose or upload chain, updates the UI, or resets state after a failure.
     */
    @Override
    public void onMessage(Message msg, int what, Object value) {
        switch (what) {
            // The value is the string passed on to fetchDownloadCode for the upload.
            case 0:
                fetchDownloadCode(value + "");
                break;

            // Failure report: closes the dialogs, clears the guard, the submit lock and both
            // upload addresses, shows the failed result, and shows the value as a toast.
            case 1:
                dismissProgress();
                isProcessing = false;
                findViewById(R.id.tv_get_code).setSelected(false);
                dismissLoading();
                // Clearing uploadedUrl makes a retry start again with the video upload.
                uploadedUrl = "";
                audioSource = "";
                showLoading(1);
                showToast(value + "");
                break;

            case 4965:
                // Focuses the team password field and asks for the soft keyboard.
                etExtra.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(descInput, 0);
                break;

            // Config reply. It decides whether notify may be ticked, hides password and share
            // sections when closePwd is Y, and builds the match-time wheel from matchTimes.
            case 5240:
                try {
                    // Reuses the same list so repeated replies do not keep old entries.
                    if (matchTimeValues != null) {
                        matchTimeValues.clear();
                    } else {
                        matchTimeValues = new ArrayList<>();
                    }
                    if (!isEditingExisting) {
                        cbNotify.setVisibility(View.VISIBLE);
                        // Outside edit mode notify is shown and follows getApp().isActive().
                        cbNotify.setChecked(getApp().isActive());
                    }
                    JSONObject object = new JSONObject(value + "");
                    JSONObject jsonObject = object.getJSONObject("data");

                    // A missing isNewAction, or any value other than 0, stores the reply's msg and
                    // unticks notify, which then blocks re-ticking.
                    if (!jsonObject.has("isNewAction") || jsonObject.getInt("isNewAction") != 0) {
                        noticeMessage = object.getString("msg");
                        cbNotify.setChecked(false);
                    }
                    // closePwd equal to Y hides the share, extra and team sections; any other
                    // value or a missing key shows them.
                    findViewById(R.id.layout_share).setVisibility((jsonObject.has("closePwd") && "Y".equals(jsonObject.getString("closePwd"))) ? View.GONE : View.VISIBLE);
                    findViewById(R.id.ll_extra).setVisibility((jsonObject.has("closePwd") && "Y".equals(jsonObject.getString("closePwd"))) ? View.GONE : View.VISIBLE);
                    findViewById(R.id.rl_team).setVisibility((jsonObject.has("closePwd") && "Y".equals(jsonObject.getString("closePwd"))) ? View.GONE : View.VISIBLE);

                    logMessage("Submit", "-------------------notAddLaXinTips = " + noticeMessage);
                    logMessage("Submit", "-------------------jsonObject.has(\"isNewAction\") = " + jsonObject.has("isNewAction"));
                    List<String> strings = new ArrayList<>();
                    if (jsonObject.has("matchTimes")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("matchTimes");
                        String curDate = CommonUtils.formatDate(System.currentTimeMillis());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            logMessage("Submit", "-------------------jsonArray.getString(i).split(\",\")[0] = " + jsonArray.getString(i).split(",")[0]);
                            logMessage("Submit", "-------------------jsonArray.getString(i) = " + jsonArray.getString(i));
                            //2017-12-27 15:40:00,22,17.5,12,12,12,12,12,12
                            String s = jsonArray.getString(i).split(" ")[1];
                            // For an entry "D 15:40:00,22,17.5" the part after the space is
                            // "15:40:00,22,17.5": split[0] is the start time and the rest are
                            // durations in minutes.
                            String[] split = s.split(",");
                            String[] hourMinute = split[0].split(":");
                            int minute = hourMinute.length > 1 ? Integer.parseInt(hourMinute[1]) : 0;
                            int hour = Integer.parseInt(hourMinute[0]);
                            // 累加各时长得到场次结束时间
                            float extraMinutes = 0f;
                            for (int j = 1; j < split.length; j++) {
                                extraMinutes += Float.parseFloat(split[j]);
                            }
                            // Only the whole part of the total is added. With 22 + 17.5 = 39.5
                            // minutes, 40 + 39 = 79 becomes 16:19, so the label reads 15:40-16:19.
                            minute += (int) extraMinutes;
                            if (minute >= 60) {
                                hour += minute / 60;
                                minute %= 60;
                            }

                            String time = split[0].split(":")[0] + ":" + split[0].split(":")[1] + "-" + hour + ":" + (minute < 10 ? "0" + minute : minute);
                            // The raw date and start time, the text before the first comma, is
                            // what gets submitted.
                            matchTimeValues.add(jsonArray.getString(i).split(",")[0]);

                            // Labels entries dated today with the today prefix and all others with
                            // the tomorrow prefix.
                            strings.add((curDate.equals(jsonArray.getString(i).split(" ")[0]) ? "今日" : "明日") + " " + time);
                        }
                    }
                    // Public mode is preselected only when at least one match time exists.
                    cbPublic.setChecked(matchTimeValues == null || matchTimeValues.size() <= 0 ? false : true);

                    matchTimeLoop.setItems(strings);

                    logMessage("Submit", "-----------------strings.size( = " + strings.size());
                    if (strings.size() == 0) {
                        // Shows the contest-area notice when no match time was offered.
                        findViewById(R.id.tv_contest_area).setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 8517:
                // Closing clip and logo are done, so the file is copied to the gallery.
                saveToGallery();
                break;

            case 8723:
                // Hides the cover over the preview, which unlocks composing.
                frontLayer.setVisibility(View.GONE);
                break;

            case 8724:
                Log.i("SubmitVideo", "------------------path = " + value);
                // Type 0 requests a video upload token for the path.
                startUploadTask(value + "", 0);
                break;

            case 8788:
                // Edit or mux failure: the dialog closes and composing can start again.
                dismissLoading();
                showToast("编辑视频失败");
                isProcessing = false;
                break;

            case 9812:
                // Keeps the server value so a later submit can tell whether the user changed it.
                originalExtra = value + "";
                etExtra.setText(originalExtra);
                break;

            case 12580:
                // Next round of the filter chain, starting from the file just produced.
                canDownload(value + "");
                break;

            case 12613:
                // Tags 1 and 2 publish, differing only in publishFlag; tag 3 renders the closing
                // clip for a local save.
                int tag = (int) value;
                switch (tag) {
                    case 1:
                        publishFlag = true;
                        publishOrUpload();
                        break;
                    case 2:
                        publishFlag = false;
                        publishOrUpload();
                        break;
                    case 3:
                        renderSlideshow();
                        break;
                }
                break;

            case 12821:
                // Shared progress sink for every edit step.
                int progress = (int) value;
                if (loadingDialog != null) {
                    loadingDialog.updateProgress(progress);
                }
                break;

            case 13089:
                // Muxing finished, so the merged file is uploaded as the video.
                sendMessage(8724, mergedPath);
                break;

            case 139589:
                // Publish succeeded. Clearing both addresses lets the page run a fresh upload next
                // time.
                uploadedUrl = "";
                audioSource = "";
                if (isContestEntry) {
                    showToast("报名成功");
                } else {
                    CommonUtils.showToast(this, "视频上传成功");
                }
                if (!cbAllowShare.isChecked() && cbPublic.isChecked()) {
                    UiState.isRefreshing.setValue(true);
                }

                // When local save is also ticked, the closing clip and gallery copy follow;
                // onPublishDone then runs from saveToGallery.
                if (cbLocal.isChecked()) {
                    renderSlideshow();
                    break;
                }

                onPublishDone();
                break;

            case 139590:
                // Contest entry succeeded. It returns result code 50 with the caller's position,
                // after starting the closing-clip render when local save is ticked.
                dismissProgress();
                showToast("参赛成功");
                findViewById(R.id.tv_get_code).setSelected(false);
                if (cbLocal.isChecked()) {
                    renderSlideshow();
                }

                setResult(50, new Intent().putExtra("position", getIntent().getIntExtra("position", -1)));

                finish();
                break;

            case 205125:
                // Passes the same code to sendHandlerMessage with the value 20.
                sendHandlerMessage(205125, 20);
                logMessage("SubmitVide0o", "-------------------0x32145");
                break;

            case 205144:
                // A new source file was produced, so the preview and chain restart from it.
                videoPath = value + "";
                currentPath = videoPath;
                loadVideoSource(true);
                break;

            default:
                break;
        }
    }


    /**
     * 提交参赛
     */
    private void submitEntry() {
        // Enters an existing work in the chosen match. The button's selected state locks out
        // repeat taps until message 1 or 139590 clears it.
        View tvSubmit = findViewById(R.id.tv_get_code);
        if (tvSubmit.isSelected()) {
            return;
        }
        tvSubmit.setSelected(true);
        showProgress("正在参赛，请稍候...");
        ChangeOpusToNetWork changeOpusToNetWork = new ChangeOpusToNetWork(this);
        // Sends the work id and address that came with the intent, plus the chosen match time.
        changeOpusToNetWork.init(commonId, uploadedUrl, selectedMatchTime);
        if (!isBlank(getInputText(etExtra))) {
            // The password goes along only when non-blank, with a flag telling whether it differs
            // from originalExtra.
            changeOpusToNetWork.setTeamInfo(getInputText(etExtra), !getInputText(etExtra).equals(originalExtra));
        }
        changeOpusToNetWork.post();
    }


    /**
     * 提交并开始上传作品
     */
    private void submitIfTitleValid() {
        // A blank title stops with a toast; otherwise it composes with status 2.
        if (!isBlank(getInputText(titleInput))) {
            startComposing(2);
        } else {
            showToast("请填上标题");
        }

    }

    /**
     * 作品发布或上传
     */
    private void publishOrUpload() {
        // Starts the upload after composing. A blank title closes the dialog and stops; extra
        // audio is muxed first and otherwise videoPath is uploaded directly.
        if (isFinishing()) return;
        if (CommonUtils.isEmpty(CommonUtils.getText(titleInput))) {
            CommonUtils.showToast(this, "请输入标题和内容");
            dismissLoading();
            return;
        }
        // Resets the dialog to 0 for the upload phase.
        buildRequestBody("正在上传...");

        if (CommonUtils.isEmpty(audioSource)) {
            sendMessage(8724, videoPath);
        } else {
            Log.i("SubmitVideo", "------------------exist = " + new File(audioSource).exists());
            // New file in video_edit with a millisecond prefix, which becomes both the mux output
            // and the upload source.
            mergedPath = new File(getFilesDir(), "video_edit").getAbsolutePath() + "/" + System.currentTimeMillis() + "submit.mp4";
            muxVideoAndAudio();
        }
    }

    /**
     * 混合视频和音轨
     */
    private void muxVideoAndAudio() {
        // Copies the first video track of videoPath and the first audio track of audioSource into
        // mergedPath on a new thread. It reports message 13089 on success and 8788 on an
        // IOException.
        new Thread(() -> {
            MediaExtractor videoExtractor = null;
            MediaExtractor audioExtractor = null;
            MediaMuxer mediaMuxer = null;
            int videoTrackIndex = -1;
            //用于获取视频的格式
            MediaFormat videoFormat = null;
            try {
                videoExtractor = new MediaExtractor();
                videoExtractor.setDataSource(videoPath);
                int trackCount = videoExtractor.getTrackCount();
                // Stops at the first track whose MIME type starts with video/.
                for (int i = 0; i < trackCount; i++) {
                    videoFormat = videoExtractor.getTrackFormat(i);
                    if (videoFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        videoTrackIndex = i;
                        break;
                    }
                }

                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(audioSource);
                int audioTrackIndex = -1;
                MediaFormat audioFormat = null;
                trackCount = audioExtractor.getTrackCount();
                for (int i = 0; i < trackCount; i++) {
                    audioFormat = audioExtractor.getTrackFormat(i);
                    if (audioFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        audioTrackIndex = i;
                        break;
                    }
                }

                // Tracks are selected by the indexes found above, so each file must hold a track
                // of its kind.
                videoExtractor.selectTrack(videoTrackIndex);
                audioExtractor.selectTrack(audioTrackIndex);
                MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
                MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

                //封装器 生成新的视频文件
                mediaMuxer = new MediaMuxer(mergedPath,
                        MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                // Both tracks must be added before start(), and samples are written only after it.
                int writeVideoTrackIndex = mediaMuxer.addTrack(videoFormat);

                int writeAudioTrackIndex = mediaMuxer.addTrack(audioFormat);

                //将path路径生成的封装器开启
                mediaMuxer.start();
                //读取视频数据的缓冲区
                ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);

                // 跳过关键帧后取相邻两帧的时间差作为帧间隔
                videoExtractor.readSampleData(byteBuffer, 0);
                // Flag value 1 is MediaExtractor.SAMPLE_FLAG_SYNC; a sync first sample is skipped
                // before the two timestamps are read.
                if (videoExtractor.getSampleFlags() == 1) {
                    videoExtractor.advance();
                }
                videoExtractor.readSampleData(byteBuffer, 0);
                long secondTime = videoExtractor.getSampleTime();
                videoExtractor.advance();
                long thirdTime = videoExtractor.getSampleTime();
                // Frame interval from two neighbouring samples. At 25 fps, times of 40 000 and 80
                // 000 µs give 40 000.
                long sampleTime = Math.abs(thirdTime - secondTime);
                //重新调整媒体文件的偏移时间
                videoExtractor.unselectTrack(videoTrackIndex);
                videoExtractor.selectTrack(videoTrackIndex);
                //合成视频
                while (true) {
                    // One buffer is reused for every sample, so each sample must fit in 500 KiB.
                    int readVideoSampleSize = videoExtractor.readSampleData(byteBuffer, 0);
                    if (readVideoSampleSize < 0) {
                        break;
                    }
                    Log.i("SubmitVideo", "-------------------readVideoSampleSize = " + readVideoSampleSize);
                    videoBufferInfo.size = readVideoSampleSize;
                    // Video timestamps are rebuilt as multiples of the interval from the first
                    // sample on: 40 000, 80 000 and so on for a 40 000 µs interval.
                    videoBufferInfo.presentationTimeUs += sampleTime;
                    videoBufferInfo.offset = 0;
                    videoBufferInfo.flags = videoExtractor.getSampleFlags();
                    mediaMuxer.writeSampleData(writeVideoTrackIndex, byteBuffer, videoBufferInfo);
                    videoExtractor.advance();
                }

                // 合成音频
                while (true) {
                    int readAudioSampleSize = audioExtractor.readSampleData(byteBuffer, 0);
                    if (readAudioSampleSize < 0) {
                        break;
                    }
                    Log.i("SubmitVideo", "-------------------readAudioSampleSize = " + readAudioSampleSize);
                    audioBufferInfo.size = readAudioSampleSize;
                    // Audio keeps its own timestamps, so it may run longer or shorter than the
                    // video.
                    audioBufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                    audioBufferInfo.offset = 0;
                    audioBufferInfo.flags = audioExtractor.getSampleFlags();
                    mediaMuxer.writeSampleData(writeAudioTrackIndex, byteBuffer, audioBufferInfo);
                    audioExtractor.advance();
                }

                // Releases everything before reporting success.
                mediaMuxer.stop();
                mediaMuxer.release();
                videoExtractor.release();
                audioExtractor.release();
                sendMessage(13089, mergedPath);
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("SubmitVideo", "-------------------error = " + e.getMessage());
                // On failure, whatever was created is released before message 8788.
                if (mediaMuxer != null) mediaMuxer.release();
                if (videoExtractor != null) videoExtractor.release();
                if (audioExtractor != null) audioExtractor.release();
                sendMessage(8788, null);
            }
        }).start();
    }

    private void onPublishDone() {
        // Closes the dialog. The main screen opens first for contest entries, then the user page
        // opens, and the refresh action is broadcast.
        dismissLoading();
        if (isContestEntry) {
            ((App) getApplication()).openMain();
        }
        ((App) getApplication()).openLookUser();
        sendBroadcast(new Intent("com.spacetime.dornelin.refresh_circle_or_vxiu"));
    }

    /**
     * 从视频中获取音频
     */
    private void extractAudioThenLoad() {
        // 当视频含有音频时才进行合并音乐
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Checks the audio flag of currentPath; only a non-blank value other than the text null
        // counts as having audio.
        retriever.setDataSource(currentPath);
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        if (!"null".equals(hasAudio) && !isBlank(hasAudio)) {
            logMessage("FFmpegg", "--------------------extractAudio = ");
            // The segment index is part of the file name to keep it unique.
            final String audioPath = workDir + "/" + System.currentTimeMillis() + "edit_se_extract" + segmentIndex + ".mp3";
            EpEditor.demuxer(currentPath, audioPath, EpEditor.Format.MP3, new OnEditorListener() {
                @Override
                public void onProgress(float v) {

                }

                @Override
                public void onSuccess() {
                    // Remembered so canDownload can mix it back in after filtering.
                    extractedAudioPath = audioPath;
                    canDownload(currentPath);
                }

                @Override
                public void onFailure() {
                    // Extraction failure still starts the filter chain, just without
                    // extractedAudioPath.
                    canDownload(currentPath);
                }
            });
        } else {
            // With no audio, filtering starts at once.
            canDownload(currentPath);
        }

    }

    /**
     * 保存到相册
     */
    private void saveToGallery() {
        // Copies the final videoPath to DCIM under a millisecond name and asks the media scanner
        // to index it.
        dismissLoading();
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".mp4";
        FileUtils.copyFile(videoPath, savePath);
        CommonUtils.showToast(this, "视频已保存到" + savePath);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
        // A local save never sets the publish flag.
        publishFlag = false;
        // Local save alone opens the user page here; onPublishDone opens it as well.
        if (cbLocal.isChecked() && !cbPrivate.isChecked() && !cbPublic.isChecked()) {
            getApp().openLookUser();
        }
        onPublishDone();
    }


    /**
     * 生成片尾展示视频
     */
    private void renderSlideshow() {
        // Builds a 4-second closing clip of the branded image centred on the app colour, then
        // starts the cut, cross-fade and join chain from trimSegment(0).
        buildRequestBody("正在保存...");
        try {
            // The image asset is copied into workDir once and then decoded.
            Bitmap bmIn = BitmapFactory.decodeFile(copyAssetFile("video_last_show_image.jpg", workDir).getPath());
            int width = CommonUtils.getVideoWidth(currentPath);
            int height = CommonUtils.getVideoHeight(currentPath);
            int size = width * height;
            // Background bitmap at the exact video size, every pixel set to the fill colour.
            int[] pixels = new int[size];
            for (int n = 0; n < size; n++) {
                pixels[n] = Color.parseColor("#1c1b2b");
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

            // 按宽度缩放后高度不超出时以宽度为准，否则以高度为准
            boolean bm = bmIn.getHeight() * width / bmIn.getWidth() <= height;


            Bitmap resizedBitmap = bm ? Bitmap.createScaledBitmap(
                    bmIn, width, bmIn.getHeight() * width / bmIn.getWidth(),
                    true) : Bitmap.createScaledBitmap(
                    bmIn, bmIn.getWidth() * height / bmIn.getHeight(),
                    height, true);
            // Centre offsets; only the free axis is used. In the example top is 640 - 180 = 460,
            // with left 0.
            int left = bitmap.getWidth() / 2 - resizedBitmap.getWidth() / 2;
            int top = bitmap.getHeight() / 2 - resizedBitmap.getHeight() / 2;

            Bitmap cacheBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            final Canvas canvas = new Canvas(cacheBitmap);
            canvas.drawBitmap(bitmap, new Matrix(), null);
            canvas.drawBitmap(resizedBitmap,
                    bm ? 0 : left, bm ? top : 0, null);
            String bitmapPath = workDir + "PicTest_" + System.currentTimeMillis() + ".png";
            File pictureFile = new File(bitmapPath);
            if (!pictureFile.getParentFile().exists()) {
                pictureFile.getParentFile().mkdir();
            }
            // Written as lossless PNG.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictureFile));
            cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();


            // The cache bitmap's width and height are still read after recycling, for the size
            // option below.
            recycleBitmaps(bitmap, resizedBitmap, cacheBitmap);
            String destDir = workDir + File.separator + "last_show";
            File lastShowDir = new File(destDir);
            // Clears frames left by an earlier render so only the new 20 remain.
            if (lastShowDir.exists()) {
                FileUtils.deleteFile(lastShowDir.getAbsolutePath());
            }
            lastShowDir.mkdirs();
            // 复制20帧用于生成图片视频
            for (int n = 0; n < 20; n += 1) {
                // Numbered 1.png to 20.png to match the %d input pattern.
                FileUtils.copyFile(bitmapPath, destDir + File.separator + (n + 1) + ".png");
            }
            final String out = workDir + "/" + System.currentTimeMillis() + "last_show.mp4";
            // Twenty frames at 5 frames per second give a 4-second H.264 clip at the canvas size.
            EpEditor.execCmd("-f image2 -r 5 -i " + destDir + "/%d.png -vcodec libx264 -s "
                    + cacheBitmap.getWidth() + "x" + cacheBitmap.getHeight() + " " + out, 4000000L, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    trimSegment(0, out);
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onProgress(float v) {
                    logMessage("FFmpeg_edit", "------------1----------v = " + v);
                    if (v >= 0 && v <= 1) {
                        // Maps 0..1 to 0-15, the first band of the closing-clip chain.
                        sendMessage(12821, (int) (15 * v)); // 0-15
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取封面图
     *
     * @return 封面图
     */
    private Bitmap getPreviewFrame() {
        // Picks a cover frame: it falls back to videoPath when currentPath yields none, and videos
        // shorter than 100 ms use the default frame.
        MediaMetadataRetriever media = new MediaMetadataRetriever();

        media.setDataSource(currentPath);
        Bitmap frameAtTime = media.getFrameAtTime();
        if (frameAtTime == null) {
            media.setDataSource(videoPath);
            frameAtTime = media.getFrameAtTime();
            return frameAtTime;
        }

        if (getDurationMs() < 100) {
            frameAtTime = media.getFrameAtTime();
            return frameAtTime;
        }

        // The time argument is the smaller of 1 000 000 and getDurationMs(); option 0 is
        // OPTION_PREVIOUS_SYNC.
        return media.getFrameAtTime(1000000 < getDurationMs() ? 1000000 : getDurationMs(), 0);
    }

    /**
     * Duration of videoPath, not currentPath, as returned by CommonUtils.
     */
    private int getDurationMs() {
        return CommonUtils.getVideoDuration(videoPath);
    }

    /**
     * 获取视频高度
     *
     * @return 高度
     */
    private int getVideoHeight() {
        // Prefers the player's reported size; metadata of currentPath is used only when the view
        // is missing.
        if (vvPhoto != null) {
            return vvPhoto.getVideoHeight();
        }
        return CommonUtils.getVideoHeight(currentPath);
    }

    /**
     * 获取视频宽度
     *
     * @return 宽度
     */
    private int getVideoWidth() {
        // Same preference as getVideoHeight.
        if (vvPhoto != null) {
            return vvPhoto.getVideoWidth();
        }
        return CommonUtils.getVideoWidth(currentPath);
    }

    /**
     * 保存封面到本地
     *
     * @param bitmap 封面
     * @return 当前地址
     */
    private String saveCover(Context context, Bitmap bitmap) {
        // Writes PNG data at full quality to a .jpg-named file in workDir. The path is returned
        // even when writing fails, so a caller can get a path with no file behind it.
        String coverSavePath = workDir + "/" + System.currentTimeMillis() + "cover.jpg";
        try {
            File file = new File(coverSavePath);
            logMessage(SubmitVideoActivity.class.getSimpleName(), "---------------------------bitmap=null = " + (bitmap == null));
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverSavePath;
    }

    /**
     * 获取上传Token并开始上传
     */
    private void startUploadTask(String path, int type) {
        // Builds a fresh key and asks for an upload token: type 0 for the video, 1 for the cover.
        // An empty path shows a file-missing toast instead.
        if (!CommonUtils.isEmpty(path)) {
            // Key is the current milliseconds followed by a random number between 100 000 and 1
            // 000 000, written as a double.
            uploadKey = "" + System.currentTimeMillis() + (Math.random() * 9.0 + 1.0) * 100000.0;
            uploadTask = new GetUpTokenNetWork(this);
            // The file name part includes its leading slash, giving a name like key +
            // "/123cover.jpg".
            uploadTask.init(type, uploadKey + path.substring(path.lastIndexOf("/"), path.length()), uploadKey);
            uploadTask.get();
        } else {
            CommonUtils.showToast(this, "文件不存在");
        }
    }

    /**
     * Confirming the dialog opens the main screen.
     */
    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int i) {
        getApp().openMain();

    }

    /**
     * Back asks for confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog(getString(R.string.back_to_video_edit_prompt));
    }

    /**
     * 为当前片段添加滤镜
     * tag = 0 时整段添加，否则滤镜后再拼接剪切的各段
     */

    private void applyFilter(final String filterSon, final int tag) {
        // Applies the current segment's filter to a file. Tag 0 filters the whole video and moves
        // to the next segment; tags 1 and 2 replace slot 1 with the result and join the pieces.
        // Any thrown error is only logged.
        try {
            logMessage("SubmitVideo", "--------------------addFilter = " + filterSon);
            logMessage("SubmitVideo", "--------------------addFilter_exist = " + new File(filterSon).exists());
            // Output name carries segmentIndex to stay unique per segment.
            final String filter = workDir + "/" + System.currentTimeMillis() + "filter_last" + segmentIndex + ".mp4";
            BeautyFilterProcessor processor = new BeautyFilterProcessor(this);
            processor.setVideoPath(filterSon);
            processor.setFilterType(filterModels.get(segmentIndex).getFilterType());
            processor.setListener(new BeautyFilterProcessor.ProcessListener() {
                @Override
                public void onSuccess(String path) {
                    logMessage("SubmitVideo", "--------------------addFilter_success = " + path);
                    // Whole-video case: the next round runs from the filtered file with
                    // segmentIndex one higher.
                    if (tag == 0) {
                        sendMessage(12580, path);
                        currentPath = path;
                        segmentIndex++;
                    } else {
                        // Filtered middle piece replaces the unfiltered one before joining.
                        cutPaths[1] = path;
                        cutAndFilter(tag);
                    }
                }

                @Override
                public void onError(String message) {
                    logMessage("SubmitVideo", "--------------------addFilter_error = " + message);
                    // A filter error skips to the next round without advancing segmentIndex.
                    canDownload(currentPath);
                }
            });
            // Output at the preview size with 25 as the last argument.
            processor.start(getVideoWidth(), getVideoHeight(), filter, 25);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Adds the extracted audio to the video. Mode 0, used only when smId is blank, mixes the
     * video's own sound with it through amerge into 2 channels and copies the video stream;
     * otherwise EpEditor.music is called with volumes 0 and 1.
     */
    private void addMusicTrack(int tag, String audioCutOutput, String modifyVideo, OnEditorListener callback) {
        if (tag == 0 && isBlank(getIntent().getStringExtra("smId"))) {
            // 原声与提取的音频混音
            CmdList builder = new CmdList();
            builder.append("-i");
            builder.append(modifyVideo);
            builder.append("-i");
            builder.append(extractedAudioPath);
            builder.append("-c:v");
            builder.append("copy");
            builder.append("-map");
            builder.append("0:v:0");
            builder.append("-filter_complex");
            builder.append("[0:a][1:a]amerge=inputs=2[aout]");
            builder.append("-map");
            builder.append("[aout]");
            builder.append("-ac");
            builder.append("2");
            builder.append(audioCutOutput);
            // Drops the first character of the joined argument list before running it.
            String cmd = builder.toString().substring(1, builder.toString().length());
            logMessage("FFmpeg_EpMedia", "---------------cmd = " + cmd);
            EpEditor.execCmd(cmd, getDurationMs(), callback);
        } else {
            // The same callback serves the retry path, so its directTried flag persists across
            // both attempts.
            EpEditor.music(modifyVideo, extractedAudioPath, audioCutOutput, 0f, 1f, callback);
        }
    }

    /**
     * Cuts from start for duration seconds. It reads currentPath, or videoPath when currentPath is
     * blank, and scales through buildEncodeOptions; CutCallback continues by tag.
     */
    private void cutSegment(final int tag, final String outputPath, float start, float duration) {

        logMessage("SubmitVideo", "-----------------startTime = " + start);
        logMessage("SubmitVideo", "-----------------cutTime = " + duration);

        EpVideo one = new EpVideo(isBlank(currentPath) ? videoPath : currentPath);
        EpEditor.OutputOption options = buildEncodeOptions(outputPath, getVideoWidth(), getVideoHeight());
        // A negative start is clamped to 0.
        one.clip(start < 0 ? 0 : start, duration);

        EpEditor.exec(one, options, new CutCallback(tag, outputPath));
    }

    /**
     * Keeps the size up to 540 pixels wide and scales wider sources down in proportion. A
     * 1080x1920 source becomes 540x960, since 1920 * 540 / 1080 = 960.
     */
    @NonNull
    private EpEditor.OutputOption buildEncodeOptions(String outputPath, int width, int height) {
        EpEditor.OutputOption options = new EpEditor.OutputOption(outputPath);
        // 宽度超过540时等比缩小
        if (width > 540) {
            height = height * 540 / width;
            width = 540;
        }

        options.setWidth(width);
        options.setHeight(height);
        return options;
    }


    /**
     * Carries the cut tag and output file through the three-piece split. Tag 3 stores the range, 4
     * stores the part before it, and 5 stores the part after it and then filters. Tag 6 handles a
     * range touching either end of the video.
     */
    class CutCallback implements OnEditorListener {

        private int tag;
        private String path;

        CutCallback(int tag, String path) {
            this.tag = tag;
            Log.i("SubmitVideo", "--------------------------tag_path = =" + tag);
            this.path = path;
        }

        @Override
        public void onFailure() {
            // Failure of any cut reports message 70776.
            sendMessage(70776, null);
        }

        @Override
        public void onSuccess() {
            Log.i("SubmitVideo", "--------------------------_success_path = =" + path);
            // Slots are created on the first cut and reused for later segments.
            if (cutPaths == null) {
                cutPaths = new String[3];
            }
            if (tag == 3) {
                cutPaths[1] = path;
                SelectFilterModel model = filterModels.get(segmentIndex);

                // A range strictly inside the video needs the parts before and after it. For
                // 2000-5000 ms of a 10 000 ms video, tag 4 cuts 0-2 s and tag 5 cuts from 5 s for
                // 5 s.
                if (model.getSelectStartTime() != 0 && (model.getSelectEndTime() / 1000f) != ((getDurationMs() * 1f) / 1000)) {
                    // 区间中段的剪切
                    final String out = workDir + "/" + System.currentTimeMillis() + "edit_se_cut0" + segmentIndex + ".mp4";
                    cutSegment(4, out, 0, model.getSelectStartTime() / 1000f);
                } else {
                    // 第一段或者最后一段的剪切
                    final String out = workDir + "/" + System.currentTimeMillis() + "edit_se_cut22" + segmentIndex + ".mp4";
                    float startSeconds = 0f;
                    float duration;
                    // A range starting at 0 keeps the rest after it. An end of 4000 ms on a 10 000
                    // ms video gives a start of 4 s and a duration of 6 s.
                    if (model.getSelectStartTime() == 0) {
                        startSeconds = model.getSelectEndTime() / 1000f;
                        duration = getDurationMs() * 1f / 1000f - startSeconds;
                    } else {
                        duration = model.getSelectStartTime() / 1000f;
                    }
                    cutSegment(6, out, startSeconds, duration);
                }
            } else if (tag == 4) {
                // 标准的三段式剪切
                cutPaths[0] = path;
                // After the part before the range comes the part after it, from the range end to
                // the end of the video.
                SelectFilterModel model = filterModels.get(segmentIndex);
                final String out = workDir + "/" + System.currentTimeMillis() + "edit_se_cut" + segmentIndex + ".mp4";
                cutSegment(5, out, model.getSelectEndTime() / 1000f,
                        (getDurationMs() * 1f - model.getSelectEndTime()) / 1000f);
            } else if (tag == 5) {
                // All three pieces exist, so the middle one is filtered and joined as three.
                cutPaths[2] = path;
                applyFilter(cutPaths[1], 1);
            } else if (tag == 6) {
                // Slot 0 is cleared so the tag 2 join skips it and uses only the filtered range
                // and this piece.
                cutPaths[0] = "";// 第一段不是有效的
                cutPaths[2] = path;
                applyFilter(cutPaths[1], 2);
            }
        }

        @Override
        public void onProgress(float v) {
            Log.i("SubmitVideo", "--------------------------cut_progress = =" + v + " tag = " + tag);
        }
    }

}
