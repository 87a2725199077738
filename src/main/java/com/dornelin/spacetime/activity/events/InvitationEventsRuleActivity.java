/*
 * Shows the invitation rules as two lists, one for existing users and one for new users, along
 * with the already-withdrawn amount passed in by the caller. initData fills in the amount,
 * attaches two adapters over empty arrays, then posts a NoParamNetWork request. onMessage hands
 * the reply body to canDownload, which parses it with Gson into NewActionRule, splits each rule
 * string on '#' and pushes the pieces to the matching adapter. A failed request only shows its
 * message as a toast.
 */
package com.dornelin.spacetime.activity.events;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.events.InvitationEventsRuleAdapter;
import com.dornelin.spacetime.bean.events.NewActionRule;
import com.dornelin.spacetime.dialog.ResultDialog;
import com.dornelin.spacetime.request.list.NoParamNetWork;

import com.google.gson.Gson;

import me.jessyan.autosize.internal.CustomAdapt;

public class InvitationEventsRuleActivity extends BaseActivity implements CustomAdapt {


    @BindView(R.id.invitation_events_rule_balance_tv)
    TextView alreadyNewBuzzAward;
    @BindView(R.id.invitation_events_rule_old_rv)
    RecyclerView oldRecyclerView;
    @BindView(R.id.invitation_events_rule_new_rv)
    RecyclerView newRecyclerView;
    private InvitationEventsRuleAdapter oldRuleAdapter, newRuleAdapter;
    private NoParamNetWork ruleRequest;
    private ResultDialog messageDialog;
    private String[] oldRules;//老用户规则
    private String[] newRules;//新用户规则

    /**
     * Both arrays start empty so the adapters built in initData never receive null, even before
     * any rules arrive.
     */
    public InvitationEventsRuleActivity() {
        oldRules = new String[]{};
        newRules = new String[]{};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //更改状态栏文字颜色
        switch (EventThemeProvider.getThemeType()) {
            case 1:
                StatusBarDarkModeHelper.setMiuiStatusBarDark(this, true);
                break;
            case 2:
                StatusBarDarkModeHelper.setSystemStatusBarDark(this, true);
                break;
            case 3:
                StatusBarDarkModeHelper.setMeizuStatusBarDark(this, true);
                break;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, InvitationEventsRuleActivity.class.getSimpleName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_events_rule;
    }

    @Override
    public void initData() {
        // The caller sends the amount as an int; a missing extra shows 0 followed by the currency
        // suffix.
        alreadyNewBuzzAward.setText(getIntent().getIntExtra("alreadyNewBuzzAward", 0) + " 元");
        oldRuleAdapter = new InvitationEventsRuleAdapter(this, oldRules);
        newRuleAdapter = new InvitationEventsRuleAdapter(this, newRules);
        oldRecyclerView.setAdapter(oldRuleAdapter);
        newRecyclerView.setAdapter(newRuleAdapter);
        requestRules();
    }

    /**
     * 用户活动规则
     */
    private void requestRules() {
        // Built once and reused; init takes no parameters and the reply comes back through
        // onMessage.
        if (ruleRequest == null) {
            ruleRequest = new NoParamNetWork(this);
        }
        ruleRequest.init();
        ruleRequest.post();
    }

    /**
     * Only the first call uses message; later calls just update the subtitle and show the existing
     * dialog.
     */
    private void showMessageDialog(String title, String message) {
        if (messageDialog == null) {
            messageDialog = new ResultDialog(this, title, message);
        } else {
            messageDialog.setSubtitle(title);
        }
        messageDialog.show();
    }

    /**
     * A blank or literal "null" body leaves both lists as they were, with no message shown.
     */
    private void canDownload(String json) {
        if (isBlank(json) || "null".equals(json)) {
            return;
        }
        NewActionRule newActionRule = new Gson().fromJson(json, NewActionRule.class);
        if (newActionRule.getData() == null || newActionRule.getData().equals("null")) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each rule string is cut on '#', so "A#B#C" becomes three items. An empty string keeps
        // the previous array but still passes it to the adapter, and a null string leaves that
        // adapter untouched.
        if (newActionRule.getData().getOldUserRule() != null) {
            if (newActionRule.getData().getOldUserRule() != null && !"".equals(newActionRule.getData().getOldUserRule())) {
                oldRules = newActionRule.getData().getOldUserRule().split("#");
            }
            oldRuleAdapter.setRules(oldRules);
        }
        if (newActionRule.getData().getNewUserRule() != null) {
            if (newActionRule.getData().getNewUserRule() != null && !"".equals(newActionRule.getData().getNewUserRule())) {
                newRules = newActionRule.getData().getNewUserRule().split("#");
            }
            newRuleAdapter.setRules(newRules);
        }

    }

    /**
     * Reads the isFinish flag set by the event page, false when the extra is absent; nothing in
     * this class calls it.
     */
    public boolean getLoadingAnimation() {
        return getIntent().getBooleanExtra("isFinish", false);
    }

    @Override
    public void initListener() {
        findViewById(R.id.activity_invidation_events_back).setOnClickListener(this);
        findViewById(R.id.activity_invidation_events_details).setOnClickListener(this);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        oldRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        newRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Scales by screen height against a 736 dp design height, the same as the other event pages.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 736;
    }

    @Override
    public void onSubClick(View view, int clickViewId) {
        switch (clickViewId) {
            case R.id.activity_invidation_events_back:
                finish();
                break;
            case R.id.activity_invidation_events_details:
                showMessageDialog(null, getString(R.string.invitation_rule));
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int reqcode, Object resobj) {
        // Code 0 is a success carrying the body and 1 a failure carrying a message; there is no
        // paging here to roll back.
        switch (reqcode) {
            case 0:
                canDownload((String) resobj);
                break;
            case 1:
                Toast.makeText(this, (String) resobj, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
