/*
 * Sends a friend request in two steps. sendFriendInvite posts a notice request and a new-friend
 * request through static network tasks. sendAddFriendCmd dismisses the progress dialog, sends a
 * chat command message carrying the current user's profile, and shows a confirmation toast. The
 * static tasks outlive each call, so which fragment they report to depends on the reuse rules
 * below. Both methods cast the activity or context they receive to BaseActivity.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

public class FriendUtils {

    /**
     * Created once and reused for every invite.
     */
    private static AddFriendNoticeNetWork chatTask;
    private static NewAddFriendNetWork friendTask;
    /**
     * The fragment friendTask was built for; it is compared by reference to decide whether to
     * rebuild the task.
     */
    private static BaseFragment friendTaskFragment;

    public static void sendFriendInvite(final BaseFragment fragment, String userId, String nickname, String image) {
        // Requests are sent only when isMobileNetwork returns true; otherwise the keyboard is
        // simply hidden.
        if (((BaseActivity)fragment.getActivity()).isMobileNetwork()) {
            ((BaseActivity)fragment.getActivity()).showProgressRes(R.string.waiting);
            if (chatTask == null) {
                chatTask = new AddFriendNoticeNetWork(fragment);
            }
            // chatTask is re-pointed at the current fragment on every call; friendTask is recreated
            // whenever the calling fragment changes.
            chatTask.setFragment(fragment);
            chatTask.init(userId, image, nickname);
            // The notice post and the friend post are issued one after another; neither waits for
            // the other here.
            chatTask.post();

            if (friendTask == null || friendTaskFragment != fragment) {
                friendTask = new NewAddFriendNetWork(fragment);
                friendTaskFragment = fragment;
            }
            friendTask.init(userId, "N", nickname);
            friendTask.post();
        }else {
            ((BaseActivity)fragment.getActivity()).hideKeyboard();
        }
    }

    /**
     * Sends a CMD message with action add_friend to username. It carries the sender's nickname,
     * user name, head image URL, user id and a request text as attributes. The context has to be a
     * BaseActivity.
     */
    public static void sendAddFriendCmd(Context context, String username) {
        ((BaseActivity)context).dismissProgress();
        User mCurrentUser = PreferenceUtils.getCurrentUser(context);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody body = new EMCmdMessageBody("add_friend");
        // 设置消息接收方
        message.setTo(username);
        message.addBody(body);
        // 设置消息扩展
        message.setAttribute("spacetime.add_friend", true);
        message.setAttribute("nickName", mCurrentUser.getNickName());
        message.setAttribute("userName", mCurrentUser.getUserName());
        message.setAttribute("remark", mCurrentUser.getNickName() + "：向你发出交友请求");
        message.setAttribute("img", mCurrentUser.getHeadUrl());
        message.setAttribute("userId", mCurrentUser.getUserId());
        // The toast is shown as soon as sendMessage returns.
        EMClient.getInstance().chatManager().sendMessage(message);
        Toast toast = Toast.makeText(context, "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG);
        // The toast's default view is taken to be a LinearLayout whose first child is the text,
        // which is then enlarged to 18sp.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        TextView toastTV = (TextView) toastLayout.getChildAt(0);
        toastTV.setTextSize(18);
        toast.show();
    }

}
