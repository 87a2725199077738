/*
 * Shows a paged list of comments for one category, taken from getIntentTag (0 comment, 1 admire, 2
 * share, 3 gift), and lets the user reply to a selected comment through a DiscussView. initData
 * reads the type and calls setupTitle, which sets the title, clears that category's red-dot
 * preference and loads page 1; later pages load when the list asks for more. Network results
 * return through onMessage: type 88665 carries a page of JSON, type 0 a successful reply and type
 * 1 an error. selectedComment holds the reply target; sendComment sends nothing while it is null,
 * and hideDiscuss clears it.
 */
package com.dornelin.spacetime.activity.discover;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.DZFGAdapter;
import com.dornelin.spacetime.bean.DZFG;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network5.CategoryListNetWork;
import com.dornelin.spacetime.network5.DiscoverySubmitNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.melink.bqmmsdk.bean.Emoji;

import com.google.gson.Gson;

import org.json.JSONArray;

public class DZFGActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener, DiscussView.OnSendListener {

    private LoadRecyclerView commentList;
    private TextView titleView;
    private DiscussView discussView;

    private int type;
    /**
     * One-based page number; onMessage treats page 1 as a fresh list and any later page as an
     * append.
     */
    private int page = 1;
    private Gson gson;
    private CategoryListNetWork loader;
    private SendDiscussNetWork commentSender;
    private DiscoverySubmitNetWork actionSender;

    /**
     * Target of a reply; it supplies the ids for both the reply and the later discovery submit,
     * and hideDiscuss resets it to null.
     */
    private DZFG.UserCommentVoList selectedComment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dzfg;
    }

    @Override
    public void initView() {
        commentList = (LoadRecyclerView) findView(R.id.load_comment_list);
        titleView = (TextView) findView(R.id.title_view);
        discussView = (DiscussView) findView(R.id.discuss_view);
    }

    @Override
    public void initData() {
        type = getIntentTag();
        setupTitle();
    }

    @Override
    public void initListener() {
        commentList.setLoadMoreListener(this);
        discussView.setOnSendListener(this);
    }

    @Override
    public void onSubClick(View v, int tag) {

    }

    public int getLoadingAnimation() {
        return type;
    }

    @Override
    public void onMessage(Message msg, int type, Object result) {
        // The progress indicator is dismissed for every message type, including the one setupTitle
        // shows before the first load.
        dismissProgress();
        switch (type) {
            case 0:
                if (actionSender == null) {
                    actionSender = new DiscoverySubmitNetWork(this);
                }
                // The submit carries the selected comment's discovered id, the key from getTypeKey
                // (type 3 gives "GIFT") and the comment's own type. It must run before
                // hideDiscuss, because hideDiscuss nulls selectedComment.
                actionSender.init(selectedComment.getDiscoveredId(), getTypeKey(), selectedComment.getType());
                actionSender.post();
                ((DZFGAdapter) commentList.getAdapter()).markReplied(msg.arg1);
                hideDiscuss();
                break;
            case 1:
                showErrorMessage(String.valueOf(result));
                hideDiscuss();
                break;
            case 88665:
                // Concatenation turns a null result into the text "null", which the next check
                // catches.
                String data = result + "";
                // the first page creates the adapter, later pages append to it
                if (data == null || data.equals("null")) {
                    // An empty first page still installs a layout manager and an adapter with null
                    // items; an empty later page tells the list that nothing more is coming.
                    if (page == 1) {
                        commentList.setLayoutManager(new LinearLayoutManager(this));
                        commentList.setAdapter(new DZFGAdapter(this, null));
                    } else {
                        commentList.noMore();
                    }
                } else {
                    // Parsed with the lazily created Gson shared by all pages.
                    DZFG list = getGson().fromJson(data, DZFG.class);
                    if (page == 1) {
                        commentList.setLayoutManager(new LinearLayoutManager(this));
                        commentList.setAdapter(new DZFGAdapter(this, list.getUserCommentVoList()));
                    } else {
                        ((DZFGAdapter) commentList.getAdapter()).addItems(list.getUserCommentVoList());
                        commentList.hideLoad();
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The page is bumped before the request, so the first scroll after the initial load asks
        // for page 2.
        page++;
        loadComments();
    }

    @Override
    public void onSend(String content) {
        sendComment(content, "0");
    }

    @Override
    public void onSendFace(Emoji emoji, boolean isUpload) {
        // Builds a [code, id] pair and sends it wrapped in an outer array, e.g. "[[code,id]]",
        // with isFace "1"; text replies use "0".
        JSONArray array = new JSONArray();
        array.put(emoji.getEmoCode());
        array.put(emoji.getId());
        JSONArray parent = new JSONArray();
        parent.put(array);
        sendComment("[" + array.toString() + "]", "1");
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first, then the discuss view, and leaves the screen only
        // when neither is open.
        if (discussView.emojiIsShow()) {
            discussView.hideEmoji();
        } else if (discussView.getVisibility() == View.VISIBLE) {
            hideDiscuss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        discussView.destory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The emoji SDK is set up again on every resume, before super; onDestroy tears down the
        // discuss view before super.
        discussView.initBQMM();
        super.onResume();
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * One loader is reused for every page and is re-initialised each time with the current type
     * and page.
     */
    private void loadComments() {
        if (loader == null) {
            loader = new CategoryListNetWork(this);
        }
        loader.init(type, page);
        loader.post();
    }

    /**
     * Any type other than 1 to 3 falls through to "COMMENT", the same key as type 0.
     */
    private String getTypeKey() {
        String key;
        switch (type) {
            case 1:
                key = "ADMIRE";
                break;
            case 2:
                key = "SHARE";
                break;
            case 3:
                key = "GIFT";
                break;
            default:
                key = "COMMENT";
                break;
        }
        return key;
    }

    private void hideDiscuss() {
        discussView.hide();
        discussView.setVisibility(View.GONE);
        selectedComment = null;
    }

    /**
     * Each known tag clears the preference key uid + "redDiscover_" + category key. An unknown tag
     * leaves the title unset and clears nothing, but page 1 is still loaded.
     */
    private void setupTitle() {
        String uid = PreferenceUtils.getCurrentUser(this).getUserId();
        switch (getIntentTag()) {
            case 0:
                titleView.setText(R.string.dongtai);
                PreferenceUtils.clearPrefs(this, uid + "redDiscover_" + "COMMENT");
                break;
            case 1:
                titleView.setText(R.string.zanDe);
                PreferenceUtils.clearPrefs(this, uid + "redDiscover_" + "ADMIRE");
                break;
            case 2:
                titleView.setText(R.string.zhuanFa);
                PreferenceUtils.clearPrefs(this, uid + "redDiscover_" + "SHARE");
                break;
            case 3:
                titleView.setText(R.string.liWu);
                PreferenceUtils.clearPrefs(this, uid + "redDiscover_" + "GIFT");
                break;
            default:
                break;
        }
        showProgressRes(R.string.loading_);
        loadComments();
    }

    private void sendComment(String content, String isFace) {
        // With no reply target nothing is sent and no message is shown.
        if (selectedComment == null) {
            return;
        }
        // Blank content shows a toast instead of making a network call.
        if (!isBlank(content)) {
            if (commentSender == null) {
                commentSender = new SendDiscussNetWork(this);
            }
            // The leading 0 and the false flag are fixed; the target's discovered id, user id,
            // position and title come from selectedComment.
            commentSender.init(0, selectedComment.getDiscoveredId(), selectedComment.getUserId(),
                    content, isFace, false, selectedComment.getPosition(), selectedComment.getCommonTitle());
            commentSender.post();
        } else {
            showToast(getString(R.string.put_content));
        }
    }

}
