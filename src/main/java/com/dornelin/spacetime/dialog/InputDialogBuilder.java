/*
 * Builds a standard AlertDialog around a single text field with an emoji filter. On confirm it
 * passes the trimmed text to an optional listener. The field is inflated in the constructor, so
 * the setters can be called on it any time before show(). The soft keyboard is requested after a
 * short delay once the builder has been created.
 */
package com.dornelin.spacetime.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.EmojiInputFilter;

public class InputDialogBuilder extends AlertDialog.Builder {

    /**
     * Created in setupView during construction, so it is never null once the constructor has
     * returned.
     */
    private EditText inputView;
    /**
     * May stay null; confirm then just closes the dialog.
     */
    private OnInputConfirmListener callback;

    public InputDialogBuilder(Context context, String title) {
        super(context);
        setupView(context, title);
    }

    private void setupView(Context context, String title) {
        setTitle(title);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null, false);
        inputView = (EditText) view.findViewById(R.id.input);
        setView(view);
        EmojiInputFilter.addEmojiFilter(inputView, context);
        setPositiveButton(getContext().getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // The text is trimmed, so input made only of spaces reaches the listener as an
                    // empty string.
                    callback.onConfirm(inputView.getText().toString().trim());
                }
            }
        });
        // A null listener means cancel only closes the dialog.
        setNegativeButton(getContext().getString(R.string.common_cancel), null);
        // Posted 300 ms after the builder is set up, so the keyboard is requested some time after
        // construction, not when show() is called.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, 0);
            }
        }, 300);
    }

    public void setInputText(String content) {
        inputView.setText(content);
        // The cursor goes to the end of the text, after any surrounding spaces.
        if (!CommonUtils.isEmpty(inputView.getText().toString().trim())) {
            inputView.setSelection(inputView.getText().length());
        }
    }

    public void logEditAction() {
        CommonUtils.log("Edit", "------------edit");
    }

    public void setHint(String hint) {
        if (inputView != null) {
            inputView.setHint(hint);
        }
    }

    public void setMaxLength(int length) {
        if (inputView != null) {
            // setFilters replaces the field's whole filter array with this single length limit.
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setCallback(OnInputConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * Same as setCallback; either setter replaces the earlier listener.
     */
    public void setOnInputConfirmListener(OnInputConfirmListener callback) {
        setCallback(callback);
    }

    /**
     * Same as setInputText, so the cursor is also moved to the end.
     */
    public void setText(String content) {
        setInputText(content);
    }

    public void setMultiLine() {
        inputView.setSingleLine(false);
    }

    public interface OnInputConfirmListener {
        void onConfirm(String msg);
    }
}
