/*
 * Shows the fragment_wallet layout and, in initData, sends one request through a GoldListNetWork
 * built with this fragment, passing recharge type 1 and the "RECHARGE" label; the replies reach
 * onMessage, which does nothing with them here.
 */
package com.dornelin.spacetime.fragment.my;

import android.os.Message;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.network3.GoldListNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;

public class GoldFragment extends BaseFragment {

    private GoldListNetWork presenter;
    /**
     * Passed as the first argument to presenter.init on every initData call.
     */
    private int rechargeType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public void initData() {
        // The presenter is created once and reused, so a repeated initData re-inits and re-posts
        // the same object.
        if (null == presenter)
            presenter = new GoldListNetWork(this);
        presenter.init(rechargeType, "RECHARGE");
        presenter.post();
    }

    @Override
    public void onMessage(Message msg, int num, Object data) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }
}
