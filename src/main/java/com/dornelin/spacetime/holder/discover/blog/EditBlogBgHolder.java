/*
 * Shows one background image choice in EditBlogActivity. mData is the image source string, and the
 * cell gets a white background when it equals the activity's current value. Tapping sets that
 * highlight at once and passes the string to the activity's canDownload. The holder must sit
 * inside an EditBlogActivity because both binding and clicking cast mContext to it.
 */
package com.dornelin.spacetime.holder.discover.blog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.blog.EditBlogActivity;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class EditBlogBgHolder extends BaseHolder<String> {

    private ImageView iv_bg;

    public EditBlogBgHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected void initView(int type) {
        iv_bg = (ImageView) findView(R.id.iv_bg);
    }

    @Override
    protected void initListener() {
        iv_bg.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int p, int content) {
        logI("EditBlog", "-----------------tag_null" + (iv_bg.getTag() == null));
        ImageLoader.loadImage(mContext, iv_bg, mData);
        // The value from the activity is compared with mData to decide which cell is highlighted.
        String tag = ((EditBlogActivity) mContext).getLoadingAnimation();
        // White marks the chosen cell and fully transparent clears it; setting both cases on each
        // bind keeps recycled cells from keeping an old highlight.
        iv_bg.setBackgroundColor(Color.parseColor(!isEmpty(tag) && tag.equals(mData) ? "#FFFFFF" : "#00000000"));
    }

    @Override
    protected void onSubClick(View v, int r_type) {
        // Only this cell is turned white here; other cells lose their highlight on their next
        // bind.
        if (r_type == R.id.iv_bg) {
            iv_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((EditBlogActivity) mContext).canDownload(mData);
        }
    }
}
