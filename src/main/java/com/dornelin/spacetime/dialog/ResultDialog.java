/*
 * Shows a title and text. Its button first records on the app object whether the invitation action
 * counts as finished, then closes the hosting activity with RESULT_OK and dismisses the dialog.
 * The finished flag depends on the exact class of the context, and every branch needs that context
 * to be a BaseActivity.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.R;

import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.events.InvitationEventsActivity;
import com.dornelin.spacetime.activity.events.InvitationEventsRuleActivity;
import com.dornelin.spacetime.bean.events.NewAction;

import java.util.List;

public class ResultDialog extends BaseDialog {

    private TextView titleView, contentView, buttonView;

    public ResultDialog(@NonNull Context context, String title, String text) {
        super(context);
        this.title = title;
        this.text = text;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return com.dornelin.spacetime.R.layout.dialog_invitation_tips;
    }

    public void setSubtitle(String text) {

    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    private String title;
    private String text;

    @Override
    public void initData() {
        titleView.setText(title);
        contentView.setText(text);
    }

    @Override
    public void initListener() {
        buttonView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(com.dornelin.spacetime.R.id.tips);
        buttonView = (TextView) findViewById(com.dornelin.spacetime.R.id.operation);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case com.dornelin.spacetime.R.id.operation:
                // getClass() equality matches only the exact activity class, so a subclass of
                // either activity falls to the final branch and records not finished.
                if (context.getClass() == InvitationEventsActivity.class) {
                    List<NewAction.DataBean.NewActionVosBean> list = ((InvitationEventsActivity) context).getLoadingAnimation();
                    // Finished when the list is null or empty, or when its first entry's finish
                    // flag equals Y; only the first entry is checked, and any other value counts
                    // as not finished.
                    if ((list != null && list.size() > 0 && "Y".equals(list.get(0).getIsFinish())) || (list == null || list.size() == 0)) {
                        ((BaseActivity) context).getApp().setActionFinished(true);
                    } else {
                        ((BaseActivity) context).getApp().setActionFinished(false);
                    }
                } else if (context.getClass() == InvitationEventsRuleActivity.class) {
                    // Here the activity's boolean alone decides the flag.
                    if (((InvitationEventsRuleActivity) context).getLoadingAnimation()) {
                        ((BaseActivity) context).getApp().setActionFinished(true);
                    } else {
                        ((BaseActivity) context).getApp().setActionFinished(false);
                    }
                } else {
                    ((BaseActivity) context).getApp().setActionFinished(false);
                }
                ((Activity) context).setResult(Activity.RESULT_OK, null);
                ((Activity) context).finish();
                // The activity's result is set to RESULT_OK with no data and the activity is
                // finished before this dismiss runs.
                dismiss();
                break;
        }
    }
}
