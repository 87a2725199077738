/*
 * Shows a title and up to two prize lines built from the totals bean and the champion bean of a
 * guess index page. The data can come in through the constructor or later through setData.
 * namesView is bound in initView and is read by initData, so it also marks whether the views exist
 * yet.
 */
package com.dornelin.spacetime.dialog.guessing;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.dialog.BaseDialog;

/**
 * The prize totals of the champion guess (GuessingMainFragment): the team pick's bonus and the
 * champion pick's bonus.
 */
public class GuessTotalsDialog extends BaseDialog {

    private GuessIndexPage.DataBean.GuessTotalsBean totals;
    private GuessIndexPage.DataBean.GuessChampionTotalVosBean championTotal;

    public GuessTotalsDialog(Context context, GuessIndexPage.DataBean.GuessTotalsBean totals,
                             GuessIndexPage.DataBean.GuessChampionTotalVosBean championTotal) {
        super(context);
        setData(totals, championTotal);
    }

    public void setData(GuessIndexPage.DataBean.GuessTotalsBean totals,
                        GuessIndexPage.DataBean.GuessChampionTotalVosBean championTotal) {
        this.totals = totals;
        this.championTotal = championTotal;
        // Before initView has run, namesView is null and initData would fail on namesView.setText,
        // so only the stored fields change. The beans are drawn whenever initData runs later.
        if (namesView != null)
            initData();
    }

    /**
     * Null until initView binds it; setData checks it before it redraws.
     */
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
        ((TextView) findViewById(R.id.tv_title)).setText(totals == null ? "" : totals.getMatchInfo());
        // The title is empty text when there are no totals. Each bean that is present adds one
        // line. For example, team 3 with bonus 500 gives "第3队: 500鲸币" and a newline, then the
        // champion's nickname and bonus. With both beans null, the names view is emptied.
        StringBuilder text = new StringBuilder();
        if (totals != null)
            text.append("第").append(totals.getTeamNum()).append("队: ").append(totals.getBonus()).append("鲸币\n");
        if (championTotal != null)
            text.append(championTotal.getChampionNickName()).append(": ").append(championTotal.getBonus()).append("鲸币");
        namesView.setText(text);
    }

    @Override
    public void onSubClick(View v, int id) {
    }
}
