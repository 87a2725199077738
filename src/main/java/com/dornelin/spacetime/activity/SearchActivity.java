/*
 * Searches as the user types and shows results, stored search history, or user lists for adding
 * friends or care. Text changes go through onQueryChanged, which either clears results and shows
 * history or resets page to 1 and posts the query through a reused SearchNetWork. Replies come
 * back to onMessage by method code, where canDownload turns the reply into SearchVoList items and
 * the adapter is created or updated. Two intent flags, read once in initData, choose the parser,
 * the adapter class and whether history is shown. Following a user goes through follow,
 * pendingItem and CareNetWork, whose reply updates that row.
 */
package com.dornelin.spacetime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.adapter.SearchAdapter;
import com.dornelin.spacetime.adapter.SearchFriendAdapter;
import com.dornelin.spacetime.dao.SearchStore;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.Search;
import com.dornelin.spacetime.bean.Search.SearchVoList;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network.SearchNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private Gson gson;
    private EditText searchInput;
    private TextView backButton;
    private ImageView clearButton;
    private RecyclerView resultList;
    private RecyclerView historyList;
    private LinearLayout emptyLayout;
    private TextView clearHistoryButton;
    private InputMethodManager inputMethodManager;
    private SearchNetWork searchRequest;
    private ProgressBar progressBar;
    /**
     * Last query posted; starts empty, and onQueryChanged treats a text equal to it as a reset.
     */
    private String keyword = "";
    /**
     * Page passed to SearchNetWork; reset to 1 for every new query.
     */
    private int page = 1;
    /**
     * Set from the addFriend extra; with addCareMode it selects user-list parsing and
     * SearchFriendAdapter.
     */
    private boolean addFriendMode;
    private boolean addCareMode;
    /**
     * User being followed; follow sets it before posting, and both the request body and the 8895
     * reply read it.
     */
    private SearchVoList pendingItem;

    /**
     * Stored history is shown only in plain search mode and with an empty input.
     * If the user has no stored entries, the history block is hidden.
     */
    private void showHistory() {

        if (addCareMode || addFriendMode || !isBlank(getInputText(searchInput)))
            return;

        emptyLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        // History is read from storage on each call and a fresh adapter is set, so a deleted row
        // is gone after the next call.
        List<SearchVoList> searchHistory = SearchStore.getInstance(this).getSearchResults(PreferenceUtils.getCurrentUser(this).getUserId());
        if (searchHistory != null && searchHistory.size() > 0) {
            historyList.setLayoutManager(new LinearLayoutManager(this));
            historyList.setAdapter(new UserListAdapter(this, searchHistory));
        } else
            emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps only items of type USER, in order; an empty input gives null, because the list is
     * created only inside the loop.
     */
    private List filterUsers(List<SearchVoList> results) {

        List<SearchVoList> userList = null;
        for (SearchVoList item : results) {
            if (userList == null)
                userList = new ArrayList<>();
            if (item.getType().equals("USER"))
                userList.add(item);
        }
        return userList;
    }

    /**
     * Plain mode maps the whole reply with Gson onto Search and returns its list; friend and care
     * modes read the userInfoVoList array by hand.
     */
    private List<SearchVoList> canDownload(String result) {

        if (!addFriendMode && !addCareMode) {
            if (gson == null)
                gson = new Gson();
            Search search = gson.fromJson(result, Search.class);
            return search.getSearchVoList();
        } else {

            List<SearchVoList> userList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String currentUserId = PreferenceUtils.getCurrentUser(this).getUserId();
                JSONArray userArray = jsonObject.getJSONArray("userInfoVoList");
                // Each entry needs nickName, userId and aloneSign; a missing one throws
                // JSONException, which ends the loop and returns the users gathered so far.
                // Example: if the third entry lacks aloneSign, only the first two are returned.
                for (int i = 0; i < userArray.length(); i++) {
                    SearchVoList userItem = new SearchVoList();
                    userItem.setName(userArray.getJSONObject(i).getString("nickName"));
                    userItem.setId(userArray.getJSONObject(i).getString("userId"));
                    // The signed-in user is left out of the list.
                    if (userItem.getId().equals(currentUserId))
                        continue;
                    // headUrl is optional, so it is checked before reading; without it the image
                    // URL stays unset.
                    if (userArray.getJSONObject(i).has("headUrl"))
                        userItem.setImgUrl(userArray.getJSONObject(i).getString("headUrl"));
                    userItem.setContent(userArray.getJSONObject(i).getString("aloneSign"));
                    userItem.setType("USER");
                    if (addCareMode)
                        userItem.setCareTag("求关注");
                    userList.add(userItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userList;
        }
    }

    /**
     * Posts only when the input box is not blank; content is the trimmed text from onQueryChanged.
     */
    private void buildRequestBody(String content) {

        if (isBlank(getInputText(searchInput)))
            return;

        progressBar.setVisibility(View.VISIBLE);

        // One SearchNetWork is created lazily and reused; init sets page, text and the mode flag
        // before each post.
        if (searchRequest == null)
            searchRequest = new SearchNetWork(this);

        // The third argument is true in either add mode, the same condition that selects user-list
        // parsing in canDownload.
        searchRequest.init(page, content, addFriendMode || addCareMode);
        searchRequest.post();
    }

    public String getLoadingAnimation() {
        return keyword;
    }

    @Override
    public void initData() {

        resultList.setLayoutManager(new LinearLayoutManager(this));
        // Both flags default to false, giving plain search; if both are set, the care hint,
        // applied last, is shown.
        addFriendMode = getIntent().getBooleanExtra("addFriend", false);
        addCareMode = getIntent().getBooleanExtra("addCare", false);
        if (addFriendMode)
            searchInput.setHint(getString(R.string.please_search_user));
        if (addCareMode)
            searchInput.setHint(getString(R.string.pease_search_radio_cut));

        //查看有没有历史记录
        if (!addCareMode && !addFriendMode && PreferenceUtils.getCurrentUser(this) != null) {
            List<SearchVoList> searchHistory = SearchStore.getInstance(this).getSearchResults(PreferenceUtils.getCurrentUser(this).getUserId());
            if (searchHistory != null && searchHistory.size() > 0) {
                resultList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                historyList.setLayoutManager(new LinearLayoutManager(this));
                historyList.setAdapter(new UserListAdapter(this, searchHistory));
            }
        }

        setTransparentStatusBar();
    }

    @Override
    public void initListener() {

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        clearHistoryButton.setOnClickListener(this);
    }

    @Override
    public void initView() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        searchInput = (EditText) findView(R.id.searchInput);
        clearButton = (ImageView) findView(R.id.clearButton);
        backButton = (TextView) findView(R.id.backButton);
        resultList = (RecyclerView) findView(R.id.resultList);
        emptyLayout = (LinearLayout) findView(R.id.emptyLayout);
        historyList = (RecyclerView) findView(R.id.historyList);
        clearHistoryButton = (TextView) findView(R.id.clearHistoryButton);
        progressBar = (ProgressBar) findView(R.id.progressBar);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen is paused.
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onSubClick(View v, int resId) {

        switch (resId) {

            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.clearButton:
                // Emptying the box fires the text watcher, which clears results and may show
                // history.
                searchInput.setText("");
                break;
            case R.id.clearHistoryButton:
                // Deletes every stored search for the signed-in user and hides the history block.
                SearchStore.getInstance(this).deleteSearchesByUser(PreferenceUtils.getCurrentUser(this).getUserId());
                emptyLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int method, Object request) {

        logMessage("NetWork", "--------------handleMessage-------");

        progressBar.setVisibility(View.GONE);

        // Codes handled: 0 a new result, 1 an error text, 3 a further page to append, 8895 a
        // finished follow; any other code only hides the spinner.
        switch (method) {

            case 0:
                // Concatenating with an empty string turns a null request into the text null,
                // which is why the check below compares against that word.
                String result = request + "";
                if (result != null && !result.equals("null") && !isBlank(result)) {
                    // A reply that arrives after the box was emptied is dropped in favour of the
                    // history view.
                    if (!isEmptyInput(searchInput)) {
                        // The first reply creates the adapter matching the mode; later replies
                        // replace its data and notify it.
                        if (resultList.getAdapter() == null)
                            resultList.setAdapter((!addFriendMode && !addCareMode) ?
                                    new SearchAdapter(this, canDownload(request + ""))
                                    :
                                    new SearchFriendAdapter(this, filterUsers(canDownload(request + "")), addCareMode));
                        else {
                            if (!addFriendMode && !addCareMode)
                                ((SearchAdapter) resultList.getAdapter()).setResults(canDownload(request + ""));
                            else
                                ((SearchFriendAdapter) resultList.getAdapter()).setResults(canDownload(request + ""));
                            resultList.getAdapter().notifyDataSetChanged();
                        }

                        // Only plain mode switches from the history block to the results list.
                        if (!addFriendMode && !addCareMode) {
                            emptyLayout.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                        }
                    } else
                        showHistory();
                }
                break;
            case 1:
                dismissProgress();
                showErrorMessage(request + "");
                break;
            case 3:

                // Same null check as case 0, then the items are appended to the adapter set by an
                // earlier result.
                result = request + "";
                if (result != null && !result.equals("null") && !isBlank(result)) {
                    if (!addFriendMode && !addCareMode)
                        ((SearchAdapter) resultList.getAdapter()).appendResults(canDownload(request + ""));
                    else
                        ((SearchFriendAdapter) resultList.getAdapter()).appendResults(canDownload(request + ""));

                    if (!addFriendMode && !addCareMode) {
                        emptyLayout.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Gives pendingItem a new care tag, adds a note to its content, and redraws the list.
            case 8895:
                dismissProgress();
                pendingItem.setCareTag("已申请");
                pendingItem.setContent(pendingItem.getContent() + " (已请求关注)");
                resultList.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    /**
     * Shows a progress dialog, remembers the item for the request body and the reply, and posts a
     * new CareNetWork.
     */
    public void follow(SearchVoList userItem) {

        showProgress("正在关注,请稍候...");
        pendingItem = userItem;
        CareNetWork care = new CareNetWork(this);
        care.post();
    }

    /**
     * Text is trimmed first. Blank text, or text equal to the last query, clears the results and,
     * in plain mode once a history adapter exists, shows history again; any other text resets page
     * to 1 and posts it. Example: keyword is cat and the box becomes cats, so cats is posted and
     * becomes keyword.
     */
    private void onQueryChanged(CharSequence s) {

        String ss = s + "";
        ss = ss.trim();
        logMessage("Search", "-------------isEmpty = " + isBlank(ss));
        logMessage("Search", "-------------ss = " + ss);
        if (isBlank(ss) || ss.equals(keyword)) {

            if (resultList.getAdapter() != null) {
                if (!addFriendMode && !addCareMode)
                    ((SearchAdapter) resultList.getAdapter()).clear();
                else
                    ((SearchFriendAdapter) resultList.getAdapter()).clear();
            }

            if (!addCareMode && !addFriendMode && historyList.getAdapter() != null)
                showHistory();

        } else {
            //进行请求
            page = 1;
            buildRequestBody(ss);
            // Stored so a later change to the same text counts as a reset, not a new search.
            keyword = ss;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Both callbacks feed onQueryChanged; beforeTextChanged passes the text before the edit,
     * onTextChanged the text after it.
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            onQueryChanged(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            onQueryChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Posts a follow request for pendingItem and reports to the activity's handler with code 1 on
     * failure or 8895 on any response.
     */
    class CareNetWork extends BaseNetWork {

        public CareNetWork(Context mContext) {
            super(mContext);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {

            builder.add("userId", pendingItem.getId());
            // Sends the session value stored under jessionId in preferences.
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.plaseUserAttentionMeUrl;
        }

        @Override
        protected void onFailure(Call call, Exception e, String errMsg) {

            logI("CareNetWork", "-----error = " + getError(e, errMsg));
            SearchActivity.this.sendMessage(1, getError(e, errMsg));
        }

        @Override
        protected void onResponse(Call call, String result, String errMsg, Response res) {
            logI("CareNetWork", "-----result = " + result);
            // The reply body is only logged; any response counts as success.
            SearchActivity.this.sendMessage(8895, pendingItem);
        }

        @Override
        protected void initData(Object... values) {

        }
    }

    class UserListAdapter extends BaseAdapter<SearchVoList> {

        public UserListAdapter(Context context, List<SearchVoList> data) {
            super(context, data);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewTypr) {
            return new HostSearchHolder(view, context, viewTypr);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.layout_search_item;
        }

    }

    public class HostSearchHolder extends BaseHolder<SearchVoList> {

        private TextView nameText;
        private ImageView typeIcon;
        private ImageView followButton;

        public HostSearchHolder(View view, Context context, int viewType) {
            super(view, context, viewType);
        }

        private void enterMedia() {

            ArrayList<String> id = new ArrayList<>();
            id.add(mData.getId());
            ArrayList<String> type = new ArrayList<>();
            // OPUS items are sent as MV when their icon is MV and as HQ otherwise; other types
            // pass through. Example: OPUS with icon PIC sends HQ, VXIU sends VXIU.
            type.add(mData.getType().equals("OPUS") ? (mData.getIcon().equals("MV") ? "MV" : "HQ") : mData.getType());
            Intent intent = new Intent(mContext, MediaActivity.class);
            intent.putStringArrayListExtra("idList", id);
            intent.putStringArrayListExtra("typeList", type);
            intent.putExtra("position", 0);
            mContext.startActivity(intent);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
            followButton.setOnClickListener(this);
        }

        @Override
        public void initSubData(int position, int viewType) {

            String name = mData.getName();
            // followButton, which removes the row from history in onSubClick, is shown on every
            // row.
            followButton.setVisibility(View.VISIBLE);
            nameText.setText(name);
            // USER, OPUS and VXIU each get their own drawable; any other type falls back to
            // back_icon.
            typeIcon.setImageResource(
                    mData.getType().equals("USER") ?
                            R.drawable.header_line_icon_big
                            :
                            mData.getType().equals("OPUS") ?
                                    R.drawable.opus_icon
                                    :
                                    mData.getType().equals("VXIU") ?
                                            R.drawable.broadcast_icon
                                            :
                                            R.drawable.back_icon
            );
        }

        @Override
        protected void initView(int position) {

            nameText = (TextView) findView(R.id.nameText);
            typeIcon = (ImageView) findView(R.id.typeIcon);
            followButton = (ImageView) findView(R.id.followButton);
        }

        @Override
        protected void onSubClick(View v, int resId) {

            // A click anywhere but followButton opens the item; followButton deletes it from
            // history.
            if (resId != R.id.followButton) {

                if (mData.getType().equals("USER")) {

                    // The signed-in user's own entry opens their profile through the App instance;
                    // other users open UserActivity with the id.
                    if (mData.getId().equals(PreferenceUtils.getCurrentUser(mContext).getUserId()))
                        ((App) ((BaseActivity) mContext).getApplication()).openMyProfile();
                    else
                        IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getId());
                } else {
                    enterMedia();
                }
            } else {
                // Deletes this entry for the current user; showHistory then rebuilds the list from
                // storage, or hides it when nothing is left.
                SearchStore.getInstance(mContext).deleteSearch(PreferenceUtils.getCurrentUser(mContext).getUserId(), mData.getId());
                SearchActivity.this.showHistory();
            }
        }
    }
}
