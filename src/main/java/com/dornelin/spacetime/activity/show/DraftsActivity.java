/*
 * Lists cached draft videos from the app cache directory and lets the user delete a chosen set of
 * them. initData scans the cache for files whose names contain "spacetime_" and picks a
 * three-column grid when any exist, or a single-column list otherwise. The edit button is a
 * two-step toggle: the first press enters delete mode, and the second asks to confirm deleting the
 * files collected through addOrDeleteFile. Deletion runs on a worker thread, which posts message
 * 3366 back. handleMessage then leaves delete mode, clears the selection and rescans the cache
 * into the adapter.
 */
package com.dornelin.spacetime.activity.show;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.show.DraftsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * desc:草稿箱
 */

public class DraftsActivity extends BaseActivity {

    private Button btn_other;
    private RecyclerView rv_drafts;
    /**
     * True while in delete mode; it is set by the first edit press and cleared after a deletion or
     * by Back.
     */
    private boolean isDelete = false;

    @Override
    public int getLayoutID() {
        return R.layout.activity_drafts;
    }

    @Override
    public void initView() {
        rv_drafts = (RecyclerView) findView(R.id.rv_drafts);
        btn_other = (Button) findView(R.id.btn_other);
    }

    @Override
    public void initListener() {
        btn_other.setOnClickListener(this);
    }

    @Override
    public void initData() {
        hideLoadingView();
        btn_other.setText(R.string.edit);
        btn_other.setTextColor(getResources().getColor(R.color.black));
        btn_other.setVisibility(View.VISIBLE);
        List<File> fileList = getFile(new File(getCacheDir().getAbsolutePath()));
        // A null result means the cache directory could not be listed; both null and empty get the
        // linear layout, and the adapter is still handed that value.
        if (fileList == null || fileList.size() <= 0) {
            rv_drafts.setLayoutManager(new LinearLayoutManager(this));
        } else {
            rv_drafts.setLayoutManager(new GridLayoutManager(this, 3));
            if (!getCacheDir().exists()) {
                getCacheDir().mkdirs();
            }
        }
        rv_drafts.setAdapter(new DraftsAdapter(this, fileList));
    }

    private List<File> getFile(File file) {
        List<File> list = new ArrayList<>();
        // listFiles returns null when the path is not a listable directory, and that is passed up
        // as null rather than as an empty list.
        File[] fileArray = file.listFiles();
        if (fileArray == null) {
            return null;
        }
        for (File f : fileArray) {
            if (f.isFile()) {
                if (f.getName().contains("spacetime_")) {
                    // Inserting at index 0 reverses the order listFiles returned, e.g. files a, b,
                    // c come out as c, b, a.
                    list.add(0, f);
                }
            } else {
                getFile(f);
            }
        }
        return list;
    }

    @Override
    public void onSubClick(View v, int action) {
        switch (action) {
            case R.id.btn_other:
                // Edit only acts when the grid layout was chosen, i.e. when at least one draft was
                // found at start; with the list layout the press does nothing.
                if (rv_drafts.getLayoutManager().getClass() == GridLayoutManager.class) {
                    if (!isDelete) {
                        isDelete = true;
                        btn_other.setText(R.string.delete);
                        btn_other.setTextColor(Color.parseColor("#FF4D4D"));
                        rv_drafts.getAdapter().notifyDataSetChanged();
                    } else {
                        // On the second press, confirmation is asked only if something is
                        // selected; deleteFileList stays null until the first selection is made.
                        if (deleteFileList != null && deleteFileList.size() > 0) {
                            showConfirmDialog(getString(R.string.do_you_decide_to_delete_the_selected_video));
                        } else {
                            showToast(R.string.please_select_delete_video);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Files picked for deletion; the list is created lazily by addOrDeleteFile and kept free of
     * duplicates.
     */
    private List<File> deleteFileList;

    @Override
    public void onPositiveClick(DialogInterface dialog, int id) {
        showProgressDialog(R.string.delete_select_video_now);
        // File deletion runs off the UI thread, and the follow-up work is handed back through
        // sendMessage so it happens in handleMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < deleteFileList.size(); i++) {
                    // Files that no longer exist are skipped.
                    if (deleteFileList.get(i).exists())
                        deleteFileList.get(i).delete();
                }
                sendMessage(3366, null);
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg, int whatUI, Object data) {
        // 3366 is the completion code sent by the deletion thread; any other code is ignored here.
        if (whatUI == 3366) {
            isDelete = false;
            deleteFileList.clear();
            hideProgressDialog();
            showToast(R.string.delete_select_video_success);
            ((DraftsAdapter) rv_drafts.getAdapter()).refresh(getFile(getCacheDir()));
            // After the adapter gets a fresh scan of the cache, the view is notified and the
            // button returns to its edit text and colour.
            rv_drafts.getAdapter().notifyDataSetChanged();
            btn_other.setText(R.string.edit);
            btn_other.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Reports whether delete mode is on.
     */
    public boolean isSelectDelete() {
        return isDelete;
    }

    /**
     * Returns false when nothing has been selected yet, since the list may still be null.
     */
    public boolean isSelectedFile(File data) {
        return deleteFileList != null && deleteFileList.contains(data);
    }

    /**
     * Adds the file when add is true and removes it otherwise; adding an already-selected file or
     * removing an unselected one leaves the list unchanged.
     */
    public void addOrDeleteFile(boolean add, File data) {
        if (deleteFileList == null)
            deleteFileList = new ArrayList<>();
        if (add) {
            if (!deleteFileList.contains(data))
                deleteFileList.add(data);
        } else {
            if (deleteFileList.contains(data)) {
                deleteFileList.remove(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In delete mode, Back only leaves the mode and drops the selection, and the activity
        // closes on the next Back.
        if (isDelete) {
            isDelete = false;
            if (deleteFileList != null)
                deleteFileList.clear();
            btn_other.setText(R.string.edit);
            btn_other.setTextColor(getResources().getColor(R.color.black));
            rv_drafts.getAdapter().notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }
}
