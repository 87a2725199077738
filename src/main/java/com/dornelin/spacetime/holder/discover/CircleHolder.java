/*
 * Binds one feed entry to a list row: view type 1 shows a full card, and any other type shows only
 * a no-data text. initView looks up the views for the given type, initListener wires clicks only
 * when the card views exist, and initSubData fills text, counts and images. It then resizes the
 * image frame and media block based on the host activity's tab index and on whether the entry is a
 * share. A click on the avatar opens either the signed-in user's own profile or another user's
 * page, and a click on the rest of the row goes to the owning CircleFragment with the stored
 * position. The context is cast to BaseActivity and DiscoverActivity and the fragment to
 * CircleFragment, so they must be those types.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.Blog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.discover.CircleFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 时空圈——Holder
 */
public class CircleHolder extends BaseHolder<Blog.AttentionAndFriendOpusArticleVoListBean> {

    private ImageView iv_user, iv_content, iv_tag;
    private TextView tv_name, tv_time, tv_listen, tv_gift, tv_comments, tv_share, tv_praise, tv_rank;
    private TextView tv_ivname, tv_ivcontent;
    private ImageView iv_userf;
    private TextView tv_namef, tv_title;
    /**
     * Row position saved by initSubData for type 1 rows only, so that a row click can hand it to
     * the fragment.
     */
    private int mPosition;
    private FrameLayout fl_iv;
    private LinearLayout ll_media;

    private TextView tv_no_data;
    /**
     * Owning fragment; it is cast to CircleFragment when the row itself is clicked.
     */
    private BaseFragment mFragment;

    public CircleHolder(BaseFragment fragment, View convertView, Context context, int type) {
        super(convertView, context, type);
        mFragment = fragment;
    }

    @Override
    protected void initView(int type) {
        // Type 1 uses the full card layout, and every other type uses the empty-state layout with
        // only tv_no_data. The card fields stay null for the other types, and initListener relies
        // on that.
        if (type == 1) {
            iv_user = findView(R.id.iv_user);
            iv_content = findView(R.id.iv_content);
            iv_tag = findView(R.id.iv_tag);
            tv_name = findView(R.id.tv_name);
            tv_time = findView(R.id.tv_time);
            tv_listen = findView(R.id.tv_listen);
            tv_gift = findView(R.id.tv_gift);
            tv_comments = findView(R.id.tv_comments);
            tv_share = findView(R.id.tv_share);
            tv_praise = findView(R.id.tv_praise);
            tv_rank = findView(R.id.tv_rank);
            tv_ivname = findView(R.id.tv_ivname);
            tv_ivcontent = findView(R.id.tv_ivcontent);
            iv_userf = findView(R.id.iv_userf);
            tv_namef = findView(R.id.tv_namef);
            tv_title = findView(R.id.tv_title);
            fl_iv = findView(R.id.fl_iv);
        } else {
            tv_no_data = findView(R.id.tv_no_data);
        }
        // Looked up for both layouts, but only read in the type 1 branch of initSubData.
        ll_media = findView(R.id.ll_media);

    }

    @Override
    protected void initListener() {
        // iv_user is non-null only for type 1, so empty-state rows get no click handling at all.
        if (iv_user != null) {
            mView.setOnClickListener(this);
            iv_user.setOnClickListener(this);
        }
    }

    @Override
    protected void onSubClick(View v, int id) {
        // Ignores clicks that arrive before any data has been bound.
        if (mData == null) {
            return;
        }

        if (id == R.id.iv_user) {
            // Compares the stored user's id with the entry owner's id. A match opens the user's
            // own profile through the App object; otherwise UserActivity opens with the owner's
            // id.
            if (PreferenceUtils.getUser(mContext).getUserId().equals(mData.getCommonUserId())) {
                ((App) ((BaseActivity) mContext).getApplication()).openMyProfile();
            } else {
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getCommonUserId());
            }
        } else {
            ((CircleFragment) mFragment).onItemClick(mPosition, mData.getCommonUserHeadUrl());
        }
    }

    @Override
    public void initSubData(int position, int type) {
        if (type == 1) {
            mPosition = position;
            ImageLoader.loadAvatar(mContext, iv_user, mData.getCommonUserHeadUrl(), R.mipmap.loading_avart);

            tv_name.setText(mData.getCommonUserNickName());
            tv_time.setText(CommonUtils.formatTime(mData.getCreateTime()));
            // Counts are turned into strings with + "" because setText(int) would treat the number
            // as a string resource id.
            tv_listen.setText(mData.getVisitCount() + "");
            tv_comments.setText(mData.getCommentCount() + "");
            tv_gift.setText(mData.getGiftCount() + "");
            tv_praise.setText(mData.getAdmireCount() + "");
            tv_share.setText(mData.getShareCount() + "");
            logI("Circle", "-----------------------title = " + mData.getTitle());
            logI("Circle", "-----------------------indexNo = " + mData.getIndexNo());
            logI("Circle", "-----------------------30+ = " + (mData.getIndexNo() > 30 || mData.getIndexNo() == 0));
            // A rank of 0 or above 30 shows as "30+". For example, indexNo 12 shows "12", while 0
            // and 45 both show "30+".
            tv_rank.setText(mData.getIndexNo() > 30 || mData.getIndexNo() == 0 ? "30+" : mData.getIndexNo() + "");
            // Any non-zero type marks tv_listen as selected and shows iv_tag with the video icon.
            // Type 0 hides the tag and skips loading the icon.
            tv_listen.setSelected(mData.getType() != 0);
            iv_tag.setVisibility(mData.getType() == 0 ? View.GONE : View.VISIBLE);
            if (mData.getType() != 0) {
                ImageLoader.loadResource(mContext, iv_tag, R.mipmap.ico_video_150);
            }
            tv_ivcontent.setText(mData.getAttentionOrFriendUserNickName());
            // Titles of 15 or more characters keep their first 15 characters plus "...". A
            // 20-character title shows 15 characters and the dots, and a title of exactly 15
            // characters also gets "..." appended.
            tv_ivname.setText(mData.getTitle().length() >= 15 ? mData.getTitle().substring(0, 15) + "..." : mData.getTitle());

            // Both params objects are edited in place and handed back through setLayoutParams at
            // the end. The casts assume both views sit inside LinearLayouts.
            LinearLayout.LayoutParams fl_iv_params = (LinearLayout.LayoutParams) fl_iv.getLayoutParams();
            LinearLayout.LayoutParams ll_media_params = (LinearLayout.LayoutParams) ll_media.getLayoutParams();

            // Tab index 9 uses a fixed square content image on a white media background. Every
            // other tab lays the card out by the share flag.
            if (getCircleTag() != 9) {
                // Shared entries (isShare 1) show a sharer header and a remark above the original
                // post. The sharer's avatar and name go to iv_userf and tv_namef, while the
                // content image and tv_ivcontent show the original author, so the mapping set
                // earlier in this method is swapped. The full title is also restored without the
                // 15-character cut.
                if (mData.getIsShare() == 1) {
                    iv_userf.setVisibility(View.VISIBLE);
                    tv_namef.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(mData.getRemark());
                    ImageLoader.loadImage(mContext, iv_userf, mData.getAttentionOrFriendUserHeadUrl(), R.mipmap.loading_avart);
                    ImageLoader.loadImage(mContext, iv_content, mData.getCommonUserHeadUrl(), R.drawable.avart_default);

                    tv_namef.setText(mData.getAttentionOrFriendUserNickName() + "\t\t" + getString(R.string.share));
                    tv_title.setText(mData.getRemark());
                    tv_ivname.setText(mData.getTitle());
                    logI("CircleHolder", "---------------------");
                    tv_ivcontent.setText(mData.getCommonUserNickName());

                    // A smaller x76 frame and a y109 top margin on the media block make room for
                    // the header.
                    fl_iv_params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.x76);
                    fl_iv_params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.x76);
                    ll_media_params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.y109);
                } else {
                    // Non-shared entries hide the header, use an x83 frame and reset the media top
                    // margin to 0. A recycled row could otherwise keep the margin from a shared
                    // entry.
                    iv_userf.setVisibility(View.GONE);
                    tv_namef.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                    fl_iv_params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.x83);
                    fl_iv_params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.x83);

                    ImageLoader.loadImage(mContext, iv_content, mData.getAttentionOrFriendUserHeadUrl(), R.drawable.avart_default);
                    ll_media_params.topMargin = 0;
                }
            } else {
                // This branch zeroes the frame's left and top margins and fixes the media height
                // at x75. The other branches do not touch these values.
                fl_iv_params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.x75);
                fl_iv_params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.x75);
                fl_iv_params.leftMargin = 0;
                ll_media.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                ImageLoader.loadContentImage(mContext, iv_content, mData.getCommonUserHeadUrl(), R.drawable.avart_default);
                fl_iv_params.topMargin = 0;
                ll_media_params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.x75);
            }
            // Reassigning the params makes the edited sizes and margins take effect on the next
            // layout pass.
            fl_iv.setLayoutParams(fl_iv_params);
            ll_media.setLayoutParams(ll_media_params);

        } else {
            // Empty-state rows only get their text color set.
            tv_no_data.setTextColor(mContext.getResources().getColor(R.color.font33));
        }
    }

    /**
     * Reads the selected tab from the host activity. The cast throws ClassCastException unless the
     * context is a DiscoverActivity.
     */
    private int getCircleTag() {
        return ((DiscoverActivity) mContext).getTabIndex();
    }

    //进入播放页面
    private void enterPlay(int index) {
        // Builds a one-element id list. MusicActivity starts when index is 0 and VideoActivity
        // starts otherwise, with position 0 and the same id passed under "TAG".
        ArrayList<String> ids = new ArrayList<>();
        ids.add(mData.getCommonId());
        Intent intent = new Intent(mContext, index == 0 ? MusicActivity.class : VideoActivity.class);
        intent.putStringArrayListExtra("idList", ids);
        intent.putExtra("position", 0);
        intent.putExtra("TAG", (ids.get(0)));
        mContext.startActivity(intent);
    }

    //判断是否音频
    private boolean isMusic(String string) {
        // Case-insensitive match against a fixed list of audio extensions. For example, "MP3" and
        // "flac" return true and "mp4" returns false, while a null argument throws
        // NullPointerException.
        return string.equalsIgnoreCase("mp3") || string.equalsIgnoreCase("wma") || string.equalsIgnoreCase("wav") ||
                string.equalsIgnoreCase("asf") || string.equalsIgnoreCase("aac") || string.equalsIgnoreCase("Mp3Pro") ||
                string.equalsIgnoreCase("VQF") || string.equalsIgnoreCase("FLAC") || string.equalsIgnoreCase("APE") ||
                string.equalsIgnoreCase("MID") || string.equalsIgnoreCase("OGG");
    }


}
