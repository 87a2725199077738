/*
 * Shows the balance and two recharge pages and runs a WeChat Pay round trip. initData sets up the
 * SDK client and a payment-success receiver, then posts the recharge request; its result (code 2)
 * builds the pager once and refreshes the balance. canDownload starts a unified order request; its
 * JSON reply (code 5) becomes a signed PayReq sent to the WeChat app, and the order number is kept
 * in outTradeNo. The success broadcast sends that number for confirmation, and code 6655 clears it
 * and reloads the balance.
 */
package com.dornelin.spacetime.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Recharge;
import com.dornelin.spacetime.fragment.RechargeFragment;
import com.dornelin.spacetime.network.RechargeNetWork;
import com.dornelin.spacetime.payment.UnifiedOrderNetWork;
import com.dornelin.spacetime.payment.WxPaySuccessNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.widget.TitleLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity {
    private ViewPager pager;
    private FrameLayout firstTab;
    private FrameLayout secondTab;
    private View firstIndicator;
    private View secondIndicator;
    private TextView balanceView;
    private TitleLayout titleLayout;
    private IWXAPI wxApi;
    private BroadcastReceiver payReceiver;
    /**
     * Order number of the payment in progress; empty or null means no pending order, and the
     * receiver then ignores success broadcasts.
     */
    private String outTradeNo;


    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initData() {
        registerWxApi();
        registerPayReceiver();
        getLoadingAnimation();
    }

    @Override
    public void initListener() {
        // Keeps the two indicators in step with swipes as well as with tab clicks.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                firstIndicator.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                secondIndicator.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initView() {
        titleLayout = (TitleLayout) findView(R.id.title);
        balanceView = (TextView) findView(R.id.value);
        firstTab = (FrameLayout) findView(R.id.first);
        secondTab = (FrameLayout) findView(R.id.second);
        pager = (ViewPager) findView(R.id.pager);
        secondIndicator = findView(R.id.second_tab_indicator);
        firstIndicator = findView(R.id.first_tab_indicator);
    }

    /**
     * Posts the recharge request; runs at start and again after a confirmed payment to refresh the
     * balance.
     */
    private void getLoadingAnimation() {
        new RechargeNetWork(this).post();
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.second:
                pager.setCurrentItem(1);
                break;
            case R.id.first:
                pager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Message message, int what, Object obj) {
        switch (what) {
            case 1:
                dismissProgress();
                showErrorMessage("" + obj);
                break;
            case 2:
                dismissProgress();
                Recharge recharge = (Recharge) obj;
                // Adapter and tab listeners are set up only on the first result, so tabs become
                // clickable once data arrives; later results only update the balance.
                if (pager.getAdapter() == null) {
                    firstIndicator.setVisibility(View.VISIBLE);
                    pager.setAdapter(new RechargePagerAdapter(getSupportFragmentManager(), recharge.getAmountList()));
                    secondTab.setOnClickListener(this);
                    firstTab.setOnClickListener(this);
                }
                balanceView.setText(recharge.getBalance() + "");
                break;
            case 5:
                dismissProgress();
                try {
                    JSONObject object = new JSONObject("" + obj);
                    String prepayId = object.getString("prepay_id");
                    // Kept for the confirmation request sent when the success broadcast arrives.
                    outTradeNo = object.getString("out_trade_no");
                    String nonceStr = createNonceStr();
                    String timeStamp = System.currentTimeMillis() + "";
                    // The nonce, timestamp and prepay id signed here must be the same values
                    // placed on the request below.
                    String sign = createPaySign(prepayId, nonceStr, timeStamp);

                    PayReq request = new PayReq();
                    request.appId = "WECHAT_APP_ID_PLACEHOLDER";
                    request.partnerId = "WECHAT_PARTNER_ID_PLACEHOLDER";
                    request.prepayId = prepayId;
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.sign = sign;

                    wxApi.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6655:
                updateProgressMessage(getString(R.string.pay_success));
                // Cleared so a repeated success broadcast does not confirm the same order again.
                outTradeNo = "";
                getLoadingAnimation();
                break;
        }
    }

    /**
     * Two fragments over the same amount list, told apart by index 0 and 1; getCount is fixed at 2
     * to match.
     */
    class RechargePagerAdapter extends FragmentPagerAdapter {

        private List<RechargeFragment> fragments = new ArrayList<>();

        public RechargePagerAdapter(FragmentManager manager, List<Recharge.AmountList> amountList) {
            super(manager);
            fragments.add(new RechargeFragment(amountList, 0));
            fragments.add(new RechargeFragment(amountList, 1));
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return 2;
        }


    }

    /**
     * Stops only when no IP is found while the network is connected; without a network it still
     * proceeds. No request is made if the WeChat app is missing.
     */
    public void canDownload(String goodsPrice) {
        String ip = CommonUtils.getIpAddress(this);
        if (isBlank(ip) && CommonUtils.isNetworkConnected(this)) {
            showToast(getString(R.string.get_ip_error));
        } else {
            if (wxApi.isWXAppInstalled()) {
                showProgress(getString(R.string.pay_in));
                BaseNetWork netWork = new UnifiedOrderNetWork(this);
                netWork.init(goodsPrice, ip);
                netWork.post();
            } else {
                showToastRes(R.string.no_wx_app);
            }

        }
    }

    /**
     * Builds 32 characters drawn at random, with repeats allowed, from the 32 hex digits of a
     * fresh UUID with its dashes removed.
     */
    private String createNonceStr() {
        String uuid = UUID.randomUUID().toString().trim().replaceAll("-", "");
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < 32; i++) {
            if (uuid != null) {
                int number = random.nextInt(uuid.length());
                String ch = uuid.substring(number, number + 1);
                buffer.append(ch);
            }
        }

        return buffer + "";
    }

    private void registerWxApi() {
        // The app must be registered with the SDK before sendReq is called in onMessage.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }


    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter("com.spacetime.dornelin.wechat_pay_success");
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String ip = CommonUtils.getIpAddress(RechargeActivity.this);
                // Confirmation needs both a pending order number and an IP; otherwise the
                // broadcast is dropped.
                if (!isBlank(outTradeNo) && !isBlank(ip)) {
                    showProgress(getString(R.string.pay_result_confirm));
                    BaseNetWork netWork = new WxPaySuccessNetWork(RechargeActivity.this);
                    netWork.init(outTradeNo, ip);
                    netWork.post();

                }
            }
        };
        registerReceiver(payReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; ignoring it lets super.onDestroy still run.
            unregisterReceiver(payReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes any progress dialog whenever the screen loses the foreground, for example while
        // the WeChat app is open.
        dismissProgress();
        super.onPause();
    }

    // 生成微信支付签名
    private String createPaySign(String prepayId, String nonceStr, String timeStamp) {
        // Keys are joined in ascending order with the API key last, and the MD5 hex digest is
        // upper-cased, matching the WeChat Pay MD5 signing rule.
        StringBuilder builder = new StringBuilder();
        builder.append("appid=").append("WECHAT_APP_ID_PLACEHOLDER")
                .append("&").append("noncestr=")
                .append(nonceStr).append("&")
                .append("package=").append("Sign=WXPay")
                .append("&").append("partnerid=")
                .append("WECHAT_PARTNER_ID_PLACEHOLDER").append("&")
                .append("prepayid=").append(prepayId)
                .append("&").append("timestamp=")
                .append(timeStamp).append("&").append("key=" + "WECHAT_API_KEY_PLACEHOLDER");

        return CommonUtils.md5(builder.toString()).toUpperCase();
    }
}
