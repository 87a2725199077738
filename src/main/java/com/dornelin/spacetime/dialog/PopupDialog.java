package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog LuckWinActivity closes on back (isShowing, dismiss); nothing in the app creates one yet. */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
    }
}
