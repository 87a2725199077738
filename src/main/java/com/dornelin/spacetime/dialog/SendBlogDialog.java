/*
 * Lets the user pick who a blog post goes to by toggling two checkboxes, then hands the chosen
 * audience string to the hosting SendBlogActivity. Clicks on the cancel icon, the two rows and the
 * confirm text all arrive in onSubClick. That method either dismisses, flips a checkbox, or checks
 * the selection through getType before calling back into the activity.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.SendBlogActivity;
import com.dornelin.spacetime.utils.Utils;

public class SendBlogDialog extends BaseDialog {

    private ImageView iv_cancel;
    private LinearLayout ll_friend, ll_follow;
    private CheckBox cb_friend, cb_follow;
    private TextView tv_enter;

    public SendBlogDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_send_blog;
    }

    @Override
    public void initView() {
        iv_cancel = (ImageView) findView(R.id.iv_cancel);
        ll_friend = (LinearLayout) findView(R.id.ll_friend);
        ll_follow = (LinearLayout) findView(R.id.ll_follow);
        cb_friend = (CheckBox) findView(R.id.cb_friend);
        cb_follow = (CheckBox) findView(R.id.cb_follow);
        tv_enter = (TextView) findView(R.id.tv_enter);
    }

    @Override
    public void initListener() {
        // Each row gets the listener, not its checkbox, so tapping anywhere on the row toggles the
        // box in onSubClick; initView must have run first or these fields are still null.
        iv_cancel.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        tv_enter.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View v, int id) {

        switch (id) {

            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.ll_friend:
                cb_friend.setChecked(!cb_friend.isChecked());
                break;
            case R.id.ll_follow:
                cb_follow.setChecked(!cb_follow.isChecked());
                break;
            case R.id.tv_enter:

                String type = getType();

                // An empty string from getType means neither box is checked, so the dialog stays
                // open and only shows a toast; otherwise mContext must be a SendBlogActivity for
                // the cast to succeed.
                if (!isEmpty(type)) {
                    ((SendBlogActivity) mContext).canDownload(type);
                    dismiss();
                } else {
                    Utils.showToast(mContext, getString(R.string.please_select_send_type));
                }
                break;
        }
    }

    /**
     * Maps the two checkbox states to an audience string: friend only gives "FRIEND", follow only
     * gives "ATTENTION", both give "ALL", and neither gives an empty string.
     */
    private String getType() {

        if (cb_friend.isChecked() && !cb_follow.isChecked()) {

            return "FRIEND";
        } else if (!cb_friend.isChecked() && cb_follow.isChecked()) {

            return "ATTENTION";
        } else if (cb_friend.isChecked() && cb_follow.isChecked()) {

            return "ALL";
        } else {
            return "";
        }
    }
}
