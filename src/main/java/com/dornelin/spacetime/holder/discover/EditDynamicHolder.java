/*
 * Binds one square cell of a local media grid used in two kinds of host: in EditDynamicActivity it
 * shows a picked file with a remove button, or an add button when the cell has no data, and in
 * SelectPictureAndVideoActivity it shows a file with a selection marker. The constructor sizes and
 * borders the cell once, initSubData refreshes it per item, and onSubClick forwards remove, add
 * and toggle taps to the host activity.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.EditDynamicActivity;
import com.dornelin.spacetime.activity.discover.SelectPictureAndVideoActivity;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class EditDynamicHolder extends BaseHolder<LocalVideo> {

    private ImageView iv_cancel;
    private ImageView iv_picture;
    private ImageView iv_video;
    private ImageView iv_add;
    private TextView tv_number;
    private GradientDrawable normalDrawable;
    private GradientDrawable selectDrawable;
    private int mPosition;

    public EditDynamicHolder(View item, Context context, int type) {
        super(item, context, type);
        boolean isSelect = mContext.getClass() != EditDynamicActivity.class;
        int innerGap = mContext.getResources().getDimensionPixelOffset
                (isSelect ? R.dimen.default_10 : R.dimen.default_15);
        int outerMargin = mContext.getResources().getDimensionPixelOffset
                (isSelect ? R.dimen.default_20 : R.dimen.default_31);
        // Cells are square, sized so a row of three (edit screen) or four (any other host) fits
        // after the gaps and outer margins; e.g. with a 1080-pixel screen, 30-pixel gaps and
        // 60-pixel margins the three-column width is (1080 - 180 - 120) / 3 = 260.
        int width = (CommonUtils.getScreenWidth(mContext) - innerGap * 6 - outerMargin * 2) / (isSelect ? 4 : 3);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) item.getLayoutParams();
        params.height = width;
        params.width = width;
        item.setLayoutParams(params);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // Every cell gets a transparent fill with a thin translucent black outline.
        drawable.setStroke(2, Color.parseColor("#33000000"));
        item.setBackgroundDrawable(drawable);

        // Selection markers exist only on the picker screen; elsewhere these drawables stay null,
        // and initSubData only uses them when isSelect() holds.
        if (mContext.getClass() == SelectPictureAndVideoActivity.class) {
            normalDrawable = new GradientDrawable();
            normalDrawable.setStroke(2, Color.parseColor("#05B305"));
            normalDrawable.setCornerRadius(100);
            normalDrawable.setShape(GradientDrawable.OVAL);
            normalDrawable.setColor(Color.TRANSPARENT);

            selectDrawable = new GradientDrawable();
            selectDrawable.setCornerRadius(100);
            selectDrawable.setShape(GradientDrawable.OVAL);
            selectDrawable.setColor(Color.parseColor("#05B305"));
        }
    }

    private boolean isSelect() {
        return mContext.getClass() == SelectPictureAndVideoActivity.class;
    }

    @Override
    protected void initView(int type) {
        iv_cancel = findView(R.id.iv_cancel);
        iv_picture = findView(R.id.iv_picture);
        iv_video = findView(R.id.iv_video);
        iv_add = findView(R.id.iv_add);
        tv_number = findView(R.id.tv_number);
    }

    @Override
    public void initSubData(int position, int type) {
        mPosition = position;
        // A null item is the add cell: only the add button shows, and the remove button is also
        // hidden in the picker.
        iv_cancel.setVisibility(mData == null || isSelect() ? View.GONE : View.VISIBLE);
        iv_picture.setVisibility(mData == null ? View.GONE : View.VISIBLE);
        iv_add.setVisibility(mData == null ? View.VISIBLE : View.GONE);
        if (mData != null) {
            // The video badge shows for anything that is not a picture; both kinds load their
            // thumbnail from the file path.
            iv_video.setVisibility(mData.isPicture() ? View.GONE : View.VISIBLE);
            if (mData.isPicture()) {
                ImageLoader.loadImage(mContext, iv_picture, mData.getFilePath());
            } else {
                ImageLoader.loadImage(mContext, iv_picture, mData.getFilePath());
            }
            if (isSelect()) {
                tv_number.setVisibility(View.VISIBLE);
                // A non-negative index from the host counts as selected and shows the white
                // circle; otherwise the green outline ring shows, and the text is cleared either
                // way.
                int index = ((SelectPictureAndVideoActivity) mContext).canDownload(mData.getFilePath());
                if (index + 1 > 0) {
                    tv_number.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.white_circle));
                    tv_number.setText("");
                } else {
                    tv_number.setText("");
                    tv_number.setBackgroundDrawable(normalDrawable);
                }
            } else {
                tv_number.setVisibility(View.GONE);
            }
        } else {
            iv_video.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        iv_cancel.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tv_number.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
    }

    @Override
    protected void onSubClick(View v, int id) {
        switch (id) {
            // The remove and add branches cast the host to EditDynamicActivity.
            case R.id.iv_cancel:
                ((EditDynamicActivity) mContext).removeMediaAt(mPosition);
                break;
            case R.id.iv_add:
                ((EditDynamicActivity) mContext).getLoadingAnimation();
                break;
            case R.id.iv_picture:
            case R.id.tv_number:
                // Taps on the image or marker toggle selection only on the picker screen; on other
                // hosts they do nothing.
                if (SelectPictureAndVideoActivity.class == mContext.getClass()) {
                    ((SelectPictureAndVideoActivity) mContext).toggleSelection(mData, mPosition);
                }
                break;
        }
    }
}
