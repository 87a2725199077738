/*
 * Binds one row of a list that shows either the user's own works or their collected items. It
 * picks between the two by asking the host PrivacyLogicActivity for its page type, where 4 means
 * collected items. The bound object is cast to User.OpusVoList or Collect.CollectVoList to match,
 * and its counters become strings for the text views. The more button shows only while the adapter
 * reports editable. Tapping the row goes to the current CollDownFragment for works, or to the
 * adapter for collected items.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.adapter.my.CollDownAdapter;
import com.dornelin.spacetime.bean.Collect;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.OpusDownloadDialog;
import com.dornelin.spacetime.fragment.my.CollDownFragment;
import com.dornelin.spacetime.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class CollDownHolder extends BaseHolder<Object> {

    private TextView tv_listen, tv_name, tv_comments, tv_gift, tv_praise, tv_share, tv_rank;
    private ImageView iv_more;
    /**
     * Adapter position from the last bind, passed on when the row is tapped.
     */
    private int mPosition;

    /**
     * Owning adapter, read for the edit flag and used to open collected media.
     */
    private CollDownAdapter mAdapter;

    public CollDownHolder(View convertView, Context context, int type, CollDownAdapter adapter) {
        super(convertView, context, type);
        this.mAdapter = adapter;
    }

    @Override
    protected void initView(int type) {
        iv_more = findView(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always gets a works-shaped bean and a type tag, both built at click
                // time from whatever is bound then.
                new OpusDownloadDialog(mContext, getData(), getType()).show();
            }
        });
        tv_name = findView(R.id.tv_name_personal);
        tv_listen = findView(R.id.tv_listen);
        tv_gift = findView(R.id.tv_gift);
        tv_comments = findView(R.id.tv_comments);
        tv_share = findView(R.id.tv_share_down);
        tv_praise = findView(R.id.tv_praise);
        tv_rank = findView(R.id.rank);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int pos, int permission) {
        mPosition = pos;

        String name, listen, comments, gift, praise, share, rank;
        boolean type;

        // isCollect() casts the host context to PrivacyLogicActivity, so this holder works only
        // inside that activity.
        if (!isCollect()) {
            User.OpusVoList bean = (User.OpusVoList) mData;
            name = bean.getOpusTitle();
            listen = bean.getVisitCount() + "";
            comments = bean.getCommentCount() + "";
            gift = bean.getGiftCount() + "";
            praise = bean.getAdmireCount() + "";
            share = bean.getShareCount() + "";
            // Indexes 1 to 30 show as the number, while 0 and anything above 30 show "30+": 12
            // gives "12", and 31 or 0 give "30+".
            rank = (bean.getIndexNo() <= 30 && bean.getIndexNo() != 0) ? bean.getIndexNo() + "" : "30+";
            type = false;
        } else {
            Collect.CollectVoList bean = (Collect.CollectVoList) mData;
            name = bean.getTitle();
            listen = bean.getVisitCount() + "";
            comments = bean.getCommentCount() + "";
            gift = bean.getGiftCount() + "";
            praise = bean.getAdmireCount() + "";
            share = bean.getShareCount() + "";
            rank = (bean.getIndexNo() <= 30 && bean.getIndexNo() != 0) ? bean.getIndexNo() + "" : "30+";
            // Only collected items of type ARTICLE get the article icon; works rows always use the
            // other icon.
            type = bean.getType().equals("ARTICLE");
        }
        // 图片
        Drawable drawable = mContext.getResources().getDrawable(
                type ? R.mipmap.ic_sc_wenzhang : R.mipmap.ic_xg_zly);
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // own minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //把图片填充到tv的左侧，四个参数依次是左图、上图、右图、下图，null表示没有
        tv_listen.setCompoundDrawables(drawable, null, null, null);

        tv_name.setText(name);
        tv_listen.setText(listen);
        tv_comments.setText(comments);
        tv_gift.setText(gift);
        tv_praise.setText(praise);
        tv_share.setText(share);
        tv_rank.setText(rank);

        // Visibility is reapplied on each bind, so recycled rows follow the adapter's current edit
        // state.
        iv_more.setVisibility(mAdapter.isEditable() ? View.VISIBLE : View.GONE);
    }

    private void enterPlay(String id, int type) {    // 0音乐，1视频
        ArrayList<String> idList = new ArrayList<>();
        idList.add(id);
        Intent intent = new Intent(mContext, type == 0 ? MusicActivity.class : VideoActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putExtra("position", 0);
        intent.putExtra("TAG", idList.get(0));
        mContext.startActivity(intent);
    }

    /**
     * Maps the item to the dialog's tag: works always give "OPUS", and collected items give "web"
     * for ARTICLE, "vxiu" for VXIU, and otherwise whatever getIcon() returns.
     */
    private String getType() {
        if (isCollect()) {
            Collect.CollectVoList bean = (Collect.CollectVoList) mData;
            if (bean.getType().equals("ARTICLE")) {
                return "web";
            } else if (bean.getType().equals("VXIU")) {
                return "vxiu";
            } else {
                return bean.getIcon();
            }
        }
        return "OPUS";
    }

    /**
     * Works rows return the bound bean itself. Collected rows get a new bean on each call, with
     * counts turned into strings, common id as opus id and collect id as type id. The cover URL
     * serves as both the opus URL and the only music background entry.
     */
    private User.OpusVoList getData() {
        if (!isCollect()) {
            return (User.OpusVoList) mData;
        }

        User.OpusVoList bean = new User.OpusVoList();
        Collect.CollectVoList data = (Collect.CollectVoList) mData;

        bean.setAdmireCount(data.getAdmireCount() + "");
        bean.setOpusId(data.getCommonId());
        bean.setShareCount(data.getShareCount() + "");
        bean.setUserId(data.getUserId());
        bean.setGiftCount(data.getGiftCount() + "");
        bean.setCommentCount(data.getCommentCount() + "");
        bean.setOpusTitle(data.getTitle());
        bean.setOpusUrl(data.getCoverUrl());
        bean.setOpusContext(data.getContent());
        bean.setNickName(data.getNickName());
        bean.setTypeId(data.getCollectId());
        List<String> list = new ArrayList<>();
        list.add(data.getCoverUrl());
        bean.setMusicBgList(list);

        return bean;
    }

    private boolean isCollect() {
        return ((PrivacyLogicActivity) mContext).getPageType() == 4;
    }

    @Override
    protected void onSubClick(View v, int type) {
        // For works, the fragment currently shown by PrivacyLogicActivity must be a
        // CollDownFragment; collected rows send the adapter their cover URL instead.
        if (!isCollect()) {
            ((CollDownFragment) ((PrivacyLogicActivity) mContext).getCurrentFragment())
                    .openOpus((User.OpusVoList) mData, mPosition);
        } else {
            Collect.CollectVoList data = (Collect.CollectVoList) mData;
            mAdapter.openMedia(mPosition, data.getCoverUrl());
        }
    }

}
