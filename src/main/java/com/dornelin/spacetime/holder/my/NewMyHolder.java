/*
 * Binds one HomePageMatch.RandomPlayerVosBean into a cell of a works grid when the view type is 1,
 * and otherwise into an empty-state row. Views are looked up per view type, then initSubData sizes
 * the cell from the screen width, loads the cover, sets the private and apprentice badges and
 * shows the action bar. Clicks are routed by the concrete class of the hosting Context to
 * MainActivity, MyOpusActivity or UserActivity. A long press asks NewMyOpusFragment to select this
 * position, and the fragment's current position decides which cell shows the action bar.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.media_edit.SubmitVideoActivity;
import com.dornelin.spacetime.activity.my.MyOpusActivity;
import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.NewMyOpusFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class NewMyHolder extends BaseHolder<HomePageMatch.RandomPlayerVosBean> implements View.OnLongClickListener {


    /**
     * For the empty-state type only tv_no_data is found, so the rest stay null, and the reverse
     * holds for type 1.
     */
    private TextView tv_name, tv_tag, tv_top, tv_delete, tv_no_data, tv_tag_t;
    public ImageView iv_user;

    /**
     * Cast to NewMyOpusFragment wherever it is used, so the holder assumes that fragment type.
     */
    private BaseFragment mFragment;
    private LinearLayout ll_top, ll_match;
    private RelativeLayout rl_all;

    /**
     * Display width in pixels, read once and used to derive the cell height.
     */
    private int width;
    /**
     * Set on each bind and passed to every click callback to identify the item.
     */
    private int mPosition;

    public NewMyHolder(BaseFragment fragment, View view, Context context, int layoutType) {
        super(view, context, layoutType);
        mFragment = fragment;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

    }

    /**
     * Uses the cover unless it is empty or the literal text "null", and falls back to the head
     * image URL.
     */
    private String getPath() {
        return !isEmpty(mData.getCommonCover()) && !"null".equals(mData.getCommonCover()) ? mData.getCommonCover() : mData.getHeadUrl();
    }

    /**
     * True only when the host is an owner view (MainActivity, the user's own profile, or
     * MyOpusActivity with getLoadingAnimation true) and the fragment's current position is this
     * cell.
     */
    private boolean isMy(int position) {

        if (mContext.getClass() == MainActivity.class || (mContext.getClass() == UserActivity.class && ((UserActivity) mContext).isSelfProfile()) ||
                (mContext.getClass() == MyOpusActivity.class && ((MyOpusActivity) mContext).getLoadingAnimation())) {
            return ((NewMyOpusFragment) mFragment).getCurrentPosition() == position;
        }
        return false;
    }

    private boolean isOpus(String type) {
        return type.equals("OPUS") || type.equals("HQ") || type.equals("MV") || type.equals("HQ=MV");
    }

    /**
     * One drawable is shared by both badges: #DB9957 for work types, #2EB85C for ARTICLE, #FF0040
     * otherwise. The work check reads mData.getType() while the ARTICLE check reads the argument,
     * which is the same value at the call site.
     */
    private void setTagBackground(String type) {

        GradientDrawable bgdDefault = new GradientDrawable();
        bgdDefault.setColor(Color.parseColor(
                isOpus(mData.getType()) ? "#DB9957" : type.equals("ARTICLE") ? "#2EB85C" : "#FF0040")); //设置颜色
        bgdDefault.setCornerRadius(100); //设置弧度
        bgdDefault.setShape(GradientDrawable.OVAL); //设置形状
        tv_tag.setBackgroundDrawable(bgdDefault);
        tv_tag_t.setBackgroundDrawable(bgdDefault);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
        // tv_top is null for the empty-state row, so this check skips all three action views
        // there.
        if (tv_top != null) {
            tv_top.setOnClickListener(this);
            tv_delete.setOnClickListener(this);
            ll_match.setOnClickListener(this);
        }
    }

    @Override
    public void initSubData(int position, int viewType) {
        mPosition = position;
        if (viewType == 1) {

            ViewGroup.LayoutParams layoutParams = rl_all.getLayoutParams();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_user.getLayoutParams();
            // With a 1080 px width and x30 equal to 30 px: (1080 - 180) / 4 = 225, then 225 * 17 =
            // 3825, then 3825 / 11 = 347. Integer division truncates at each step.
            int height = (width - mContext.getResources().getDimensionPixelOffset(R.dimen.x30) * 6) / 4 * 17 / 11;
            // -1 is MATCH_PARENT, so both views fill the width and only the height is fixed.
            layoutParams.width = -1;
            // The outer cell is the image height plus x68, which leaves room for the content below
            // the image.
            layoutParams.height = height + mContext.getResources().getDimensionPixelOffset(R.dimen.x68);
            rl_all.setLayoutParams(layoutParams);
            lp.width = -1;
            lp.height = height;
            iv_user.setLayoutParams(lp);

            setTagBackground(mData.getType());  //根据频道进行设置
            String path = getPath();    //获取图片路径
//            执行加载图片
            ImageLoader.loadImage(mContext, iv_user, path, R.mipmap.ic_loading);
            //图片标题
            tv_name.setText(mData.getCommonTitle());
            mData.getType();
            // The private badge shows only when the status is exactly PRIVATE.
            tv_tag.setVisibility("PRIVATE".equals(mData.getStatus()) ? View.VISIBLE : View.GONE);
            if (tv_tag.getVisibility() == View.VISIBLE) {
                tv_tag.setText("密");
            }
            // The apprentice badge shows only when getIsApprentice() is exactly Y.
            tv_tag_t.setVisibility("Y".equals(mData.getIsApprentice()) ? View.VISIBLE : View.GONE);
            if (tv_tag_t.getVisibility() == View.VISIBLE) {
                tv_tag_t.setText("徒");
            }

            // The long-press selection is registered only for the same owner hosts that isMy
            // checks.
            if (mContext.getClass() == MainActivity.class || (mContext.getClass() == UserActivity.class && ((UserActivity) mContext).isSelfProfile()) ||
                    (mContext.getClass() == MyOpusActivity.class && ((MyOpusActivity) mContext).getLoadingAnimation())) {

                mView.setOnLongClickListener(this);
            }

            // Only the selected cell shows the action bar, and the edit entry appears only for
            // private items.
            if (isMy(position)) {

                ll_top.setVisibility(View.VISIBLE);
                ll_match.setVisibility("PRIVATE".equals(mData.getStatus()) ? View.VISIBLE : View.GONE);
            } else {

                ll_top.setVisibility(View.GONE);
            }
        } else {
            tv_no_data.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    protected void initView(int viewType) {
        if (viewType == 1) {
            rl_all = (RelativeLayout) findView(R.id.rl_all);
            iv_user = (ImageView) findView(R.id.iv_user);
            tv_name = (TextView) findView(R.id.tv_name);
            tv_tag = (TextView) findView(R.id.tv_tag);
            ll_top = (LinearLayout) findView(R.id.ll_top);
            tv_top = (TextView) findView(R.id.tv_top);
            tv_delete = (TextView) findView(R.id.tv_delete);
            ll_match = (LinearLayout) findView(R.id.ll_match);
            tv_tag_t = (TextView) findView(R.id.tv_tag_t);
        } else {

            tv_no_data = (TextView) findView(R.id.tv_no_data);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ((NewMyOpusFragment) mFragment).selectPosition(mPosition);
        // Returning true consumes the long press.
        return true;
    }

    @Override
    protected void onSubClick(View v, int viewId) {
        // rl_all is null in the empty-state row, so clicks there do nothing.
        if (rl_all != null) {

            // The top button calls requestArticleOpus in MainActivity and reportOpus in
            // MyOpusActivity, and does nothing in any other host.
            if (viewId == R.id.tv_top) {

                if (mContext.getClass() == MainActivity.class) {

                    ((MainActivity) mContext).requestArticleOpus(mData.getCommonId(), mData.getType(), mPosition);
                } else if (mContext.getClass() == MyOpusActivity.class) {
                    ((MyOpusActivity) mContext).reportOpus(mData.getCommonId(), mData.getType(), mPosition);
                }
            } else if (viewId == R.id.tv_delete) {

                // The type code is 1 for ARTICLE, 3 for VXIU and 2 otherwise. Any host other than
                // MainActivity or MyOpusActivity is cast to UserActivity.
                if (mContext.getClass() == MainActivity.class) {

                    ((MainActivity) mContext).requestTop(mData.getCommonId(), mPosition, mData.getType().equals("ARTICLE") ? 1 : mData.getType().equals("VXIU") ? 3 : 2);
                } else if (mContext.getClass() == MyOpusActivity.class) {

                    ((MyOpusActivity) mContext).deleteOpus(mData.getCommonId(), mPosition, mData.getType().equals("ARTICLE") ? 1 : mData.getType().equals("VXIU") ? 3 : 2);
                } else {

                    ((UserActivity) mContext).sendRequest(mData.getCommonId(), mPosition, mData.getType().equals("ARTICLE") ? 1 : mData.getType().equals("VXIU") ? 3 : 2);
                }
            } else if (viewId == R.id.ll_match) {

                // Hides the action bar before the editor opens.
                ll_top.setVisibility(View.GONE);
                //编辑图片
                Intent intent = new Intent(mContext, SubmitVideoActivity.class);
                intent.putExtra("TAG", mData.getCommonUrl());
                intent.putExtra("isChangePrivate", true);
                intent.putExtra("commonId", mData.getCommonId());
                // The "type" extra carries getCommonIcon(), not getType().
                intent.putExtra("type", mData.getCommonIcon());
                intent.putExtra("title", mData.getCommonTitle());
                intent.putExtra("content", mData.getCommonContent());
                intent.putExtra("cover", mData.getCommonCover());
                // Request code 50 sends the result back to the host activity's onActivityResult
                // along with the position extra.
                intent.putExtra("position", mPosition);
                ((BaseActivity) mContext).startActivityForResult(intent, 50);
            } else {
                ((NewMyOpusFragment) mFragment).openMedia(mPosition, iv_user, getPath());
            }
        }
    }
}
