/*
 * Binds the parts shared by every chat row around an EMMessage: the sender avatar, an optional
 * nickname, a time label and, on the current user's rows, a send-failure marker. initView looks up
 * the views, initListener wires the avatar click, initSubData binds a message at a position, and
 * onSubClick handles avatar and marker taps. The Context must be a ChatActivity, because nickname
 * visibility, ids, ownership, mentions and resending all come from casts to it. The adapter's
 * message list supplies the neighbouring message for the time check.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.dornelin.spacetime.dao.ErrorMessageDao;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMMessage;

/**
 * 功能: 基础的聊天ViewHolder
 */
public class BaseChatHolder extends BaseHolder<EMMessage> {

    /**
     * 保存当前条目位置
     */
    protected int mPosition;
    /**
     * 定义全局控件
     */
    private ImageView iv_error, iv_user;
    /**
     * 时间/名字
     */
    private TextView tv_time, tv_name;

    /**
     * 我的文字/图片/语音
     */
    private static final int MY_TXT = 0, MY_IMAGE = 1, MY_VOICE = 2;

    /**
     * 朋友的文字/图片/语音
     */
    private static final int FRIEND_TXT = 3, FRIEND_IMAGE = 4, FRIEND_VOICE = 5;

    /**
     * 命令消息
     */
    private static final int MY_CMD = 7;
    /**
     * Own rows use codes 0, 1, 2, 7, 9 and 11, and other people's rows use 3, 4, 5, 6, 8 and 10;
     * initView looks up iv_error only for the own set.
     */
    private static final int FRIEND_CMD = 6;

    /**
     * 智符/分享对方/分享自己
     */
    private static final int MY_LUCK = 11;
    private static final int MY_SHARE = 9;
    private static final int FRIEND_LUCK = 10;
    private static final int FRIEND_SHARE = 8;

    /**
     * 导入Adapter
     */
    private ChatAdapter mChatAdapter;

    /**
     * 当前用户的用户头像
     */
    private String myUserImg;

    /**
     * The adapter is kept so that initSubData can read the time of the neighbouring message.
     */
    public BaseChatHolder(View mView, Context mContext, int viewType, ChatAdapter mChatAdapter) {
        super(mView, mContext, viewType);
        this.mChatAdapter = mChatAdapter;
    }

    /**
     * 获取当前用户的头像
     */
    private String getMyUserImg() {
        // The head URL is read from the stored current user only while the cached value is empty,
        // so later calls reuse it.
        if (isEmpty(myUserImg)) {
            myUserImg = PreferenceUtils.getCurrentUser(mContext).getHeadUrl();
        }
        return myUserImg;
    }

    /**
     * 获取当前环信的ID
     */
    protected String getChatId() {
        // The value is used as the friendCode when looking up failed sends; any Context other than
        // a ChatActivity throws ClassCastException here.
        return ((ChatActivity) mContext).getLoadingAnimation();
    }

    /**
     * 获取当前登录用户的ID
     */
    private String getUserId() {
        return ((ChatActivity) mContext).getUserId2();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView(int viewType) {
        tv_time = findView(R.id.tv_time);
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
        // Friend rows never get iv_error, so it stays null for them and every later use checks for
        // null.
        if (viewType == MY_TXT || viewType == MY_VOICE || viewType == MY_IMAGE || viewType == MY_CMD
                || viewType == MY_SHARE || viewType == MY_LUCK) {
            iv_error = findView(R.id.iv_error);
        }
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        iv_user.setOnClickListener(this);
    }

    /**
     * 初始化子数据
     */
    @Override
    public void initSubData(int position, int viewType) {
        //指定位置
        mPosition = position;
        if (mContext != null) {
            // The activity decides whether names show at all; the name comes from the nickName
            // attribute and defaults to an empty string.
            if (((ChatActivity) mContext).isInputAllowed()) {
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(mData.getStringAttribute("nickName", ""));
            } else {
                tv_name.setVisibility(View.GONE);
            }
        }
        //加载图片
        ImageLoader.loadImage(mContext, iv_user, getUserImg(), R.mipmap.ic_def_user);
        //显示时间
        tv_time.setVisibility(View.VISIBLE);
        // The time shows only when the message at position + 1 is more than 60000 ms (one minute)
        // away: times 120000 and 30000 differ by 90000 and show, while 120000 and 90000 differ by
        // 30000 and hide. The last item has no neighbour and always shows its time.
        if (position < mChatAdapter.getMessages().size() - 1) {
            long currentTime = mData.getMsgTime();
            long lastMsgTime = mChatAdapter.getMessages().get(position + 1).getMsgTime();
            if ((currentTime - lastMsgTime) > 60000) {
                tv_time.setText(CommonUtils.formatChatTime(mData.getMsgTime()));
            } else {
                tv_time.setVisibility(View.GONE);
            }
        } else {
            tv_time.setText(CommonUtils.formatChatTime(mData.getMsgTime()));
        }
        //判断是否是我的消息
        if (isMy(mData)) {
            //指定重新发送的消息隐藏
            boolean unchecked = ErrorMessageDao.getInstance(mContext).hasErrorMessage
                    ("userCode=? and friendCode=? and msgCode=?", new String[]
                            {getUserId(), getChatId(), mData.getMsgId()});
            // The marker shows only while ErrorMessageDao has a row matching the current user,
            // this conversation and this message id.
            if (iv_error != null) iv_error.setVisibility(unchecked ? View.VISIBLE : View.GONE);
            //发送错误的条目，重新点击发送
            setErrorReSend();
        } else {
            // Long-pressing another person's avatar inserts an @nickName mention tied to the
            // sender id; returning true consumes the long press.
            iv_user.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((ChatActivity) mContext).insertMention("@" + mData.getStringAttribute
                            ("nickName", ""), mData.getFrom());
                    return true;
                }
            });
        }
    }

    @Override
    protected void onSubClick(View mView, int mId) {
        switch (mId) {
            // The resend uses the position and message stored at bind time, so the holder must be
            // bound before the marker is tapped.
            case R.id.iv_error:
                ((ChatActivity) mContext).resendMessage(mPosition, mData);
                break;
            case R.id.iv_user:
                // An own avatar opens the profile through App, which also needs the Context to be
                // a BaseActivity; other avatars start UserActivity with the message's userId
                // attribute.
                if (isMy(mData)) {
                    //跳转我的信息界面
                    ((App) ((BaseActivity) mContext).getApplication()).openMyProfile();
                } else {
                    //跳转对方信息界面
                    IntentUtils.startActivityWithString(mContext, UserActivity.class,
                            mData.getStringAttribute("userId", ""));
                }
                break;
        }
    }

    /**
     * Registers this holder as the marker's click listener so that taps reach onSubClick; rows
     * without a marker skip it.
     */
    private void setErrorReSend() {
        if (iv_error != null) iv_error.setOnClickListener(this);
    }

    /**
     * 获取当前的用户头像
     */
    private String getUserImg() {
        // Own messages use the cached current-user URL, and others carry the avatar URL in the
        // userImage attribute, which is empty if absent.
        return isMy(mData) ? getMyUserImg() : mData.getStringAttribute("userImage", "");
    }

    /**
     * 判断是否是当前用户发送的消息
     */
    protected boolean isMy(EMMessage message) {
        return ((ChatActivity) mContext).isOwnMessage(message);
    }
}
