/*
 * Shows an AddressPicker in a borderless dialog pinned to the bottom of the screen, with an OK
 * button. onCreate sets up the window, inflates the layout, wires the button and passes the noDist
 * flag to the picker. On OK, a non-empty address goes to the listener and the dialog is hidden.
 */
package com.dornelin.addresspickerlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class AddressPickerDialog extends Dialog implements View.OnClickListener {
    public AddressPickerDialog(Context context) {
        super(context);
    }

    /**
     * Makes the window full width, bottom-aligned, transparent and undimmed, with no decor padding
     * and with the dialog animation style.
     */
    private void initWindow(Window window, WindowManager.LayoutParams lp) {
        Drawable background = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(background);
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.PickerDialogAnimation;
        lp.dimAmount = 0.f;
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private AddressPicker address_picker;
    private Button btn_ok;
    private boolean noDist;
    private OnSelectAddressListener mOnSelectAddressListener;
    public AddressPickerDialog(Context context, boolean noDist) {
        super(context);
        this.noDist = noDist;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // getAddress returns null while the picker's data is still loading, so the listener is
        // skipped then. hide() keeps the dialog, so a later show() reuses the same picker and its
        // selection.
        if (i == R.id.btn_ok) {
            if (mOnSelectAddressListener != null
                    && !TextUtils.isEmpty(address_picker.getAddress()))
                mOnSelectAddressListener.selectAddressListener(address_picker.getAddress());
            hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWindow(getWindow(), getWindow().getAttributes());
        setContentView(R.layout.dialog_address_picker);
        setCanceledOnTouchOutside(true);
        address_picker = (AddressPicker) findViewById(R.id.address_picker);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        // Set only by the two-argument constructor. The one-argument form leaves it false, so the
        // district wheel stays visible.
        if (noDist) {
            address_picker.noDist();
        }
    }

    public void setOnSelectAddressListener(OnSelectAddressListener mOnSelectAddressListener) {
        this.mOnSelectAddressListener = mOnSelectAddressListener;
    }

    public interface OnSelectAddressListener {
        void selectAddressListener(String address);
    }

}
