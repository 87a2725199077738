/*
 * Binds one row of a ranking list, of up to three Rank entries held in mData[0..2], into matching
 * view slots, and routes taps on their images. initView finds the widgets. typeSub must be the
 * same value later passed to initSubData, because ll_bottom exists only for typeSub 0 and the
 * tv_pm_* labels only for other values. initSubData sizes each slot from the screen width and
 * fills in the name, movement arrow and image. It records the row index in mPosition, which the
 * click helpers turn into a flat list index. initListener registers this holder on the three
 * images, and onSubClick then receives the tapped view's id in i and picks a destination from the
 * fragment's rank key.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.fragment.match.RankFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * Each instance shows three Rank items. The field suffixes one, two and three map to mData indices
 * 0, 1 and 2 throughout.
 */
public class RankHolder extends BaseHolder<Rank[]> {

    /**
     * Supplies the current rank key, the network check, keyboard hiding and the open/click
     * callbacks that every tap goes through.
     */
    private RankFragment mFragment;
    /**
     * Read only in onSubClick. When it is 1, tapping an empty second or third slot does nothing
     * instead of hiding that slot.
     */
    private int viewType;

    public RankHolder(View layout, Context context, int viewType, RankFragment fragment) {
        super(layout, context, viewType);
        mFragment = fragment;
        this.viewType = viewType;
    }

    /**
     * Every widget group below has one field per slot, in slot order one, two, three.
     */
    private ImageView iv_one, iv_two, iv_three;
    private TextView tv_name_one, tv_name_two, tv_name_three;
    private ImageView iv_rank_one, iv_rank_two, iv_rank_three;
    private TextView tv_rank_one, tv_rank_two, tv_rank_three;
    private RelativeLayout rl_three, rl_two, rl_top;
    private TextView tv_tag_one, tv_tag_two, tv_tag_three;
    private TextView tv_ggold_one, tv_ggold_two, tv_ggold_three;
    private LinearLayout ll_ud_one, ll_ud_two, ll_ud_three;
    /**
     * Found only when typeSub is 0 and stays null otherwise. Slot two's visibility is applied to
     * this whole container in that layout.
     */
    private LinearLayout ll_bottom;
    private LinearLayout ll_top;
    /**
     * Found only when typeSub is not 0. They show the absolute rank numbers of the three slots.
     */
    private TextView tv_pm_one, tv_pm_two, tv_pm_three;

    // 用户等级
    private LinearLayout ll_level_one, ll_level_two, ll_level_three;

    /**
     * Row index from the last initSubData call. The click helpers compute mPosition * 3 + slot, so
     * row 4, slot 2 gives list index 14.
     */
    private int mPosition;

    @Override
    protected void initView(int typeSub) {
        iv_one = (ImageView) findView(R.id.iv_one);
        iv_two = (ImageView) findView(R.id.iv_two);
        iv_three = (ImageView) findView(R.id.iv_three);

        tv_name_one = (TextView) findView(R.id.tv_name_one);
        tv_name_two = (TextView) findView(R.id.tv_name_two);
        tv_name_three = (TextView) findView(R.id.tv_name_three);

        iv_rank_one = (ImageView) findView(R.id.iv_rank_one);
        iv_rank_two = (ImageView) findView(R.id.iv_rank_two);
        iv_rank_three = (ImageView) findView(R.id.iv_rank_three);

        tv_rank_one = (TextView) findView(R.id.tv_rank_one);
        tv_rank_two = (TextView) findView(R.id.tv_rank_two);
        tv_rank_three = (TextView) findView(R.id.tv_rank_three);

        rl_three = (RelativeLayout) findView(R.id.rl_three);
        rl_two = (RelativeLayout) findView(R.id.rl_two);
        rl_top = (RelativeLayout) findView(R.id.rl_top);

        tv_tag_one = (TextView) findView(R.id.tv_tag_one);
        tv_tag_two = (TextView) findView(R.id.tv_tag_two);
        tv_tag_three = (TextView) findView(R.id.tv_tag_three);

        tv_ggold_one = (TextView) findView(R.id.tv_ggold_one);
        tv_ggold_two = (TextView) findView(R.id.tv_ggold_two);
        tv_ggold_three = (TextView) findView(R.id.tv_ggold_three);

        ll_ud_one = (LinearLayout) findView(R.id.ll_ud_one);
        ll_ud_two = (LinearLayout) findView(R.id.ll_ud_two);
        ll_ud_three = (LinearLayout) findView(R.id.ll_ud_three);

        // Which optional views exist depends on typeSub, so the other group's fields stay null and
        // must not be touched for this layout.
        if (typeSub == 0) {
            ll_bottom = (LinearLayout) findView(R.id.ll_bottom);
        } else {
            ll_top = (LinearLayout) findView(R.id.ll_top);
            tv_pm_one = (TextView) findView(R.id.tv_pm_one);
            tv_pm_two = (TextView) findView(R.id.tv_pm_two);
            tv_pm_three = (TextView) findView(R.id.tv_pm_three);
        }

        ll_level_one = (LinearLayout) findView(R.id.ll_level_one);
        ll_level_two = (LinearLayout) findView(R.id.ll_level_two);
        ll_level_three = (LinearLayout) findView(R.id.ll_level_three);
    }

    /**
     * Only the three images react to taps. The name and rank labels are not clickable.
     */
    @Override
    protected void initListener() {
        iv_one.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_three.setOnClickListener(this);
    }

    /**
     * isUser covers the user, sign and personality keys, which open a user page. The blog key
     * opens an article, rank_show_ms opens a video, and any other key is passed to the fragment's
     * onItemClick. Unlike in initSubData, rank_show_ms is not part of isUser here, so show_ms
     * entries reach enterMicroShow.
     */
    @Override
    protected void onSubClick(View v, int i) {
        boolean isUser = mFragment.getRankKey().equals(getString(R.string.rank_user)) ||
                mFragment.getRankKey().equals(getString(R.string.rank_sign)) ||
                mFragment.getRankKey().equals(getString(R.string.rank_personality));
        boolean isBlog = mFragment.getRankKey().equals(getString(R.string.rank_blog));
        switch (i) {
            case R.id.iv_one:
                // A null first entry makes the tap a no-op.
                if (mData[0] != null) {
                    if (isUser) {
                        enterUserAct(mContext, mData[0].getUserId());
                    } else if (isBlog) {
                        enterBlog(mContext, mData[0].getOpusId(), 0, mData[0].getHeadUrl(), iv_one);
                    } else if (mFragment.getRankKey().equals(getString(R.string.rank_show_ms))) {
                        enterMicroShow(mData[0].getOpusId(), 0, mData[0].getHeadUrl(), iv_one);
                    } else {
                        mFragment.onItemClick(mData[0], mPosition, 0, mData[0].getHeadUrl(), iv_one);
                    }
                }
                break;
            case R.id.iv_two:
                // An entry with neither an opus id nor a user id is treated as empty. A tap on it
                // hides rl_two with GONE, which also collapses its space, unless viewType is 1,
                // where the tap just returns.
                if (mData[1].getOpusId() == null && mData[1].getUserId() == null) {
                    if (viewType == 1)
                        return;
                    rl_two.setVisibility(View.GONE);
                    return;
                }
                if (mData[1] != null) {
                    if (isUser) {
                        enterUserAct(mContext, mData[1].getUserId());
                    } else if (isBlog) {
                        enterBlog(mContext, mData[1].getOpusId(), 1, mData[1].getHeadUrl(), iv_two);
                    } else if (mFragment.getRankKey().equals(getString(R.string.rank_show_ms))) {
                        enterMicroShow(mData[1].getOpusId(), 1, mData[1].getHeadUrl(), iv_two);
                    } else {
                        mFragment.onItemClick(mData[1], mPosition, 1, mData[1].getHeadUrl(), iv_two);
                    }
                }
                break;
            case R.id.iv_three:
                // Same empty-entry rule as slot two, applied to rl_three.
                if (mData[2].getOpusId() == null && mData[2].getUserId() == null) {
                    if (viewType == 1)
                        return;
                    rl_three.setVisibility(View.GONE);
                    return;
                }
                if (mData[2] != null) {
                    if (isUser) {
                        enterUserAct(mContext, mData[2].getUserId());
                    } else if (isBlog) {
                        enterBlog(mContext, mData[2].getOpusId(), 2, mData[2].getHeadUrl(), iv_three);
                    } else if (mFragment.getRankKey().equals(getString(R.string.rank_show_ms))) {
                        enterMicroShow(mData[2].getOpusId(), 2, mData[2].getHeadUrl(), iv_three);
                    } else {
                        mFragment.onItemClick(mData[2], mPosition, 2, mData[2].getHeadUrl(), iv_three);
                    }
                }
                break;
        }
    }

    /**
     * Opens UserActivity with userId as the string extra, but only when the fragment reports a
     * connection. Otherwise it only hides the keyboard.
     */
    private void enterUserAct(Context context, String userId) {
        if (mFragment.isNetworkConnected()) {
            IntentUtils.startActivityWithString(context, UserActivity.class, userId);
        } else {
            mFragment.hideKeyboard();
        }
    }

    /**
     * Gives the fragment the flat index, for example row 2, slot 1 gives 7, together with the
     * image URL and the tapped view. With no connection it only hides the keyboard.
     */
    private void enterBlog(Context context, String opusId, int position, String imgUrl, View iv) {
        if (mFragment.isNetworkConnected()) {
            mFragment.openArticle(mPosition * 3 + position, imgUrl, iv);
        } else {
            mFragment.hideKeyboard();
        }
    }

    /**
     * Unlike the other helpers, this one checks isMobileNetwork on the context cast to
     * BaseActivity. The holder's context must therefore be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    private void enterMicroShow(String opusId, int position, String imgUrl, View iv) {
        if (((BaseActivity)mContext).isMobileNetwork()) {
            mFragment.openVideo(mPosition * 3 + position, imgUrl, iv);
        } else {
            ((BaseActivity)mContext).hideKeyboard();
        }
    }

    /**
     * Fills the three slots in order. A non-null entry is sized, labelled and made visible. A null
     * entry is set INVISIBLE, so its space is kept and the row layout does not shift. A null first
     * entry hides the whole row view.
     */
    @Override
    public <T> void initSubData(int position, int typeSub) {
        mPosition = position;

        // This isUser also includes rank_show_ms, so micro-show entries display the user's
        // nickname rather than an opus title.
        boolean isUser = mFragment.getRankKey().equals(getString(R.string.rank_user)) ||
                mFragment.getRankKey().equals(getString(R.string.rank_sign)) ||
                mFragment.getRankKey().equals(getString(R.string.rank_personality)) ||
                mFragment.getRankKey().equals(getString(R.string.rank_show_ms));
        boolean isBlog = mFragment.getRankKey().equals(getString(R.string.rank_blog));
        // Rank number of the first slot, shown in the tv_pm_* labels of the three-column layout;
        // the second and third slots add 1 and 2. Each is capped at "99+". For example, position 5
        // gives 16, 17 and 18, and position 33 gives 100 for the first slot, shown as "99+".
        int rankTemp = position * 3 + 1;

        // Screen width in pixels drives every slot height below.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // Among the entries, only slot one shows or hides mView, the holder's root view.
        if (mData[0] != null) {
            // Grade icons are drawn only for the user ranking. For other keys, any icons left from
            // an earlier binding stay in the container.
            if (mFragment.getRankKey().equals(getString(R.string.rank_user))) {
                addGrade(ll_level_one, mData[0].getUserTitle());
            }
            int imgWidth, imgHeight;
            // With typeSub 0, slot one spans the width minus two margins, with a 3:2 aspect ratio.
            // For example, a 1080 px screen and a 30 px margin give 1020 × 680. Otherwise the
            // three columns share the width minus four margins at 3:4, so (1080 - 120) / 3 = 320
            // wide and 320 * 4 / 3 = 426 high.
            if (typeSub == 0) {
                imgWidth = screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_rank) * 2;
                imgHeight = imgWidth * 2 / 3;
                int viewHeightMid = (imgWidth > 500 ? 500 : imgWidth) * 2 / 3;
            } else {
                imgWidth = (screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_rank) * 4) / 3;
                imgHeight = imgWidth * 4 / 3;
                int viewHeightMid = (imgWidth > 300 ? 300 : imgWidth) * 4 / 3;
            }
            // The cast requires rl_top's parent to be a LinearLayout, or it throws
            // ClassCastException.
            LinearLayout.LayoutParams lProp = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
            lProp.height = imgHeight;
            rl_top.setLayoutParams(lProp);

            RelativeLayout.LayoutParams imageProp = (RelativeLayout.LayoutParams) iv_one.getLayoutParams();
            lProp.height = imgHeight;
            iv_one.setLayoutParams(imageProp);
            tv_tag_one.setVisibility(View.GONE);
            // Makes the row visible again, because an earlier binding of this holder with a null
            // first entry set it INVISIBLE.
            mView.setVisibility(View.VISIBLE);
            // The gold count label appears only for the sign ranking. It is hidden otherwise, so a
            // reused slot does not keep a stale count.
            if (mFragment.getRankKey().equals(getString(R.string.rank_sign))) {
                tv_ggold_one.setVisibility(View.VISIBLE);
                tv_ggold_one.setText(mData[0].getGoldCount() + "鲸鱼");
            } else {
                tv_ggold_one.setVisibility(View.GONE);
            }
            // A positive upIndex shows the up arrow and up background, and a negative one the down
            // variants. The magnitude is capped at "30+": -7 shows a down arrow and "7", while 45
            // shows "30+".
            if (mData[0].getUpIndex() != 0) {
                if (mFragment.getRankKey().equals(getString(R.string.rank_sign))) {
                    tv_name_one.setText(mData[0].getNickName());
                } else {
                    // Users show their nickname. Works show their title, followed by the label in
                    // parentheses unless it is a blog, so title "A" and label "B" give "A(B)".
                    tv_name_one.setText(isUser ? mData[0].getNickName() : (mData[0].getOpusTitle() + (isBlog ? ""
                            : ("(" + mData[0].getOpusLabel() + ")"))));
                }
                iv_rank_one.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(mContext, iv_rank_one,
                        mData[0].getUpIndex() > 0 ? R.drawable.up : R.drawable.down);
                ll_ud_one.setBackgroundDrawable(mContext.getResources().getDrawable(
                        mData[0].getUpIndex() > 0 ? R.drawable.transparency_sign_up
                                : R.drawable.transparency_sign_down));
                tv_rank_one.setVisibility(View.VISIBLE);
                tv_rank_one.setText(Math.abs(mData[0].getUpIndex()) > 30 ? "30+"
                        : (Math.abs(mData[0].getUpIndex()) + ""));
            } else {
                // An upIndex of 0 is displayed as an up arrow with "30+".
                ImageLoader.loadResource(mContext, iv_rank_one, R.drawable.up);
                ll_ud_one.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.transparency_sign_up));
                tv_rank_one.setVisibility(View.VISIBLE);
                tv_rank_one.setText("30+");
                tv_name_one.setText(isUser ? mData[0].getNickName() : (mData[0].getOpusTitle() + (isBlog ? ""
                        : ("(" + mData[0].getOpusLabel() + ")"))));
            }

            ImageLoader.loadUrl(mContext, iv_one, mData[0].getHeadUrl(), R.drawable.default_photo_view);
            if (typeSub != 0) {
                // Shows rankTemp, capped at "99+". This runs only for the three-column layout.
                tv_pm_one.setText(((typeSub == 0) ? 1 : (rankTemp > 99 ? "99+" : rankTemp)) + "");
            }
        } else {
            // INVISIBLE rather than GONE, so the row keeps its height in the list.
            mView.setVisibility(View.INVISIBLE);
        }
        if (mData[1] != null) {
            if (mFragment.getRankKey().equals(getString(R.string.rank_user))) {
                addGrade(ll_level_two, mData[1].getUserTitle());
            }
            int imgHeight;
            // In layout 0, slots two and three each take half of the width minus three margins.
            // For example, (1080 - 90) / 2 = 495 px high.
            if (typeSub == 0) {
                imgHeight = (screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_rank) * 3) / 2;
            } else {
                int imgWidth = (screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_rank) * 4) / 3;
                imgHeight = imgWidth * 4 / 3;
                int viewHeightMid = (imgWidth > 300 ? 300 : imgWidth) * 4 / 3;
            }
            LinearLayout.LayoutParams lProp = (LinearLayout.LayoutParams) rl_two.getLayoutParams();
            lProp.height = imgHeight;
            rl_two.setLayoutParams(lProp);

            RelativeLayout.LayoutParams imageProp = (RelativeLayout.LayoutParams) iv_two.getLayoutParams();
            lProp.height = imgHeight;
            iv_two.setLayoutParams(imageProp);
            if (mFragment.getRankKey().equals(getString(R.string.rank_sign))) {
                tv_ggold_two.setVisibility(View.VISIBLE);
                tv_ggold_two.setText(mData[1].getGoldCount() + "鲸鱼");
            } else {
                tv_ggold_two.setVisibility(View.GONE);
            }
            tv_tag_two.setVisibility(View.GONE);
            // Loads slot two's image before its labels are set. The result is the same as the
            // order used for slots one and three.
            ImageLoader.loadUrl(mContext, iv_two, mData[1].getHeadUrl(), R.drawable.default_photo_view);
            if (mData[1].getUpIndex() != 0) {
                if (mFragment.getRankKey().equals(getString(R.string.rank_sign))) {
                    tv_name_two.setText(mData[1].getNickName());
                } else {
                    tv_name_two.setText(isUser ? mData[1].getNickName() : (mData[1].getOpusTitle() + (isBlog ? ""
                            : ("(" + mData[1].getOpusLabel() + ")"))));
                }
                iv_rank_two.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(mContext, iv_rank_two,
                        mData[1].getUpIndex() > 0 ? R.drawable.up : R.drawable.down);
                ll_ud_two.setBackgroundDrawable(mContext.getResources().getDrawable(
                        mData[1].getUpIndex() > 0 ? R.drawable.transparency_sign_up
                                : R.drawable.transparency_sign_down));
                tv_rank_two.setVisibility(View.VISIBLE);
                tv_rank_two.setText(Math.abs(mData[1].getUpIndex()) > 30 ? "30+"
                        : (Math.abs(mData[1].getUpIndex()) + ""));
            } else {
                ImageLoader.loadResource(mContext, iv_rank_two, R.drawable.up);
                ll_ud_two.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.transparency_sign_up));
                tv_rank_two.setVisibility(View.VISIBLE);
                tv_rank_two.setText("30+");
                // In the zero-movement case, slots two and three prefix the name with "--  ",
                // while slot one shows the plain name.
                tv_name_two.setText("--  " + (isUser ? mData[1].getNickName() : (mData[1].getOpusTitle() + (isBlog ? ""
                        : ("(" + mData[1].getOpusLabel() + ")")))));
            }
            if (typeSub != 0) {
                tv_pm_two.setText(((typeSub == 0) ? 2 : (rankTemp + 1 > 99 ? "99+" : rankTemp + 1)) + "");
            }
            // In layout 0, slot two's visibility is applied to the whole lower container,
            // ll_bottom. In the three-column layout it is applied to rl_two alone.
            if (typeSub == 0) {
                ll_bottom.setVisibility(View.VISIBLE);
            } else {
                rl_two.setVisibility(View.VISIBLE);
            }
        } else {
            // A missing second entry hides ll_bottom in layout 0, so the third slot in that
            // container is hidden with it.
            if (typeSub == 0) {
                ll_bottom.setVisibility(View.INVISIBLE);
            } else {
                rl_two.setVisibility(View.INVISIBLE);
            }
        }
        if (mData[2] != null) {
            if (mFragment.getRankKey().equals(getString(R.string.rank_user))) {
                addGrade(ll_level_three, mData[2].getUserTitle());
            }

            int imgWidth, imgHeight;
            if (typeSub == 0) {
                imgHeight = (screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_rank) * 3) / 2;
                // imgWidth here is used only in the log line below, so it mirrors the square
                // height.
                imgWidth = imgHeight;
            } else {
                imgWidth = (screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_rank) * 4) / 3;
                imgHeight = imgWidth * 4 / 3;
                int viewHeightMid = (imgWidth <= 300 ? imgWidth : 300) * 4 / 3;
            }
            LinearLayout.LayoutParams lProp = (LinearLayout.LayoutParams) rl_three.getLayoutParams();
            lProp.height = imgHeight;
            rl_three.setLayoutParams(lProp);

            RelativeLayout.LayoutParams imageProp = (RelativeLayout.LayoutParams) iv_three.getLayoutParams();
            lProp.height = imgHeight;
            iv_three.setLayoutParams(imageProp);
            tv_tag_three.setVisibility(View.GONE);
            if (mFragment.getRankKey().equals(getString(R.string.rank_sign))) {
                tv_ggold_three.setVisibility(View.VISIBLE);
                tv_ggold_three.setText(mData[2].getGoldCount() + "鲸鱼");
            } else {
                tv_ggold_three.setVisibility(View.GONE);
            }
            if (mData[2].getUpIndex() != 0) {
                if (mFragment.getRankKey().equals(getString(R.string.rank_sign))) {
                    tv_name_three.setText(mData[2].getNickName());
                } else {
                    tv_name_three.setText(isUser ? mData[2].getNickName() : (mData[2].getOpusTitle() + (isBlog ? ""
                            : ("(" + mData[2].getOpusLabel() + ")"))));
                }
                iv_rank_three.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(mContext, iv_rank_three,
                        mData[2].getUpIndex() > 0 ? R.drawable.up : R.drawable.down);
                ll_ud_three.setBackgroundDrawable(mContext.getResources().getDrawable(
                        mData[2].getUpIndex() > 0 ? R.drawable.transparency_sign_up
                                : R.drawable.transparency_sign_down));
                tv_rank_three.setVisibility(View.VISIBLE);
                tv_rank_three.setText(Math.abs(mData[2].getUpIndex()) > 30 ? "30+"
                        : (Math.abs(mData[2].getUpIndex()) + ""));
            } else {
                ImageLoader.loadResource(mContext, iv_rank_three, R.drawable.up);
                ll_ud_three.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.transparency_sign_up));
                tv_rank_three.setVisibility(View.VISIBLE);
                tv_rank_three.setText("30+");
                tv_name_three.setText("--  " + (isUser ? mData[2].getNickName() : (mData[2].getOpusTitle() + (isBlog ? ""
                        : ("(" + mData[2].getOpusLabel() + ")")))));
            }
            ImageLoader.loadUrl(mContext, iv_three, mData[2].getHeadUrl(), R.drawable.default_photo_view);

            // Logs the head URL with a resize query built from the computed size. Only this log
            // string carries the query, and the image itself is loaded from the plain URL.
            logI("RankHolder", "-----------------------img = " + mData[2].getHeadUrl() + "?imageView2/1/w/" + imgWidth + "/h/" + imgHeight);
            if (typeSub != 0) {
                // Third rank number is rankTemp + 2, capped at "99+". Position 0 gives 3.
                tv_pm_three.setText(((typeSub == 0) ? 3 : (rankTemp + 2 > 99 ? "99+" : rankTemp + 2)) + "");
            }
            rl_three.setVisibility(View.VISIBLE);
        } else {
            // Keeps slot three's space when the row has only one or two entries.
            rl_three.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * s must be an integer string, giving the number of grade icons. Anything else makes
     * Integer.parseInt throw NumberFormatException. An empty or null s clears the old icons and
     * adds none.
     */
    private void addGrade(LinearLayout level, String s) {
        // Clears the container first, so a reused holder does not add icons on top of those from
        // the previous entry.
        level.removeAllViews();
        if (isEmpty(s))
            return;
        // A negative count adds no icons, because the loop below never runs.
        int count = Integer.parseInt(s);

        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(mContext);
            level.addView(iv);
            // The params are read after addView, because that call gives the new child default
            // LinearLayout params. Before it, getLayoutParams would return null.
            LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) iv.getLayoutParams();
            // The 5 is raw pixels, not a dimension resource, so the gap does not scale with screen
            // density.
            lParam.leftMargin = 5;
            lParam.width = mContext.getResources().getDimensionPixelOffset(R.dimen.grade_width);
            lParam.height = mContext.getResources().getDimensionPixelOffset(R.dimen.grade_width);
            iv.setLayoutParams(lParam);
            ImageLoader.loadResource(mContext, iv, R.mipmap.ship);
        }
    }

    /**
     * Compares the string with a fixed set of keys and returns the int paired with the first
     * match, or the initial value when none matches. A null string throws NullPointerException at
     * the first equals call.
     */
    private int getTagName(String string) {
        int tag = 2131887446;

        if (string.equals("DR1435Y4E1R3YER1"))
            tag = 2131887146;
        else if (string.equals("ER3G51ED35GR416E"))
            tag = 2131886270;
        else if (string.equals("EKFJJSH6786875H78"))
            tag = 2131887047;
        else if (string.equals("JKK8798734JL827HJ"))
            tag = 2131886142;
        else if (string.equals("QWKL62H29HJHG8G88"))
            tag = 2131886911;
        else if (string.equals("ER21G3D54FG6E85R"))
            tag = 2131886486;
        else if (string.equals("UYK2937636BJ287GJ"))
            tag = 2131886877;
        else if (string.equals("HKJ83J28JHKL67589"))
            tag = 2131886398;
        else if (string.equals("HU789GJ9HR987797"))
            tag = 2131886407;

        return tag;
    }
}
