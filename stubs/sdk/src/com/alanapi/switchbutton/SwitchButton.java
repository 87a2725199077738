// Stand-in for the alanapi SwitchButton view: an on/off switch (a tap flips it and tells the
// checked-change listener).
package com.alanapi.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
