/*
 * Shows one image from an intent URL and offers three actions on it: save, set-head and download.
 * Save and set-head each post a request from the network3 package, with busy flags that ignore
 * repeat taps. Download fetches the bytes itself on a background thread. Outcomes come back to
 * onMessage by code: 1 resets every flag and shows the error, 666 reports the saved file, 0 stores
 * the returned URL as the user's head image, and 5 shows a text and asks for a refresh. Opened
 * with isLook true, the save and set-head buttons are hidden.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.MyImage;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.network3.DeleteUserImgNetWork;
import com.dornelin.spacetime.network3.SetUserImgNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LookMirrorActivity extends BaseActivity {

    private TextView saveButton, setHeadButton, downloadButton;
    private ImageView imageView;
    private String imageUrl, photoId, headSculpture;
    /**
     * Each busy flag is set when its action starts and cleared by error code 1; saving is also
     * cleared by code 0. lookOnly mirrors the isLook extra.
     */
    private boolean lookOnly, saving = false, settingHead = false, downloading = false;

    /**
     * Downloads imageUrl on a background thread. It reports the saved path with code 666, or code
     * 1 with an error text on a non-200 status or a failed request. It shows no animation itself.
     */
    private void getLoadingAnimation() {
        // Nothing starts without a URL. The flag is set before the network check and cleared again
        // when no network is found, so a later tap can retry.
        if (CommonUtils.isNotEmpty(imageUrl)) {
            downloading = true;
            if (CommonUtils.isNetworkAvailable(this)) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A new client is built for each download; the request is a plain GET of
                        // imageUrl.
                        OkHttpClient client = new OkHttpClient.Builder().build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(imageUrl);
                        builder.get();

                        Request request = builder.build();
                        try {
                            Response response = client.newCall(request).execute();
                            if (200 == response.code()) {
                                // Creates the image folder under getStorageDir, if it is absent,
                                // before anything is written.
                                if (!new File(getStorageDir(), "image").exists()) {
                                    new File(getStorageDir(), "image").mkdir();
                                }
                                // The name is the current milliseconds plus the URL's last path
                                // segment, so repeat downloads of the same URL get different
                                // names: ".../a/b.jpg" at time 123 becomes "<imageDir>/123b.jpg".
                                String fileName = CommonUtils.getImageDir() + "/" + System.currentTimeMillis() + getFileName(imageUrl);
                                File file = new File(fileName);
                                FileUtils.writeStreamToFile(file, response.body().byteStream());
                                sendMessage(666, fileName);
                            } else {
                                // On a non-200 status the response is closed before code 1 is
                                // reported.
                                response.close();
                                sendMessage(1, "下载图片失败");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            sendMessage(1, "下载图片失败");
                        }
                    }

                    private String getFileName(String url) {
                        // Takes everything after the last slash; for a URL with no slash,
                        // lastIndexOf gives -1 and the whole URL is used.
                        return url.substring(url.lastIndexOf("/") + 1, url.length());
                    }
                });
            } else {
                downloading = false;
                showToast("当前网络不可用，请检查网络设置");
            }
        } else {
            showToast(getString(R.string.dataResolutionError));
        }
    }

    @Override
    public void initData() {
        setLightStatusBar();
        Intent intent = getIntent();
        lookOnly = intent.getBooleanExtra("isLook", false);
        imageUrl = intent.getStringExtra("imgUrl");
        String userId = intent.getStringExtra("userId");
        photoId = intent.getStringExtra("photoId");
        headSculpture = intent.getStringExtra("headSculpture");
        // The image loads in every mode; only the buttons depend on lookOnly.
        ImageLoader.load(this, imageView, imageUrl);
        if (lookOnly) {
            setHeadButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else {
            setHeadButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        saveButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        setHeadButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        saveButton = (TextView) findView(R.id.lookMirror_save);
        setHeadButton = (TextView) findView(R.id.lookMirror_setHead);
        downloadButton = (TextView) findView(R.id.lookMirror_download);
        imageView = (ImageView) findView(R.id.lookMirror_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_look_mirror;
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {
        switch (what) {
            case 1:
                settingHead = false;
                saving = false;
                downloading = false;
                dismissProgress();
                showErrorMessage("" + object);
                break;
            case 666:
                // Code 666 carries the saved path, which is appended to the save-path text before
                // the page closes.
                showToast(getString(R.string.imageSavePath) + object);
                finish();
                break;
            case 0:
                logMessage("LookMirrorActivityaa", "----------------------------headUrl = " + PreferenceUtils.getCurrentUser(this).getHeadUrl());
                // The stored user is read and its head URL is replaced by the returned object. It
                // is then written back as JSON under the "User" key, so later getCurrentUser calls
                // see the new URL. The log lines show the value before and after each step.
                User user = PreferenceUtils.getCurrentUser(this);
                user.setHeadUrl("" + object);
                logMessage("LookMirrorActivityaa", "----------------------------headUrsl = " + user.getHeadUrl());
                PreferenceUtils.putString(this, "User", new com.google.gson.Gson().toJson(user));
                logMessage("LookMirrorActivityaa", "----------------------------headUrl2 = " + PreferenceUtils.getCurrentUser(this).getHeadUrl());
                saving = false;
                dismissProgress();
                // Sends the refresh broadcast and returns result code 249 to the caller before
                // closing.
                sendBroadcast(new Intent("com.dornelin.spacetime.refreshimg"));
                setResult(249);
                finish();
                break;
            case 5:
                dismissProgress();
                showToast("" + object);
                sendBroadcast(new Intent("com.dornelin.spacetime.refreshimg"));
                finish();
                break;
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.lookMirror_save:
                // Taps are ignored while the flag is set; it is reset by code 0 or code 1.
                if (!saving) {
                    if (CommonUtils.isNotEmpty(imageUrl)) {
                        saving = true;
                        showProgress(getString(R.string.settingHead));
                        // The request carries the image URL and the photo id.
                        BaseNetWork netWork = new SetUserImgNetWork(this);
                        netWork.init(imageUrl, photoId);
                        netWork.post();
                    } else {
                        showToast(getString(R.string.dataResolutionError));
                    }
                }
                break;
            case R.id.lookMirror_download:
                // Taps are ignored while a download is running.
                if (!downloading) {
                    getLoadingAnimation();
                }
                break;
            case R.id.lookMirror_setHead:
                if (!settingHead) {
                    if (CommonUtils.isNotEmpty(imageUrl)) {
                        settingHead = true;
                        showProgress(getString(R.string.deletingPhoto));
                        BaseNetWork netWork = new DeleteUserImgNetWork(this);
                        // The request takes a list; here it holds one entry built from this
                        // image's id, URL and headSculpture value.
                        List<MyImage.PhotoVoList> lists = new ArrayList<>();
                        MyImage.PhotoVoList list = new MyImage.PhotoVoList();
                        list.setPhotoId(photoId);
                        list.setPhotoUrl(imageUrl);
                        list.setHeadSculpture(headSculpture);
                        lists.add(list);
                        netWork.init(lists);
                        netWork.post();
                    } else {
                        showToast(getString(R.string.dataResolutionError));
                    }
                }
                break;
        }
    }
}
