/*
 * Renders one achievement record and routes taps to a screen chosen by the record's type string.
 * View type 1 holds two alternative cards: a lottery card for LUCK records and a match card for
 * every other type. Any other view type holds only an empty-list message. initSubData fills the
 * chosen card from the record. onSubClick ignores some types, opens PrizeWinActivity or
 * AwardActivity for known award and guess types, and sends the rest through enterLogic.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.AwardActivity;
import com.dornelin.spacetime.activity.PrizeWinActivity;
import com.dornelin.spacetime.activity.my.AchievementsLogicActivity;
import com.dornelin.spacetime.bean.Achievements;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DateFormatUtils;
import com.dornelin.spacetime.utils.IntentUtils;

public class AchievementsHolder extends BaseHolder<Achievements.AchievementListBean> {

    /**
     * initView finds only the fields for the current view type; the rest stay null for the
     * holder's life.
     */
    private TextView tv_title, tv_time, tv_content, tv_tag, tv_mtitle, tv_mtime, tv_no_data;
    private RelativeLayout rl_match, rl_luck;

    public AchievementsHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    protected void initView(int type) {
        // The inflated layout must contain the ids looked up for its view type.
        if (type == 1) {
            tv_title = (TextView) findView(R.id.tv_title);
            tv_time = (TextView) findView(R.id.tv_time);
            tv_content = (TextView) findView(R.id.tv_content);
            tv_tag = (TextView) findView(R.id.tv_tag);
            tv_mtitle = (TextView) findView(R.id.tv_mtitle);
            tv_mtime = (TextView) findView(R.id.tv_mtime);
            rl_match = (RelativeLayout) findView(R.id.rl_match);
            rl_luck = (RelativeLayout) findView(R.id.rl_luck);
        } else {
            tv_no_data = (TextView) findView(R.id.tv_no_data);
        }
    }

    @Override
    public void initSubData(int position, int size) {
        // A size of 0 is the empty-list case: only the message is recoloured and no record is
        // read.
        if (size == 0) {
            tv_no_data.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            // Putting the constant first keeps a null type from throwing; a null type takes the
            // match card.
            if ("LUCK".equals(mData.getType())) {
                rl_luck.setVisibility(View.VISIBLE);
                rl_match.setVisibility(View.GONE);

                String title, content;
                if (mData.getType().equals("LUCK")) {
                    // The title wraps the common content, e.g. "500" gives "获得奖金500鲸鱼". The
                    // content line depends only on whether indexNo is 1.
                    title = "获得奖金" + mData.getCommonContent() + "鲸鱼";
                    content = getString(mData.getIndexNo() == 1 ? 2131886872 : 2131886874);
                    // The tag appends the circled digit from getLevel to a fixed prefix, e.g.
                    // indexNo 3 appends "③".
                    tv_tag.setText(getString(2131886870) + getLevel(mData.getIndexNo()));
                } else {
                    title = mData.getCommonContent();
                    content = (isEmpty(mData.getAreaName()) ? getString(2131887680) : mData.getAreaName()) + ":NO." + mData.getIndexNo();
                    if (mData.getType().equals("ARTICLE")) {
                        tv_tag.setText(getString(2131886279));
                    } else if (mData.getType().equals("OPUS")) {
                        if (!isEmpty(mData.getRemark())) {
                            tv_tag.setText(getString(2131887713) + mData.getRemark());
                        } else {
                            tv_tag.setText(getString(2131887713));
                        }
                    } else if (mData.getType().equals("VXIU")) {
                        tv_tag.setText(2131886904);
                    } else {
                        tv_tag.setText(getString(2131886328));
                    }
                }

                // Both cards format the creation time with the same pattern: month, day and hour
                // followed by 场.
                tv_time.setText(DateFormatUtils.format(mData.getCreateTime(), "MM月dd日HH场"));
                tv_title.setText(title);
                tv_content.setText(content);
            } else {
                rl_luck.setVisibility(View.GONE);
                rl_match.setVisibility(View.VISIBLE);
                //比赛
                tv_mtime.setText(DateFormatUtils.format(mData.getCreateTime(), "MM月dd日HH场"));
                // ZDBS records use the remark as the title; all other types use the common
                // content.
                if ("ZDBS".equals(mData.getType())) {
                    tv_mtitle.setText(mData.getRemark());
                } else if ("GUESS".equals(mData.getType())) {
                    tv_mtitle.setText(mData.getCommonContent());
                } else {
                    tv_mtitle.setText(mData.getCommonContent());
                }
            }
        }
    }

    @Override
    protected void onSubClick(View v, int position) {
        // A null record, such as the empty-list row, ignores taps.
        if (mData == null) return;
        // DOUBLEHAPPINESS records open nothing.
        if ("DOUBLEHAPPINESS".equals(mData.getType())) return;
        if ("ZDBS".equals(mData.getType()) || "TOPTWOAWARD".equals(mData.getType())
                || "TOPTHREEAWARD".equals(mData.getType()) || "OVERZDBS".equals(mData.getType())
                || "TOPTENAWARD".equals(mData.getType()) || "ELIMINATETHREE1".equals(mData.getType())
                || "ELIMINATETHREE2".equals(mData.getType()) || "ELIMINATETHREE3".equals(mData.getType())
                || "EXCELLENTONE".equals(mData.getType()) || "EXCELLENT".equals(mData.getType())) {
            // TOPTHREEAWARD is in the award group but opens nothing. The others pass commonId,
            // type and userId joined by "&", e.g. "42&ZDBS&7".
            if (!mData.getType().equals("TOPTHREEAWARD")) {
                IntentUtils.startActivityWithString(mContext, PrizeWinActivity.class,
                        mData.getCommonId() + "&" + mData.getType() + "&" + mData.getUserId());
            }
        } else if ("GUESS".equals(mData.getType()) || "CHAMPION".equals(mData.getType())
                || "IMMEDIATE".equals(mData.getType()) || "GUESSSIZE".equals(mData.getType())) {
            // Guess-style records open AwardActivity with only the common id.
            IntentUtils.startActivityWithString(mContext, AwardActivity.class, mData.getCommonId());
        } else {
            // Every remaining type, including LUCK, ends up here.
            enterLogic();
        }
    }

    /**
     * Rebuilds title and content exactly as initSubData does so the detail screen matches the
     * card. It packs them with ids, index, type, time and image into extras for
     * AchievementsLogicActivity.
     */
    private void enterLogic() {
        String title, content, tag;
        if (mData.getType().equals("LUCK")) {
            title = "获得奖金" + mData.getCommonContent() + "鲸鱼";
            content = getString(mData.getIndexNo() == 1 ? 2131886872 : 2131886874);
            tag = getString(2131886870) + getLevel(mData.getIndexNo());
        } else {
            title = mData.getCommonContent();
            content = (isEmpty(mData.getAreaName()) ? getString(2131887680) : mData.getAreaName()) + ":NO." + mData.getIndexNo();
            // Non-LUCK records get an empty tag, so shareContent becomes just "成就分享".
            tag = "";
        }

        Intent intent = new Intent(mContext, AchievementsLogicActivity.class);
        intent.putExtra("id", mData.getCommonId());
        intent.putExtra("userId", mData.getUserId());
        intent.putExtra("index", mData.getIndexNo());
        intent.putExtra("tag", mData.getType());
        // The time extra is the formatted date with every dash removed.
        intent.putExtra("time", CommonUtils.formatDate(mData.getCreateTime()).replace("-", ""));
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("imgUrl", mData.getImageUrl());
        intent.putExtra("commonContent", mData.getCommonContent());
        intent.putExtra("areaCode", mData.getAreaCode());
        // The tag is trimmed before the suffix is added.
        intent.putExtra("shareContent", tag.trim() + "成就分享");
        intent.putExtra("shareNickName", mData.getRemark());
        mContext.startActivity(intent);
    }

    /**
     * 获取时间
     */
    private String getTime() {
        // IMMEDIATE records give the date without dashes followed by the hour, taken from the text
        // after the space and before the first colon. This assumes formatDateTime separates date
        // and time with a space. Other types give the dash-free date only.
        String tag;
        if ("IMMEDIATE".equals(mData.getType())) {
            String time = CommonUtils.formatDateTime(mData.getCreateTime());
            String[] split = time.split(" ");
            tag = split[0].replace("-", "") + split[1].split(":")[0];
        } else {
            tag = CommonUtils.formatDate(mData.getCreateTime());
            tag = tag.replace("-", "");
        }
        return tag;
    }

    private boolean isSing(String str) {
        // Returns true only for the two exact strings; str must not be null.
        return str.equals("歌曲") || str.equals("美声");
    }

    /**
     * 获得等级
     */
    private String getLevel(int index) {
        // Values 1 to 9 map to ① to ⑨; any other value, including 0 or 10, gives an empty string.
        if (index == 1) {
            return "①";
        } else if (index == 2) {
            return "②";
        } else if (index == 3) {
            return "③";
        } else if (index == 4) {
            return "④";
        } else if (index == 5) {
            return "⑤";
        } else if (index == 6) {
            return "⑥";
        } else if (index == 7) {
            return "⑦";
        } else if (index == 8) {
            return "⑧";
        } else if (index == 9) {
            return "⑨";
        }
        return "";
    }
}
