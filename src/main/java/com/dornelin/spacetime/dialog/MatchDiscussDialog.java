/*
 * Shows an input dialog with two modes chosen by mTag: 0 renames a team, 1 posts a judge's
 * comment. show() clears the field and, 300 ms later, focuses it and opens the keyboard.
 * Confirming with empty text shows a toast and leaves the dialog open. Otherwise it sends
 * EditTeamNameNetWork or SendJudgesDiscussNetWork and closes. refresh lets one instance switch
 * title and mode, including the team-name length cap.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.network.new_.EditTeamNameNetWork;
import com.dornelin.spacetime.network.new_.SendJudgesDiscussNetWork;
import com.dornelin.spacetime.utils.Utils;

public class MatchDiscussDialog extends BaseDialog {

    private TextView tv_title, tv_enter;
    private LinearLayout ll_match;
    private EditText et_discuss;

    // 标题
    private String title;

    // 标签，0队名，1点评
    private int mTag;

    /**
     * Both requests are created on their first confirm and reused on later ones.
     */
    private EditTeamNameNetWork mEditTeamNameNetWork;
    private SendJudgesDiscussNetWork mSendJudgesDiscussNetWork;

    /**
     * Only the five-argument constructor sets these; mode 0 needs it, because confirming writes
     * the new name into currentTeam and builds the request from mFragment.
     */
    private MatchTeam.TeamVosBean currentTeam;
    private Fragment mFragment;

    /**
     * Leaves currentTeam and mFragment null, so this form fits mode 1, which uses only the
     * context.
     */
    public MatchDiscussDialog(Context context, String title, int tag) {
        super(context);

        this.title = title;
        mTag = tag;
    }

    public MatchDiscussDialog(Context context, String title, int tag, MatchTeam.TeamVosBean bean, Fragment fragment) {
        super(context);

        this.title = title;
        mTag = tag;

        currentTeam = bean;
        mFragment = fragment;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_match_discuss;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findView(R.id.tv_title);
        tv_enter = (TextView) findView(R.id.tv_enter);
        ll_match = (LinearLayout) findView(R.id.ll_match);

        et_discuss = (EditText) findView(R.id.et_discuss);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_enter).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText(title);

        // Backgrounds are drawn in code; GradientDrawable radii are in pixels, and 100 px gives
        // the confirm button fully rounded ends.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#F5F5F5"));
        drawable.setCornerRadius(10);

        et_discuss.setBackground(drawable);

        GradientDrawable enterBackground = new GradientDrawable();
        enterBackground.setColor(Color.parseColor("#8C1CE7"));
        enterBackground.setCornerRadius(100);

        tv_enter.setBackground(enterBackground);

        GradientDrawable matchBackground = new GradientDrawable();
        matchBackground.setColor(Color.WHITE);
        matchBackground.setCornerRadius(8);

        ll_match.setBackgroundDrawable(matchBackground);

        // Team names are capped at 5 characters. The filter is also updated on refresh, and
        // comments get no length cap.
        if (mTag == 0) {
            et_discuss.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }
    }

    @Override
    public void show() {
        super.show();

        // Clears text from an earlier opening, since this dialog can be shown again after dismiss.
        if (et_discuss != null) {
            et_discuss.setText("");
        }

        // The focus and keyboard request waits 300 ms, giving the window time to appear; focus
        // moves to the field first so showSoftInput targets it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                et_discuss.setFocusable(true);
                et_discuss.setFocusableInTouchMode(true);
                et_discuss.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_discuss, 0);
            }
        }, 300);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {

            case R.id.tv_enter:

                String s = Utils.getText(et_discuss);

                // Tags other than 0 and 1 send nothing and simply close the dialog.
                if (mTag == 0) {
                    // 队名
                    if (!isEmpty(s)) {
                        if (mEditTeamNameNetWork == null) {
                            mEditTeamNameNetWork = new EditTeamNameNetWork(mFragment);
                        }

                        // The bean is updated before the request is sent, so the caller's team
                        // object holds the new name even if the request later fails.
                        currentTeam.setTeamName(s);

                        mEditTeamNameNetWork.init(currentTeam);
                        mEditTeamNameNetWork.post();
                    } else {
                        Utils.showToast(mContext, "请输入队名");
                        return;
                    }
                } else if (mTag == 1) {
                    // 点评
                    if (!isEmpty(s)) {
                        if (mSendJudgesDiscussNetWork == null) {
                            mSendJudgesDiscussNetWork = new SendJudgesDiscussNetWork(mContext);
                        }

                        // The comment text is passed to the request through init before post.
                        mSendJudgesDiscussNetWork.init(s);
                        mSendJudgesDiscussNetWork.post();
                    } else {
                        Utils.showToast(mContext, "请输入内容");
                        return;
                    }
                }

                break;
        }

        // Runs for every click except empty input, which keeps the dialog open so the user can
        // correct it.
        dismiss();
    }

    /**
     * 刷新
     *
     * @param title 标题
     * @param tag   标签，0队名，1点评
     */
    public void refresh(String title, int tag) {
        this.title = title;
        mTag = tag;

        // The views are null before the first show; the stored title and tag are then applied by
        // initData when the views are built.
        if (tv_title != null) {
            tv_title.setText(title);
        }

        if (et_discuss != null) {
            // An empty filter array removes a five-character cap left from team-name use, so
            // switching a reused dialog from 0 to 1 lifts the limit.
            et_discuss.setFilters(mTag == 0 ? new InputFilter[]{new InputFilter.LengthFilter(5)} : new InputFilter[0]);
        }
    }
}
