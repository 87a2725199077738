/*
 * Lets the user add pictures and videos to a grid next to a text field, then compresses, uploads
 * and publishes them as one post. Sending runs two passes over the same item list, both indexed by
 * the field video and driven through onMessage. First each picture is recompressed into the
 * private directory (tag 222484). Then each item is uploaded in order, a video after its cover
 * frame, through a token request and FileUtils.uploadFile. Each completion fills videoUrls and
 * pictureUrls until the last item calls publishDynamic; tag 1 resets the state, and tag 5240
 * closes with result 1052.
 */
package com.dornelin.spacetime.activity.discover;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.EditDynamicAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network5.SendDynamicNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditDynamicActivity extends BaseActivity {

    private TextView                            sendButton;
    private EditText                            editText;
    private RecyclerView                        recyclerView;
    /**
     * videoUrls gets one URL per item in order, on the image host for pictures and the video host
     * for videos. pictureUrls gets "" for a picture and the cover URL for a video, so index i of
     * both lists matches item i of videos; uploadCurrentMedia relies on that alignment.
     */
    private List<String>                        videoUrls = new ArrayList<>(),  pictureUrls = new ArrayList<>();
    private GetUpTokenNetWork                   upTokNetWork;
    /**
     * Target file of the last camera launch, kept so onActivityResult can check that the capture
     * was written.
     */
    private String                              basePath;
    /**
     * Index into videos of the item being compressed or uploaded; reset to 0 before each pass.
     */
    private int                                 video;
    /**
     * Adapter items without the placeholder, taken when send is tapped; both passes work on this
     * list and write compressed paths back into its items.
     */
    private List<LocalVideo>                    videos;
    /**
     * Local path of a saved video cover frame waiting to be uploaded; set to "" once that upload
     * succeeds or fails, which switches the flow to the video file itself.
     */
    private String                              pictureCoverPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 233) {
            if (data != null) {
                List<String> path = data.getStringArrayListExtra("pathList");
                List<LocalVideo> cos = new ArrayList<>();
                for (int j = 0; j < path.size(); j++) {
                    LocalVideo item = new LocalVideo();
                    item.setFilePath(path.get(j));
                    item.setPicture(buildRequestBody(path.get(j)));
                    cos.add(item);
                }
                ( (EditDynamicAdapter) recyclerView.getAdapter()).appendVideos(cos);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else if (requestCode == 224 || requestCode == 225) {
            if (new File(basePath).exists() && new File(basePath).length() > 0)
                canDownload(basePath);
        }
    }

    @Override
    public void initData() {
        // Private directory for recompressed pictures and extracted cover frames; its absolute
        // path is kept in the path field.
        File cacheDir = new File(getFilesDir(), "video_edit");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        path = cacheDir.getAbsolutePath();
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(Color.parseColor("#05B305"));
        myGrad.setCornerRadius(5f);

        sendButton.setBackground(myGrad);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        List<LocalVideo> video = new ArrayList<>();
        // The single null item is the add placeholder, which canAddMedia and
        // getVideosWithoutPlaceholder depend on.
        video.add(null);
        recyclerView.setAdapter(new EditDynamicAdapter(EditDynamicActivity.this, video));
        setTransparentStatusBar();
    }

    private String path;

    public void getLoadingAnimation() {
        if (hasMediaPermissions(false)) {
            Intent intent = new Intent(EditDynamicActivity.this, SelectPictureAndVideoActivity.class);
            // Item count minus one equals the number of real items while the trailing null
            // placeholder is present.
            intent.putExtra("TAG", recyclerView.getAdapter().getItemCount() - 1);
            startActivityForResult(intent, 233);
        } else {
            requestMediaPermissions(false);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.edit_dynamic_back).setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.edit_dynamic_picture).setOnClickListener(this);
        findViewById(R.id.iv_video).setOnClickListener(this);
    }

    @Override
    public void initView() {
        sendButton = (TextView) findView(R.id.send_page);
        editText = (EditText) findView(R.id.edit_text);
        recyclerView = (RecyclerView) findView(R.id.my_dynamic_rv);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.edit_dynamic_back:
                finish();
                break;
            case R.id.send_page:
                videos = ( (EditDynamicAdapter) recyclerView.getAdapter()).getVideosWithoutPlaceholder();
                // Both text and at least one media item are required; otherwise nothing is
                // compressed or uploaded.
                if (isEmptyInput(editText) || videos.size() <= 0) {
                    showToast("请填写内容和添加图片/视频");
                    return;
                }
                showProgress("正在压缩，请稍后...");
                // Starts the compression pass at the first item; uploading begins only after
                // onMessage has walked past the last one.
                video = 0;
                uploadSingle();
                break;
            case R.id.edit_dynamic_picture:
                if (hasMediaPermissions(true)) {
                    if (canAddMedia()) {
                        // The path is stored before launching so onActivityResult can find the
                        // file; request code 224 goes with a .jpg target and 225 with a .mp4
                        // target.
                        basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                                + CommonUtils.formatTime(System.currentTimeMillis())
                                + ".jpg";
                        CommonUtils.openCamera(EditDynamicActivity.this, 224, basePath);
                    }
                } else {
                    requestMediaPermissions(true);
                }
                break;
            case R.id.iv_video:
                if (hasMediaPermissions(true)) {
                    if (canAddMedia()) {
                        basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                                + CommonUtils.formatTime(System.currentTimeMillis())
                                + ".mp4";
                        CommonUtils.openCamera(EditDynamicActivity.this, 225, basePath);
                    }
                }else {
                    requestMediaPermissions(true);
                }
                break;
        }
    }

    // Room is left while there are fewer than six items or the last one is the add placeholder
    private boolean canAddMedia(){
        // Example: with six items whose last is null, the count check fails but the placeholder
        // check passes, so one more item can be added.
        return recyclerView.getAdapter().getItemCount() < 6 || (((EditDynamicAdapter)recyclerView.getAdapter()).getVideos().get(recyclerView.getAdapter().getItemCount() - 1) == null);
    }

    /**
     * Prepares the current item and reports its path as tag 222484. A picture is decoded and
     * recompressed to about 1024 KB at most, starting at quality 70; a video keeps its own path.
     * onMessage then stores the path and moves on.
     */
    private void uploadSingle() {
        logMessage("EditDynamicSize", "--------------------s--szie = " + new File(videos.get(video).getFilePath()).length());
        if (videos.get(video).isPicture())
            sendMessage(222484, compressBitmapToFile(BitmapFactory.decodeFile(videos.get(video).getFilePath()),
                    70,1024).getAbsolutePath());
        else
            sendMessage(222484, videos.get(video).getFilePath());
    }

    private void requestMediaPermissions(boolean needCamera) {
        ActivityCompat.requestPermissions(this,
                needCamera ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
    }

    private boolean hasMediaPermissions(boolean needCamera){
        return needCamera?checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}):checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Writes the bitmap as JPEG bytes to a timestamp-named file under path, then recycles bm, so
     * the caller must not use it afterwards. Write errors are only printed and the File is
     * returned either way.
     */
    public File compressBitmapToFile(Bitmap bm, int quantity, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int option = quantity;
        bm.compress(Bitmap.CompressFormat.JPEG, option, baos);
        // Integer division lets 1024 KB plus up to 1023 bytes pass. For example, 1,500 KB at
        // quality 70 is retried at 65, 60 and so on until it fits.
        int length = baos.toByteArray().length;
        // Lower the quality in steps of 5 until the result fits the size limit in KB
        while (length / 1024 > size) {
            baos.reset();
            option = option - 5;
            bm.compress(Bitmap.CompressFormat.JPEG, option, baos);
            length = baos.toByteArray().length;
        }
        File file = new File(path, System.currentTimeMillis() + ".png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        recycleBitmaps(bm);
        return file;
    }

    /**
     * Skips null and already recycled bitmaps, so any mix can be passed.
     */
    public void recycleBitmaps(Bitmap ...bitmaps) {
        if (bitmaps == null)
            return;
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled())
                b.recycle();
        }
    }

    /**
     * Uploads the pending cover if there is one, else the current item, under the given key. On
     * success the cover branch records the cover URL and calls uploadCurrentMedia again for the
     * video itself. The item branch records its URL, then moves to the next item or publishes. Any
     * failure is sent as tag 1.
     */
    private void fetchDownloadCode(String key){
        final String filePath = hasCover()? pictureCoverPath : videos.get(video).getFilePath();

        FileUtils.uploadFile(outputPath, filePath, key, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo response, JSONObject obj) {
                // Results arriving after the screen starts finishing are dropped, which also ends
                // the chain.
                if (response.isOK() && !isFinishing()) {
                    logMessage("EditDynaminActivity", "------------isPicture = " + buildRequestBody(videos.get(video).getFilePath()));
                    logMessage("EditDynaminActivity", "------------key = " + key);
                    logMessage("EditDynaminActivity", "------------********************************************");
                    if (videoUrls == null)
                        videoUrls = new ArrayList<>();
                    if (pictureUrls == null)
                        pictureUrls = new ArrayList<>();

                    if (hasCover()) {
                        pictureCoverPath = "";
                        pictureUrls.add("http://image.cdn.example/" + key);
                        uploadCurrentMedia();
                    } else {
                        boolean picture = buildRequestBody(videos.get(video).getFilePath());
                        if (picture) {
                            // The "" keeps pictureUrls aligned with items, so a later video's
                            // cover check compares against the right index.
                            pictureUrls.add("");
                        }
                        videoUrls.add(picture?"http://image.cdn.example/" + key:"http://video.cdn.example/" + key);
                        // Advances only while a next non-null item exists. With [picture, video],
                        // the picture's success moves video to 1, and the video's success
                        // publishes.
                        if (video < (videos.size() - 1) && videos.get(video + 1) != null) {
                            video++;
                            uploadCurrentMedia();
                        } else {
                            publishDynamic();
                        }
                    }
                } else {
                    sendMessage(1, "2131887596:" + response.statusCode);
                }
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {

            }
        });
    }

    // A pending video cover is uploaded before the video itself
    private boolean hasCover() {
        return !isBlank(pictureCoverPath) && !"null".equals(pictureCoverPath) && !"".equals(pictureCoverPath);
    }

    /**
     * Takes a frame from the current video with MediaMetadataRetriever and writes it as PNG at
     * quality 100 under path. The path string is returned even if writing failed.
     */
    private String saveVideoCover(){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videos.get(video).getFilePath());
        String p = path + "/" + System.currentTimeMillis() + "cover.jpg";
        try {
            File f = new File(p);
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(f));
            mmr.getFrameAtTime().compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    // Pictures upload directly; a video first uploads a cover frame, then the video file
    private void uploadCurrentMedia(){
        boolean isPicture = buildRequestBody(videos.get(video).getFilePath());
        if (isPicture) {
            uploadFile(videos.get(video).getFilePath(), 1);
        }else {
            // A video has no cover yet when pictureUrls has no entry at its index. With [picture,
            // video] at index 1, pictureUrls is [""], so the cover is saved and uploaded. After
            // that succeeds it is ["", cover] and the video file goes up with tag 0.
            if (pictureUrls == null || pictureUrls.size() == 0 || pictureUrls.size() <= video) {
                pictureCoverPath = saveVideoCover();
                uploadFile(pictureCoverPath, 1);
            } else {
                uploadFile(videos.get(video).getFilePath(), 0);
            }
        }
    }

    @Override
    public void onMessage(Message msg, int tag, Object msgObject) {
        switch (tag) {
            case 0:
                fetchDownloadCode(msgObject + "");
                break;
            case 1:
                dismissProgress();
                showToast(msgObject + "");
                pictureCoverPath = "";
                pictureUrls.clear();
                videoUrls.clear();
                break;
            case 222484:
                // Stores the compressed path in the item so the upload pass sends the smaller
                // file.
                videos.get(video).setFilePath(msgObject + "");
                logMessage("EditDynamicSize", "--------------------l--szie = " + new File(videos.get(video).getFilePath()).length());
                if( (video + 1) < videos.size()){
                    video++;
                    uploadSingle();
                }else{
                    dismissProgress();
                    showProgress("正在发布，请稍后...");
                    // Restarts the index for the upload pass over the same items.
                    video = 0;
                    uploadCurrentMedia();
                }
                break;
            case 5240:
                dismissProgress();
                showToast("已发布");
                setResult(1052);
                finish();
                break;
        }
    }

    /**
     * Random key prefix of the most recent upload; fetchDownloadCode passes it on to
     * FileUtils.uploadFile.
     */
    private String outputPath;

    /**
     * Requests an upload token for a fresh key: a millisecond timestamp plus a double in [100000,
     * 1000000), followed by the file name from its last slash. The parameter shadows the field, so
     * this.outputPath is the prefix and outputPath is the local file. A missing file only shows a
     * toast.
     */
    private void uploadFile(String outputPath, int tag) {
        if (!CommonUtils.isFileMissing(outputPath)){
            this.outputPath = System.currentTimeMillis() + "" + ( ( Math.random() * 9 + 1) * 100000);
            if (upTokNetWork == null)
                upTokNetWork = new GetUpTokenNetWork(this);
            upTokNetWork.init(tag, this.outputPath + outputPath.substring(outputPath.lastIndexOf("/"), outputPath.length()), this.outputPath);
            upTokNetWork.get();
        }else{
            CommonUtils.showToast(this, "文件不存在");
        }
    }

    /**
     * Sends the text, both URL lists and the items in one post request.
     */
    private void publishDynamic() {
        BaseNetWork sendPageNetWork = new SendDynamicNetWork(this);
        sendPageNetWork.init(getInputText(editText), videoUrls, pictureUrls, videos);
        sendPageNetWork.post();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivyt_edit_dynamic;
    }

    /**
     * Adds one captured file to the grid, flagged as a picture when its path contains ".jpg".
     */
    private void canDownload(String videoPath){
        LocalVideo video = new LocalVideo();
        video.setFilePath(videoPath);
        video.setPicture(videoPath.contains(".jpg"));
        List<LocalVideo> videos = new ArrayList<>();
        videos.add(video);
        ( (EditDynamicAdapter) recyclerView.getAdapter()).appendVideos(videos);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * True when the path contains one of six image extensions in all-lower or all-upper case. A
     * mixed-case name such as "a.Jpg" is not matched and takes the video branch of
     * uploadCurrentMedia.
     */
    private boolean buildRequestBody(String filePath) {
        return filePath.contains(".JPEG") || filePath.contains(".PNG") ||
                filePath.contains(".JPG") || filePath.contains(".jpg") ||
                filePath.contains(".png") || filePath.contains(".jpeg");
    }

    /**
     * Removes one item from the adapter and redraws the whole grid.
     */
    public void removeMediaAt(int position) {
        ( (EditDynamicAdapter) recyclerView.getAdapter()).removeAt(position);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
