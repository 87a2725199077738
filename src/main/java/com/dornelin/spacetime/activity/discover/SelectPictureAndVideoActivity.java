/*
 * Lists local images from MediaStore, plus videos unless picture mode is on, in a four-column
 * grid, and lets the user pick a capped set of file paths to return. A CursorLoader on external
 * images feeds onLoadFinished. That callback also queries videos directly, merges and sorts both
 * lists, and posts message 957, which onMessage turns into the adapter. toggleSelection and
 * canDownload read and update selectedPaths, the selection state behind the count bar. Confirm
 * returns the paths under "pathList" with result code 233.
 */
package com.dornelin.spacetime.activity.discover;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.EditDynamicAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class SelectPictureAndVideoActivity extends BaseActivity

        implements LoaderManager.LoaderCallbacks<Cursor> {
    private TextView confirmButton;
    private LinearLayout selectedBar;
    private RecyclerView recyclerView;
    /**
     * Null until the first toggleSelection call, so every reader checks for null; holds each
     * selected path once, in selection order.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Read from the "isPicture" extra; when true, the video query in onLoadFinished is skipped and
     * the title is replaced.
     */
    private boolean isPictureMode;
    /**
     * Computed in initData as 6 minus the "TAG" extra; a TAG of 6 or more leaves zero or less, so
     * no new path can be added.
     */
    private int maxSelectCount;
    private TextView selectedCountText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_picture_and_video;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void initListener() {
        findViewById(R.id.cancel_select).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Pauses image loading while the list is dragged or settling and resumes it when idle; the
        // isFinishing check keeps requests from being issued against a closing activity, and any
        // exception is only printed.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:  //滑动停止
                        try {
                            if (!SelectPictureAndVideoActivity.this.isFinishing()) {
                                GlideHelper.with(SelectPictureAndVideoActivity.this).resumeRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: //用户正在滑动
                        try {
                            if (!SelectPictureAndVideoActivity.this.isFinishing()) {
                                GlideHelper.with(SelectPictureAndVideoActivity.this).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://自动滑动
                        try {
                            if (!SelectPictureAndVideoActivity.this.isFinishing()) {
                                GlideHelper.with(SelectPictureAndVideoActivity.this).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        selectedBar.setOnClickListener(this);
    }

    @Override
    public void initView() {
        recyclerView = ((RecyclerView) (findView(R.id.recycle_view)));
        confirmButton = ((TextView) (findView(R.id.select_confirm)));
        selectedCountText = (TextView) findView(R.id.selected_count_text);
        selectedBar = (LinearLayout) findView(R.id.selected_bar);

    }

    /**
     * Returns the path's position in the selection, or -1 when the list is null, empty or lacks
     * it; for example, the second path picked gives 1.
     */
    public int canDownload(String id) {
        return selectedPaths != null && selectedPaths.size() > 0 ? selectedPaths.indexOf(id) : -1;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // Posted once per load by onLoadFinished with the merged list; hides the progress bar
            // and installs a fresh grid and adapter each time it arrives.
            case 957:
                findViewById(R.id.load_bar).setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                recyclerView.setAdapter(new EditDynamicAdapter(this, (List<LocalVideo>) obj));
                break;
        }
    }

    //创建一个CursorLoader
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Asks for path, width, height and date added with no filter or sort order, because
        // ordering is applied after the video rows are merged in.
        CursorLoader cursorLoader = new CursorLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_ADDED},
                null, null, null);
        return cursorLoader;
    }

    @Override
    public void initData() {
        isPictureMode = getIntent().getBooleanExtra("isPicture", false);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#05B305"));
        gradientDrawable.setCornerRadius(5f);
        confirmButton.setBackground(gradientDrawable);
        // With a TAG of 2 the cap is 6 - 2 = 4; a missing extra defaults to 0, giving 6.
        maxSelectCount = 6 - getIntent().getIntExtra("TAG", 0);
        // Loader id 0 starts the query, which leads to onCreateLoader and later onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
        if (isPictureMode) {
            ((TextView) findViewById(R.id.top_bar_title)).setText("本地相册");
        }
        GradientDrawable selectedCountTextBg = new GradientDrawable();
        selectedCountTextBg.setColor(Color.parseColor("#FF05B305"));
        selectedCountTextBg.setCornerRadius(100f);
        selectedCountText.setBackgroundDrawable(selectedCountTextBg);
        setTransparentStatusBar();
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            // Both views confirm; the result with code 233 is set only for a non-empty selection,
            // otherwise the activity finishes with its default result.
            case R.id.select_confirm:
            case R.id.selected_bar:
                logMessage("EditDynamic", "---------------------ok = " + (selectedPaths != null && selectedPaths.size() > 0));
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    setResult(233, new Intent().putExtra("pathList", selectedPaths));
                }
                finish();
                break;
            // Clears the selection but stays open, hiding the count bar and redrawing every cell
            // so the checked marks disappear.
            case R.id.cancel_select:
                if (selectedPaths != null) {
                    selectedPaths.clear();
                }
                selectedBar.setVisibility(View.GONE);
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the tapped item's path if absent, or removes it if present; only adding is capped, so
     * removal still works at the limit.
     */
    public void toggleSelection(LocalVideo localVideo, int position) {
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        logMessage("SelelecPiV", "-------------------slelenumber = " + canDownload(localVideo.getFilePath()));
        // A path already selected is removed, which is why the list never holds duplicates.
        if (canDownload(localVideo.getFilePath()) > -1) {
            selectedPaths.remove(localVideo.getFilePath());
        } else {
            // At the cap, for example 4 of 4 selected, the tap shows a toast and returns before
            // the bar or cell is refreshed.
            if (selectedPaths.size() >= maxSelectCount) {
                showToast("最多只能添加6个");
                return;
            }
            selectedPaths.add(localVideo.getFilePath());
        }
        if (selectedPaths != null && selectedPaths.size() > 0) {
            selectedBar.setVisibility(View.VISIBLE);
            selectedCountText.setText(selectedPaths.size() + "");
        } else {
            selectedBar.setVisibility(View.GONE);
        }
        // Refreshes only the tapped cell; this needs the adapter from message 957 to be set
        // already.
        recyclerView.getAdapter().notifyItemChanged(position);
    }

    //数据加载完成
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<LocalVideo> localImages = new ArrayList<>();

        // Rewinds before iterating, because the loader can hand over a cursor that was already
        // read on an earlier delivery.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            //获取图片的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            // MediaStore stores DATE_ADDED in seconds since the epoch, and the value is kept as a
            // string timestamp.
            long stamps = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            LocalVideo m = new LocalVideo();
            m.setTimeStamps(stamps + "");
            m.setFilePath(path);
            m.setPicture(true);


            localImages.add(m);

            logMessage("SelelctPictureAndVideo", "---------------video" + localImages.size());

            logMessage("SelelctPictureAndVideo", "---------------picture_path" + path);

        }
        if (!isPictureMode) {

            // Each kept video gets the next id from 10005 upward; skipped rows use none.
            int fileId = 10005;
            //视频数据库
            String[] columns = {MediaStore.Video.Media.DATA + "",
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION + "",
                    MediaStore.Video.Media.SIZE + "",
                    MediaStore.Video.Media.HEIGHT + "",
                    MediaStore.Video.Media.WIDTH + "",
                    MediaStore.Video.Media.DATE_ADDED};
            String[] values = {"video/mp4", "video/3gpp", "video/aiv", "video/rmvb", "video/vob", "video/x-flv", "video/x-matroska", "video/quicktime", "video/mpg"};
            // Nine MIME_TYPE placeholders match the nine entries in values in order; adding a type
            // means extending both.
            String selections = MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?";
            //排序
            String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC ";
            // Runs synchronously inside the loader callback rather than through the loader, and
            // its cursor is closed only when the query returns non-null.
            Cursor cursors = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selections, values, sortOrder);
            if (cursors != null) {
                SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss");
                // With GMT the formatter prints a millisecond duration as elapsed time; 75000 ms
                // becomes "00:01:15".
                simple.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                while (cursors.moveToNext()) {
                    Long fileSize = cursors.getLong(cursors.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    String filePaths = cursors.getString(cursors.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                    Long durations = cursors.getInt(cursors.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) + 0L;
                    // Rows reporting zero or negative duration are dropped before any LocalVideo
                    // is built.
                    if (durations <= 0) continue;
                    LocalVideo video = new LocalVideo();
                    video.setAllTime(durations);


                    video.setTitle(cursors.getString(cursors.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                    video.setWidth(cursors.getInt(cursors.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    video.setHeight(cursors.getInt(cursors.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    video.setLogo(filePaths);
                    video.setFilePath(filePaths);
                    video.setChecked(false);
                    video.setFileType(2);
                    video.setFileId(fileId++);
                    video.setUploadedSize(0L);
                    video.setTimeStamps(cursors.getLong(cursors.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) + "");
                    // Formats the same duration that setAllTime stores in raw milliseconds.
                    video.setTime(simple.format(durations));
                    video.setFileSize(fileSize);
                    video.setPicture(false);


                    localImages.add(video);
                    logMessage("SelelctPictureAndVideo", "---------------image" + localImages.size());
                }
                cursors.close();
            }
        }
        /**
         * 排序
         */
        if (localImages.size() > 0) {
            /**
             * 排序
             */
            Collections.sort(localImages);/* 默认为升序 排好序的为1,2,3,4,5,6。。。*/
            // Sorts by LocalVideo's own ordering, then reverses it into descending order; this
            // replaces the DESC order from the video query, and an empty list skips both steps.
            Collections.reverse(localImages);/*把localImages里面的值反转即变为逆序 降序 排好序的为6,5,4,3,2,1。。。*/
        }
        // An empty list is still posted, so the progress bar hides and an empty grid shows.
        sendMessage(957, localImages);
    }
}
