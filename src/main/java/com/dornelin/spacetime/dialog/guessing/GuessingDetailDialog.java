/*
 * Shows a heading made of the period and the title, over one of two name lists chosen by isWinner.
 * The constructor and updateData store all five values. The drawing happens in initData, and
 * updateData calls initData itself only once initView has bound namesView, because setText on an
 * unbound view would fail.
 */
package com.dornelin.spacetime.dialog.guessing;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.dialog.BaseDialog;

/**
 * The winners of one draw (guess-record lists): the period, the list title and the names — the
 * prize winners (isWinner) or the lucky ones.
 */
public class GuessingDetailDialog extends BaseDialog {

    private boolean isWinner;
    private String period, title, winners, luckies;

    public GuessingDetailDialog(Context context, boolean isWinner, String period, String title, String winners, String luckies) {
        super(context);
        updateData(isWinner, period, title, winners, luckies);
    }

    public void updateData(boolean isWinner, String period, String title, String winners, String luckies) {
        this.isWinner = isWinner;
        this.period = period;
        this.title = title;
        this.winners = winners;
        this.luckies = luckies;
        // Same guard as in similar dialogs: before the views are bound, only the fields change.
        if (namesView != null)
            initData();
    }

    private TextView namesView;

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guessing_detail;
    }

    @Override
    public void initView() {
        namesView = findViewById(R.id.tv_names);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(period + " " + title);
        // Only one list is shown: true picks winners, false picks luckies. A null list becomes
        // empty text, but the heading is joined as it stands, so a null period with the title
        // "Round" reads "null Round".
        String names = isWinner ? winners : luckies;
        namesView.setText(names == null ? "" : names);
    }

    @Override
    public void onSubClick(View v, int id) {
    }
}
