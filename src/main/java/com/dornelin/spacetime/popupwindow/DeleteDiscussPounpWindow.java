/*
 * Shows a one-item menu that deletes a comment or one of its replies. The constructor records
 * which comment (index) is targeted and, when isChild is true, which reply (childIndex). It then
 * inflates the shared menu layout with the second item hidden. showPopupWindow opens the window at
 * the parent view, or closes it if it is already showing. Tapping the item shows a progress dialog
 * on the hosting activity, hands the id, content type and positions to NewDeleteDisussNetWork,
 * posts the request and closes the popup. The context is cast to Activity and BaseActivity, so it
 * must be a BaseActivity.
 */
package com.dornelin.spacetime.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.activity.show.MicroShowActivity;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.network.NewDeleteDisussNetWork;
import com.dornelin.spacetime.utils.Utils;

public class DeleteDiscussPounpWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private TextView tv_one;
    private NewDiscuss.CommentVoList mData;
    private boolean isChild;
    private int index;
    private int childIndex;

    /**
     * index and childIndex are passed unchanged to the network call; childIndex is only used to
     * pick a reply when isChild is true.
     */
    public DeleteDiscussPounpWindow(Context context, int index, boolean isChild, int childIndex, NewDiscuss.CommentVoList data) {
        mData = data;
        mContext = context;
        this.index = index;
        this.isChild = isChild;
        this.childIndex = childIndex;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View conentView = inflater.inflate(R.layout.pounp_window_menu, null);
        conentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_radius_5dp_bg));
        int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // The popup width below is half of this display width plus 40 px, e.g. 1080 px wide gives
        // 580 px.
        int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w / 2 + 40);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(00000);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        initView(conentView);
        initListener();

        // The layout is shared with other menus, so the first item is relabelled here as the
        // delete action.
        tv_one.setText(Utils.getStringById(mContext, R.string.delete));
    }

    private void initListener() {
        tv_one.setOnClickListener(this);
    }

    private void initView(View conentView) {
        tv_one = (TextView) conentView.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) conentView.findViewById(R.id.tv_two);
        // Hiding the second item leaves delete as the only entry.
        tv_two.setVisibility(View.GONE);
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Each call toggles: a first call shows the popup, a call while it is visible dismisses it
        // instead.
        if (!this.isShowing()) {
            int xPos = this.getWidth();
            int yPos = this.getHeight();
            // 弹出窗体底部与parent底部对齐
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // x is 0, so the popup starts at the screen's left edge; y is derived from the
            // parent's top on screen plus the parent's height.
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] - yPos + parent.getHeight());

        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_one:
                ((BaseActivity) mContext).showProgressDialog("正在删除评论，请稍候...");
                NewDeleteDisussNetWork deleteDisussNetWork = new NewDeleteDisussNetWork(mContext);
                // For a reply the id comes from the reply at childIndex in the comment's reply
                // list, otherwise from the comment itself; the fourth argument is true only for a
                // top-level comment.
                deleteDisussNetWork.init(isChild ? mData.getReplyVos().get(childIndex).getReplyId() : mData.getCommentId(),
                        getType(), !isChild, index, childIndex);
                deleteDisussNetWork.post();
                dismiss();
                break;
        }
        dismiss();
    }

    /**
     * Picks the content type by exact class of the hosting activity: MusicActivity or
     * VideoActivity give OPUS, CircleBlogActivity ARTICLE, MicroShowActivity VXIU. Any other
     * class, including subclasses of these, falls to the last branch, which casts to MediaActivity
     * and asks it for its opus type.
     */
    private Object getType() {
        Class aClass = mContext.getClass();
        if (aClass == MusicActivity.class || aClass == VideoActivity.class) {
            return "OPUS";
        } else if (aClass == CircleBlogActivity.class) {
            return "ARTICLE";
        } else if (aClass == MicroShowActivity.class) {
            return "VXIU";
        } else {
            return ((MediaActivity) mContext).getOpusType();
        }
    }
}
