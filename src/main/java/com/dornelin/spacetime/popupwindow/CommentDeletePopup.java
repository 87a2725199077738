/*
 * Shows a small popup with a single delete action for a comment or one of its replies, and on tap
 * sends the delete request through DiscussNetWork. The constructor inflates and sizes the window,
 * hides the report item so delete is the only action, and wires the click. toggleAt then shows or
 * hides the popup beside an anchor. onClick picks the id to delete from the isReply and replyIndex
 * values set at construction, and takes a source tag from the exact class of the hosting activity.
 */
package com.dornelin.spacetime.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.activity.show.MicroShowActivity;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.network.DiscussNetWork;
import com.dornelin.spacetime.utils.CommonUtils;

/**
 * 评论删除
 */

public class CommentDeletePopup extends PopupWindow implements View.OnClickListener {

    /**
     * Comment being acted on; when isReply is set, replyIndex selects which entry of its
     * getReplyVos() list is deleted.
     */
    private NewDiscuss.CommentVoList comment;
    private Context context;
    private boolean isReply;
    private int replyIndex;
    private TextView deleteView;
    private int sourceType;

    public CommentDeletePopup(Context context,
                              int sourceType,
                              boolean isReply,
                              int replyIndex,
                              NewDiscuss.CommentVoList comment) {

        /*--- 评论 ---*/
        this.comment = comment;
        this.context = context;

        /*--- 源类型 ---*/
        this.sourceType = sourceType;
        this.isReply = isReply;
        this.replyIndex = replyIndex;

        /*--- 获取布局 ---*/
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_comment, null);
        contentView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.sel_comment_popup));

        /*--- 获取屏幕尺寸 ---*/
        Activity activity = (Activity) context;
        // The context was just cast to Activity, so the popup must be built from an activity.
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        /*--- 设置PopupWindow ---*/
        this.setContentView(contentView);
        // Width is half the display width plus 40 px, e.g. a 1080 px display gives 1080 / 2 + 40 =
        // 580 px.
        this.setWidth(width / 2 + 40);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.fade_in_out_anim);

        /*--- 初始化view ---*/
        initViews(contentView);
        initListener();

        deleteView.setText(CommonUtils.getString(this.context, R.string.delete));

    }

    private void initViews(View contentView) {

        deleteView = (TextView) contentView.findViewById(R.id.tv_comment_delete);

        // The shared popup_comment layout also carries a report item; hiding it leaves delete as
        // the only action.
        contentView.findViewById(R.id.tv_comment_report).setVisibility(View.GONE);

    }

    private void initListener() {

        deleteView.setOnClickListener(this);

    }

    public void toggleAt(View anchor) {

        if (!isShowing()) {

            /*--- 设置位置偏移 ---*/
            int width = getWidth();
            // The height was set to WRAP_CONTENT, so the content is measured at the fixed width
            // with unbounded height to get its real height before it is shown.
            getContentView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = getContentView().getMeasuredHeight();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // x is 0, and y = anchor top + anchor height − popup height puts the popup's bottom on
            // the anchor's bottom. For example, anchor top 500, anchor height 120 and popup height
            // 80 give y = 540, so the popup spans 540 to 620.
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0,
                    location[1] - height + anchor.getHeight());

        } else {
            // A second call while showing hides the popup, so toggleAt works as a toggle.
            this.dismiss();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_comment_delete:

                /*--- 进度条 ---*/
                ((BaseActivity) context).showProgress("正在删除评论，请稍候...");

                // The progress call above casts context to BaseActivity, so the host activity must
                // extend it.
                BaseNetWork deleteNetWork = new DiscussNetWork(context);

                // Deleting a reply targets the reply's own id; a top-level comment uses its
                // comment id.
                String targetId = isReply ? comment.getReplyVos().get(replyIndex).getReplyId() : comment.getCommentId();
                Object sourceTag = getSourceTag();

                // The third argument is true only for a top-level comment; the parent comment's
                // commonId is passed in both cases.
                deleteNetWork.init(targetId, sourceTag, !isReply, sourceType, replyIndex, comment.getCommonId());

                deleteNetWork.post();
                this.dismiss();

                break;

        }

        this.dismiss();

    }

    /**
     * Compares the context's exact class, so subclasses of these activities fall through.
     * MusicActivity and VideoActivity give "OPUS", CircleBlogActivity gives "ARTICLE",
     * MicroShowActivity gives "VXIU", and MediaActivity gives its own opus type.
     */
    private Object getSourceTag() {
        Class<?> contextClass = context.getClass();
        if (contextClass == MusicActivity.class || contextClass == VideoActivity.class) {
            return "OPUS";
        } else if (contextClass == CircleBlogActivity.class) {
            return "ARTICLE";
        } else if (contextClass == MicroShowActivity.class) {
            return "VXIU";
        } else if (contextClass == MediaActivity.class) {
            return ((MediaActivity) context).getOpusType();
        }

        // Any other context is cast to OpusDiscussActivity and its getLoadingAnimation() value
        // becomes the tag, so every other host must be an OpusDiscussActivity.
        return ((OpusDiscussActivity) context).getLoadingAnimation();

    }

}
