/*
 * Menu screen with two entries: tv_iwant_match opens WantMatchActivity and tv_my_advise opens
 * WantAdviseActivity. It loads no data and only hides the loading view once set up.
 */
package com.dornelin.spacetime.activity.match;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.UIControls;

public class WantActivity extends BaseActivity {

    private TextView tv_iwant_match;
    private TextView tv_my_advise;

    @Override
    public int getLayoutID() {
        return R.layout.activity_want;
    }

    @Override
    public void initView() {
        tv_iwant_match = (TextView) findView(R.id.tv_iwant_match);
        tv_my_advise = (TextView) findView(R.id.tv_my_advise);
    }

    @Override
    public void initListener() {
        tv_iwant_match.setOnClickListener(this);
        tv_my_advise.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Nothing is fetched here, so the loading view is hidden as soon as data setup runs.
        hideLoadingView();
    }

    @Override
    public void onSubClick(View view,int id) {
        switch (id){
            case R.id.tv_iwant_match:
                UIControls.goOtherActivity(this,WantMatchActivity.class);
                break;
            case R.id.tv_my_advise:
                UIControls.goOtherActivity(this,WantAdviseActivity.class);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg, int what, Object obj) {

    }

}
