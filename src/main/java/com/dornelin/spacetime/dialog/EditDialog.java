/*
 * Builds an alert dialog with one text field and hands the trimmed text to a listener when the
 * positive button is pressed. The constructor inflates the field and wires both buttons at once,
 * so the hint, length limit, text and listener can be set afterwards, before the caller shows the
 * dialog. The negative button has no listener and only closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.EmolUtil;
import com.dornelin.spacetime.utils.Utils;

public class EditDialog extends AlertDialog.Builder {

    /**
     * Assigned in the constructor and shared by the setters and the positive button handler.
     */
    private EditText edit;

    private static boolean isEmojiCharacter(final char codePoint) {
        return codePoint != 0 && codePoint != 0x9 && codePoint != 0xA
                && codePoint != 0xD
                && (codePoint < 0x20 || codePoint > 0xD7FF)
                || (codePoint >= 0xE000 && codePoint <= 0xFFFD) || (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
    }

    public void setMaxLength(int max) {
        // Replaces the field's whole filter array with a single limit of max characters.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public EditDialog(Context context, String title) {
        super(context);
        init(context, title);
    }

    private void init(Context context, String title) {
        setTitle(title);
        // Inflated with a null parent because the builder attaches the view itself through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null, false);
        edit = (EditText) view.findViewById(R.id.edit);
        setView(view);

        EmolUtil.setEmolListener(edit, context);

        setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is read at press time, so one set after construction still takes
                // effect. With no listener the press only closes the dialog. Surrounding
                // whitespace is stripped, so a blank entry arrives as an empty string.
                if (mOnEnterClickListener != null)
                    mOnEnterClickListener.onEnterClick(edit.getText().toString().trim());
            }
        });
        setNegativeButton(getContext().getString(R.string.cancel), null);

    }

    public void canEnter() {
        Utils.logI("Edit", "------------edit");
    }

    public void setHint(String hint) {
        if (edit != null) {
            edit.setHint(hint);
        }

    }

    public void setMax(int max) {
        if (edit != null) {
            // Same limit as setMaxLength, but skipped while edit is null.
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }

    }

    public void setText(String text) {
        edit.setText(text);

        // The cursor goes to the end of the text, after any surrounding spaces. Empty or
        // whitespace-only text leaves the cursor where setText put it.
        if (!Utils.isEmpty(edit.getText().toString().trim())) {
            edit.setSelection(edit.getText().length());
        }
    }

    public void setOnEnterClickListener(OnEnterClickListener onEnterClickListener) {
        this.mOnEnterClickListener = onEnterClickListener;
    }

    public interface OnEnterClickListener {
        void onEnterClick(String editString);
    }

    /**
     * Stays null until setOnEnterClickListener is called.
     */
    private OnEnterClickListener mOnEnterClickListener;

}
