/*
 * Binds one cell of a two-column grid of works, showing a 3:4 cover thumbnail and the work's
 * title. Each bind resizes the cell from the screen width and asks the image server for a
 * thumbnail capped in width. A tap routes on the work's icon string to a video, article,
 * short-show or music screen, passing the work id.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.activity.show.MicroShowActivity;
import com.dornelin.spacetime.bean.NewRank;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class NewRankHolder extends BaseHolder<NewRank> {

    public NewRankHolder(View itemView, Context context, int tag) {
        super(itemView, context, tag);
    }

    private ImageView iv_work;
    private TextView tv_name;

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int tag) {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        FrameLayout.LayoutParams workParams = (FrameLayout.LayoutParams) iv_work.getLayoutParams();
        // Half of what remains after two dp_25 margins and one dp_15 gap. With a 1080 px screen,
        // dp_25 at 75 px and dp_15 at 45 px, the width is (1080 - 150 - 45) / 2 = 442 and the
        // height is 442 * 4 / 3 = 589.
        int width = (((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_25) * 2 - mContext.getResources()
                .getDimensionPixelOffset(R.dimen.dp_15)) / 2;
        int height = width * 4 / 3;
        // Thumbnail size requested from the image server, capped at 300px wide
        int i = width > 300 ? 300 : width;
        // Keeps the requested thumbnail at the cell's 3:4 shape, so in the 442 px example i is 300
        // and j is 400.
        int j = i * 4 / 3;
        workParams.width = width;
        workParams.height = height;
        layoutParams.width = width;
        layoutParams.height = height;
        iv_work.setLayoutParams(workParams);
        mView.setLayoutParams(layoutParams);
        tv_name.setText(mData.getCommonTitle());
        // The size is appended to the cover URL as an imageView2 query of the form w/i/h/j, and
        // image_bg is passed for both drawable arguments.
        ImageLoader.loadWithPlaceholders(mContext, iv_work, mData.getCommonCover() + "?imageView2/1/w/" + i + "/h/" + j, R.drawable
                .image_bg, R.drawable.image_bg);
    }

    @Override
    protected void initView(int tag) {
        iv_work = findView(R.id.iv_work);
        tv_name = findView(R.id.tv_name);
    }

    @Override
    protected void onSubClick(View view, int position) {
        if (view == mView) {
            String tag = mData.getCommonIcon();
            // MV and VXIU open their screens only when isMobileNetwork returns true, and otherwise
            // only hide the keyboard; both checks cast mContext to BaseActivity. ARTICLE opens
            // CircleBlogActivity, and any other icon falls through to MusicActivity.
            if (tag.equals("MV")) {
                if (((BaseActivity) mContext).isMobileNetwork()) {
                    IntentUtils.startActivityWithString(mContext, VideoActivity.class, mData.getCommonId());
                } else {
                    ((BaseActivity) mContext).hideKeyboard();
                }
            } else if (tag.equals("ARTICLE")) {
                IntentUtils.startActivityWithString(mContext, CircleBlogActivity.class, mData.getCommonId());
            } else if (tag.equals("VXIU")) {
                if (((BaseActivity) mContext).isMobileNetwork()) {
                    IntentUtils.startActivityWithString(mContext, MicroShowActivity.class, mData.getCommonId());
                } else {
                    ((BaseActivity) mContext).hideKeyboard();
                }
            } else {
                IntentUtils.startActivityWithString(mContext, MusicActivity.class, mData.getCommonId());
            }
        }
    }
}
