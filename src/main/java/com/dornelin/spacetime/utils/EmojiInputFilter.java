/*
 * Removes emoji and other rejected characters from an EditText as they are typed. addEmojiFilter
 * attaches a TextWatcher that checks the character just before the cursor after each edit and
 * deletes it when isEmojiChar flags it. shouldShowToast and the shared lastToastTime keep the
 * warning toast from appearing more than about once a second.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

/**
 * <Pre>
 * 屏蔽Emoji
 * </Pre>
 *
 */

public class EmojiInputFilter {


    /**
     * Static, so one time stamp is shared by every field that has this filter; 0 means no
     * character has been rejected yet.
     */
    private static long lastToastTime;

    /**
     * 是否执行吐司操作
     */
    private static boolean shouldShowToast(){
        // A toast is allowed on the first rejection or when more than 1000 ms have passed since
        // the last one. Because lastToastTime is updated on every rejection, rejections less than
        // a second apart keep the toast suppressed.
        if (lastToastTime == 0){
            return true;
        }
        if (System.currentTimeMillis() - lastToastTime > 1000){
            return true;
        }
        return false;
    }

    /**
     * 对输入框添加Emoji监听
     */
    public static void addEmojiFilter(final EditText editText, final Context context){
        Log.i("EmolUtil","---------------setEmolListener");
        editText.addTextChangedListener(new TextWatcher() {

            String lastText = null;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Taken before each edit, so lastText is empty only when the field was empty
                // before this change.
                lastText = editText.getText().toString();
                Log.i("EmolUtil","---------------beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("EmolUtil","---------------onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("EmolUtil","---------------afterTextChanged");
                // The character just before the cursor is treated as the one just typed. A cursor
                // at 0 gives -1, and a cursor at 1 gives 0; the position > 0 test skips both.
                int position = editText.getSelectionStart() - 1;
                // The full-width comma and the other full-width forms (U+FF00–U+FFEF) fall in the
                // U+E000–U+FFFD range that isEmojiChar flags, so they are exempted.
                if (position > 0 && !String.valueOf(s.charAt(position)).equals("，")
                        && (s.charAt(position) < 0xFF00 || s.charAt(position) > 0xFFEF)
                        && isEmojiChar(s.charAt(position))) {
                    Editable editable = editText.getText();
                    // When the field was empty before the edit, everything up to and including the
                    // flagged character is removed; otherwise only that one character is removed.
                    // Deleting inside afterTextChanged runs this watcher again, and that run
                    // checks the new character before the cursor.
                    if (TextUtils.isEmpty(lastText)){
                        editable.delete(0, position + 1);
                    } else {
                        editable.delete(position, position + 1);
                    }
                    if (shouldShowToast()){
                        Toast.makeText(context, "不支持输入表情符号！", Toast.LENGTH_SHORT).show();
                    }
                    lastToastTime = System.currentTimeMillis();
                }
            }
        });
    }

    // 控制字符、代理字符及0xE000-0xFFFD范围内的字符视为表情
    private static boolean isEmojiChar(char codePoint) {
        // True for control characters other than NUL, tab, LF and CR, and for every char above
        // U+D7FF. The second range covers both halves of a surrogate pair. For example, for an
        // emoji typed at the end of the text, the char before the cursor is its low surrogate,
        // which is above U+D7FF.
        return codePoint != 0x0 && codePoint != 0x9 && codePoint != 0xA &&
                codePoint != 0xD && (codePoint < 0x20 || codePoint > 0xD7FF) ||
                codePoint >= 0xE000 && codePoint <= 0xFFFD || codePoint >= 0x10000 &&
                codePoint <= 0x10FFFF;
    }
}
