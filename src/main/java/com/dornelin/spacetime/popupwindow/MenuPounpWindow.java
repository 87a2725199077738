/*
 * Runs one popup menu whose labels and actions depend on an integer tag and an untyped data object
 * from the caller. Tag 0 or 6 reads a QR code from a Bitmap and reports it to the chat or
 * image-viewer screen. Tag 1 or 3 deletes a blog or micro-show through MainActivity, and tag 1 can
 * also pin it. Tag 2 shows only the pin item, and tag 4 forwards a Play item into a chat share.
 * The constructor labels the items and showPopupWindow places or toggles the window. onClick casts
 * mData by the same tag, so the tag, the data type and the context's activity must agree.
 */
package com.dornelin.spacetime.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.Result;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.activity.chat.LookImageActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 弹出菜单
 */
public class MenuPounpWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    /**
     * Its type follows mTag: Bitmap for 0 and 6, Play for 4, and an Object[] of {String id, int
     * value} for 1, 2 and 3.
     */
    private Object mData;
    private TextView tv_one, tv_two;
    private int mTag;


    public MenuPounpWindow(Context context, int tag, Object data) {
        mTag = tag;
        mData = data;
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View conentView = inflater.inflate(R.layout.pounp_window_menu, null);

        int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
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

        if (mTag == 0 || mTag == 6) {
            tv_one.setText(Utils.getStringById(mContext, R.string.code_identification));
        } else if (mTag == 1) {
            tv_one.setText(Utils.getStringById(mContext, R.string.delete_blog));
            // For a blog, the pin item appears only when the array's second element is non-zero,
            // e.g. {id, 0} shows delete alone.
            if ((int) ((Object[]) mData)[1] != 0) {
                tv_two.setVisibility(View.VISIBLE);
                tv_two.setText(Utils.getStringById(mContext, R.string.top));
            }
        } else if (mTag == 2) {//置顶
            // Hiding the first item makes pin the only entry for tag 2.
            tv_one.setVisibility(View.GONE);
            tv_two.setVisibility(View.VISIBLE);
            tv_two.setText(Utils.getStringById(mContext, R.string.top));
        } else if (mTag == 3) {
            tv_one.setText(Utils.getStringById(mContext, R.string.delete_micro_show));
        } else if (mTag == 4) {
            tv_one.setText(Utils.getStringById(mContext, R.string.forward));
        }
    }

    private void initListener() {
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
    }

    private void initView(View conentView) {
        tv_one = (TextView) conentView.findViewById(R.id.tv_one);
        tv_two = (TextView) conentView.findViewById(R.id.tv_two);
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Tag 0 drops the menu below the parent, shifted right by half the width from the
            // parent's layout params and down 5 px.
            if (mTag == 0) {
                ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();//获取传进来的params中的属性
                this.showAsDropDown(parent, layoutParams.width / 2, 5);//设置popWindow弹出窗体的位置

            } else {
                int xPos = this.getWidth();
                // Measuring at the popup's exact width with unbounded height yields the pixel
                // height the wrapped content will take; getHeight would only return the
                // WRAP_CONTENT setting.
                this.getContentView().measure(View.MeasureSpec.makeMeasureSpec(xPos, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int yPos = this.getContentView().getMeasuredHeight();
                // 弹出窗体底部与parent底部对齐
                int[] location = new int[2];
                // e.g. parent top at 800 px, parent height 100, content height 200: y = 800 - 200
                // + 100 = 700, so the popup spans 700 to 900.
                parent.getLocationOnScreen(location);
                // yPos is the measured content height, so the popup's bottom meets the parent's
                // bottom.
                this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] - yPos + parent.getHeight());
            }

        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_one:
                // Tags 0 and 6 both parse the bitmap but send the result to different activities,
                // so the context must be ChatActivity for 0 and LookImageActivity for 6.
                if (mTag == 0 || mTag == 6) {
                    Bitmap bitmap = (Bitmap) mData;
                    Result result = Utils.parseQRcodeBitmap(bitmap);
                    if (mTag == 0) {
                        ((ChatActivity) mContext).analysisCode(result);
                    } else {
                        ((LookImageActivity) mContext).analysisCode(result);
                    }

                } else if (mTag == 1 || mTag == 3) {
                    ((MainActivity) mContext).deleteBlogOrVXIU((String) ((Object[]) mData)[0], (int) ((Object[]) mData)[1], mTag);
                } else if (mTag == 4) {
                    forward((Play) mData);
                }
                break;
            // Pin sends ARTICLE for tag 1 and OPUS for any other tag, e.g. tag 2, and reads the
            // same {id, int} array as delete.
            case R.id.tv_two:
                ((MainActivity) mContext).top((String) ((Object[]) mData)[0], mTag == 1 ? "ARTICLE" : "OPUS", (int) ((Object[]) mData)[1]);
                break;
        }

        // Dismiss runs after every click, including taps on an item with no action for the current
        // tag.
        dismiss();
    }

    /**
     * Builds the share payload as a JSON object of string fields and starts ChatObjectActivity
     * with it under the share extra.
     */
    private void forward(Play mPlay) {
        Map<String, String> map = new HashMap<>();
        map.put("type", mPlay.getOpusInfo());
        map.put("id", mPlay.getOpusId());
        map.put("userId", mPlay.getUserId());
        map.put("url_image", mPlay.getOpusCover());
        map.put("title", mPlay.getOpusTitle());
        map.put("nickName", mPlay.getNickName());
        // A non-empty isTop marks the entry as an achievement. Extra keys are added, title is
        // overwritten with the nickname, and the opus title moves to content. Several keys take
        // values from differently named getters, e.g. areaCode from getLrcUrl.
        if (!Utils.isEmpty(mPlay.getIsTop())) {
            map.put("isAch", "isAch");
            map.put("opusId", mPlay.getOpusId());
            map.put("title", mPlay.getNickName());
            map.put("content", mPlay.getOpusTitle());
            map.put("commonContent", mPlay.getLocalPath());
            map.put("indexNo", "" + mPlay.getId());
            map.put("areaCode", mPlay.getLrcUrl());
            map.put("time", mPlay.getVideoUrl());
        }
        Intent intent = new Intent(mContext, ChatObjectActivity.class);
        intent.putExtra("share", new JSONObject(map).toString());
        mContext.startActivity(intent);
    }
}
