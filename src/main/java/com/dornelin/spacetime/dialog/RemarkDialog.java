/*
 * Dialog in which the user types a remark for another user, identified by the userId given to the
 * constructor, and submits it with RemarkNetWork while the host BaseActivity shows a progress
 * dialog. mContext must be a BaseActivity, since the toast and the progress dialog go through it.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.network.my.RemarkNetWork;
import com.dornelin.spacetime.utils.Utils;

/**
 * 描述：备注弹窗
 */

public class RemarkDialog extends BaseDialog {

    private TextView tv_cancel, tv_enter;
    private EditText et_edit;
    private String userId;

    public RemarkDialog(Context context, String userId) {
        super(context, R.style.remarkDialog);
        this.userId = userId;
    }

    /**
     * Left empty, so the window keeps what R.style.remarkDialog and the defaults give it.
     */
    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams lp) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_remark;
    }

    @Override
    public void initView() {
        tv_cancel = findView(R.id.tv_cancel);
        tv_enter = findView(R.id.tv_enter);
        et_edit = findView(R.id.et_edit);
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_enter.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.tv_enter) {
            String remark = Utils.getText(et_edit);
            // An empty remark shows a hint and returns before dismiss, keeping the dialog open so
            // the user can type one.
            if (isEmpty(remark)) {
                ((com.dornelin.spacetime.activity.BaseActivity) mContext).showToast(R.string.please_edit_remark);
                return;
            }
            ((com.dornelin.spacetime.activity.BaseActivity) mContext).showProgressDialog(R.string.remarks_now);
            // init must precede post so the request carries the user ID and remark; both cancel
            // and a submitted remark end in dismiss below.
            RemarkNetWork remarkNetWork = new RemarkNetWork(mContext);
            remarkNetWork.init(userId, remark);
            remarkNetWork.post();
        }
        dismiss();
    }
}
