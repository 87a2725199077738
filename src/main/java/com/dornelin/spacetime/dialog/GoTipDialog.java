/*
 * Shows a centred prompt whose title, message and action label come from the constructor, with tap
 * choosing what the action does. With tap 1 the action opens AttestationActivity. With 3 the
 * cancel button is hidden and the action only closes the dialog. Any other value opens
 * SetIDCardActivity.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AttestationActivity;
import com.dornelin.spacetime.activity.my.SetIDCardActivity;
import com.dornelin.spacetime.utils.DeviceUtils;
import com.dornelin.spacetime.utils.UIControls;

public class GoTipDialog extends BaseDialog {

    private Button btn_cancel;

    private Button btn_recharge;

    private TextView tv_tip;

    private String tip;
    private TextView tv_title;

    private String goStr;
    /**
     * Mode flag read by initData and onSubClick: 1, 3, or any other value.
     */
    private int tap;
    private String title;

    public GoTipDialog(Context mContext, String tip, String goStr, int tap, String title) {
        super(mContext);
        this.tip = tip;
        this.goStr = goStr;
        this.tap = tap;
        this.title = title;
    }

    @Override
    protected void initWindow(Window dialogWindow, WindowManager.LayoutParams lp) {

        // Uses the dialog's own window rather than the passed parameters and sets its width to 80%
        // of the screen; for example, 864 px on a 1080 px wide screen.
        if (getWindow() != null) {

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (DeviceUtils.getScreenWidth(mContext) * 0.8); // 设置dialog宽度为屏幕的8/10
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_bundle_card;
    }

    @Override
    public void initView() {

        btn_cancel = (Button) findView(R.id.btn_cancel);
        tv_tip = (TextView) findView(R.id.tv_tip);
        btn_recharge = (Button) findView(R.id.btn_recharge);
        tv_title = (TextView) findView(R.id.tv_title);
    }

    @Override
    public void initListener() {

        btn_recharge.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {

        btn_recharge.setText(goStr);
        tv_tip.setText(tip);
        // In mode 3 the action button is the only button left.
        if (tap == 3) {
            btn_cancel.setVisibility(View.GONE);
        }
        tv_title.setText(title);
    }

    @Override
    public void onSubClick(View v, int id) {

        switch (id) {

            case R.id.btn_recharge:
                // Mode 3 skips navigation, but the dialog is dismissed after the action in every
                // mode.
                if (tap != 3) {
                    if (tap == 1) {
                        //去认证
                        UIControls.goOtherActivity(mContext,AttestationActivity.class);
                    } else {
                        //去添加
                        UIControls.goOtherActivity(mContext,SetIDCardActivity.class);
                    }
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;


            default:
                break;

        }
    }
}
