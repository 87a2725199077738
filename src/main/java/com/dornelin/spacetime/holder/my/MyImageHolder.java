/*
 * Binds one square cell in MyImageActivity's photo grid, with its height set to a third of the
 * screen width minus two dp_10 margins. In the activity's edit mode the checkbox shows, and
 * tapping the image toggles it. Each check change is added to or removed from the activity's
 * selection. Outside edit mode a tap previews the photo, and a long press asks the activity to
 * enter edit mode. A label marks the current avatar, and in avatar-selection mode every cell
 * carries a label.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.MyImageActivity;
import com.dornelin.spacetime.bean.MyImage;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class MyImageHolder extends BaseHolder<MyImage.PhotoVoList>
        implements CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    private ImageView iv_image;
    private CheckBox cb_img;
    private TextView tv_count;
    // Photo the checkbox currently stands for; updated only after the box is reset on rebinding.
    private MyImage.PhotoVoList mBoxData;

    public MyImageHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initView(int type) {
        iv_image = findView(R.id.iv_image);
        cb_img = findView(R.id.cb_image);
        tv_count = findView(R.id.tv_count_sub);
    }

    @Override
    protected void initListener() {
        iv_image.setOnClickListener(this);
        iv_image.setOnLongClickListener(this);
        cb_img.setOnCheckedChangeListener(this);
    }

    @Override
    public void initSubData(int pos, int permission) {
        // 设置分割线
        mView.findViewById(R.id.view_line_2).setVisibility(pos % 3 == 0 ? View.GONE : View.VISIBLE);

        // Example: on a 1080px screen with dp_10 at 30px, the height is (1080 − 60) / 3 = 340.
        int width = (int) ((CommonUtils.getScreenWidth(mContext)
                - mContext.getResources().getDimension(R.dimen.dp_10)*2) / 3);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.height = width;
        mView.setLayoutParams(params);

        ImageLoader.loadImage(mContext, iv_image, mData.getPhotoUrl(), R.drawable.ic_default_width);
        cb_img.setVisibility(isShow() ? View.VISIBLE : View.GONE);
        // Selection does not survive rebinding. The listener is already attached, so unchecking a
        // recycled box here calls removeSelectedPhoto with the previously bound item.
        cb_img.setChecked(false);
        // Set after the reset, so the uncheck above still reports the old photo and later toggles
        // report this one.
        mBoxData = mData;
        if (((MyImageActivity) mContext).isSelectAvatarMode()) {
            tv_count.setVisibility(View.VISIBLE);
            // The current avatar gets #FA5151, and every other photo in avatar mode gets the
            // translucent gray.
            tv_count.setBackgroundColor(Color.parseColor(mData.getHeadSculpture().equals("Y") ? "#FA5151" : "#4D767676"));
            tv_count.setText(mData.getHeadSculpture().equals("Y") ? "当前头像" : "点击查看设为头像");
        } else if (mData.getHeadSculpture().equals("Y")) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setBackgroundColor(Color.parseColor("#FA5151"));
            tv_count.setText("当前头像");
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    private boolean isShow() {
        return ((MyImageActivity) mContext).isEditMode();
    }

    @Override
    protected void onSubClick(View v, int type) {
        // In edit mode a tap on the image only toggles the checkbox, and the selection change then
        // comes through onCheckedChanged.
        if (isShow()) {
            cb_img.setChecked(!cb_img.isChecked());
        } else {
            ((MyImageActivity) mContext).previewPhoto(mData, iv_image);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ((MyImageActivity) mContext).showEditMode();
        // Returning false leaves the press unconsumed, so the click handler can still run once the
        // long press ends.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The photo recorded in mBoxData identifies the selection entry, not whatever the
        // click-time mData is.
        if (isChecked) {
            ((MyImageActivity) mContext).addSelectedPhoto(mBoxData);
        } else {
            ((MyImageActivity) mContext).removeSelectedPhoto(mBoxData);
        }
    }
}
