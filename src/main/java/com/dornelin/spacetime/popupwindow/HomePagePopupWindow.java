/*
 * Shows a small dropdown of discovery shortcuts on the home page and opens the chosen screen, or
 * sends the user to log in when they are not logged in. Either constructor builds the same window.
 * The Fragment constructor uses the fragment's activity as context, so the fragment must be
 * attached when it is called.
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
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;

/**
 * 主页-更多发现弹出框
 */
public class HomePagePopupWindow extends PopupWindow implements View.OnClickListener {

    private Fragment mFragment;
    private Context mContext;

    public HomePagePopupWindow(Context contex) {
        // init receives the context as a parameter, so assigning mContext after it does not affect
        // the setup.
        init(contex);
        mContext = contex;
    }

    public HomePagePopupWindow(Fragment fragment) {
        mFragment = fragment;
        mContext = fragment.getActivity();
        init(fragment.getActivity());
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_home_page, null, false);
        setContentView(view);
        setWidth((int) context.getResources().getDimension(R.dimen.dimen_130dp));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 0xFFFFFF has a zero alpha byte, so this background is fully transparent; it is set so
        // that outside touches can dismiss the window.
        ColorDrawable dw = new ColorDrawable(0xFFFFFF);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        view.findViewById(R.id.tv_game).setOnClickListener(this);
        view.findViewById(R.id.tv_nearby).setOnClickListener(this);
        view.findViewById(R.id.tv_friends).setOnClickListener(this);
        // tv_control gets a listener but has no case in onClick, so tapping it only dismisses the
        // popup.
        view.findViewById(R.id.tv_control).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login is checked at tap time; when it fails, no destination opens and the login flow
        // starts instead, and the popup closes either way.
        if(Utils.isLogin(mContext)){
            switch (v.getId()) {
                case R.id.tv_game:
                    UIControls.goOtherActivity(mContext, LuckyActivity.class);
                    break;
                case R.id.tv_nearby:
                    // Nearby and friends both open DiscoverActivity and differ only in the int
                    // extra passed, 9 or 0.
                    UIControls.goOtherActivityPdata(mContext, DiscoverActivity.class, 9);
                    break;
                case R.id.tv_friends:
                    UIControls.goOtherActivityPdata(mContext, DiscoverActivity.class, 0);
                    break;
            }
        }else{
            Utils.goLogin(mContext);
        }
        dismiss();
    }
}
