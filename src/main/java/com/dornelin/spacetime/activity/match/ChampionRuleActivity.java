package com.dornelin.spacetime.activity.match;

import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;

/**
 * Rules of the champion guess, opened by GuessChampionActivity's "竞猜规则" button (its only
 * caller): a back button over the rules text.
 */
public class ChampionRuleActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_champion_rule;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.rl_back) {
            finish();
        }
    }
}
