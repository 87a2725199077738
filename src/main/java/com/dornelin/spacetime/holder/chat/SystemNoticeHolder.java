/*
 * Binds one row of the system notice list and routes taps on it. The `type` passed to the
 * constructor picks the layout: type 1 rows show another user's comment, vote or like, share or
 * gift on your work, with an avatar. Other types show a plain system notice with a title, a date
 * and an optional arrow. `initView` looks up the views, `initSubData` fills them from `mData`, and
 * `onSubClick` uses marker values in `imgUrl` together with `type` and `discoveredType` to choose
 * which screen or dialog opens.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.AwardActivity;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.activity.PrizeWinActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.SystemNoticeActivity;
import com.dornelin.spacetime.activity.discover.DynamicTextActivity;
import com.dornelin.spacetime.activity.my.AchievementsLogicActivity;
import com.dornelin.spacetime.dao.TeamInvitationStore;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.dialog.TeamInvitationDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.AmountFormatter;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class SystemNoticeHolder extends BaseHolder<Notice>  {

    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private ImageView iv_user;
    private LinearLayout ll_look;
    private ImageView iv_enter;
    /**
     * Each holder owns one rounded grey drawable, used as the background of the time label on
     * non-type-1 rows.
     */
    private final GradientDrawable mBubble = new GradientDrawable();

    public SystemNoticeHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
        mBubble.setColor(Color.parseColor("#EEEEEE"));
        mBubble.setCornerRadius(5f);
    }

    /**
     * Expects text of the form "date time" with a date made of dash-separated parts. It keeps the
     * second and third date parts and the hour and minute, so "Y-M-D h:m:s" becomes "M-D  h:m"
     * with two spaces. If `CommonUtils.toTimestamp` gives nothing usable for that text, the short
     * text itself is returned. Otherwise the parsed value is formatted by
     * `CommonUtils.formatTime`.
     */
    private String getTime(String msgContent) {

        String time = msgContent.split(" ")[1].split(":")[0] + ":" +
                msgContent.split(" ")[1].split(":")[1];
        String date = msgContent.split(" ")[0].split("-")[1] + "-" +
                msgContent.split(" ")[0].split("-")[2];
        // Removes a trailing ".0" that can be left on the time text.
        String all = date + "  " + time.replace(".0", "");
        String ss = CommonUtils.toTimestamp(all);
        // `toTimestamp` returns a String, so an empty result, an empty string or the literal
        // "null" all fall back to the raw text instead of reaching `Long.parseLong`.
        if (isEmpty(ss) || "".equals(ss) || "null".equals(ss)) {

             return all;
        } else {
            return CommonUtils.formatTime(Long.parseLong(ss));
        }
    }


    @Override
    protected void initListener() {
        // `iv_user` is only looked up for type 1 layouts, so the avatar gets its own click only
        // there. Every row's whole item view is clickable either way.
        if (iv_user != null) {
            iv_user.setOnClickListener(this);
            mView.setOnClickListener(this);
        } else {
            mView.setOnClickListener(this);
        }
    }

    @Override
    public void initSubData(int position, int type) {

        logI("SystemHolder","-----------------getArticleTitle = "+mData.getArticleTitle());
        logI("SystemHolder","-----------------getContent = "+mData.getContent());
        logI("SystemHolder","-----------------getImgUrl = "+mData.getImgUrl());
        logI("SystemHolder","-----------------getArticleId = "+mData.getArticleId());
        logI("SystemHolder","-----------------getDate = "+mData.getDate());
        logI("SystemHolder","-----------------getType = "+mData.getType());
        logI("SystemHolder","-----------------getUserCode = "+mData.getUserCode());
        // Type 1 builds an interaction sentence from the sender's name and the work's title. Every
        // other type shows the notice's own title, date and content.
        if (type == 1) {
            mData.setPosition(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mView
                    .getLayoutParams();
            // Only the first row gets the top spacing. Setting 0 on every other row clears the
            // margin that a recycled view may still have from position 0.
            params.topMargin = position == 0 ?
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dm020) : 0;
            mView.setLayoutParams(params);

            tv_name.setText(AmountFormatter.Companion.limitLength(mData.getNickName(), 8));
            tv_time.setText(mData.getDate());
            ImageLoader.load(mContext, iv_user, mData.getImgUrl(),
                    R.mipmap.ec_default_avatar);
            // `discoveredType` must be non-null on type 1 rows, because `equals` is called on it
            // directly. `getType()` is compared the other way round, so a null type just counts as
            // "not DYNAMIC".
            boolean isDiscuss = mData.getDiscoveredType().equals("COMMENT");
            // If `discoveredType` is none of COMMENT, ADMIRE, SHARE or GIFT, the content is set to
            // an empty string.
            String content = "";
            if (isDiscuss) {
                // Each interaction kind has two wordings: one for a dynamic post, with the title
                // in quotation marks, and one for a work, with the title in book-title brackets.
                if ("DYNAMIC".equals(mData.getType())) {
                    content = "评论了你的动态“" + mData.getArticleTitle() + "”";
                } else {
                    content = "评论了你的《" + mData.getArticleTitle() + "》";
                }
            } else if (mData.getDiscoveredType().equals("ADMIRE")) {
                if ("DYNAMIC".equals(mData.getType())) {
                    content = "对你的动态“" + mData.getArticleTitle() + "”点了赞";
                } else {
                    content = "对你的作品《" + mData.getArticleTitle() + "》投了票";
                }
            } else if (mData.getDiscoveredType().equals("SHARE")) {
                if ("DYNAMIC".equals(mData.getType())) {
                    content = "分享了你的动态“" + mData.getArticleTitle() + "”";
                } else {
                    content = "分享了你的《" + mData.getArticleTitle() + "》";
                }
            } else if (mData.getDiscoveredType().equals("GIFT")) {
                // For a gift, the notice's content text is added after the title sentence.
                if ("DYNAMIC".equals(mData.getType())) {
                    content = "欣赏动态“" + mData.getArticleTitle() + "”给你" + mData.getContent();
                } else {
                    content = "欣赏《" + mData.getArticleTitle() + "》给你" + mData.getContent();
                }
            }

            tv_content.setText(content);

            logI("GetDZFGNetWork", "------------------isDiscuss = " + isDiscuss);

            logI("GetDZFGNetWork", "------------------isDiscuss = " + mData.getDiscoveredType());
            logI("GetDZFGNetWork", "------------------isDiscuss = " + mData.getNickName());
            logI("GetDZFGNetWork", "------------------isDiscuss = " + "*********************");
        } else {
            tv_time.setBackgroundDrawable(mBubble);
            tv_name.setText(mData.getArticleTitle());
            // Keeps only the date part before the first space. If that part has three or more
            // dash-separated pieces, it is rewritten as year, month and day with Chinese unit
            // characters. A date with no space or fewer dashes is shown as it is.
            String h = mData.getDate();
            if (mData.getDate().split(" ").length>1){
                h= mData.getDate().split(" ")[0];
            }
            if (h.split("-").length>2){
                h = h.split("-")[0]+"年"+h.split("-")[1]+"月"+h.split("-")[2]+"日";
            }
            tv_time.setText(h);
            tv_content.setText(mData.getContent());
            //进入箭头
            if (iv_enter != null) {
                // The arrow becomes visible for the listed marker values, for dynamic posts, for
                // comment, vote and share notices, and for team invitations. Otherwise it is
                // INVISIBLE rather than GONE, so the row keeps the same width.
                if ("ZDBS__&@#%".equals(mData.getImgUrl())||"NEWUSER__&@#%".equals(mData.getImgUrl())||
                        "TOPTWOAWARD__&@#%".equals(mData.getImgUrl())||"ELIMINATE_THREE_1__&@#%".equals(mData.getImgUrl())||
                        "ELIMINATE_THREE_2__&@#%".equals(mData.getImgUrl())||"ELIMINATE_THREE_3__&@#%".equals(mData.getImgUrl())||
                        mData.getImgUrl().contains("EFFECT__&@#%")||mData.getImgUrl().contains("ASKATTENTION__&@#%")||
                        mData.getImgUrl().contains("LUCKY__@#%")||"CHAMPION__&@#%".equals(mData.getImgUrl())||
                        "GUESS__&@#%".equals(mData.getImgUrl())||"GUESSSIZE__&@#%".equals(mData.getImgUrl())||
                        "DYNAMIC".equals(mData.getType())||"COMMENT".equals(mData.getDiscoveredType())||
                        "ADMIRE".equals(mData.getDiscoveredType())||"SHARE".equals(mData.getDiscoveredType())||
                        "teamInvitation".equals(mData.getImgUrl())) {
                    iv_enter.setVisibility(View.VISIBLE);
                } else {
                    iv_enter.setVisibility(View.INVISIBLE);
                }
            }
            // The listener is set on every bind, replacing any earlier one. The long-press handler
            // casts `mContext`, so these rows must be hosted by a `SystemNoticeActivity`.
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    ((SystemNoticeActivity) mContext).confirmDelete(mData);
                    // Returning true consumes the long press, so the row's click does not also
                    // run when the touch is released.
                    return true;
                }
            });
        }
    }

    @Override
    protected void initView(int type) {
        // `ll_look` and `iv_user` are only looked up for the layout of their own type, so each is
        // null on the other type.
        if (type == 1) {
            iv_user = findView(R.id.iv_user);
        } else {
            ll_look = findView(R.id.ll_look);
        }
        tv_name = findView(R.id.tv_name);
        tv_time = findView(R.id.tv_time);
        tv_content = findView(R.id.tv_content);
        // `iv_enter` may be missing from a layout, which is why `initSubData` checks it for null.
        iv_enter = findView(R.id.iv_enter);
    }

    @Override
    protected void onSubClick(View v, int id) {

        // Checks run in priority order, and the first match wins: award markers, then dynamic
        // posts, then comment, vote and share notices, then prize markers, team invitations,
        // EFFECT, ASKATTENTION and LUCKY notices.
        if (v == mView) {
            logI("GetDZFGNetWork", "----------click--------isDiscuss = " + mData.getDiscoveredType());
            if ("CHAMPION__&@#%".equals(mData.getImgUrl())||"GUESS__&@#%".equals(mData.getImgUrl())||
                    "GUESSSIZE__&@#%".equals(mData.getImgUrl()) ){
                IntentUtils.startActivityWithString(mContext, AwardActivity.class,mData.getArticleId());
                return;
            }
            if ("DYNAMIC".equals(mData.getType())) {
                IntentUtils.startActivityWithString(mContext,
                        DynamicTextActivity.class, mData.getArticleId());
                return;
            }
            if ("COMMENT".equals(mData.getDiscoveredType()) || "ADMIRE".equals(mData.getDiscoveredType())
                    || "SHARE".equals(mData.getDiscoveredType())) {
                // The discussion screen gets the article id, its type and the sender's user code,
                // with both counters preset to "0".
                Intent intent = new Intent(mContext, OpusDiscussActivity.class);
                intent.putExtra("TAG", mData.getArticleId());
                intent.putExtra("tag", mData.getType());
                intent.putExtra("dnum", "0");
                intent.putExtra("votes", "0");
                intent.putExtra("userId", mData.getUserCode());
                mContext.startActivity(intent);
            } else {
                // These markers open the prize screen with a type name from the switch below.
                // Markers that are not listed in the switch use "--". TOPTHREEAWARD notices get a
                // type but open nothing.
                if ("ZDBS__&@#%".equals(mData.getImgUrl())||"NEWUSER__&@#%".equals(mData.getImgUrl())||
                        "TOPTWOAWARD__&@#%".equals(mData.getImgUrl())||"TOPTHREEAWARD__&@#%".equals(mData.getImgUrl())||
                        "ELIMINATE_THREE_1__&@#%".equals(mData.getImgUrl())||"ELIMINATE_THREE_2__&@#%".equals(mData.getImgUrl())||
                        "ELIMINATE_THREE_3__&@#%".equals(mData.getImgUrl())||"EXCELLENT__&@#%".equals(mData.getImgUrl())||"EXCELLENTONE__&@#%".equals(mData.getImgUrl())) {
                    String type = "";
                    switch (mData.getImgUrl()){
                        case "NEWUSER__&@#%":
                            type = "TOPTENAWARD";
                            break;
                        case "TOPTWOAWARD__&@#%":
                            type = "TOPTWOAWARD";
                            break;
                        case "TOPTHREEAWARD__&@#%":
                            type = "TOPTHREEAWARD";
                            break;
                        case "ELIMINATE_THREE_1__&@#%":
                            type = "ELIMINATETHREE1";
                            break;
                        case "ELIMINATE_THREE_2__&@#%":
                            type = "ELIMINATETHREE2";
                            break;
                        case "ELIMINATE_THREE_3__&@#%":
                            type = "ELIMINATETHREE3";
                            break;
                        case "EXCELLENT__&@#%":
                            type = "EXCELLENT";
                            break;
                        case "EXCELLENTONE__&@#%":
                            type = "EXCELLENTONE";
                            break;
                        default:
                            type = "--";
                            break;
                    }
                    if ("DOUBLEHAPPINESS__&@#%".equals(mData.getImgUrl())){
                        return;
                    }
                    if (!"TOPTHREEAWARD__&@#%".equals(mData.getImgUrl())){
                        // The argument is "articleId&type&currentUserId". For example, article 12
                        // with TOPTWOAWARD and user u7 gives "12&TOPTWOAWARD&u7".
                        IntentUtils.startActivityWithString(mContext, PrizeWinActivity.class,
                                mData.getArticleId()+"&"+type+"&"+ PreferenceUtils.getCurrentUser(mContext).getUserId());
                    }
                }else if ("teamInvitation".equals(mData.getImgUrl())) {
                    //获得邀请后点击
                    new TeamInvitationDialog(mContext, TeamInvitationStore.getInstance(mContext)
                            .getInvitationData(mData.getArticleId())).show();
                } else {
                    if (mData.getImgUrl().contains("EFFECT__&@#%")) {
                        Intent intent = new Intent(mContext, AchievementsLogicActivity.class);
                        // The user id is whatever is left of `imgUrl` once the EFFECT marker is
                        // removed and the result is trimmed.
                        intent.putExtra("userId", mData.getImgUrl().replace("EFFECT__&@#%", "").trim());
                        intent.putExtra("tag", "EFFECT_");
                        intent.putExtra("title", mData.getArticleTitle());
                        intent.putExtra("content", mData.getContent());
                        intent.putExtra("id", mData.getArticleId());
                        intent.putExtra("time", mData.getDate());
                        mContext.startActivity(intent);
                    } else if (mData.getImgUrl().contains("ASKATTENTION__&@#%")) {
                        ((SystemNoticeActivity) mContext).askFollow(mData);
                    } else if (mData.getImgUrl().contains("LUCKY__@#%")) {
                        // The LUCKY marker contains no '&' itself, so splitting on '&' yields the
                        // fields. Index 0 is the user id, 2 is the id and 3 is the area code,
                        // which must parse as an int. The optional index 4 is the index. The
                        // screen opens only when the area code is greater than zero.
                        String[] s = mData.getImgUrl().split("\\&");
                        if (Integer.parseInt(s[3]) > 0) {
                            Intent intent = new Intent(mContext, AchievementsLogicActivity.class);
                            intent.putExtra("userId", s[0]);
                            intent.putExtra("tag", "LUCKY");
                            intent.putExtra("title", mData.getArticleTitle());
                            intent.putExtra("shareNickName", mData.getArticleTitle());
                            intent.putExtra("content", mData.getContent());
                            intent.putExtra("shareContent", "幸运神成就分享");
                            intent.putExtra("id", s[2]);
                            intent.putExtra("areaCode", s[3]);
                            if (s.length > 4) {
                                intent.putExtra("index", Integer.parseInt(s[4]));
                            }
                            intent.putExtra("time", mData.getDate());
                            // `indexNo` is always 0 here, while `index` is only set when a fifth
                            // field exists.
                            intent.putExtra("indexNo", 0);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        } else if (id == R.id.iv_user) {
            // For the three listed user codes, tapping the avatar does nothing. Any other code
            // opens that user's profile.
            if ("93e4c40c410d4d208cf93a4d06693a46".equals(mData.getUserCode()) || "172f2a505a9e46f48543376d2e68929c".equals
                    (mData.getUserCode()) || "7a0b77af41f94479bebd8f89de69642e".equals(mData.getUserCode())) {

            } else {
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserCode());
            }
        }
    }
}
