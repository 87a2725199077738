/*
 * EditText that intercepts its text context menu and reports the current character range through
 * an OnSelectLister instead of editing; the range rules and consumption live in
 * onTextContextMenuItem.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class BlogEditText extends EditText {

    static final int ID_SELECT_ALL = android.R.id.selectAll;
    static final int ID_PASTE_AS_PLAIN_TEXT = android.R.id.pasteAsPlainText;
    static final int ID_CUT = android.R.id.cut;
    static final int ID_COPY = android.R.id.copy;
    static final int ID_PASTE = android.R.id.paste;
    static final int ID_UNDO = android.R.id.undo;
    static final int ID_REDO = android.R.id.redo;
    static final int ID_REPLACE = android.R.id.replaceText;
    static final int ID_SHARE = android.R.id.shareText;
    private OnSelectLister mOnSelectLister;

    public BlogEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectLister(OnSelectLister mOnSelectLister) {
        this.mOnSelectLister = mOnSelectLister;
    }

    // Every menu item except "select all" only reports the selection range to the listener
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Without focus the range defaults to 0 through the trimmed text length, so "  ab  " gives
        // 0 to 2.
        int min = 0;
        int max = getText().toString().trim().length();
        if (isFocused()) {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();
            // Ordering and clamping at 0 handle a selection made backwards or a missing one
            // reported as -1; selecting from 8 back to 3 yields 3 and 8.
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
            Log.i("BlogEditText", "-----------selStart = " + selStart);
            Log.i("BlogEditText", "-----------selEnd = " + selEnd);
            Log.i("BlogEditText", "***************************************************************");
        }
        Log.i("BlogEditText", "-----------min = " + min);
        Log.i("BlogEditText", "-----------max = " + max);
        Log.i("BlogEditText", "---------------------------------------------------------------------");
        // Returning true without calling super means the platform never runs cut, copy, paste or
        // the other actions itself.
        if (id == ID_SELECT_ALL) {
            selectAll();
            return true;
        } else {
            if (mOnSelectLister != null) {
                mOnSelectLister.select(min, max);
            }
            return true;
        }
    }

    public interface OnSelectLister {
        void select(int min, int max);
    }
}
