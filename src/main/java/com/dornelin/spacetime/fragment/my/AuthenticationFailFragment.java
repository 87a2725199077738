/*
 * Shows the application time passed to the constructor, formatted by CommonUtils.formatTime. The
 * attestation button opens AttestationActivity and finishes the host activity, and no handler
 * messages are used.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AttestationActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;

/**
 * 认证失败
 */
@SuppressLint("ValidFragment")
public class AuthenticationFailFragment extends BaseFragment {

    /**
     * Set only through the one-argument constructor. That constructor is why the ValidFragment
     * lint check is suppressed on the class.
     */
    private long applyTime;
    private TextView timeView, attestationButton;

    public AuthenticationFailFragment(long applyTime) {
        this.applyTime = applyTime;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void initData() {
        timeView.setText("认证申请时间:" + CommonUtils.formatTime(applyTime));
    }

    @Override
    public void initListener() {
        attestationButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        timeView = (TextView) findView(R.id.tv_time);
        attestationButton = (TextView) findView(R.id.tv_attestation);
    }

    @Override
    public void onSubClick(View view, int id) {
        if (id == R.id.tv_attestation) {
            IntentUtils.startActivity(getActivity(), AttestationActivity.class);
            // Finishing the host means leaving AttestationActivity does not return to this screen.
            getActivity().finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_authentication_fail;
    }
}
