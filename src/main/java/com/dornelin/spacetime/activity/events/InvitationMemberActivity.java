/*
 * Shows the members of one work, received from the event list as a Serializable NewActionVosBean,
 * with its title, an income line and a member list paged 15 at a time. initData reads the work,
 * attaches an adapter over memberList and posts the first VxiuListNetWork request; replies reach
 * onMessage and canDownload appends them. On page one the uploader's details go in first, so index
 * 0 holds the uploader whenever the reply includes one, and that entry's reward drives the
 * progress text. Load-more bumps pageNo and a failed request steps it back.
 */
package com.dornelin.spacetime.activity.events;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.events.InvitationMemberAdapter;
import com.dornelin.spacetime.bean.events.NewAction;
import com.dornelin.spacetime.bean.events.NewActionDetailed;
import com.dornelin.spacetime.request.list.VxiuListNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class InvitationMemberActivity extends BaseActivity implements CustomAdapt {
    @BindView(R.id.invitation_member_name)
    TextView workName;
    @BindView(R.id.invitation_member_income)
    TextView workIncome;
    @BindView(R.id.invitation_member_rv)
    LoadRecyclerView memberRecyclerView;
    /**
     * Must be non-null: initData reads its title and income fields at once, and every request
     * takes its ids from it.
     */
    private NewAction.DataBean.NewActionVosBean actionVo;
    private List<NewActionDetailed.DataBean.MasterDetailsVoBean> memberList;
    private int pageNo = 1;
    private InvitationMemberAdapter memberAdapter;
    private VxiuListNetWork memberRequest; // 作品下成员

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
        setContext(this, InvitationMemberActivity.class.getSimpleName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_member;
    }

    /**
     * 获取点赞详情
     */
    private void getLoadingAnimation() {
        if (memberRequest == null) {
            memberRequest = new VxiuListNetWork(this);
        }
        memberRequest.init(actionVo.getActionId(), actionVo.getVxiuId(), actionVo.getUserId(), pageNo, 15);
        memberRequest.post();
    }

    private void canDownload(String json) {
        TextView content = (TextView) findView(R.id.invitation_member_feed_content);
        // A blank or literal "null" body swaps in an empty adapter on page one or ends paging on
        // later pages, and in either case hides the progress text.
        if (isBlank(json) || "null".equals(json)) {
            if (pageNo == 1) {
                memberRecyclerView.setAdapter(new InvitationMemberAdapter(this, null));
            } else if (memberRecyclerView != null && memberRecyclerView.getAdapter() != null) {
                memberRecyclerView.noMore();
            }
            content.setVisibility(View.GONE);
        } else {
            NewActionDetailed newActionDetailed = new Gson().fromJson(json, NewActionDetailed.class);
            if (newActionDetailed.getData() == null || newActionDetailed.getData().equals("null")) {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pageNo == 1) {
                //上传者信息 不在成员列表 要单独添加至集合
                if (newActionDetailed.getData().getMasterDetailsVo() != null) {
                    memberList.add(newActionDetailed.getData().getMasterDetailsVo());
                }
            }
            if (newActionDetailed.getData().getActionDetailsVos() != null) {
                // Items are only ever appended and memberList is never cleared, because page one
                // is requested only from initData.
                memberList.addAll(newActionDetailed.getData().getActionDetailsVos());
                if (memberAdapter == null) {
                    memberAdapter = new InvitationMemberAdapter(this, memberList);
                    memberRecyclerView.setAdapter(memberAdapter);
                } else {
                    memberAdapter.notifyDataSetChanged();
                }
            } else {
                memberRecyclerView.noMore();
            }
            // The first entry's reward is divided by 100 as a float, so 2550 gives 25.5, and an
            // empty list gives 0. Below 100 the text shows that amount and the remainder (74.5 in
            // this example); at 100 or more the text is hidden.
            float firstAdmire = memberList != null && memberList.size() > 0 ? memberList.get(0).getReward() * 1.0f / 100 : 0f;
            if (firstAdmire < 100) {
                content.setVisibility(View.VISIBLE);
                content.setText("已得" + firstAdmire + "元，" +
                        "再得" + (100 - firstAdmire) + "位新人首次点赞，达100元可提现");
            } else {
                content.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        // This page needs the newActionVo extra set by the event list; actionVo is read on the
        // next line without a null check.
        actionVo = (NewAction.DataBean.NewActionVosBean) getIntent().getSerializableExtra("newActionVo");
        workName.setText(actionVo.getVxiuTitle());
        workIncome.setText(actionVo.getStartReward() + actionVo.getFirstAdmire() + actionVo.getNewBuzz() + "/" + actionVo.getCanWithdraw());
        memberList = new ArrayList<>();
        memberAdapter = new InvitationMemberAdapter(this, memberList);
        memberRecyclerView.setAdapter(memberAdapter);
        //成员点击事件
        memberAdapter.setOnMemberClickListener(new InvitationMemberAdapter.MemberClickListener() {
        });
        // Page one is requested only here; onResume does not reload this list.
        getLoadingAnimation();
    }

    @Override
    public void initListener() {
        findViewById(R.id.activity_invidation_events_back).setOnClickListener(this);
        // Advances pageNo before each load; onMessage steps it back if the request fails.
        memberRecyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                getLoadingAnimation();
            }
        });
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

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
        }
    }

    @Override
    public void onMessage(Message msg, int reqcode, Object resobj) {
        // Code 0 carries the reply body and 1 an error message; the failure branch undoes the
        // load-more increment without going below page 1.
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
