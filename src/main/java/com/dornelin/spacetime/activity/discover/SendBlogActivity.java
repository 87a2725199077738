/*
 * Lets the user compose a blog post from a title, rows of text each with a horizontal strip of
 * photos, an optional cover image and a city, then uploads the photos through the Qiniu SDK and
 * posts the whole thing. Rows live in three index-aligned lists (text fields, photo strips, photo
 * paths) that addTextRow and the remove-row click grow and shrink together. Publishing runs as a
 * chain: canDownload appends the title and leading text rows to contentUrls and starts
 * GetUpTokenNetWork, onMessage case 0 stores the token and calls uploadPhotos, and each upload's
 * completion appends its URL and then either starts the next photo or calls publishBlog. When a
 * cover was chosen, publishBlog uploads it the same way before the SendBlogTypedNetWork post,
 * whose success comes back through onMessage case 2. The currentRow/currentColumn cursor and the
 * isPickingCover flag are shared by picking and uploading, so they decide both where picked photos
 * land and which branch an upload callback takes.
 */
package com.dornelin.spacetime.activity.discover;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.blog.BlogCityAdapter;
import com.dornelin.spacetime.bean.BlogCity;
import com.dornelin.spacetime.dialog.BlogVisibilityDialog;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network5.SendBlogTypedNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.EmojiInputFilter;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendBlogActivity extends BaseActivity {

    /**
     * Read from the TAG extra in initData (2 when absent) and passed unchanged as the first
     * argument of every post request.
     */
    private int sendType;
    private Button sendButton;
    private EditText titleEdit;
    private LinearLayout contentContainer, addPhotoLayout;
    private TextView addRowButton, removeRowButton;
    private ImageView progressImage;
    /**
     * Row i of the post is textEdits[i], photoLayouts[i] and photoPaths[i]; adding or removing a
     * row must touch all three so the indexes stay aligned.
     */
    private List<EditText> textEdits;
    private List<LinearLayout> photoLayouts;
    /**
     * Paths of the photos picked for each row; entry j of a row matches child j of that row's
     * strip, because the add tile stays the strip's last child.
     */
    private List<ArrayList<String>> photoPaths;
    private ImageView coverImage;
    private RecyclerView cityList;

    private GetUpTokenNetWork uploader;
    private BlogVisibilityDialog loadingDialog;
    /**
     * contentUrls accumulates the post body: the title, then each text and photo URL preceded by
     * the getBlogKey value. cityCode stays null until buildRequestBody sets it, and isInputValid
     * requires it.
     */
    private String contentUrls = "", cityCode;
    /**
     * uploadToken, once non-blank, also locks the photo strips: the tap handlers in
     * createPhotoView do nothing after it is set.
     */
    private String cameraPath, uploadToken, blogId, uploadKey, coverPath, sessionKey;
    /**
     * Set when publishing starts and cleared only after a failed upload; while true, onSubClick
     * ignores every click.
     */
    private boolean isPublishing = false;
    /**
     * Cursor into the photo grid: while picking, currentRow selects the strip that receives new
     * photos; while uploading, both fields point at the photo being sent.
     */
    private int currentRow = 0, currentColumn = 0;
    /**
     * isPickingCover marks that the next picker result, or the running upload, belongs to the
     * cover rather than to a content photo. isSavedState is set by onSaveInstanceState and never
     * cleared.
     */
    private boolean isPickingCover = false, isSavedState = false;

    @Override
    public void initView() {
        sendButton = (Button) findView(R.id.common_confirm);
        addRowButton = (TextView) findView(R.id.send_blog_add_row);
        removeRowButton = (TextView) findView(R.id.send_blog_remove_row);
        progressImage = (ImageView) findView(R.id.progress_spinner_image);
        titleEdit = (EditText) findView(R.id.blog_type_title);
        addPhotoLayout = (LinearLayout) findView(R.id.send_blog_type_content_photo_layout);
        coverImage = (ImageView) findView(R.id.send_blog_cover_view);
        cityList = (RecyclerView) findView(R.id.send_blog_cities);
    }

    @Override
    public void initListener() {
        sendButton.setOnClickListener(this);
        addRowButton.setOnClickListener(this);
        removeRowButton.setOnClickListener(this);
        // contentContainer is looked up here rather than in initView; addTextRow inflates rows
        // into it, so it must be set before the first row is added.
        contentContainer = (LinearLayout) findView(R.id.send_blog_container_layout);
        EmojiInputFilter.addEmojiFilter(titleEdit, this);
        addPhotoLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_blog;
    }

    @Override
    public void initData() {
        sendType = getIntent().getIntExtra("TAG", 2);
        progressImage.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(getString(R.string.send_blog));
        sendButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        sendButton.setTextColor(0xFFFF5E56);
        // The post always starts with one row, so isInputValid and canDownload can always read row
        // 0.
        addTextRow();
        initCityList();
    }

    /**
     * Appends one row: a text field plus a photo strip whose first view becomes the add tile
     * (addPhotoView with a null path). It grows the three row lists in step, so the new row's
     * index is size - 1 in each of them.
     */
    private void addTextRow() {
        if (textEdits == null)
            textEdits = new ArrayList<>();
        if (photoLayouts == null)
            photoLayouts = new ArrayList<>();
        if (photoPaths == null)
            photoPaths = new ArrayList<>();
        View rowContainer = LayoutInflater.from(this).inflate(R.layout.layout_text_row, contentContainer, false);
        EditText current = rowContainer.findViewById(R.id.send_blog_type_content_text);
        LinearLayout photoLayout = rowContainer.findViewById(R.id.send_blog_photo_row_layout);
        textEdits.add(current);
        photoLayouts.add(photoLayout);
        // The index passed here is the new row's position, which the add tile's click handler
        // later copies into currentRow.
        addPhotoView(photoLayout, null, photoLayouts.size() - 1);
        contentContainer.addView(rowContainer);
        photoPaths.add(new ArrayList<String>());
    }

    /**
     * Rejects the post when the title is empty, when any row has neither text nor a photo, or when
     * no city has been chosen; the first failing check shows its toast and stops.
     */
    private boolean isInputValid() {
        if (isEmptyInput(titleEdit)) {
            showToast("请输入文章标题");
            return false;
        }
        for (int i = 0; i < textEdits.size(); i++) {
            if (isEmptyInput(textEdits.get(i)) && photoPaths.get(i).size() == 0) {
                showToast("请输入文本或插入图片");
                return false;
            }
        }
        if (isBlank(cityCode)) {
            showToast("请选择发布区域");
            return false;
        }
        return true;
    }

    @Override
    public void onSubClick(View v, int id) {
        if (isPublishing)
            return;
        switch (id) {
            case R.id.send_blog_type_content_photo_layout:
                // 选择封面
                showPhotoPicker(true);
                break;
            case R.id.send_blog_add_row:
                // 添加新行
                addTextRow();
                break;
            case R.id.send_blog_remove_row:
                // Only the last row is removed, and only while more than one exists, so row 0
                // always remains; the container's last child is taken to be the last row's view.
                if (photoLayouts.size() > 1 && textEdits.size() > 1 && photoPaths.size() > 1) {
                    photoLayouts.remove(photoLayouts.size() - 1);
                    textEdits.remove(textEdits.size() - 1);
                    contentContainer.removeView(contentContainer.getChildAt(contentContainer.getChildCount() - 1));
                    photoPaths.remove(photoPaths.size() - 1);
                }
                break;
            case R.id.common_confirm:
                // 发布
                if (isInputValid()) {
                    showLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lazily derives one key from the hash of the current time and caches it in sessionKey, so
     * every separator in contentUrls and the key sent with the post are the same value for the
     * whole session.
     */
    private String getBlogKey() {
        return isBlank(sessionKey) ? sessionKey = CommonUtils.toHash(System.currentTimeMillis() + "") : sessionKey;
    }

    /**
     * Returns the tail of the current photo's path from its last slash, slash included: for
     * /sdcard/DCIM/a.jpg it yields /a.jpg.
     */
    private String getLastPathSegment() {
        String fullPath = photoPaths.get(currentRow).get(currentColumn);
        return fullPath.substring(fullPath.lastIndexOf("/"), fullPath.length());
    }

    /**
     * Builds a fresh upload key from the current time plus a random number in [100000, 1000000),
     * printed as a double, so successive photos get different keys; the name given to init is that
     * key plus the path tail. The upload itself starts from onMessage case 0 once a non-blank
     * value arrives there.
     */
    private void uploadCurrentPhoto() {
        uploadKey = System.currentTimeMillis() + "" + ((Math.random() * 9 + 1) * 100000);
        if (uploader == null)
            uploader = new GetUpTokenNetWork(this);
        uploader.init(1, uploadKey + getLastPathSegment(), uploadKey);
        logMessage("SendBlogActivity", "--------size = " + getLastPathSegment());
        uploader.get();
    }

    /**
     * Fills the horizontal city picker with a fixed list of nineteen named cities followed by an
     * "other" entry, each carrying a code string.
     */
    private void initCityList() {
        List<BlogCity> list = new ArrayList<>();
        BlogCity city = new BlogCity();
        city.setCity(getString(R.string.beijing_city));
        city.setCode("110000");
        list.add(city);

        BlogCity shanghai = new BlogCity();
        shanghai.setCity(getString(R.string.shanghai_city));
        shanghai.setCode("310000");
        list.add(shanghai);

        BlogCity guangzhou = new BlogCity();
        guangzhou.setCity(getString(R.string.guangzhou_city));
        guangzhou.setCode("440100");
        list.add(guangzhou);

        BlogCity shenzhen = new BlogCity();
        shenzhen.setCity(getString(R.string.shenzhen_city));
        shenzhen.setCode("440300");
        list.add(shenzhen);

        BlogCity chengdu = new BlogCity();
        chengdu.setCity(getString(R.string.chengdu_city));
        chengdu.setCode("510100");
        list.add(chengdu);

        BlogCity hangzhou = new BlogCity();
        hangzhou.setCity(getString(R.string.hangzhou_city));
        hangzhou.setCode("330100");
        list.add(hangzhou);

        BlogCity wuhan = new BlogCity();
        wuhan.setCity(getString(R.string.wuhan_city));
        wuhan.setCode("420100");
        list.add(wuhan);

        BlogCity tianjin = new BlogCity();
        tianjin.setCity(getString(R.string.tianjin_city));
        tianjin.setCode("120000");
        list.add(tianjin);

        BlogCity nanjing = new BlogCity();
        nanjing.setCity(getString(R.string.nanjing_city));
        nanjing.setCode("320100");
        list.add(nanjing);

        BlogCity chongqing = new BlogCity();
        chongqing.setCity(getString(R.string.chongqing_city));
        chongqing.setCode("500000");
        list.add(chongqing);

        BlogCity xian = new BlogCity();
        xian.setCity(getString(R.string.xian_city));
        xian.setCode("610100");
        list.add(xian);

        BlogCity changsha = new BlogCity();
        changsha.setCity(getString(R.string.changsha_city));
        changsha.setCode("430100");
        list.add(changsha);

        BlogCity qingdao = new BlogCity();
        qingdao.setCity(getString(R.string.qingdao_city));
        qingdao.setCode("370200");
        list.add(qingdao);

        BlogCity shenyang = new BlogCity();
        shenyang.setCity(getString(R.string.shenyang_city));
        shenyang.setCode("210100");
        list.add(shenyang);

        BlogCity dalian = new BlogCity();
        dalian.setCity(getString(R.string.dalian_city));
        dalian.setCode("210200");
        list.add(dalian);

        BlogCity xiamen = new BlogCity();
        xiamen.setCity(getString(R.string.xiamen_city));
        xiamen.setCode("350200");
        list.add(xiamen);

        BlogCity suzhou = new BlogCity();
        suzhou.setCity(getString(R.string.suzhou_city));
        suzhou.setCode("320500");
        list.add(suzhou);

        BlogCity ningbo = new BlogCity();
        ningbo.setCity(getString(R.string.ningbo_city));
        ningbo.setCode("330200");
        list.add(ningbo);

        BlogCity wuxi = new BlogCity();
        wuxi.setCity(getString(R.string.wuxi_city));
        wuxi.setCode("320200");
        list.add(wuxi);

        BlogCity other = new BlogCity();
        other.setCity(getString(R.string.other));
        other.setCode("777879");
        list.add(other);

        cityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cityList.setAdapter(new BlogCityAdapter(this, list));

        // A saved BlogCity preference only scrolls the list to the matching entry; it does not set
        // cityCode, so the user still has to pick a city before isInputValid passes.
        String defaultCity = PreferenceUtils.getString(this, "BlogCity");
        if (isBlank(defaultCity))
            return;
        for (int i = 0; i < list.size(); i++) {
            BlogCity aCity = list.get(i);
            if (aCity.getCode().equals(defaultCity)) {
                cityList.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            if (requestCode == 233 && data != null) {
                if (requestCode == 233) {
                    if (isPickingCover) {
                        coverPath = FileUtils.getFilePathFromUri(this, data.getData());
                        showCover();
                        isPickingCover = false;
                    } else {
                        // The multi-photo picker returns paths under SELECTED_PHOTOS; each one is
                        // added to the strip of currentRow, which the add tile's click set.
                        ArrayList<String> files = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (files != null) {
                            for (int i = 0; i < files.size(); i++) {
                                fetchDownloadCode(files.get(i));
                            }
                            ((HorizontalScrollView)photoLayouts.get(currentRow).getParent()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((HorizontalScrollView)photoLayouts.get(currentRow).getParent()).fullScroll(HorizontalScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    }

                }
            } else if (requestCode == 666) {
                if (isPickingCover) {
                    // The camera result is read from cameraPath, which was set before the camera
                    // was launched, not from the returned intent.
                    coverPath = cameraPath;
                    showCover();
                    isPickingCover = false;
                } else {
                    // Content photos are added only if the camera actually wrote the file; the
                    // cover path is used without that check.
                    if (CommonUtils.isFileExists(cameraPath)) {
                        fetchDownloadCode(cameraPath);
                    }
                    ((HorizontalScrollView)photoLayouts.get(currentRow).getParent()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((HorizontalScrollView)photoLayouts.get(currentRow).getParent()).fullScroll(HorizontalScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The cover is only displayed here; publishBlog uploads it later from coverPath.
     */
    private void showCover() {
        if (coverImage.getScaleType() != ImageView.ScaleType.CENTER_CROP)
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(this, coverImage, coverPath);
    }

    /**
     * Returns the city code stored by buildRequestBody, or null before any city is chosen.
     */
    public String getLoadingAnimation() {
        return cityCode;
    }

    /**
     * The dialog is created once and reused; onDestroy dismisses it.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null)
            loadingDialog = new BlogVisibilityDialog(this);
        loadingDialog.show();
    }

    /**
     * Starts publishing with t stored as blogId. It appends the title, then the text of each
     * leading row that has no photos, and at the first row with photos it points the cursor at
     * that row's first photo and starts uploading. Example: with row 0 text only and row 1 holding
     * photos, contentUrls becomes title + key + row-0 text, and then row 1, column 0 is uploaded.
     */
    public void canDownload(String t) {
        showProgressRes(R.string.please_wait);
        setCancelableOnTouchOutside(false);
        blogId = t;
        isPublishing = true;
        currentRow = 0;
        for (int i = 0; i < photoLayouts.size(); i++) {
            if (i == 0) {
                contentUrls += getInputText(titleEdit);
            }
            if (photoPaths.get(i).size() == 0) {
                contentUrls += getBlogKey() + getInputText(textEdits.get(i));
            }
            else {
                currentRow = i;
                currentColumn = 0;
                uploadCurrentPhoto();
                break;
            }
        }
        // currentRow stays 0 with an empty photo list in row 0 only when no row has photos, so the
        // post can go out at once without any upload.
        if (currentRow == 0 && photoPaths.get(0).size() == 0) {
            publishBlog();
        }
    }

    /**
     * Uploads the file at the cursor, or the cover when isPickingCover is set, under uploadKey
     * with the stored token; completion and progress come back through the two Qiniu handlers
     * below.
     */
    private void uploadPhotos() {
        showCustomDialogWithListeners(uploadKey, isPickingCover ? coverPath : photoPaths.get(currentRow).get(currentColumn), uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String str, ResponseInfo info, JSONObject response) {
                // str 为上传文件的key info 七牛返回信息内部封装了
                // 上传错误信息 response七牛返回内容
                if (info.isOK()) {
                    // A finished cover upload is the last step: its URL goes straight into
                    // postBlog.
                    if (isPickingCover) {
                        postBlog("http://image.example/" + str);
                        return;
                    }
                    logMessage("SendBlogActivity", "--------res = " + response.toString());
                    // Appends the photo URL to contentUrls, and before the first photo of a row
                    // also that row's text.
                    toNumericId("http://image.example/" + str);
                    LinearLayout current = photoLayouts.get(currentRow);
                    RelativeLayout child = (RelativeLayout) current.getChildAt(currentColumn);
                    TextView progress = (TextView) child.getChildAt(1);
                    progress.setText(getString(R.string.send_blog));
                    // The first two characters of the success label are replaced by a 30x30 star
                    // bitmap through an ImageSpan.
                    SpannableString span = new SpannableString(getViewText(progress));
                    Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
                    mBitmap = scaleBitmap(mBitmap, 30);
                    ImageSpan iSpan = new ImageSpan(SendBlogActivity.this, mBitmap, ImageSpan.ALIGN_BOTTOM);
                    span.setSpan(iSpan, 0, 2, 0);
                    progress.setText(span);
                    // A strip holds its photos plus the trailing add tile, so childCount - 2 is
                    // the last photo's column, and reaching it moves the cursor to column 0 of the
                    // next row. Example: with two photos childCount is 3, so after column 1 the
                    // cursor moves to the next row.
                    if (currentColumn == photoLayouts.get(currentRow).getChildCount() - 2) {
                        currentRow++;
                        currentColumn = 0;
                    } else {
                        currentColumn++;
                    }
                    // Past the last row every photo has been uploaded, so the post is sent.
                    if (currentRow == photoLayouts.size() || currentColumn == current.getChildCount()) {
                        publishBlog();
                    } else if (currentColumn == 0) {
                        boolean finish = true;
                        for (int i = currentRow; i < photoLayouts.size(); i++) {
                            if (photoPaths.get(i).size() != 0) {
                                currentRow = i;
                                currentColumn = 0;
                                uploadCurrentPhoto();
                                finish = false;
                                break;
                            } else {
                                contentUrls += getBlogKey() + getInputText(textEdits.get(i));
                            }
                        }
                        if (finish)
                            publishBlog();
                    } else {
                        // Same row, next column: a new key and another upload.
                        uploadCurrentPhoto();
                    }
                } else {
                    // After a failure, publishing is reset so the post can be sent again from
                    // the start.
                    showToastRes(R.string.about_send_err);
                    isPickingCover = false;
                    isPublishing = false;
                    contentUrls = "";
                    dismissProgress();
                    logMessage("qiniu", str + ",\r\n " + info + ",\r\n " + response);
                }
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                logMessage("qiniu", key + ": " + percent);
                // The cover has no tile in any strip, so only content uploads show progress.
                if (!isPickingCover) {
                    LinearLayout current = photoLayouts.get(currentRow);
                    RelativeLayout child = (RelativeLayout) current.getChildAt(currentColumn);
                    TextView progress = (TextView) child.getChildAt(1);
                    progress.setVisibility(View.VISIBLE);
                    // The fraction becomes a whole percent by cutting its decimal text at the dot;
                    // for example, 0.456 shows as 45%.
                    percent = percent * 100;
                    String endParams = percent + "";
                    if (endParams.contains("."))
                        endParams = endParams.split("\\.")[0];
                    progress.setText(endParams + "%");
                }
            }
        });
    }

    /**
     * Adds a picked photo to the strip of currentRow, before the add tile, and records its path in
     * the same row's list, keeping the two in step.
     */
    private void fetchDownloadCode(String path) {
        LinearLayout row = photoLayouts.get(currentRow);
        addPhotoView(row, path, currentRow);
        photoPaths.get(currentRow).add(path);
    }

    /**
     * Only the first photo of a row pulls in the row's text, so that text comes before the row's
     * photos and is added once; empty text is skipped here, while photo-less rows add their text
     * in canDownload and in the upload handler.
     */
    private void toNumericId(String key) {
        logMessage("SendBlogActivity", "----------key = " + key);
        // 把图片的url拼接到txt后面
        if (currentColumn == 0 && !isEmptyInput(textEdits.get(currentRow))) {
            contentUrls += getBlogKey() + getInputText(textEdits.get(currentRow));
        }
        contentUrls += getBlogKey() + key;
        logMessage("SendBlogActivity", "----------titleUrl = " + contentUrls);
    }

    /**
     * Uses the same key scheme as uploadCurrentPhoto but for an explicit path, here the cover; the
     * upload then continues from onMessage case 0 like a content photo.
     */
    private void uploadCover(String path) {
        uploadKey = System.currentTimeMillis() + "" + ((Math.random() * 9 + 1) * 100000);
        if (uploader == null)
            uploader = new GetUpTokenNetWork(this);
        uploader.init(1, uploadKey + path.substring(path.lastIndexOf("/"), path.length()), uploadKey);
        uploader.get();
    }

    /**
     * Stores the selected city code, falling back to 110000 when t is blank, and notifies the
     * adapter so every item is rebound.
     */
    public void buildRequestBody(String t) {
        cityCode = isBlank(t) ? "110000" : t;
        if (cityList.getAdapter() != null) {
            cityList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sends the post with the uploaded cover URL; it matches the no-cover branch of publishBlog
     * except for that argument.
     */
    private void postBlog(String coverUrl) {
        BaseNetWork request = new SendBlogTypedNetWork(this);
        request.init(sendType, getInputText(titleEdit), getBlogKey(), contentUrls, blogId, coverUrl, cityCode);
        request.post();
    }

    /**
     * Runs once all content is in contentUrls. With a cover, it sets isPickingCover so the next
     * upload and its completion handle the cover, and postBlog follows from that completion;
     * without one, the post goes out with an empty cover URL.
     */
    public void publishBlog() {
        logMessage("SendBB", "-------------titleUrl = " + contentUrls);
        if (!isBlank(coverPath)) {
            isPickingCover = true;
            uploadCover(coverPath);
        } else {
            BaseNetWork request = new SendBlogTypedNetWork(this);
            request.init(sendType, getInputText(titleEdit), getBlogKey(), contentUrls, blogId, "", cityCode);
            request.post();
        }
    }

    /**
     * Bottom-anchored chooser with album, camera and cancel options. isCamera is true only for the
     * cover tap: it then uses openAlbum, whose result is read through getData, and flags
     * isPickingCover; false opens openPhotoPicker, whose result is read from SELECTED_PHOTOS.
     */
    private void showPhotoPicker(final boolean isCamera) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.windowAnimations = R.style.update_dialog_animstyle;
        wl.dimAmount = 0.5f;
        dialog.setContentView(R.layout.common_avatar_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.picture_select_album)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (isCamera)
                            CommonUtils.openAlbum(SendBlogActivity.this, 233);
                        else
                            CommonUtils.openPhotoPicker(SendBlogActivity.this, 233);
                        // The flag is set after launching, but the result is delivered to
                        // onActivityResult later, so it is already set when the result is handled.
                        if (isCamera)
                            isPickingCover = true;
                        dialog.cancel();
                    }
                });
        dialog.findViewById(R.id.picture_camera_record)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A new file path is created for each capture and kept in cameraPath for
                        // onActivityResult.
                        cameraPath = CommonUtils.createPhotoPath();
                        CommonUtils.openCamera(SendBlogActivity.this,
                                666, cameraPath);
                        if (isCamera)
                            isPickingCover = true;
                        dialog.cancel();
                    }
                });
        dialog.findViewById(R.id.picture_cancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * The first view added to an empty strip is the add tile: it has no remove button, and tapping
     * it opens the picker for this row. Every later view is a photo whose remove button drops both
     * the view and its path. Both taps do nothing once an upload token exists.
     */
    private View createPhotoView(final LinearLayout photoLayout, final String path, final int index) {
        final View photoRow = LayoutInflater.from(this).inflate(R.layout.send_blog_photo_row, photoLayout, false);
        ImageView photo = photoRow.findViewById(R.id.small_blog_photo_view);
        final ImageView remove = photoRow.findViewById(R.id.small_blog_photo_remove);
        logMessage("SendBlogActivity", "----------path = " + path);
        ImageLoader.loadImage(this, photo, path);
        if (photoLayout.getChildCount() == 0) {
            remove.setVisibility(View.GONE);
            photoRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBlank(uploadToken)) {
                        currentRow = index;
                        isPickingCover = false;
                        showPhotoPicker(false);
                    }
                }
            });
        } else {
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBlank(uploadToken)) {
                        photoLayout.removeView(photoRow);
                        // List.remove(Object) drops the first equal path, so a photo picked twice
                        // still leaves one matching entry.
                        photoPaths.get(index).remove(path);
                    }
                }
            });
        }
        return photoRow;
    }

    private void addPhotoView(LinearLayout photoLayout, String path, int index) {
        // Inserting at childCount - 1 places each new photo just before the last child, keeping
        // the add tile at the end; on an empty strip the index is -1, which ViewGroup treats as
        // append.
        photoLayout.addView(createPhotoView(photoLayout, path, index), photoLayout.getChildCount() - 1);
        ((ImageView) ((RelativeLayout)photoLayout.getChildAt(photoLayout.getChildCount() - 1)).getChildAt(0)).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadResource(this, (ImageView) ((RelativeLayout)photoLayout.getChildAt(photoLayout.getChildCount() - 1)).getChildAt(0), R.drawable.blog_photo_holder, R.drawable.blog_photo_holder);
    }

    @Override
    public void onMessage(Message msg, int who, Object data) {
        switch (who) {
            case 0:
                if (!isBlank(data + "")) {
                    uploadToken = data + "";
                    uploadPhotos();
                }
                break;
            case 1:
                showErrorMessage(data + "");
                isPickingCover = false;
                break;
            case 2:
                dismissProgress();
                showToast(getString(R.string.send_blog_success));
                // After success it broadcasts the refresh intent, then leaves the screen unless
                // the activity is already finishing.
                sendBroadcast(new Intent("com.spacetime.dornelin.refresh_circle_or_vxiu"));
                isPickingCover = false;
                if (!isFinishing()) {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a showing progress dialog; once state has been saved, or when no
        // dialog is showing, it finishes the activity.
        if (getProgressDialog() != null && getProgressDialog().isShowing() && !isSavedState) {
            getProgressDialog().dismiss();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the reused dialog's window is not left attached after the activity is
        // destroyed.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once this is set, onBackPressed no longer tries to dismiss the progress dialog and
        // finishes instead.
        isSavedState = true;
    }

    /**
     * Scales to an exact newSize square, ignoring aspect ratio: a 60x40 bitmap gets factors 0.5
     * and 0.75 and comes out 30x30, with filtering.
     */
    private Bitmap scaleBitmap(Bitmap org, int newSize) {
        int w = org.getWidth();
        int h = org.getHeight();
        int newW = newSize;
        int newH = newSize;
        float sw = ((float) newW) / w;
        float sh = ((float) newH) / h;
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        return Bitmap.createBitmap(org, 0, 0, w, h, matrix, true);
    }
}
