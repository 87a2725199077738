/*
 * Shows a bottom sheet with two choices that hand the blog back to the hosting editor activity,
 * either to publish it or to keep it as a draft, and then closes.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.blog.EditBlogActivity;

public class BlogEditChoiceDialog extends BaseDialog {

    public BlogEditChoiceDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_blog_edit;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_publish_choose).setOnClickListener(this);
        findViewById(R.id.tv_draft_choose).setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 1);
    }

    @Override
    public void onSubClick(View v, int id) {
        // submitBlog gets false for publishing and true for saving as a draft; the cast requires
        // the dialog to be created with an EditBlogActivity as its context.
        switch (id) {
            case R.id.tv_publish_choose:
                ((EditBlogActivity) context).submitBlog(false);
                break;
            case R.id.tv_draft_choose:
                ((EditBlogActivity) context).submitBlog(true);
                break;
        }
        dismiss();
    }
}
