/*
 * Shows a bottom dialog with two choices that hand the blog submission back to the hosting
 * EditBlogActivity. tv_public submits with false and tv_match with true, and any click closes the
 * dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.blog.EditBlogActivity;

/**
 * Function: 选择发表微博类型
 */

public class SelectSendBlogTypeDialog extends BaseDialog{

    public SelectSendBlogTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams attributes) {
        showByBottom(window, attributes, 1);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_selelct_send_blog_type;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_public).setOnClickListener(this);
        findViewById(R.id.tv_match).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Both casts require the dialog to be built with an EditBlogActivity as its Context.
     */
    @Override
    public void onSubClick(View v, int i) {
        switch (i) {
            case R.id.tv_public:
                ((EditBlogActivity)mContext).submitBlog(false);
                break;
            case R.id.tv_match:
                ((EditBlogActivity)mContext).submitBlog(true);
                break;
        }
        // Closes after each click, including ids not handled above.
        dismiss();
    }
}
