/*
 * Binds one friend or group row in the chat-object picker and, on a tap, opens either that user's
 * profile or a chat with the entry. A tap reads a loading-image path and share text from the
 * hosting ChatObjectActivity, so the row only works inside that activity. When share text is
 * present or the image file exists, the picker is closed after the chat starts, so a pick works as
 * a one-shot share target. currentTag is fixed at construction and decides whether friend or group
 * extras are built.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.bean.FriendOrGroup;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.io.File;

public class ChatObjHolder extends BaseHolder<FriendOrGroup> {


    private TextView tv_name;
    private ImageView iv_user;

    /**
     * 0 builds a one-to-one chat keyed by user name, and 1 builds a group chat keyed by group
     * number; the code compares only against these two values.
     */
    private int currentTag;

    public ChatObjHolder(View itemView, Context context, int position, int currentTag) {
        super(itemView, context, position);
        this.currentTag = currentTag;
    }

    @Override
    protected void initListener() {
        // The row and the avatar both go to onSubClick, and the avatar's view id is what tells the
        // two taps apart.
        mView.setOnClickListener(this);
        iv_user.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int parentPosition) {
        tv_name.setText(mData.getName());
        ImageLoader.loadImage(mContext, iv_user, mData.getImgUrl(), 2131689571);
    }

    @Override
    protected void initView(int position) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_name = (TextView) findView(R.id.tv_name);
    }

    @Override
    protected void onSubClick(View v, int action) {
        // Both casts require the host to be ChatObjectActivity; any other context throws
        // ClassCastException on a tap.
        String bgPicPath = ((ChatObjectActivity) mContext).getLoadingAnimation();
        String shareContent = ((ChatObjectActivity) mContext).getShareContent();

        // 是否分享图片跳转到指定聊天页面
        Boolean share = !CommonUtils.isBlank(bgPicPath) && new File(bgPicPath).exists();

        // 跳转至个人信息
        if (action == R.id.iv_user && isEmpty(shareContent)) {
            // An avatar tap opens the profile only when no share text is pending; with share text,
            // it falls through and opens the chat like a row tap, so the content is still
            // delivered.
            IntentUtils.startActivityWithString(mContext, UserActivity.class,
                    mData.getUserId());
        } else {
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("TAG", currentTag == 0 ? mData.getUserName() : mData.getGroupNo());
            intent.putExtra("isGroup", currentTag == 1);
            intent.putExtra("nickName", mData.getName());
            if (currentTag == 0) {
                intent.putExtra("userId", mData.getUserId());
            }
            intent.putExtra(currentTag == 1 ? "groupImage" : "userImage", mData.getImgUrl());
            //如果是会场所有该判断
            if (!(mData.getParentGroupId() + "").equals("null")&&!isEmpty(mData.getParentGroupId() + "")) {
                // parentGroupId is turned into a string first, so a null value becomes "null",
                // which the check rejects along with the empty string.
                intent.putExtra("boardroom", true);
            }

            if (!CommonUtils.isBlank(bgPicPath)) {
                intent.putExtra("codePicPath", bgPicPath);
            }
            logI("ChatObj", "----------------share = " + shareContent);
            //分享文字跳转到指定页面
            if (!isEmpty(shareContent)) {
                intent.putExtra("share", shareContent);
            }
            mContext.startActivity(intent);
            // codePicPath is attached whenever the path is not blank, but the picker closes only
            // if the file exists or share text was given.
            if (!isEmpty(shareContent) || share) {
                ((BaseActivity)mContext).onBackPressed();
            }
        }
    }
}
