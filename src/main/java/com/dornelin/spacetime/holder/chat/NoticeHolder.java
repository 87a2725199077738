/*
 * Binds a system notice row with title, content, formatted time and cover image, and on a tap
 * routes to the achievements, media or achievement-logic screen. Routing checks in order: an exact
 * title match, then a type stored in SystemNoticeTypeStore under the article id, then marker text
 * inside imgUrl. Two of those markers are removed from imgUrl before it is used as the cover
 * address.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.my.AchievementsLogicActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.dao.SystemNoticeTypeStore;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;

public class NoticeHolder extends BaseHolder<Notice> {

    private TextView tv_title;

    private TextView tv_time;

    private TextView tv_content;

    private ImageView iv_content;

    public NoticeHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int parentPosition) {

        String time = mData.getDate();

        // Shows the formatted time when conversion succeeds, and the raw date string otherwise.
        tv_time.setText(getTime(time));
        logI("NoticeHolder", "-------------imgUrl = " + mData.getImgUrl());
        logI("NoticeHolder", "-------------remark = " + mData.getRemark());
        logI("NoticeHolder", "-------------type = " + mData.getType());
        logI("NoticeHolder", "-------------discounZTYpe = " + mData.getDiscoveredType());
        logI("NoticeHolder", "-------------typettt = " + SystemNoticeTypeStore.getInstance(mContext).getNoticeType
                (mData.getArticleId()));
        logI("NoticeHolder", "-------------********************************************* = ");

        tv_title.setText(mData.getArticleTitle());
        tv_content.setText(mData.getContent());
        getImg(mData.getImgUrl());

        ImageLoader.loadCoverImage(mContext, iv_content, getImg(mData.getImgUrl()), 2131689968);
    }

    /**
     * Removes every "?VXIU__&@#%" and "?ARTICLE__&@#%" occurrence; the EFFECT marker is left in
     * place. imgUrl must not be null, since replace is called on it directly.
     */
    private String getImg(String imgUrl) {
        String img = imgUrl;
        img = img.replace("?VXIU__&@#%", "");
        img = img.replace("?ARTICLE__&@#%", "");
        return img;
    }


    /**
     * Converts the raw date with getTimestamp, then formatTime. If the input or the timestamp is
     * empty or "null", the input is returned unchanged. A timestamp that is not numeric makes
     * parseLong throw NumberFormatException.
     */
    private String getTime(String time) {
        if (!isEmpty(time)&&!"null".equals(time)&&!"".equals(time)){
            String timestamp = CommonUtils.getTimestamp(time);
            if (!isEmpty(timestamp)&&!"".equals(timestamp)&&!"null".equals(timestamp)){
                time = CommonUtils.formatTime(Long.parseLong(timestamp));
            }
        }
        return time;
    }

    @Override
    protected void initView(int position) {
        tv_title = (TextView) findView(R.id.tv_title);
        tv_time = (TextView) findView(R.id.tv_time);
        tv_content = (TextView) findView(R.id.tv_content);
        iv_content = (ImageView) findView(R.id.iv_content);
    }

    @Override
    protected void onSubClick(View v, int action) {
        if (v == mView) {
            // An exact title match opens the current user's achievements before any type or marker
            // is checked.
            if ("恭喜您获奖了".equals(mData.getArticleTitle())) {
                IntentUtils.startActivityWithString(mContext, NewAchievementsActivity.class,
                        PreferenceUtils.getCurrentUser(mContext).getUserId());
                return;
            }
            String type = SystemNoticeTypeStore.getInstance(mContext).getNoticeType(mData.getArticleId());

            logI("NoticeHolder", "-------------type = " + type);
            logI("NoticeHolder", "-------------id = " + mData.getArticleId());

            // A stored type takes priority over every marker in imgUrl.
            if (!isEmpty(type)&&!"".equals(type)&&!"null".equals(type)) {
                enterMedia(type);
                return;
            }

            if (!isEmpty(mData.getImgUrl()) && mData.getImgUrl().contains("?VXIU__&@#%")) {
                enterMedia("VXIU");
                return;
            }

            if (!isEmpty(mData.getImgUrl()) && mData.getImgUrl().contains("?ARTICLE__&@#%")) {
                enterMedia("ARTICLE");
                return;
            }

            // Every non-empty imgUrl without the EFFECT marker ends here as VXIU, so the ARTICLE
            // fallback below is reached only when imgUrl is empty.
            if (!isEmpty(mData.getImgUrl()) && !mData.getImgUrl().contains("EFFECT__&@#%")) {
                enterMedia("VXIU");
                return;
            }

            if (!isEmpty(mData.getImgUrl()) && mData.getImgUrl().contains("EFFECT__&@#%")) {
                Intent intent = new Intent(mContext, AchievementsLogicActivity.class);
                // The user id is imgUrl with the marker removed and trimmed, e.g. "EFFECT__&@#%
                // 42" becomes "42".
                intent.putExtra("userId", mData.getImgUrl().replace("EFFECT__&@#%", "").trim());
                intent.putExtra("tag", "EFFECT_");
                intent.putExtra("title", mData.getArticleTitle());
                intent.putExtra("content", mData.getContent());
                intent.putExtra("id", mData.getArticleId());
                mContext.startActivity(intent);
            } else {
                enterMedia("ARTICLE");
            }
        }
    }

    /**
     * Sends one-element id and type lists with position 0, so MediaActivity opens only this
     * notice.
     */
    private void enterMedia(String type) {
        ArrayList<String> idList = new ArrayList<>();
        idList.add(mData.getArticleId());
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(type);
        Intent intent = new Intent(mContext, MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", 0);
        mContext.startActivity(intent);
    }
}
