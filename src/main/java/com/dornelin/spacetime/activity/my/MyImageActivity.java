/*
 * Loads the photos of userId from MyImageListNetWork each time the screen resumes and replaces the
 * whole grid with each reply (message 233). On one's own album the adapter calls showEditMode,
 * then addSelectedPhoto and removeSelectedPhoto as photos are ticked. The delete button sends the
 * ticked photos to DeleteUserImgNetWork. Success (message 5) leaves edit mode and reloads the
 * grid, and failure (message 1) shows the error. Back first leaves edit mode and only then closes
 * the screen.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.my.MyImageAdapter;
import com.dornelin.spacetime.bean.MyImage;
import com.dornelin.spacetime.network3.DeleteUserImgNetWork;
import com.dornelin.spacetime.network3.MyImageListNetWork;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's photo album (三列网格). Extras: "userId" (whose album), "isLook" (another user's album:
 * view only; "TAG" carries the same flag). On one's own album a tap opens the photo with "set as
 * avatar" and "delete"; a long press enters edit mode, where photos are ticked and deleted
 * together.
 */
public class MyImageActivity extends BaseActivity {
    private RecyclerView imageList;
    private View deleteButton;
    private String userId;
    private boolean isLook;
    private boolean editMode;
    /**
     * This is the same list instance given to MyImageAdapter, so clearing or filling it and then
     * notifying the adapter is how the grid is redrawn.
     */
    private final List<MyImage.PhotoVoList> photos = new ArrayList<>();
    /**
     * Holds the ticked photos. It is only used while editMode is true and is emptied both on
     * entering and on leaving edit mode.
     */
    private final List<MyImage.PhotoVoList> selected = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_image;
    }

    @Override
    public void initView() {
        imageList = findView(R.id.my_image_list);
        deleteButton = findView(R.id.my_image_delete);
    }

    @Override
    public void initListener() {
        findViewById(R.id.my_image_back).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        // "isLook" wins when present; without it "TAG" decides, so an intent carrying only
        // TAG=true still opens the album view only.
        isLook = getIntent().getBooleanExtra("isLook", getIntent().getBooleanExtra("TAG", false));
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(new MyImageAdapter(this, photos));
        // The delete button stays hidden until showEditMode makes it visible.
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is fetched again every time the screen comes back to the front, for example on
        // returning from the photo preview.
        loadPhotos();
    }

    private void loadPhotos() {
        MyImageListNetWork request = new MyImageListNetWork(this);
        request.init(1, userId);
        request.post();
    }

    /** Own album: a photo opens with the avatar label and the set/delete actions. */
    public boolean isSelectAvatarMode() {
        return !isLook;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void showEditMode() {
        // View-only albums never enter edit mode, and a second long press while already editing
        // returns early, so the current ticks are kept.
        if (isLook || editMode) {
            return;
        }
        editMode = true;
        selected.clear();
        deleteButton.setVisibility(View.VISIBLE);
        // Every cell is rebound so the grid redraws in the new mode.
        imageList.getAdapter().notifyDataSetChanged();
    }

    private void hideEditMode() {
        editMode = false;
        selected.clear();
        deleteButton.setVisibility(View.GONE);
        imageList.getAdapter().notifyDataSetChanged();
    }

    public void addSelectedPhoto(MyImage.PhotoVoList photo) {
        // The contains check keeps a photo from being listed twice, so it is sent once even if
        // ticked again.
        if (!selected.contains(photo)) {
            selected.add(photo);
        }
    }

    public void removeSelectedPhoto(MyImage.PhotoVoList photo) {
        selected.remove(photo);
    }

    public void previewPhoto(MyImage.PhotoVoList photo, ImageView imageView) {
        Intent intent = new Intent(this, LookMirrorActivity.class);
        intent.putExtra("imgUrl", photo.getPhotoUrl());
        intent.putExtra("userId", userId);
        intent.putExtra("photoId", photo.getPhotoId());
        intent.putExtra("headSculpture", photo.getHeadSculpture());
        // The view-only flag is passed on to the preview screen.
        intent.putExtra("isLook", isLook);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode; a second back closes the screen.
        if (editMode) {
            hideEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.my_image_back:
                onBackPressed();
                break;
            case R.id.my_image_delete:
                // With nothing ticked, a toast is shown and no request is sent.
                if (selected.isEmpty()) {
                    showToast("请选择要删除的照片");
                    return;
                }
                showProgress("正在删除...");
                DeleteUserImgNetWork request = new DeleteUserImgNetWork(this);
                // A copy is passed, so hideEditMode clearing selected afterwards cannot alter the
                // list handed to the request.
                request.init(new ArrayList<>(selected));
                request.post();
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 233:
                // A null obj becomes the text "null", which Gson parses to null, so the grid is
                // emptied instead of crashing.
                MyImage image = new Gson().fromJson("" + obj, MyImage.class);
                photos.clear();
                if (image != null && image.getPhotoVoList() != null) {
                    photos.addAll(image.getPhotoVoList());
                }
                imageList.getAdapter().notifyDataSetChanged();
                break;
            case 5:
                dismissProgress();
                showToast("" + obj);
                // Edit mode is left before reloading, so the fresh grid comes up without ticks.
                hideEditMode();
                loadPhotos();
                break;
            case 1:
                dismissProgress();
                showErrorMessage("" + obj);
                break;
        }
    }
}
