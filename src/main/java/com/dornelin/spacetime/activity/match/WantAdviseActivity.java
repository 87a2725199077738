/*
 * Form for sending advice: a contact field, the advice text and a reason. A submit tap checks that
 * the advice is filled in, shows a progress dialog and posts all three fields through
 * AdviseNetWork. handleMessage then closes the dialog and either confirms and leaves the screen
 * (code 0) or shows the error text (code 1).
 */
package com.dornelin.spacetime.activity.match;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.network.match.AdviseNetWork;
import com.dornelin.spacetime.utils.EmolUtil;

public class WantAdviseActivity extends BaseActivity {

    private EditText et_lxfs;
    private EditText et_advise;
    private EditText et_reason;

    private TextView tv_submit;

    @Override
    public int getLayoutID() {
        return R.layout.activity_want_advise;
    }

    @Override
    public void initView() {
        et_lxfs = (EditText) findView(R.id.et_lxfs);
        et_advise = (EditText) findView(R.id.et_advise);
        et_reason = (EditText) findView(R.id.et_reason);
        tv_submit = (TextView) findView(R.id.tv_submit);
    }

    @Override
    public void initListener() {
        tv_submit.setOnClickListener(this);
        // Each of the three inputs is given the same EmolUtil listener.
        EmolUtil.setEmolListener(et_lxfs,this);
        EmolUtil.setEmolListener(et_advise,this);
        EmolUtil.setEmolListener(et_reason,this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View view,int id) {
        switch (id){
            case R.id.tv_submit:
                // Only the advice field is required; contact and reason may be empty and are still
                // sent.
                if(isEmpty(getText(et_advise))){
                    showToast(getString(R.string.please_edit_advise));
                    return;
                }
                showProgressDialog(getString(R.string.sumbit_advise_now));
                // Touches outside the dialog are blocked while posting, so only the back key can
                // close it.
                progressSetCanceledOnTouchOutside(false);
                AdviseNetWork adviseNetWork = new AdviseNetWork(this);
                // The three texts must be passed to init before post sends them.
                adviseNetWork.init(getText(et_lxfs),getText(et_advise),getText(et_reason));
                adviseNetWork.post();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg, int what, Object obj) {
        // Hiding the dialog first matters: onBackPressed below only leaves the screen when no
        // progress dialog is showing.
        hideProgressDialog();
        switch (what){
            case 0:
                showToast(getString(R.string.sumbit_advise_success));
                onBackPressed();
                break;
            case 1:
                showErrorToast(obj+"");
                break;
        }
    }

    /**
     * While a progress dialog is showing, back only closes it and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentProgressDialog() != null && getCurrentProgressDialog().isShowing()) {
            getCurrentProgressDialog().dismiss();
        } else {
            super.onBackPressed();
        }
    }

}
