/*
 * Attaches a text watcher to an EditText that deletes the character just typed before the cursor
 * when isEmojiCharacter accepts it, and shows a short toast at most about once per second.
 * beforeTextChanged saves the whole text, and afterTextChanged uses that saved text to choose
 * between deleting one char and deleting everything up to the cursor. The static currentSendTime
 * is shared by every watcher attached through this class.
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
 * 表情符号工具类
 */

public class EmolUtil {

    /**
     * Time in milliseconds of the last deleted character; 0 means none yet, which lets canSend
     * return true on the first deletion.
     */
    private static long currentSendTime = 0;

    public static void setEmolListener(final EditText editTexts, final Context mContext) {
        Log.i("EmolUtil", "---------------setEmolListener");
        editTexts.addTextChangedListener(new TextWatcher() {
            String text = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before the edit; afterTextChanged checks it to tell whether
                // the field was empty before this input.
                text = editTexts.getText().toString();
                Log.i("EmolUtil", "---------------beforeTextChanged");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("EmolUtil", "---------------onTextChanged");

            }

            /**
             * 光标前刚输入的字符是表情符号时将其删除
             * @param editable
             */
            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("EmolUtil", "---------------afterTextChanged");
                // Index of the char just before the cursor; with the cursor at 3 this is 2. The
                // check below requires index > 0, so a char at position 0 is never examined.
                final int index = editTexts.getSelectionStart() - 1;
                // The full-width comma U+FF0C is also exempted here.
                if (index > 0 && !String.valueOf(editable.charAt(index)).equals("，") && isEmojiCharacter(editable.charAt(index))) {
                    // Deleting from the Editable changes the text again, so the watcher's
                    // callbacks run once more and recheck the char that is now before the cursor.
                    Editable edits = editTexts.getText();
                    if (TextUtils.isEmpty(text)) {
                        // 输入前内容为空时，删除到光标处的全部内容
                        edits.delete(0, index + 1);
                    } else
                        edits.delete(index, index + 1);
                    // The timestamp below is refreshed on every deletion, so the toast waits for a
                    // 1000 ms gap: deletions at 0, 500 and 1600 ms show it at 0 and 1600 only.
                    if (canSend()) {
                        Toast.makeText(mContext, "不支持输入表情符号！", Toast.LENGTH_SHORT).show();
                    }
                    currentSendTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * True when nothing was deleted yet or the last deletion is more than 1000 ms old; 1200 ms
     * later gives true, 800 ms later false.
     */
    private static boolean canSend() {
        return currentSendTime == 0 || System.currentTimeMillis() - currentSendTime > 1000;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // True for control characters other than NUL, tab, LF and CR, and for any char above
        // 0xD7FF outside the full-width forms block U+FF00-U+FFEF, which covers each half of a
        // surrogate pair.
        if (codePoint >= 0xFF00 && codePoint <= 0xFFEF) {
            return false;
        }
        // Because && binds tighter than ||, the whole first group, exclusions and all, is one
        // operand, and either of the two ranges after it returns true on its own.
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) &&
                (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
