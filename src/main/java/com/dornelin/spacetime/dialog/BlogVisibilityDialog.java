/*
 * Lets the user choose who can see a blog post by ticking a friends box, a followed-users box, or
 * both. initView binds the views, and initListener routes the close, row and confirm clicks to
 * onSubClick. On confirm, getVisibleScope turns the two check states into a scope string. A
 * non-empty scope is handed to the hosting SendBlogActivity and the dialog closes; with nothing
 * ticked a toast is shown and the dialog stays open.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.SendBlogActivity;
import com.dornelin.spacetime.utils.CommonUtils;

public class BlogVisibilityDialog extends BaseDialog {

    private ImageView closeIcon;
    private LinearLayout friendRow;
    private LinearLayout attentionRow;
    private CheckBox friendCheckBox;
    private CheckBox attentionCheckBox;
    private TextView submitButton;

    public BlogVisibilityDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_blog_visible_range;
    }

    /**
     * 获取博客可见范围，未勾选任何一项时返回空串
     * @return
     * FRIEND -> 仅勾选朋友
     * ATTENTION -> 仅勾选关注人
     * ALL -> 两项都勾选
     */
    private String getVisibleScope(){
        // Stays empty when neither box is ticked, and onSubClick treats that as no choice made.
        String visibleScope="";
        if (friendCheckBox.isChecked() && !attentionCheckBox.isChecked()){
            visibleScope="FRIEND";
        }else if (!friendCheckBox.isChecked() && attentionCheckBox.isChecked()){
            visibleScope="ATTENTION";
        }else if (friendCheckBox.isChecked() && attentionCheckBox.isChecked()){
            visibleScope="ALL";
        }
        return visibleScope;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        closeIcon.setOnClickListener(this);
        attentionRow.setOnClickListener(this);
        friendRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        closeIcon = (ImageView) findViewById(R.id.closeButton);
        friendRow = (LinearLayout) findViewById(R.id.friend_row);
        attentionRow = (LinearLayout) findViewById(R.id.attention_row);
        friendCheckBox = (CheckBox) findViewById(R.id.friend_visible_range);
        attentionCheckBox = (CheckBox) findViewById(R.id.attentions_visible_range);
        submitButton = (TextView) findViewById(R.id.confirmButton);

    }

    @Override
    public void onSubClick(View view, int i) {
        switch (i) {
            case R.id.closeButton:
                dismiss();
                break;
            case R.id.confirmButton:
                // The context is cast to SendBlogActivity, so a non-empty scope requires the
                // dialog to be hosted by that activity.
                String visibleScope = getVisibleScope();
                // With both boxes unchecked the scope is empty, and the else branch toasts and
                // breaks before dismiss(). The user can then tick a box and confirm again.
                if (!isBlank(visibleScope)){
                    ((SendBlogActivity)context).canDownload(visibleScope);
                }else {
                    CommonUtils.showToast(context,getString(R.string.choose_visible_range_safe));
                    break;
                }
                dismiss();
                break;
            case R.id.friend_row:
                // A tap on the row flips the checkbox's current state rather than setting it, so
                // repeated taps on the same row alternate between checked and unchecked.
                friendCheckBox.setChecked(!friendCheckBox.isChecked());
                break;
            case R.id.attention_row:
                attentionCheckBox.setChecked(!attentionCheckBox.isChecked());
                break;
            default:
                break;
        }
    }

}
