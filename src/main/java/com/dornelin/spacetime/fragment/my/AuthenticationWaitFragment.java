/*
 * Shows only the application time given to the constructor, formatted by CommonUtils.formatTime.
 * There are no clicks or messages.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;

/**
 * 认证审核中
 */
@SuppressLint("ValidFragment")
public class AuthenticationWaitFragment extends BaseFragment {

    /**
     * Set only through the one-argument constructor, hence the ValidFragment lint suppression.
     */
    private long applyTime;
    private TextView timeView;

    public AuthenticationWaitFragment(long applyTime) {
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

    }

    @Override
    public void initView() {
        timeView = (TextView) findView(R.id.tv_time);
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_authentication_wait;
    }
}
