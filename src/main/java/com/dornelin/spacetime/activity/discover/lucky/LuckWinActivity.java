/*
 * Shows the lucky-god results for one lottery period and reloads them on every resume. The request
 * sends the current user id and the lottery id from the intent tag. canDownload parses the reply
 * by hand into a LuckWin and applies the status to the guess button first. It then fills the
 * header and winner lines, and feeds the two winner lists into a ViewPager as two fragments. The
 * shared state field gates the guess button: it is cleared on resume and set again from each
 * reply. The flag read from the intent overrides the button style with the record style. Each
 * reply installs a new pager adapter whose item ids carry a generation counter, so fragments from
 * earlier loads are not reused.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.RuleActivity;
import com.dornelin.spacetime.bean.LuckWin;
import com.dornelin.spacetime.dialog.ConfirmDialog;
import com.dornelin.spacetime.dialog.PopupDialog;
import com.dornelin.spacetime.network5.GetLuckNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.discover.LuckWinFragment;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckWinActivity extends BaseActivity {

    /**
     * UI
     */
    private ViewPager pager;
    private TextView nicknameText, titleText, winCoinText, ruleButton, guessButton,
            tabOneText, tabTwoText, tabThreeText, headerText;
    private ConfirmDialog confirmDialog;
    private PopupDialog popupDialog;

    /**
     * 状态变量
     */
    private boolean recordMode;//是否记录模式
    /**
     * Server status kept as a string; reset to "" on every resume, so guess taps are ignored until
     * the next reply sets it.
     */
    private String state;//幸运神状态
    private String lotteryId;//幸运神查询Id
    /**
     * Incremented by each new LuckWinPagerAdapter and mixed into that adapter's item ids.
     */
    private int adapterGeneration;//页面适配器代数

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck_win;
    }

    @Override
    public void initData() {
        // Read once; when true the guess button always shows the record style, whatever the
        // status.
        recordMode = getIntent().getBooleanExtra("isRecord", false);
        lotteryId = getIntentTagString();
        initToolbar();
    }

    /**
     * 初始化标题
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar_in);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so an open dialog is closed before the page is
                // left.
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.icon_back);
    }

    @Override
    public void initListener() {
        ruleButton.setOnClickListener(this);
        tabOneText.setOnClickListener(this);
        tabTwoText.setOnClickListener(this);
        tabThreeText.setOnClickListener(this);
        guessButton.setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Red marks the selected tab and grey the others; only the first two tabs are
                // recoloured here.
                tabOneText.setTextColor(Color.parseColor(position == 0 ? "#FF2E1F" : "#666666"));
                tabTwoText.setTextColor(Color.parseColor(position == 1 ? "#FF2E1F" : "#666666"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initView() {
        nicknameText = (TextView) findView(R.id.ranking_nick_name);
        titleText = (TextView) findView(R.id.ranking_title);
        winCoinText = (TextView) findView(R.id.ranking_coin);
        ruleButton = (TextView) findView(R.id.luck_rule);
        guessButton = (TextView) findView(R.id.luck_guess);
        tabOneText = (TextView) findView(R.id.luck_win_one);
        tabTwoText = (TextView) findView(R.id.luck_win_two);
        tabThreeText = (TextView) findView(R.id.luck_win_three);
        pager = (ViewPager) findView(R.id.luck_win_pager);
        headerText = (TextView) findView(R.id.header_bar_middle_text);
    }

    /**
     * The caller must set state first. In normal mode "-1" and "0" show the continue style, "1"
     * the selected style, and "2" and "3" the closed text; any other value leaves the button as it
     * was.
     */
    private void updateGuessButton() {
        if (recordMode) {
            guessButton.setSelected(true);
            guessButton.setText(R.string.luck_guess_record);
            guessButton.setTextColor(Color.parseColor("#FDF6B1"));
        } else {
            //根据状态不同改变样式
            if (state.equals("-1") || state.equals("0")) { //不能进去竞猜
                guessButton.setSelected(false);
                guessButton.setText(R.string.luck_guess_continue);
                guessButton.setTextColor(Color.parseColor("#FF8281"));
            } else if (state.equals("1")) {
                guessButton.setSelected(true);
                guessButton.setText(R.string.luck_guess_me);
                guessButton.setTextColor(Color.parseColor("#FDF6B1"));
            } else if (state.equals("2") || state.equals("3")) {//本期猜选已截止
                guessButton.setSelected(false);
                guessButton.setText("本期猜选已截止");
                guessButton.setTextColor(Color.parseColor("#BDBCB5"));
            }
        }
    }

    @Override
    public void onSubClick(View view, int i) {
        switch (i) {
            case R.id.luck_rule:
                IntentUtils.startActivity(this, RuleActivity.class);
                break;
            case R.id.luck_guess:
                // A blank state means no reply has arrived since the last resume, so the tap is
                // ignored.
                if (!isBlank(state)) {
                    // Status "4" only shows a short notice; every other non-blank status opens the
                    // user's guess record list.
                    if (state.equals("4"))
                        fetchDownloadCode("暂未正式开放");
                    else {
                        //查看我的竞猜记录
                        IntentUtils.startActivity(this, LuckLotteryRecordActivity.class);
                    }
                }
                break;
            case R.id.luck_win_one:
                // Tab taps are ignored until the first reply has installed an adapter.
                if (pager.getAdapter() != null)
                    pager.setCurrentItem(0);
                break;
            case R.id.luck_win_two:
                if (pager.getAdapter() != null)
                    pager.setCurrentItem(1);
                break;
            case R.id.luck_win_three:
                if (pager.getAdapter() != null)
                    pager.setCurrentItem(2);
                break;
        }
    }

    /**
     * 请求幸运神数据
     */
    public void getLoadingAnimation() {
        showProgressRes(R.string.loading);
        BaseNetWork netWork = new GetLuckNetWork(this);
        // Uses the current user's id and the lottery id taken from the intent tag; the reply
        // arrives in onMessage.
        netWork.init(PreferenceUtils.getCurrentUser(this).getUserId(), lotteryId);
        netWork.post();
    }

    @Override
    public void onMessage(Message msg, int msgType, Object success) {
        dismissProgress();
        switch (msgType) {
            case 0:
                canDownload(success + "");
                break;
            case 1:
                showErrorMessage(success + "");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup, then the confirm dialog, and only leaves the page when
        // neither is showing.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        } else if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing state before the request disables the guess action while loading. Because this
        // runs on every resume, returning from another page reloads the data and builds a new
        // adapter.
        state = "";
        getLoadingAnimation();
    }

    private void canDownload(String success) {
        try {
            JSONObject jsonObject = new JSONObject(success);
            LuckWin luckWin = new LuckWin();

            // The status is applied first, so the guess button updates even if a later field is
            // missing and parsing stops.
            buildRequestBody(jsonObject.getInt("status") + "");
            int totalLuckCoin = jsonObject.getInt("luckyTicketVal");

            LuckWin.Vo vo = new LuckWin.Vo();
            // getString and getInt throw JSONException on a missing key, and the catch below then
            // stops all later view updates.
            JSONObject vObject = jsonObject.getJSONObject("vo");
            vo.setWinnerId(vObject.getString("winnerId"));
            vo.setWinnerLevel(vObject.getInt("winnerLevel"));
            vo.setUserId(vObject.getString("userId"));
            vo.setLastLuckdata(vObject.getString("lastLuckdata"));
            vo.setWinnerCoin(vObject.getInt("winnerCoin"));
            vo.setIsPick(vObject.getInt("isPick"));
            vo.setLostDate(vObject.getString("lostDate"));
            vo.setChartsDate(vObject.getString("chartsDate"));
            String label = vo.getChartsDate();
            vo.setNickName(vObject.getString("nickName"));
            vo.setHeadUrl(vObject.getString("headUrl"));

            luckWin.setVo(vo);


            //Win1
            JSONArray win1Array = jsonObject.getJSONArray("win1");
            List<LuckWin.Win> win1s = new ArrayList<>();
            // Every entry from win1 is tagged type 0 and every entry from win2 type 1, so each
            // fragment's items carry which list they came from.
            for (int j = 0; j < win1Array.length(); j++) {
                LuckWin.Win win1 = new LuckWin.Win();
                JSONObject win = win1Array.getJSONObject(j);
                win1.setWinnerId(win.getString("winnerId"));
                win1.setWinnerLevel(win.getInt("winnerLevel"));
                win1.setUserId(win.getString("userId"));
                win1.setLastLuckdata(win.getString("lastLuckdata"));
                win1.setIsPick(win.getInt("isPick"));
                win1.setWinnerCoin(win.getInt("winnerCoin"));
                win1.setLostDate(win.getString("lostDate"));
                win1.setChartsDate(win.getString("chartsDate"));
                win1.setCreateTime(win.getLong("createTime"));
                win1.setNickName(win.getString("nickName"));
                win1.setHeadUrl(win.getString("headUrl"));
                win1.setRemark(win.getString("remark"));
                win1.setType(0);
                win1s.add(win1);
            }
            luckWin.setWin1(win1s);

            //Win2
            JSONArray win2Array = jsonObject.getJSONArray("win2");
            List<LuckWin.Win> win2s = new ArrayList<>();
            for (int j = 0; j < win2Array.length(); j++) {
                LuckWin.Win win2 = new LuckWin.Win();
                JSONObject win = win2Array.getJSONObject(j);
                win2.setWinnerId(win.getString("winnerId"));
                win2.setWinnerLevel(win.getInt("winnerLevel"));
                win2.setUserId(win.getString("userId"));
                win2.setLastLuckdata(win.getString("lastLuckdata"));
                win2.setIsPick(win.getInt("isPick"));
                win2.setLostDate(win.getString("lostDate"));
                win2.setWinnerCoin(win.getInt("winnerCoin"));
                win2.setChartsDate(win.getString("chartsDate"));
                win2.setCreateTime(win.getLong("createTime"));
                win2.setNickName(win.getString("nickName"));
                win2.setHeadUrl(win.getString("headUrl"));
                win2.setRemark(win.getString("remark"));
                win2.setType(1);
                win2s.add(win2);
            }
            luckWin.setWin2(win2s);

            headerText.setText(luckWin.getVo().getChartsDate() + "期幸运神");
            nicknameText.setText(luckWin.getVo().getNickName());
            // Level 1 reads as the lucky-god prize with the coin count alone. Any other non-zero
            // level adds a fixed flower bonus; for example, level 2 with winnerCoin 50 gives
            // "30鲜花+50鲸鱼".
            if (luckWin.getVo().getWinnerLevel() != 0) {//存在中奖者
                winCoinText.setVisibility(View.VISIBLE);
                titleText.setText("获得" + (luckWin.getVo().getWinnerLevel() == 1 ? "幸运神奖" : "幸运奖"));
                winCoinText.setText((luckWin.getVo().getWinnerLevel() == 1 ? "" : "30鲜花+") + luckWin.getVo().getWinnerCoin() + "鲸鱼");
            } else {//没有中奖者
                winCoinText.setVisibility(View.GONE);
                titleText.setText(getString(R.string.luck_win_not));
            }
            //pool
            String value = jsonObject.getString("winPool");
            String coin = getString(R.string.luck_total_coin);
            // A blank pool or the literal text "null" falls back to the default number string.
            String total = isBlank(value) || value.equals("null") ? getString(R.string.default_num) : value;
            String lastName = coin + total;
            SpannableString spannableString = new SpannableString(lastName);
            // Colours only the pool number black, because the span starts after the label text; a
            // label of length 5 and pool "120" give a span from 5 to 8.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), coin.length(), lastName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            List<BaseFragment> fragments = new ArrayList<>();
            fragments.add(new LuckWinFragment(luckWin.getWin1()));
            fragments.add(new LuckWinFragment(luckWin.getWin2()));
            // A fresh adapter is built for every reply; its new generation keeps fragments from
            // the previous load from being reused.
            LuckWinPagerAdapter adapter = new LuckWinPagerAdapter(getSupportFragmentManager(), fragments);
            pager.setAdapter(adapter);
            return;
        } catch (JSONException e) {
            // Parse errors are only logged; views set before the failing field keep their new
            // values, and the pager keeps its previous adapter.
            e.printStackTrace();
        }
    }

    private void buildRequestBody(String state) {
        this.state = state;
        updateGuessButton();
    }

    private void fetchDownloadCode(String msg) {
        Snackbar.make(findViewById(R.id.win_coordinator), msg, Snackbar.LENGTH_SHORT).setAction("确定", null).show();
    }

    /**
     * Holds the two result fragments for the pager; the outer activity's adapterGeneration numbers
     * each instance.
     */
    class LuckWinPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;
        /**
         * Set when the adapter is constructed, so the first adapter gets 1, the second 2, and so
         * on.
         */
        private final long generation = ++adapterGeneration;

        public LuckWinPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags its fragments by this id, so putting the generation in the
            // high 32 bits gives each reload new ids; generation 2 and position 1 give 8589934593.
            return (generation << 32) | position;
        }
    }
}
