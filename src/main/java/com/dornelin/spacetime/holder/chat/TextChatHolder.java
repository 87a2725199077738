/*
 * Binds a text chat message by putting the Hyphenate text body into a selectable label. Everything
 * else about the row comes from `BaseChatHolder`.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.hyphenate.chat.EMTextMessageBody;

public class TextChatHolder extends BaseChatHolder {

    private TextView tv_content;

    public TextChatHolder(View itemView, Context context, int type, ChatAdapter adapter) {
        super(itemView, context, type, adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void initSubData(int position, int type) {
        super.initSubData(position, type);

        // This holder assumes the message body is an `EMTextMessageBody`; any other body type
        // fails the cast.
        EMTextMessageBody messageBody = (EMTextMessageBody) mData.getBody();
        tv_content.setText(messageBody.getMessage());
        // This transformation replaces carriage returns in the displayed text, so a stray '\r'
        // does not render as a line break.
        tv_content.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Lets the user select and copy the message text. This is reapplied on every bind.
        tv_content.setTextIsSelectable(true);
    }

    @Override
    protected void initView(int type) {
        super.initView(type);
        tv_content = findView(R.id.tv_content);
    }
}
