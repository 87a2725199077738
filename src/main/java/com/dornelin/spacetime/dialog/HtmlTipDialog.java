/*
 * Shows a server-supplied HTML notice at full width in the centre of the screen and closes when
 * its button is pressed. The markup is kept in html from construction until initData renders it.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * 公告弹窗：addLoginRecord 返回的 HTML 公告（只展示一次的那种），点“知道了”关闭。
 */
public class HtmlTipDialog extends BaseDialog {

    private final String html;

    public HtmlTipDialog(Context context, String html) {
        super(context);
        this.html = html;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_html_tip;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_html_tip_ok).setOnClickListener(this);
    }

    @Override
    public void initData() {
        TextView content = findViewById(R.id.tv_html_tip_content);
        // Html.fromHtml turns the markup into styled spans, and LinkMovementMethod makes the link
        // spans respond to taps.
        content.setText(Html.fromHtml(html));
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onSubClick(View v, int id) {
        // Only the OK view has this listener, so any click that reaches here closes the dialog.
        dismiss();
    }
}
