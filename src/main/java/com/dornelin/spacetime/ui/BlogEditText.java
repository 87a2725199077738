/*
 * EditText that takes over its text context menu. Select-all runs as usual, and every other menu
 * action is swallowed and reported to a listener as a selection range.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

/**
 * @action 博客编辑器 view
 */

public class BlogEditText extends EditText {

    private OnSelectListener selectListener;
    public BlogEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        int min = 0;
        // Without focus the range is 0 to the trimmed text length, so "  ab " gives 0 and 2.
        int max = getText().toString().trim().length();
        if (isFocused()) {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();

            // Selection ends can be reversed or negative. Start 7 and end 3 give min 3 and max 7,
            // and negative values clamp to 0.
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
            Log.i("BlogEditText", "-----------selStart = "+selStart);
            Log.i("BlogEditText", "-----------selEnd = "+selEnd);
            Log.i("BlogEditText", "***************************************************************");
        }
        Log.i("BlogEditText", "-----------min = "+min);
        Log.i("BlogEditText", "-----------max = "+max);
        Log.i("BlogEditText", "---------------------------------------------------------------------");
        switch (id) {
            case android.R.id.selectAll:
                selectAll();
                return true;

            // Other ids, such as copy or paste, never reach super. The listener receives only min
            // and max, and the method reports the item as handled.
            default:
                if (selectListener!=null) {
                    selectListener.onTextSelected(min, max);
                }
                return true;
        }
    }

    public interface OnSelectListener{
        void onTextSelected(int min, int max);
    }

    public void setOnSelectLister(OnSelectListener pListener){
        selectListener = pListener;
    }
}
