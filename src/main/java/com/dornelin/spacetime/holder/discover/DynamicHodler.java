/*
 * Binds one feed post to a list row: for any view type other than 0 it fills the author header, a
 * possibly pinned text body, share/comment/like counters and a grid of up to six media tiles,
 * while type 0 only turns a tip text black. initView looks the views up once, initSubData refills
 * them per post and rebuilds the media grid through showNumberImage, and onSubClick dispatches
 * taps by view id. Delete and like taps go to the host activity, which must be MainActivity or
 * SearchDynamicActivity.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.activity.discover.DynamicMediaActivity;
import com.dornelin.spacetime.activity.discover.DynamicTextActivity;
import com.dornelin.spacetime.activity.discover.SearchDynamicActivity;
import com.dornelin.spacetime.adapter.discover.DynamicAdapter;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CenteredImageSpan;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.ShowAllTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DynamicHodler extends BaseHolder<Dynamic.DynamicVosBean> {

    /**
     * Id of the signed-in user taken at construction, or empty when nobody is logged in; compared
     * with each post's author to decide whether the delete control shows.
     */
    private String mUserId;

    private DynamicAdapter adapter;
    private int mPosition;

    private ImageView iv_cancel;
    private ImageView iv_video;
    public ImageView iv_content;
    public ImageView iv_user;
    private TextView tv_time;
    private TextView tv_share;
    private TextView tv_discuss;
    private TextView tv_zan;
    private View v_cut1;
    private View v_cut2;
    private View v_red;
    private LinearLayout ll_image2;
    private LinearLayout ll_image1;
    private TextView tv_name;
    private ShowAllTextView tv_content;
    private FrameLayout fl_cancel;
    private FrameLayout fl_content;

    public DynamicHodler(View item, Context context, int type, DynamicAdapter adapter) {
        super(item, context, type);
        this.adapter = adapter;
        mUserId = isLogin() ? PreferenceUtils.getCurrentUser(context).getUserId() : "";
    }

    @Override
    protected void initView(int type) {
        // View type 0 has none of these views, so for it every field stays null and initListener
        // guards against that.
        if (type != 0) {
            iv_user = findView(R.id.iv_user);
            tv_name = findView(R.id.tv_name);
            tv_time = findView(R.id.tv_time);
            iv_cancel = findView(R.id.iv_cancel);
            tv_content = findView(R.id.tv_content);
            iv_content = findView(R.id.iv_content);
            v_cut1 = findView(R.id.v_cut1);
            ll_image1 = findView(R.id.ll_image1);
            v_cut2 = findView(R.id.v_cut2);
            ll_image2 = findView(R.id.ll_image2);
            fl_content = findView(R.id.fl_content);
            iv_video = findView(R.id.iv_video);
            LinearLayout l_content = findView(R.id.l_content);
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) l_content.getLayoutParams();
            // The content block keeps a 234:375 height-to-width ratio against the screen width;
            // for a 1080-pixel-wide screen that is 1080 * 234 / 375 = 673 pixels after integer
            // division.
            contentParams.height = CommonUtils.getScreenWidth(mContext) * 234 / 375;
            l_content.setLayoutParams(contentParams);
            tv_share = findView(R.id.tv_share);
            tv_discuss = findView(R.id.tv_discuss);
            tv_zan = findView(R.id.tv_zan);
            v_red = findView(R.id.v_red);

            fl_cancel = findView(R.id.fl_cancel);
        }
    }

    @Override
    public void initSubData(int position, int type) {
        if (type != 0) {
            iv_cancel.setImageResource(mContext.getClass() == MainActivity.class ? 2131689849 : 2131689815);
            mPosition = position;
            // Turns the media count into the index of the last tile to draw, capped at 5: one item
            // gives 0 (cover only), three give 2, and seven give 5, so at most six tiles show.
            showNumberImage(mData.getDynamicMediaVos().size() > 6 ? 5 : mData.getDynamicMediaVos().size() - 1);
            tv_content.setMaxShowLines(3);

            // A pinned post gets a one-character placeholder in front of its text, which the span
            // replaces with the centred pin icon so the icon sits inline before the first word.
            if ("Y".equals(mData.getIsTop())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("-" + mData.getDynamicContent());
                ssb.setSpan(new CenteredImageSpan(mContext, R.mipmap.set_top, 1), 0, 1, Spanned.SPAN_COMPOSING);
                tv_content.setText(ssb);
            } else {
                tv_content.setMyText(mData.getDynamicContent());
            }
            ImageLoader.loadImageWithPlaceholder(mContext, iv_user, mData.getHeadUrl(), R.mipmap.default_user);
            tv_name.setText(mData.getNickName());
            tv_time.setText(CommonUtils.formatCreateTime(mData.getCreateTime()));
            // Counters are turned into strings first so the int overload of setText, which treats
            // its argument as a resource id, is not picked.
            tv_share.setText(mData.getShareCount() + "");
            tv_discuss.setText(mData.getCommentCount() + "");
            tv_zan.setText(mData.getAdmireCount() + "");
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable("Y".equals(mData.getIsAdmire()) ? R.mipmap.have_zan : R.mipmap.no_zan), null, null, null);
            // Only the author of the post sees the delete control, and its surrounding frame
            // fl_cancel follows the same visibility.
            iv_cancel.setVisibility(mUserId.equals(mData.getUserId()) ? View.VISIBLE : View.GONE);
            fl_cancel.setVisibility(iv_cancel.getVisibility());
            v_red.setVisibility(mData.getNotReadCount() > 0 ? View.VISIBLE : View.GONE);
        } else {
            TextView tip = (TextView) mView.findViewById(R.id.tv_tip2);
            tip.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void initListener() {
        // A tap on the row outside the controls below falls to the default branch of onSubClick
        // and opens the post detail.
        mView.setOnClickListener(this);
        if (iv_cancel != null) iv_cancel.setOnClickListener(this);
        if (fl_cancel != null) fl_cancel.setOnClickListener(this);

        if (tv_content != null)
            tv_content.setOnAllSpanClickListener(new ShowAllTextView.ShowAllSpan.OnAllSpanClickListener() {
                @Override
                public void onClick(View widget) {
                    IntentUtils.startActivityWithString(mContext, DynamicTextActivity.class, mData.getDynamicId());
                }
            });

        if (tv_zan != null) tv_zan.setOnClickListener(this);
        if (tv_share != null) tv_share.setOnClickListener(this);
        if (iv_user != null) iv_user.setOnClickListener(this);
    }

    @Override
    protected void onSubClick(View v, int id) {
        // Nothing happens for logged-out users or an unbound row, including the detail navigation
        // in the default branch.
        if (mData == null || !isLogin()) return;
        switch (id) {
            case R.id.fl_cancel:
            case R.id.iv_cancel:
                // Any host other than MainActivity is cast to SearchDynamicActivity, so this
                // holder only works inside those two activities; the search host also receives the
                // pinned state.
                if (mContext.getClass() == MainActivity.class) {
                    ((MainActivity) mContext).confirmDeleteDynamic(mData.getDynamicId());
                } else {
                    ((SearchDynamicActivity) mContext).showCategoryDialog(mData.getDynamicId(), "Y".equals(mData.getIsTop()));
                }
                break;
            case R.id.tv_zan:
                // Liking is not handled here: the post and its adapter position go to the host,
                // through a different method per activity.
                if (mContext.getClass() == MainActivity.class) {
                    ((MainActivity) mContext).refreshDynamicItem(mData, mPosition);
                } else {
                    ((SearchDynamicActivity) mContext).toggleAdmire(mData, mPosition);
                }
                break;
            case R.id.tv_share:
                share();
                break;
            case R.id.iv_user:
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
                break;
            default:
                IntentUtils.startActivityWithString(mContext, DynamicTextActivity.class, mData.getDynamicId());
                break;
        }
    }

    /**
     * Sends the post to the chat screen as a JSON string under "share" with a fixed type code, id,
     * author, text and nickname; the preview image is the first media item's cover, else its URL,
     * so the post needs at least one media item.
     */
    private void share() {
        Map<String, Object> data = new HashMap<>();
        data.put("type", "20");
        data.put("id", mData.getDynamicId());
        data.put("userId", mData.getUserId());
        data.put("url_image", !isEmpty(mData.getDynamicMediaVos().get(0).getMediaCover()) ?
                mData.getDynamicMediaVos().get(0).getMediaCover() : mData.getDynamicMediaVos().get(0).getMediaUrl());
        data.put("title", mData.getDynamicContent());
        data.put("nickName", mData.getNickName());
        Intent intent = new Intent(mContext, ChatObjectActivity.class);
        intent.putExtra("share", new JSONObject(data).toString());
        intent.putExtra("isShare", true);
        mContext.startActivity(intent);
    }

    private void moveItem() {
        if (adapter != null) adapter.removeAt(mPosition);
    }

    /**
     * Tile 0 fills fl_content, tiles 1 and 2 go in ll_image1, tile 3 joins ll_image1 when size is
     * 3 and ll_image2 otherwise, and tiles 4 and 5 go in ll_image2.
     */
    private void showNumberImage(int size) {
        v_cut1.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        v_cut2.setVisibility(size < 4 ? View.GONE : View.VISIBLE);

        ll_image1.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        ll_image2.setVisibility(size >= 4 ? View.VISIBLE : View.GONE);

        // Weights share the space: one extra tile splits it evenly with the cover, two or three
        // give cover and first column 220:145, and four or five give 220:68:68 over cover and both
        // columns.
        if (size == 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_image1.getLayoutParams();
            params.weight = 1;
            ll_image1.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) fl_content.getLayoutParams();
            params1.weight = 1;
            fl_content.setLayoutParams(params1);
        } else if (size == 2 || size == 3) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_content.getLayoutParams();
            params.weight = 220;
            fl_content.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_image1.getLayoutParams();
            params1.weight = 145;
            ll_image1.setLayoutParams(params1);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_content.getLayoutParams();
            params.weight = 220;
            fl_content.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_image1.getLayoutParams();
            params1.weight = 68;
            ll_image1.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ll_image2.getLayoutParams();
            params2.weight = 68;
            ll_image2.setLayoutParams(params2);
        }

        // Tiles are rebuilt on every bind, since the row may be recycled from a post with a
        // different media count.
        ll_image1.removeAllViews();
        ll_image2.removeAllViews();

        FrameLayout frame;

        // Each branch fires at one value of i, so each column is filled once: the first column at
        // i equal to size (or at i = 4 when size is 4 or 5), the second at i = size.
        for (int i = 0; i <= size; i++) {
            if (i == 0) {
                setCover(iv_content, iv_video, mData.getDynamicMediaVos().get(0));
                setClick(fl_content, 0);
            } else if (i == 1 && size == 1 || i == 2 && size == 2
                    || i == 3 && size == 3 || i == 4) {
                // Column one holds i tiles for sizes 1 to 3 and two tiles once the second column
                // is used; every frame after the first gets a top margin.
                for (int j = 1; j <= (i >= 4 ? 2 : i); j++) {
                    frame = getChildView(ll_image1, j != 1);
                    if (j == 1) {
                        setCover((ImageView) frame.getChildAt(0),
                                (ImageView) frame.getChildAt(1), mData.getDynamicMediaVos().get(1));
                    } else if (j == 2 || j == 4) {
                        setCover((ImageView) frame.getChildAt(0),
                                (ImageView) frame.getChildAt(1), mData.getDynamicMediaVos().get(2));
                    } else if (j == 3) {
                        setCover((ImageView) frame.getChildAt(0),
                                (ImageView) frame.getChildAt(1), mData.getDynamicMediaVos().get(3));
                    }
                    // The index passed is the media item's position in the full list, where the
                    // viewer opens.
                    setClick(frame, j == 1 ? 1 : j == 2 || j == 4 ? 2 : 3);
                }
            }

            if (i == 4 && size == 4 || i == 5) {
                // The second column holds tiles 3 up to size: two tiles for size 4, three for size
                // 5.
                for (int j = 3; j <= size; j++) {
                    frame = getChildView(ll_image2, j != 3);
                    if (j == 3) {
                        setCover((ImageView) frame.getChildAt(0),
                                (ImageView) frame.getChildAt(1), mData.getDynamicMediaVos().get(3));
                    } else if (j == 4) {
                        setCover((ImageView) frame.getChildAt(0),
                                (ImageView) frame.getChildAt(1), mData.getDynamicMediaVos().get(4));
                    } else {
                        setCover((ImageView) frame.getChildAt(0),
                                (ImageView) frame.getChildAt(1), mData.getDynamicMediaVos().get(5));
                    }
                    setClick(frame, j == 3 ? 3 : j == 4 ? 4 : 5);
                }
            }
        }
    }

    /**
     * Opens the media viewer at the tapped tile; the list, built at click time from every media
     * item and not just the shown six, encodes each as its URL, the separator "&_&" and "0" for
     * video or "1" for picture.
     */
    private void setClick(FrameLayout flContent, final int position) {
        flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DynamicMediaActivity.class);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < mData.getDynamicMediaVos().size(); i++) {
                    list.add(mData.getDynamicMediaVos().get(i).getMediaUrl() + "&_&" +
                            (isVideo(mData.getDynamicMediaVos().get(i)) ? "0" : "1"));
                }
                intent.putExtra("pathList", list);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
    }

    private void setCover(ImageView ivContent, ImageView ivVideo, Dynamic.DynamicVosBean.DynamicMediaVosBean bean) {
        ImageLoader.loadImage(mContext, ivContent, getPath(bean));
        ivVideo.setVisibility(isVideo(bean) ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否是视频
     */
    private boolean isVideo(Dynamic.DynamicVosBean.DynamicMediaVosBean bean) {
        // A cover that is present and not the literal text "null" marks a video; getPath uses the
        // same test to prefer the cover as thumbnail.
        return !isEmpty(bean.getMediaCover()) &&
                !"null".equals(bean.getMediaCover()) && !"".equals(bean.getMediaCover());
    }

    private String getPath(Dynamic.DynamicVosBean.DynamicMediaVosBean bean) {
        return isEmpty(bean.getMediaCover()) || "null".equals(bean.getMediaCover())
                || "".equals(bean.getMediaCover()) ? bean.getMediaUrl() : bean.getMediaCover();
    }

    /**
     * Builds one tile: a centre-cropped image filling the frame with a centred video badge on top,
     * which setCover hides for pictures.
     */
    private FrameLayout getChildView(LinearLayout layout, boolean isTop) {
        FrameLayout frame = new FrameLayout(mContext);
        ImageView cover = new ImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView dynamicVideo = new ImageView(mContext);
        dynamicVideo.setImageResource(R.mipmap.icon_video);
        frame.addView(cover);
        frame.addView(dynamicVideo);

        // Params are read only after addView because the frame supplies FrameLayout params once a
        // child is added; the frame's own params likewise exist after it joins the column.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cover.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cover.setLayoutParams(params);

        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) dynamicVideo.getLayoutParams();
        videoParams.gravity = Gravity.CENTER;
        videoParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.default_40);
        videoParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.default_40);
        dynamicVideo.setLayoutParams(videoParams);

        layout.addView(frame);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
        // Zero height with weight 1 makes tiles share the column's height equally; isTop adds a
        // gap above every tile but the first.
        frameParams.weight = 1;
        frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frameParams.height = 0;
        if (isTop)
            frameParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.default_6);
        frame.setLayoutParams(frameParams);
        return frame;
    }
}
