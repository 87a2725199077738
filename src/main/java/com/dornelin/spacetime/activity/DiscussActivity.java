/*
 * Shows a paged list of comments on an article or opus, or the replies to one comment, and lets
 * the user send, delete and report them. The "TAG" extra carries a target id, the owner's user id
 * and a type number joined by the CommonUtils separator. The "isParentDiscuss" extra picks
 * comments or replies. requestComments posts the current pageIndex, and the reply comes back as
 * action 3, where buildRequestBody parses it and the adapter is created, replaced or appended to.
 * Sending goes from DiscussView through sendComment, and success (action 0) reloads page 1.
 * CommentMenuDialog offers delete (action 5) and the complaint sheet, whose sendComplaint reply is
 * action 10010.
 */
package com.dornelin.spacetime.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.match.DiscussAdapter;
import com.dornelin.spacetime.bean.Discuss;
import com.dornelin.spacetime.dialog.BaseDialog;
import com.dornelin.spacetime.dialog.InputDialogBuilder;
import com.dornelin.spacetime.network.AddMsgNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network.DeleteDiscussNetWork;
import com.dornelin.spacetime.network.DiscussNetWork2;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.melink.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussActivity extends BaseActivity implements
        DiscussView.OnSendListener {
    private LoadRecyclerView discussList;
    private DiscussView inputView;
    private DiscussAdapter adapter;
    private SendDiscussNetWork sendTask;
    private DiscussNetWork2 commentRequest;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Read from the third part of TAG. The value 2 selects article keys, and any other value
     * selects opus keys. In CommentMenuDialog, 1 maps to "OPUS" and other values to "VXIU".
     */
    private int discussType;
    private String tagId;
    private String tagUserId;
    private String currentUserId;
    /**
     * 1-based page number. It is sent with each request and decides whether onMessage appends
     * (above 1) or replaces the list.
     */
    int pageIndex = 1;

    /**
     * The same separator splits TAG in initData and joins it in openReplyPage.
     */
    private String getSeparator() { return CommonUtils.getSplitSign(); }

    /**
     * Reuses one request object and re-inits it on each call, so callers must set pageIndex before
     * calling.
     */
    private void requestComments() {
        if (commentRequest == null) commentRequest = new DiscussNetWork2(this);
        commentRequest.init(tagId, pageIndex, discussType, isParentDiscuss());
        commentRequest.post();
    }

    private String getCurrentUserId() {
        // Read from preferences once, then cached for later calls.
        if (isBlank(currentUserId)) {
            currentUserId = PreferenceUtils.getCurrentUser(this).getUserId();
        }
        return currentUserId;
    }

    /**
     * Parses the response JSON into list items. A parent page reads "articleCommentVoList" when
     * discussType is 2 and "opusCommentVoList" otherwise. A reply page reads "commentReplyVoList".
     */
    private List<Discuss.DiscussListData> buildRequestBody(String jsonData) {
        List<Discuss.DiscussListData> commentList = new ArrayList<>();
        try {
            JSONObject discussJson = new JSONObject(jsonData);
            JSONArray discussArray = null;

            if (isParentDiscuss()) {
                if (discussType == 2)
                    discussArray = discussJson.getJSONArray("articleCommentVoList");
                else
                    discussArray = discussJson.getJSONArray("opusCommentVoList");
            } else
                discussArray = discussJson.getJSONArray("commentReplyVoList");

            Discuss.DiscussListData listData;
            for (int i = 0; i < discussArray.length(); i++) {
                JSONObject dataJson = discussArray.getJSONObject(i);
                listData = new Discuss.DiscussListData();
                listData.setNickName(dataJson.getString("nickName"));
                listData.setHeadUrl(dataJson.getString("headUrl"));
                listData.setCommentId(dataJson.getString("commentId"));
                // Parent items carry the target id (articleId or opusId) and the receiver. Reply
                // items carry the replyId instead.
                if (isParentDiscuss()) {
                    String key = discussType == 2 ? "articleId" : "opusId";
                    listData.setId(dataJson.getString(key));
                    listData.setReceiveUserId(dataJson.getString("receiveUserId"));
                } else {
                    listData.setReplyId(dataJson.getString("replyId"));
                }
                listData.setGiveUuserId(dataJson.getString("giveUserId"));
                listData.setCommentText(dataJson.getString("commentText"));
                listData.setCreateTime(dataJson.getLong("createTime"));
                listData.setType(dataJson.getString("type"));

                commentList.add(listData);
            }
            // A page with fewer than 15 items stops further loading. On a JSONException this check
            // is skipped, and the items parsed before the failure are still returned.
            if (commentList.size() < 15) discussList.noMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commentList;
    }

    /**
     * 获取投诉原因
     */
    private void fetchDownloadCode(final String userId) {
        // Asks for a complaint reason of at most 30 characters. A blank entry shows a toast and
        // sends nothing.
        InputDialogBuilder builder = new InputDialogBuilder(this, getString(R.string.complaint_reason));
        builder.setHint(getString(R.string.hint_of_complaint));
        builder.setMaxLength(30);
        builder.setCallback(new InputDialogBuilder.OnInputConfirmListener() {
            @Override
            public void onConfirm(String content) {
                if (!isBlank(content))
                    sendComplaint(userId, content);
                else
                    showToast("请输入投诉原因");
            }
        });
        builder.show();
    }

    /**
     * Returns the subtitle, which initData sets to the title in parentheses.
     */
    public String getLoadingAnimation() { return getViewText(subtitleText); }

    public boolean isAuthor() {
        return getIntent().getBooleanExtra("isAuthor", false);
    }

    public boolean isParentDiscuss() {
        // Defaults to true, so a page opened without the extra shows top-level comments.
        return getIntent().getBooleanExtra("isParentDiscuss", true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discuss;
    }

    @Override
    public void initData() {
        // TAG must split into at least three parts: id, user id and a numeric type. With fewer
        // parts, no fields are set and no request is made. A non-numeric third part makes parseInt
        // throw.
        String tagStr = getIntent().getStringExtra("TAG");
        if (!isBlank(tagStr)) {
            String[] tagArray = tagStr.split(getSeparator());
            if (!isBlank(tagStr) && tagArray.length > 2) {
                tagId = tagArray[0];
                tagUserId = tagArray[1];
                discussType = Integer.parseInt(tagArray[2]);
            }
            if (!isBlank(tagId)) {
                discussList.setLayoutManager(new LinearLayoutManager(this));
                requestComments();
            }
        }

        titleText.setText(isParentDiscuss() ? "评论" : "评论回复");
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText("(" + getIntent().getStringExtra("title") + ")");
    }

    @Override
    public void initListener() {
        discussList.setLoadMoreListener(new LoadMoreHandler());
        discussList.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                // A negative dy hides the input panel, and scrolling the other way leaves it as it
                // is.
                if (dy < 0) inputView.hide();
            }

            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
            }
        });

        inputView.setOnSendListener(this);
    }

    @Override
    public void initView() {
        discussList = findView(R.id.rv_discuss_list);
        inputView = findView(R.id.dv_view);
        titleText = findView(R.id.tv_title);
        subtitleText = findView(R.id.tv_subtitle);
    }

    @Override
    public void onSubClick(View v, int id) {
    }

    /**
     * 弹出投诉选项菜单
     */
    public void canDownload(final String userId) {
        // Builds a bottom sheet with a 0.5 dim. Two buttons send a fixed reason at once, the
        // complaint button opens the reason input, and cancel only closes the sheet.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.windowAnimations = R.style.dialogAnimation;
        attributes.dimAmount = 0.5f;
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_can_download_album,
                null, false);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Button allBlock = v.findViewById(R.id.btn_a_all_black);
        allBlock.setText(getString(R.string.a_all_black));
        Button album = v.findViewById(R.id.btn_can_download_album);
        album.setText(getString(R.string.can_download_album));
        Button complaint = v.findViewById(R.id.btn_complaint);
        complaint.setText(getString(R.string.complaint));

        v.findViewById(R.id.btn_a_all_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComplaint(userId, getString(R.string.a_all_black));
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_can_download_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComplaint(userId, getString(R.string.can_download_album));
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.btn_complaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchDownloadCode(userId);
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showCommentMenu(Discuss.DiscussListData commRecord) {
        new CommentMenuDialog(this, commRecord).show();
    }

    /**
     * Posts a message of type "COMPLAINT" to the given user, titled with the current user's
     * nickname. Action 10010 in onMessage shows the success toast.
     */
    public void sendComplaint(String userId, String reason) {
        showProgress(getString(R.string.complainting_hint));
        BaseNetWork network = new AddMsgNetWork(this);
        network.init(userId, PreferenceUtils
                .getCurrentUser(this).getNickName() + "投诉你",
                reason, "COMPLAINT");
        network.post();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji panel, then a showing progress dialog, and only then leaves
        // the screen.
        if (inputView.emojiIsShow()) {
            inputView.hide();
        } else if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The input view is torn down only on parent pages.
        if (isParentDiscuss()) inputView.destory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The emoji setup runs before super.onResume on every resume.
        inputView.initDisBQMM();
        super.onResume();
    }

    @Override
    public void onMessage(Message msg, int action, Object data) {
        switch (action) {
            // Action 0 means a comment was sent. With 15 items or fewer, the list reloads from
            // page 1. With more, the list also reloads from page 1, so its result replaces the
            // items, and loading more is enabled again for the pages after it.
            case 0:
                dismissProgress();
                showToast(getString(R.string.comment_success));
                if (discussList.getAdapter() == null || discussList.getAdapter().getItemCount() <= 15) {
                    pageIndex = 1;
                    requestComments();
                }

                if (discussList.getAdapter() != null && discussList.getAdapter().getItemCount() > 15) {
                    pageIndex = 1;
                    discussList.refresh();
                    requestComments();
                }
                break;
            case 1:
                dismissProgress();
                showErrorMessage("" + data);
                break;
            case 3:
                logMessage("DiscussActivity", "--------data = " + data);
                String dataStr = "" + data;

                // A null reply turns into the text "null" through string concatenation, and this
                // stops further loading.
                if (!dataStr.equals("null")) {
                    List<Discuss.DiscussListData> datas = buildRequestBody(dataStr);

                    // Pages after the first append to the list. Page 1 creates the adapter the
                    // first time and replaces its items after that, for example after a send
                    // reloads page 1.
                    if (pageIndex > 1) {
                        adapter.appendAll(datas);
                        discussList.hideLoad();
                    } else {
                        if (adapter == null) {
                            adapter = new DiscussAdapter(DiscussActivity.this, datas);
                            discussList.setAdapter(adapter);
                        } else {
                            adapter.replaceAll(datas);
                        }
                    }
                } else discussList.noMore();
                break;
            case 5:
                // The data is the deleted comment item, which is removed from the adapter.
                Discuss.DiscussListData discussData = (Discuss.DiscussListData) data;
                adapter.removeItem(discussData);
                discussList.getAdapter().notifyDataSetChanged();
                dismissProgress();
                showToast("评论已删除");
                break;
            case 10010:
                dismissProgress();
                showToast(getString(R.string.complaint_success_hint));
                break;
        }
    }

    public void openReplyPage(Discuss.DiscussListData listData) {
        // Only parent pages open reply pages, so replies do not nest further.
        if (!isParentDiscuss()) return;

        // Builds a TAG with type 0. For example, comment "c1" by user "u9" gives c1, u9 and 0
        // joined by the separator. The reply page then deletes with the "VXIU" type.
        String tag = listData.getCommentId() + getSeparator()
                + listData.getGiveUuserId() + getSeparator() + 0;
        Intent intent = new Intent(this, DiscussActivity.class);
        intent.putExtra("TAG", tag);
        // Strips the parentheses that initData added, so the reply page wraps the bare title
        // again. For example, "(Hi)" is passed on as "Hi".
        intent.putExtra("title", getLoadingAnimation().replace("(", "").replace(")", ""));
        intent.putExtra("isAuthor", isAuthor());
        intent.putExtra("isParentDiscuss", false);
        startActivity(intent);
        inputView.hide();
    }

    @Override
    public void onSend(String text) {
        // Plain text is sent with type "0", and emoji are sent with type "1".
        sendComment(text, "0");
    }

    @Override
    public void onSendFace(Emoji emoji, boolean b) {
        // Sends the emoji code and id as a JSON array wrapped in one more pair of brackets.
        JSONArray array = new JSONArray();
        array.put(emoji.getEmoCode());
        array.put(emoji.getId());

        JSONArray array1 = new JSONArray();
        array1.put(array);

        sendComment("[" + array.toString() + "]", "1");
    }

    class LoadMoreHandler implements LoadRecyclerView.LoadMoreListener {

        @Override
        public void onLoadMore() {
            // pageIndex is raised before the request, so the reply is appended rather than
            // replacing the list.
            ++pageIndex;
            requestComments();
        }
    }

    private void sendComment(String comId, String type) {
        // Blank input shows a toast and sends nothing. The progress dialog cannot be closed by a
        // touch outside it while the send runs.
        if (!isBlank(comId)) {
            showProgress(getString(R.string.sending));
            setCancelableOnTouchOutside(false);

            if (sendTask == null) sendTask = new SendDiscussNetWork(this);
            sendTask.init(discussType, tagId, tagUserId, comId, type, isParentDiscuss());
            sendTask.post();
        } else {
            showToast(getString(R.string.empty_comment_hint));
        }
    }

    /**
     * Menu for one comment: delete and complaint, shown according to who is viewing.
     */
    class CommentMenuDialog extends BaseDialog {
        private TextView deleteButton;
        private TextView complaintButton;
        private View divider;
        private Discuss.DiscussListData comment;
        private int permissionLevel;

        public CommentMenuDialog(Context context, Discuss.DiscussListData data) {
            super(context);
            comment = data;
            // 0 when the page was opened as author, 1 when the comment is the current user's, and
            // 2 otherwise.
            permissionLevel = isAuthor() ? 0 : comment.getGiveUuserId().equals(getCurrentUserId()) ? 1 : 2;
        }

        @Override
        protected void configureWindow(Window window, WindowManager.LayoutParams attributes) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        public void initData() {
            deleteButton.setText("删除");
            complaintButton.setText("投诉");

            // All items are made visible first, then hidden by the two rules below. Level 2 hides
            // delete. Users' own comments hide complaint. For example, an author viewing their own
            // comment sees only delete.
            deleteButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            complaintButton.setVisibility(View.VISIBLE);

            if (permissionLevel == 2) {
                deleteButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            if (comment.getGiveUuserId().equals(getCurrentUserId())) {
                divider.setVisibility(View.GONE);
                complaintButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void initListener() {
            deleteButton.setOnClickListener(this);
            complaintButton.setOnClickListener(this);
        }

        @Override
        public void initView() {
            deleteButton = findViewById(R.id.tv_a_black);
            complaintButton = findViewById(R.id.tv_can_download);
            divider = findViewById(R.id.view_divider);
        }

        @Override
        public void onSubClick(View mView, int id) {
            switch (id) {
                case R.id.tv_can_download:
                    canDownload(comment.getGiveUuserId());
                    dismiss();
                    break;
                case R.id.tv_a_black:
                    DiscussActivity.this.showProgress("正在删除评论，请稍候...");
                    DiscussActivity.this.setCancelableOnTouchOutside(false);
                    BaseNetWork network = new DeleteDiscussNetWork(DiscussActivity.this);
                    // The type string follows discussType: 2 gives "ARTICLE", 1 gives "OPUS", and
                    // anything else gives "VXIU". The reply comes back as action 5.
                    network.init(comment, discussType == 2 ? "ARTICLE" : discussType == 1 ? "OPUS" : "VXIU", isParentDiscuss());
                    network.post();
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_account_menu;
        }
    }
}
