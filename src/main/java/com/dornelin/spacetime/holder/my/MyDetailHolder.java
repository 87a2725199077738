/*
 * Binds one row of a ranked content list whose item kind comes from the adapter's type string.
 * "OPUS" rows hold User.OpusVoList, "ARTICLE" rows hold User.ArticleVoList, and any other type
 * holds User.VxiuVoList. View type 22 is a placeholder with only a no-data text, and permission 22
 * selects that branch when binding. Selected states, text colours and the first-row icon follow
 * the adapter's getPosition() tab index. Taps pass the row position and a cover or head URL to the
 * adapter's openMedia, while long presses open a ShareMenuPopup.
 */
package com.dornelin.spacetime.holder.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.adapter.my.MyDetailAdapter;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.popupwindow.ShareMenuPopup;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.ArrayList;

public class MyDetailHolder extends BaseHolder<Object> implements View.OnLongClickListener {
    private TextView tv_number, tv_listen, tv_gift, tv_comments, tv_share, tv_praise,
            tv_rank, tv_name, tv_time, tv_no_data;
    private ImageView iv_top;
    /**
     * Owning adapter, consulted for item type, tab index and no-data state on every bind and
     * click.
     */
    private MyDetailAdapter mAdapter;
    private int mPosition;

    public MyDetailHolder(View view, Context context, int type, MyDetailAdapter adapter) {
        super(view, context, type);
        this.mAdapter = adapter;
    }

    @Override
    protected void initView(int type) {
        // Type 22 layouts hold only tv_no_data, so every other view field stays null for
        // placeholder rows.
        if (type == 22) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            iv_top = findView(R.id.iv_top);
            tv_number = findView(R.id.tv_master_test_10);
            tv_listen = findView(R.id.tv_listen);
            tv_gift = findView(R.id.tv_gift);
            tv_comments = findView(R.id.tv_comments);
            tv_share = findView(R.id.tv_share);
            tv_praise = findView(R.id.tv_praise);
            tv_rank = findView(R.id.rank);
            tv_name = findView(R.id.tv_name_personal);
            tv_time = findView(R.id.tv1);
        }
    }

    @Override
    protected void initListener() {
        // No listeners are attached while the adapter has no data. Long press is wired only when
        // the host's class is exactly MainActivity, not a subclass.
        if (!mAdapter.isNoData()) {
            mView.setOnClickListener(this);
            if (((Activity) mContext).getClass() == MainActivity.class) {
                mView.setOnLongClickListener(this);
            }
        }
    }

    @Override
    public void initSubData(int pos, int permission) {
        mPosition = pos;
        // The placeholder text uses the theme colour on tab 0 and the title colour on every other
        // tab.
        if (permission == 22) {
            tv_no_data.setTextColor(mContext.getResources().getColor(
                    mAdapter.getPosition() == 0 ? R.color.theme : R.color.title));
        } else {
            // Selected states are reset on every bind because holders are reused; only the six
            // counter views depend on the tab and are selected on any tab but 0.
            tv_number.setSelected(false);
            tv_name.setSelected(false);
            if (mAdapter.getPosition() == 0) {
                tv_listen.setSelected(false);
                tv_gift.setSelected(false);
                tv_comments.setSelected(false);
                tv_share.setSelected(false);
                tv_praise.setSelected(false);
                tv_rank.setSelected(false);
            } else {
                tv_listen.setSelected(true);
                tv_gift.setSelected(true);
                tv_comments.setSelected(true);
                tv_share.setSelected(true);
                tv_praise.setSelected(true);
                tv_rank.setSelected(true);
            }
            tv_time.setSelected(false);
            iv_top.setSelected(false);

            String name, listen, comments, gift, praise, share, rank;
            long time;
            logI("MyDetail", "------------type = " + mAdapter.getType());
            if (isOpus()) {
                User.OpusVoList bean = (User.OpusVoList) mData;
                name = bean.getOpusTitle();
                time = bean.getReleaseTime();
                // Works counters are already strings, while article and vxiu counters are turned
                // into text with + "".
                listen = bean.getVisitCount();
                comments = bean.getCommentCount();
                gift = bean.getGiftCount();
                praise = bean.getAdmireCount();
                share = bean.getShareCount();
                // Same rank rule in all three branches: an index of 7 shows "7", and 0 or 45 shows
                // "30+".
                rank = (bean.getIndexNo() <= 30 && bean.getIndexNo() != 0) ? bean.getIndexNo() + "" : "30+";
                // Each drawable is set at its intrinsic size: the read icon for articles and the
                // listen icon for works and vxiu.
                tv_listen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_listen, 0, 0, 0);
            } else if (isArt()) {
                User.ArticleVoList bean = (User.ArticleVoList) mData;
                name = bean.getArticleTitle();
                time = bean.getCreateTime();
                listen = bean.getVisitCount() + "";
                comments = bean.getCommentCount() + "";
                gift = bean.getGiftCount() + "";
                praise = bean.getAdmireCount() + "";
                share = bean.getShareCount() + "";
                rank = (bean.getIndexNo() <= 30 && bean.getIndexNo() != 0) ? bean.getIndexNo() + "" : "30+";
                tv_listen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read, 0, 0, 0);
            } else {
                User.VxiuVoList bean = (User.VxiuVoList) mData;
                name = bean.getVxiuTitle();
                time = bean.getCreateTime();
                listen = bean.getVisitCount() + "";
                comments = bean.getCommentCount() + "";
                gift = bean.getGiftCount() + "";
                praise = bean.getAdmireCount() + "";
                share = bean.getShareCount() + "";
                rank = (bean.getIndexNo() <= 30 && bean.getIndexNo() != 0) ? bean.getIndexNo() + "" : "30+";
                tv_listen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_listen, 0, 0, 0);
            }
            tv_name.setText(name);
            tv_time.setText(CommonUtils.formatTime(time));
            // The shown number is one-based, so position 0 displays "1".
            int num = pos + 1;
            tv_number.setText(num + "");
            tv_listen.setText(listen);
            tv_comments.setText(comments);
            tv_gift.setText(gift);
            tv_praise.setText(praise);
            tv_share.setText(share);
            tv_rank.setText(rank);

            // 设置文字颜色
            int color;
            // Tab 0 uses gray counters with a deep name colour, other tabs use the title colour
            // throughout, and tv_time is left with its layout colour.
            if (mAdapter.getPosition() != 0) {
                color = mContext.getResources().getColor(R.color.title);

                tv_number.setTextColor(color);
                tv_name.setTextColor(color);
                tv_listen.setTextColor(color);
                tv_gift.setTextColor(color);
                tv_comments.setTextColor(color);
                tv_share.setTextColor(color);
                tv_praise.setTextColor(color);
                tv_rank.setTextColor(color);
            } else {
                color = mContext.getResources().getColor(R.color.theme_gray);

                tv_number.setTextColor(color);
                tv_name.setTextColor(mContext.getResources().getColor(R.color.theme_deep));
                tv_listen.setTextColor(color);
                tv_gift.setTextColor(color);
                tv_comments.setTextColor(color);
                tv_share.setTextColor(color);
                tv_praise.setTextColor(color);
                tv_rank.setTextColor(color);
            }
            // 第一条显示剪刀石头布图标
            if (pos == 0) {
                iv_top.setVisibility(View.VISIBLE);
                // Tab 1 gets ic_jiandao, tab 2 gets ic_shitou, and any other tab, including 0,
                // gets ic_bu.
                if (mAdapter.getPosition() == 1) {
                    iv_top.setImageResource(R.mipmap.ic_jiandao);
                } else if (mAdapter.getPosition() == 2) {
                    iv_top.setImageResource(R.mipmap.ic_shitou);
                } else {
                    iv_top.setImageResource(R.mipmap.ic_bu);
                }
            } else {
                // Hidden explicitly because a recycled holder may last have shown the first row.
                iv_top.setVisibility(View.GONE);
            }
        }
    }

    private boolean isOpus() {
        // Both kind checks compare the adapter's type string, so the adapter needs a type before
        // any bind or click.
        return mAdapter.getType().equals("OPUS");
    }

    private boolean isArt() {
        return mAdapter.getType().equals("ARTICLE");
    }

    private String getCut() {
        return CommonUtils.getCut();
    }

    private void enterPlay(int type) {    // 0音乐，1视频
        ArrayList<String> idList = new ArrayList<>();
        idList.add(((User.OpusVoList) mData).getOpusId());
        Intent intent = new Intent(mContext, type == 0 ? MusicActivity.class : VideoActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putExtra("position", 0);
        intent.putExtra("TAG", idList.get(0));
        mContext.startActivity(intent);
    }

    @Override
    protected void onSubClick(View v, int type) {
        // Works open with their opus cover, articles and vxiu with their head URL; nothing happens
        // while the adapter has no data.
        if (!mAdapter.isNoData()) {
            String url;
            if (isOpus()) {
                User.OpusVoList bean = (User.OpusVoList) mData;
                url = bean.getOpusCover();
            } else if (isArt()) {
                User.ArticleVoList bean = (User.ArticleVoList) mData;
                url = bean.getHeadUrl();
            } else {
                User.VxiuVoList bean = (User.VxiuVoList) mData;
                url = bean.getHeadUrl();
            }
            mAdapter.openMedia(mPosition, url);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The share menu opens for every row except the first works row. Popup kind 1 is article,
        // 2 is works and 3 is vxiu, and the item id and row position are its arguments.
        if (!isOpus() || mPosition != 0) {
            String id;
            if (isOpus()) {
                id = ((User.OpusVoList) mData).getOpusId();
            } else if (isArt()) {
                id = ((User.ArticleVoList) mData).getArticleId();
            } else {
                id = ((User.VxiuVoList) mData).getVxiuId();
            }
            new ShareMenuPopup(mContext, !isOpus() ? (isArt() ? 1 : 3) : 2,
                    new Object[]{id, mPosition}).showAtAnchor(mView);
            // Consuming the press keeps the normal click from firing after the menu opens.
            return true;
        }
        // For the first opus row, returning false leaves the long press unconsumed, so the normal
        // click also fires on release.
        return false;
    }
}
