/*
 * Shows a gift picker anchored at the bottom of the screen. It loads the gift catalogue and the
 * user's coin balance from the server, lets the user pick one gift and a quantity, and hands the
 * purchase to whichever host screen opened it. Server results reach the views only through
 * mHandler, which switches on msg.what. The selected gift index is kept in selectorPosition, which
 * the grid holders and the send path share. The quantity is kept only in the text of tv_number and
 * is parsed again wherever a count is needed.
 */
package com.dornelin.spacetime.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.dornelin.spacetime.bean.FreeGiftCount;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.fragment.MusicFragment;
import com.dornelin.spacetime.fragment.VideoFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsDialog extends BaseDialog implements
        DialogInterface.OnClickListener {

    private Button btn_send;

    private FrameLayout fl_number;

    private TextView tv_number;

    /**
     * Built once and kept, so each later quantity tap sets a new title and items on the same
     * builder.
     */
    private AlertDialog.Builder mBuilder;

    private GiftsAdapter mGiftsAdapter;

    private RecyclerView rv_gifts;

    private TextView tv_go_recharge;

    private RelativeLayout rl_go_recharge;

    private TextView tv_money;

    /**
     * Index into giftsList of the highlighted gift. It starts at 0, so the first gift is
     * pre-selected, and only a tap in GiftsHolder changes it.
     */
    private int selectorPosition = 0;

    /**
     * Set only by the fragment constructor. When it is null, setGiftData dispatches on the host
     * activity instead.
     */
    private BaseFragment mFragment;

    /**
     * Balance text captured from tv_money at send time and kept so the free-count reply (message
     * 234) can reuse it.
     */
    private String balance;

    /**
     * Total cost computed at send time and kept for the same deferred check after message 234.
     */
    private int allPrice;

    private ProgressBar pb_load;

    /**
     * Filled as a side effect of getList. It stays null until the catalogue reply is parsed, and
     * onSubClick returns early while it is null.
     */
    private List<SendGifts.DataBean> giftsList;

    public GiftsDialog(Context context) {
        super(context);
    }

    /**
     * Uses the fragment's activity as the dialog context and remembers the fragment, so purchases
     * are routed to it.
     */
    public GiftsDialog(BaseFragment mFragment) {
        super(mFragment.getActivity());
        this.mFragment = mFragment;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams lp) {

        showByBottom(window, lp, 0f);
    }


    @Override
    public int getLayoutID() {
        return R.layout.dialog_gifts;
    }

    @Override
    public void initView() {

        tv_money = (TextView) findView(R.id.tv_money);
        tv_go_recharge = (TextView) findView(R.id.tv_go_recharge);
        rv_gifts = (RecyclerView) findView(R.id.rv_gifts);
        rl_go_recharge = (RelativeLayout) findView(R.id.rl_go_recharge);
        btn_send = (Button) findView(R.id.btn_send);
        tv_number = (TextView) findView(R.id.tv_number);
        fl_number = (FrameLayout) findView(R.id.fl_number);
        pb_load = (ProgressBar) findView(R.id.pb_load);
    }

    @Override
    public void initListener() {

        btn_send.setOnClickListener(this);
        fl_number.setOnClickListener(this);
        tv_go_recharge.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The catalogue request is asynchronous. The grid adapter is set later in the 233 branch
        // of mHandler, and pb_load is hidden only once that branch succeeds.
        GetGiftsNetWork mGetGiftsNetWork = new GetGiftsNetWork(mContext);
        mGetGiftsNetWork.post();
        rv_gifts.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The quantity starts at 1 and is stored as the gifts_num prefix followed by a number.
        // Every reader strips that prefix before calling Integer.parseInt.
        tv_number.setText(getString(R.string.gifts_num) + "1");
    }

    @Override
    public void show() {
        super.show();
        // The balance is fetched again on every show, so a dialog shown again after a recharge
        // displays the current amount through message 332.
        RechargeNetWork mRechargeNetWork = new RechargeNetWork(mContext);
        mRechargeNetWork.post();
    }

    /**
     * Handler() binds to the looper of the thread that constructs the dialog, so messages from
     * network callbacks are handled there. The codes are 233 for catalogue plus balance, 332 for
     * balance only, 1 for a request error and 234 for the free-gift allowance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 233:
                    // msg.obj + "" turns a null payload into the string "null", so an empty reply
                    // is skipped and the spinner stays.
                    if (!(msg.obj + "").equals("null")) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj + "");
                            // Both the 233 and 332 replies write the balance label; whichever
                            // arrives last wins.
                            tv_money.setText("鲸币余额：" + jsonObject.getString("rechargeBalance"));
                            logI("GiftsDialog", "----------size = " + getList(jsonObject
                                    .getJSONArray("giftTypeVoList").toString()).size());
                            // getList also stores its result in giftsList. The list from this
                            // second call is the one both the adapter and the send path use.
                            mGiftsAdapter = new GiftsAdapter(mContext, getList(jsonObject
                                    .getJSONArray("giftTypeVoList").toString()));
                            rv_gifts.setAdapter(mGiftsAdapter);
                            pb_load.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            logI("GiftsDialog", "----error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
                case 332:

                    tv_money.setText("鲸币余额：" + msg.obj);

                    break;

                // Assumes mContext is a BaseActivity; any other context throws ClassCastException
                // at these casts.
                case 1:
                    // 请求错误

                    ((BaseActivity) mContext).hideProgressDialog();
                    ((BaseActivity) mContext).showToast(msg.obj + "");
                    break;

                case 234:
                    // num is the server's remaining free-gift count, and freeCount is what would
                    // be left after sending the chosen quantity. For example, 2 left with quantity
                    // 3 gives -1.
                    int num = Integer.parseInt(msg.obj.toString());
                    int freeCount = num - Integer.parseInt(getText(tv_number).replace(getString(R.string.gifts_num), ""));

                    // Enough free gifts remain, so the send continues with the balance and total
                    // saved by onSubClick, here a total of 0.
                    if (freeCount >= 0) {
                        setGiftData(balance, allPrice);
                    } else {
                        // Clamped so the toast never reports a negative allowance; for example, -4
                        // is shown as 0.
                        if (num < 0) {
                            num = 0;
                        }
                        ((BaseActivity) mContext).showToast(mContext.getString(R.string.gift_one) + num + mContext.getString(R.string.gift_two));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps the bare JSON array as {"data": [...]} so Gson can map it onto SendGifts, whose data
     * field holds the list. On malformed JSON the exception is only printed, and the previously
     * stored giftsList, possibly null, is returned.
     */
    private List<SendGifts.DataBean> getList(String jsonString) {

        logI("GiftsDialog", "----------data = {\"data\":" + jsonString + "}");
        SendGifts mSendGifts;

        Gson mGson = new Gson();
        try {
            mSendGifts = mGson.fromJson(
                    "{\"data\":" + jsonString + "}", SendGifts.class);
            giftsList = mSendGifts.getData();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return giftsList;
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.btn_send:

                // The picker closes before any check, so an early return below still leaves it
                // dismissed.
                dismiss();
                // The balance is read back from the label, so it is whatever the last 233 or 332
                // reply or refresh() wrote there.
                balance = getText(tv_money).replace("鲸币余额：", "");

                if (null == giftsList || null == giftsList.get(selectorPosition)) {
                    return;
                }
                // Total cost is unit price times quantity; for example, price 10 and quantity 3
                // gives 30.
                allPrice = giftsList.get(selectorPosition).getPrice() *
                        Integer.parseInt(getText(tv_number).replace(getString(R.string.gifts_num), ""));

                // A zero total means a free gift. The allowance is checked on the server first,
                // and setGiftData runs only from the 234 reply if enough remain.
                if (allPrice <= 0) {

                    GetGiftsCountNetWork mGetGiftsCountNetWork = new GetGiftsCountNetWork(mContext);
                    mGetGiftsCountNetWork.post();
                } else {
                    setGiftData(balance, allPrice);
                }

                break;
            case R.id.fl_number:

                showSelectNumberDialog();
                break;
            case R.id.tv_go_recharge:

                // Leaves with hide() rather than dismiss(), so this same instance can be shown
                // again after recharging.
                UIControls.goOtherActivity(mContext, RechargeActivity.class);
                hide();
                break;
            default:
                break;

        }
    }

    /**
     * Routes the chosen gift to the host screen: the fragment if one was given, otherwise the
     * activity in mContext. Each branch compares balance with total and calls showNoMoneyDialog if
     * the balance is too low, or else rechargeGifts with the gift, the quantity string and the
     * icon. For example, balance "25" against total 30 goes to showNoMoneyDialog.
     */
    private void setGiftData(String balance, int allPrice) {

        if (mFragment != null) {

            // Classes are compared with ==, so only these exact fragment types match, and any
            // other host gets no callback.
            if (getFragmentClass(mFragment) == MusicFragment.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((MusicFragment) mFragment).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((MusicFragment) mFragment).rechargeGifts
                            (giftsList.get(selectorPosition),
                                    getText(tv_number).replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            } else if (getFragmentClass(mFragment) == VideoFragment.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((VideoFragment) mFragment).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((VideoFragment) mFragment).rechargeGifts(giftsList.get(selectorPosition),
                            getText(tv_number).replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            } else if (getFragmentClass(mFragment) == CircleBlogFragment.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((CircleBlogFragment) mFragment).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((CircleBlogFragment) mFragment).rechargeGifts(giftsList.get(selectorPosition),
                            getText(tv_number).replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            } else if (getFragmentClass(mFragment) == MicroShowFragment.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((MicroShowFragment) mFragment).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((MicroShowFragment) mFragment).rechargeGifts(giftsList.get(selectorPosition),
                            getText(tv_number).replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            }
        } else {

            // The same exact-class dispatch, on the host activity; an unmatched activity gets no
            // callback.
            if (getActivityClass() == MusicActivity.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((MusicActivity) mContext).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((MusicActivity) mContext).rechargeGifts
                            (giftsList.get(selectorPosition), getText(tv_number)
                                    .replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            } else if (getActivityClass() == VideoActivity.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((VideoActivity) mContext).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((VideoActivity) mContext).rechargeGifts(giftsList.get(selectorPosition),
                            getText(tv_number).replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            } else if (getActivityClass() == CircleBlogActivity.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((CircleBlogActivity) mContext).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((CircleBlogActivity) mContext).rechargeGifts(giftsList.get(selectorPosition),
                            getText(tv_number).replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            } else if (getActivityClass() == TuhaoActivity.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((TuhaoActivity) mContext).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((TuhaoActivity) mContext).rechargeGifts(giftsList.get(selectorPosition),
                            getText(tv_number).replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            } else if (getActivityClass() == MicroShowActivity.class) {

                if (Integer.parseInt(balance) < allPrice) {
                    ((MicroShowActivity) mContext).showNoMoneyDialog(giftsList.get(selectorPosition));
                } else {
                    ((MicroShowActivity) mContext).rechargeGifts(giftsList.get(selectorPosition),
                            getText(tv_number).replace(getString(R.string.gifts_num), ""), giftsList.get(selectorPosition).getTypeIcon());
                }
            }
        }
    }


    /**
     * Returns the trimmed text of a view, used to parse the quantity and balance labels.
     */
    private String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    private void showSelectNumberDialog() {

        if (null == mBuilder) {
            mBuilder = new AlertDialog.Builder(mContext);
        }

        mBuilder.setTitle(getString(R.string.select_gift_number));
        // The dialog itself is the click listener, so a chosen row arrives in
        // onClick(DialogInterface, int).
        mBuilder.setItems(getNumbers(), this);
        mBuilder.show();
    }


    private String[] getNumbers() {
        return mContext.getResources().getStringArray(R.array.gifts_numbers);

    }

    /**
     * 刷新选中礼物
     */
    private void notifyGiftsBuPosition(int position) {
        // Rebinds one grid cell so its selected state matches selectorPosition.
        mGiftsAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The quantity is the row index plus one, not the row's text; for example, the third row
        // (which = 2) stores 3.
        tv_number.setText(getString(R.string.gifts_num) + (which + 1));
    }

    /**
     * Fetches the coin balance and posts the reply's integer balance field as message 332.
     * Failures are only logged.
     */
    public class RechargeNetWork extends BaseNetWork {

        public RechargeNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... args) {

        }

        @Override
        protected String getUrl() {
            return "https://www.app-server.example/api/user/userRest/userInfoService/selectAmountByType";
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jsonString", getJsonString());
            // Every request in this dialog sends the session id stored by DataUtils under the key
            // jessionId.
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        /**
         * The payload is a JSON object with type ANDROID, encrypted by the shared AES instance and
         * sent as the jsonString field.
         */
        private String getJsonString() {

            Map<String, Object> map = new HashMap<>();
            map.put("type", "ANDROID");

            String jsonString = new JSONObject(map).toString();

            return AES.getInstance().encrypt(jsonString.getBytes());
        }

        @Override
        protected void onFailure(Call call, Exception e, String object) {
            logI("RechargeNetWork", "------------error = " + getError(e, object));
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI("RechargeNetWork", "------------data = " + data);

            try {

                Message mMessage = new Message();
                mMessage.what = 332;
                // getInt throws JSONException if balance is missing; in that case no message is
                // sent and the label keeps its old value.
                mMessage.obj = new JSONObject(data).getInt("balance");
                mHandler.sendMessage(mMessage);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the gift catalogue. The raw reply is passed untouched as message 233 and parsed in
     * the handler, while failures become message 1.
     */
    class GetGiftsNetWork extends BaseNetWork {

        public GetGiftsNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... args) {

        }

        @Override
        protected String getUrl() {
            return "https://www.app-server.example/api/user/userRest/userInfoService/selectGiftType";
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("pageNo", "1");
            // Asks for up to 1500 gifts on page 1, so the grid is filled from this single request.
            builder.add("pageSize", "1500");
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));

            return builder.build();
        }

        @Override
        protected void onFailure(Call call, Exception e, String object) {
            logI("GetGift", "---------error = " + getError(e, object));
            Message msg = mHandler.obtainMessage();
            msg.what = 1; // 请求错误
            msg.obj = getError(e, object);
            mHandler.sendMessage(msg);
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI("GetGift", "---------result = " + result);

            Message mMessage = new Message();
            mMessage.what = 233;
            mMessage.obj = data;
            mHandler.sendMessage(mMessage);
        }
    }

    /**
     * Asks for the remaining free-gift allowance after a zero-cost send and posts the count as
     * message 234.
     */
    class GetGiftsCountNetWork extends BaseNetWork {

        public GetGiftsCountNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... args) {

        }

        @Override
        protected String getUrl() {
            return "https://www.app-server.example/api/user/userRest/userInfoService/selectFreeGiftCount";
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected void onFailure(Call call, Exception e, String object) {
            logI("GetGift", "---------error = " + getError(e, object));
            Message msg = mHandler.obtainMessage();
            msg.what = 1; // 请求错误
            msg.obj = getError(e, object);
            mHandler.sendMessage(msg);
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI("GetGift", "---------result = " + result);

            FreeGiftCount mGiftCount = null;
            try {

                mGiftCount = getGson().fromJson(data, FreeGiftCount.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // If parsing failed or produced null, the method returns without a message, so the
            // send stops with no feedback.
            if (mGiftCount == null) {
                return;
            }

            Message mMessage = new Message();
            mMessage.what = 234;
            // The handler parses this value from its toString form.
            mMessage.obj = mGiftCount.getFreeCount();
            mHandler.sendMessage(mMessage);
        }
    }


    /**
     * Binds each gift to an item_gifts cell through GiftsHolder.
     */
    class GiftsAdapter extends BaseAdapter<SendGifts.DataBean> {

        public GiftsAdapter(Context context, List<SendGifts.DataBean> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutID(int viewType) {
            return R.layout.item_gifts;
        }

        @Override
        protected BaseHolder getHolder(View mView, Context context, int viewType) {
            return new GiftsHolder(mView, context, viewType);
        }
    }

    /**
     * Shares selectorPosition with the dialog. Its own tv_money shows the cell's price and is
     * separate from the dialog's balance label.
     */
    class GiftsHolder extends BaseHolder<SendGifts.DataBean> {

        private ImageView iv_gift;

        private TextView tv_gifts;

        private TextView tv_money;

        /**
         * The adapter position from the latest bind, which a tap uses as the new selection.
         */
        private int countPosition;

        public GiftsHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
        }

        @Override
        protected void onSubClick(View v, int id) {
            logI("GiftsDialog", "------selectorPosition = " + selectorPosition);
            int oldPosition = selectorPosition;
            // Both the old and new cells are refreshed, so the old one loses the selected look and
            // the new one gains it.
            selectorPosition = countPosition;
            notifyGiftsBuPosition(oldPosition);
            notifyGiftsBuPosition(countPosition);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        protected void initView(int viewType) {

            iv_gift = (ImageView) findView(R.id.iv_gift);
            tv_gifts = (TextView) findView(R.id.tv_gifts);
            tv_money = (TextView) findView(R.id.tv_money);
        }

        @Override
        public void initSubData(int position, int viewType) {
            logI("GiftsDialog", "------selectorPosition = " + selectorPosition);
            logI("GiftsDialog", "------position = " + position);
            countPosition = position;
            // Selected state is recomputed on every bind, so a recycled cell does not keep an old
            // highlight.
            mView.setSelected(selectorPosition == position);

            GlideUtils.loadImage(mContext, iv_gift, mData.getTypeIcon());
            tv_gifts.setText(mData.getTypeName());

            // Only a zero-price gift in the first cell is labelled free; a zero-price gift in any
            // other cell shows its price as 0.
            if (position == 0 & mData.getPrice() == 0) {
                tv_money.setText(R.string.free_gift);
            } else {
                tv_money.setText("价值" + mData.getPrice() + "鲸币");
            }
        }
    }

    /**
     * Deducts a spent amount from the displayed balance only; for example, 100 minus 30 shows 70.
     * A later balance reply replaces it, and the label must hold the prefix followed by an
     * integer.
     */
    public void refresh(int price){
        int money = Integer.parseInt(getText(tv_money).replace("鲸币余额：", "")) - price;
        tv_money.setText("鲸币余额："+money);
    }
}
