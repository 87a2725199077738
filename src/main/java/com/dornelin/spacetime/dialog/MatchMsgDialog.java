/*
 * Shows a title and message on a white card with a purple confirm button and a cancel icon. When
 * built from a fragment, confirming calls submitVote on that fragment before closing. refresh lets
 * the caller change the text later, whether or not the views exist yet.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.fragment.new_.MatchDeductionAndInvitationFragment;

public class MatchMsgDialog extends BaseDialog {
    private LinearLayout ll_match;
    private TextView tv_title;
    private TextView tv_msg;
    private TextView tv_enter;
    private String title;
    private String message;


    /**
     * Set only by the fragment constructor; it must be a MatchDeductionAndInvitationFragment
     * because onSubClick casts it to that type.
     */
    private Fragment mFragment;

    public MatchMsgDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    public MatchMsgDialog(Fragment fragment, String title, String message) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams lp) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_match_msg;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findView(R.id.tv_title);
        tv_msg = (TextView) findView(R.id.tv_msg);
        tv_enter = (TextView) findView(R.id.tv_enter);
        ll_match = (LinearLayout) findView(R.id.ll_match);
    }

    @Override
    public void initListener() {
        // Only tv_enter and iv_cancel get clicks; either one ends in dismiss.
        findViewById(R.id.tv_enter).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText(title);
        tv_msg.setText(message);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#8C1CE7"));
        shape.setCornerRadius(100);
        tv_enter.setBackground(shape);

        GradientDrawable matchBackground = new GradientDrawable();
        matchBackground.setColor(Color.WHITE);
        matchBackground.setCornerRadius(8);
        ll_match.setBackgroundDrawable(matchBackground);
    }

    @Override
    public void onSubClick(View v, int id) {
        // The vote is submitted only for a confirm click with a fragment attached; a dialog built
        // from a plain Context just closes.
        if (id == R.id.tv_enter) {
            if (mFragment != null) ((MatchDeductionAndInvitationFragment)mFragment).submitVote();
        }
        dismiss();
    }

    public void refresh(String title, String message) {
        this.title = title;
        this.message = message;
        // Before initView runs the views are null, so only the fields are updated and initData
        // shows the new text later.
        if (tv_title != null){
            tv_title.setText(title);
            tv_msg.setText(message);
        }
    }
}
