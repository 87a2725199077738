/*
 * A bottom dialog for choosing a gift and sending it to a host screen. Setting up its data starts
 * the gift-list request, and each show starts a balance request; handler turns every network reply
 * into view updates (233 fills the three-column grid and the balance, 332 updates the balance, 234
 * checks the free allowance). The user highlights one gift and picks a count, and confirm works
 * out price times count. A paid gift then goes straight to sendGift, while a zero-priced gift
 * waits for the free-count reply. sendGift calls the fragment if one was given and otherwise the
 * activity the dialog was built with.
 */
package com.dornelin.spacetime.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.RechargeActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
import com.dornelin.spacetime.activity.show.MicroShowActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.bean.FreeGiftCount;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.fragment.MusicFragment;
import com.dornelin.spacetime.fragment.VideoFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.SharedPrefUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDialog extends BaseDialog implements DialogInterface.OnClickListener {

    private TextView balanceText;
    private TextView rechargeText;
    private RecyclerView giftRecycler;
    private RelativeLayout contentLayout;
    private Button confirmButton;
    private TextView countText;
    private FrameLayout closeLayout;
    private ProgressBar progressBar;

    /**
     * Filled by parseGifts from the 233 reply and null until then, which the confirm branch checks
     * before indexing it with selectedIndex.
     */
    private List<SendGifts.DataBean> giftList;

    /**
     * balanceValue and totalPrice are set on confirm and read again when the free-count reply
     * (234) arrives, so they carry state from the click to sendGift.
     */
    private String balanceValue;
    /**
     * Created on first use and reused every later time the picker opens.
     */
    private AlertDialog.Builder pickerBuilder;
    /**
     * Null when the Context constructor is used; sendGift then picks the host by the activity
     * class.
     */
    private BaseFragment fragment;
    private GiftAdapter giftAdapter;
    private int totalPrice;

    /**
     * Index of the highlighted gift; starting at 0 means the first item is selected before any
     * tap.
     */
    private int selectedIndex = 0;

    public GiftDialog(BaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public GiftDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift;
    }

    @Override
    public void initData() {

        // The request is asynchronous and the adapter is only set when handler gets message 233,
        // so the grid stays empty until then.
        new GiftListNetWork(context).post();
        giftRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        // countText always holds the set_count string followed by an integer; confirm, sendGift
        // and the 234 branch strip that prefix and parseInt the rest, which throws on any other
        // text.
        countText.setText(getString(R.string.set_count) + "1");

    }

    @Override
    public void initListener() {

        confirmButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);

    }

    @Override
    public void initView() {

        balanceText = findViewById(R.id.amountText);
        rechargeText = findViewById(R.id.rechargeText);
        giftRecycler = findViewById(R.id.giftRecycler);
        contentLayout = findViewById(R.id.contentLayout);
        confirmButton = findViewById(R.id.confirmButton);
        countText = findViewById(R.id.countText);
        closeLayout = findViewById(R.id.closeLayout);
        progressBar = findViewById(R.id.progressBar);

    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 0);
    }

    /**
     * Gift adapter
     */
    class GiftAdapter extends BaseAdapter<SendGifts.DataBean> {
        public GiftAdapter(Context context, List<SendGifts.DataBean> data) {
            super(context, data);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int type) {
            return new GiftHolder(view, context, type);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.item_gift;
        }
    }

    /**
     * Gift holder
     */
    class GiftHolder extends BaseHolder<SendGifts.DataBean> {

        private ImageView iconView;
        private TextView nameText;
        private TextView priceText;
        private int position;

        public GiftHolder(View v, Context mContext, int mType) {
            super(v, mContext, mType);
        }

        @Override
        protected void initView(int type) {

            iconView = findView(R.id.iconView);
            nameText = findView(R.id.nameText);
            priceText = findView(R.id.amountText);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public void initSubData(int position, int type) {

            logI("GiftsDialog", "------selectorPosition = " + selectedIndex);
            logI("GiftsDialog", "------position = " + position);
            this.position = position;
            // Only the item at selectedIndex is marked selected; rebinding through
            // notifyItemChanged is what moves the highlight.
            mView.setSelected(selectedIndex == position);
            ImageLoader.loadImage(mContext, iconView, mData.getTypeIcon());
            nameText.setText(mData.getTypeName());
            // A zero-priced first item shows the set_transmute label instead of a price; a zero
            // price at any other position still shows the price text.
            if (position == 0 & mData.getPrice() == 0) {
                priceText.setText(R.string.set_transmute);
            } else {
                priceText.setText("价值" + mData.getPrice() + "鲸币");
            }

        }

        @Override
        protected void onSubClick(View view, int type) {
            logI("GiftsDialog", "------selectorPosition = " + selectedIndex);
            int selectedKey = selectedIndex;
            // The old index is kept before it is overwritten so both rows get rebound; moving from
            // 2 to 5 refreshes row 2 (now unselected), then row 5.
            selectedIndex = position;
            refreshGiftItem(selectedKey);
            refreshGiftItem(position);
        }
    }

    @Override
    public void onSubClick(View view, int type) {
        switch (type) {
            case R.id.confirmButton:
                // The dialog closes before the send is worked out, so anything the host or the
                // free-count check shows appears after it is gone.
                dismiss();
                // Removing the label prefix leaves a bare number for the parseInt calls in
                // sendGift.
                balanceValue = getTextValue(balanceText).replace("鲸币余额：", "");
                if (giftList != null && selectedIndex < giftList.size() && giftList.get(selectedIndex) != null) {
                    int price = giftList.get(selectedIndex).getPrice();
                    // Total is unit price times the chosen count: price 10 with a count label
                    // ending in 3 gives 30, while a free gift gives 0 and takes the free-count
                    // path.
                    totalPrice = price * Integer.parseInt(getTextValue(countText).replace(getString(R.string.set_count), ""));
                    if (totalPrice <= 0) {
                        // The send is deferred here; handler case 234 calls sendGift only if the
                        // free allowance covers the count.
                        new FreeGiftCountNetWork(context).post();
                    } else {
                        sendGift(balanceValue, totalPrice);
                    }
                }
                break;

            case R.id.closeLayout:
                // Opens the list picker; the chosen row sets the count through onClick.
                showGiftTypePicker();
                break;

            case R.id.rechargeText:
                IntentUtils.startActivity(context, RechargeActivity.class);
                // hide rather than dismiss keeps this dialog instance, so it can be shown again
                // after recharging.
                hide();
                break;

        }
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker reports a zero-based row, so row 0 sets count 1 and row 4 sets count 5; the
        // row labels from gift_type are not read.
        countText.setText(getString(R.string.set_count) + (which + 1));
    }

    /**
     * Gift list net work
     */
    class GiftListNetWork extends BaseNetWork {

        public GiftListNetWork(Context context) {
            super(context);
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
            // Asks for one page of up to 1500 gift types, so the whole list arrives in a single
            // reply.
            builder.add("pageNo", "1");
            builder.add("pageSize", "1500");
            builder.add("jessionId", SharedPrefUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.selectGiftTypeUrl;
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception error, String errorMsg) {
            logI("GetGift", "---------error = " + getError(error, errorMsg));
            // Failures go to handler as message 1, which dismisses the progress and toasts the
            // error on the host BaseActivity.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = getError(error, errorMsg);
            handler.sendMessage(msg);
        }

        @Override
        protected void onResponse(okhttp3.Call call, String errorMsg, String data, okhttp3.Response response) {

            logI("GetGift", "---------result = " + errorMsg);
            Message msg = new Message();
            msg.what = 233;
            // The body is passed on unparsed; handler treats a null body, which stringifies to
            // "null", as no data.
            msg.obj = data;
            handler.sendMessage(msg);
        }

        @Override
        protected void initData(Object... objects) {

        }

    }

    /**
     * Fetch how many free gifts the user can send
     */
    class FreeGiftCountNetWork extends BaseNetWork {

        public FreeGiftCountNetWork(Context context) {
            super(context);
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
            builder.add("jessionId", SharedPrefUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.selectFreeGiftCountUrl;
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception error, String errorMsg) {
            logI("GetGift", "---------error = " + getError(error, errorMsg));
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = getError(error, errorMsg);
            handler.sendMessage(msg);
        }

        @Override
        protected void onResponse(okhttp3.Call call, String errorMsg, String data, okhttp3.Response response) {

            logI("GetGift", "---------result = " + errorMsg);
            // A Gson failure is only printed. When nothing was parsed, no message is sent.
            FreeGiftCount freeGiftCount = null;
            try {
                freeGiftCount = getGson().fromJson(data, FreeGiftCount.class);
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (freeGiftCount == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 234;
            msg.obj = freeGiftCount.getFreeCount();
            handler.sendMessage(msg);
        }

        @Override
        protected void initData(Object... objects) {

        }
    }


    /**
     * Fetch the whale coin balance
     */
    public class RechargeNetWork extends BaseNetWork {
        public RechargeNetWork(Context context) {
            super(context);
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

            // The request body is the JSON {"type":"ANDROID"}, AES-encrypted and sent as
            // jsonString together with the session id.
            Map<String, Object> map = new HashMap<>();
            map.put("type", "ANDROID");
            JSONObject jsonObject = new JSONObject(map);
            String json = AES.getInstance().encrypt(jsonObject.toString().getBytes());

            builder.add("jsonString", json);
            builder.add("jessionId", SharedPrefUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.selectAmountByTypeUrl;
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception error, String errorMsg) {
            // A failed balance request is only logged; the label keeps whatever the gift-list
            // reply set.
            logI("RechargeNetWork", "------------error = " + getError(error, errorMsg));
        }

        @Override
        protected void onResponse(okhttp3.Call call, String errorMsg, String data, okhttp3.Response response) {
            logI("RechargeNetWork", "------------data = " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Message msg = new Message();
                msg.what = 332;
                // getInt throws JSONException when balance is missing or not numeric; then no
                // message is sent and the label stays unchanged.
                msg.obj = jsonObject.getInt("balance");
                handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void initData(Object... objects) {
        }
    }

    // 1: request failed, 332: balance, 234: free gift count, 233: gift list
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    ((BaseActivity) context).dismissProgress();
                    ((BaseActivity) context).showToast(msg.obj + "");
                    break;

                case 332:
                    balanceText.setText("鲸币余额：" + msg.obj);
                    break;

                case 234:
                    // The allowance minus the chosen count decides the send: allowance 2 with
                    // count 3 gives -1 and a toast, while allowance 5 with count 3 gives 2 and
                    // calls sendGift with the saved balanceValue and totalPrice.
                    int freeGiftCount = Integer.parseInt(msg.obj.toString());
                    int available = freeGiftCount - Integer.parseInt(getTextValue(countText).replace(getString(R.string.set_count), ""));
                    if (available >= 0) {
                        sendGift(balanceValue, totalPrice);
                    } else {
                        // A negative allowance is shown as 0 in the toast.
                        int count = freeGiftCount < 0 ? 0 : freeGiftCount;
                        ((BaseActivity) context).showToast(context.getString(R.string.set_free_count) + count + context.getString(R.string.set_free_count1));
                    }
                    break;

                case 233:
                    // The spinner hides on every 233 reply, even when the body is null or fails to
                    // parse.
                    progressBar.setVisibility(View.GONE);
                    if (!(msg.obj + "").equals("null")) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj + "");
                            // Balance comes from rechargeBalance here; the separate balance
                            // request (332) also writes this label, and whichever reply arrives
                            // later wins.
                            balanceText.setText("鲸币余额：" + jsonObject.getInt("rechargeBalance"));
                            storeValue("GiftsDialog", "----------size = " + parseGifts(jsonObject.getJSONArray("giftTypeVoList").toString()).size());
                            // parseGifts also stores the list in giftList, which confirm and
                            // sendGift index with selectedIndex.
                            giftAdapter = new GiftAdapter(context, parseGifts(jsonObject.getJSONArray("giftTypeVoList").toString()));
                            giftRecycler.setAdapter(giftAdapter);
                        } catch (JSONException e) {
                            storeValue("GiftsDialog", "----error = " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                    break;

            }
        }
    };


    /**
     * The raw array is wrapped as the data field so Gson can map it onto SendGifts. On a syntax
     * error giftList keeps its previous value, which is null before the first successful parse,
     * and that value is returned.
     */
    private List<SendGifts.DataBean> parseGifts(String data) {

        storeValue("GiftsDialog", "----------data = {\"data\":" + data + "}");
        try {
            SendGifts giftBean = new Gson().fromJson("{\"data\":" + data + "}", SendGifts.class);
            giftList = giftBean.getData();
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }

        return giftList;
    }


    private void showGiftTypePicker() {
        if (pickerBuilder == null) {
            pickerBuilder = new AlertDialog.Builder(context);
        }
        pickerBuilder.setTitle(getString(R.string.set_gift));
        pickerBuilder.setItems(getGiftTypeNames(), this);
        pickerBuilder.show();
    }

    private String[] getGiftTypeNames() {
        return context.getResources().getStringArray(R.array.gift_type);
    }


    /**
     * Reads the label, subtracts and writes it back: a balance of 100 with value 30 becomes 70.
     * parseInt throws if the label holds anything but the prefix and an integer.
     */
    public void deductBalance(int value) {
        int balance = Integer.parseInt(getTextValue(balanceText).replace("鲸币余额：", ""));
        balance -= value;
        balanceText.setText("鲸币余额：" + balance);
    }

    /**
     * Routes the send to the host, chosen by the fragment's class when a fragment is set and
     * otherwise by the activity's class. In each branch a balance below totalPrice calls the
     * host's low-balance method with the selected gift. Otherwise the host's sendGift receives the
     * gift, the count without its prefix, and the gift icon. A host that matches no branch gets no
     * call.
     */
    private void sendGift(String balance, int totalPrice) {

        if (fragment != null) {
            if (getFragmentClass(fragment) == MusicFragment.class) {
                if (Integer.parseInt(balance) < totalPrice) {
                    ((MusicFragment) fragment).showGiftDialog(giftList.get(selectedIndex));
                } else {
                    ((MusicFragment) fragment).sendGift(giftList.get(selectedIndex), getTextValue(countText).replace(getString(R.string.set_count), ""), giftList.get(selectedIndex).getTypeIcon());
                }
            } else if (getFragmentClass(fragment) == VideoFragment.class) {
                if (Integer.parseInt(balance) < totalPrice) {
                    ((VideoFragment) fragment).showGiftResult(giftList.get(selectedIndex));
                } else {
                    ((VideoFragment) fragment).sendGift(giftList.get(selectedIndex), getTextValue(countText).replace(getString(R.string.set_count), ""), giftList.get(selectedIndex).getTypeIcon());
                }
            } else if (getFragmentClass(fragment) == CircleBlogFragment.class) {
                if (Integer.parseInt(balance) < totalPrice) {
                    ((CircleBlogFragment) fragment).showGiftPreview(giftList.get(selectedIndex));
                } else {
                    ((CircleBlogFragment) fragment).sendGift(giftList.get(selectedIndex), getTextValue(countText).replace(getString(R.string.set_count), ""), giftList.get(selectedIndex).getTypeIcon());
                }
            } else if (getFragmentClass(fragment) == MicroShowFragment.class){
                if (Integer.parseInt(balance) < totalPrice){
                    ((MicroShowFragment)fragment).onInsufficientBalance(giftList.get(selectedIndex));
                }else {
                    ((MicroShowFragment)fragment).sendGift(giftList.get(selectedIndex), getTextValue(countText).replace(getString(R.string.set_count), ""), giftList.get(selectedIndex).getTypeIcon());
                }
            }
        } else {
            if (getActivityClass() == MusicActivity.class) {
                if (Integer.parseInt(balance) < totalPrice) {
                    ((MusicActivity) context).showGiftDialog(giftList.get(selectedIndex));
                } else {
                    ((MusicActivity) context).sendGift(giftList.get(selectedIndex), getTextValue(countText).replace(getString(R.string.set_count), ""), giftList.get(selectedIndex).getTypeIcon());
                }
            } else if (getActivityClass() == VideoActivity.class) {
                if (Integer.parseInt(balance) < totalPrice) {
                    ((VideoActivity) context).showGiftDialog(giftList.get(selectedIndex));
                } else {
                    ((VideoActivity) context).sendGift(giftList.get(selectedIndex), getTextValue(countText).replace(getString(R.string.set_count), ""), giftList.get(selectedIndex).getTypeIcon());
                }
            } else if (getActivityClass() == CircleBlogActivity.class) {
                if (Integer.parseInt(balance) < totalPrice) {
                    ((CircleBlogActivity) context).showGiftDetail(giftList.get(selectedIndex));
                } else {
                    ((CircleBlogActivity) context).sendGift(giftList.get(selectedIndex), getTextValue(countText).replace(getString(R.string.set_count), ""), giftList.get(selectedIndex).getTypeIcon());
                }
            } else if (getActivityClass() == TuhaoActivity.class) {
                // For TuhaoActivity only the low-balance case makes a call; with enough balance
                // nothing happens here.
                if (Integer.parseInt(balance) < totalPrice) {
                    ((TuhaoActivity) context).showGiftDialog(giftList.get(selectedIndex));
                }
            } else if (getActivityClass() == MicroShowActivity.class) {
                if (Integer.parseInt(balance) < totalPrice) {
                    ((MicroShowActivity) context).showGiftDialog(giftList.get(selectedIndex));
                } else {
                    ((MicroShowActivity) context).sendGift(giftList.get(selectedIndex), getTextValue(countText).replace(getString(R.string.set_count), ""), giftList.get(selectedIndex).getTypeIcon());
                }
            }
        }

    }

    private void refreshGiftItem(int position) {
        // giftAdapter is already set whenever this runs, because taps only come from holders that
        // this adapter created.
        giftAdapter.notifyItemChanged(position);
    }

    private String getTextValue(TextView text) {
        return text.getText().toString().trim();
    }

    @Override
    public void show() {
        super.show();
        // Each show refreshes the balance; the reply arrives as message 332.
        new RechargeNetWork(context).post();
    }

    // ---- names the players call after a gift is sent (one delegating line each)
    public void updateBalance(int value) { deductBalance(value); }

    public void updateCount(int value) { deductBalance(value); }

    public void onGiftSent(int value) { deductBalance(value); }
}
