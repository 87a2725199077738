/*
 * Shows one user's avatar in a chat member row. A tap opens the signed-in user's own profile when
 * the row is that user, and a user page otherwise. A long press asks the hosting ChatActivity to
 * insert an @-mention of the user. initListener and initSubData both use iv_user, which only
 * initView assigns.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * <p>线上在线用户数据Holder
 */
public class OLChatUserHolder extends BaseHolder<User> {

    private ImageView iv_user;

    public OLChatUserHolder(View itemView, Context activity, int position) {
        super(itemView, activity, position);
    }

    @Override
    protected void initListener() {
        iv_user.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        ImageLoader.loadAvatar(mContext, iv_user, mData.getHeadUrl(), R.mipmap.default_portrait);
        // The listener is replaced on every bind, so it always reads the current mData. The cast
        // requires the holder's context to be a ChatActivity; any other context throws
        // ClassCastException.
        iv_user.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((ChatActivity) mContext).insertMention(
                        "@" + mData.getNickName(),
                        mData.getUserName()
                );
                // Returning true consumes the long press, so the click listener does not also fire
                // and open a profile.
                return true;
            }
        });
    }

    @Override
    protected void initView(int position) {
        iv_user = findView(R.id.iv_user);
    }

    @Override
    protected void onSubClick(View v, int id) {
        if (id == R.id.iv_user) {
            // Only iv_user has this holder as its click listener, so this id check is the single
            // path in.
            if (isMy())
                ((App) ((BaseActivity) mContext).
                        getApplication()).openMyProfile();
            else IntentUtils.startActivityWithString(
                    mContext, UserActivity.class, mData.getUserId());
        }
    }

    /**
     * 是否是自己
     *
     * @return 是否为当前登录用户
     */
    private boolean isMy() {
        User user = PreferenceUtils.getCurrentUser(mContext);
        // With nobody signed in the row never counts as self, so a tap always opens UserActivity.
        if (user == null) return false;
        return user.getUserId().equals(mData.getUserId());
    }
}
