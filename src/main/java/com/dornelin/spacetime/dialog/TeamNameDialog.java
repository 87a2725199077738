/*
 * Collects one piece of text in a rounded dialog and sends it to the server in one of three modes
 * set by inputType. Mode 0 edits a team name, limited to 5 characters with a counter, and posts
 * the updated team bean. Mode 1 shows a tall box labelled submit and mode 2 a 40-character box;
 * both post the text as a judges' discussion. initView finds the views that initData then styles
 * and limits, and show clears the field and raises the keyboard after a short delay.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.network4.EditTeamNameNetWork;
import com.dornelin.spacetime.network4.SendJudgesDiscussNetWork;
import com.dornelin.spacetime.utils.CommonUtils;

public class TeamNameDialog extends BaseDialog {

    /**
     * Doubles as the dialog title text; both it and inputType may be replaced later through
     * updateInput.
     */
    private String initialText;
    private int inputType;
    /**
     * Used only in mode 0; the three-argument constructor leaves it and the fragment null.
     */
    private MatchTeam.TeamVosBean teamVo;
    private Fragment fragment;
    private TextView titleText, confirmButton;
    private EditText inputEdit;
    private EditTeamNameNetWork teamNameNetWork;
    private SendJudgesDiscussNetWork contentNetWork;
    private LinearLayout contentLayout;

    public TeamNameDialog(Context context, String initialText, int inputType) {
        super(context);
        this.initialText = initialText;
        this.inputType = inputType;
    }

    /**
     * The title and the length filter are refreshed here. The height and button text set in
     * initData for the old mode stay as they were.
     */
    public void updateInput(String text, int type) {
        this.initialText = text;
        this.inputType = type;
        if (titleText != null) {
            titleText.setText(text);
        }
        if (inputEdit != null) {
            // Mode 0 gets a 5-character limit, mode 2 a 40-character limit, and any other mode an
            // empty filter array, which removes earlier limits.
            inputEdit.setFilters(type == 0 ? new InputFilter[]{new InputFilter.LengthFilter(5)}
                    : type == 2 ? new InputFilter[]{new InputFilter.LengthFilter(40)} : new InputFilter[0]);
        }
    }

    public TeamNameDialog(Context context, String initialText, int inputType, MatchTeam.TeamVosBean teamVo, Fragment fragment) {
        super(context);
        this.initialText = initialText;
        this.inputType = inputType;
        this.teamVo = teamVo;
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_team_name;
    }

    @Override
    public void initData() {
        titleText.setText(initialText);
        FrameLayout frameLayout = findView(R.id.fl);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#f8f8f8"));
        bg.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_13));
        frameLayout.setBackgroundDrawable(bg);

        GradientDrawable bgEdit = new GradientDrawable();
        bgEdit.setColor(Color.WHITE);

        inputEdit.setBackground(bgEdit);
        // Mode 1 enlarges the box to the dp_184 height, pads it vertically and relabels the
        // confirm button.
        if (inputType == 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputEdit.getLayoutParams();
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_184);
            inputEdit.setLayoutParams(params);
            inputEdit.setPadding(1, context.getResources().getDimensionPixelOffset(R.dimen.dp_12), 1,
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_12));
            confirmButton.setText(R.string.submit);
        }

        if (inputType == 0) {
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        } else if (inputType == 2) {
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        }

        // The character counter is shown only for the 5-character team-name mode.
        findViewById(R.id.tv_ctx_count).setVisibility(inputType == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.iv_close2).setOnClickListener(this);
        findViewById(R.id.tv_cancel_dl).setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleText = findView(R.id.tv_dialog_title);
        confirmButton = findView(R.id.tv_dialog_confirm);
        contentLayout = findView(R.id.ll_content);
        inputEdit = findView(R.id.tv_ctx_input);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.tv_dialog_confirm) {
            String content = CommonUtils.getInputText(inputEdit);
            if (inputType == 0) {
                if (!isBlank(content)) {
                    if (teamNameNetWork == null) {
                        // A fragment, when given, is passed to the team-name request instead of
                        // the context; the instance is then kept for later confirms.
                        teamNameNetWork = fragment != null ?
                                new EditTeamNameNetWork(fragment) :
                                new EditTeamNameNetWork(context);
                    }
                    // The bean is updated in place before posting, so the caller's object holds
                    // the new name whatever the request result.
                    teamVo.setTeamName(content);
                    teamNameNetWork.init(teamVo);
                    teamNameNetWork.post();
                } else {
                    CommonUtils.showToast(context, "请输入队名");
                    return;
                }
            } else if (inputType == 1 || inputType == 2) {
                if (!isBlank(content)) {
                    if (contentNetWork == null) {
                        contentNetWork = new SendJudgesDiscussNetWork(context);
                    }
                    contentNetWork.init(content);
                    contentNetWork.post();
                    // The keyboard is hidden only in the discussion modes, after the request has
                    // been posted.
                    InputMethodManager imm  = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(),0);
                } else {
                    CommonUtils.showToast(context, "请输入内容");
                    return;
                }
            }
        }
        // Dismisses on every click except after an empty-input toast.
        dismiss();
    }

    @Override
    public void show() {
        // The field is cleared after super.show so a reopened dialog starts empty.
        super.show();
        if (inputEdit != null) {
            inputEdit.setText("");
        }
        // The 300 ms delay lets the dialog window appear before the field takes focus and the soft
        // keyboard is requested for it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inputEdit.setFocusable(true);

                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, 0);

            }

        }, 300);
    }
}
