/*
 * Binds one opus comment into a list row whose clicks are cast to OpusDiscussActivity for voting,
 * friend requests, chat, praise and reply input. A per-comment status of N, A or Y picks the add
 * button's text, background and action, and any other status is reset to N at bind time. When
 * hideAdd is false, the row shows a short time, an add button hidden for the user's own comments,
 * and up to three reply lines that open CommentReplyActivity with the Gson-serialized comment.
 * When hideAdd is true, it shows a full date and hides the add and praise controls. A long press
 * offers deletion to the comment's giver or receiver.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.CommentReplyActivity;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.popupwindow.CommentDeletePopup;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.melink.bqmmsdk.widget.BQMMMessageText;

import org.json.JSONArray;

/**
 * 作品评论的ViewHolder类，展示评论内容及其回复
 */
public class OpusDiscussHolder extends BaseHolder<NewDiscuss.CommentVoList> {

    private TextView tv_add;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private BQMMMessageText bqtv_content;
    private ImageView iv_user;
    private LinearLayout ll_content;
    private TextView tv_time2;
    private LinearLayout ll_child;
    private TextView tv_zan;

    private int mPosition;
    /**
     * Outlined green background used only for status N; isAddDrawable is the solid gray one used
     * for A and Y.
     */
    private GradientDrawable addDrawable;
    private GradientDrawable isAddDrawable;
    /**
     * Logged-in user id, read once per holder, for hiding the add button on own comments and
     * gating the delete long press.
     */
    private String mUserId;

    public OpusDiscussHolder(View view, Context context, int tag) {
        super(view, context, tag);
        mUserId = PreferenceUtils.getUser(context).getUserId();
        addDrawable = new GradientDrawable();
        addDrawable.setColor(Color.TRANSPARENT);
        addDrawable.setCornerRadius(5);
        addDrawable.setStroke(1, Color.parseColor("#FF05B305"));

        isAddDrawable = new GradientDrawable();
        isAddDrawable.setCornerRadius(5);
        isAddDrawable.setColor(Color.GRAY);
    }

    @Override
    protected void onSubClick(View v, int id) {
        // The add button acts by status: N opens the vote dialog, A sends a friend request and Y
        // opens a chat. The status is always one of these three after initSubData.
        if (id == R.id.tv_opus_message_item) {
            if ("N".equals(mData.getStatus())) {
                ((OpusDiscussActivity) mContext).showVoteDialog(mData, mPosition);
            } else if ("A".equals(mData.getStatus())) {
                ((OpusDiscussActivity) mContext).sendFriendRequest(mData);
            } else if ("Y".equals(mData.getStatus())) {
                ((OpusDiscussActivity) mContext).openChat(mData);
            }
        } else if (id == R.id.img_user_my_discuss) {
            // Comments of type "5" or "6" never open a user profile from the avatar.
            if (!"5".equals(mData.getType()) && !"6".equals(mData.getType())) {
                IntentUtils.startActivity(mContext, UserActivity.class, mData.getCommentGiveUserId());
            }
        } else if (id == R.id.tv_zan_opus_message_item) {
            ((OpusDiscussActivity) mContext).praise(mData.getCommentId(), "", mPosition);
        } else if (id == R.id.ll_child_opus_message_item) {
            // The whole comment bean is passed as JSON text so the reply screen can rebuild it.
            IntentUtils.startActivity(mContext, CommentReplyActivity.class, new com.google.gson.Gson().toJson(mData));
        } else {
            // Clicks on the root and any unhandled id open reply input, except in the hideAdd
            // layout.
            if (!mData.isHideAdd()) {
                ((OpusDiscussActivity) mContext).showReplyInput(mData, mPosition);
            }
        }
    }

    private void enterChat() {

    }

    @Override
    public void initSubData(int position, int type) {
        mPosition = position;
        // Normalizes unknown or null status to N so the button text, background and click all have
        // a defined case.
        if (!("Y".equals(mData.getStatus()) || "A".equals(mData.getStatus()) || "N".equals(mData.getStatus()))) {
            mData.setStatus("N");
        }
        if (!mData.isHideAdd()) {
            // Hidden on the user's own comments, where adding oneself makes no sense for the
            // button's actions.
            tv_add.setVisibility(mData.getCommentGiveUserId().equals(mUserId) ? View.GONE : View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_time2.setVisibility(View.GONE);
            ll_child.setVisibility(View.VISIBLE);
            addDiscussChild();
        } else {
            tv_add.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            tv_time2.setVisibility(View.VISIBLE);
            tv_zan.setVisibility(View.GONE);
        }
        tv_name.setText(mData.getCommentNickName());
        // tv_time gets the short month-day form and tv_time2 the full date; only one of them is
        // visible, depending on hideAdd.
        tv_time.setText(getTime(mData.getCommentCreateTime()));
        tv_time2.setText(CommonUtils.formatDate(mData.getCommentCreateTime()));
        ImageLoader.loadImage(mContext, iv_user, mData.getCommentHeadUrl(), 2131689571);
        String status = mData.getCommentType();
        // N shows one string resource, while A and Y share the other.
        tv_add.setText("N".equals(mData.getStatus()) ? getString(2131886154) : getString(2131887231));
        // Both A and Y map to isAddDrawable, so only N gets the outlined style.
        tv_add.setBackgroundDrawable("N".equals(mData.getStatus()) ? addDrawable : "A".equals(mData.getStatus()) ? isAddDrawable : isAddDrawable);
        tv_add.setTextColor("N".equals(mData.getStatus()) ? Color.parseColor("#FF05B305") : Color.WHITE);
        // Same plain-versus-emoji rule as the reply list. INVISIBLE rather than GONE keeps the
        // hidden view's space in the layout.
        if (status == null || status.equals("0") || status.equals("null") || isEmpty(status)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(mData.getCommentText());
            bqtv_content.setVisibility(View.INVISIBLE);
        } else {
            tv_content.setVisibility(View.INVISIBLE);
            bqtv_content.setVisibility(View.VISIBLE);
            try {
                JSONArray jsonArray = new JSONArray(mData.getCommentText());
                bqtv_content.showMessage("", "facetype", jsonArray);
            } catch (Exception e) {
                logI("OpusDiscussHolder", "--------error = " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Re-registered each bind so the check uses the current mData. It consumes the press only
        // when the popup is shown.
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mData.isHideAdd() && (mUserId.equals(mData.getCommentReceiveUserId()) || mUserId.equals(mData.getCommentGiveUserId()))) {
                    new CommentDeletePopup(mContext, mPosition, false, 0, mData).toggleAt(mView);
                    return true;
                }
                return false;
            }
        });
        tv_zan.setText(mData.getCommentAdmire() + "");
    }

    /**
     * 添加子级视图
     */
    private void addDiscussChild() {
        // type and discussNumber use the same three conditions. Type 1 (more than 3 replies) shows
        // two previews and a count line. Type 2 (comment over 76 characters with 2 or 3 replies)
        // shows one count line only. Type 3 shows every reply.
        final int type;
        // Cleared first because the row view is recycled between comments.
        ll_child.removeAllViews();
        if (mData.getReplyVos() != null && mData.getReplyVos().size() > 0) {
            if (mData.getReplyVos().size() > 3) {
                type = 1;
            } else if (mData.getCommentText().length() > 76 && mData.getReplyVos().size() > 1) {
                type = 2;
            } else {
                type = 3;
            }
            int discussNumber = 0;
            if (mData.getReplyVos().size() > 3) {
                discussNumber = 3;
            } else if (mData.getCommentText().length() > 76 && mData.getReplyVos().size() > 1) {
                discussNumber = 1;
            } else {
                discussNumber = mData.getReplyVos().size();
            }
            for (int i = 0; i < discussNumber; i++) {
                TextView childName = new TextView(mContext);
                childName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (type == 1) {
                    if (i < 2) {
                        childName.setTextColor(Color.parseColor("#222222"));
                        SpannableString spannableString = new SpannableString(mData.getReplyVos().get(i).getReplyNickName() + ":" + mData.getReplyVos().get(i).getReplyCommentText());
                        // Colors the nickname and its colon blue; the reply text keeps the dark
                        // color set on the view.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4080BF")), 0, mData.getReplyVos().get(i).getReplyNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        childName.setText(spannableString);
                    } else {
                        childName.setTextColor(Color.parseColor("#4080BF"));
                        childName.setText("共" + mData.getReplyVos().size() + "条回复 >");
                    }
                } else if (type == 2) {
                    childName.setTextColor(Color.parseColor("#4080BF"));
                    childName.setText("共" + mData.getReplyVos().size() + "条回复 >");
                } else {
                    childName.setTextColor(Color.parseColor("#222222"));
                    SpannableString spannableString = new SpannableString(mData.getReplyVos().get(i).getReplyNickName() + ":" + mData.getReplyVos().get(i).getReplyCommentText());
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4080BF")), 0, mData.getReplyVos().get(i).getReplyNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childName.setText(spannableString);
                }
                ll_child.addView(childName);
            }
        } else {
            // No replies hides the block; initSubData sets it visible again on the next bind that
            // has replies.
            ll_child.setVisibility(View.GONE);
        }
    }

    /**
     * Shortens CommonUtils.formatDateTime output to month-day hour:minute by splitting on space,
     * "-" and ":".
     */
    private String getTime(long time) {
        String s = CommonUtils.formatDateTime(time);
        // Expects a date part and a time part separated by a space; otherwise the indexing below
        // throws. A value shaped Y-M-D H:M:S becomes M-D H:M.
        String[] parts = s.split(" ");
        String day = parts[0];
        String y_h_m = parts[1];
        String[] dayParts = day.split("-");
        String[] timeParts = y_h_m.split(":");
        return dayParts[1] + "-" + dayParts[2] + " " + timeParts[0] + ":" + timeParts[1];
    }

    @Override
    protected void initView(int type) {
        tv_add = findView(R.id.tv_opus_message_item);
        tv_name = findView(R.id.tv_name_my_discuss);
        tv_time = findView(R.id.tv_time_my_discuss);
        tv_content = findView(R.id.tv_content_my_discuss);
        iv_user = findView(R.id.img_user_my_discuss);
        bqtv_content = findView(R.id.bqtv_content_my_discuss);
        ll_content = findView(R.id.ll_content_opus_message_item);
        tv_time2 = findView(R.id.tv_time_opus2_message_item);
        ll_child = findView(R.id.ll_child_opus_message_item);
        tv_zan = findView(R.id.tv_zan_opus_message_item);
    }

    @Override
    protected void initListener() {
        tv_add.setOnClickListener(this);
        iv_user.setOnClickListener(this);
        // Tapping the reply block opens CommentReplyActivity instead of the reply input the root
        // click gives.
        ll_child.setOnClickListener(this);
        mView.setOnClickListener(this);
        tv_zan.setOnClickListener(this);
    }
}
