/*
 * Screen for betting on a number from 1 to 100 in one of nine modes chosen by tabs. Modes 0–3 let
 * the user tap exactly 1, 2, 3 or 5 numbers in a 100-cell grid, each shown as a ball in a row.
 * Modes 4–8 fill the selection with a fixed preset, and grid taps are ignored. selectedNumbers,
 * selectedMode and maxSelectCount are shared between the tabs, the grid holder and submitPurchase.
 * submitPurchase validates the selection, amount and balance and then posts the bet, and onMessage
 * handles the reply. A countdown started from the "cdTime" extra closes the screen when betting
 * time runs out.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network.luck.SubmitLuckyBetNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//新版本猜开奖

public class NewLuckGuessActivity extends BaseActivity {

    private TextView oneNumberTab;

    private TextView twoNumberTab;

    private TextView threeNumberTab;

    private TextView fiveNumberTab;

    private TextView repeatedDigitsTab;

    private TextView highRangeTab;

    private TextView lowRangeTab;

    private TextView countdownText;

    private TextView oddTab;

    private TextView evenTab;

    private TextView selectedCountText;

    private RecyclerView numberGrid;

    private LinearLayout selectedNumbersContainer;

    private EditText moneyInput;

    private String balance;

    private TextView submitButton;

    /**
     * Milliseconds from the "cdTime" intent extra; startCountdown lowers it by 120000 before using
     * it as the timer length.
     */
    private int remainingTime;

    private List<String> selectedNumbers; // mode<4, 当前选中的球号,

    // 模式: 0:单注 1:双注 2:三注 3:五注 4:二重号
    // 5:故高 6:故小 7:单数 8:双数
    // 9:未选择号码模式
    private int selectedMode = 9;

    /**
     * Created at most once by startCountdown and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    // 模式0-3下最多可选的号码数量
    private int maxSelectCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck_guess_new;
    }

    /**
     * 提交订单
     */
    private void submitPurchase() {
        // 1. 必须有选中的号码
        logMessage("NewLuckGuess", "-------------is_null = " + (selectedNumbers == null));
        // Modes 4–8 pass this check because selectMode fills the list; with no tab chosen the list
        // is null or empty, so the purchase stops here.
        if (selectedNumbers == null || selectedNumbers.size() == 0) {
            showToast("请选择要购买的号码");
            return;
        }
        // 2. 必须要有数量
        logMessage("NewLuckGuess", "-------------money = " + getInputText(moneyInput));
        // canDownload accepts only digit strings, so inputs such as "-5" or "1.5" are rejected
        // before parsing.
        if (isBlank(getInputText(moneyInput)) || !canDownload(getInputText(moneyInput))) {
            showToast("请输入参与金额");
            return;
        }
        //3. 数量必须为1或大于1
        try {
            // A digit string too long for an int makes parseInt throw, which is caught below; "0"
            // or "000" parse to 0 and fail the minimum of 1.
            int money = Integer.parseInt(getInputText(moneyInput));
            if (money < 1) {
                showToast("请输入相应的参与金额");
                return;
            }
        } catch (Exception e) {
            showToast("请输入相应的参与金额");
            e.printStackTrace();
            return;
        }
        // 4. 模式4及以上不需要号码
        String num = getSelectedNumbersString();
        logMessage("NewLuck", "----------------num = " + num);
        if (isBlank(num) && selectedMode < 4) {
            showToast("请选择相应数量的号码");
            return;
        }
        // 5. 模式0-3时号码数量必须与模式一致
        if (selectedMode < 4) {
            // Counts the comma-separated numbers; for example, "3,17" gives 2, which mode 1
            // requires.
            int size = num.split(",").length;
            if ((selectedMode == 0 && size != 1) || (selectedMode == 1 && size != 2) || (selectedMode == 2 && size != 3) ||
                    (selectedMode == 3 && size != 5)) {
                showToast("请选择相应数量的号码");
                return;
            }

        }

        // 6. 余额必须足够
        try {
            int money = Integer.parseInt(balance);
            int t = Integer.parseInt(getInputText(moneyInput));
            // The balance string from the intent, defaulting to "0", must cover the entered
            // amount; a balance of 50 rejects an amount of 80.
            if (money < t) {
                showToast("拥有金额不足");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请输入相应的参与金额");
        }


        // 开始请求
        showProgress("正在购买...");
        BaseNetWork luckyBetNetWork = new SubmitLuckyBetNetWork(this);
        // The mode is sent as selectedMode + 1, so modes 0–8 become 1–9; the numbers string is
        // empty for modes 4–8.
        luckyBetNetWork.init(getSelectedNumbersString(), getInputText(moneyInput), (selectedMode + 1) + "");
        luckyBetNetWork.post();
    }

    /**
     * 创建一个数据列表
     */
    private List<String> buildNumberList() {
        // Values 1 to 100 as strings; grid position p shows number p + 1.
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            list.add("" + i);
        }
        return list;
    }

    /**
     * 获取拼接好的号码数组
     */
    private String getSelectedNumbersString() {
        // Preset modes send no numbers, only the mode.
        if (selectedMode >= 4) {
            return "";
        }
        // 如果只有一个
        if (selectedNumbers.size() == 1) {
            return "" + selectedNumbers.get(0);
        }
        // 如果有多个
        String s = "";
        // Joins in selection order with commas between items, e.g. ["7","42","9"] gives "7,42,9".
        for (int i = 0; i < selectedNumbers.size(); i++) {
            s = s + selectedNumbers.get(i) + (i == selectedNumbers.size() - 1 ? "" : ",");
        }
        logMessage("NewLuck", "----------------num = " + s);
        return s;
    }

    /**
     * 开始计时器
     */
    private void startCountdown() {
        // The null check means the time is reduced and a timer started only on the first call;
        // initData can call this twice. For example, cdTime 300000 gives a 180000 ms timer ticking
        // every 450 ms, while cdTime 100000 drops to -20000 and closes the screen at once.
        if (countDownTimer == null) {
            remainingTime -= 120000;
            if (remainingTime > 0) {
                countDownTimer = new CountDownTimer(remainingTime, 450) {

                    public void onTick(long millisUntilFinished) {
                        updateCountdown(millisUntilFinished);
                    }

                    // When the time runs out the user is told and the screen closes, so no bet can
                    // be placed late.
                    public void onFinish() {
                        showToast("已过参与时间");
                        finish();
                    }
                };
                countDownTimer.start();
            } else {
                finish();
            }
        }
    }

    /**
     * 添加一个球
     */
    private void addSelectedBall(int number) {
        // 为LinearLayout添加一个号码球
        TextView ball = (TextView) LayoutInflater.from(this).inflate(R.layout.item_select_luck_num, selectedNumbersContainer, false);
        ball.setTextSize(10);
        ball.setText("" + number);
        selectedNumbersContainer.addView(ball);
        // 调整球的属性
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ball.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(2131165372);
        layoutParams.height = getResources().getDimensionPixelOffset(2131165372);
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(2131165394);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(2131165394);
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        ball.setLayoutParams(layoutParams);
        ball.setTextColor(Color.parseColor("#FFFFFF"));
        // Uses the same background resource that the grid uses for a selected number.
        ball.setBackgroundDrawable(getResources().getDrawable(2131232270));
    }

    /**
     * 判断是否已选中
     */
    private boolean isNumberSelected(int number) {
        // Compares as strings because selections are stored as strings; returns false while no
        // list exists yet.
        return selectedNumbers != null && selectedNumbers.contains("" + number);
    }

    /**
     * 选择或取消号码 (模式0-3)
     */
    private void toggleNumber(int position) {
        // Receives the number itself (1–100), not a grid index.
        if (selectedNumbers == null) {
            selectedNumbers = new ArrayList<>();
        }
        // 已选号码 移除
        if (selectedNumbers.contains("" + position)) {
            // Passing a String makes this List.remove(Object), removing by value; the ball row is
            // then rebuilt so it matches the list order.
            selectedNumbers.remove("" + position);
            selectedNumbersContainer.removeAllViews();
            for (int i = 0; i < selectedNumbers.size(); i++) {
                addSelectedBall(Integer.parseInt(selectedNumbers.get(i)));
            }
        } else {
            //  未选号码 添加
            // 根据模式来确定
            if (selectedNumbers.size() < maxSelectCount) {
                selectedNumbers.add("" + position);
                addSelectedBall(position);
            } else {
                showToast("已经达到选择数量上限");
            }
        }
        selectedCountText.setVisibility(View.VISIBLE);
        selectedCountText.setText("已选 " + selectedNumbers.size() + " 个数");
        // Refreshes the grid so each cell's highlight follows the new selection.
        numberGrid.getAdapter().notifyDataSetChanged();
    }

    /**
     * 选择模式
     */
    private void selectMode(int mode) {
        // Tapping the active tab keeps the current selection instead of clearing it.
        if (selectedMode == mode) { // 如果模式相同
            return;
        }
        // 选择模式
        oneNumberTab.setSelected(mode == 0);
        twoNumberTab.setSelected(mode == 1);
        threeNumberTab.setSelected(mode == 2);
        fiveNumberTab.setSelected(mode == 3);
        repeatedDigitsTab.setSelected(mode == 4);
        highRangeTab.setSelected(mode == 5);
        lowRangeTab.setSelected(mode == 6);
        oddTab.setSelected(mode == 7);
        evenTab.setSelected(mode == 8);
        // 如果有选中列表, 则进行操作
        if (selectedNumbers != null) {
            // Switching mode drops the previous selection and its balls, so numbers picked by hand
            // never mix with a preset.
            selectedNumbers.clear();
            selectedNumbersContainer.removeAllViews();
            selectedCountText.setVisibility(View.GONE);
        }
        // 根据模式添加符合条件的方案列表:
        if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
            // 手动选号模式, 设定可选数量
            if (mode == 0) {
                // The pick limit per mode is 0→1, 1→2, 2→3, 3→5, matching the size check in
                // submitPurchase.
                maxSelectCount = 1;
            } else if (mode == 1) {
                maxSelectCount = 2;
            } else if (mode == 2) {
                maxSelectCount = 3;
            } else {
                maxSelectCount = 5;
            }
        } else {
            // 可选择直接默认提供方案的列表
            selectedNumbers = getLoadingAnimation();
            if (mode == 4) {
                selectedNumbers.add("11");
                selectedNumbers.add("22");
                selectedNumbers.add("33");
                selectedNumbers.add("44");
                selectedNumbers.add("55");
                selectedNumbers.add("66");
                selectedNumbers.add("77");
                selectedNumbers.add("88");
                selectedNumbers.add("99");
            } else if (mode == 5) {
                for (int i = 70; i <= 100; i++) {
                    selectedNumbers.add("" + i);
                }
            } else if (mode == 6) {
                for (int i = 1; i <= 30; i++) {
                    selectedNumbers.add("" + i);
                }
            } else if (mode == 7) {
                for (int i = 1; i <= 100; i++) {
                    if (i % 2 == 1) {
                        selectedNumbers.add("" + i);
                    }
                }
            } else if (mode == 8) {
                for (int i = 1; i <= 100; i++) {
                    if (i % 2 == 0) {
                        selectedNumbers.add("" + i);
                    }
                }
            }
        }
        numberGrid.getAdapter().notifyDataSetChanged();
        // Set last; the grid holder reads it to block hand picking when the mode is 4 or higher.
        selectedMode = mode;
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            case R.id.textTabNumOne:
                selectMode(0);
                break;
            case R.id.textTabNumTwo:
                selectMode(1);
                break;
            case R.id.textTabNumThree:
                selectMode(2);
                break;
            case R.id.textTabNumFive:
                selectMode(3);
                break;
            case R.id.textTabNumRS:
                selectMode(4);
                break;
            case R.id.textTabNumHig:
                selectMode(5);
                break;
            case R.id.textTabNumLow:
                selectMode(6);
                break;
            case R.id.textTabNumOdd:
                selectMode(7);
                break;
            case R.id.textTabNumEven:
                selectMode(8);
                break;
            case R.id.textSubmit:
                submitPurchase();
                break;
        }
    }

    /**
     * 显示剩余参与时间
     */
    private void buildRequestBody(String time) {
        // Expects at least three colon-separated fields and shows the second and third as minutes
        // and seconds; the first field is not shown.
        String[] times = time.split(":");
        countdownText.setText("本期离截止参与时间还有" + times[1] + "分" + times[2] + "秒");
    }

    /**
     * 获取已选号码列表, 为空时创建
     */
    public List<String> getLoadingAnimation() {
        if (selectedNumbers == null) {
            selectedNumbers = new ArrayList<>();
        }
        return selectedNumbers;
    }

    /**
     * 定义数字ITEM
     */
    class NumberHolder extends BaseHolder<String> {

        private TextView numberText;

        public NumberHolder(View mView, Context mContext, int flag) {
            super(mView, mContext, flag);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int flag) {
            // Grid positions start at 0 while numbers start at 1, so position 3 shows and checks
            // "4"; selected cells get white text on the selected background.
            numberText.setBackgroundDrawable(mContext.getResources().getDrawable(isNumberSelected(position + 1) ? 2131232270 : 2131232269));
            numberText.setTextColor(Color.parseColor(isNumberSelected(position + 1) ? "#FFFFFF" : "#FF1FC13A"));
            numberText.setText(mData);
        }

        @Override
        protected void initView(int position) {
            numberText = (TextView) findView(R.id.textNumber);
        }

        @Override
        protected void onSubClick(View view, int position) {
            // Taps toggle only in modes 0–3; before any tab is chosen the mode is 9, so taps are
            // ignored.
            if(selectedMode < 4) {
                toggleNumber(Integer.parseInt(mData));
            }
        }
    }

    /**
     * 数字适配器
     */
    class NumberAdapter extends BaseAdapter {

        public NumberAdapter(Context mContext, List data) {
            super(mContext, data);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewIndex) {
            return new NumberHolder(view, context, viewIndex);
        }

        @Override
        protected int getLayoutId(int viewIndex) {
            return R.layout.item_select_luck_num;
        }

    }


    /**
     * 初始化数据。
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // 获取余额
        balance = getIntentTagString();
        // A missing or "null" balance becomes "0", so every positive amount then fails the balance
        // check.
        if (isBlank(balance) || balance.equals("null")) {
            balance = "0";
        }
        hideLoadingView();
        List<String> numberList = buildNumberList();
        // Five columns give 20 rows for the 100 numbers.
        numberGrid.setLayoutManager(new GridLayoutManager(this, 5));
        numberGrid.setAdapter(new NumberAdapter(this, numberList));
        moneyInput.setHint("可用" + balance + "鲸币");
        // 初始化边框
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setCornerRadius(getResources().getDimensionPixelOffset(2131165420));
        int color = Color.parseColor("#FFCCCCCC");
        drawable.setStroke(getResources().getDimensionPixelOffset(2131165336), color);
        moneyInput.setBackgroundDrawable(drawable);
        // 初始化时钟
        remainingTime = getIntent().getIntExtra("cdTime", 0);
        // More than 1800000 ms left shows the waiting text with no timer; from 1 ms to 1800000 ms
        // starts the countdown; 0 or less shows the waiting text.
        if (remainingTime > 60000) {
            if (remainingTime > 1800000) {
                countdownText.setText("等待开奖");
            } else {
                startCountdown();
            }
        } else {
            if (remainingTime > 0) {
                // 开始计时
                startCountdown();
            } else {
                countdownText.setText("等待开奖");
            }
        }
        // Checks the already reduced remainingTime, so this repeat call does nothing after a timer
        // exists. For example, cdTime 600000 starts a 480000 ms timer above, and this call returns
        // at the null check.
        if (remainingTime > 0 && remainingTime <= 1800000) {
            startCountdown();
        }
        // 初始化提交按钮
        GradientDrawable shapePurchase = new GradientDrawable();
        shapePurchase.setCornerRadius(getResources().getDimensionPixelOffset(2131165420));
        shapePurchase.setColor(Color.parseColor("#FFFF2E1F"));
        submitButton.setBackgroundDrawable(shapePurchase);
    }

    @Override
    public void initListener() {
        oneNumberTab.setOnClickListener(this);
        twoNumberTab.setOnClickListener(this);
        threeNumberTab.setOnClickListener(this);
        fiveNumberTab.setOnClickListener(this);
        repeatedDigitsTab.setOnClickListener(this);
        highRangeTab.setOnClickListener(this);
        lowRangeTab.setOnClickListener(this);
        oddTab.setOnClickListener(this);
        evenTab.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        moneyInput = (EditText) findView(R.id.editPurchaseAmount);
        oneNumberTab = (TextView) findView(R.id.textTabNumOne);
        twoNumberTab = (TextView) findView(R.id.textTabNumTwo);
        threeNumberTab = (TextView) findView(R.id.textTabNumThree);
        fiveNumberTab = (TextView) findView(R.id.textTabNumFive);
        repeatedDigitsTab = (TextView) findView(R.id.textTabNumRS);
        highRangeTab = (TextView) findView(R.id.textTabNumHig);
        lowRangeTab = (TextView) findView(R.id.textTabNumLow);
        oddTab = (TextView) findView(R.id.textTabNumOdd);
        evenTab = (TextView) findView(R.id.textTabNumEven);
        numberGrid = (RecyclerView) findView(R.id.listNumbers);
        submitButton = (TextView) findView(R.id.textSubmit);
        selectedCountText = (TextView) findView(R.id.textNumber);
        selectedNumbersContainer = (LinearLayout) findView(R.id.layoutSelectedBall);
        countdownText = (TextView) findView(R.id.textCountdown);
    }

    public boolean canDownload(String str) {
        // "*" also matches the empty string, so blank input is rejected by the isBlank check in
        // submitPurchase rather than here.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(str);
        if (!m.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 更新时钟
     */
    @SuppressLint("SetTextI18n")
    private void updateCountdown(long millis) {
        // The formatted time is passed on for splitting and display.
        String time = CommonUtils.formatTime(millis);
        buildRequestBody("" + time);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Stops ticks and onFinish, which would call finish, from running after the screen is
            // gone.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onMessage(Message msg, int arg0, Object data) {
        // Closes the progress shown by submitPurchase for both success and failure.
        dismissProgress();
        switch (arg0) {
            case 0:
                showToast("已购买");
                // On success opens the record screen with the "chartsDate" extra this screen
                // received, then closes this screen.
                IntentUtils.startActivityWithString(this, NewLuckRecordActivity.class, getIntent().getStringExtra("chartsDate"));
                finish();
                break;
            case 1:
                showErrorMessage("" + data);
                break;
        }
    }
}
