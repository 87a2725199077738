/*
 * Shows the invitation event page: the withdrawable and already-withdrawn amounts, plus a paged
 * list of works loaded 15 per page through a SessionPageNetWork. onResume resets to page one and
 * posts the request. The reply comes back to onMessage, and canDownload parses it with Gson into
 * NewAction, updates the amounts and fills actionVos, the one list the adapter holds. Scrolling to
 * the end bumps pageNo and requests again, and a failed reply rolls pageNo back. A tapped work
 * opens InvitationMemberActivity and the rule button opens InvitationEventsRuleActivity, both with
 * request code 1001, and an OK result from either is passed on to this page's caller before it
 * closes.
 */
package com.dornelin.spacetime.activity.events;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.my.CashRegisterActivity;
import com.dornelin.spacetime.adapter.events.InvitationWorksAdapter;
import com.dornelin.spacetime.bean.events.NewAction;
import com.dornelin.spacetime.dialog.ResultDialog;
import com.dornelin.spacetime.dialog.WithdrawStatusDialog;
import com.dornelin.spacetime.request.list.SessionPageNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class InvitationEventsActivity extends BaseActivity implements CustomAdapt {

    @BindView(R.id.invitation_balance_tv)
    TextView newBuzzAward;
    @BindView(R.id.invitation_events_rule_balance_tv)
    TextView alreadyNewBuzzAwardTv;
    @BindView(R.id.invitation_work_rv)
    LoadRecyclerView workRecyclerView;
    /**
     * buzzAward gates the withdraw button in onSubClick: above zero opens the withdraw dialog,
     * zero or less shows the newMemberCenterContent panel instead.
     */
    private int buzzAward; // 可提现收益
    private int alreadyBuzzAward; // 已提现余额
    /**
     * Set only when a reply carries an authentication object, otherwise it keeps its last value
     * (null at first); it is handed to the withdraw dialog as is.
     */
    private String approvalStatus;
    private InvitationWorksAdapter worksAdapter;
    private List<NewAction.DataBean.NewActionVosBean> actionVos;//作品列表
    /**
     * Page sent with each list request; canDownload treats 1 as "replace the list" and anything
     * higher as "append to it".
     */
    private int pageNo = 1;
    private SessionPageNetWork actionListRequest; //作品列表工具
    private ResultDialog messageDialog;
    private WithdrawStatusDialog withdrawDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //更改状态栏文字颜色
        switch (EventThemeProvider.getThemeType()) {
            // Each theme type picks its own helper for dark status bar text; any value other than
            // 1, 2 or 3 leaves the status bar as it is.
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
        // Both dialogs are created lazily on first use, so either may still be null here.
        if (withdrawDialog != null) {
            withdrawDialog.dismiss();
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, InvitationEventsActivity.class.getSimpleName());
        // Reloads the list from the first page every time the page returns to the front.
        pageNo = 1;
        requestActionList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_events;
    }

    /**
     * 获取作品列表
     */
    private void requestActionList() {
        // One request object is built and reused; init sets pageNo with a page size of 15 before
        // each post, and the reply arrives through onMessage.
        if (actionListRequest == null) {
            actionListRequest = new SessionPageNetWork(this);
        }
        actionListRequest.init(pageNo, 15);
        actionListRequest.post();
    }

    /**
     * Handles a successful list reply. A blank or literal "null" body shows the empty view and
     * then either swaps in an empty adapter on page one or ends paging on later pages. Otherwise
     * it reads both amounts and the approval status, wires the withdraw button and replaces or
     * extends actionVos. The early return for missing data skips the final visibility check.
     */
    private void canDownload(String json) {
        if (isBlank(json) || "null".equals(json)) {
            findViewById(R.id.pub_content_view).setVisibility(View.VISIBLE);
            if (pageNo == 1) {
                workRecyclerView.setAdapter(new InvitationWorksAdapter(this, null));
            } else if (workRecyclerView != null && workRecyclerView.getAdapter() != null) {
                workRecyclerView.noMore();
            }
        } else {
            NewAction newAction = new Gson().fromJson(json, NewAction.class);
            if (newAction.getData() == null || newAction.getData().equals("null")) {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                findViewById(R.id.pub_content_view).setVisibility(View.VISIBLE);
                return;
            }
            findViewById(R.id.pub_content_view).setVisibility(View.GONE);
            // In this class the withdraw button is wired only here, once the amounts from a reply
            // have been filled in.
            findViewById(R.id.activity_invidation_confirm_withdraw).setOnClickListener(this);
            buzzAward = newAction.getData().getNewBuzzAward();
            if (newAction.getData().getAuthentication() != null) {
                approvalStatus = newAction.getData().getAuthentication().getApprovalStatus();
            }
            alreadyBuzzAward = newAction.getData().getAlreadyNewBuzzAward();
            newBuzzAward.setText(String.valueOf(buzzAward));
            alreadyNewBuzzAwardTv.setText(alreadyBuzzAward + " 元");
            if (newAction.getData().getNewActionVos() != null) {
                // The first page replaces the contents in place and later pages are appended, so
                // actionVos keeps the same list reference that initData passed to the adapter.
                if (pageNo == 1) {
                    actionVos.clear();
                }
                actionVos.addAll(newAction.getData().getNewActionVos());
                if (worksAdapter == null) {
                    worksAdapter = new InvitationWorksAdapter(this, actionVos);
                    workRecyclerView.setAdapter(worksAdapter);
                } else {
                    worksAdapter.notifyDataSetChanged();
                }
            } else {
                // A reply with data but no work list marks the end of paging.
                workRecyclerView.noMore();
            }
        }
        // The empty view is settled last by the adapter's item count, overriding what the branches
        // above set; with zero items it stays visible, with one or more it is hidden.
        findViewById(R.id.pub_content_view).setVisibility(worksAdapter == null || worksAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the live list shared with the adapter, not a copy; the rule button reads its first
     * item's finish flag through it.
     */
    public List<NewAction.DataBean.NewActionVosBean> getLoadingAnimation() {
        return actionVos;
    }

    @Override
    public void initData() {
        // actionVos has to exist before any reply arrives, since canDownload clears and appends to
        // it without a null check.
        actionVos = new ArrayList<>();
        worksAdapter = new InvitationWorksAdapter(this, actionVos);
        workRecyclerView.setAdapter(worksAdapter);
        worksAdapter.setOnWorkClickListener(new InvitationWorksAdapter.WorkClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent(InvitationEventsActivity.this, InvitationMemberActivity.class);
                // position indexes actionVos directly, so the adapter must show that list in the
                // same order; the current withdrawable amount goes along with the tapped work.
                intent.putExtra("newActionVo", (Serializable) actionVos.get(position));
                intent.putExtra("withdrawBalance", buzzAward);
                startActivityForResult(intent, 1001);
            }
        });
        // 白色圆角背景
        LinearLayout bottomLayoutl = (LinearLayout) findView(R.id.invitation_layout_bg_content);
        // A white fill with a 15-pixel corner radius gives the content block its rounded
        // background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        gradientDrawable.setCornerRadius(15.0f);
        bottomLayoutl.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void initListener() {
        findViewById(R.id.activity_invidation_events_back).setOnClickListener(this);
        findViewById(R.id.activity_invidation_top_rule).setOnClickListener(this);
        findViewById(R.id.activity_invidation_details).setOnClickListener(this);
        findViewById(R.id.activity_invidation_events_details).setOnClickListener(this);
        findViewById(R.id.pub_content_btn).setOnClickListener(this);
        // Each load-more advances pageNo before requesting; if that request fails, onMessage steps
        // it back so the same page is asked for next time.
        workRecyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                requestActionList();
            }
        });
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        workRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * With AutoSize, false scales the layout by screen height, and getSizeInDp gives 736 dp as the
     * design height to scale against.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child pages are started with request code 1001, so an OK result from either one
        // closes this page.
        if (resultCode == RESULT_OK) {
            // 子页面返回成功时把结果传回并关闭本页
            if (requestCode == 1001) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onSubClick(View view, int clickViewId) {

        switch (clickViewId) {
            case R.id.activity_invidation_confirm_withdraw:
                // While the newMemberCenterContent panel is showing, the withdraw, rule and
                // details buttons ignore taps; pub_content_btn is what hides it again.
                if (findViewById(R.id.newMemberCenterContent).isShown()) return;
                if (buzzAward > 0) {
                    // The dialog is built once; setData refreshes it with the latest amount and
                    // approval status on every tap, so a reload that changes buzzAward is
                    // reflected.
                    if (withdrawDialog == null) {
                        withdrawDialog = new WithdrawStatusDialog(this, buzzAward, approvalStatus);
                    }
                    withdrawDialog.setData(buzzAward, approvalStatus);
                    withdrawDialog.show();
                } else {
                    findViewById(R.id.newMemberCenterContent).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_invidation_events_back:
                finish();
                break;
            case R.id.activity_invidation_top_rule:
                if (findViewById(R.id.newMemberCenterContent).isShown()) return;
                Intent ruleIntent = new Intent(this, InvitationEventsRuleActivity.class);
                ruleIntent.putExtra("alreadyNewBuzzAward", alreadyBuzzAward);
                // isFinish is true only when the list is non-empty and its first work's flag is
                // exactly "Y"; an empty or null list sends false.
                ruleIntent.putExtra("isFinish", getLoadingAnimation() != null
                        && getLoadingAnimation().size() > 0
                        && "Y".equals(getLoadingAnimation().get(0).getIsFinish()));
                startActivityForResult(ruleIntent, 1001);
                break;
            case R.id.activity_invidation_details:
                if (findViewById(R.id.newMemberCenterContent).isShown()) return;
                Intent flowIntent = new Intent(this, CashRegisterActivity.class);
                flowIntent.putExtra("NewAction", true);
                flowIntent.putExtra("userId", PreferenceUtils.getCurrentUser(this).getUserId());
                startActivity(flowIntent);
                break;
            case R.id.pub_content_btn:
                findViewById(R.id.newMemberCenterContent).setVisibility(View.GONE);
                break;

            case R.id.activity_invidation_events_details:
                showMessageDialog(null, getString(R.string.invitation_details));
                break;


        }
    }

    private void showMessageDialog(String title, String message) {
        // The first call builds the dialog with its title and message; later calls only reset the
        // subtitle to title before showing the same dialog.
        if (messageDialog == null) {
            messageDialog = new ResultDialog(this, title, message);
        } else {
            messageDialog.setSubtitle(title);
        }
        messageDialog.show();
    }

    @Override
    public void onMessage(Message msg, int reqcode, Object resobj) {
        // reqcode 0 carries the response body and 1 an error message, both as Strings; the failure
        // branch undoes the load-more increment but never takes pageNo below 1.
        switch (reqcode) {
            case 0:
                canDownload((String) resobj);
                break;
            case 1:
                if (pageNo > 1) {
                    pageNo--;
                }
                Toast.makeText(this, (String) resobj, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
