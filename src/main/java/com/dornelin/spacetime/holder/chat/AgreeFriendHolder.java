/*
 * Binds one entry of the friend-request screen, which mixes incoming requests with recommended
 * friends (isRecommend). initSubData sets the avatar and name, then labels and colors the accept
 * button from the invite state. It shows the time and reason only for requests, the ignore button
 * only for recommendations, and a section header when isShowType is set. onSubClick routes clicks
 * on the accept button, the secondary button and the avatar by view id, to the hosting
 * AgreeFriendActivity or to UserActivity. The three rounded backgrounds are built once per holder
 * and reused on every bind.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.AgreeFriendActivity;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class AgreeFriendHolder extends BaseHolder<Invite> {

    private TextView tv_name;
    private TextView tv_content;
    private ImageView iv_user;
    private TextView tv_agree;
    private TextView tv_no_agree;
    private TextView tv_type;
    private TextView tv_time;
    private View v_top_cut;
    private View v_red;
    /**
     * Light gray rounded background for the time label.
     */
    private final GradientDrawable timeDrawable = new GradientDrawable();
    /**
     * Green rounded background for the active accept button.
     */
    private final GradientDrawable agreeDrawable;
    /**
     * Gray rounded background for the secondary button and for the chatting state.
     */
    private final GradientDrawable onagreeDrawable;

    public AgreeFriendHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
        timeDrawable.setColor(Color.parseColor("#EEEEEE"));
        timeDrawable.setCornerRadius(5);

        agreeDrawable = new GradientDrawable();
        agreeDrawable.setColor(Color.parseColor("#05B305"));
        agreeDrawable.setCornerRadius(5);

        onagreeDrawable = new GradientDrawable();
        onagreeDrawable.setColor(Color.parseColor("#CCCCCC"));
        onagreeDrawable.setCornerRadius(5);
    }

    @Override
    protected void initListener() {
        tv_agree.setOnClickListener(this);
        mView.findViewById(R.id.tv_no_agree).setOnClickListener(this);
        iv_user.setOnClickListener(this);
    }

    /**
     * Adapter position from the last bind, passed back to the activity in openInviteAction.
     */
    private int mPosition;

    @Override
    public <T> void initSubData(int mPosition, int subPosition) {
        this.mPosition = mPosition;
        ImageLoader.loadWithPlaceholder(mContext, iv_user, mData.getUserImage(), R.drawable.ic_heads);
        tv_name.setText(mData.getName());

        // A null or empty invite state hides the accept button. The state "agree" shows
        // R.string.agree for recommendations and R.string.do_agree for requests; any other
        // non-empty state shows R.string.agree_do_agree.
        if (!isEmpty(mData.getInviteState())) {
            tv_agree.setVisibility(View.VISIBLE);
            tv_agree.setText(getString(mData.getInviteState().equals("agree") ?
                    (mData.isRecommend() ? R.string.agree : R.string.do_agree) : R.string.agree_do_agree));
            tv_agree.setBackgroundDrawable(agreeDrawable);
            tv_no_agree.setBackgroundDrawable(onagreeDrawable);
            tv_agree.setTextColor(Color.WHITE);
            tv_no_agree.setTextColor(Color.parseColor("#333333"));
        } else {
            tv_agree.setVisibility(View.GONE);
        }

        // For recommendations this overrides the label and colors set above. The state "chat"
        // shows chatting in gray with dark text, and any other state shows agree in green; the
        // button's visibility is left as set above.
        if (mData.isRecommend()) {
            tv_time.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            tv_agree.setText("chat".equals(mData.getInviteState()) ? R.string.chatting : R.string.agree);
            tv_agree.setBackgroundDrawable("chat".equals(mData.getInviteState()) ? onagreeDrawable : agreeDrawable);
            tv_agree.setTextColor("chat".equals(mData.getInviteState()) ? Color.parseColor("#333333") : Color.WHITE);
            tv_no_agree.setVisibility(View.VISIBLE);
        } else {
            tv_no_agree.setVisibility(View.GONE);
            tv_time.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            // getTime must parse as a long, or this throws NumberFormatException.
            tv_time.setText(CommonUtils.formatTime(Long.parseLong(mData.getTime())));
            tv_time.setBackgroundDrawable(timeDrawable);
            tv_no_agree.setVisibility(View.GONE);
        }
        tv_no_agree.setText(mData.isRecommend() ? R.string.ignore
                : R.string.delete);
        if (mData.isShowType()) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(mData.isRecommend() ? R.string.recommend_friends :
                    R.string.request_friends);
        } else {
            tv_type.setVisibility(View.GONE);
        }
        // The divider follows the header's visibility.
        v_top_cut.setVisibility(tv_type.getVisibility());
        if (!mData.isRecommend()) {
            // This overwrites the reason on the data object itself, so the change stays in the
            // list data after the row is recycled.
            if (tv_agree.getText().toString().trim().equals(getString(R.string.agree_do_agree))) {
                mData.setReason("已同意交友请求");
            }
            // Only the text between the first and second full-width colon is shown, so "a：b：c"
            // shows "b"; a reason with no colon shows whole. getReason must not be null here.
            String[] reasons = mData.getReason().split("：");
            if (reasons.length > 1) {
                tv_content.setText(reasons[1]);
            } else {
                tv_content.setText(mData.getReason() + "");
            }
        }
        // The red dot shows only for requests whose state is not "chat".
        v_red.setVisibility(mData.isRecommend() || "chat".equals(mData.getInviteState()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initView(int position) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_agree = (TextView) findView(R.id.tv_agree);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_no_agree = (TextView) findView(R.id.tv_no_agree);
        tv_type = (TextView) findView(R.id.tv_type);
        v_top_cut = (View) findView(R.id.v_top_cut);
        tv_content = (TextView) findView(R.id.tv_content);
        tv_time = (TextView) findView(R.id.tv_time);
        v_red = (View) findView(R.id.v_red);
    }

    @Override
    protected void onSubClick(View v, int id) {
        // Clicks are dispatched by the view id passed as the second argument. The accept button
        // also passes its current label, which tells the activity which action the button showed.
        if (id == R.id.tv_agree) {
            ((AgreeFriendActivity) mContext).openInviteAction(mData, tv_agree.getText().toString().trim(), CommonUtils.getViewText(tv_name), mPosition);
        } else if (id == R.id.tv_no_agree) {
            ((AgreeFriendActivity) mContext).removeInvite(mData);
        } else if (id == R.id.iv_user) {
            // The profile opens only when a friend user code is present and is not the literal
            // text "null".
            if (!(isEmpty(mData.getFriendUserCode()) || "null".equals(mData.getFriendUserCode())
                    || "".equals(mData.getFriendUserCode()))) {
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getFriendUserCode());
            }
        }
    }
}
