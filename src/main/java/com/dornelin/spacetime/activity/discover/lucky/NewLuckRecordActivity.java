/*
 * Shows one lucky-draw record and closes itself when the time to take part runs out. initData
 * posts a ChartsNetWork request with the intent's tag string, styles the share button and starts
 * the countdown. The response comes back through onMessage, and fetchDownloadCode reads the first
 * record. If the record holds chosen numbers, they are drawn as a row of red circles. If it holds
 * none, a five-column grid lists the candidate numbers for the record's play type. The play type
 * also selects the tip text. onDestroy cancels the countdown so it cannot close the screen later.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.dialog.ShareDialog;
import com.dornelin.spacetime.network.luck.ChartsNetWork;
import com.dornelin.spacetime.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLuckRecordActivity extends BaseActivity {
    private TextView tipText, dateText, ticketValueText;
    private LinearLayout numberContainer;
    private RecyclerView recyclerView;

    /**
     * Read from the "cdTime" extra and handed straight to CountDownTimer, so it is a count of
     * milliseconds despite its name.
     */
    private int countdownSeconds;
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_luck_record;
    }

    @Override
    public void initData() {
        hideLoadingView();
        BaseNetWork chartsRequest = new ChartsNetWork(this);
        // The intent tag string is the only request parameter; the result is delivered to
        // onMessage, not returned here.
        chartsRequest.init(getIntentTagString());
        chartsRequest.post();

        // -------------------修改颜色背景------------------
        GradientDrawable shareDrawable = new GradientDrawable();
        shareDrawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen
                .base_distance));
        shareDrawable.setColor(Color.parseColor("#FFFF2E1F"));
        findViewById(R.id.tv_share).setBackgroundDrawable(shareDrawable);

        // A missing extra gives 0, which goes negative after the two-minute cut, so
        // getLoadingAnimation closes the screen at once.
        countdownSeconds = getIntent().getIntExtra("cdTime", 0);
        getLoadingAnimation();
    }

    // 获取倒计时
    private void getLoadingAnimation() {
        // The null check stops a second call from starting a second timer and from taking the two
        // minutes off again.
        if (countDownTimer == null) {
            // Two minutes (120000 ms) come off the remaining time. Example: cdTime 300000 leaves
            // 180000, so the screen shows a toast and closes three minutes after opening.
            countdownSeconds -= 1000 * 60 * 2;
            if (countdownSeconds > 0) {
                countDownTimer = new CountDownTimer(countdownSeconds, 450) {
                    // onTick does nothing, so the 450 ms interval has no visible effect; only
                    // onFinish matters.
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        showToast("已过参与时间");
                        finish();
                    }
                }.start();
            } else {
                // If no time is left, the screen closes straight away without the toast.
                finish();
            }
        }
    }

    /**
     * 根据玩法类型生成可选号码列表
     */
    private List<String> canDownload(String type) {
        // Type "5" gives nine values, 11 to 99. "6" gives 31 values, 70 to 100 inclusive. "7"
        // gives 30 values, 1 to 30. "8" gives the 50 odd values from 1 to 99, and "9" the 50 even
        // values from 2 to 100. Types "1" to "4" and any other string match no branch and return
        // an empty list, so the grid stays empty.
        List<String> data = new ArrayList<>();
        if (type.equals("5")) {
            data.add("11");
            data.add("22");
            data.add("33");
            data.add("44");
            data.add("55");
            data.add("66");
            data.add("77");
            data.add("88");
            data.add("99");
        } else if (type.equals("6")) {
            for (int i = 70; i <= 100; i++) {
                data.add("" + i);
            }
        } else if (type.equals("7")) {
            for (int i = 1; i <= 30; i++) {
                data.add("" + i);
            }
        } else if (type.equals("8")) {
            for (int i = 1; i <= 100; i++) {
                if (i % 2 == 1) {
                    data.add("" + i);
                }
            }
        } else if (type.equals("9")) {
            for (int i = 1; i <= 100; i++) {
                if (i % 2 == 0) {
                    data.add("" + i);
                }
            }
        }
        return data;
    }

    private String buildRequestBody(String type) {
        // Any type outside "1" to "9" matches no branch, so null is returned and handed to the tip
        // TextView.
        String tip = null;
        if (type.equals("1")) {
            tip = "选 1 个数，中100倍";
        } else if (type.equals("2")) {
            tip = "选 2 个数，中50倍";
        } else if (type.equals("3")) {
            tip = "选 3 个数，中33.3倍";
        } else if (type.equals("4")) {
            tip = "选 5 个数，中20倍";
        } else if (type.equals("5")) {
            tip = "包孖数，中11.1倍";
        } else if (type.equals("6")) {
            tip = "包大数，中3.3倍";
        } else if (type.equals("7")) {
            tip = "包小数，中3.3倍";
        } else if (type.equals("8")) {
            tip = "包单数，中2倍";
        } else if (type.equals("9")) {
            tip = "包双数，中2倍";
        }
        return tip;
    }


    @Override
    public void initView() {
        tipText = findView(R.id.tv_tip);
        ticketValueText = findView(R.id.tv_ticket_value);
        dateText = findView(R.id.tv_date);
        numberContainer = findView(R.id.ll_number);
        recyclerView = findView(R.id.rv_container);
        // Share clicks registered here are handled in onSubClick.
        findViewById(R.id.tv_share).setOnClickListener(this);
    }


    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this cancel, a pending timer could still run onFinish, showing a toast and
        // calling finish after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // 请求成功
            case 0:
                // obj is turned into a string first, so a null obj becomes "null" and is skipped,
                // the same as blank text.
                if (!isBlank("" + obj) && !("" + obj).equals("null")) {
                    fetchDownloadCode("" + obj);
                }
                break;

            // 错误信息
            case 1:
                // A failure shows the message as text, and the views are left as they were.
                showErrorMessage("" + obj);
                break;
        }
    }


    private void fetchDownloadCode(String code) {
        try {
            // Only the first entry of luckyRecord2List is used. A missing or empty array throws
            // JSONException, which the catch below only logs.
            JSONObject lucky = new JSONObject(code).getJSONArray("luckyRecord2List").getJSONObject(0);
            // The ticket value is written before anything else is parsed, so a later missing key
            // leaves this field updated while the tip and date keep their old text.
            ticketValueText.setText("" + lucky.getInt("luckyTicketVal"));
            String luckyNum = lucky.getString("luckyNum");
            // A blank or literal "null" luckyNum means no numbers were chosen. The row view is
            // hidden and candidates are shown five per row; for type "8", the 50 odd numbers fill
            // 10 rows.
            if (isBlank(luckyNum) || luckyNum.equals("null")) {
                findViewById(R.id.view_lucky_numbers).setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
                recyclerView.setAdapter(new NumberAdapter(this, canDownload(lucky.getString("type"))));
            } else {
                // Chosen numbers exist, so the candidate grid is hidden and the row is built by
                // hand.
                findViewById(R.id.view_number_grid).setVisibility(View.GONE);
                // Example: "3,17,42" splits into three entries and gives three circles in order.
                String[] strings = luckyNum.split(",");
                // Clearing first keeps a repeated response from adding a second set of circles.
                numberContainer.removeAllViews();
                for (int i = 0; i < strings.length; i++) {
                    // The container is passed as parent without attaching, so the inflated view
                    // gets LinearLayout.LayoutParams. That is what makes the cast after addView
                    // valid.
                    TextView numberView = (TextView) LayoutInflater.from(
                            this).inflate(R.layout.luck_number_item, numberContainer, false);
                    numberView.setText("" + strings[i]);
                    numberView.setTextColor(Color.parseColor("#FFFFFF"));
                    numberView.setBackgroundDrawable(getResources().getDrawable(R.drawable.luck_red_selector));
                    numberView.setTextSize(14);
                    numberContainer.addView(numberView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) numberView.getLayoutParams();
                    // Width and height use the same dimension, so every circle is square; only
                    // left and right margins space them.
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.luck_draw_img_height);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.luck_draw_img_height);
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.luck_number_margin);
                    layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.luck_number_margin);
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    layoutParams.gravity = Gravity.CENTER;
                    numberView.setLayoutParams(layoutParams);
                }
            }
            tipText.setText(buildRequestBody(lucky.getString("type")));
            dateText.setText(lucky.getString("chartsDate"));
        } catch (JSONException e) {
            // On a parse failure the error is only logged, and fields written before the failing
            // key keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same luck_number_item layout as the row of chosen numbers, with one NumberHolder
     * per candidate string.
     */
    class NumberAdapter extends BaseAdapter<String> {

        public NumberAdapter(Context context, List<String> mData) {
            super(context, mData);
        }

        @Override
        protected BaseHolder createHolder(View item, Context context, int status) {
            return new NumberHolder(item, context, status);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.luck_number_item;
        }
    }


    class NumberHolder extends BaseHolder<String> {
        private TextView numberView;

        public NumberHolder(View item, Context context, int status) {
            super(item, context, status);
        }

        @Override
        protected void initView(int status) {
            numberView = (TextView) findView(R.id.tv_number);
        }

        @Override
        protected void initListener() {

        }

        @Override
        protected void onSubClick(View v, int i) {

        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            // Every grid cell gets the same red background and white text, with the holder's mData
            // string as its label.
            numberView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.luck_red_selector));
            numberView.setTextColor(Color.parseColor("#FFFFFF"));
            numberView.setText(mData);
            logI("NewLuck", "--------------------data = " + mData);
        }
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            // Only the share view is handled; any other id is ignored.
            case R.id.tv_share:
                new ShareDialog(this).show();
                break;

        }
    }
}
