/*
 * Binds a voice chat message: it shows the length in seconds, shows an unheard marker for received
 * voices, and starts playback on tap. It reads `VoicePlayer`'s current voice to decide whether
 * this row's icon should be reset to its still image. Its public getters expose the icon, message
 * id, local file path and marker view, so other code can drive this row's playback state.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.dornelin.spacetime.dao.VoiceRecordStore;
import com.dornelin.spacetime.bean.ChatVoice;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.VoicePlayer;
import com.dornelin.spacetime.utils.VoicePlayer2;
import com.hyphenate.chat.EMVoiceMessageBody;

public class VoiceChatHolder extends BaseChatHolder {

    private LinearLayout ll_voice;
    private TextView tv_length;
    private ImageView iv_voice;
    private View v_record;

    public VoiceChatHolder(View itemView, Context context, int type, ChatAdapter adapter) {
        super(itemView, context, type, adapter);
    }

    public ImageView getImage() {
        return iv_voice;
    }

    public String getMsgId() {
        return mData.getMsgId();
    }

    public String getVoiceUrl() {
        EMVoiceMessageBody body = (EMVoiceMessageBody) mData.getBody();
        // Returns the local path of the voice file from the Hyphenate body.
        return body.getLocalUrl();
    }

    public View getVrecord() {
        return v_record;
    }

    @Override
    protected void initListener() {
        super.initListener();
        ll_voice.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int type) {
        super.initSubData(position, type);

        EMVoiceMessageBody messageBody = (EMVoiceMessageBody) mData.getBody();
        // The length is followed by a double-quote mark, so a length of 5 shows as 5".
        tv_length.setText(messageBody.getLength() + "\"");
        // Only received voices have an unheard marker. It hides once `VoiceRecordStore` holds a
        // record for this current user, chat partner and message id.
        if (!isMy(mData)) {
            boolean isRecord = VoiceRecordStore.getInstance(mContext)
                    .hasVoiceRecord("userCode=? and friendCode=? and msgCode=?",
                            new String[]{
                                    PreferenceUtils.getCurrentUser(mContext).getUserId(),
                                    getChatId(), mData.getMsgId()});
            v_record.setVisibility(isRecord ? View.GONE : View.VISIBLE);
        }
        ChatVoice currentVoice = VoicePlayer.getInstance().getCurrentVoice();
        // When the player's current voice is tied to another icon view or another message, this
        // row's icon is reset to the "_3" still image for its direction. A recycled view therefore
        // does not keep showing another message's playback image. When nothing is playing, the
        // icon is left as it is.
        if (currentVoice != null && (currentVoice.getVoiceImg() != iv_voice
                || !currentVoice.getMsgId().equals(mData.getMsgId()))) {
            iv_voice.setImageResource(isMy(mData) ? R.drawable.chat_voice_to_3
                    : R.drawable.chat_voice_from_3);
        }
    }

    @Override
    protected void initView(int type) {
        super.initView(type);
        tv_length = this.findView(R.id.tv_length);
        v_record = this.findView(R.id.v_record);
        ll_voice = this.findView(R.id.ll_voice);
        iv_voice = this.findView(R.id.iv_voice);
    }

    @Override
    protected void onSubClick(View v, int id) {
        super.onSubClick(v, id);

        if (id == R.id.ll_voice) {
            // Your own voices play directly from the local file through `VoicePlayer2`. Received
            // ones go through `ChatActivity.playVoiceMessages` with this row's position, so
            // `mContext` must be a `ChatActivity`.
            if (isMy(mData)) {
                VoicePlayer2.getInstance(mContext)
                        .play(((EMVoiceMessageBody) mData.getBody()).getLocalUrl(), iv_voice, mContext, mData.getMsgId());
            } else {
                ((ChatActivity) mContext).playVoiceMessages(mPosition);
            }
        }
    }
}
