package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.chat.AgreeFriendActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.NoticeActivity;
import com.dornelin.spacetime.activity.chat.SystemNoticeActivity;
import com.dornelin.spacetime.adapter.chat.ChatMessageAdapter;
import com.dornelin.spacetime.dao.SystemNoticeStore;
import com.dornelin.spacetime.bean.MsgRecord;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

/**
 * This is a conversation-list row. viewType 0 is the empty-state row. Other rows are either a
 * fixed entry chosen by tag ("chatInvite", "chatSystemNotice", "chatNotice") or a chat
 * conversation when the tag is null.
 */
public class ChatMessageHolder extends BaseHolder<MsgRecord> {

    public ImageView iv_user;
    private TextView tv_name, tv_no_data, tv_content, tv_time, tv_num;
    private View v_bottom;
    private int mPosition;
    private ChatMessageAdapter mChatMsgAdapter;
    private String userImg;
    private GradientDrawable drawable;

    public ChatMessageHolder(View mView, Context mContext, int viewType,
                             ChatMessageAdapter mChatMsgAdapter) {
        super(mView, mContext, viewType);
        this.mChatMsgAdapter = mChatMsgAdapter;
        // The badge drawable is built once per holder as a red oval with a 2 px white stroke. It
        // is applied only to conversation rows.
        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffff2c27"));
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(2, Color.WHITE);
    }

    @Override
    protected void initView(int viewType) {
        if (viewType == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            tv_name = findView(R.id.tv_name);
            tv_num = findView(R.id.tv_num);
            iv_user = findView(R.id.iv_user);
            tv_content = findView(R.id.tv_content);
            tv_time = findView(R.id.tv_time);
            v_bottom = findView(R.id.v_bottom);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initSubData(int position, int viewType) {
        mPosition = position;
        if (viewType == 0) {
            logI("ChatMsg", "-----------------------viewType = 0");
            tv_no_data.setTextColor(mContext.getResources().getColor(R.color.shallow_black));
            tv_no_data.setShadowLayer(0, 0, 0, R.color.shallow_black);
            // This is the empty-state row. It returns before any click listener is set, and a
            // zero-radius shadow layer draws no shadow.
            return;
        }
        if (mData.getTag() != null) {
            String userId = mChatMsgAdapter.getCurrentUser().getUserId();
            if (mData.getTag().equals("chatInvite")) {
                iv_user.setImageResource(R.mipmap.ic_unknow_biaoxiao);
                tv_name.setText(R.string.new_friend);
                tv_content.setText(mData.getMsg());
                tv_num.setText("");
                // A fixed entry's badge is driven by the preference keyed userId + tag; a missing
                // or empty value hides it. The text is cleared so only the dot appears.
                tv_num.setVisibility(isEmpty(PreferenceUtils.getString(mContext,
                        userId + "chatInvite")) ? View.GONE : View.VISIBLE);
                // A topTime of 0 or below shows no time.
                tv_time.setText(mData.getTopTime() > 0 ?
                        CommonUtils.formatConversationTime(mData.getTopTime()) : "");
            } else if (mData.getTag().equals("chatSystemNotice")) {
                iv_user.setImageResource(R.mipmap.logo_d);
                tv_name.setText(R.string.it_app_name);
                tv_num.setText("");
                tv_num.setVisibility(isEmpty(PreferenceUtils.getString(mContext,
                        userId + "chatSystemNotice")) ? View.GONE : View.VISIBLE);
                List notices = SystemNoticeStore
                        .getInstance(mContext).getSystemNotices("");
                String title = mData.getMsg();
                // The count prefix is added only while the badge is shown and notices exist, e.g.
                // 3 notices give "[3条]" plus the message. isShown is also false while the row is
                // not yet attached to a window.
                if (tv_num.isShown() && notices != null && notices.size() > 0) {
                    title = "[" + notices.size() + "条]" + title;
                }
                tv_content.setText(title);
                tv_time.setText(mData.getTopTime() > 0 ?
                        CommonUtils.formatConversationTime(mData.getTopTime()) : "");
            } else if (mData.getTag().equals("chatNotice")) {
                iv_user.setImageResource(R.mipmap.ic_msg_notice);
                tv_name.setText(R.string.common_notice);
                tv_content.setText(mData.getMsg());
                tv_num.setText("");
                tv_num.setVisibility(isEmpty(PreferenceUtils.getString(mContext,
                        userId + "chatNotice")) ? View.GONE : View.VISIBLE);
                tv_time.setText(mData.getTopTime() > 0 ?
                        CommonUtils.formatConversationTime(mData.getTopTime()) : "");
            }
        } else {
            tv_num.setBackgroundDrawable(drawable);
            EMConversation conversation = EMClient.getInstance().chatManager()
                    .getConversation(getEmConversation().conversationId());
            // With no conversation, the row returns here, so neither the row text nor the click
            // listeners are set on this bind.
            if (conversation == null) return;
            int unReadCount = conversation.getUnreadMsgCount();
            if (unReadCount > 0) {
                tv_num.setVisibility(View.VISIBLE);
            } else {
                tv_num.setVisibility(View.GONE);
            }
            //判断是否是小组
            EMMessage message = getEmConversation().getLastMessage();
            String name;
            if (!getEmConversation().isGroup()) {
                // For one-to-one chats, isMy asks the adapter whether the conversation is with the
                // sender. If true, the friend* attributes are used; otherwise the sender's own
                // attributes are used.
                name = message.getStringAttribute(isMy(message.getFrom())?
                                "friendNickName":"nickName", "");
                userImg = message.getStringAttribute(isMy(message.getFrom())?
                                "friendUserImage":"userImage", "");
            } else {
                name = message.getStringAttribute(
                        "groupName", "");
                userImg = message.getStringAttribute(
                        "groupImage", "");
            }
            // An empty name falls back to "admin".
            if (isEmpty(name)) name = "admin";
            tv_name.setText(name);
            String nickName = getEmConversation().getLastMessage().getStringAttribute("nickName", "");
            // For example, 5 unread gives "[5条]nick:text", and more than 999 gives "[999+条]". The
            // prefix is dropped when nothing is unread.
            tv_content.setText((unReadCount > 0 ? "[" + (unReadCount > 999 ? "999+" :
                    unReadCount + "") + "条]" : "") + nickName + ":" + getContent(getEmConversation().getLastMessage()));
            tv_time.setText(CommonUtils.formatConversationTime(getEmConversation().getLastMessage().getMsgTime()));
            ImageLoader.loadImage(mContext, iv_user, userImg, R.mipmap.ic_def_user);
        }
        if (viewType != 0) {
            mView.setOnClickListener(this);
            // Only conversation rows get a long-press action. Fixed entries clear it, because a
            // reused holder may still carry the earlier listener.
            if (isEmpty(mData.getTag())) {
                mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((MainActivity) mContext).showConversation(getEmConversation());
                        return true;
                    }
                });
            } else {
                mView.setOnLongClickListener(null);
            }
        }
    }

    private EMConversation getEmConversation() {
        return mData.getEmConversation();
    }

    @Override
    protected void onSubClick(View mView, int viewType) {
        logI("NoticeActivity", "----------------tag- = " + mData.getTag());
        if (mData.getTag() != null) {
            if (mData.getTag().equals("chatInvite")) {
                IntentUtils.startActivity(mContext, AgreeFriendActivity.class);
            } else if (mData.getTag().equals("chatSystemNotice")) {
                IntentUtils.startActivity(mContext, SystemNoticeActivity.class);
            } else if (mData.getTag().equals("chatNotice")) {
                String userId = mChatMsgAdapter.getCurrentUser().getUserId();
                IntentUtils.startActivityWithString(mContext, NoticeActivity.class,
                        PreferenceUtils.getString(mContext, userId + "commonId"));
            }
        } else {
            boolean isGroup = getEmConversation().isGroup();
            EMMessage emMessage = getEmConversation().getLastMessage();
            String tag = getEmConversation().conversationId();
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("TAG", tag);
            // This passes the name as displayed, which includes the "admin" fallback.
            intent.putExtra("nickName", tv_name.getText().toString().trim());
            intent.putExtra(isGroup ? "groupImage" : "userImage", userImg);
            intent.putExtra("isGroup", isGroup);
            if (!isGroup) {
                intent.putExtra("userId", emMessage.
                        getStringAttribute(isMy(emMessage.getFrom()) ?
                                "friendUserId" : "userId", ""));
            } else {
                if (getEmConversation() != null && getEmConversation().getLastMessage() != null) {
                    String groupName = getEmConversation().getLastMessage().
                            getStringAttribute("groupName", "");
                    // Group rows are flagged as a boardroom when the name ends with "会议室". The
                    // contains check guarantees at least three characters, so substring cannot go
                    // out of range.
                    if (!isEmpty(groupName) && groupName.contains("会议室") &&
                            groupName.substring(groupName.length() - 3, groupName.length()).
                                    equals("会议室")) {
                        intent.putExtra("boardroom", true);
                    }
                }
            }
            mContext.startActivity(intent);
            // A failure to mark messages read is only logged, since the chat has already been
            // started. The row is then rebound either way.
            try {
                EMClient.getInstance().chatManager().getConversation(tag).markAllMessagesAsRead();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mChatMsgAdapter.notifyItemChanged(mPosition);
        }
    }

    private String getContent(EMMessage message) {
        String content = "";
        EMMessage.Type type = message.getType();
        if (type == EMMessage.Type.TXT) {
            content = ((EMTextMessageBody) message.getBody()).getMessage();
        } else if (type == EMMessage.Type.IMAGE || type == EMMessage.Type.CMD) {
            content = getStringById(R.string.it_message_image);
        } else if (type == EMMessage.Type.VOICE) {
            content = getStringById(R.string.it_message_voice);
        }
        return content;
    }

    private boolean isMy(String fromId) {
        return mChatMsgAdapter.isConversationWith(fromId);
    }

    private String getStringById(int id) {
        return CommonUtils.getString(mContext, id);
    }

    private String getStringToSP(String key) {
        String content = PreferenceUtils.getString(mContext, key);
        return !isEmpty(content) ? content : "暂无消息";
    }

    private long getLongToSP(String time) {
        return PreferenceUtils.getLong(mContext, time);
    }
}
