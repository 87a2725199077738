/*
 * Shows a centered dialog that summarizes a three-place guess: three rank labels, three quoted
 * team names and a quoted answer, with cancel and confirm buttons. The constructor only stores the
 * values. initView binds the TextViews, initData writes the title and the guess text into them,
 * and initListener routes both buttons to onSubClick. Confirm dismisses and then notifies an
 * optional OnCloseListener, while cancel only dismisses.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * 竞猜结果弹窗
 */

public class GuessResultDialog extends BaseDialog {

    private TextView titleText;
    private TextView rankLabel1;
    private TextView rankLabel2;
    private TextView rankLabel3;
    private TextView teamName1;
    private TextView teamName2;
    private TextView teamName3;
    private TextView resultText;
    private TextView cancelButton;
    private TextView confirmButton;

    private String title;
    /**
     * fillGuess reads these arrays at indexes 0 to 2, so rankTeams and teamNames each need at
     * least three entries whenever rankTeams is non-null.
     */
    private String[] rankTeams;
    private String[] teamNames;
    private String[] extraNames;
    private String answer;
    private OnCloseListener closeListener;

    public GuessResultDialog(Context context, String title, String[] rankTeams,
                             String[] teamNames, String[] extraNames, String answer) {
        super(context);
        this.title = title;
        this.rankTeams = rankTeams;
        this.teamNames = teamNames;
        this.extraNames = extraNames;
        this.answer = answer;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guessing_tips;
    }


    @Override
    public void initData() {
        // Writes into views that initView assigns, so it depends on initView having run first.
        titleText.setText(title);
        fillGuess(rankTeams, teamNames, extraNames, answer);
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleText = (TextView) findView(R.id.guess_result_title);
        rankLabel1 = (TextView) findView(R.id.guess_rank_label1);
        rankLabel2 = (TextView) findView(R.id.guess_rank_label2);
        rankLabel3 = (TextView) findView(R.id.guess_rank_label3);
        teamName1 = (TextView) findView(R.id.guess_team_name1);
        teamName2 = (TextView) findView(R.id.guess_team_name2);
        teamName3 = (TextView) findView(R.id.guess_team_name3);
        resultText = (TextView) findView(R.id.guess_result_name);
        cancelButton = (TextView) findView(R.id.guess_result_cancel);
        confirmButton = (TextView) findView(R.id.guess_result_confirm);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.guess_result_cancel:
                dismiss();
                break;
            case R.id.guess_result_confirm:
                dismiss();
                // The listener fires only on confirm and only after dismiss. With no listener set,
                // confirm behaves like cancel.
                if (closeListener != null) closeListener.onClose();
                break;
            default:
                break;
        }
    }

    /**
     * Public so the text can be refilled after the dialog is shown. A null ranks array skips every
     * rank and team line, and teams is only read in that branch. Each label concatenates the rank
     * into fixed text, so ranks[0] = "1" gives "我猜的第1名队伍是". Team names and the answer are wrapped
     * in curly quotes U+201C and U+201D, so "A" becomes “A”. A null answer leaves resultText as it
     * was.
     */
    public void fillGuess(String[] ranks, String[] teams, String[] extras, String answer) {
        if (ranks != null) {
            rankLabel1.setText("我猜的第" + ranks[0] + "名队伍是");
            rankLabel2.setText("我猜的第" + ranks[1] + "名队伍是");
            rankLabel3.setText("我猜的第" + ranks[2] + "名队伍是");

            teamName1.setText("\u201c" + teams[0] + "\u201d");
            teamName2.setText("\u201c" + teams[1] + "\u201d");
            teamName3.setText("\u201c" + teams[2] + "\u201d");
        }

        if (answer != null) {
            resultText.setText("\u201c" + answer + "\u201d");
        }
    }

    /**
     * The field is read at click time, so setting it at any point before confirm is tapped takes
     * effect.
     */
    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface OnCloseListener {
        void onClose();
    }

}
