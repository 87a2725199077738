/*
 * Shows a guessing list with a rules button in the header. initData turns btn_other into a red,
 * wrap-sized rules button, hides iv_play and fills the RecyclerView through GuessChampionAdapter
 * with eighteen strings. A tap on the button is routed by onSubClick to ChampionRuleActivity.
 */
package com.dornelin.spacetime.activity.match;

import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.match.GuessChampionAdapter;
import com.dornelin.spacetime.utils.UIControls;

import java.util.ArrayList;
import java.util.List;

public class GuessChampionActivity extends BaseActivity{

    private RecyclerView rv_guess_champion;
    private ImageView iv_play;
    private Button btn_other;

    @Override
    public int getLayoutID() {
        return R.layout.activity_guess_champion;
    }

    @Override
    public void initView() {

        rv_guess_champion = (RecyclerView) findView(R.id.rv_guess_champion);
        btn_other = (Button) findView(R.id.btn_other);
        iv_play = (ImageView) findView(R.id.iv_play);

    }

    @Override
    public void initListener() {
        btn_other.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initBtnRule();
        iv_play.setVisibility(View.GONE);
        rv_guess_champion.setLayoutManager(new LinearLayoutManager(this));
        rv_guess_champion.setAdapter(new GuessChampionAdapter(this,getList()));
    }

    /**
     * Reuses the shared header button as the rules entry. The cast only works while the button's
     * parent is a RelativeLayout. -2 is WRAP_CONTENT for both sides, and CENTER_VERTICAL centres
     * the button vertically in that parent.
     */
    private void initBtnRule(){
        btn_other.setVisibility(View.VISIBLE);
        btn_other.setText(getString(R.string.guessing_rules));
        btn_other.setTextColor(getResources().getColor(R.color.tv_red));
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btn_other.getLayoutParams();
        btnParams.width = -2;
        btnParams.height = -2;
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btn_other.setLayoutParams(btnParams);
    }

    /**
     * Returns the strings "0" to "17", one per row of the guessing list.
     */
    private List getList(){
        List<String> mList = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            mList.add(""+i);
        }
        return mList;
    }

    @Override
    public void onSubClick(View view,int id) {
        switch (id){
            // The only click this screen handles; it opens the rules screen on top of this one.
            case R.id.btn_other:
                UIControls.goOtherActivity(this,ChampionRuleActivity.class);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg, int what, Object obj) {

    }

}
