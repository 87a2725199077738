/*
 * Shows one comment with its paged replies, and lets the user praise, reply to and delete them.
 * initData decodes the comment from the intent JSON, converting the work-comment shape into the
 * dynamic-comment bean so one type drives the header, then requests page 1 through
 * DiscussNetWork2. onMessage dispatches network and handler results by type code: 3 is a reply
 * page, 0 a reply just sent, 2436 a successful praise, 1 a praise failure, and 25428 opens the
 * keyboard. pageNo, replyTarget, isPraising, commentId and receiverUserId are shared between the
 * click handlers, the inner ReplyHolder and these callbacks. Deletions go through
 * DynamicViewModel, whose result resets paging and reloads.
 */
package com.dornelin.spacetime.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.CommentReply;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.data.vm.DynamicViewModel;
import com.dornelin.spacetime.network.DiscussNetWork2;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network5.ZanDynamicNetWork;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ToastUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.melink.bqmmsdk.bean.Emoji;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @描述: 动态评论回复界面
 */
public class CommentReplyActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener, DiscussView.OnSendListener {

    private ImageView avatarImage;
    private TextView titleText, nickNameText, contentText, timeText, admireCountText, sendButton;
    private EditText inputEditText;
    private LoadRecyclerView replyList;
    private LinearLayout inputLayout;
    /**
     * Page currently requested. It starts at 1, is raised by onLoadMore and is set back to 1 after
     * a delete.
     */
    private int pageNo = 1;

    /**
     * The comment or reply being answered. It is set by the header reply button or by tapping a
     * reply row, and read by canDownload to decide the remark.
     */
    private CommentReply.CommentReplyVoListBean replyTarget;

    private DiscussNetWork2 commentRequest;
    private SendDiscussNetWork replyRequest;
    private ZanDynamicNetWork praiseRequest;
    private InputMethodManager inputMethodManager;
    private DynamicViewModel dynamicViewModel;

    AlertDialog deleteDialog;

    /**
     * Taken from the decoded header comment. Every reply, page request and praise is sent against
     * these two values.
     */
    private String commentId, receiverUserId;
    /**
     * Blocks a second praise request until type 1 or type 2436 clears it.
     */
    private boolean isPraising;
    /**
     * true when the intent came from a dynamic. It picks the title wording and the praise
     * category.
     */
    private boolean isDynamic;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_reply;
    }

    @Override
    public void initListener() {
        findViewById(R.id.title_text_leftBack).setOnClickListener(this);
        findViewById(R.id.reply).setOnClickListener(this);
        admireCountText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        replyList.setLoadMoreListener(this);
    }

    @Override
    public void initView() {
        titleText = findView(R.id.title_text);
        avatarImage = findView(R.id.avatarImage);
        nickNameText = findView(R.id.nickNameText);
        contentText = findView(R.id.contentText);
        timeText = findView(R.id.timeText);
        admireCountText = findView(R.id.admireCountText);
        replyList = findView(R.id.replyList);
        inputLayout = findView(R.id.inputLayout);
        sendButton = findView(R.id.send_text);
        inputEditText = findView(R.id.input_edit);
    }

    @Override
    public void initData() {
        initPage();
        dynamicViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(DynamicViewModel.class);
        // After a delete succeeds, the list is emptied and detached and paging restarts at 1. The
        // page-1 response then builds a fresh adapter, and onMessage type 0 also sees a null
        // adapter.
        dynamicViewModel.getResultLiveData().observe(this, o -> {
            ToastUtils.showToast("删除成功");
            dismissProgress();
            ReplyAdapter adapter = (ReplyAdapter) replyList.getAdapter();
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            replyList.setAdapter(null);
            pageNo = 1;
            getLoadingAnimation();
        });
        isDynamic = getIntent().getBooleanExtra("isDynamic", false);
        titleText.setText(isDynamic ? "动态回复" : "作品回复");
        Dynamic.DynamicVosBean.CommentVoListBean bean;
        // Dynamic comments decode straight into the bean. Other comments are decoded as
        // NewDiscuss.CommentVoList and copied field by field into the same bean type.
        if (isDynamic) {
            bean = new Gson().fromJson(getIntentTagString(), Dynamic.DynamicVosBean.CommentVoListBean.class);
        } else {
            bean = new Dynamic.DynamicVosBean.CommentVoListBean();
            NewDiscuss.CommentVoList data = new Gson().fromJson(getIntentTagString(), NewDiscuss.CommentVoList.class);
            bean.setCommentId(data.getCommentId());
            bean.setCommentAdmire(data.getCommentAdmire());
            bean.setCommentNickName(data.getCommentNickName());
            bean.setCommentGiveUserId(data.getCommentGiveUserId());
            bean.setCommentCreateTime(data.getCommentCreateTime());
            bean.setCommentText(data.getCommentText());
            bean.setCommentHeadUrl(data.getCommentHeadUrl());
            bean.setCommentReceiveUserId(data.getCommentReceiveUserId());
        }
        // A fixed default-avatar URL is swapped for a different fixed image, and any other URL is
        // used as given.
        String headUrl = "http://image.example/deault.jpg".equals(bean.getCommentHeadUrl().trim())
                ? "http://image.example/TXsquare.png" : bean.getCommentHeadUrl();
        ImageLoader.loadImage(this, avatarImage, headUrl, 2131689571);
        nickNameText.setText(bean.getCommentNickName());
        contentText.setText(bean.getCommentText());
        timeText.setText(formatTime(bean.getCommentCreateTime()));
        admireCountText.setText(bean.getCommentAdmire() + "");

        // These must be set before getLoadingAnimation, because the request is built from
        // commentId.
        commentId = bean.getCommentId();
        receiverUserId = bean.getCommentReceiveUserId();

        getLoadingAnimation();

        GradientDrawable sendDrawable = new GradientDrawable();
        sendDrawable.setColor(Color.parseColor("#FF05B305"));
        sendDrawable.setCornerRadius(5);
        sendButton.setBackgroundDrawable(sendDrawable);
        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setColor(Color.parseColor("#FFF2F2F2"));
        inputBackground.setCornerRadius(5);
        inputEditText.setBackgroundDrawable(inputBackground);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Creates the request once and reuses it, re-initialising it with the current commentId and
     * pageNo for each page.
     */
    private void getLoadingAnimation() {
        if (commentRequest == null) commentRequest = new DiscussNetWork2(this);
        commentRequest.init(commentId, pageNo, 0, false);
        commentRequest.post();
    }

    /**
     * Formats epoch milliseconds as month-day hour:minute for the header, the same shape
     * ReplyHolder.getTime produces.
     */
    private String formatTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.title_text_leftBack:
                finish();
                break;
            case R.id.admireCountText:
                // Integer.MAX_VALUE marks a praise of the header comment rather than of a list
                // row.
                praiseComment(commentId, "", Integer.MAX_VALUE);
                break;
            case R.id.reply:
                // Replying to the header builds a target whose reply id equals commentId.
                // canDownload uses that to send an empty remark.
                replyTarget = new CommentReply.CommentReplyVoListBean();
                replyTarget.setReplyId(commentId);
                replyTarget.setGiveUserId(receiverUserId);
                replyTarget.setNickName(getViewText(nickNameText));
                showReplyInput(replyTarget, true);
                break;
            case R.id.send_text:
                canDownload(getInputText(inputEditText));
                break;
            default:
                break;
        }
    }

    /**
     * Sends a non-blank reply, then hides the input row and keyboard and clears the text. The
     * remark is empty when the target is the header comment and is the target's nickname
     * otherwise, which ReplyHolder later shows as a "回复@name:" prefix.
     */
    private void canDownload(String input) {
        if (!isBlank(input)) {
            if (replyRequest == null) replyRequest = new SendDiscussNetWork(this);
            replyRequest.init(0, commentId, receiverUserId, input, "0", false);
            replyRequest.setRemark(commentId.equals(replyTarget.getReplyId()) ? "" : replyTarget.getNickName());
            replyRequest.post();
            inputLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            inputEditText.setText("");
        }
    }

    @Override
    public void onMessage(Message msg, int type, Object o) {
        switch (type) {
            case 1: {
                dismissProgress();
                isPraising = false;
                showToast(o + "");
                break;
            }
            case 3: {
                String content = o + "";
                // Text that is blank or "null" means no page came back. Page 1 then shows a zero
                // count, and later pages stop loading more.
                if (!isBlank(content) && !"".equals(content) && !"null".equals(content)) {
                    CommentReply comment = new Gson().fromJson(content, CommentReply.class);
                    if (comment.getCommentReplyVoList() != null) {
                        // Page 1 creates the adapter. Later pages append to the existing list and
                        // hide the load indicator.
                        if (pageNo == 1) {
                            replyList.setLayoutManager(new LinearLayoutManager(this));
                            replyList.setAdapter(new ReplyAdapter(this, comment.getCommentReplyVoList()));
                        } else {
                            ((ReplyAdapter) replyList.getAdapter()).appendData(comment.getCommentReplyVoList());
                            replyList.hideLoad();
                        }
                        // The count shown is the adapter's total across all loaded pages.
                        titleText.setText((isDynamic ? "动态评论" : "作品评论") + replyList.getAdapter().getItemCount() + "条回复");
                        // A page with fewer than 15 replies is treated as the last page.
                        if(comment.getCommentReplyVoList().size() < 15){
                            replyList.noMore();
                        }
                    } else {
                        replyList.noMore();
                    }
                } else {
                    if (pageNo != 1) replyList.noMore();
                    if (pageNo == 1) titleText.setText((isDynamic ? "动态评论" : "作品评论") + "0条回复");
                }
                break;
            }
            case 0: {
                // The payload is the reply just sent. It is converted into a list bean with zero
                // praises and added locally, without reloading.
                NewDiscuss.CommentVoList.ReplyVosBean data = (NewDiscuss.CommentVoList.ReplyVosBean) o;
                if (data != null) {
                    CommentReply.CommentReplyVoListBean bean = new CommentReply.CommentReplyVoListBean();
                    bean.setReplyAdmire(0);
                    bean.setCommentId(data.getReplyCommentId());
                    bean.setGiveUserId(data.getReplyGiveUserId());
                    bean.setNickName(data.getReplyNickName());
                    bean.setHeadUrl(data.getReplyHeadUrl());
                    bean.setCreateTime(data.getReplyCreateTime());
                    bean.setCommentText(data.getReplyCommentText());
                    bean.setRemark(data.getRemark());
                    bean.setReplyId(data.getReplyId());
                    // If no page has loaded yet, the adapter is null, so a one-item adapter is
                    // created.
                    if (replyList.getAdapter() != null) {
                        ((ReplyAdapter) replyList.getAdapter()).addReply(bean);
                        replyList.getAdapter().notifyDataSetChanged();
                    } else {
                        replyList.setLayoutManager(new LinearLayoutManager(this));
                        List<CommentReply.CommentReplyVoListBean> beans = new ArrayList<>();
                        beans.add(bean);
                        replyList.setAdapter(new ReplyAdapter(this, beans));
                    }
                    titleText.setText((isDynamic ? "动态评论" : "作品评论") + replyList.getAdapter().getItemCount() + "条回复");
                }
                break;
            }
            case 2436: {
                dismissProgress();
                // The position passed to praiseComment comes back here. For example, position 2
                // with a stored count of 4 becomes 5 and the list is refreshed; Integer.MAX_VALUE
                // instead adds one to the header's displayed count.
                int position = (int) o;
                isPraising = false;
                if (position == Integer.MAX_VALUE) {
                    admireCountText.setText((Integer.parseInt(getViewText(admireCountText)) + 1) + "");
                } else {
                    if (replyList.getAdapter() != null) {
                        List<CommentReply.CommentReplyVoListBean> data = ((ReplyAdapter) replyList.getAdapter()).getData();
                        // Skipped when the list has since shrunk below the position.
                        if (data != null && data.size() > position) {
                            int admire = data.get(position).getReplyAdmire() + 1;
                            data.get(position).setReplyAdmire(admire);
                            ((ReplyAdapter) replyList.getAdapter()).replaceData(data);
                            replyList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            case 25428: {
                // Handles the message posted by showReplyInput. The field is made focusable first
                // so requestFocus succeeds, and the keyboard is shown with flag value 2
                // (SHOW_FORCED).
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.requestFocus();
                inputMethodManager.showSoftInput(inputEditText, 2);
                break;
            }
        }
    }

    /**
     * Advances the page before requesting it. The next type-3 response then takes the append
     * branch.
     */
    @Override
    public void onLoadMore() {
        ++pageNo;
        getLoadingAnimation();
    }

    /**
     * 点赞
     *
     * @param replyId         评论或回复 id
     * @param remind          未使用
     * @param positionInstead 回复在列表中的位置，评论本身点赞时为 Integer.MAX_VALUE
     */
    private void praiseComment(String replyId, String remind, int positionInstead) {
        logMessage("CommentReplyActivity", "-----------------commentId = " + replyId);
        // While a praise is in flight, further taps are ignored.
        if (!isPraising) {
            isPraising = true;
            showProgress("正在点赞，请稍后...");
            if (praiseRequest == null) praiseRequest = new ZanDynamicNetWork(this);
            // The category is DYNAMIC or VXIU for the header comment, depending on isDynamic, and
            // REPLY for a row.
            praiseRequest.init("", replyId, receiverUserId, positionInstead, false,
                    positionInstead == Integer.MAX_VALUE ? isDynamic ? "DYNAMIC" : "VXIU" : "REPLY");
            praiseRequest.post();
        }
    }

    /**
     * Opens the input row, posts message 25428 to focus the field, and records the reply target.
     * showTitle is not read.
     */
    private void showReplyInput(CommentReply.CommentReplyVoListBean reply, boolean showTitle) {
        inputLayout.setVisibility(View.VISIBLE);
        sendHandlerMessage(25428, 200);
        inputEditText.setHint("这里输入内容...");
        this.replyTarget = reply;
    }

    /**
     * The dialog is built once, but its positive button is reset on each call so it acts on the
     * latest data. The bean type decides between deleting a comment and deleting a reply.
     */
    public AlertDialog showDeleteDialog(Object data) {
        if (deleteDialog == null)
            deleteDialog = new AlertDialog.Builder(this)
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .setMessage("删除评论?").create();
        deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",  (dialog, which) -> {
            if (data instanceof Dynamic.DynamicVosBean.CommentVoListBean) {
                dynamicViewModel.deleteComment(((Dynamic.DynamicVosBean.CommentVoListBean) data));
            } else if (data instanceof CommentReply.CommentReplyVoListBean) {
                dynamicViewModel.deleteCommentReply(((CommentReply.CommentReplyVoListBean) data));
            }
            showProgress("正在删除...");
        });
        return deleteDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSend(String input) {
        canDownload(input);
    }

    @Override
    public void onSendFace(Emoji emoji, boolean isOriginalFace) {
    }

    class ReplyAdapter extends BaseAdapter<CommentReply.CommentReplyVoListBean> {

        public ReplyAdapter(Context mContext, List<CommentReply.CommentReplyVoListBean> items) {
            super(mContext, items);
        }

        @Override
        protected BaseHolder createHolder(View mView, Context mContext, int viewType) {
            return new ReplyHolder(mView, mContext, viewType);
        }

        /**
         * Swaps in the given list and notifies. onMessage passes the adapter's own list after
         * editing one element.
         */
        public void replaceData(List<CommentReply.CommentReplyVoListBean> data) {
            this.items = data;
            notifyDataSetChanged();
        }

        /**
         * Adds to the current list in place, or adopts the page's list when none exists.
         */
        public void appendData(List<CommentReply.CommentReplyVoListBean> data) {
            if (this.items != null) {
                this.items.addAll(data);
            } else this.items = data;
            notifyDataSetChanged();
        }

        public List<CommentReply.CommentReplyVoListBean> getData() {
            return items;
        }

        /**
         * Does not notify. The caller calls notifyDataSetChanged itself.
         */
        public void addReply(CommentReply.CommentReplyVoListBean reply) {
            if(items == null) items = new ArrayList<>();
            items.add(reply);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.l_item_reply;
        }
    }

    class ReplyHolder extends BaseHolder<CommentReply.CommentReplyVoListBean> {

        private ImageView avatarImage;
        private TextView nickNameText, contentText, timeText, admireText;
        /**
         * Row index from the last bind. It is passed to praiseComment so the praise result updates
         * the right row.
         */
        private int position;

        public ReplyHolder(View itemView, Context mContext, int viewType) {
            super(itemView, mContext, viewType);
        }

        @Override
        protected void initListener() {
            admireText.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            // The long-press listener is attached only if a user is signed in when the holder is
            // created. The delete dialog opens only for the reply's own author, and the press is
            // consumed either way.
            if (PreferenceUtils.getCurrentUser(mContext) != null) {
                itemView.setOnLongClickListener(v -> {
                    String userId = PreferenceUtils.getCurrentUser(mContext).getUserId();
                    if (mData.getGiveUserId().equals(userId)) {
                        CommentReply.CommentReplyVoListBean bean = mData;
                        showDeleteDialog(bean).show();
                    }
                    return true;
                });
            }
        }

        @Override
        protected void initView(int viewType) {
            avatarImage = findView(R.id.avatarImage);
            nickNameText = findView(R.id.nickNameText);
            contentText = findView(R.id.contentText);
            timeText = findView(R.id.timeText);
            admireText = findView(R.id.admireCountText);
            // Any click on the row that is not the avatar or the praise count falls to the default
            // branch and makes this reply the target.
            mView.setOnClickListener(this);
        }

        @Override
        protected void onSubClick(View v, int id) {
            switch (id) {
                case R.id.avatarImage:
                    IntentUtils.startActivity(mContext, UserActivity.class, mData.getGiveUserId());
                    break;
                case R.id.admireCountText:
                    praiseComment(mData.getReplyId(), "", position);
                    break;
                default:{
                    showReplyInput(mData, false);
                }
            }
        }

        @Override
        public void initSubData(int position, int viewType) {
            this.position = position;
            String headUrl = "http://image.example/deault.jpg".equals(mData.getHeadUrl().trim())
                    ? "http://image.example/TXsquare.png" : mData.getHeadUrl();
            ImageLoader.loadImage(mContext, avatarImage, headUrl, 2131689571);
            nickNameText.setText(mData.getNickName());
            // With no remark the plain text is shown. Otherwise the text is prefixed with a
            // coloured "回复@remark:".
            if (isEmpty(mData.getRemark())) {
                contentText.setText(mData.getCommentText());
            } else {
                // 用户输入的文字先转义，避免被当作 HTML 标签解析
                contentText.setText(
                        Html.fromHtml("回复" + "<font color='#4080BF'>" + "@" + TextUtils.htmlEncode(String.valueOf(mData.getRemark())) + ":" + "</font>" + TextUtils.htmlEncode(String.valueOf(mData.getCommentText())))
                );
            }
            timeText.setText(getTime(mData.getCreateTime()));
            admireText.setText(mData.getReplyAdmire() + "");
        }

        /**
         * Keeps the second and third dash parts of the date and the first two colon parts of the
         * time. A value shaped yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm.
         */
        private String getTime(long time) {
            String timeAll = CommonUtils.formatDateTime(time);
            String day = timeAll.split(" ")[0];
            String h = timeAll.split(" ")[1];
            return day.split("-")[1] + "-" + day.split("-")[2] + " " + h.split(":")[0] + ":" + h.split(":")[1];
        }

    }
}
