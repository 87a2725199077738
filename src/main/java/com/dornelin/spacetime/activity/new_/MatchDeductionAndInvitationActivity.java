/*
 * Lets the user pick one person from a list and then either awards or deducts tickets for them on
 * the server or, in mode 2, hands the pick back to the caller. The integer extra "tag" sets the
 * mode, and initData fills the list from intent extras (mode 2) or from a
 * SearchDeductionOrGiftNetWork request (other modes). Parsed results land in onMessage, which
 * rebuilds the master list and a filtered copy; typing in the search field narrows the copy by
 * nickname. Selection lives in a field that the row holders read on every bind. Submitting posts
 * an AdmireRequest whose callbacks report back through onMessage.
 */
package com.dornelin.spacetime.activity.new_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network4.SearchDeductionOrGiftNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ToastUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing one recipient; modes 0 and 1 post a ticket change, and mode 2 only returns
 * the chosen person.
 */
public class MatchDeductionAndInvitationActivity extends BaseActivity {

    private TextView tv_tag, tv_submit;

    /**
     * Read from the "tag" extra: 0 awards 10, 1 deducts 3, and 2 is pick-and-return; any other
     * value is handled like 0 except that the title and success text stay empty.
     */
    private int mode;

    /**
     * User ids from the "teamMemberList" extra, used to keep team members out of the list outside
     * mode 1.
     */
    private List<String> teamMemberList;

    /**
     * Master list rebuilt whenever data arrives; the search filter always reads from it and never
     * changes it.
     */
    private List<DeductionItem> deductionAndInvitationList;
    /**
     * Filtered view of the master list that is shown while the user types; it is cleared and
     * refilled rather than replaced.
     */
    private List<DeductionItem> dateAndInvitationList;

    private RecyclerView rv_items;

    private EditText et_content;

    /**
     * The chosen row, or null until a row is tapped; submit does nothing while it is null.
     */
    private DeductionItem selectItem;

    private LinearLayout lin_clear;

    /**
     * Created once and reused by later loads.
     */
    private SearchDeductionOrGiftNetWork mOverTimeNetWork;

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_deduction_and_invitation;
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Without a selection the submit tap is silently ignored.
                if (selectItem != null) {
                    // Modes 0 and 1 go to the server; the progress dialog is dismissed by the case
                    // 1 or case 223623 branch of onMessage.
                    if (mode != 2) {
                        showProgress("请稍候...");

                        MatchDeductionAndInvitationActivity.AdmireRequest request = new MatchDeductionAndInvitationActivity.AdmireRequest(this);
                        request.cancel();
                        // Argument order must match AdmireRequest.initData: commonId, receiver
                        // userId, type, then matchInfo, which the request sends as its remark.
                        request.initData(selectItem.getCommonId()
                                , selectItem.getUserId()
                                , selectItem.getType()
                                , selectItem.getMatchInfo());
                        request.post();
                    } else {
                        // Mode 2 returns result code 2633 with the picked nickname under
                        // "nickName" and its commonId under "id", then closes.
                        setResult(2633, new Intent().putExtra("nickName", selectItem.getNickName()).putExtra("id", selectItem.getCommonId()));
                        finish();
                    }
                }
                break;
            case R.id.lin_clear:
                // Only hides the clear row; the search text itself stays as it is.
                lin_clear.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Starts the list search used in modes 0 and 1; init is run again before every post, even when
     * the request object is reused.
     */
    private void getLoadingAnimation() {
        // 初始化联网请求对象
        if (mOverTimeNetWork == null) mOverTimeNetWork = new SearchDeductionOrGiftNetWork(this);
        // 初始化
        mOverTimeNetWork.init(this);
        mOverTimeNetWork.post();
    }

    @Override
    public void initView() {
        tv_tag = (TextView) findViewById(R.id.tv_tag);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

        rv_items = (RecyclerView) findView(R.id.rv_items);

        et_content = (EditText) findView(R.id.et_content);

        lin_clear = (LinearLayout) findView(R.id.lin_clear);
    }

    /**
     * Builds the mode 2 list from "aiteList" strings whose fields are joined by "&_&"; a missing
     * or empty extra leaves both lists null, so nothing is shown.
     */
    private void loadAiteList() {
        ArrayList<String> aiteList = getIntent().getStringArrayListExtra("aiteList");
        if (aiteList != null && aiteList.size() > 0) {
            deductionAndInvitationList = new ArrayList<>();
            for (int i = 0; i < aiteList.size(); i++) {
                DeductionItem item = new DeductionItem();
                // Index 5 is read without checking, so each entry needs at least six fields. For
                // "a&_&u7&_&t1&_&x&_&Bob&_&h.png", userId and commonId become "u7", type becomes
                // "t1", nickName becomes "Bob" and headUrl becomes "h.png".
                item.setHeadUrl(aiteList.get(i).split("&_&")[5]);
                item.setType(aiteList.get(i).split("&_&")[2]);
                item.setUserId(aiteList.get(i).split("&_&")[1]);
                item.setCommonId(aiteList.get(i).split("&_&")[1]);

                // Nickname is taken only when there are more than four fields; otherwise it stays
                // null and the search filter skips the item.
                if (aiteList.get(i).split("&_&").length > 4) {
                    item.setNickName(aiteList.get(i).split("&_&")[4]);
                }
                deductionAndInvitationList.add(item);
            }
            // The filtered copy starts as the full list so the first search has a list to clear.
            dateAndInvitationList = new ArrayList<>();
            dateAndInvitationList.addAll(deductionAndInvitationList);

            showItems(deductionAndInvitationList);
        }
    }

    @Override
    public void initData() {
        // Green rounded background for the submit button, built in code rather than taken from a
        // drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FF05B305"));
        drawable.setCornerRadius(5);

        tv_submit.setBackgroundDrawable(drawable);

        teamMemberList = getIntent().getStringArrayListExtra("teamMemberList");
        mode = getIntent().getIntExtra("tag", 0);

        // Title label is set only for modes 0 and 1 and is empty for mode 2.
        tv_tag.setText(mode == 0 ? "送票" : mode == 1 ? "差评" : "");

        GradientDrawable shadowDrawable = new GradientDrawable();
        shadowDrawable.setColor(Color.parseColor("#FFDDDDDD"));
        shadowDrawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.dimen_xxs));
        et_content.setBackgroundDrawable(shadowDrawable);

        GradientDrawable clearBackground = new GradientDrawable();
        clearBackground.setColor(Color.parseColor("#FFDDDDDD"));
        clearBackground.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.dimen_xxs));
        lin_clear.setBackgroundDrawable(clearBackground);

        // Mode 2 uses data already passed in the intent; other modes ask the server.
        if (mode == 2) {
            loadAiteList();
        } else {
            getLoadingAnimation();
        }

        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Live search: every text change refilters the list shown from the master list.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear row is visible when the trimmed text is blank and hidden otherwise.
                lin_clear.setVisibility(isBlank(s.toString().trim()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                logMessage("MatchDeductionAndInvitation", "-------deductionAndInvitationList--null-------"
                        + (deductionAndInvitationList == null));
                if (deductionAndInvitationList != null) {
                    logMessage("MatchDeductionAndInvitation", "-------deductionAndInvitationList--size-------"
                            + deductionAndInvitationList.size());
                }

                // Nothing is filtered until the master list has arrived and has entries, so typing
                // early has no effect.
                if (deductionAndInvitationList != null && deductionAndInvitationList.size() > 0) {
                    String text = s.toString().trim();

                    if (dateAndInvitationList != null) {
                        dateAndInvitationList.clear();
                    } else {
                        dateAndInvitationList = new ArrayList<>();
                    }

                    logMessage("MatchDeductionAndInvitation", "------------------text = " + text);

                    if (deductionAndInvitationList != null) {
                        logMessage("MatchDeductionAndInvitation", "-------deductionAndInvitationList--size-------"
                                + deductionAndInvitationList.size());
                    }

                    // Matching is a case-sensitive substring test on the trimmed nickname: the
                    // text "an" keeps "Hannah" but drops "Anna".
                    if (!isBlank(text)) {
                        for (int i = 0; i < deductionAndInvitationList.size(); i++) {
                            // Items with a blank or null nickname never match a non-blank search.
                            if (!isBlank(deductionAndInvitationList.get(i).getNickName()) &&
                                    deductionAndInvitationList.get(i).getNickName().trim().contains(text)) {
                                dateAndInvitationList.add(deductionAndInvitationList.get(i));
                            }
                        }
                    } else {
                        // Blank search text brings back the full master list.
                        dateAndInvitationList.addAll(deductionAndInvitationList);
                    }
                    if (deductionAndInvitationList != null) {
                        logMessage("MatchDeductionAndInvitation", "----all---deductionAndInvitationList--size-------"
                                + deductionAndInvitationList.size());
                    }

                    showItems(dateAndInvitationList);
                }
            }
        });
        lin_clear.setOnClickListener(this);
    }

    @Override
    public void onMessage(Message msg, int method, Object object) {
        // Message codes: 1 is a failed award post, 25991 and 1402 carry list data as JSON text,
        // and 223623 is a completed award post.
        switch (method) {
            case 1:
                dismissProgress();
                // Error text from AdmireRequest.onFailure is shown as is; the empty-string prefix
                // turns a null into "null".
                showToast("" + object);
                break;
            case 25991:
                // String concatenation turns a null payload into "null", which the next check
                // rejects.
                String dataByType = object + "";

                if (!isBlank(dataByType) && !"null".equals(dataByType)
                        && !"".equals(dataByType)) {
                    try {
                        // 取出所有用户
                        JSONObject jsonObject = new JSONObject(dataByType);
                        // A missing "asAdmireUserVos" array throws JSONException, which is caught
                        // below and leaves the previous lists unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("asAdmireUserVos");

                        // A new master list is created only once the array has been read, so a
                        // parse failure before this point keeps the old one.
                        deductionAndInvitationList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject asAdmireUserObject = jsonArray.getJSONObject(i);

                            boolean isGroupMember = false;
                            // Outside mode 1 anyone whose userId is in teamMemberList is dropped,
                            // so mode 0 expects that extra to be present.
                            if (mode != 1) {
                                for (int k = 0; k < teamMemberList.size(); k++) {
                                    String userId = asAdmireUserObject.getString("userId");
                                    if (!isBlank(teamMemberList.get(k)) &&
                                            teamMemberList.get(k).equals(userId)) {
                                        isGroupMember = true;
                                        break;
                                    }
                                }
                            }

                            if (!isGroupMember) {
                                DeductionItem item = new DeductionItem();
                                item.setUserId(asAdmireUserObject.getString("userId"));
                                item.setUserName(asAdmireUserObject.getString("userName"));
                                item.setNickName(asAdmireUserObject.getString("nickName"));
                                item.setMatchInfo(asAdmireUserObject.getString("matchInfo"));
                                item.setHeadUrl(asAdmireUserObject.getString("headUrl"));
                                item.setCommonId(asAdmireUserObject.getString("commonId"));
                                item.setType(asAdmireUserObject.getString("type"));

                                // "admireCount" becomes its number as text, or "null" when it is
                                // absent or JSON null.
                                String admireCount = asAdmireUserObject.has("admireCount")
                                        && !asAdmireUserObject.isNull("admireCount") ?
                                        asAdmireUserObject.getInt("admireCount") + ""
                                        : "null";
                                // A count of 0 or no count means not yet admired; for example a
                                // count of 3 gives "3", which marks the person admired.
                                item.setAdmired(!"null".equals(admireCount)
                                        && !"0".equals(admireCount));
                                // People already admired are left out, so every item from this
                                // branch has admired set to false.
                                if (!item.isAdmired()) {
                                    deductionAndInvitationList.add(item);
                                }
                            }
                        }

                        // The filtered copy is reset to the whole new list, dropping any earlier
                        // filter result even if the search field still has text.
                        if (dateAndInvitationList == null) dateAndInvitationList = new ArrayList<>();
                        else dateAndInvitationList.clear();
                        dateAndInvitationList.addAll(deductionAndInvitationList);

                        // A getString on a missing key throws partway through the loop and skips
                        // this call, leaving the list half-built and not shown.
                        showItems(deductionAndInvitationList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logMessage("SearchDeductionOrGiftNetWork", "------------------error + " + e.getMessage());
                    }
                }
                break;
            case 1402:
                String aitePersonList = object + "";

                //取出所有艾特人员
                if (!isBlank(aitePersonList) && !"".equals(aitePersonList)
                        && !"null".equals(aitePersonList)) {
                    try {
                        // 取出所有用户
                        JSONObject jsonObject = new JSONObject(aitePersonList);

                        // This branch keeps everyone in "teamMatchTagIsGoodVos" with no team or
                        // admired filtering and no matchInfo.
                        JSONArray jsonArray = jsonObject.getJSONArray("teamMatchTagIsGoodVos");
                        deductionAndInvitationList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);

                            DeductionItem item = new DeductionItem();
                            item.setHeadUrl(itemObject.getString("headUrl"));
                            item.setType(itemObject.getString("type"));
                            item.setUserId(itemObject.getString("userId"));
                            item.setCommonId(itemObject.getString("commonId"));
                            item.setNickName(itemObject.getString("nickName"));

                            deductionAndInvitationList.add(item);
                        }
                        dateAndInvitationList = new ArrayList<>();
                        dateAndInvitationList.addAll(deductionAndInvitationList);

                        showItems(deductionAndInvitationList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 223623:
                dismissProgress();

                // Success text depends on mode, and the screen closes whatever the response body
                // holds.
                ToastUtils.showShortToast((mode == 0 ? "奖票" : mode == 1 ? "扣票" : "") + "成功");
                finish();
                break;
        }
    }

    /**
     * Creates the adapter on the first call and updates it on later ones; the adapter copies the
     * list, so later changes to the passed list do not reach it.
     */
    private void showItems(List<DeductionItem> items) {
        logMessage("MatchDeductionAndInvitation", "-----------------------list = " + (items == null));
        if (items != null) {
            logMessage("MatchDeductionAndInvitation", "-----------------------list.size = " + items.size());
        }

        // Later calls reuse the existing adapter so the scroll position and layout manager are
        // kept.
        if (rv_items.getAdapter() != null) {
            ((ItemAdapter) rv_items.getAdapter()).updateItems(items);
            rv_items.getAdapter().notifyDataSetChanged();
        } else {
            // The layout manager is set only once, together with the first adapter.
            rv_items.setLayoutManager(new LinearLayoutManager(this));
            rv_items.setAdapter(new ItemAdapter(this, items));
        }

        if (items != null) {
            logMessage("MatchDeductionAndInvitation", "--------------last---------list.size = " + deductionAndInvitationList.size());
        }
    }

    /**
     * Marks the tapped row as chosen and rebinds all rows so only the chosen one shows the checked
     * icon.
     */
    private void selectItem(DeductionItem item) {
        // The choice changes only while there is no current choice or the current one is not
        // admired.
        if (selectItem == null || !selectItem.isAdmired()) {
            selectItem = item;
            rv_items.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Adapter holding its own copy of the rows so that filtering can replace them freely.
     */
    class ItemAdapter extends BaseAdapter<DeductionItem> {

        /**
         * The base is given null, and this class then fills its own items field with a copy of
         * list.
         */
        public ItemAdapter(Context context, List<DeductionItem> list) {
            super(context, null);
            items = new ArrayList<>();
            items.addAll(list);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new MatchDeductionAndInvitationActivity.ItemViewHolder(view, context, viewType);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_deduction_star;
        }

        /**
         * Replaces the contents in place with a copy of list and tells the view to redraw.
         */
        public void updateItems(List<DeductionItem> list) {
            if (items != null) items.clear();
            else items = new ArrayList<>();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * One row: avatar, nickname, and a choice icon that selects the row.
     */
    class ItemViewHolder extends BaseHolder<DeductionItem> {

        private ImageView iv_head, iv_choice;

        private TextView tv_name;

        public ItemViewHolder(View view, Context context, int index) {
            super(view, context, index);
        }

        @Override
        protected void initView(int type) {
            iv_choice = (ImageView) findView(R.id.iv_select);

            iv_head = (ImageView) findView(R.id.iv_head);

            tv_name = (TextView) findView(R.id.tv_name);
        }

        @Override
        protected void initListener() {
            iv_choice.setOnClickListener(this);
        }

        /**
         * Rebinding happens after every selection change, which is how the checked icon moves from
         * row to row.
         */
        @Override
        public <T> void initSubData(int type, int position) {
            // The checked icon shows for admired rows or for the row whose userId equals the
            // current choice's; a null userId on the choice would throw here.
            iv_choice.setImageResource(mData.isAdmired()
                    || (selectItem != null && selectItem.getUserId().equals(mData.getUserId()))
                    ? R.mipmap.common_img_choice_yet : R.mipmap.common_img_choice);

            // Loads the avatar from headUrl, passing logo_icon as the fallback resource.
            ImageLoader.loadImage(mContext, iv_head, mData.getHeadUrl(), R.mipmap.logo_icon);
            tv_name.setText(mData.getNickName());
        }

        @Override
        protected void onSubClick(View v, int resId) {
            // Only the choice icon has a listener, so a tap elsewhere on the row does not select
            // it.
            if (resId == R.id.iv_select) {
                selectItem(mData);
            }
        }
    }

    /**
     * Posts one ticket change for the chosen person and reports the result back to the activity.
     */
    class AdmireRequest extends BaseNetWork {

        /**
         * Set by initData, which must run before post so that getPostBody has values to send.
         */
        private String commonId, receiveUserId, type, remark;

        /**
         * Builds a JSON map of the change, with the giver taken from the stored current user, and
         * returns it AES-encrypted from its default-charset bytes.
         */
        private String buildEncryptedJson() {
            String promise = "";
            Map<String, Object> map = new HashMap<>();
            map.put("commonId", commonId);
            map.put("giveUserId", PreferenceUtils.getCurrentUser(mContext).getUserId());
            map.put("type", type);
            map.put("receiveUserId", receiveUserId);
            // Mode 0 sends "10" and any other mode sends "-3"; mode 2 never reaches here because
            // its submit returns early.
            map.put("admireCount", mode == 0 ? "10" : "-3");
            map.put("remark", remark);
            // Wrapping a HashMap in JSONObject leaves the key order unfixed, so the JSON text can
            // list the keys in any order.
            promise = new JSONObject(map).toString();
            logI("Team", "-------------dorg = jsonString = " + promise);
            return AES.getInstance().encrypt(promise.getBytes());
        }

        public AdmireRequest(Context context) {
            super(context);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // The encrypted payload goes in "jsonString", with the stored "jessionId" value beside
            // it.
            builder.add("jsonString", buildEncryptedJson());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.addCalcAdmireUrl;
        }

        /**
         * Expects four String values in a fixed order; a shorter array throws
         * ArrayIndexOutOfBoundsException and a non-String value throws ClassCastException.
         */
        @Override
        protected void initData(Object... obj) {
            commonId = (String) obj[0];
            receiveUserId = (String) obj[1];
            type = (String) obj[2];
            remark = (String) obj[3];
        }

        /**
         * Sends the error text with code 1 so onMessage can dismiss progress and show it.
         */
        @Override
        protected void onFailure(Call call, Exception error, String errorMsg) {
            MatchDeductionAndInvitationActivity.this.sendMessage(1, getError(error, errorMsg));
            logI("SearchDeductionOrGiftNetWork", "-----------fdf-----error = " + getError(error, errorMsg));
        }

        /**
         * errorCode is not checked here: every response is sent as code 223623, which onMessage
         * treats as success.
         */
        @Override
        protected void onResponse(Call call, String errorCode, String data, Response response) {
            logI("SearchDeductionOrGiftNetWork", "-----------fdf-----data = " + data);
            MatchDeductionAndInvitationActivity.this.sendMessage(223623, data);
        }
    }

    /**
     * Row model filled from JSON or from split intent strings; userId doubles as the selection
     * key.
     */
    class DeductionItem {

        private String matchInfo, nickName, commonId, type, userId, headUrl;

        /**
         * True when the server gave a nonzero admire count; it drives the checked icon and blocks
         * changing the choice.
         */
        private boolean admired;

        public void setAdmired(boolean admired) {
            this.admired = admired;
        }

        public String getMatchInfo() {
            return matchInfo;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCommonId() {
            return commonId;
        }

        public String getUserId() {
            return userId;
        }

        public String getType() {
            return type;
        }

        public boolean isAdmired() {
            return admired;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setMatchInfo(String matchInfo) {
            this.matchInfo = matchInfo;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setUserName(String userName) {

        }
    }

}
