/*
 * Shows the chat message layout with a mark-unread entry and a delete entry. Both entries only
 * close the dialog, and initWindow makes no window changes.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * 聊天消息对话框
 */

public class ChatMsgDialog extends BaseDialog {

    private TextView tv_no_read;
    private TextView tv_delete;

    public ChatMsgDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams p) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_chat_msg;
    }

    @Override
    public void initView() {
        tv_no_read = findView(R.id.tv_no_read);
        tv_delete = findView(R.id.tv_delete);
    }

    @Override
    public void initListener() {
        tv_no_read.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View v, int id) {
        // The id is not checked, so either registered entry simply closes the dialog.
        dismiss();
    }


}
