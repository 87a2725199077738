/*
 * Runs a timed lucky-draw page on a quarter-hour cycle: a countdown to the draw, a spinning wheel
 * that stops on the drawn number, looping background music, and an action button whose label picks
 * what a tap does. JSON arriving in onMessage with code 0 is parsed by canDownload into the shared
 * `lucky` model, which starts the CountDownTimer and styles the button and value texts. The
 * timer's ticks send join requests and refresh the status line. When it finishes, it spins the
 * wheel, starts the music and schedules the result animation. That animation's end resets the
 * flags, releases the player and timer, and schedules a re-fetch, so the cycle repeats.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.RuleActivity;
import com.dornelin.spacetime.bean.Lucky;
import com.dornelin.spacetime.dialog.ShareDialog;
import com.dornelin.spacetime.network5.LuckyInfoNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LuckyActivity extends BaseActivity {

    /**
     * Set while the endless spin from startWheelRotation is running, so a second call does not
     * restart it; startResultAnimation clears it.
     */
    private boolean rotating = false;
    private ImageView backgroundImage;
    private ImageView wheelImage;
    private TextView numberText;
    private TextView ruleText;
    private TextView winnersText;
    private TextView hintText;
    private TextView surpValueText;
    private TextView newWinnersText;
    private TextView friendsText;
    private TextView awardsText;
    private TextView statusText;
    private TextView actionButton;
    private TextView periodText;
    private CountDownTimer countDownTimer;
    /**
     * True until a share succeeds; while true, the "试试手气→" button opens the share dialog instead
     * of going straight to the guess page.
     */
    private boolean shareable = true;
    /**
     * Last parsed server state; most handlers read it without a null check, so they assume
     * canDownload has already run.
     */
    private Lucky lucky;
    /**
     * Milliseconds left as of the last timer tick; resumeBgmIfClose uses it to decide whether
     * music should play again.
     */
    private long remainingMillis;
    private MediaPlayer bgmPlayer;
    /**
     * Set by every sendJoinRequest, whether or not a request was posted; cleared when a new
     * countdown starts or the result animation ends.
     */
    private boolean joinRequested;
    private BroadcastReceiver joinReceiver;
    private BroadcastReceiver shareReceiver;
    /**
     * While true, canDownload stores new data but skips all UI and timer changes, so a refresh
     * during the final seconds cannot restart the countdown before the wheel shows the result.
     */
    private boolean resultPending;

    /**
     * Restarts paused music only inside the final 15 s window (0 < remaining < 15000); outside it,
     * or before any data or player exists, it does nothing.
     */
    private void resumeBgmIfClose() {
        if (lucky == null || bgmPlayer == null) {
            return;
        }
        if (remainingMillis < 15000L && remainingMillis > 0L) {
            bgmPlayer.start();
        }
    }

    /**
     * Passes the value, period and current countdown to the guess page; requires `lucky` to be
     * non-null.
     */
    private void openGuessPage() {
        Intent intent = new Intent(this, NewLuckGuessActivity.class);
        intent.putExtra("TAG", "" + lucky.getSurpVal());
        intent.putExtra("chartsDate", lucky.getOpenDate());
        intent.putExtra("cdTime", lucky.getCountDown());
        startActivity(intent);
    }

    private void openRecordPage() {
        Intent intent = new Intent(this, NewLuckRecordActivity.class);
        intent.putExtra("TAG", lucky.getOpenDate());
        intent.putExtra("cdTime", lucky.getCountDown());
        startActivity(intent);
    }

    // Time until the next quarter hour; the server value wins when both differ by more than 30 s
    private long computeCountDown() {
        // Picks the next boundary at :15, :30, :45 or the next hour's :00. Example: at 10:37:20
        // the target is 10:45:00, giving 460000 ms; a server countdown of 470000 differs by 10000
        // and the local value is kept, while 500000 differs by 40000 and the server value is used.
        int hour;
        int minute;
        Date date = new Date(System.currentTimeMillis());
        if (date.getMinutes() >= 15 && date.getMinutes() < 30) {
            hour = date.getHours();
            minute = 30;
        } else if (date.getMinutes() >= 30 && date.getMinutes() < 45) {
            hour = date.getHours();
            minute = 45;
        } else if (date.getMinutes() >= 45) {
            // At 23:45 or later the hour becomes 24; the Date constructor rolls that over into the
            // next day, so the result stays positive.
            hour = date.getHours() + 1;
            minute = 0;
        } else {
            hour = date.getHours();
            minute = 15;
        }
        long cdTime = new Date(date.getYear(), date.getMonth(), date.getDate(), hour, minute, 0).getTime() - date.getTime();
        // Called after canDownload has scaled the server countdown to milliseconds, so both
        // operands share a unit.
        return Math.abs(cdTime - lucky.getCountDown()) > 30000L ? lucky.getCountDown() : cdTime;
    }

    /**
     * Reads the class name of the top activity in the most recent task, through ActivityManager.
     */
    private String getTopActivityName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    private void sendJoinRequest() {
        // Posts only when isMobileNetwork is true and a user is stored; the flag below is set
        // either way, so a skipped post still counts as requested.
        if (isMobileNetwork() && PreferenceUtils.getCurrentUser(this) != null) {
            new LuckyInfoNetWork(this).post();
        }
        joinRequested = true;
    }

    /**
     * Builds one item for each non-blank first id among song, variety, article and the vxiu entry,
     * using the matching type label; it returns early when the lottery object is absent.
     */
    private void buildLotteryItems() {
        if (lucky.getLuckyLotteryVo() == null) {
            return;
        }
        List<LuckyShareItem> items = new ArrayList<>();
        if (!isBlank(lucky.getLuckyLotteryVo().getSongId1())) {
            LuckyShareItem item = new LuckyShareItem();
            item.setId(lucky.getLuckyLotteryVo().getSongId1());
            item.setHeadUrl(lucky.getLuckyLotteryVo().getSongHeadUrl1());
            item.setNickName(lucky.getLuckyLotteryVo().getSongNickName1());
            item.setType(getString(R.string.nav_song));
            item.setTitle(lucky.getLuckyLotteryVo().getSongTitle1());
            items.add(item);
        }
        if (!isBlank(lucky.getLuckyLotteryVo().getVarietyId1())) {
            LuckyShareItem item = new LuckyShareItem();
            item.setId(lucky.getLuckyLotteryVo().getVarietyId1());
            item.setHeadUrl(lucky.getLuckyLotteryVo().getVarietyHeadUrl1());
            item.setNickName(lucky.getLuckyLotteryVo().getVarietyNickName1());
            item.setType(getString(R.string.text_variety));
            item.setTitle(lucky.getLuckyLotteryVo().getVarietyTitle1());
            items.add(item);
        }
        if (!isBlank(lucky.getLuckyLotteryVo().getArticleId1())) {
            LuckyShareItem item = new LuckyShareItem();
            item.setId(lucky.getLuckyLotteryVo().getArticleId1());
            item.setHeadUrl(lucky.getLuckyLotteryVo().getArticleHeadUrl1());
            item.setNickName(lucky.getLuckyLotteryVo().getArticleNickName1());
            item.setType(getString(R.string.article));
            item.setTitle(lucky.getLuckyLotteryVo().getArticleTitle1());
            items.add(item);
        }
        if (!isBlank(lucky.getLuckyLotteryVo().getVxiuId1())) {
            LuckyShareItem item = new LuckyShareItem();
            item.setId(lucky.getLuckyLotteryVo().getVxiuId1());
            item.setHeadUrl(lucky.getLuckyLotteryVo().getVxiuHeadUrl1());
            item.setNickName(lucky.getLuckyLotteryVo().getVxiuNickName1());
            item.setType(getString(R.string.text_vxiu));
            item.setTitle(lucky.getLuckyLotteryVo().getVxiuTitle1());
            items.add(item);
        }
    }

    /**
     * Music and share handling use this to act only while this exact activity is in front and the
     * app is in the foreground.
     */
    private boolean isLuckyPageOnTop() {
        return getTopActivityName().equals("com.dornelin.spacetime.activity.discover.lucky.LuckyActivity")
                && !CommonUtils.isAppInBackground(this);
    }

    private void pauseBgm() {
        logMessage("LuckyActivity", "-----------------pauseBgm");
        if (bgmPlayer != null) {
            bgmPlayer.pause();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lucky;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backgroundImage = (ImageView) findView(R.id.lucky_background);
        wheelImage = (ImageView) findView(R.id.lucky_wheel);
        numberText = (TextView) findView(R.id.tv_lucky_num);
        ruleText = (TextView) findView(R.id.tv_lucky_name);
        winnersText = (TextView) findView(R.id.tv_lucky_winner);
        hintText = (TextView) findView(R.id.tv_hint);
        surpValueText = (TextView) findView(R.id.tv_lucky_value);
        newWinnersText = (TextView) findView(R.id.tv_new_lucky_winner);
        friendsText = (TextView) findView(R.id.tv_friend_lucky);
        awardsText = (TextView) findView(R.id.tv_awards);
        statusText = (TextView) findView(R.id.status_text);
        actionButton = (TextView) findView(R.id.buy_now_text);
        periodText = (TextView) findView(R.id.period_text);
    }

    @Override
    public void initData() {
        ImageLoader.loadImage(this, backgroundImage, R.drawable.lucky_back);
        numberText.setText("?");
        registerJoinReceiver();
        registerShareReceiver();
        FrameLayout div = (FrameLayout) findView(R.id.lucky_num_div);
        // measure(0, 0) measures with unspecified specs, so the container's height is known before
        // layout. The wheel is then sized as a square that height minus the OneHundred dimension.
        div.measure(0, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wheelImage.getLayoutParams();
        layoutParams.width = div.getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.OneHundred);
        layoutParams.height = div.getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.OneHundred);
        wheelImage.setLayoutParams(layoutParams);
        ImageLoader.loadImage(this, wheelImage, R.mipmap.peices_red);
    }

    @Override
    public void initListener() {
        ruleText.setOnClickListener(this);
        winnersText.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        newWinnersText.setOnClickListener(this);
        friendsText.setOnClickListener(this);
        awardsText.setOnClickListener(this);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 1: {
                logMessage("Lucky", "-----------------error = " + obj);
                showErrorMessage("" + obj);
                break;
            }
            case 0: {
                canDownload("" + obj);
                break;
            }
            case 55661: {
                // Fires 15 s after the countdown finishes, so the endless spin runs that long
                // before stopping at the drawn number.
                startResultAnimation(1000);
                break;
            }
            case 844894: {
                numberText.setText("?");
                new LuckyInfoNetWork(this).post();
                break;
            }
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        sendJoinRequest();
    }

    @Override
    public void onSubClick(View v, int id) {
        // Every click needs the server state, so taps before the first response are ignored.
        if (lucky == null) {
            return;
        }
        switch (id) {
            case R.id.tv_lucky_name: {//规则
                IntentUtils.startActivityWithString(this, RuleActivity.class, lucky.getBeforeDate());
                break;
            }
            case R.id.tv_lucky_winner: {//中奖用户
                IntentUtils.startActivityWithString(this, LuckWinActivity.class, lucky.getCurrentDate());
                break;
            }
            case R.id.buy_now_text: {
                logMessage("Lucky", "-------------------buy = " + getViewText(actionButton));
                // The action is chosen by comparing the button's current text with the labels set
                // in setButtonStyle, onShareSuccess and updateRemainingText, so a changed label
                // string must be changed in both places.
                if (getViewText(actionButton).equals("去送礼换参与劵")) {
                    getApp().openGiftPage();
                    break;
                } else if (getViewText(actionButton).equals("试试手气→")) {
                    if (shareable) {
                        new ShareDialog(this, "http://share.app.example/html/activity/shareStartLuckyGod.html").show();
                    } else {
                        openGuessPage();
                    }
                    break;
                } else if (getViewText(actionButton).equals("我的决策→")) {
                    openRecordPage();
                    break;
                } else if (getViewText(actionButton).equals("邀请好友→")) {
                    break;
                }
                break;
            }
            case R.id.tv_new_lucky_winner: {//新晋中奖用户
                IntentUtils.startActivity(this, NewLuckWinActivity.class);
                break;
            }
            case R.id.tv_friend_lucky: {//邀请好友
                IntentUtils.startActivity(this, FriendsListActivity.class);
                break;
            }
            case R.id.tv_awards: {//我的奖品
                IntentUtils.startActivity(this, MyAwardsActivity.class);
                break;
            }
        }
    }

    /**
     * Starts an endless linear spin of one full turn every 500 ms around the wheel's centre; the
     * guard keeps repeated onFinish calls from stacking animations.
     */
    private void startWheelRotation() {
        if (!rotating) {
            RotateAnimation rotateAnim = new RotateAnimation(0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setDuration(500);
            rotateAnim.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnim.setFillAfter(true);//如果为true，动画结束后控件处于动画结束时的状态
            rotateAnim.setStartOffset(10);
            wheelImage.setAnimation(rotateAnim);
            wheelImage.startAnimation(rotateAnim);
        }
        rotating = true;
    }

    private void startCountDown() {
        // Only one timer exists at a time; it is nulled in the result animation's end handler so
        // the next cycle's canDownload can create a new one.
        if (countDownTimer == null) {
            // Ticks every 450 ms, from the value chosen by computeCountDown.
            countDownTimer = new CountDownTimer(computeCountDown(), 450) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // In the last 15 s, before the music player exists, this posts a join request
                    // on every tick.
                    if (millisUntilFinished <= 15000 && bgmPlayer == null) {
                        sendJoinRequest();
                    }
                    // Once per cycle, at 30 s or less, it marks the result as pending, which
                    // freezes canDownload, and sends a request; sendJoinRequest sets
                    // joinRequested, so this branch does not repeat.
                    if (!joinRequested && millisUntilFinished <= 30000) {
                        resultPending = true;
                        sendJoinRequest();
                    }
                    remainingMillis = millisUntilFinished;
                    // Keeps the model's countdown current in milliseconds, so the guess and record
                    // pages and setButtonStyle see the live value.
                    lucky.setCountDown((int) millisUntilFinished);
                    updateRemainingText(millisUntilFinished);
                    // In the last two minutes the number display is forced back to "?" so an
                    // earlier result is not shown.
                    if (millisUntilFinished < 120000) {
                        if (!getViewText(numberText).equals("?")) {
                            numberText.setText("?");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    startWheelRotation();
                    startBgm();
                    // Starts the spin and music at zero and schedules code 55661 for 15 s later,
                    // which runs the one-second result animation.
                    sendHandlerMessage(55661, 15000);
                }
            }.start();
        }
    }

    private void startBgm() {
        logMessage("LuckyActivity", "--------------start");
        // Creates the player only once per cycle; releaseBgm nulls it so the next cycle builds a
        // new one.
        if (bgmPlayer == null) {
            logMessage("LuckyActivity", "--------------startPlayBgm");
            AssetFileDescriptor afd = null;
            try {
                afd = getAssets().openFd("lucky_pan_bgm.wav");
                bgmPlayer = new MediaPlayer();
                bgmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                bgmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                bgmPlayer.prepare();
                bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (isLuckyPageOnTop()) {
                            mp.start();
                        }
                    }
                });
                // After the first play-through it restarts the sound with looping on, but only
                // while this page is in front.
                bgmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (isLuckyPageOnTop()) {
                            bgmPlayer.start();
                            bgmPlayer.setLooping(true);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The descriptor is closed in every outcome once the data source has been set,
                // including after an IOException.
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands results from other activities to UMShareAPI so its share flow can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Each return to the page sends a join request before the music check.
        sendJoinRequest();
        logMessage("Lucky", "-------------------------currentCDTime = " + remainingMillis);
        resumeBgmIfClose();
        super.onResume();
    }

    @Override
    protected void onPause() {
        pauseBgm();
        super.onPause();
    }

    @Override
    protected void onStop() {
        pauseBgm();
        super.onStop();
    }

    /**
     * Unregisters both receivers, releases the player and cancels the timer; releaseBgm's
     * IllegalStateException is caught so destruction still completes.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(joinReceiver);
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("LuckyActivity", "-------------------is_null = " + (bgmPlayer == null));
        if (bgmPlayer != null) {
            try {
                releaseBgm();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called from the share broadcast: it turns sharing off so later taps on the same label open
     * the guess page directly, and opens that page now.
     */
    public void onShareSuccess() {
        logMessage("LuckShareUMShareListener", "-----------------shareSuccess");
        shareable = false;
        actionButton.setText("试试手气→");
        openGuessPage();
    }

    /**
     * Expects the formatted string to have at least three colon-separated fields, and shows the
     * second and third as minutes and seconds. With fewer fields the index access throws.
     */
    private void setCountdownText(String formatted, String label) {
        String[] split = formatted.split(":");
        statusText.setText(label + split[1] + "分" + split[2] + "秒");
    }

    /**
     * Stops the endless spin by clearing the flag and replacing the animation, then turns once
     * from 0 to an angle chosen so the drawn number ends at the top.
     */
    private void startResultAnimation(int duration) {
        rotating = false;
        RotateAnimation rotateAnim = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        wheelImage.startAnimation(rotateAnim);
        // each of the 100 numbers takes 3.6 degrees of the wheel
        float r = 0.0f;
        if (lucky != null) {
            // Example: lucky number 1 gives 360 degrees and 26 gives 360 - 25 * 3.6 = 270; with no
            // data the wheel stays at 0.
            r = (float) (360 - (lucky.getLuckyNum() - 1) * 3.6);
        }
        logMessage("Lucky", "------------------------r = " + r);
        RotateAnimation resultAnim = new RotateAnimation(0.0f, r,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        resultAnim.setInterpolator(new LinearInterpolator());
        resultAnim.setDuration(duration);
        resultAnim.setRepeatCount(0);
        resultAnim.setFillAfter(true);
        resultAnim.setStartOffset(10);
        wheelImage.setAnimation(resultAnim);
        wheelImage.startAnimation(resultAnim);
        resultAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logMessage("LuckyActivity", "---------------------onAnimationEnd");
                resultPending = false;
                joinRequested = false;
                numberText.setText("" + lucky.getLuckyNum());
                GradientDrawable gMap = new GradientDrawable();
                gMap.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.TwentyFour));
                gMap.setColor(Color.parseColor("#AAFF2E1F"));
                actionButton.setText("请等一会参与下一期");
                statusText.setText("");
                sendHandlerMessage(844894, 3000);
                if (bgmPlayer != null) {
                    try {
                        releaseBgm();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The server sends the countdown in seconds; it is scaled to milliseconds. Above 30 minutes
     * (1800000 ms), the result is shown at once with a 100 ms spin. Between 1 and 30 minutes, a
     * countdown starts with join tracking reset. At 60 s or less, items are built and a countdown
     * starts only if time remains.
     */
    private void canDownload(String response) {
        lucky = new com.google.gson.Gson().fromJson(response, Lucky.class);
        // During a pending result, only the model is replaced; timers and texts stay as they are.
        if (resultPending) {
            return;
        }
        lucky = new com.google.gson.Gson().fromJson(response, Lucky.class);
        lucky.setCountDown(lucky.getCountDown() * 1000);
        if (lucky.getCountDown() > 60000) {
            if (lucky.getCountDown() > 1800000) {
                startResultAnimation(100);
            } else {
                startCountDown();
                joinRequested = false;
            }
        } else {
            buildLotteryItems();
            if (lucky.getCountDown() > 0) {
                startCountDown();
            }
        }
        GradientDrawable gMap = new GradientDrawable();
        gMap.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.TwentyFour));
        String buttonShow = lucky.getButtonShow();
        // A buttonShow value other than the three cases leaves the button unchanged; a null value
        // makes the string switch throw.
        switch (buttonShow) {
            case "ALREADY_JOIN":
                setButtonStyle(gMap, Color.parseColor("#FFFF2E1F"), "我的决策→");
                break;
            case "NOW_JOIN":
                setButtonStyle(gMap, Color.parseColor("#FFFF2E1F"), "试试手气→");
                break;
            case "PROHIBIT_JOIN":
                setButtonStyle(gMap, Color.parseColor("#AAFF2E1F"), "请等一会参与下一期");
                break;
        }
        periodText.setText(lucky.getOpenDate() + "期幸运神");
        // Statuses "0" to "2" show the value with a hint that depends on the status. Any other
        // status shows the used-up text in black. The span covers only the number: a value of 120
        // gives "120鲸币", and the first 3 characters are styled.
        if (lucky.getBuyStatus().equals("0")) {
            hintText.setText("送礼回赠给您的参与劵金额");
            surpValueText.setText(lucky.getSurpVal() + "鲸币");
            setSurpValueSpan(lucky.getSurpVal() + "鲸币",
                    new ForegroundColorSpan(Color.parseColor("#FFFF4D4D")),
                    ("" + lucky.getSurpVal()).length());
        } else if (lucky.getBuyStatus().equals("1")) {
            hintText.setText("今天第一次送您的参与劵金额");
            surpValueText.setText(lucky.getSurpVal() + "鲸币");
            setSurpValueSpan(lucky.getSurpVal() + "鲸币",
                    new ForegroundColorSpan(Color.parseColor("#FFFF4D4D")),
                    ("" + lucky.getSurpVal()).length());
        } else if (lucky.getBuyStatus().equals("2")) {
            hintText.setText("今天第二次送您的参与劵金额");
            surpValueText.setText(lucky.getSurpVal() + "鲸币");
            setSurpValueSpan(lucky.getSurpVal() + "鲸币",
                    new ForegroundColorSpan(Color.parseColor("#FFFF4D4D")),
                    ("" + lucky.getSurpVal()).length());
        } else {
            hintText.setText("赠送给您的参与劵金额");
            surpValueText.setText("用完了");
            setSurpValueSpan("用完了",
                    new ForegroundColorSpan(Color.parseColor("#000000")), 3);
        }
    }

    private void setButtonStyle(GradientDrawable gMap, int color, String label) {
        // A buyStatus of "3" without having joined overrides the requested style with the
        // gift-exchange label. In that case the status text becomes "等待开奖" only in the last 60 s;
        // in every other case it is set each time.
        if (lucky != null && !lucky.getButtonShow().equals("ALREADY_JOIN") && lucky.getBuyStatus().equals("3")) {
            gMap.setColor(Color.parseColor("#FFFF2E1F"));
            actionButton.setBackgroundDrawable(gMap);
            actionButton.setText("去送礼换参与劵");
            if (lucky.getCountDown() <= 60000) {
                statusText.setText("等待开奖");
            }
        } else {
            gMap.setColor(color);
            actionButton.setBackgroundDrawable(gMap);
            actionButton.setText(label);
            statusText.setText("等待开奖");
        }
    }

    /**
     * Applies the colour span and a fixed size span to characters 0 through end-1, and leaves the
     * rest of the text plain.
     */
    private void setSurpValueSpan(String text, ForegroundColorSpan colorSpan, int end) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(colorSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.Twentyfour2));
        spannableString.setSpan(absoluteSizeSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        surpValueText.setText(spannableString);
    }

    private void updateRemainingText(long millisUntilFinished) {
        // Entry closes two minutes before the draw. Example: 300000 ms left gives toClose 180000,
        // which is shown as the time until entry closes; at 120000 or less the button switches to
        // waiting and the full remaining time is shown.
        long toClose = millisUntilFinished - 120000;
        if (toClose > 0) {
            setCountdownText("" + CommonUtils.formatTime(toClose), "本期离截止参与时间还有");
        } else {
            // Checking the label avoids rebuilding the background on every 450 ms tick once it is
            // already set.
            if (!getViewText(actionButton).equals("请等一会参与下一期")) {
                GradientDrawable gMap = new GradientDrawable();
                gMap.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.TwentyFour));
                setButtonStyle(gMap, Color.parseColor("#AAFF2E1F"), "请等一会参与下一期");
            }
            setCountdownText("" + CommonUtils.formatTime(millisUntilFinished), "等待开奖");
        }
    }

    private void registerJoinReceiver() {
        joinReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lucky.setButtonShow("ALREADY_JOIN");
            }
        };
        registerAppReceiver(joinReceiver, new IntentFilter("JOIN_LUCKY"));
    }

    private void registerShareReceiver() {
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Share broadcasts are ignored unless this page is in front, so an inactive
                // instance does not open the guess page.
                if (isLuckyPageOnTop()) {
                    onShareSuccess();
                }
            }
        };
        registerAppReceiver(shareReceiver, new IntentFilter("LUCKY_SHARE"));
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 on, context-registered receivers must state whether they are exported; these
        // are registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.C2D_MESSAGE".substring(0, 0) + getPackageName(), null);
        }
    }


    /**
     * Stops, resets and releases the player, then nulls the field so later null checks treat music
     * as gone and startBgm can create a new player.
     */
    private void releaseBgm() {
        bgmPlayer.stop();
        bgmPlayer.setLooping(false);
        bgmPlayer.reset();
        bgmPlayer.release();
        bgmPlayer = null;
    }

    /**
     * Holds no state; its setters accept values and do nothing with them.
     */
    class LuckyShareItem {
        public void setId(String songId1) {
        }

        public void setHeadUrl(String songId) {
        }

        public void setNickName(String nickName) {
        }

        public void setType(String string) {
        }

        public void setTitle(String songTitle) {
        }
    }
}
