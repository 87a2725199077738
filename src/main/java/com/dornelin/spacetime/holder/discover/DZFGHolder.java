/*
 * Binds one notification entry (a comment, like, forward or gift) to a list row, and type 0 rows
 * show only a no-data text. The message kind is read from the host DZFGActivity's
 * getLoadingAnimation value, not from the entry. Value 0 shows the comment, as plain text or emoji
 * JSON, plus its reply state. Values 1 and 2 show like and forward text, and 3 shows a gift text.
 * Only the avatar click leads anywhere, opening the sender's user page.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.discover.DZFGActivity;
import com.dornelin.spacetime.bean.DZFG;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.melink.bqmmsdk.widget.BQMMMessageText;

import org.json.JSONArray;

/**
 * 评论、点赞、转发与送礼消息——Holder
 */
public class DZFGHolder extends BaseHolder<DZFG.UserCommentVoList> {

    /**
     * tv_reply holds the replied or not-replied label. tv_replay is shown and hidden together with
     * it.
     */
    private TextView tv_title, tv_time, tv_content, tv_replay, tv_reply, tv_name, tv_no_data;
    private ImageView iv_user;
    private BQMMMessageText bqtv_content;

    public DZFGHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initView(int type) {
        if (type == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            tv_title = findView(R.id.tv_title);
            tv_time = findView(R.id.tv_time);
            tv_content = findView(R.id.tv_content);
            tv_name = findView(R.id.tv_name);
            tv_reply = findView(R.id.tv_reply);
            tv_replay = findView(R.id.tv_replay);
            iv_user = findView(R.id.iv_user);
            bqtv_content = (BQMMMessageText) findView(R.id.bqtv_content);
        }
    }

    @Override
    protected void initListener() {
        // tv_replay exists only in non-zero layouts, so this one null check also guards iv_user.
        if (tv_replay != null) {
            tv_replay.setOnClickListener(this);
            iv_user.setOnClickListener(this);
        }
    }

    @Override
    protected void onSubClick(View v, int id) {
        if (id == R.id.iv_user) {
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
        }

    }

    /**
     * 返回处理好的日期格式
     */
    private String getTime(String time) {
        // Expects text shaped like "yyyy-MM-dd HH:mm:ss" and keeps only month, day, hour and
        // minute, joined as "MM-dd  HH:mm". Input without a space or the expected separators
        // throws ArrayIndexOutOfBoundsException.
        String timePart = time.split(" ")[1];
        String hour = timePart.split(":")[0];
        String minute = timePart.split(":")[1];

        String datePart = time.split(" ")[0];
        String month = datePart.split("-")[1];
        String day = datePart.split("-")[2];
        String t = month + "-" + day + "  " + (hour + ":" + minute).replace(".0", "");

        // The shortened text is turned into a timestamp and reformatted. If CommonUtils gives back
        // an empty string or "null", the raw "MM-dd  HH:mm" text is returned instead.
        String stamp = CommonUtils.dateToTimestamp(t);
        if (!isEmpty(stamp) && !"".equals(stamp) && !"null".equals(stamp)) {
            return CommonUtils.formatTimestamp(Long.parseLong(stamp));
        }

        return t;
    }

    @Override
    public void initSubData(int position, int type) {
        if (type == 0) {
            tv_no_data.setTextColor(mContext.getResources().getColor(R.color.font33));
        } else {
            // Stores the list position on the data object itself.
            mData.setPosition(position);
            // "N" gives the red not-replied label. Any other value, including lowercase "n", gives
            // the grey replied label.
            if (mData.getIsReply().equals("N")) {
                tv_reply.setText("未回复");
                tv_reply.setTextColor(Color.parseColor("#FF1A47"));
            } else {
                tv_reply.setText("已回复");
                tv_reply.setTextColor(Color.parseColor("#BDBDBD"));
            }
            ImageLoader.loadAvatar(mContext, iv_user, mData.getHeadUrl(), R.mipmap.loading_avart);
            tv_name.setText(mData.getNickName());

            tv_time.setText(getTime(mData.getCreateTime()));
            // The reply label and button are only visible on the comment tab (value 0).
            if (((DZFGActivity) mContext).getLoadingAnimation() == 0) {
                tv_reply.setVisibility(View.VISIBLE);
                tv_replay.setVisibility(View.VISIBLE);
            } else {
                tv_reply.setVisibility(View.GONE);
                tv_replay.setVisibility(View.GONE);
            }

            if (((DZFGActivity) mContext).getLoadingAnimation() == 0) {
                tv_title.setText("评论了我的《" + mData.getCommonTitle() + "》");
                // Remark "1" marks the comment text as an emoji JSON array, which BQMMMessageText
                // renders. A parse failure is only logged, and showMessage is then not called for
                // this row.
                if (mData.getRemark().equals("1")) {
                    bqtv_content.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    try {
                        bqtv_content.showMessage("", "facetype", new JSONArray("" + mData.getDiscoveredText()));
                    } catch (Exception e) {
                        logI("DZFGHolder", "--------error = " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    bqtv_content.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText("" + mData.getDiscoveredText());
                }
            } else if (((DZFGActivity) mContext).getLoadingAnimation() == 1) {
                // Like (1) and forward (2) put the whole message in tv_content and hide the emoji
                // view.
                tv_content.setText("点赞了我的《" + mData.getCommonTitle() + "》");
                bqtv_content.setVisibility(View.GONE);
            } else if (((DZFGActivity) mContext).getLoadingAnimation() == 2) {
                tv_content.setText("转发了我的《" + mData.getCommonTitle() + "》");
                bqtv_content.setVisibility(View.GONE);
            } else if (((DZFGActivity) mContext).getLoadingAnimation() == 3) {
                // Gift (3): the title names the work, and the content appends getDiscoveredText
                // after the gift wording.
                tv_title.setText("欣赏《" + mData.getCommonTitle() + "》");
                tv_content.setText("给你送了" + mData.getDiscoveredText());
                bqtv_content.setVisibility(View.GONE);
            }

        }
    }

}
