/*
 * Builds a chat input bar from the view_discuss layout: an edit field, a send button and an emoji
 * icon that switches between the soft keyboard and a BQMM emoji keyboard. Plain text is sent
 * through the send button's own click listener. Faces and mixed text arrive through the BQMM
 * callbacks onSendFace and onSendMixedMessage, once initBQMM or initDisBQMM has tied the SDK to
 * these widgets; both paths end at the OnSendListener. Keyboard switches go through a Handler with
 * short delays, so the soft input is hidden before the emoji panel opens.
 */
package com.dornelin.spacetime.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.utils.CommonUtils;
import com.melink.baseframe.utils.DensityUtils;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.List;

public class DiscussView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, TextWatcher, IBqmmSendMessageListener {

    /**
     * Message codes for mHandler; each one maps to a single delayed action on the emoji panel or
     * the soft input.
     */
    private static final int SHOW_EMOJI = 2;
    private static final int SHOW_SORT_INPUT = 4;
    private static final int HIDE_EMOJI = 6;
    private ImageView iv_emoji;
    private BQMMSendButton btn_send;
    private BQMMEditView et_content;

    private InputMethodManager mInputManager;

    private BQMMKeyboard emoji;

    private OnSendListener mOnSendListener;
    private OnEditListener mOnEditListener;
    private String editContent;
    private BQMM bqmm;

    /**
     * Built with no Looper argument, so it runs messages on the thread that creates the view,
     * normally the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_EMOJI:
                    emoji.showKeyboard();
                    break;
                case SHOW_SORT_INPUT:
                    mInputManager.showSoftInput(et_content, 0);
                    break;
                case HIDE_EMOJI:
                    emoji.hideKeyboard();
                    break;
            }
        }
    };

    public DiscussView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressWarnings("unchecked")
    private <T> T findView(View view, int res) {
        return (T) view.findViewById(res);
    }

    private void init(Context context, AttributeSet attrs) {
        //初始化
        mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the XML layout params are kept; the view is added as
        // this layout's child only after its widgets and listeners are set up.
        View view = mInflater.inflate(R.layout.view_discuss, this, false);
        initView(view);
        initListener();
        addView(view);
    }

    private void initListener() {
        iv_emoji.setOnClickListener(this);
        et_content.setOnTouchListener(this);
        et_content.addTextChangedListener(this);

        // Sends the trimmed text and clears the field; with no OnSendListener set, nothing is sent
        // and the text stays.
        btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSendListener != null) {
                    mOnSendListener.onSend(et_content.getText().toString().trim());
                    et_content.setText("");
                }
            }
        });
    }

    private void initView(View view) {
        iv_emoji = findView(view, R.id.iv_emoji);
        btn_send = findView(view, R.id.btn_send);
        et_content = findView(view, R.id.et_content);
        emoji = findView(view, R.id.emoji);


        //    设置发送按钮背景颜色为微信绿  此处可以自定义
        GradientDrawable sendbg = new GradientDrawable();
        sendbg.setColor(Color.parseColor("#FF05B305"));
        sendbg.setCornerRadius(5);
        btn_send.setBackgroundDrawable(sendbg);

        //    设置编辑框背景颜色  此处可以自定义
        GradientDrawable editbg = new GradientDrawable();
        editbg.setColor(Color.parseColor("#FFF2F2F2"));
        editbg.setCornerRadius(5);
        et_content.setBackgroundDrawable(editbg);
    }

    private boolean isMusicPlay() {
        // True only when App reports not ready and has a current play; the casts throw
        // ClassCastException unless the context is an Activity whose application is App.
        return !((App) ((Activity) getContext()).getApplication()).isReady() && ((App) ((Activity) getContext()).getApplication()).getCurrentPlay() != null;
    }

    private void showEmoji() {
        hideSoftInput();
        // The 180 ms delay follows the hide request, so the panel opens after the soft keyboard
        // has begun closing rather than at the same moment.
        mHandler.sendEmptyMessageDelayed(SHOW_EMOJI, 180);
    }

    public void destory() {
        // bqmm stays null until initBQMM or initDisBQMM runs, so a call made before that does
        // nothing.
        if (bqmm != null)
            bqmm.destroy();
    }

    public boolean emojiIsShow() {
        // View.isShown is true only when the panel and all its ancestors are visible and attached
        // to a window.
        return emoji.isShown();
    }

    public void hide() {
        hideSoftInput();
        hideEmoji();
    }

    public void hideEmoji() {
        // Posts a hide only while the panel is shown, so repeated calls on a hidden panel queue
        // nothing.
        if (emoji.isShown()) {
            mHandler.sendEmptyMessageDelayed(HIDE_EMOJI, 180);
        }
    }

    public void hideEmojiUI() {
        if (null != emoji) {
            iv_emoji.setVisibility(View.GONE);
        }
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    /**
     * Points the BQMM singleton at this view's edit field, send button and keyboard, loads it, and
     * registers this view for send callbacks; onSendFace and onSendMixedMessage can only fire
     * after this.
     */
    public void initBQMM() {
        bqmm = BQMM.getInstance();
        bqmm.setEditView(et_content);
        bqmm.setSendButton(btn_send);
        bqmm.setKeyboard(emoji);
        bqmm.load();
        bqmm.setBqmmSendMsgListener(this);
    }

    public void initDisBQMM() {
        // Performs exactly the same wiring as initBQMM.
        bqmm = BQMM.getInstance();
        bqmm.setEditView(et_content);
        bqmm.setSendButton(btn_send);
        bqmm.setKeyboard(emoji);
        bqmm.load();
        bqmm.setBqmmSendMsgListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emoji:
                // One icon works both ways: a shown panel is hidden; otherwise the soft input is
                // hidden and the panel is shown after the delay.
                if (emoji.isShown()) {
                    hideEmoji();
                } else {
                    showEmoji();
                }
                break;
        }
    }

    @Override
    public void onSendFace(Emoji emoji) {
        //emoji表情点击事件
        CommonUtils.log("DiscussView", "-----------------------------onSendFace");
        // Faces from this callback are always reported with isFromKeyboard true.
        if (mOnSendListener != null)
            mOnSendListener.onSendFace(emoji, true);
    }

    @Override
    public void onSendMixedMessage(List<Object> messages, boolean isMixedMessage) {
        // Messages, mixed (text with inline emoji) or not, are flattened to a string, each emoji
        // as its [text], and sent. An empty result is dropped, and the field is cleared only after
        // a send.
        editContent = BQMMMessageHelper.getMixedMessageString(messages);
        if (mOnSendListener != null && !TextUtils.isEmpty(editContent)) {
            mOnSendListener.onSend(editContent);
            et_content.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Concatenating with "" turns the CharSequence into a String; the trimmed copy goes to the
        // edit listener, while the popup gets the untrimmed text.
        String content = s + "";
        content = content.trim();
        // The shortcut popup starts only when an OnEditListener is set.
        if (mOnEditListener != null) {
            mOnEditListener.onEdit(content);
            //让弹出框展示在指定view的下方偏移offsetY的像素
            BQMM.getInstance().startShortcutPopupWindowByoffset(s.toString(), btn_send, 0, DensityUtils.dip2px(4));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any finished touch closes the emoji panel so the soft input can take its place.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideEmoji();
            if (isMusicPlay()) {
                if (v.getId() == R.id.voice_btn) {
                    getContext().sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
                }
            }
        } else if (v.getId() == R.id.voice_btn && event.getAction() == 0) {
            if (isMusicPlay()) {
                getContext().sendBroadcast(new Intent("com.dornelin.spacetime.pauseaudio"));
            }

        }
        // Returning false leaves the event unconsumed, so the edit field still handles focus and
        // cursor placement.
        return false;
    }

    public void setHint(String hint) {
        et_content.setHint(hint);
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.mOnEditListener = onEditListener;
    }

    public void setOnSendListener(OnSendListener mOnSendListener) {
        this.mOnSendListener = mOnSendListener;
    }

    public void showSoftInput() {
        // Focus is requested first so the soft input opens on the edit field when the message
        // fires 200 ms later.
        et_content.requestFocus();
        mHandler.sendEmptyMessageDelayed(SHOW_SORT_INPUT, 200);
    }

    public interface OnSendListener {
        void onSend(String msg);

        void onSendFace(Emoji emoji, boolean isFromKeyboard);
    }

    public interface OnEditListener {
        void onEdit(String msg);
    }


}
