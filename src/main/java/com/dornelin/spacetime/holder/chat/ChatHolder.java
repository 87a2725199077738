/*
 * Binds one chat row for a text, image or voice EMMessage sent by either the current user or
 * someone else. The constructor stores the context, view and adapter and calls initView, which
 * looks up only the views that the given viewType's layout holds. initData must run before
 * getMsgId or getVoiceUrl, since both read the message it stores. initData fills in the content
 * and decides whether to show the time label, the error marker and the unplayed-voice dot. It also
 * installs click and long-click listeners that call back into the hosting ChatActivity, and a long
 * press on the row opens MorePopupWindow beside it.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.dornelin.spacetime.dao.ErrorMessageDao;
import com.dornelin.spacetime.dao.VoiceRecordStore;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

public class ChatHolder extends RecyclerView.ViewHolder {

    /**
     * 定义上下文
     */
    private Context mContext;
    /**
     * 布局的View
     */
    private View mView;
    /**
     * 定义全局控件
     */
    private TextView tv_time, tv_content, tv_length;
    private ImageView iv_user, iv_image, iv_error, iv_voice;
    private View v_record;
    private LinearLayout ll_voice;
    /**
     * 数据对象
     */
    private EMMessage mData;
    /**
     * 当前的位置
     */
    private int mPosition;

    /**
     * 我的文字/图片/语音
     */
    private static final int MY_TXT = 0, MY_IMAGE = 1, MY_VOICE = 2;

    /**
     * 朋友的文字/图片/语音
     */
    private static final int FRIEND_TXT = 3, FRIEND_IMAGE = 4, FRIEND_VOICE = 5;

    /**
     * 导入Adapter
     */
    private ChatAdapter mChatAdapter;

    /**
     * initView runs here, so the viewType passed in fixes which fields are set for the holder's
     * whole life; fields for other types stay null.
     */
    public ChatHolder(View mView, Context mContext, int viewType, ChatAdapter mChatAdapter) {
        super(mView);
        this.mContext = mContext;
        this.mView = mView;
        this.mChatAdapter = mChatAdapter;
        initView(viewType);
    }

    /**
     * 初始化控件
     */
    private void initView(int viewType) {
        tv_time = findView(R.id.tv_time);
        // 判断当前是1文字界面/2图片界面/3语音界面
        if (viewType == MY_TXT || viewType == FRIEND_TXT) {
            tv_content = findView(R.id.tv_content);
            if (viewType == MY_TXT) {
                iv_error = findView(R.id.iv_error);
            }
        } else if (viewType == MY_IMAGE || viewType == FRIEND_IMAGE) {
            iv_image = findView(R.id.iv_image);
            if (viewType == MY_IMAGE) {
                iv_error = findView(R.id.iv_error);
            }
        } else if (viewType == MY_VOICE || viewType == FRIEND_VOICE) {
            iv_voice = findView(R.id.iv_voice);
            if (viewType == MY_VOICE) {
                iv_error = findView(R.id.iv_error);
                ll_voice = findView(R.id.ll_voice);
                tv_length = findView(R.id.tv_length);
            } else if (viewType == FRIEND_VOICE) {
                v_record = findView(R.id.v_record);
                ll_voice = findView(R.id.ll_voice);
                tv_length = findView(R.id.tv_length);
            }
        }
        iv_user = findView(R.id.iv_user);
    }

    /**
     * 泛型获取控件
     */
    public <T> T findView(int mId) {
        // The cast is unchecked: the field being assigned must match the type of the view with
        // that id, or a ClassCastException appears at the assignment.
        return (T) mView.findViewById(mId);
    }

    /**
     * 获取当前消息的ID
     */
    public String getMsgId() {
        return mData.getMsgId();
    }

    /**
     * 获取语音文件地址
     */
    public String getVoiceUrl() {
        // Valid only for voice messages; any other body makes this cast fail.
        return ((EMVoiceMessageBody) mData.getBody()).getLocalUrl();
    }

    /**
     * 获取用户ID
     */
    private String getUserId() {
        // The current user id comes from stored preferences; the failed-send and voice-record
        // lookups both pair it with getChatId.
        return PreferenceUtils.getCurrentUser(mContext).getUserId();
    }

    /**
     * 获取聊天ID
     */
    private String getChatId() {
        // Any Context other than a ChatActivity throws ClassCastException here.
        return ((ChatActivity) mContext).getLoadingAnimation();
    }

    /**
     * 初始化数据
     */
    public void initData(final EMMessage mData, final int position, int viewType) {
        // Kept in fields for getMsgId, getVoiceUrl and the resend listener, which read the latest
        // bound message and position.
        this.mData = mData;
        this.mPosition = position;
        if (!isMy(mData)) {
            iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        //显示时间
        int last = mChatAdapter.getMessages().size() - 1;
        tv_time.setVisibility(View.VISIBLE);
        // The time shows only if this message is more than 60000 ms later than the one at position
        // + 1: 200000 against 100000 shows, while 200000 against 170000 hides. The last position
        // always shows it.
        if (position < last) {
            long cur = this.mData.getMsgTime();
            long pre = mChatAdapter.getMessages().get(position + 1).getMsgTime();
            if ((cur - pre) > 60000) {
                tv_time.setText(CommonUtils.formatChatTime(mData.getMsgTime()));
            } else {
                tv_time.setVisibility(View.GONE);
            }
        } else {
            tv_time.setText(CommonUtils.formatChatTime(mData.getMsgTime()));
        }
        //判断是否是我发送的消息
        if (isMy(mData)) {
            //指定重新发送的消息隐藏
            boolean unchecked = ErrorMessageDao.getInstance(mContext).hasErrorMessage
                    ("userCode=? and friendCode=? and msgCode=?", new String[]
                            {getUserId(), getChatId(), this.mData.getMsgId()});
            // There is no null check, so own messages must be bound with a MY_ view type, the only
            // types whose layouts supply iv_error.
            iv_error.setVisibility(unchecked ? View.VISIBLE : View.GONE);
            //发送错误的条目，重新点击发送
            setErrorReSend();
        }
        //判断当前的消息类型
        if (viewType == MY_TXT || viewType == FRIEND_TXT) {
            final EMTextMessageBody body = (EMTextMessageBody) mData.getBody();
            tv_content.setText(body.getMessage());
            //设置文字可以点选
            tv_content.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tv_content.setTextIsSelectable(true);
            //判断是否是图片
        } else if (viewType == MY_IMAGE || viewType == FRIEND_IMAGE) {
            //获取当前图片数据
            final EMImageMessageBody body = (EMImageMessageBody) mData.getBody();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_image.getLayoutParams();
            // The image width is fixed at a third of the screen, so a 1080 px screen gives 360 px;
            // the cast needs the image's parent to be a FrameLayout.
            layoutParams.width = CommonUtils.getScreenWidth(mContext) / 3;
            iv_image.setLayoutParams(layoutParams);
            //加载图片
            String path = isMy(this.mData) ? body.getLocalUrl() : body.getRemoteUrl();
            CommonUtils.loadImage(mContext, path, R.mipmap.ic_def_user, iv_image, 3);
            //点击查看大图
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatActivity) mContext).openImageViewer(iv_image, isMy(mData) ? body
                            .getLocalUrl() : body.getThumbnailUrl());
                }
            });
        } else if (viewType == MY_VOICE || viewType == FRIEND_VOICE) {
            // The duration is followed by a double-quote mark, so a length of 7 shows as 7".
            tv_length.setText(((EMVoiceMessageBody) mData.getBody()).getLength() + "\"");
            if (!isMy(this.mData)) {
                // The v_record dot stays visible until VoiceRecordStore holds a row for this user,
                // conversation and message id; only friend voice rows have v_record, so own
                // messages skip this.
                boolean unchecked = VoiceRecordStore.getInstance(mContext).hasVoiceRecord
                        ("userCode=? and friendCode=? and msgCode=?", new String[]
                                {PreferenceUtils.getCurrentUser(mContext).getUserId(), getChatId(),
                                 this.mData.getMsgId()});
                v_record.setVisibility(unchecked ? View.GONE : View.VISIBLE);
            }
            ll_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only other people's voice messages play on tap, using the position captured
                    // when this listener was created.
                    if (!isMy(mData)) {
                        ((ChatActivity) mContext).playVoiceMessages(position);
                    }
                }
            });
        }

        //控件长按监听
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopupWindow p = new MorePopupWindow(mContext);
                // getHeight returns the WRAP_CONTENT value of -2 set in the constructor, not a
                // measured height.
                int pX = p.getWidth();
                int pY = p.getHeight();

                // x centres the popup on the view: a view at x 100 and 400 px wide with a 330 px
                // popup gives 100 + 200 - 165 = 135. With pY at -2, y lands two pixels below the
                // view's bottom edge.
                int[] pos = new int[2];
                view.getLocationOnScreen(pos);
                // 显示在中央
                p.showAtLocation(view, Gravity.NO_GRAVITY, pos[0] + view.getWidth() / 2 - pX / 2,
                        pos[1] - pY + view.getHeight());
                // Returning false means the long press is not reported as consumed.
                return false;
            }
        });

        // Installed on every bind, replacing any earlier avatar listener; only own messages react
        // to it, opening the profile through App.
        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMy(mData)) {
                    //跳转我的信息界面
                    ((App) ((BaseActivity) mContext).getApplication()).openMyProfile();
                }
            }
        });
    }

    /**
     * A popup inflated from pw_chat, with a width taken from the dp_110 dimension.
     */
    class MorePopupWindow extends PopupWindow implements View.OnClickListener {
        public MorePopupWindow(Context mContext) {
            // 加载vc的布局文件
            View vc = LayoutInflater.from(mContext).inflate(R.layout.pw_chat, null, false);
            // 设置内容
            setContentView(vc);
            // 设置宽度
            int width = (int) mContext.getResources().getDimension(R.dimen.dp_110);
            setWidth(width);
            // 设置高度
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Because the height stays WRAP_CONTENT, getHeight later returns that constant. The
            // transparent ColorDrawable(0) background set below, with outside touch enabled, lets
            // a tap outside dismiss the popup.
            setHeight(height);
            // 设置获取焦点
            setFocusable(true);
            // 设置背景色
            setBackgroundDrawable(new ColorDrawable(0));
            // 设置焦点外可触摸
            setOutsideTouchable(true);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }


    /**
     * 设置发送失败显示控件
     */
    private void setErrorReSend() {
        // Friend rows have no iv_error and skip this. The listener reads the fields, so it resends
        // whatever message the holder was last bound to.
        if (iv_error != null) {
            iv_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChatActivity) mContext).resendMessage(mPosition, mData);
                }
            });
        }
    }

    /**
     * 判断是否是当前用户发送的消息
     */
    private boolean isMy(final EMMessage message) {
        // The hosting ChatActivity decides ownership, and the cast fails for any other Context.
        return ((ChatActivity) mContext).isOwnMessage(message);
    }
}
