/*
 * Composes a blog post as an ordered list of items and publishes it as an HTML page. Item 0 holds
 * the title and cover; later items are either text blocks (type 0, edited in an EditText whose
 * spans carry bold, italic, underline, strikethrough, size and color) or media whose content is a
 * local path or an HTTP URL. A draft is read from and written to an AES-encrypted JSON file at the
 * path passed in the intent. Publishing is a callback chain sharing uploadIndex, isCover and
 * isHtml: each local media item is uploaded, then the cover, then the generated HTML page, and
 * finally the post request is sent. While that chain runs, draftButton is deselected, and
 * onSubClick then ignores every click except back.
 */
package com.dornelin.spacetime.activity.discover.blog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.blog.EditBlogAdapter;
import com.dornelin.spacetime.adapter.discover.blog.EditBlogBgAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.NewBlogItem;
import com.dornelin.spacetime.dialog.BlogEditChoiceDialog;
import com.dornelin.spacetime.dialog.FriendActionDialog;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network5.SendBlogNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.SensitiveWordFilter;
import com.dornelin.spacetime.utils.ImageLoader;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for writing or editing a blog draft, with bottom panels for text style, font size and
 * color, background and image insertion.
 */
public class EditBlogActivity extends BaseActivity {

    /**
     * Editor list; its adapter is attached only once readDraft has parsed the draft.
     */
    private RecyclerView blogList;
    /**
     * Item 0 is the title and cover entry; indices from 1 upward are body blocks, and every loop
     * over the body starts at 1.
     */
    private List<NewBlogItem> blogItems;
    /**
     * Bottom tab labels; tabEdit and tabPreview change their text color and left icon through
     * setTabStyle.
     */
    private TextView tabStyle, tabSize, tabBackground, tabImage, draftButton, tabPickImage,
            tabCamera, tabReset, tabPreview, tabEdit;
    /**
     * The four style buttons act as a radio group driven by selectStyle; colorPreview shows the
     * current text color.
     */
    private ImageView toggleButton, backgroundView, coverView, boldButton, italicButton,
            underlineButton, strikeButton, colorPreview, moreButton;
    // 编辑面板
    private LinearLayout styleContainer, textToolbar, backgroundPanel, expandPanel, draftPanel,
            sizeContainer, colorContainer;
    /**
     * Image panel; getImagePanelIndex reports 3 while it is visible.
     */
    private RelativeLayout imagePanel;
    /**
     * Background picker grid, built the first time the background tab is opened.
     */
    private RecyclerView backgroundList;
    // 当前面板
    private int currentPanel = 4;
    // 当前编辑的条目位置
    private int selectedIndex;
    // 背景图片
    private String backgroundUrl;
    /**
     * Also acts as the initialized marker: initEditor sets it, and onResume only initializes again
     * while it is still null.
     */
    private InputMethodManager inputMethodManager;
    // 操作面板
    private BlogEditChoiceDialog optionDialog;
    // 字体选择
    private TextView sizeLabel;
    /**
     * Font-size labels, parallel by index to sizeValues.
     */
    private List<TextView> sizeViews;
    /**
     * Color swatches in the same order as the color list built in initColorPalette.
     */
    private List<ImageView> colorViews;
    /**
     * Pixel sizes read from dimension resources; the label at the same index in sizeViews names
     * each one.
     */
    private List<Integer> sizeValues;

    // 以下为选中文字的属性变量
    private int fontSize = 0;
    /**
     * Must be a string Color.parseColor accepts, because applyStyle parses it each time it runs.
     */
    private String textColor = "#000000";
    /**
     * The remembered selection inside the text block at selectedIndex, set by selectBlock. When
     * both values are 0, applyStyle reads the live selection instead. styleType holds a Typeface
     * constant, or 666 for underline and 233 for strikethrough.
     */
    private int selectionStart, selectionEnd, styleType;
    /**
     * Last style span applied; it is removed again when the same range of the same block is
     * restyled.
     */
    private Object styleSpan;
    /**
     * Index of the block that received the last spans; the span fields above are only compared
     * against this block.
     */
    private int lastStyledIndex;
    /**
     * Last color span applied by applyStyle.
     */
    private ForegroundColorSpan colorSpan;
    /**
     * Last size span applied by applyStyle.
     */
    private AbsoluteSizeSpan sizeSpan;
    // 信息上传配置
    private GetUpTokenNetWork uploader;
    /**
     * uploadToken comes from onMessage key 0. uploadId is a fresh prefix for each upload key.
     */
    private String uploadToken, uploadId;
    /**
     * Upload phase flags. Neither set means the media item at uploadIndex; isCover means the
     * cover; isHtml means the page. isHtml is tested first everywhere, so it wins while isCover is
     * still true.
     */
    private boolean isHtml, isCover;
    /**
     * Body index of the media item currently being uploaded.
     */
    private int uploadIndex = 0;
    /**
     * htmlPath is the local page file. coverUrl starts as a local path or remote URL and is
     * replaced by the remote URL once the cover upload succeeds.
     */
    private String htmlPath, coverUrl;
    /**
     * Public or private flag passed on to the publish request.
     */
    private boolean publicFlag;
    // 相机拍照保存路径
    private String cameraPath;

    /**
     * Called after choosing an image source. When the cover panel (0) is the current one, it
     * toggles the panels; otherwise it only hides the style container. In both cases tabEdit gets
     * its unselected look back.
     */
    private void restorePanelTabs() {
        // currentPanel 0 means the pending picture becomes the cover, which onActivityResult also
        // uses to decide what to do.
        if (currentPanel == 0) {
            togglePanel();
        } else {
            styleContainer.setVisibility(View.GONE);
        }
        setTabStyle("#000000", 2131690188, tabEdit);
    }

    /**
     * Wraps the escaped title and the body HTML in a fixed mobile page, removes newlines, passes
     * the text through SensitiveWordFilter and writes it to a local file. It then either uploads
     * that file or aborts the publish chain.
     */
    private void buildHtmlPage() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<html style=\"background: transparent; background-color: rgba(0,0,0,0);\" >")
                .append("<head>")
                .append("\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">")
                .append("\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">")
                .append("\t<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0,viewport-fit=cover\">")
                .append("\t<meta name=\"apple-mobile-web-app-capable\" content=\"yes\">")
                .append("\t<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">")
                .append("\t<meta name=\"format-detection\" content=\"telephone=no\">")
                .append("<title>")
                .append(Html.escapeHtml(blogItems.get(0).getContent()))
                .append("</title>")
                .append("<style type=\"text/css\">")
                .append("p { padding: 0px; margin: 0px; }")
                .append("</style>")
                .append("</head>")
                .append("<body style=\"margin: 0; padding: 0; \">")
                .append("\t<div style=\"font-size: 20px;\">")
                .append("\t\t<div style=\"padding-left: 10px; padding-right: 10px; margin-bottom: 1rem;\">")
                .append(buildBodyHtml())
                .append("\t\t</div>")
                .append("\t</div>")
                .append("</body>")
                .append("</html>");
        String html = stringBuffer.toString();
        logMessage("Edig", "---------------html = " + html);
        // Newlines are removed before filtering, so the page is written as a single line.
        String html_last = SensitiveWordFilter.filter(html.replace("\n", ""), this);
        htmlPath = toNumericId(html_last);
        logMessage("Edig", "---------------html_path = " + htmlPath);
        logMessage("Edig", "---------------html_last = " + html_last);
        // toNumericId returns an empty path when writing fails, and new File("") does not exist,
        // so this branch resets the phase flags and re-enables editing instead of uploading.
        if (!new File(htmlPath).exists()) {
            showToastRes(2131887598);
            dismissProgress();
            isCover = isHtml = false;
            draftButton.setSelected(true);
        } else {
            // isCover may still be true at this point; setting isHtml makes currentFileName and
            // uploadMedia target the page file.
            isHtml = true;
            startUpload();
        }
    }

    /**
     * 构建正文内容
     */
    private String buildBodyHtml() {
        // Builds the page body from items 1 onward. Text blocks need a bound EditText; blocks
        // whose item is null add nothing. Each new text chunk is appended to the content so far,
        // and buildRequestBody then rewrites the whole accumulated string.
        String content = "";
        for (int i = 1; i < blogItems.size(); i++) {
            if (blogItems.get(i).getType() == 0) {
                if (blogItems.get(i).getItem() != null) {
                    // Html.toHtml turns the block's spans into tags, so the styling from
                    // applyStyle reaches the page; the cast assumes the EditText's Editable is a
                    // SpannableStringBuilder.
                    String spannedHtml = Html.toHtml((SpannableStringBuilder) ((EditText) blogItems.get(i).getItem()).getText());
                    String operateHtml = fetchDownloadCode(spannedHtml);
                    String htmlCode = content + operateHtml;
                    logMessage("EditBlog", "--------------------html = " + htmlCode);
                    // buildRequestBody runs on content plus the new chunk, so earlier chunks pass
                    // through the link rewrite again on every later text block.
                    content = (buildRequestBody(htmlCode));
                    logMessage("EditBlog", "--------------------content = " + content);
                }
            } else {
                // Every type other than 0 becomes a full-width img tag. By this point the upload
                // chain has replaced local paths with remote URLs.
                content += "<img src=\"" + blogItems.get(i).getContent() + "\" width=\"100%\" style=\"margin-top: 6px;\">\n";
            }
        }
        return content;
    }

    /**
     * 当前文件名
     */
    private String currentFileName() {
        // Chooses the path in the same phase order as uploadMedia and returns the part from the
        // last slash on, keeping the slash: "/data/blog_html/x.html" gives "/x.html". The path
        // must contain a slash, otherwise substring(-1) throws.
        String fileName = "";
        if (isHtml) {
            fileName = htmlPath;
        } else if (isCover) {
            fileName = coverUrl;
        } else {
            fileName = blogItems.get(uploadIndex).getContent();
        }
        logMessage("EditBlog", "------------------fileName = " + fileName);
        return fileName.substring(fileName.lastIndexOf("/"), fileName.length());
    }

    /**
     * Serializes the title, cover, background and the body blocks to JSON and returns the
     * AES-encrypted text, or null when JSON building fails. Text blocks with a bound EditText are
     * stored as HTML from their spans; all other items store their content string, which must not
     * be null because it is trimmed.
     */
    private String buildEncryptedBlog() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", blogItems.get(0).getContent());
            jsonObject.put("cover", coverUrl);
            jsonObject.put("background", backgroundUrl);
            // The presence of this key makes readDraft parse text blocks as HTML when the draft is
            // loaded again.
            jsonObject.put("isHtml", "true");
            JSONArray jsonArray = new JSONArray();
            JSONObject itemJson;
            if (blogItems != null && blogItems.size() > 0) {
                for (int i = 1; i < blogItems.size(); i++) {
                    itemJson = new JSONObject();
                    itemJson.put("type", blogItems.get(i).getType());
                    if (blogItems.get(i).getType() == 0 && blogItems.get(i).getItem() != null) {
                        itemJson.put("content", Html.toHtml(((EditText) blogItems.get(i).getItem()).getText()).trim());
                    } else {
                        itemJson.put("content", blogItems.get(i).getContent().trim());
                    }
                    jsonArray.put(itemJson);
                }
            }
            jsonObject.put("itemList", jsonArray);
            logMessage("CreateBlog", "---------------jsonObject = " + jsonObject.toString());
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 准备资源上传
     */
    private void startUpload() {
        // A millisecond count followed by a random double in [100000, 1000000), e.g. "…" +
        // "523456.789", so keys from separate uploads differ.
        uploadId = "" + System.currentTimeMillis() + (Math.random() * 9 + 1) * 100000;
        if (uploader == null) {
            uploader = new GetUpTokenNetWork(this);
        }
        // Type 2 for the HTML page and 1 for images. The key is uploadId plus the file name from
        // currentFileName, which starts with "/".
        uploader.init(isHtml ? 2 : 1, uploadId + currentFileName(), uploadId);
        logMessage("EditBlogActivity", "--------size = " + currentFileName());
        // Asynchronous; the token comes back through onMessage key 0, which then calls
        // uploadMedia.
        uploader.get();
    }

    /**
     * Switches between the collapsed bar (panel 4) and the last tab panel stored in currentPanel.
     * The icon is picked from the state before showPanel changes it.
     */
    private void togglePanel() {
        toggleButton.setImageResource(expandPanel.isShown() ? 2131689919 : 2131689914);
        showPanel(expandPanel.isShown() ? currentPanel : 4);
        blogList.getAdapter().notifyDataSetChanged();
        // The keyboard is hidden only while the toggle button is on screen.
        if (toggleButton.isShown()) {
            hideSoftInput();
        }
    }

    /**
     * 隐藏输入键盘
     */
    private void hideSoftInput() {
        // Hides the keyboard only when a focused view with a window token exists; with no focus it
        // does nothing.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive() && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * readDraft has to run first because it creates blogItems and the list adapter. Selecting
     * draftButton then unlocks onSubClick, and setting inputMethodManager marks the editor as
     * initialized so onResume does not load the draft again.
     */
    private void initEditor() {
        hideSoftInput();
        readDraft();
        draftButton.setSelected(true);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Reads the whole draft file named by the intent tag, decrypts it and rebuilds blogItems and
     * the adapter. Any IO or JSON error, including a missing "cover", "title" or "itemList" key,
     * is only logged, which leaves the list without an adapter.
     */
    private void readDraft() {
        // 恢复草稿
        try {
            FileInputStream inStream = new FileInputStream(getIntentTagString());
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inStream.close();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(AES.getInstance().decrypt(outStream.toString()));
                coverUrl = jsonObject.getString("cover");
                String title = jsonObject.getString("title");
                // "background" is optional; when it is present and not blank, canDownload applies
                // it to the screen.
                if (jsonObject.has("background")) {
                    backgroundUrl = jsonObject.getString("background");
                }
                if (!isBlank(backgroundUrl)) {
                    canDownload(backgroundUrl);
                }
                // A blank cover falls back to the current user's head image URL.
                if (isBlank(coverUrl)) {
                    coverUrl = PreferenceUtils.getCurrentUser(this).getHeadUrl();
                }
                JSONArray jsonArray = jsonObject.getJSONArray("itemList");
                blogItems = new ArrayList<>();
                NewBlogItem blogItem = new NewBlogItem();
                blogItem.setContent(title);
                blogItem.setCover(coverUrl);
                blogItems.add(blogItem);
                boolean isHtmlBlog = jsonObject.has("isHtml");
                for (int i = 0; i < jsonArray.length(); i++) {
                    NewBlogItem item = new NewBlogItem();
                    item.setContent(jsonArray.getJSONObject(i).getString("content"));
                    item.setType(jsonArray.getJSONObject(i).getInt("type"));
                    // Only drafts saved with the isHtml key have HTML text content; older drafts
                    // keep their raw text as content with no builder.
                    if (item.getType() == 0 && isHtmlBlog) {
                        // 去掉Html.fromHtml末尾多出的两个换行
                        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(item.getContent()));
                        // With fewer than two characters nothing is trimmed and no builder is
                        // stored, so the block keeps only its HTML content string.
                        if (builder.length() >= 2) {
                            item.setSpannableStringBuilder(builder.delete(builder.length() - 2, builder.length()));
                        }
                    }
                    blogItems.add(item);
                }
                blogList.setLayoutManager(new LinearLayoutManager(this));
                blogList.setAdapter(new EditBlogAdapter(this, blogItems));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化颜色面板
     */
    private void initColorPalette() {
        // Builds six round swatches from ARGB strings into colorContainer. Each click passes the
        // swatch's index and color string to selectColor.
        final List<String> colors = new ArrayList<>();
        colors.add("#FFD74C42");
        colors.add("#FF4587C9");
        colors.add("#FF47AE50");
        colors.add("#FFD68C43");
        colors.add("#FF000000");
        colors.add("#FFFFFFFF");
        colorViews = new ArrayList<>();
        for (int i = 0; i < colors.size(); i++) {
            ImageView imageView = new ImageView(this);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.parseColor(colors.get(i)));
            imageView.setImageDrawable(gradientDrawable);
            colorContainer.addView(imageView);
            // The layout params are read after addView, because LinearLayout assigns its own
            // LinearLayout.LayoutParams at that point; before that the cast would have nothing to
            // read.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(2131165396);
            params.height = getResources().getDimensionPixelOffset(2131165396);
            params.leftMargin = getResources().getDimensionPixelOffset(2131165341);
            params.rightMargin = getResources().getDimensionPixelOffset(2131165341);
            imageView.setLayoutParams(params);
            imageView.setPadding(10, 10, 10, 10);
            // The loop variable changes on every pass, so a final copy is captured by the click
            // listener.
            final int j = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectColor(j, colors.get(j));
                }
            });
            colorViews.add(imageView);
        }
    }

    /**
     * 初始化字体大小面板
     */
    private void initSizeOptions() {
        // Builds eight size labels, 9 to 36, each spread evenly across sizeContainer. The index is
        // the link between the label text, the sizeValues entry and selectFontSize. Index 4 (label
        // 18) uses the same dimension resource that resetStyle applies as the default.
        sizeValues = new ArrayList<>();
        sizeValues.add(getResources().getDimensionPixelOffset(2131165435));
        sizeValues.add(getResources().getDimensionPixelOffset(2131165354));
        sizeValues.add(getResources().getDimensionPixelOffset(2131165362));
        sizeValues.add(getResources().getDimensionPixelOffset(2131165367));
        sizeValues.add(getResources().getDimensionPixelOffset(2131165373));
        sizeValues.add(getResources().getDimensionPixelOffset(2131165383));
        sizeValues.add(getResources().getDimensionPixelOffset(2131165400));
        sizeValues.add(getResources().getDimensionPixelOffset(2131165403));
        sizeViews = new ArrayList<>();
        for (int i = 0; i < sizeValues.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(14);
            textView.setText(i == 0 ? "9" :
                    i == 1 ? "12" :
                            i == 2 ? "14" :
                                    i == 3 ? "16" :
                                            i == 4 ? "18" :
                                                    i == 5 ? "22" :
                                                            i == 6 ? "32" : "36");
            sizeContainer.addView(textView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // A zero width with weight 1 gives each label an equal share of the row.
            params.weight = 1;
            params.width = 0;
            textView.setLayoutParams(params);
            textView.setTextColor(Color.parseColor("#FF8C8C8C"));
            textView.setGravity(Gravity.CENTER);
            sizeViews.add(textView);
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFontSize(index);
                }
            });
        }
    }

    /**
     * 保存草稿
     */
    private String saveDraft() {
        // Overwrites the draft file at the intent path with the encrypted JSON. Returns the
        // absolute path, or "" when encryption returned null or blank, or when writing failed.
        String it = buildEncryptedBlog();
        if (!isBlank(it)) {
            File file = new File(getIntentTagString());
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedWriter writer = new BufferedWriter(new FileWriter(file.getAbsolutePath()));
                writer.write(it);
                writer.flush();
                writer.close();
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 上传资源
     */
    private void uploadMedia() {
        // Uploads the file for the current phase and continues the chain when it completes. A page
        // upload leads to publishBlog. A media upload stores the remote URL in its item and moves
        // to the next local media item, or to the cover when none is left. A cover upload stores
        // the remote cover URL and then builds the page.
        String key = "";
        if (isHtml) {
            key = htmlPath;
        } else if (isCover) {
            key = coverUrl;
        } else {
            key = blogItems.get(uploadIndex).getContent();
        }
        logMessage("EditBlog", "---------------------key = " + key);
        logMessage("EditBlog", "---------------------isHtml = " + isHtml);
        logMessage("EditBlog", "---------------------isCover = " + isCover);
        logMessage("EditBlog", "------------------------------------------------------------------------------");
        showCustomDialogWithListeners(uploadId, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                // Any response that is not OK goes to the failure branch, whatever the phase.
                if (responseInfo.isOK()) {
                    if (isHtml) {
                        // 正文
                        publishBlog("http://file.blogapp.example/" + s);
                    } else if (!isCover) {
                        // 其它资源图片视频
                        blogItems.get(uploadIndex).setContent("http://image.blogapp.example/" + s);
                        // Example with items [title, text, local A, http B, local C]: after A at
                        // index 2 finishes, uploadIndex becomes 3, the scan skips B and starts C
                        // at 4; after C, uploadIndex 5 equals the size and the cover follows.
                        uploadIndex++;
                        if (uploadIndex < blogItems.size()) {
                            for (int i = uploadIndex; i < blogItems.size(); i++) {
                                if (blogItems.get(i).getType() != 0) {
                                    if (!CommonUtils.isHttpUrl(blogItems.get(i).getContent())) {
                                        uploadIndex = i;
                                        startUpload();
                                        return;
                                    }
                                }
                            }
                            // Reached when no later item still holds a local path; the result is
                            // the same as the else branch.
                            uploadCover();
                        } else {
                            uploadCover();
                        }
                    } else {
                        // 封面
                        coverUrl = "http://image.blogapp.example/" + s;
                        buildHtmlPage();
                    }
                } else {
                    // On failure, the phase flags are cleared and editing is re-enabled.
                    showToastRes(2131887598);
                    // Closes the progress shown by submitBlog.
                    dismissProgress();
                    isCover = isHtml = false;
                    draftButton.setSelected(true);
                    logMessage("qiniu", s + ",\r\n " + responseInfo + ",\r\n " + jsonObject);
                }
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        });
    }

    /**
     * 上传封面
     */
    private void uploadCover() {
        // A cover that is not an existing local file, such as a remote URL, is not uploaded again,
        // and the chain goes straight to the HTML page.
        File file = new File(coverUrl);
        if (!file.exists()) {
            buildHtmlPage();
        } else {
            isCover = true;
            startUpload();
        }
    }

    /**
     * Works as a radio group with toggle-off. A button ends up selected only if it was off and
     * matches i, so pressing the active style clears every button. Example: bold is on and bold is
     * pressed, so !true && true gives false, all four are off and styleType becomes NORMAL. An
     * index outside 0..3, such as 5 from resetStyle, clears them all.
     */
    private void selectStyle(int i) {
        boldButton.setSelected(!boldButton.isSelected() && i == 0);
        italicButton.setSelected(!italicButton.isSelected() && i == 1);
        underlineButton.setSelected(!underlineButton.isSelected() && i == 2);
        strikeButton.setSelected(!strikeButton.isSelected() && i == 3);
        if (boldButton.isSelected()) {
            styleType = Typeface.BOLD;
        } else if (italicButton.isSelected()) {
            styleType = Typeface.ITALIC;
        } else if (underlineButton.isSelected()) {
            // The sentinel values 666 and 233 are not Typeface styles; applyStyle maps them to
            // UnderlineSpan and StrikethroughSpan.
            styleType = 666;
        } else if (strikeButton.isSelected()) {
            styleType = 233;
        } else {
            styleType = Typeface.NORMAL;
            logMessage("EditBlog", "--------------------style = " + styleType);
        }
    }

    /**
     * 应用于EditText选中文字的属性修改
     */
    private void applyStyle(int p) {
        // Applies the current fontSize, textColor and styleType to the remembered selection in the
        // block at selectedIndex. An empty selection changes nothing. Example: range 3..8,
        // fontSize 0, textColor "#000000" and BOLD give a black color span and a bold span over
        // 3..8, with no size span.
        EditText editText = (EditText) blogItems.get(selectedIndex).getItem();
        if (editText != null) {
            SpannableStringBuilder style = (SpannableStringBuilder) editText.getText();
            // With no remembered selection, the EditText's own selection is used; it is stored in
            // the fields, so later calls reuse it.
            if (selectionEnd == 0 && selectionStart == 0) {
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
            }
            if (selectionStart == selectionEnd) {
                return;
            }
            logMessage("EditBlog", "--------------lenght = " + style.getSpans(selectionStart, selectionEnd, Object.class).length);
            // Every span overlapping the range is removed whole, including parts that reach
            // outside the selection, so only the styling set below remains on it.
            Object[] objects = style.getSpans(selectionStart, selectionEnd, Object.class);
            for (int i = 0; i < objects.length; i++) {
                style.removeSpan(objects[i]);
            }
            logMessage("EditBlog", "--------------lenght_l = " + style.getSpans(selectionStart, selectionEnd, Object.class).length);
            // 字体大小
            if (sizeSpan != null && lastStyledIndex == selectedIndex
                    && style.getSpanEnd(sizeSpan) == selectionEnd && style.getSpanStart(sizeSpan) == selectionStart) {
                style.removeSpan(sizeSpan);
            }
            // A fontSize of 0 means no size has been chosen, so no size span is added.
            if (fontSize != 0) {
                sizeSpan = new AbsoluteSizeSpan(fontSize);
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the range from picking up
                // the style.
                style.setSpan(sizeSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 文本颜色
            if (lastStyledIndex == selectedIndex && colorSpan != null
                    && style.getSpanEnd(colorSpan) == selectionEnd && style.getSpanStart(colorSpan) == selectionStart) {
                style.removeSpan(colorSpan);
            }
            // A color span is always applied, black by default.
            colorSpan = new ForegroundColorSpan(Color.parseColor(textColor));
            style.setSpan(colorSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 文本粗斜体下划线或中划线
            if (styleSpan != null && selectionEnd != 0 && lastStyledIndex == selectedIndex
                    && style.getSpanEnd(styleSpan) == selectionEnd && style.getSpanStart(styleSpan) == selectionStart) {
                style.removeSpan(styleSpan);
            }
            // The two sentinels pick underline or strikethrough; anything else becomes a
            // StyleSpan, which adds no visible style for NORMAL.
            styleSpan = (styleType == 233) ? new StrikethroughSpan()
                    : (styleType == 666) ?
                    new UnderlineSpan() : new StyleSpan(styleType);
            style.setSpan(styleSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The styled text is written back to the view, and the cursor is moved to the end of
            // the range.
            editText.setText(style);
            // 光标移到选区末尾
            editText.setSelection(selectionEnd);
            // The range, size, color and builder are also stored on the item, so the block can be
            // redrawn when its view is rebound.
            blogItems.get(selectedIndex).setStart(selectionStart);
            blogItems.get(selectedIndex).setEnd(selectionEnd);
            blogItems.get(selectedIndex).setSize(fontSize);
            blogItems.get(selectedIndex).setColor(textColor);
            blogItems.get(selectedIndex).setSpannableStringBuilder(style);
            logMessage("EditBlogHtml", "-------------html = " + Html.toHtml(style));
            // Recorded so the next call can recognize spans it added to this same block.
            lastStyledIndex = selectedIndex;
        }
    }

    /**
     * 为HTML文本添加链接显示
     */
    public static String buildRequestBody(String input) {
        String regEx = "(?is)([^src=\"|'])((http:|https:)//[/\\.\\w]+([/]?[/\\w-:./\\?%&=;]*))";
        // The cleanup steps drop the closing paragraph tag after an anchor, join "<p
        // dir=\"ltr\"<a" into "<a", remove a trailing & captured in the href, and turn "</a>#"
        // into "</a>&#".
        String s = input.replaceAll(regEx,
                "$1<a href='$2' style='color: #36679d; text-decoration: none; font-size: 16px;'>网页链接&nbsp;</a>")
                .replaceAll("</a></p>", "</a>")
                .replaceAll("<p dir=\"ltr\"<a", "<a")
                .replaceAll("&' style='color: #36679d;", "' style='color: #36679d;")
                .replaceAll("</a>#", "</a>&#");
        return s;
    }

    /**
     * html解析字号
     */
    private String fetchDownloadCode(String html) {
        // Literal replacements that lower each font size attribute written exactly as size ="N";
        // other spellings pass through unchanged. Each pattern includes the closing quote, so a
        // value written by one replacement, such as "3.5", is not matched by another.
        String downHtml = html.replace("<font size =\"3\">", "<font size =\"1.5\">")
                .replace("<font size =\"4\">", "<font size =\"2.5\">")
                .replace("<font size =\"5\">", "<font size =\"3.5\">")
                .replace("<font size =\"6\">", "<font size =\"4.5\">")
                .replace("<font size =\"7\">", "<font size =\"5.5\">")
                .replace("<font size =\"10\">", "<font size =\"6\">")
                .replace("<font size =\"12\">", "<font size =\"7.5\">");
        return downHtml;
    }

    /**
     * 将正文写做html
     */
    private String toNumericId(String it) {
        // Writes the page into a "blog_html" folder under the app's files directory, named by a
        // hash of the current milliseconds plus ".html". Returns the absolute path, or "" when the
        // text is blank or writing fails; buildHtmlPage treats "" as failure.
        File file = new File(getFilesDir(), "blog_html");
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!isBlank(it)) {
            File html = new File(file, CommonUtils.hashName("" + System.currentTimeMillis()) + ".html");
            try {
                if (!html.exists()) {
                    html.createNewFile();
                }
                BufferedWriter writer = new BufferedWriter(new FileWriter(html.getAbsolutePath()));
                writer.write(it);
                writer.flush();
                writer.close();
                return html.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 发布文章
     */
    private void publishBlog(String htmlUrl) {
        // Last step of the chain: sends the title, page URL, uploaded cover URL, background URL
        // and public flag. onMessage handles the success key by saving the draft and closing the
        // screen.
        logMessage("EditBlog", "--------------------htmlUrl = " + htmlUrl);
        BaseNetWork work = new SendBlogNetWork(this);
        work.init(blogItems.get(0).getContent(), htmlUrl, coverUrl, backgroundUrl, publicFlag);
        work.post();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_blog;
    }

    /**
     * Returns the current background URL for outside callers.
     */
    public String getLoadingAnimation() {
        return backgroundUrl;
    }

    /**
     * 3 while the image panel is visible, otherwise 0.
     */
    public int getImagePanelIndex() {
        return imagePanel.isShown() ? 3 : 0;
    }

    /**
     * 重置编辑样式
     */
    public void resetStyle() {
        // Clears the style buttons, swatch highlights and size label highlights. The default size
        // (label 18) and black text are then set for the next call to applyStyle; spans already in
        // the text stay as they are. colorViews and sizeViews must already exist, which onSubClick
        // ensures the first time the size or image tab is opened.
        selectStyle(5);
        GradientDrawable disabled = new GradientDrawable();
        disabled.setShape(GradientDrawable.OVAL);
        disabled.setColor(Color.parseColor("#00000000"));
        for (int i = 0; i < colorViews.size(); i++) {
            colorViews.get(i).setBackgroundDrawable(disabled);
        }
        for (int i = 0; i < sizeViews.size(); i++) {
            sizeViews.get(i).setTextSize(14);
            sizeViews.get(i).setTextColor(Color.parseColor("#FF8C8C8C"));
        }
        fontSize = getResources().getDimensionPixelOffset(2131165373);
        textColor = "#000000";
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(Color.parseColor(textColor));
        colorPreview.setImageDrawable(normal);
        sizeLabel.setText("字号   ");
    }

    @Override
    public void initData() {
        // If storage permissions are missing, they are requested with code 233, and
        // onRequestPermissionsResult starts the editor once they are granted.
        if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            initEditor();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
        }
    }

    @Override
    public void initListener() {
        // Registers the activity for these views; their ids are the cases handled in onSubClick.
        tabStyle.setOnClickListener(this);
        tabSize.setOnClickListener(this);
        tabBackground.setOnClickListener(this);
        tabImage.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        draftButton.setOnClickListener(this);
        tabPickImage.setOnClickListener(this);
        tabCamera.setOnClickListener(this);
        tabReset.setOnClickListener(this);
        tabEdit.setOnClickListener(this);
        tabPreview.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        strikeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        expandPanel.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The back button is registered here rather than in initListener, and onSubClick handles
        // it before the busy check.
        findViewById(R.id.img_back).setOnClickListener(this);
        blogList = (RecyclerView) findView(R.id.rv_edit_blog);
        tabStyle = (TextView) findView(R.id.tab_style);
        tabSize = (TextView) findView(R.id.tab_size);
        tabBackground = (TextView) findView(R.id.tab_background);
        tabImage = (TextView) findView(R.id.tab_image);
        toggleButton = (ImageView) findView(R.id.btn_toggle);
        draftButton = (TextView) findView(R.id.tab_save_draft);
        styleContainer = (LinearLayout) findView(R.id.layout_style_container);
        textToolbar = (LinearLayout) findView(R.id.layout_text_toolbar);
        backgroundPanel = (LinearLayout) findView(R.id.layout_background_panel);
        imagePanel = (RelativeLayout) findView(R.id.layout_image_panel);
        expandPanel = (LinearLayout) findView(R.id.layout_expand_panel);
        draftPanel = (LinearLayout) findView(R.id.layout_draft_panel);
        tabPickImage = (TextView) findView(R.id.tab_pick_image);
        tabCamera = (TextView) findView(R.id.tab_camera);
        tabReset = (TextView) findView(R.id.tab_reset);
        tabPreview = (TextView) findView(R.id.tab_preview);
        tabEdit = (TextView) findView(R.id.tab_edit);
        backgroundList = (RecyclerView) findView(R.id.rv_select_background);
        backgroundView = (ImageView) findView(R.id.img_background);
        coverView = (ImageView) findView(R.id.img_cover);
        boldButton = (ImageView) findView(R.id.sw_bold);
        italicButton = (ImageView) findView(R.id.sw_italic);
        underlineButton = (ImageView) findView(R.id.sw_underline);
        strikeButton = (ImageView) findView(R.id.sw_strike);
        sizeContainer = (LinearLayout) findView(R.id.layout_size_container);
        sizeLabel = (TextView) findView(R.id.tab_size_label);
        colorContainer = (LinearLayout) findView(R.id.layout_color_container);
        colorPreview = (ImageView) findView(R.id.img_color_preview);
        moreButton = (ImageView) findView(R.id.btn_more);
    }

    /**
     * 切换背景图片
     */
    public void canDownload(String imgUrl) {
        // Stores the URL as the background even when one specific URL is loaded as an empty string
        // instead. The bitmap is tiled on both axes behind the editor and also loaded into
        // coverView. The picker grid is then redrawn so it can show the new choice.
        backgroundUrl = imgUrl;
        if (imgUrl.equals("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1520506081681&di=e359aaeef1540e0a386ccac362cbaf6c&imgtype=0&src=http%3A%2F%2Fpic3.16pic.com%2F00%2F05%2F25%2F16pic_525344_b.jpg")) {
            imgUrl = "";
        }
        GlideHelper.with(this).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                BitmapDrawable drawable = new BitmapDrawable(resource);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
                backgroundView.setBackgroundDrawable(drawable);
            }
        });
        ImageLoader.loadImage(this, coverView, imgUrl);
        if (backgroundList.getAdapter() != null) {
            backgroundList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; canceled results only hide the keyboard.
        if (resultCode == -1) {
            // 2333 comes from the album and 6666 from the camera, matching the codes passed in
            // onSubClick.
            if (requestCode == 2333 || requestCode == 6666) {
                // 相册或相机照片
                String p = "";
                if (data != null && requestCode == 2333) {
                    p = FileUtils.getFilePathFromUri(this, data.getData());
                } else if (requestCode == 6666) {
                    // The camera has no data to return here, so the path stored in cameraPath
                    // before launch is used.
                    p = cameraPath;
                }
                if (!isBlank(p)) {
                    // The panel that is current when the result arrives decides its use: panel 0
                    // sets the cover on item 0, panel 3 appends a new media item, and any other
                    // panel drops the picture.
                    if (currentPanel == 0) {
                        // 选择封面
                        coverUrl = p;
                        blogItems.get(0).setCover(coverUrl);
                        blogList.getAdapter().notifyItemChanged(0);
                        showToast("封面设置完成");
                        togglePanel();
                    } else if (currentPanel == 3) {
                        // 图片插入
                        styleContainer.setVisibility(View.GONE);
                        setTabStyle("#000000", 2131690188, tabEdit);
                        addItem(1, p);
                    }
                }
            } else if (requestCode == 233 || requestCode == 666) {
                // 换源
                String path = "";
                // Replacement flow for an existing item. 233 reads the returned URI, while 666
                // uses photoPath from showPhotoDialog, but only when no data came back.
                if (data != null) {
                    if (requestCode == 233) {
                        path = FileUtils.getFilePathFromUri(this, data.getData());
                    }
                } else if (requestCode == 666) {
                    path = photoPath;
                }
                logMessage("EditBlog", "------------imgPath = " + path);
                logMessage("EditBlog", "------------repleaseP = " + replaceIndex);
                // The item at replaceIndex is replaced only when the path points to an existing
                // file.
                if (!isBlank(path) && new File(path).exists()) {
                    blogItems.get(replaceIndex).setContent(path);
                    blogList.getAdapter().notifyDataSetChanged();
                }
            }
        }
        hideSoftInput();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open draft panel means the user asked to save a draft, so leaving first asks whether
        // to keep it. onPositiveClick saves and closes; onNegativeClick closes without saving.
        if (draftPanel.isShown()) {
            showChoiceDialog("需要把当前内容保存到草稿吗？", "存草稿", "不需要");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        // Only code 233, the storage request from initData, is handled here.
        if (requestCode == 233) {
            if (isPermissionGranted()) {
                initEditor();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera permission is also required here, and the null check keeps a draft already loaded
        // from being reloaded on every resume.
        if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}) && inputMethodManager == null) {
            initEditor();
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        // Back is always handled. Every other click is ignored while draftButton is deselected,
        // which is the case from submitBlog until a failure resets it or the screen closes.
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (draftButton.isSelected()) {
            switch (id) {
                case R.id.btn_toggle:
                    togglePanel();
                    break;
                case R.id.layout_expand_panel:
                    if (optionDialog == null) {
                        optionDialog = new BlogEditChoiceDialog(this);
                    }
                    optionDialog.show();
                    break;
                case R.id.btn_more:
                    // Resetting selectedIndex to 0 makes showPanel refresh the whole list.
                    selectedIndex = 0;
                    showPanel(3);
                    break;
                case R.id.sw_bold:
                    // The style chosen on the button is applied at once to the remembered
                    // selection, and the same holds for the three cases below.
                    selectStyle(0);
                    applyStyle(2);
                    break;
                case R.id.sw_italic:
                    selectStyle(1);
                    applyStyle(2);
                    break;
                case R.id.sw_underline:
                    selectStyle(2);
                    applyStyle(2);
                    break;
                case R.id.sw_strike:
                    selectStyle(3);
                    applyStyle(2);
                    break;
                case R.id.tab_size:
                    showPanel(1);
                    // An empty sizeContainer means the size and color rows have not been built
                    // yet; they are built once and then reused.
                    if (sizeContainer.getChildCount() == 0) {
                        initSizeOptions();
                        initColorPalette();
                    }
                    break;
                case R.id.tab_background:
                    showPanel(2);
                    // The background grid is built only once, with four columns of fixed image
                    // URLs.
                    if (backgroundList.getAdapter() == null) {
                        backgroundList.setLayoutManager(new GridLayoutManager(this, 4));
                        List<String> it = new ArrayList<>();
                        it.add("http://image.blogapp.example/weiwen_article_html_bg_0.jpg");
                        it.add("http://image.blogapp.example/weiwen_article_html_bg_9.jpg");
                        it.add("http://image.blogapp.example/weiwen_article_html_bg_7.jpg");
                        it.add("http://image.blogapp.example/weiwen_article_html_bg_19.jpg");
                        it.add("http://image.blogapp.example/weiwen_article_html_bg_12.jpg");
                        it.add("http://image.blogapp.example/weiwen_article_html_bg_21.jpg");
                        it.add("http://image.blogapp.example/weiwen_article_html_bg_24.jpg");
                        it.add("http://image.blogapp.example/weiwen_article_html_bg_1.jpg");
                        backgroundList.setAdapter(new EditBlogBgAdapter(this, it));
                    }
                    hideSoftInput();
                    if (blogList != null) {
                        blogList.getAdapter().notifyDataSetChanged();
                    }
                    break;
                case R.id.tab_image:
                    if (sizeContainer.getChildCount() == 0) {
                        initSizeOptions();
                        initColorPalette();
                    }
                    selectedIndex = 0;
                    showPanel(3);
                    break;
                case R.id.tab_style:
                    hideSoftInput();
                    showPanel(0);
                    if (blogList != null) {
                        blogList.getAdapter().notifyDataSetChanged();
                    }
                    break;
                case R.id.tab_save_draft:
                    // The draft panel opens once and stays visible; onBackPressed uses that
                    // visibility to decide whether to ask about saving.
                    if (!draftPanel.isShown()) {
                        draftPanel.setVisibility(View.VISIBLE);
                        draftButton.setTextColor(Color.parseColor("#FFFF4D4D"));
                    }
                    hideSoftInput();
                    break;
                case R.id.tab_pick_image:
                    CommonUtils.openAlbum(this, 2333);
                    restorePanelTabs();
                    break;
                case R.id.tab_camera:
                    // cameraPath is assigned inside the call, so it is already set when
                    // onActivityResult handles code 6666.
                    CommonUtils.openCamera(this, 6666, cameraPath = CommonUtils.createImagePath());
                    restorePanelTabs();
                    break;
                case R.id.tab_reset:
                    restorePanelTabs();
                    break;
                case R.id.tab_edit:
                    // Gives tabEdit the highlighted look and tabPreview the normal one, then shows
                    // the style container.
                    setTabStyle("#000000", 2131690190, tabPreview);
                    setTabStyle("#FFFF4D4D", 2131690187, tabEdit);
                    styleContainer.setVisibility(View.VISIBLE);
                    hideSoftInput();
                    break;
                case R.id.tab_preview:
                    styleContainer.setVisibility(View.GONE);
                    setTabStyle("#000000", 2131690188, tabEdit);
                    setTabStyle("#FFFF4D4D", 2131690189, tabPreview);
                    // Appends an empty text block to the end of the list.
                    addItem(0, "");
                    break;
            }
        }
    }

    /**
     * 选择字号
     */
    private void selectFontSize(int index) {
        // Enlarges and darkens the chosen label, applies its pixel size, and shows the label
        // number beside the size title. Example: index 3 sets the label "16" and uses the fourth
        // size resource. The size is then applied to the remembered selection.
        for (int j = 0; j < sizeViews.size(); j++) {
            sizeViews.get(j).setTextSize(index == j ? 18 : 14);
            sizeViews.get(j).setTextColor(Color.parseColor(index == j ? "#000000" : "#FF8C8C8C"));
        }
        fontSize = sizeValues.get(index);
        sizeLabel.setText("字号   " + getViewText(sizeViews.get(index)));
        applyStyle(0);
    }

    /**
     * 展示下部面板
     */
    private void showPanel(int index) {
        // Indices 0 to 3 are the tab panels and 4 is the collapsed bar. Only indices 0, 2 and 3
        // have a container shown here; index 1 only selects its tab. Only indices below 4 are
        // stored in currentPanel, so togglePanel can return to the last tab panel.
        tabStyle.setSelected(index == 0);
        tabSize.setSelected(index == 1);
        tabBackground.setSelected(index == 2);
        tabImage.setSelected(index == 3);
        // 控制标签面板显示
        styleContainer.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        backgroundPanel.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        imagePanel.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        // 控制编辑面板隐藏
        expandPanel.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
        // 控制右下部面板切换按钮
        toggleButton.setImageResource(index != 4 ? 2131689919 : 2131689914);
        if (index != 4) {
            currentPanel = index;
        }
        // The list is redrawn only while no text block is the target of styling.
        if (selectedIndex == 0) {
            blogList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Starts publishing. It needs a non-blank title; otherwise it shows a toast (the text says a
     * title and content are required). Clicks are locked and the progress dialog shown, then the
     * first body item that is not text and whose content is not an HTTP URL starts the upload
     * chain. When every media item is already remote, it goes straight to the cover.
     */
    public void submitBlog(boolean publish) {
        if (!isBlank(blogItems.get(0).getContent()) && blogItems.size() > 0) {
            getApp().setPublishFlag(publish);
            publicFlag = publish;
            draftButton.setSelected(false);
            showProgressRes(2131887296);
            for (int i = 1; i < blogItems.size(); i++) {
                if (blogItems.get(i).getType() != 0) {
                    if (!CommonUtils.isHttpUrl(blogItems.get(i).getContent())) {
                        uploadIndex = i;
                        startUpload();
                        return;
                    }
                }
            }
            uploadCover();
        } else {
            showToast("必须填写标题和内容");
        }
    }

    /**
     * Camera target path for the replacement flow, created fresh each time showPhotoDialog runs.
     */
    private String photoPath;
    /**
     * Body index of the item whose image is being replaced.
     */
    private int replaceIndex;
    /**
     * Picture-source dialog, created once and then reused.
     */
    private FriendActionDialog colorDialog;

    /**
     * 显示图片获取方式
     */
    public void showPhotoDialog(int p) {
        // Stores the target item, prepares a new camera path and passes it to the dialog before
        // showing it.
        replaceIndex = p;
        if (colorDialog == null) {
            colorDialog = new FriendActionDialog(this);
        }
        photoPath = CommonUtils.createImagePath();
        colorDialog.setSavePath(photoPath);
        colorDialog.show();
    }

    /**
     * 选择字颜色
     */
    private void selectColor(int p, String color) {
        // Rings the chosen swatch with a white oval background and clears the others, updates
        // textColor and the preview dot, then applies the color to the remembered selection.
        logMessage("EditBlogColor", "------------------p = " + p);
        logMessage("EditBlogColor", "------------------color = " + color);
        GradientDrawable disabled = new GradientDrawable();
        disabled.setShape(GradientDrawable.OVAL);
        disabled.setColor(Color.parseColor("#00000000"));
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(Color.parseColor("#" + "FFFFFF"));
        for (int i = 0; i < colorViews.size(); i++) {
            colorViews.get(i).setBackgroundDrawable(i == p ? normal : disabled);
        }
        textColor = color;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor(color));
        colorPreview.setImageDrawable(drawable);
        applyStyle(1);
    }

    /**
     * 设置Tab风格
     */
    private void setTabStyle(String color, int bg, TextView tab) {
        // setCompoundDrawables uses the drawable's current bounds, so they are set to the minimum
        // size first; with empty bounds the icon would not be drawn.
        tab.setTextColor(Color.parseColor(color));
        Drawable drawable = getResources().getDrawable(bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tab.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onMessage(Message msg, int key, Object obj) {
        // Key 0 delivers the upload token and continues with uploadMedia; a blank token is
        // ignored. Key 1 is a failed request: progress closes, the phase flags reset and clicks
        // unlock.
        if (key == 0) {
            if (!isBlank("" + obj)) {
                uploadToken = "" + obj;
                uploadMedia();
            }
        } else if (key == 1) {
            // 文章上传网络请求失败
            showErrorMessage("" + obj);
            dismissProgress();
            isCover = isHtml = false;
            draftButton.setSelected(true);
        } else if (key == 55664) {
            // 微文发表
            // 保存草稿
            saveDraft();
            dismissProgress();
            sendBroadcast(new Intent("com.spacetime.dornelin.refresh_circle_or_vxiu"));
            // A pending task on the application takes priority over opening the success screen
            // with the returned id. The editor closes in both cases.
            if (getApp().hasPendingTask()) {
                getApp().runPendingTask();
            } else {
                String id = String.valueOf(obj);
                IntentUtils.startActivityWithString(this, SendBlogSuccessActivity.class, id + "");
            }
            finish();
        } else if (key == 9988) {
            // Key 9988 only redraws the list.
            blogList.getAdapter().notifyDataSetChanged();
        } else if (key == 98987) {
            // Key 98987 is the message selectBlock sends to hide the keyboard.
            hideSoftInput();
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // 保存到草稿
        saveDraft();
        showToast("已保存到草稿箱");
        finish();
    }

    /**
     * Appends at the end of the list, redraws everything and scrolls to the new last item.
     */
    private void addItem(int type, String content) {
        NewBlogItem blogItem = new NewBlogItem();
        blogItem.setType(type);
        blogItem.setContent(content);
        blogItems.add(blogItem);
        blogList.getAdapter().notifyDataSetChanged();
        blogList.scrollToPosition(blogItems.size() - 1);
    }

    public void removeItem(NewBlogItem blogItem) {
        // An item not in the list is ignored; the lookup uses the item's equals.
        if (blogItems != null && blogItems.contains(blogItem)) {
            blogItems.remove(blogItem);
            blogList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Stores the block index and selection that applyStyle will use later. With refresh set, it
     * also queues message 98987, which hides the keyboard in onMessage.
     */
    public void selectBlock(int p, int sta, int end, boolean refresh) {
        logMessage("EditaActivity", "-------------position = " + p);
        selectedIndex = p;
        selectionStart = sta;
        selectionEnd = end;
        if (refresh) {
            sendHandlerMessage(98987, 100);
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        // Declining the save prompt closes the editor without writing the draft.
        finish();
    }
}
