package com.dornelin.spacetime.holder.new_;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.AgreeFriendActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.NoticeActivity;
import com.dornelin.spacetime.activity.chat.SystemNoticeActivity;
import com.dornelin.spacetime.activity.new_.ChatMessageActivity;
import com.dornelin.spacetime.adapter.new_.ChatMessageAdapter;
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

public class ChatMessageHolder extends BaseHolder<MsgRecord> {


    private ChatMessageAdapter mChatMessageAdapter;
    //    头像
    private ImageView iv_user;
    private TextView tv_name, tv_num, tv_content, tv_time;
    private LinearLayout ll_user;

    private String userImg;
    private int mPosition;

    public ChatMessageHolder(ChatMessageAdapter chatMessageAdapter, View view, Context context, int layoutType) {
        super(view, context, layoutType);
        this.mChatMessageAdapter = chatMessageAdapter;
    }

    private String getContent(EMMessage emMessage) {

        String result;
        EMMessage.Type type = emMessage.getType();
        if (type == EMMessage.Type.TXT) {

            result = ((EMTextMessageBody) emMessage.getBody()).getMessage();
        } else if (type == EMMessage.Type.IMAGE || type == EMMessage.Type.CMD) {

            result = getStringById(R.string.image);
        } else if (type == EMMessage.Type.VOICE) {

            result = getStringById(R.string.voice);
        } else {

            result = "";
        }
        return result;
    }

    private EMConversation getEmConversation() {
        return mData.getEmConversation();
    }

    private String getStringById(int daojishi) {
        return CommonUtils.getString(mContext, daojishi);
    }

    private boolean isMy(String from) {
        return mChatMessageAdapter.isCurrentUser(from);
    }

    @Override
    protected void initListener() {
        if (mPosition != 3) {
            mView.setOnClickListener(this);
        }
    }

    @Override
    public void initSubData(int position, int viewType) {
        mPosition = position;


        if (viewType != 0) {
            if (mData.getTag() != null) {

                String userId = mChatMessageAdapter.getCurrentUser().getUserId();
                if (mData.getTag().equals("chatInvite")) {
                    iv_user.setImageResource(R.mipmap.ic_chat_invite);
                    tv_name.setText(R.string.newFriend);
                    tv_content.setText(mData.getMsg());
                    tv_num.setText("");
                    tv_num.setVisibility(isEmpty(PreferenceUtils.getString(mContext, userId + "chatInvite")) ? View.GONE : View.VISIBLE);
                    tv_time.setText(mData.getTopTime() > 0 ? CommonUtils.formatTime(mData.getTopTime()) : "");
                } else if (mData.getTag().equals("chatSystemNotice")) {
                    iv_user.setImageResource(R.mipmap.ic_single);
                    tv_name.setText(R.string.homeNotice);
                    tv_content.setText(mData.getMsg());
                    tv_num.setText("");
                    tv_num.setVisibility(isEmpty(PreferenceUtils.getString(mContext, userId + "chatSystemNotice")) ? View.GONE : View.VISIBLE);
                    tv_time.setText(mData.getTopTime() > 0 ? CommonUtils.formatTime(mData.getTopTime()) : "");
                } else if (mData.getTag().equals("chatNotice")) {
                    iv_user.setImageResource(R.mipmap.ic_chat_notice);
                    tv_name.setText(R.string.homeSysNotice);
                    tv_content.setText(mData.getMsg());
                    tv_num.setText("");
                    tv_num.setVisibility(isEmpty(PreferenceUtils.getString(mContext, userId + "chatNotice")) ? View.GONE : View.VISIBLE);
                    tv_time.setText(mData.getTopTime() > 0 ? CommonUtils.formatTime(mData.getTopTime()) : "");
                }


            } else {


                EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(getEmConversation().conversationId());
                if (emConversation == null) {
                    return;
                }
                int unreadMsgCount = emConversation.getUnreadMsgCount();
                if (unreadMsgCount > 0) {
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText(unreadMsgCount < 100 ? unreadMsgCount + "" : "99+");
                } else {
                    tv_num.setVisibility(View.GONE);
                }
                EMMessage emMessage = getEmConversation().getLastMessage();

                String userName = getEmConversation().isGroup() ? emMessage.getStringAttribute("groupName", "") :
                        emMessage.getStringAttribute(isMy(emMessage.getFrom()) ? "friendNickName" : "nickName", "");
                if (getEmConversation().isGroup()) {

                    userImg = emMessage.getStringAttribute("groupImage", "");
                } else {

                    userImg = emMessage.getStringAttribute(isMy(emMessage.getFrom()) ? "friendUserImage" : "userImage", "");
                }
                userName = isEmpty(userName) ? "admin" : userName;
                tv_name.setText(userName);

                tv_content.setText(getContent(getEmConversation().getLastMessage()));
                tv_time.setText(CommonUtils.formatTime(getEmConversation().getLastMessage().getMsgTime()));

                ImageLoader.loadAvatar(mContext, iv_user, userImg, R.mipmap.ic_loading);
            }


            if (isEmpty(mData.getTag())) {
                mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatMessageActivity) mContext).showConversationDialog(getEmConversation());
                        return true;
                    }
                });
            } else {

                mView.setOnLongClickListener(null);
            }
        } else {

            for (int i = 0; i < 10; i++) {

                View vv = LayoutInflater.from(mContext).inflate(R.layout.userholder_view, ll_user, false);
                ll_user.addView(vv);
            }
        }
    }

    @Override
    protected void initView(int viewType) {
        if (viewType == 0) {

            ll_user = (LinearLayout) findView(R.id.ll_user);
        } else {

            tv_name = (TextView) findView(R.id.tv_name);
            tv_num = (TextView) findView(R.id.tv_num);
            iv_user = (ImageView) findView(R.id.iv_user);
            tv_content = (TextView) findView(R.id.tv_content);
            tv_time = (TextView) findView(R.id.tv_time);
        }
    }

    @Override
    protected void onSubClick(View view, int viewId) {
        if (mData.getTag() != null) {

            if (mData.getTag().equals("chatInvite")) {

                IntentUtils.startActivity(mContext, AgreeFriendActivity.class);
            } else if (mData.getTag().equals("chatSystemNotice")) {

                IntentUtils.startActivity(mContext, SystemNoticeActivity.class);
            } else if (mData.getTag().equals("chatNotice")) {

                IntentUtils.startActivity(mContext, NoticeActivity.class);
            }
        } else {

            boolean isGroup = getEmConversation().isGroup();
            EMMessage emMessage = getEmConversation().getLastMessage();
            String id = getEmConversation().conversationId();
            Intent i = new Intent(mContext, ChatActivity.class);
            i.putExtra("TAG", id);
            i.putExtra("nickName", tv_name.getText().toString().trim());
            i.putExtra(isGroup ? "groupImage" : "userImage", userImg);
            i.putExtra("isGroup", isGroup);
            if (!isGroup) {

                i.putExtra("userId", emMessage.getStringAttribute(isMy(emMessage.getFrom()) ? "friendUserId" : "userId", ""));
            } else {

                if (getEmConversation() != null && getEmConversation().getLastMessage() != null) {

                    String groupNames = getEmConversation().getLastMessage().getStringAttribute("groupName", "");
                    if (!isEmpty(groupNames)) {

//                            是否是会议室

                        if (groupNames.contains("会议室")) {

                            if (groupNames.substring(groupNames.length() - 3, groupNames.length()).equals("会议室")) {

                                i.putExtra("boardroom", true);
                            }
                        }
                    }

                }
            }
            mContext.startActivity(i);

            try {
                EMClient.getInstance().chatManager().getConversation(id).markAllMessagesAsRead();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mChatMessageAdapter.notifyItemChanged(mPosition);
        }
    }
}
