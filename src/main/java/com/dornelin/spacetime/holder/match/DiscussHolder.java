/*
 * Binds one comment in a discussion list: the avatar, the nickname, a formatted time and the
 * comment body. For tag 0 the body is plain text, and for any other tag it is an emoji message
 * parsed from JSON. Both the avatar and the whole row are click targets. A click either opens a
 * profile or DiscussActivity's reply page, and a long press opens its comment menu, so the context
 * must be a DiscussActivity.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.DiscussActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.Discuss;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.melink.bqmmsdk.widget.BQMMMessageText;

import org.json.JSONArray;

public class DiscussHolder extends BaseHolder<Discuss.DiscussListData> {
    public DiscussHolder(View itemView, Context context, int tag) {
        super(itemView, context, tag);
    }

    private ImageView iv_user;
    private TextView tv_name, tv_content, tv_time;
    private BQMMMessageText bqtv_content;

    @Override
    protected void initListener() {
        iv_user.setOnClickListener(this);
        mView.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int position, int tag) {
        ImageLoader.loadImage(mContext, iv_user, mData.getHeadUrl(), R.drawable.head_s);
        tv_name.setText(mData.getNickName());
        // The tag chose which content view initView found: tag 0 uses the plain TextView and any
        // other tag the BQMM view, and the unused one is null.
        if (tag == 0) {
            tv_content.setText(mData.getCommentText());
        } else {
            try {
                // For this view the comment text must be a JSON array. If parsing or display
                // fails, the error is only logged and the view is left as it was.
                bqtv_content.showMessage("", "facetype", new JSONArray(mData.getCommentText()));
            } catch (Exception e) {
                logI("CmdHolder","--------error = "+e.getMessage());
                e.printStackTrace();
            }
        }
        tv_time.setText(CommonUtils.formatTime(mData.getCreateTime()));

        // Set again on each bind and reads mData when pressed. mContext must be a DiscussActivity.
        // Returning true consumes the long press so the row click does not fire.
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((DiscussActivity) mContext).showCommentMenu(mData);
                return true;
            }
        });
    }

    @Override
    protected void initView(int tag) {
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
        if (tag == 0) {
            tv_content = findView(R.id.tv_content);
        } else {
            bqtv_content = findView(R.id.tv_content2);
        }
        tv_time = findView(R.id.tv_time);
    }

    @Override
    protected void onSubClick(View view, int position) {
        if (position == R.id.iv_user) {
            // If the comment's author is the logged-in user, the app's own profile opens instead
            // of UserActivity. That path needs mContext to be a BaseActivity whose application is
            // App.
            if (mData.getGiveUuserId().equals(PreferenceUtils.getCurrentUser(mContext).getUserId())) {
                ((App) ((BaseActivity)mContext).getApplication()).openMyProfile();
            } else {
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getGiveUuserId());
            }
        } else {
            ((DiscussActivity) mContext).openReplyPage(mData);
        }
    }
}
