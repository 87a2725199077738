/*
 * Renders a message whose content a BQMM message view draws from the "txt_msgType" string
 * attribute and the "msg_data" JSON array attribute, then scales both emoji sizes to the screen
 * width.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.dornelin.spacetime.utils.CommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.melink.bqmmsdk.widget.BQMMMessageText;

public class CmdChatHolder extends BaseChatHolder {

    private BQMMMessageText bqtv_content;


    public CmdChatHolder(View itemView, Context context, int position, ChatAdapter
            chatAdapter) {
        super(itemView, context, position, chatAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void initSubData(int position, int parentPosition) {
        super.initSubData(position, parentPosition);
        try {
            bqtv_content.showMessage("", mData.getStringAttribute("txt_msgType", ""), mData.getJSONArrayAttribute
                    ("msg_data"));
            // 390 is used on screens 1080 px or wider; narrower screens scale it linearly, e.g.
            // 720 px gives 390 * 720 / 1080 = 260. Multiplying before dividing keeps integer
            // precision.
            int width = 390;
            if (CommonUtils.getScreenWidth(mContext) < 1080) {
                width = 390 * CommonUtils.getScreenWidth(mContext) / 1080;
            }
            bqtv_content.setBigEmojiShowSize(width);
            bqtv_content.setSmallEmojiShowSize(width);
        } catch (HyphenateException e) {
            logI("CmdHolder", "--------error = " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(int position) {
        super.initView(position);
        bqtv_content = (BQMMMessageText) findView(R.id.bqtv_content);
    }

}
