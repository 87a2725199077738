/*
 * Shows a small menu with two rule entries; each opens StarRuleActivity with a string extra, "1"
 * or "2", and then closes. It can be built from a context or a fragment, and the fragment form
 * uses the fragment's activity, which must be attached.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.match.StarRuleActivity;
import com.dornelin.spacetime.utils.UIControls;

public class StarsPopupWindow extends PopupWindow implements View.OnClickListener {

    private Fragment mFragment;
    private Context mContext;

    public StarsPopupWindow(Context contex) {
        mContext = contex;
        init(contex);
    }

    public StarsPopupWindow(Fragment fragment) {
        mFragment = fragment;
        mContext = fragment.getActivity();
        init(fragment.getActivity());
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pounp_window_stars, null, false);
        setContentView(view);
        setWidth((int) context.getResources().getDimension(R.dimen.dimen_97dp));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A zero colour is fully transparent; a background is set so that touches outside the
        // window dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        view.findViewById(R.id.tv_rule).setOnClickListener(this);
        view.findViewById(R.id.tv_rule2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                // Both entries open the same screen and differ only in the string extra.
                UIControls.goOtherActivityPdata(mContext, StarRuleActivity.class, "1");
                break;
            case R.id.tv_rule2:
                UIControls.goOtherActivityPdata(mContext, StarRuleActivity.class, "2");
                break;

        }

        // The popup is dismissed after any click, whichever entry was tapped.
        dismiss();
    }
}
