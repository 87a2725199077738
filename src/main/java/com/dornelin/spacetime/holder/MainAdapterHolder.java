/*
 * Binds one home-page feed card: a full-width cover with height set to 47/83 of the screen width,
 * a type tag placed against the cover's bottom, the author's avatar, a title and a remarks line.
 * The position is remembered at bind time. A tap on the card opens the detail through
 * MainAdapterFragment, and a tap on the avatar opens UserActivity for the author.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.fragment.MainAdapterFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * describe: 首页的holder
 */
public class MainAdapterHolder extends BaseHolder<HomePageMatch.RandomPlayerVosBean> {

    private ImageView iv_cover;
    private ImageView iv_user;
    private ImageView iv_tag;
    private TextView tv_title;
    private TextView tv_remarks;

    private Fragment mFragment;
    /**
     * Read once in the constructor, after the base constructor has already run initView, so
     * initView cannot use it.
     */
    private final int screenWidth;
    private int mPosition;

    public MainAdapterHolder(Fragment mFragment, View view, Context context, int viewType) {
        super(view, context, viewType);
        this.mFragment = mFragment;
        screenWidth = CommonUtils.getScreenWidth(mContext);
    }

    /**
     * Drops the top distance rows: a 500-pixel-tall source with distance 100 yields a
     * 400-pixel-tall bitmap starting at row 100. A null source returns null, and distance must be
     * at least 0 and less than the height, or createBitmap throws.
     */
    public static Bitmap cutBitmap(Bitmap sourceBitmap, int distance) {
        Bitmap bitmap = null;
        if (sourceBitmap != null) {
            bitmap = Bitmap.createBitmap(sourceBitmap, 0, distance, sourceBitmap.getWidth(),
                    sourceBitmap.getHeight() - distance);
        }
        return bitmap;
    }

    @Override
    protected void initView(int viewType) {
        iv_cover = findView(R.id.iv_cover);
        iv_user = findView(R.id.iv_user);
        iv_tag = findView(R.id.iv_tag);
        tv_title = findView(R.id.tv_title);
        tv_remarks = findView(R.id.tv_remarks);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
        iv_user.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        mPosition = position;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_tag.getLayoutParams();
        // Cover height is screenWidth * 47 / 83 in integer math, so a width of 1080 gives 611. The
        // tag sits a dimension offset above that line.
        params.topMargin = screenWidth * 47 / 83
                - mContext.getResources().getDimensionPixelOffset(2131165358);
        iv_tag.setLayoutParams(params);
        LinearLayout.LayoutParams iv_coverParams = (LinearLayout.LayoutParams) iv_cover.getLayoutParams();
        iv_coverParams.width = screenWidth;
        iv_coverParams.height = screenWidth * 47 / 83;
        iv_cover.setLayoutParams(iv_coverParams);
        String coverUrl = mData.getCommonCover() + "?imageMogr2/thumbnail/" + screenWidth
                + "/crop/!" + screenWidth + "xa0a100";
        logI("MainAdapterDialog", "=======================coverUrl = " + coverUrl);
        // Clearing the bitmap when the item has none keeps a recycled card from showing the
        // previous item's cover.
        if (mData.getCoverBitmap() != null) {
            iv_cover.setImageBitmap(mData.getCoverBitmap());
        } else {
            iv_cover.setImageBitmap(null);
        }
        ImageLoader.load(mContext, iv_user, mData.getHeadUrl(), 2131689571);
        String title;
        // Titles over 16 characters break after the 16th, so a 20-character title becomes 16
        // characters, a newline and the last 4.
        if (mData.getCommonTitle().length() > 16) {
            title = mData.getCommonTitle().substring(0, 16) + "\n"
                    + mData.getCommonTitle().substring(16, mData.getCommonTitle().length());
        } else {
            title = mData.getCommonTitle();
        }
        tv_title.setText(title.trim());
        String userName;
        // Nicknames over 4 characters are cut to 4 plus "...", so "abcdefg" shows as "abcd...".
        // Title, nickname and type must be non-null, since methods are called on them directly.
        if (mData.getNickName().length() > 4) {
            userName = mData.getNickName().substring(0, 4) + "...";
        } else {
            userName = mData.getNickName();
        }
        tv_remarks.setText(userName + " · "
                + CommonUtils.formatDate(mData.getCreateTime())
                + " · 票数 " + mData.getVoteCount()
                + " · 评论 " + mData.getCommentCount());
        // Types "OPUS" and "ARTICLE" each get their own tag image, and any other type falls back
        // to a third.
        iv_tag.setImageResource(mData.getType().equals("OPUS") ? 2131689701 :
                mData.getType().equals("ARTICLE") ? 2131689703 : 2131689702);
    }

    @Override
    protected void onSubClick(View view, int id) {
        if (id == R.id.iv_user) {
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
        } else {
            ((MainAdapterFragment) mFragment).openDetail(mPosition, iv_user,
                    isEmpty(mData.getCommonCover()) ? mData.getHeadUrl() : mData.getCommonCover(),
                    mData.getTagId());
        }
    }
}
