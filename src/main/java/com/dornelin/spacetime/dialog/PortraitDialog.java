/*
 * Shows a user's photos in a horizontal list inside a full-width bottom dialog and lets the owner
 * manage them. initData posts a load request. Its response and the response to a delete both reach
 * one Handler, which rebuilds or trims photoList and refreshes the adapter. Tapping a photo marks
 * it as the head photo locally, and only for the owner on a NewMyFragment is that also sent to the
 * server. Long-pressing opens a popup that posts a delete request. Ownership is worked out from
 * the logged-in user's id and controls the add button, the head mark and the long-press popup.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.MyImage;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.my.NewMyFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 个人头像 */
public class PortraitDialog extends BaseDialog {

    /**
     * Receives head-photo changes only when it is a NewMyFragment.
     */
    private final Fragment fragment;
    /**
     * Compared with the logged-in user's id to decide isOwner, and sent as the userId of the load
     * request.
     */
    private String userId;
    private RecyclerView recyclerView;
    /**
     * Created on the first tap that needs it and reused for every later one.
     */
    private SetUserImgNetWork setUserImageRequest;
    /**
     * Stays null until the first load response has been parsed; the delete and head-photo paths
     * read it without a null check.
     */
    private List<MyImage.PhotoVoList> photoList;
    private boolean isOwner = false;    // 是否是当前用户

    /** 处理删除图片和加载图片列表的结果 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 5 comes from a delete response, with the deleted photoId in obj.
            if (msg.what == 5) {
                // Appending to an empty string turns obj into a String, so a null obj becomes the
                // text "null".
                String photoId = msg.obj + "";
                // Matches on photoId as a string and removes only the first match. If the removed
                // photo was the head photo, the fragment's detail intro is cleared when the
                // fragment is a NewMyFragment.
                for (int i = 0; i < photoList.size(); i++) {
                    MyImage.PhotoVoList photo = photoList.get(i);
                    if (photo.getPhotoId().equals(photoId)) {
                        if (photo.getHeadSculpture().equals("Y") && fragment instanceof NewMyFragment) {
                            ((NewMyFragment) fragment).setDetailIntro("");
                        }
                        photoList.remove(i);
                        break;
                    }
                }
                // The adapter is refreshed and the progress shown by the delete popup is closed,
                // even when no photo matched.
                recyclerView.getAdapter().notifyDataSetChanged();
                ((BaseActivity) context).dismissProgress();
            } else if (msg.what == 233) {
                // Message 233 carries the raw load response.
                String data = msg.obj + "";
                // An empty or "null" response counts as no photos. A non-owner loses the dialog,
                // while an owner keeps it open so photos can still be added.
                if (isBlank(data) || "null".equals(data) || "".equals(data)) {
                    if (!isOwner) {
                        PortraitDialog.this.dismiss();
                    }
                    CommonUtils.showToast(context, "暂时没有写真");
                    return;
                }

                if (photoList != null) {
                    storeValue("PortraitDialog", "-------------------p_size = " + photoList.size());
                }
                // photoList is replaced by a new list on every load.
                photoList = parsePhotoList(data);
                storeValue("PortraitDialog", "-------------------p_size = " + photoList.size());
                // An empty parse result leaves the list view exactly as it was.
                if (photoList.size() > 0) {
                    // The first non-empty load builds a horizontal layout manager and the adapter;
                    // later loads only notify the adapter that exists.
                    if (recyclerView.getAdapter() == null) {
                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(new PhotoAdapter(context, photoList));
                    } else {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    };

    public PortraitDialog(Context context, String userId, Fragment fragment) {
        super(context);
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_portrait;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // Bottom-anchored window at 1.0f, the same helper SearchOptionDialog calls with 0.5f.
        configureBottomWindow(window, params, 1.0f);
    }

    @Override
    public void initData() {
        // The request is posted before isOwner is computed, but its result is handled on the
        // handler later, by which time isOwner has been set.
        new MyImageNetWork(context).post();
        if (CommonUtils.isLogin(context)) {
            // A logged-out viewer is never the owner, because isOwner keeps its false default.
            isOwner = userId.equals(PreferenceUtils.getUser(context).getUserId());
        }
        findViewById(R.id.add_portrait).setVisibility(isOwner ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        findViewById(R.id.add_portrait).setOnClickListener(this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.portraits);
    }

    @Override
    public void onSubClick(View view, int id) {
        if (id == R.id.add_portrait) {
            // The picked photo is returned to the host activity under this request code, and the
            // dialog closes right away.
            CommonUtils.pickPhoto((Activity) context, 7895);
            this.dismiss();
        }
    }

    /** 解析图片 */
    private List<MyImage.PhotoVoList> parsePhotoList(String data) {
        // Returns an empty list when the parser throws.
        List<MyImage.PhotoVoList> photoList = null;
        try {
            // A response that is not valid JSON makes Gson throw JsonSyntaxException, which is
            // caught below.
            MyImage image = new com.google.gson.Gson().fromJson(data, MyImage.class);
            photoList = image.getPhotoVoList();
            // 把头像放到第一个位置
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).getHeadSculpture().equals("Y")) {
                    MyImage.PhotoVoList head = photoList.get(i);
                    photoList.remove(i);
                    photoList.add(0, head);
                    break;
                }
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
            photoList = new ArrayList<>();
        }
        return photoList;
    }

    /** 设置头像 */
    private void setHeadPortrait(String photoUrl) {
        // An exact class comparison, so a subclass of NewMyFragment is not updated here, unlike
        // the instanceof test in the handler.
        if (fragment.getClass() == NewMyFragment.class && isOwner) {
            ((NewMyFragment) fragment).setDetailIntro(photoUrl);
        }
        for (int i = 0; i < photoList.size(); i++) {
            // The head flag follows the URL, so every photo whose URL equals photoUrl becomes "Y"
            // and all the others become "N".
            photoList.get(i).setHeadSculpture(photoUrl.equals(photoList.get(i).getPhotoUrl()) ? "Y" : "N");
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds each row from image_item with a PhotoViewHolder; it keeps the list it was given at
     * creation.
     */
    class PhotoAdapter extends BaseAdapter<MyImage.PhotoVoList> {

        public PhotoAdapter(Context context, List<MyImage.PhotoVoList> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId(int itemType) {
            return R.layout.image_item;
        }

        @Override
        protected BaseHolder<MyImage.PhotoVoList> createHolder(View v, Context context, int itemType) {
            return new PhotoViewHolder(v, context, itemType);
        }
    }

    class PhotoViewHolder extends BaseHolder<MyImage.PhotoVoList> implements View.OnLongClickListener {

        // find views
        private View headMark;
        private ImageView photoImage;

        public PhotoViewHolder(View itemView, Context context, int itemType) {
            super(itemView, context, itemType);
        }

        @Override
        protected void initView(int itemViewType) {
            headMark = findView(R.id.head_mark);
            photoImage = findView(R.id.detail_img);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
            mView.setOnLongClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int count) {
            boolean isHead = mData.getHeadSculpture().equals("Y");
            // The head mark and the centred layout appear only to the owner; other viewers see
            // every photo laid out the same way.
            boolean flag = isHead && isOwner;
            headMark.setVisibility(flag ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(mContext, photoImage, mData.getPhotoUrl());
            // 头像居中，其他图片垂直居中
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoImage.getLayoutParams();
            // With the head (owner only): the photo is centred both ways. Without it: centred
            // vertically only.
            params.gravity = flag ? Gravity.CENTER : Gravity.CENTER_VERTICAL;
            photoImage.setLayoutParams(params);
        }

        @Override
        protected void onSubClick(View view, int position) {
            // The server is told only when the owner is on a NewMyFragment. In every case the
            // local head flag is moved to the tapped photo.
            if (fragment.getClass() == NewMyFragment.class && isOwner) {
                if (setUserImageRequest == null) {
                    setUserImageRequest = new SetUserImgNetWork(mContext);
                }
                // init fills photoUrl and photoId before post builds the body.
                setUserImageRequest.init(mData.getPhotoUrl(), mData.getPhotoId());
                setUserImageRequest.post();
                setHeadPortrait(mData.getPhotoUrl());
            } else {
                setHeadPortrait(mData.getPhotoUrl());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (isOwner) {
                new PhotoOptionPopup(mContext, mData).togglePopup(mView);
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    /**
     * Loads the photos of userId. The raw response data goes to the handler as message 233, and a
     * failure is only logged.
     */
    public class MyImageNetWork extends BaseNetWork {

        public MyImageNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... params) {
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.selectPhotoByUserIdUrl;
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
            // Asks for page 1 with a page size of 1000, so all photos are expected in one
            // response.
            String pageSize = "1000";
            logI("MyImageNetWork", "-------pageSize = 15");
            builder.add("pageNo", "1");
            builder.add("pageSize", pageSize);
            // The userId is sent as JSON encrypted with the shared AES helper instead of as a
            // plain form field.
            builder.add("jsonString", buildEncryptedBody());
            String jessionId = PreferenceUtils.getString(mContext, "jessionId");
            // A missing session id is sent as an empty field rather than left out.
            builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
            return builder.build();
        }

        @Override
        protected void onResponse(okhttp3.Call call, String t, String data, okhttp3.Response response) {
            logI("MyImageNetWork", "-------result = " + t);
            logI("MyImageNetWork", "-------data = " + data);
            // Passes the response to the handler, so parsing and view changes happen on the
            // handler's thread rather than in the network callback.
            Message msg = handler.obtainMessage();
            msg.what = 233;
            msg.obj = data;
            handler.sendMessage(msg);
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String t) {
            logI("MyImageNetWork", "-------data = " + (isEmpty(t) ? e.getMessage() : t));
        }

        private String buildEncryptedBody() {
            HashMap<String, String> content = new HashMap<>();
            content.put("userId", userId);
            return AES.getInstance().encrypt(new JSONObject(content).toString().getBytes());
        }
    }

    /** 设置头像 */
    public class SetUserImgNetWork extends BaseNetWork {
        private String photoUrl;
        private String photoId;

        public SetUserImgNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... params) {
            // params[0] must be the photo URL. The id is optional and stays at its previous value
            // when it is not given.
            photoUrl = (String) params[0];
            if (params.length > 1) {
                photoId = (String) params[1];
            }
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.updateUserInfoHeadUrlAndBackgroupUrl;
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
            builder.add("jsonString", buildEncryptedBody());
            String jessionId = PreferenceUtils.getString(mContext, "jessionId");
            builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
            return builder.build();
        }

        @Override
        protected void onResponse(okhttp3.Call call, String t, String data, okhttp3.Response response) {
            logI("SetUserImgNetWork", "-----------data = " + data);
            Message msg = handler.obtainMessage();
            // Sent as message 0, which matches neither branch of the handler.
            msg.what = 0;
            msg.obj = "设置成功";
            handler.sendMessage(msg);
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String t) {
            logI("SetUserImgNetWork", "-----------error = " + getError(e, t));
            ((BaseActivity) mContext).sendMessage(1, "设置失败，失败原因为：" + getError(e, t));
        }

        private String buildEncryptedBody() {
            HashMap<String, String> content = new HashMap<>();
            content.put("photoUrl", photoUrl);
            // photoId is left out of the JSON when empty, so only photoUrl is sent.
            if (!isEmpty(photoId)) {
                content.put("photoId", photoId);
            }
            logI("SetUserImg", "--------------------------json = " + new JSONObject(content).toString());
            return AES.getInstance().encrypt(new JSONObject(content).toString().getBytes());
        }
    }

    /** 删除图片 */
    public class DeleteUserImgNetWork extends BaseNetWork {

        private List<MyImage.PhotoVoList> photos;

        public DeleteUserImgNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... params) {
            // Expects a List of photos as the first parameter; the cast is unchecked.
            photos = (List<MyImage.PhotoVoList>) params[0];
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.deletePhotoUrl;
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
            builder.add("jsonString", buildEncryptedBody());
            String jessionId = PreferenceUtils.getString(mContext, "jessionId");
            builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
            return builder.build();
        }

        @Override
        protected void onResponse(okhttp3.Call call, String t, String data, okhttp3.Response response) {
            logI("DeleteUserImgNetWork", "-----------data = " + data);
            Message msg = handler.obtainMessage();
            msg.what = 5;
            // Only the first photo's id is reported, so a request with several photos removes just
            // one from photoList.
            msg.obj = photos.get(0).getPhotoId();
            handler.sendMessage(msg);
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String t) {
            logI("DeleteUserImgNetWork", "-----------error = " + getError(e, t));
            ((BaseActivity) mContext).sendMessage(1, "删除失败，失败原因为：" + getError(e, t));
        }

        private String buildEncryptedBody() {
            Map<String, Object> json = new HashMap<>();
            json.put("photoList", buildPhotoParams());
            return AES.getInstance().encrypt(new JSONObject(json).toString().getBytes());
        }

        /**
         * Each photo becomes a map of photoId, photoUrl and headSculpture, in the list's order.
         */
        private List<Map<String, String>> buildPhotoParams() {
            List<Map<String, String>> params = new ArrayList<>();
            for (MyImage.PhotoVoList photo : photos) {
                Map<String, String> subParams = new HashMap<>();
                subParams.put("photoId", photo.getPhotoId());
                subParams.put("photoUrl", photo.getPhotoUrl());
                subParams.put("headSculpture", photo.getHeadSculpture());
                params.add(subParams);
            }
            return params;
        }
    }

    /** 长按显示点击弹框 */
    public class PhotoOptionPopup extends PopupWindow implements View.OnClickListener {

        private Context context;

        // find views
        private TextView deleteButton, cancelButton;

        private MyImage.PhotoVoList photo;

        public PhotoOptionPopup(Context context, MyImage.PhotoVoList photo) {
            this.photo = photo;
            this.context = context;
            // Inflate the popup layout from its xml file
            View content = LayoutInflater.from(context).inflate(R.layout.popup_photo_option, null);
            content.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.popup_bg1));
            // W holds the display height and H the display width, so the popup is half the screen
            // width plus 40 pixels wide.
            int W = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
            int H = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            // Set the content of the PopupWindow
            setContentView(content);
            // Set the dimensions of the PopupWindow
            setWidth(H / 2 + 40);
            // setOutsideTouchable and the background set below let a tap outside close the popup.
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            // Make the PopupWindow focusable, allowing interaction with views inside the popup
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            // Set the background of the popup
            setBackgroundDrawable(new ColorDrawable(0));
            // Set animation style
            setAnimationStyle(R.style.FadeMenu);

            bindViews(content);
            initListener();

            deleteButton.setText(CommonUtils.getString(this.context, R.string.delete_photo));
            cancelButton.setText(CommonUtils.getString(this.context, R.string.common_cancel));
        }

        private void bindViews(View content) {
            deleteButton = (TextView) content.findViewById(R.id.popup_created);
            cancelButton = (TextView) content.findViewById(R.id.cancel_for_popup_level_top);
            cancelButton.setVisibility(View.VISIBLE);
        }

        private void initListener() {
            deleteButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        public void togglePopup(View parent) {
            if (!isShowing()) {
                // Popup size
                int popupWidth = getWidth();
                int popupHeight = getHeight();
                // Calculate popup position
                int[] parentLocation = new int[2];
                parent.getLocationOnScreen(parentLocation);
                int x = 0;
                // x = 0 pins the popup to the screen's left edge. y is taken from the parent's top
                // on screen, the popup's height setting and the parent's height.
                int y = parentLocation[1] - popupHeight + parent.getHeight();
                // Show the popup at the calculated position
                showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
            } else {
                // A second toggle while the popup is showing closes it.
                dismiss();
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.popup_created) {
                // delete photo
                ((BaseActivity) context).showProgress("正在删除图片，请稍候...");
                BaseNetWork request = new DeleteUserImgNetWork(context);
                List<MyImage.PhotoVoList> photos = new ArrayList<>();
                // The request gets a fresh copy of the photo's id, URL and head flag instead of
                // the list item itself.
                MyImage.PhotoVoList photo = new MyImage.PhotoVoList();
                photo.setPhotoId(this.photo.getPhotoId());
                photo.setPhotoUrl(this.photo.getPhotoUrl());
                photo.setHeadSculpture(this.photo.getHeadSculpture());
                photos.add(photo);
                // init must come before post so the body can be built from the list.
                request.init(photos);
                request.post();
                PhotoOptionPopup.this.dismiss();
            }
            // Every click closes the popup, cancel included; after a delete this is a second
            // dismiss.
            PhotoOptionPopup.this.dismiss();
        }
    }
}
