package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog LuckWinActivity closes on back (isShowing, dismiss); nothing in the app creates one yet. */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
