/*
 * Collects a typed feedback or comment text and sends it through SendDiscussNetWork. The
 * constructor fixes the target (type, targetId, title) and whether the post is anonymous. The only
 * wired click is the submit button, which trims the input and calls submitContent. Progress and
 * toast display go through the context cast to BaseActivity, so the dialog must be hosted by one.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.network.SendDiscussNetWork;

public class FeedbackDialog extends BaseDialog {

    private TextView submitButton;
    private EditText contentInput;
    private int type;
    private String targetId;
    private boolean anonymous;
    private SendDiscussNetWork submitRequest;
    private String title;
    private int sourceType;
    private String extraInfo;

    public FeedbackDialog(Context context, int type, String targetId, boolean anonymous, String title) {
        super(context);
        this.type=type;
        this.targetId=targetId;
        this.anonymous=anonymous;
        this.title=title;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        configureBottomWindow(window,layoutParams,0.5f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_feedback;
    }

    @Override
    public void initData() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        submitButton = (TextView) findViewById(R.id.feedback_submit_button);
        contentInput = (EditText) findViewById(R.id.content_edit);
    }

    @Override
    public void onSubClick(View view, int i) {
        switch (i) {

            case R.id.feedback_submit_button:
                //  提交反馈信息
                submitContent(contentInput.getText().toString().trim(),"0");
                break;



            default:
                break;
        }

    }

    private void submitContent(String content,String remark) {
        // The dialog is not dismissed on submit. Instead the progress indicator is shown on the
        // activity and touch-outside cancel is switched off before posting.
        if (!isBlank(content)) {
            ((BaseActivity)context).showProgress(getString(R.string.activity_sending));
            ((BaseActivity)context).setCancelableOnTouchOutside(false);
            // The request object is created on the first non-blank submit and reused for later
            // ones, and each submit re-initialises it with init before post.
            if (submitRequest==null) {
                submitRequest = new SendDiscussNetWork(context);
            }
            // Anonymous posts use the longer init overload, which also carries sourceType and
            // extraInfo. In both branches the boolean passed is the negation of anonymous.
            if (anonymous){
                submitRequest.init(type, title, targetId, content, remark, !anonymous,sourceType,extraInfo);
            }else {
                submitRequest.init(type, title, targetId, content, remark, !anonymous);
            }
            submitRequest.post();
        }else {
            ((BaseActivity)context).showToast(getString(R.string.content_safe));
        }

    }

}
