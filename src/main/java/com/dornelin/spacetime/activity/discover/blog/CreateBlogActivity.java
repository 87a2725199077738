/*
 * Lets a user put together a blog post from a title field and a list of text and image items, then
 * store it as an encrypted JSON draft file. Editing starts locked. It is unlocked when onMessage
 * gets action 0 and the permissions are held, when the share SDK reports a result, or when a
 * "LUCKY_SHARE" broadcast arrives. Items are added by addItem and removed by removeItem, and both
 * edit the single blogItems list that the adapter displays. The draftView label acts as a mode
 * flag: onSubClick, onBackPressed and addItem compare it with one string resource. Publishing or
 * confirming the back-press dialog writes the draft file, and publishing then opens
 * EditBlogActivity with that file's path.
 */
package com.dornelin.spacetime.activity.discover.blog;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.blog.CreateBlogAdapter;
import com.dornelin.spacetime.bean.NewBlogItem;
import com.dornelin.spacetime.network5.CheckBlogNumNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.EmojiInputFilter;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is assigned in initView. initData and initListener dereference those fields, so
 * initView must run before either of them.
 */
public class CreateBlogActivity extends BaseActivity {

    private TextView titleView;
    private RecyclerView blogRecyclerView;
    /**
     * This same list instance is handed to CreateBlogAdapter in initData. It is changed only in
     * place and followed by notifyDataSetChanged, so it must never be reassigned.
     */
    private List<NewBlogItem> blogItems;
    private TextView draftView, albumView, cameraView, closePanelView, wechatView, weiboView, qqShareView,
            textTabView, imageTabView, wechatCircleView;
    private LinearLayout toolPanelLayout, shareLayout;
    private EditText contentEdit;
    private RelativeLayout successLayout;
    /**
     * Set just before the camera is launched and read back in onActivityResult for request code
     * 666, because the camera writes its image to this path.
     */
    private String cameraImagePath;

    /**
     * Registered in initData through registerShareReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver luckyShareReceiver;
    /**
     * Both share pools are built lazily on first use and then reused.
     */
    private List<String> shareTexts;
    private List<String> shareTitles;

    /**
     * Makes contentEdit focusable and shows its cursor, which reverses the lock set in initData.
     * onSubClick reads contentEdit.isFocusable() as the sign that editing has been unlocked.
     */
    private void getLoadingAnimation() {
        contentEdit.setFocusable(true);
        contentEdit.setCursorVisible(true);
        contentEdit.setFocusableInTouchMode(true);
        titleView.setText("开始写微文");
    }

    private String randomShareText() {
        if (shareTexts == null) {
            shareTexts = new ArrayList<>();
            shareTexts.add("卧槽，屎胖子身板超宽，想插队门都没有哦。");
            shareTexts.add("哇！几秒拍出几十万粉丝，真不是一般人了，是牛！");
            shareTexts.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
            shareTexts.add("天呀，不得了！原来手机可以这样划时代玩文章。");
            shareTexts.add("说连微文和微秀都不知道，骂Low了，我还能怎么的？");
            shareTexts.add("哇！才艺可以如此直接变钱，不靠，不靠。");
            shareTexts.add("不自量力！别以为漂亮，就可以配得上我的丑。");
            shareTexts.add("双击投票，就是爽，肿么了！肿么了！");
            shareTexts.add("我正几及秒精彩，作千里传奇，你当然可在旁边围观。");
            shareTexts.add("不得了了！好玩好赚，又不用杀人放火。");
            shareTexts.add("别谈恋爱了，来吧，这里更好。");
            shareTexts.add("她群里的人一个比一个凶，快来救命！");
        }
        // Picks one of the 12 entries uniformly at random, so index falls in 0..11. A new Random
        // is created on each call.
        final int index = new Random().nextInt(shareTexts.size());
        return shareTexts.get(index);
    }

    // 把标题和内容项组装成JSON并加密
    private String buildBlogJson() {
        // Builds {"title", "cover", "background", "itemList"}, with cover and background always
        // empty. itemList holds one {type, content} object per item, in list order. An empty or
        // null list yields an empty array. On JSONException it returns null, which saveDraftFile
        // treats as blank, so no file is written.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", getInputText(contentEdit));
            jsonObject.put("cover", "");
            jsonObject.put("background", "");
            JSONArray jsonArray = new JSONArray();
            if (blogItems != null && blogItems.size() > 0) {

                for (int i = 0; i < blogItems.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("type", blogItems.get(i).getType());
                    object.put("content", blogItems.get(i).getContent());
                    jsonArray.put(object);
                }


            }
            jsonObject.put("itemList", jsonArray);
            logMessage("CreateBlog", "---------------jsonObject = " + jsonObject.toString());
            // getBytes() with no argument encodes with the platform default charset, and the
            // returned AES string is what gets written to disk.
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    private String randomShareTitle() {
        if (shareTitles == null) {
            shareTitles = new ArrayList<>();
            shareTitles.add("哈哈，你也来吧！");
            shareTitles.add("哎哟喂，太low了。");
            shareTitles.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
            shareTitles.add("是的，超爽哦！");
            shareTitles.add("哈哈哈，笑死我了。");
            shareTitles.add("笑到我牙齿满地掉。");
            shareTitles.add("一般人不告诉他。");
            shareTitles.add("惊讶！太精彩了。");
            shareTitles.add("哈哈哈，你别笑。");
            shareTitles.add("不来你当然out了！");
            shareTitles.add("不来你当然不知后悔哦。");
        }
        // Same lazy-pool scheme as randomShareText, but with 11 entries, so index falls in 0..10.
        final int index = new Random().nextInt(shareTitles.size());
        return shareTitles.get(index);
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (inputMethodManager.isActive()) {
            // 如果开启
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // Hides the keyboard only when some view has focus and is attached to a window,
                // because otherwise there is no window token to pass.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // 关闭软键盘
            }
        }
    }

    /**
     * Called once the server check and permissions succeed: it unlocks the title and shows
     * successLayout.
     */
    private void showEditor() {
        getLoadingAnimation();
        successLayout.setVisibility(View.VISIBLE);
        titleView.setText("开始写微文");
    }

    // 收到分享完成的广播后进入编辑状态
    private void registerShareReceiver() {
        // Reacts to any broadcast with this action and reads no extras. It does the same as
        // ShareCallback.onResult, except that it leaves the title text alone.
        luckyShareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getLoadingAnimation();
                shareLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
            }
        };
        // Registered each time initData runs, and onDestroy undoes it.
        registerReceiver(luckyShareReceiver, new IntentFilter("LUCKY_SHARE"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_blog;
    }

    @Override
    public void initData() {
        // The title stays locked until onMessage or a share result calls getLoadingAnimation.
        contentEdit.setCursorVisible(false);
        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false); //禁止编辑

        blogItems = new ArrayList<>();
        blogRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        blogRecyclerView.setAdapter(new CreateBlogAdapter(this, blogItems));
        registerShareReceiver();
        // The progress shown here is dismissed in onMessage's action 0 branch.
        showProgress("正在初始化...");
        new CheckBlogNumNetWork(this).post();
    }

    @Override
    public void initListener() {
        draftView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        closePanelView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        qqShareView.setOnClickListener(this);
        wechatCircleView.setOnClickListener(this);
        textTabView.setOnClickListener(this);
        imageTabView.setOnClickListener(this);
        // The share methods pass this callback to ShareAction, so sharing relies on initListener
        // having run first.
        callback = new ShareCallback();
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the title to at most two lines by removing one character each time the
                // count goes over. If the cursor is collapsed and sits at 1 ≤ position < length,
                // the character before it is removed: "abcd" with the cursor at 3 becomes "abd".
                // Otherwise the last character is dropped.
                if (contentEdit.getLineCount() > 2) {
                    String str = editable.toString();
                    int textIn = contentEdit.getSelectionStart();
                    int selectionEnd = contentEdit.getSelectionEnd();
                    if (textIn == selectionEnd && (textIn < str.length()) && (textIn >= 1)) {//中间来输入
                        str = str.substring(0, (textIn - 1)) + str.substring(textIn);
                    } else {
                        str = str.substring(0, editable.length() - 1);
                    }

                    contentEdit.setText(str); // 设置内容
                    // After setText the cursor is moved to the end, so any later trim in this
                    // watcher takes the else branch.
                    contentEdit.setSelection(contentEdit.getText().length()); // 设置光标在最后
                }
            }
        });

        // The emoji filter is attached after the line-limit watcher.
        EmojiInputFilter.addEmojiFilter(contentEdit, this);
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        draftView = (TextView) findView(R.id.tv_other);
        albumView = (TextView) findView(R.id.tv_pic);
        cameraView = (TextView) findView(R.id.tv_cra);
        closePanelView = (TextView) findView(R.id.tv_cancel);
        wechatView = (TextView) findView(R.id.tv_wechat);
        weiboView = (TextView) findView(R.id.tv_blog);
        qqShareView = (TextView) findView(R.id.tv_qq);
        // The field names cross over with the ids: textTabView holds tv_add_img and imageTabView
        // holds tv_add_text. Every styleTab call below uses these fields as they are bound here.
        textTabView = (TextView) findView(R.id.tv_add_img);
        imageTabView = (TextView) findView(R.id.tv_add_text);
        wechatCircleView = (TextView) findView(R.id.tv_wechat_friends);
        contentEdit = (EditText) findView(R.id.et_title);
        blogRecyclerView = (RecyclerView) findView(R.id.rv_blog);
        toolPanelLayout = (LinearLayout) findView(R.id.ll_add_img);
        shareLayout = (LinearLayout) findView(R.id.ll_share);

        titleView = (TextView) findView(R.id.tv_content);
        successLayout = (RelativeLayout) findView(R.id.rl_add);
    }

    @Override
    public void onSubClick(View view, int id) {

        switch (id) {
            // 返回
            case R.id.iv_back:
                onBackPressed();
                break;

            // 插入图片
            case R.id.tv_add_img:
                // Restyles both tabs, opens the album/camera panel, hides the title hint and
                // closes the keyboard so the panel is visible.
                styleTab("#000000", 2131690190, imageTabView);
                styleTab("#FFFF4D4D", 2131690187, textTabView);
                toolPanelLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                hideSoftInput();
                break;

            // 插入文本
            case R.id.tv_add_text:
                toolPanelLayout.setVisibility(View.GONE);
                styleTab("#000000", 2131690188, textTabView);
                styleTab("#FFFF4D4D", 2131690189, imageTabView);
                // Adds an empty text item, which is type 0. Type 1 is used for images in
                // onActivityResult.
                addItem(0, "");
                titleView.setVisibility(View.GONE);
                break;

            // 从相册插入
            case R.id.tv_pic:
                if (CommonUtils.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    // Request code 233 means an album pick, and onActivityResult turns the
                    // returned uri into a file path.
                    CommonUtils.openAlbum(this, 233);
                    toolPanelLayout.setVisibility(View.GONE);
                    styleTab("#000000", 2131690188, textTabView);
                } else {
                    // This uses the same code 233 as the camera branch. onRequestPermissionsResult
                    // then checks storage and CAMERA together, so granting storage alone still
                    // leads to the permission dialog.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
                }
                break;

            // 从相机拍摄
            case R.id.tv_cra:
                if (CommonUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The path must be stored before launching, because for code 666
                    // onActivityResult reads this field instead of the returned intent.
                    cameraImagePath = CommonUtils.createImagePath();
                    CommonUtils.openCamera(this, 666, cameraImagePath);
                    toolPanelLayout.setVisibility(View.GONE);
                    styleTab("#000000", 2131690188, textTabView);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
                }
                break;

            // 关闭工具栏面板
            case R.id.tv_cancel:
                toolPanelLayout.setVisibility(View.GONE);
                styleTab("#000000", 2131690188, textTabView);
                break;

            // 微信分享
            case R.id.tv_wechat:
                shareToWeixin(0);
                break;

            // 朋友圈分享
            case R.id.tv_wechat_friends:
                shareToWeixin(1);
                break;

            // 微博分享
            case R.id.tv_blog:
                shareToSina();
                break;

            // QQ分享
            case R.id.tv_qq:
                shareToQq();
                break;
            // 查看草稿箱或创建微文
            case R.id.tv_other:
                // This button does nothing until editing has been unlocked. While draftView still
                // shows the initial label, it opens the drafts list. After addItem has relabelled
                // it, it publishes, and publishing requires a non-blank title.
                if (contentEdit.isFocusable()) {
                    // 跳转到草稿箱
                    if (getViewText(draftView).equals(getString(2131886463))) {
                        IntentUtils.startActivity(this, BlogDraftsActivity.class);
                    } else {
                        if (!isBlank(getInputText(contentEdit))) {
                            // Saves the draft off the main thread. onPostExecute then opens the
                            // editor with the saved file path.
                            new BlogPublishTask().execute("");
                        } else {
                            showToast("请先填写标题");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results can add an image. The soft-input mode and the forwarding to the
        // share SDK below run for every result, including cancelled ones and share returns.
        if (resultCode == RESULT_OK) {
            String path = "";
            // Request code 233 is the album and 666 is the camera. The album returns a content uri
            // in data. The camera writes to cameraImagePath, whether or not it returns data. A
            // blank path adds nothing.
            if ((requestCode == 233 || requestCode == 666)) {
                // An album result with null data leaves path as "", so nothing is added. A camera
                // result always uses cameraImagePath, even when data is null.
                if (data != null && requestCode == 233) {
                    path = FileUtils.getFilePathFromUri(this, data.getData());
                } else if (requestCode == 666) {
                    path = cameraImagePath;
                }


                if (!isBlank(path)) {
                    addItem(1, path);
                }
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The result is forwarded to the share SDK so it can deliver its ShareCallback events.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 正在写作,写作区为空不存入草稿箱
        if (getViewText(draftView).equals(getString(2131886463)) || (isEmptyInput(contentEdit) && blogItems.size() <= 0)) {
            super.onBackPressed();

        } else {
            showChoiceDialog("需要把当前内容保存到草稿吗？", "存草稿", "不需要");
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and any exception is swallowed here so onDestroy always reaches super.
            unregisterReceiver(luckyShareReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity","-----------------onRequestPermissionsResult------" + requestCode);

            // Only code 233 is handled. It covers both the album and camera requests and the
            // request made from onMessage.
            if (requestCode == 233) {
                if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA})) {
                    showEditor();
                } else {
                    showPermissionDialog();
                }
            }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen repeats the server check, so onMessage runs its permission
        // path again.
        showProgress("正在初始化...");
        new CheckBlogNumNetWork(this).post();

    }

    /**
     * Color.parseColor accepts #RRGGBB or #AARRGGBB, and "#FFFF4D4D" is the ARGB form.
     * setCompoundDrawables uses the drawable's bounds as given, so they are set from its minimum
     * size first, or the icon would not show.
     */
    private void styleTab(String color, int drawable,TextView view) {
        view.setTextColor(Color.parseColor(color));
        Drawable draw = getResources().getDrawable(drawable);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        view.setCompoundDrawables(draw, null, null, null);
    }


    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Saves on the main thread and then always shows the saved toast and finishes. The path
        // returned by saveDraftFile is not checked.
        saveDraftFile();
        showToast("已保存到草稿箱");
        finish();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        finish();
    }

    // 添加展示内容
    private void addItem(int type, String content) {
        // Type 0 is a text item with the given content. Type 1 is an image whose content is a
        // local file path.
        NewBlogItem item = new NewBlogItem();
        item.setType(type);
        item.setContent(content);
        blogItems.add(item);
        blogRecyclerView.getAdapter().notifyDataSetChanged();

        // The first added item replaces draftView's label and background. This turns tv_other into
        // publish and makes back press ask about saving, and editing is unlocked as well.
        if (getViewText(draftView).equals(getString(2131886463))) {
            draftView.setBackgroundDrawable(getResources().getDrawable(2131232237));
            draftView.setText(2131887422);
            getLoadingAnimation();
        }

        // Scrolls so that the newest item, at index size-1, is visible.
        blogRecyclerView.scrollToPosition(blogItems.size() - 1);
    }

    @Override
    public void onMessage(Message msg, int action, Object obj) {
        // Only action 0 is handled, and other actions are ignored.
        switch (action) {
            case 0:
                dismissProgress();
                    if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA})) {
                        showEditor();

                    } else {
                        // The outcome comes back through onRequestPermissionsResult with code 233,
                        // which shows the editor or the permission dialog.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 233);

                    }

                break;
        }
    }

    // 保存草稿到本地
    private String saveDraftFile() {
        // Drafts live in a "new_blog" folder in app-private storage, and mkdirs creates it on
        // first save.
        File rootFile = new File(getFilesDir(), "new_blog");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }

        String content = buildBlogJson();
        if (!isBlank(content)) {
            // The file name comes from the current time in milliseconds through toFileName. If an
            // existing file has the same name, FileWriter truncates it and it is overwritten.
            File saveFile = new File(rootFile, CommonUtils.toFileName(System.currentTimeMillis() + ""));
            try {
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(saveFile.getAbsolutePath()));
                bufferedWriter.write(content);
                bufferedWriter.flush();
                bufferedWriter.close();
                // Returns the absolute path, which BlogPublishTask passes to EditBlogActivity. The
                // return is "" when the write fails or when buildBlogJson returned null or blank.
                return saveFile.getAbsolutePath();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "";
            }
        }

        return "";
    }

    // 分享到微博
    private void shareToSina() {
        // The share page URL carries the current user's id. The thumbnail is the user's head image
        // URL when it is set, and otherwise a bundled drawable.
        String url = "http://share.sample.example/html/activity/shareSendWeiWen.html?userId=" + PreferenceUtils.getCurrentUser(this).getUserId();
        UMWeb web = new UMWeb(url);
        web.setTitle(randomShareTitle());
        String picUrl = PreferenceUtils.getCurrentUser(this).getHeadUrl();
        if (!isBlank(picUrl)) {
            web.setThumb(new UMImage(this, picUrl));  //缩略图
        } else {
            web.setThumb(new UMImage(this, 2131232578));  //缩略图
        }
        web.setDescription(randomShareText());//描述
        // Sharing goes through the callback field, which is null until initListener has run.
        new ShareAction(this).withMedia(web)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(callback)
                .share();
    }

    // 分享到QQ
    private void shareToQq() {
        String url = "http://share.sample.example/html/activity/shareSendWeiWen.html?userId=" + PreferenceUtils.getCurrentUser(this).getUserId();
        UMWeb web = new UMWeb(url);
        web.setTitle(randomShareTitle());
        String picUrl = PreferenceUtils.getCurrentUser(this).getHeadUrl();
        if (!isBlank(picUrl)) {
            web.setThumb(new UMImage(this, picUrl));  //缩略图
        } else {
            web.setThumb(new UMImage(this, 2131232578));  //缩略图
        }
        web.setDescription(randomShareText());//描述
        new ShareAction(this).withMedia(web)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(callback)
                .share();
    }

 /**
  * Assigned in initListener and shared by all three share methods.
  */
 private ShareCallback callback;
    // 分享到微信或朋友圈,position 0表示微信 1表示朋友圈
    private void shareToWeixin(int position) {
        String url = "http://share.sample.example/html/activity/shareSendWeiWen.html?userId=" + PreferenceUtils.getCurrentUser(this).getUserId();
        UMWeb web = new UMWeb(url);
        web.setTitle(randomShareTitle());
        String picUrl = PreferenceUtils.getCurrentUser(this).getHeadUrl();
        if (!isBlank(picUrl)) {
            web.setThumb(new UMImage(this, picUrl));  //缩略图
        } else {
            web.setThumb(new UMImage(this, 2131232578));  //缩略图
        }
        web.setDescription(randomShareText());//描述
        // Position 0 picks WEIXIN, and any other value picks WEIXIN_CIRCLE.
        new ShareAction(this).withMedia(web)
                .setPlatform(position == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(callback)
                .share();
    }

    // 分享监听器
    class ShareCallback implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // A successful share unlocks editing, hides the share panel and shows the editor area.
            getLoadingAnimation();
            shareLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            titleView.setText("开始写微文");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            String message = throwable.getMessage();
            // A toast is shown only when the error message contains this text. All other share
            // errors, cancels and starts are ignored.
            if (message != null && message.contains("没有安装应用")) {
                CommonUtils.showToast(CreateBlogActivity.this, "亲，没有安装应用！");
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }

    // 保存草稿后进入编辑页
    class BlogPublishTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            showProgressRes(2131887255);
        }

        @Override
        protected String doInBackground(String... arg0) {
            return saveDraftFile();
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-blank path opens EditBlogActivity with that path and closes this screen. A
            // blank path shows an error toast and leaves the user here.
            if (!isBlank(result)) {
                IntentUtils.startActivityWithString(CreateBlogActivity.this, EditBlogActivity.class, result);
                finish();
            } else {
                showToastRes(2131887254);
            }
        }

    }

    /**
     * Removes the item by equals and refreshes the list, and it does nothing if the item is not in
     * the list. Depending on the removed item's type, it resets one tab's style to black.
     */
    public void removeItem(NewBlogItem blogItem) {
        if (blogItems != null && blogItems.contains(blogItem)) {
            if (blogItem.getType() == 0) {
                styleTab("#000000", 2131690190, imageTabView);
            } else {
                styleTab("#000000", 2131690188, textTabView);

            }

            blogItems.remove(blogItem);
            blogRecyclerView.getAdapter().notifyDataSetChanged();


        }
    }

}
