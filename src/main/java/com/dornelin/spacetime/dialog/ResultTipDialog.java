/*
 * Shows a titled message with confirm and close buttons, and on confirm runs a follow-up chosen by
 * the title text. One constructor takes a plain Context. The other takes the calling Fragment,
 * uses its activity as context and keeps the fragment so confirm can call back into it. updateText
 * lets the caller change the texts after creation, initData fills the texts and paints rounded
 * backgrounds, and both buttons dismiss the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.new_.MatchRuleActivity;
import com.dornelin.spacetime.fragment.new_.MatchDeductionAndInvitationFragment;

public class ResultTipDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private LinearLayout bodyLayout;
    private String title;
    private String message;
    /**
     * Set only by the Fragment constructor and null otherwise, which turns off the vote callback
     * in onSubClick.
     */
    private Fragment callerFragment;

    public ResultTipDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_result_tip;
    }

    public void updateText(String title, String message) {
        this.title = title;
        this.message = message;
        // titleView becomes non-null only once initView has run. Before that the new texts are
        // just stored, and initData later writes them from the fields.
        if (titleView != null) {
            titleView.setText(title);
            contentView.setText(this.message);
        }
    }

    @Override
    public void initData() {
        titleView.setText(title);
        contentView.setText(message);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#8C1CE7"));
        // Corner radii are in pixels, so 100f rounds the confirm button far more than the body's
        // radius of 8.
        gradientDrawable.setCornerRadius(100f);
        confirmButton.setBackground(gradientDrawable);
        GradientDrawable bodyBackground = new GradientDrawable();
        bodyBackground.setColor(Color.WHITE);
        bodyBackground.setCornerRadius(8);
        bodyLayout.setBackgroundDrawable(bodyBackground);
    }

    @Override
    public void initListener() {
        findViewById(R.id.confirmButton).setOnClickListener(this);
        findViewById(R.id.closeButton).setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.result_history);
        contentView = (TextView) findViewById(R.id.message_content);
        confirmButton = (TextView) findViewById(R.id.confirmButton);
        bodyLayout = (LinearLayout) findViewById(R.id.dialog_result_body_layout);

    }

    public ResultTipDialog(Fragment callerFragment, String title, String message) {
        super(callerFragment.getActivity());
        this.callerFragment=callerFragment;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onSubClick(View view, int i) {
        switch (i) {
            case R.id.confirmButton:
                // Titles are compared with two fixed strings. For those, the menu call depends on
                // the exact runtime class of the context, so a subclass of MainActivity or
                // MatchRuleActivity matches neither branch.
                if ("未符合报名要求".equals(title) || "已成功上传一个参赛作品！".equals(title) ) {
                    if (context.getClass()== MainActivity.class){
                        ((MainActivity)context).showDefaultMenu();
                    }else if (context.getClass() == MatchRuleActivity.class){
                        ((MatchRuleActivity)context).showAllMenu();
                    }
                }else{
                    // Any other title submits a vote, but only when a caller fragment was given,
                    // and that fragment must be a MatchDeductionAndInvitationFragment for the cast
                    // to succeed.
                    if (callerFragment!=null){
                        ((MatchDeductionAndInvitationFragment)callerFragment).submitVote();
                    }
                }

            // Confirm has no break and runs on into this case, whose break leaves the switch. The
            // dismiss below then runs for both buttons and for any other id.
            case R.id.closeButton:
                break;

        }

        dismiss();

    }



}
