/*
 * Shows a user's withdrawal records as a paged list with pull-to-refresh and load-more.
 * WithdrawListRequest posts a form with the page number, a page size of 30, an AES-encrypted type
 * parameter, the user id and a stored session value. It sends message code 0 with the response
 * body or code 1 with error text, the two codes onMessage handles. onMessage parses "orderList"
 * into Gold.GoldVoList items and keeps or drops each one by its withdrawStatus and the NewAction
 * intent extra. It then shows the empty view, ends paging, or fills the adapter. pageNo is shared
 * state: refresh resets it to 1, load-more raises it, and a failed later page lowers it again.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Gold;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.android.agoo.huawei.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashRegisterActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * One-based page number that getPostBody reads when the body is built, so it must be changed
     * before loadData is called.
     */
    private int pageNo = 1;

    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private ImageView imageView;
    private WithdrawAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_cash;
    }

    /**
     * Created once and reused; each loadData call sets its userId again from the intent extra
     * "userId".
     */
    private WithdrawListRequest request;

    /**
     * Assigned in initData after the first loadData call; the filter in onMessage reads it when
     * each response is handled.
     */
    private boolean newAction;

    private void loadData() {
        if (request == null) request = new WithdrawListRequest(this);
        request.initData(getIntent().getStringExtra("userId"));
        request.post();
    }

    /**
     * Keeps the empty image from being shown again while it is already visible; reset when a page
     * with items arrives.
     */
    private boolean emptyShown = false;

    private void showEmptyView() {
        if (!emptyShown) {
            findViewById(R.id.common_empty_image).setVisibility(View.VISIBLE);
            emptyShown = true;
        }
        // The list is hidden on every call, even when the image is already showing.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getIntentTagString();
        loadData();
        newAction = getIntent().getBooleanExtra("NewAction", false);
        // Only the new-user earnings screen changes the title text and style and shows the
        // divider.
        if (newAction) {
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.common_title_text)).setText("拉新收益提现记录");
            ((TextView)findViewById(R.id.common_title_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            ((TextView)findViewById(R.id.common_title_text)).getPaint().setFakeBoldText(true);
        }
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        recyclerView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.withdraw_cash_refresh);
        recyclerView = findView(R.id.withdraw_cash_record);
        imageView = findView(com.dornelin.spacetime.R.id.iv_no_data);
    }

    @Override
    public void onMessage(Message msg, int what, Object desc) {
        switch (what) {
            // Success path: the refresh spinner stops first, so it stops even if parsing fails
            // below.
            case 0:
                refreshLayout.setRefreshing(false);
                // Concatenation turns a null desc into the text "null", which the next check also
                // treats as empty.
                String result = "" + desc;
                if (isBlank(result) || result.equals("null")) {
                    // No body on page 1 means no records at all; on a later page it means the list
                    // has ended.
                    if (pageNo == 1) {
                        showEmptyView();
                    } else {
                        recyclerView.noMore();
                    }
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing "orderList" throws and lands in the catch below, so nothing
                    // changes on screen.
                    JSONArray array = object.getJSONArray("orderList");
                    List<Gold.GoldVoList> voLists = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Gold.GoldVoList vo = new Gold.GoldVoList();
                        JSONObject newObj = array.getJSONObject(i);
                        // createTime, userId, status, cashnum and withdrawType are required: if
                        // any is missing in one record, the exception drops the whole page.
                        vo.setCreateTime(newObj.getLong("createTime"));
                        vo.setUserId(newObj.getString("userId"));
                        // 订单状态
                        vo.setOperationType(newObj.getString("status"));
                        vo.setGoldCount(newObj.getInt("cashnum"));
                        // 提现方式 BANK: 银行，否则为微信
                        vo.setGoldId(newObj.getString("withdrawType"));
                        String remark = "";
                        // remark and withdrawStatus are optional and stay unset or empty when
                        // absent.
                        if (newObj.has("remark")) {
                            vo.setRemark("" + newObj.get("remark"));
                            remark = "" + newObj.get("remark");
                        }
                        String withdrawStatus = "";
                        if (newObj.has("withdrawStatus")) {
                            withdrawStatus = newObj.getString("withdrawStatus");
                        }
                        // 拉新收益提现记录与普通提现记录分开显示
                        if (newAction) {
                            // Example: withdrawStatus "NEWACTION" is listed only on the NewAction
                            // screen; an empty, missing or any other value is listed only on the
                            // normal screen.
                            if (!isBlank(withdrawStatus) && "NEWACTION".equals(withdrawStatus)) {
                                voLists.add(vo);
                            }
                        } else {
                            if (isBlank(withdrawStatus) || !"NEWACTION".equals(withdrawStatus)) {
                                voLists.add(vo);
                            }
                        }

                    }
                    // Filtering can empty a page that still had records. On page 1 the empty view
                    // shows. A later page with a truly empty array ends paging. Otherwise only the
                    // loader hides, so the user can still load further pages.
                    if (voLists.size() == 0) {
                        if (pageNo == 1) {
                            showEmptyView();
                        } else if (array.length() == 0) {
                            recyclerView.noMore();
                        } else {
                            recyclerView.hideLoad();
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.common_empty_image).setVisibility(View.GONE);
                        emptyShown = false;
                        // The first page with items creates the adapter with that list. After
                        // that, page 1 replaces the contents and later pages append.
                        if (adapter == null) {
                            adapter = new WithdrawAdapter(this, voLists);
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (pageNo == 1) {
                                adapter.replaceItems(voLists);
                            } else {
                                adapter.appendItems(voLists);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; the list keeps what it showed before.
                    e.printStackTrace();
                }
                break;
            case 1:
                refreshLayout.setRefreshing(false);
                // desc here is the error text passed as the last argument of onFailure.
                showErrorMessage("" + desc);
                if (pageNo == 1) {
                    showEmptyView();
                } else {
                    // Rolls the page back so the next load-more asks for the same page again.
                    pageNo -= 1;
                    recyclerView.hideLoad();
                }
                break;
        }
    }

    @Override
    public void onSubClick(View v, int tag) {

    }

    @Override
    public void onLoadMore() {
        // Raised before loadData because the request reads pageNo while building its body.
        pageNo += 1;
        loadData();
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from the first page; a page-1 result then replaces the
        // adapter's items.
        pageNo = 1;
        loadData();
    }

    /**
     * Works on the items list it inherits from BaseAdapter; replaceItems and appendItems change
     * that list in place.
     */
    class WithdrawAdapter extends BaseAdapter<Gold.GoldVoList> {

        public WithdrawAdapter(Context context, List<Gold.GoldVoList> items) {

            super(context, items);
        }

        @Override
        protected BaseHolder createHolder(View iv, Context mContext, int viewType) {
            return new WithdrawHolder(iv, mContext, viewType);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_withdraw_record;
        }

        public void replaceItems(List<Gold.GoldVoList> items) {
            // Clears and refills the list instead of swapping it, then redraws every row.
            recyclerView.refresh();
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void appendItems(List<Gold.GoldVoList> items) {
            // Hides the loader first, then appends the new page's rows after the existing ones.
            recyclerView.hideLoad();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

    }

    class WithdrawHolder extends BaseHolder<Gold.GoldVoList> {

        private TextView dateText, typeText, amountText, statusText;

        public WithdrawHolder(View itemView, Context mContext, int viewType) {
            super(itemView, mContext, viewType);
        }

        @Override
        protected void initView(int viewType) {
            dateText = findView(R.id.record_date);
            statusText = findView(R.id.withdraw_status);
            amountText = findView(R.id.withdraw_amount);
            typeText = findView(R.id.withdraw_type);
        }

        @Override
        protected void initListener() {

        }

        @Override
        protected void onSubClick(View v, int tag) {

        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            // cashnum is treated as cents: whole yuan show without decimals (1200 as ￥12), any
            // other amount with its cents (1250 as ￥12.50).
            amountText.setText("￥" + (mData.getGoldCount() % 100 == 0 ? "" + (mData.getGoldCount() / 100)
                    : BigDecimal.valueOf(mData.getGoldCount(), 2).toPlainString()));
            String type = ("BANK".equals(mData.getGoldId())) ? "银行" : "微信";
            typeText.setText("提现到" + type);
            // SUCCESS, APPLYING and APPROVED each get their own label, and any other status gets
            // the fourth. For color, APPLYING and APPROVED share one, SUCCESS has its own, and any
            // other status gets a third.
            String status = mData.getOperationType();
            statusText.setText(status.equals("SUCCESS") ? "已完成" :
                    (status.equals("APPLYING") ? "审核中" :
                            (status.equals("APPROVED") ? "审核通过" : "审核未通过")));
            statusText.setTextColor(Color.parseColor(status.equals("SUCCESS") ? "#FF6FC26A" :
                    (status.equals("APPLYING") || status.equals("APPROVED") ? "#FFFFB04A" : "#FFE36B6B")));
            dateText.setText(formatTime(mData.getCreateTime()));
        }
    }

    /**
     * createTime is read as epoch milliseconds and formatted in the device's default time zone.
     * Example: 0 gives "1970-01-01 00:00:00" on a UTC device. A new formatter is built on each
     * call.
     */
    private String formatTime(long time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(time));
    }

    class WithdrawListRequest extends BaseNetWork {

        private String userId;

        public WithdrawListRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.selectOrderByUserIdAndTypeUrl;
        }

        @Override
        protected void initData(Object... obj) {
            // Expects the user id as the first argument; anything other than a String or null
            // fails the cast.
            userId = (String) obj[0];
        }

        @Override
        protected void onFailure(Call call, Exception e, String connectUrl) {
            // The last argument carries the error text; e is null when the server answers an error.
            sendMessage(1, connectUrl);
        }

        @Override
        protected void onResponse(Call call, String connectUrl, String response, Response httpResponse) {
            // Passes the raw body through unparsed; onMessage does all JSON handling on code 0.
            sendMessage(0, response);
        }

        private String encryptParams() {
            Map<String, String> params = new HashMap<>();
            params.put("type", "WITHDRAW");
            // Serializes {"type":"WITHDRAW"} to JSON bytes and sends the AES-encrypted string as
            // the jsonString field.
            return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Reads the activity's current pageNo, so the page sent is whatever onRefresh or
            // onLoadMore set just before post.
            builder.add("pageNo", "" + CashRegisterActivity.this.pageNo);
            // The server is asked for 30 records per page, but filtering in onMessage may show
            // fewer.
            builder.add("pageSize", "30");
            builder.add("jsonString", encryptParams());
            builder.add("userId", userId);
            // The session value is read from preferences on every request, so each page uses the
            // latest stored value.
            builder.add("jessionId", PreferenceUtils.getString(mContext,"jessionId"));
            return builder.build();
        }
    }
}
