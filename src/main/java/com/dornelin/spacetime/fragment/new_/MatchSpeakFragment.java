/*
 * Shows a paged comment feed in a chat-style list and lets the user post a new comment from a text
 * box. initView finds the views, and initData styles them and sends the first list request.
 * Network results come back through onMessage, keyed by message code. One code shows a toast, one
 * parses a page of comments and either replaces or appends it, and one inserts a just-posted
 * comment. The fragment shares pageNum and currentUserId with the scroll listener and with the row
 * holder, which uses currentUserId to decide whether a row is drawn on the self side or the other
 * side.
 */
package com.dornelin.spacetime.fragment.new_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.api.content.GetSpeakNetWork;
import com.dornelin.spacetime.network4.SendMatchSpeakNetWork;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MatchSpeakFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private EditText inputEdit;
    private String replyTargetId;

    private GetSpeakNetWork listRequest;
    private SendMatchSpeakNetWork sendRequest;
    /**
     * Page requested by requestComments; reaching the bottom resets it to 1 and reaching the top
     * increments it, and onMessage reads it to choose between replacing and appending the list.
     */
    private int pageNum = 1;
    /**
     * Filled in onResume only when the network is connected; CommentHolder compares it with each
     * comment's userId to pick the self or other layout.
     */
    private String currentUserId = "";

    /**
     * With reverse layout, adapter position 0 is drawn at the bottom. Each later index sits higher
     * up, so appended older pages grow upward and a comment inserted at index 0 appears at the
     * bottom.
     */
    private void setupAdapter(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.scrollToPositionWithOffset(0, Integer.MIN_VALUE);
        recyclerView.setAdapter(new CommentAdapter(getActivity(), comments));
    }

    /**
     * Returns null for empty text, for the literal text "null", or on any JSONException. Every
     * fetched key except the optional ones uses getString or getLong, so one entry missing a field
     * or with a wrong type discards the whole page.
     */
    private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> parseComments(String data) {
        if (!isEmptyText(data) && !"null".equals(data)) {
            try {
                JSONObject responseObj = new JSONObject(data);
                JSONArray commentArray = responseObj.getJSONArray("roleCommentVos");
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list = new ArrayList<>();
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject item = commentArray.getJSONObject(i);
                    MatchTeam.RoleCommentVosForTwoDaysAgoBean bean = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
                    bean.setUserId(item.getString("userId"));
                    bean.setUserName(item.getString("userName"));
                    bean.setNickName(item.getString("nickName"));
                    bean.setHeadUrl(item.getString("headUrl"));
                    bean.setContent(item.getString("content"));
                    bean.setCreateTime(item.getLong("createTime"));
                    bean.setRcId(item.getString("rcId"));
                    bean.setStatus(item.getString("status"));
                    bean.setRemark(item.getString("remark"));
                    if (item.has("isJudges")) {
                        bean.setIsJudges(item.getString("isJudges"));
                        logMessage("MatchSpeak", "---------------------isJudges = " + item.getString("isJudges"));
                    }
                    // Each optional list field holds one string, wrapped in a one-element list;
                    // CommentHolder only ever reads index 0 of these lists.
                    if (item.has("vxiuIdList")) {
                        List<String> idLists = new ArrayList<>();
                        idLists.add(item.getString("vxiuIdList"));
                        bean.setIdList(idLists);
                    }
                    if (item.has("nickNameList")) {
                        List<String> nameLists = new ArrayList<>();
                        nameLists.add(item.getString("nickNameList"));
                        bean.setNameList(nameLists);
                    }
                    if (item.has("coverUrlList")) {
                        List<String> coverLists = new ArrayList<>();
                        coverLists.add(item.getString("coverUrlList"));
                        bean.setCoverList(coverLists);
                    }
                    list.add(bean);
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    /**
     * Reuses a single request object and sends whatever pageNum holds at call time, so callers set
     * pageNum before calling; the response arrives in onMessage.
     */
    private void requestComments() {
        if (listRequest == null)
            listRequest = new GetSpeakNetWork(this);
        listRequest.init(pageNum, "PUBLIC");
        listRequest.post();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_match_speak;
    }

    @Override
    public void initData() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FFF2F2F2"));
        bg.setStroke(1, Color.parseColor("#FFD6D6D6"));
        bg.setCornerRadius(5f);
        inputEdit.setBackground(bg);
        inputEdit.setHint("这里输入发言内容...");
        // Starts the first page load at pageNum 1; onMessage builds the adapter when this result
        // arrives.
        requestComments();

        GradientDrawable sendBackground = new GradientDrawable();
        sendBackground.setColor(Color.parseColor("#05B305"));
        sendBackground.setCornerRadius(10f);
        contentView.findViewById(R.id.speak_send).setBackgroundDrawable(sendBackground);
    }

    @Override
    public void initListener() {
        // Pauses image requests while the list is dragged or settling and resumes them when it
        // goes idle. Each call sits in try/catch because getActivity returns null once the
        // fragment is detached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            if (!getActivity().isFinishing())
                                GlideHelper.with(getActivity()).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (!getActivity().isFinishing())
                                GlideHelper.with(getActivity()).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            if (!getActivity().isFinishing())
                                GlideHelper.with(getActivity()).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list is reversed: the bottom reloads the first page, the top loads the next page
                if (!MatchSpeakFragment.this.recyclerView.canScrollVertically(1)) {
                    pageNum = 1;
                    requestComments();
                }
                if (!MatchSpeakFragment.this.recyclerView.canScrollVertically(-1) && MatchSpeakFragment.this.recyclerView != null) {
                    // Paging only starts once the list holds at least 15 items; for example, a
                    // first page of 10 comments never triggers a request for page 2.
                    if (null != MatchSpeakFragment.this.recyclerView.getAdapter() && MatchSpeakFragment.this.recyclerView.getAdapter().getItemCount() >= 15) {
                        pageNum++;
                        requestComments();
                    }
                }
            }
        });
        contentView.findViewById(R.id.speak_send).setOnClickListener(this);
    }

    @Override
    public void initView() {
        inputEdit = findView(R.id.input);
        recyclerView = findView(R.id.itemRecyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkConnected()) {
            // Refreshes the user id on every resume so that a change of account takes effect when
            // rows are next bound.
            currentUserId = PreferenceUtils.getCurrentUser(getActivity()).getUserId();
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.speak_send: {
                // Whitespace-only input is trimmed to empty and ignored. Otherwise a progress
                // indicator is shown, and the first message to reach onMessage hides it again.
                String content = getInputText(inputEdit).trim();
                if (!isEmptyText(content)) {
                    showProgressRes(R.string.publishing);

                    if (sendRequest == null)
                        sendRequest = new SendMatchSpeakNetWork(this);
                    sendRequest.init(content);
                    sendRequest.setIsJudges(replyTargetId);
                    sendRequest.post();

                    // The box is cleared as soon as the request is posted, before any result, so
                    // the text is not kept if sending fails.
                    inputEdit.setText("");
                }
                break;
            }
        }

    }

    @Override
    public void onMessage(Message msg, int what, Object data) {

        // Runs for every message code, so any response, list or post, dismisses the publishing
        // indicator.
        hideProgress();
        switch (what) {
            case 1: {
                showToast("" + data);
                break;
            }
            case 5255: {
                // data + "" turns a null payload into the text "null", which parseComments
                // rejects, so a null result takes the else branch below.
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments = parseComments(data + "");
                if (comments != null) {
                    if (recyclerView.getAdapter() == null) {
                        setupAdapter(comments);
                    } else {
                        // Page 1 replaces the list from the bottom-edge refresh, and later pages
                        // are appended at the end, which the reversed layout shows above the
                        // current items.
                        if (pageNum == 1) {
                            ((CommentAdapter) recyclerView.getAdapter()).setData(comments);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            ((CommentAdapter) recyclerView.getAdapter()).appendData(comments);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failed or empty parse leaves existing items alone and only creates an
                    // empty adapter the first time, so a later post still has a list to insert
                    // into.
                    if (recyclerView.getAdapter() == null) {
                        setupAdapter(new ArrayList<MatchTeam.RoleCommentVosForTwoDaysAgoBean>());
                    }
                }
                break;
            }
            case 623943: {
                // A post result can arrive before any list result, so an empty adapter is created
                // first so that the cast and getData below have something to work on.
                if (recyclerView.getAdapter() == null) {
                    setupAdapter(new ArrayList<MatchTeam.RoleCommentVosForTwoDaysAgoBean>());
                }

                CommentAdapter commentAdapter = (CommentAdapter) recyclerView.getAdapter();
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> commentList = commentAdapter.getData();
                if (commentList == null)
                    commentList = new ArrayList<>();
                MatchTeam.RoleCommentVosForTwoDaysAgoBean bean = (MatchTeam.RoleCommentVosForTwoDaysAgoBean) data;
                // getData returns the adapter's live list, so inserting at index 0 changes what
                // the adapter shows; scrolling to position 0 then brings the new comment into view
                // at the bottom.
                commentList.add(0, bean);
                logMessage("MatchSpeakActiv", "--------------------isJudges = " + bean.getIsJudges());
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
                break;
            }
        }
    }


    /**
     * Adapter over a mutable list of comments. setData swaps in a new list reference, appendData
     * adds to the current list in place, and getData exposes that same list for direct edits by
     * the fragment.
     */
    class CommentAdapter extends BaseAdapter<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        public CommentAdapter(Context context, List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            super(context, items);
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context mContext, int viewType) {
            return new CommentHolder(itemView, mContext, viewType);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_match_speak;
        }


        public void setData(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void appendData(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> getData() {
            return items;
        }
    }

    /**
     * Each row layout holds both a self container and an other container. initSubData shows
     * exactly one of them per bind, so views from the hidden side keep stale content that is never
     * visible.
     */
    class CommentHolder extends BaseHolder<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {
        private RelativeLayout otherContainer;
        private RelativeLayout selfContainer;
        private ImageView otherAvatar;
        private ImageView selfAvatar;
        private ImageView selfCover, otherCover;
        private TextView otherName;
        private TextView selfName;
        private TextView selfTime;
        private TextView otherTime;
        private TextView selfTag;
        private TextView otherTag;
        private GradientDrawable tagDrawable;

        public CommentHolder(View itemView, Context mContext, int viewType) {
            super(itemView, mContext, viewType);
        }

        private void bindContent(TextView textView) {
            if (mData.getNameList() != null && mData.getNameList().size() > 0) {
                logI("MatchSpeakActivity", "-------------------cotent = " + mData.getContent());
                if (mData.getContent().equals("@" + mData.getNameList().get(0).trim())) {
                    textView.setText(Html.fromHtml("<font color='#FF0000'>" + "@" + mData.getNameList().get(0) + "</font>"));

                } else {
                    SpannableString sp = new SpannableString(mData.getContent());
                    int start = mData.getContent().indexOf(mData.getNameList().get(0).trim()) - 1;

                    // end uses the untrimmed name length, so a name with trailing spaces can reach
                    // past the content; the clamp below limits it to the content length.
                    int end = mData.getContent().indexOf(mData.getNameList().get(0).trim()) + mData.getNameList().get(0).length();
                    if (start >= -1)
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                            start >= 0 ? start : 0,
                            end > mData.getContent().length() ? mData.getContent().length() : end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(sp);
                }
            } else
                textView.setText(mData.getContent());
        }

        /**
         * Within 24 hours, it returns just the time when the formatted day matches today, or the
         * 昨天 prefix plus the time otherwise. For example, a post at 23:50 seen at 08:00 the next
         * day gives "昨天23:50". Older posts are checked against yesterday's date, then the same
         * leading part before "-", for a month-day form, and otherwise a full year-month-day form.
         */
        private String getTime(long longTime) {

            String timeString = "";

            if (System.currentTimeMillis() - longTime < 86400000)
                timeString = (CommonUtils.formatDate(longTime).equals(CommonUtils.formatDate(System.currentTimeMillis())) ? "" : "昨天")
                        + timedate(longTime).split(" ")[1];
            else {
                if (CommonUtils.formatDate(longTime).equals(CommonUtils.formatDate(System.currentTimeMillis() - 86400000)))
                    timeString = "昨天" + timedate(longTime).split(" ")[1];
                else if (CommonUtils.formatDate(longTime).split("-")[0].equals(CommonUtils.formatDate(System.currentTimeMillis()).split("-")[0])) {
                    String[] dates = timedate(longTime).split(" ")[0].split("-");
                    timeString = dates[1] + "月" + dates[2] + "日\t" + timedate(longTime).split(" ")[1];
                } else {
                    String[] dates = timedate(longTime).split(" ")[0].split("-");
                    timeString = dates[0] + "年" + dates[1] + "月" + dates[2] + "日\t" + timedate(longTime).split(" ")[1];
                }
            }
            return timeString;
        }

        /**
         * Builds a new formatter on each call using the default time zone. The output "yyyy-MM-dd
         * HH:mm" splits on the space into a date part and a time part, and the date part splits on
         * "-" into year, month and day.
         */
        private String timedate(long longTime) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return simpleDateFormat.format(new Date(longTime));
        }

        /**
         * Containers also receive the click listener, but onSubClick only acts on the two avatar
         * ids.
         */
        @Override
        protected void initListener() {
            selfAvatar.setOnClickListener(this);
            otherAvatar.setOnClickListener(this);
            otherContainer.setOnClickListener(this);
            selfContainer.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int resPosition, int viewType) {
            logI("MatchSpeak", "----------ee = " + mData.getIsJudges());
            String time = getTime(mData.getCreateTime());
            if (currentUserId.equals(mData.getUserId())) {
                selfTag.setVisibility(isEmpty(mData.getIsJudges()) || "null".equals(mData.getIsJudges()) ? View.GONE : View.VISIBLE);
                selfTag.setBackgroundDrawable(setTagBackground(mData.getIsJudges()));
                selfTag.setText(mData.getIsJudges());
                selfContainer.setVisibility(View.VISIBLE);
                otherContainer.setVisibility(View.GONE);
                bindContent(selfName);
                selfTime.setText(time);
                ImageLoader.loadWithPlaceholder(mContext, selfAvatar, mData.getHeadUrl(), R.mipmap.default_user);

                if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
                    selfCover.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, selfCover, mData.getCoverList().get(0));
                } else
                    selfCover.setVisibility(View.GONE);


            } else {
                otherTag.setVisibility(isEmpty(mData.getIsJudges()) || "null".equals(mData.getIsJudges()) ? View.GONE : View.VISIBLE);
                otherTag.setBackgroundDrawable(setTagBackground(mData.getIsJudges()));
                otherTag.setText(mData.getIsJudges());
                selfContainer.setVisibility(View.GONE);
                otherContainer.setVisibility(View.VISIBLE);
                otherTime.setText(time);
                bindContent(otherName);
                ImageLoader.loadWithPlaceholder(mContext, otherAvatar, mData.getHeadUrl(), R.mipmap.default_user);
                if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
                    otherCover.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, otherCover, mData.getCoverList().get(0));
                } else
                    otherCover.setVisibility(View.GONE);
            }
        }

        @Override
        protected void initView(int position) {
            otherContainer = findView(R.id.other_container);
            otherName = findView(R.id.other_user_name);
            otherAvatar = findView(R.id.other_head_icon);
            selfContainer = findView(R.id.self_container);
            selfName = findView(R.id.user_name);
            selfTime = findView(R.id.self_time);
            selfAvatar = findView(R.id.head_icon);
            otherTime = findView(R.id.other_time);
            selfTag = findView(R.id.self_tag);
            otherTag = findView(R.id.other_tag);
            otherCover = findView(R.id.other_cover);
            selfCover = findView(R.id.self_cover);
        }

        @Override
        protected void onSubClick(View v, int id) {
            switch (id) {
                case R.id.head_icon:
                case R.id.other_head_icon:
                    // Opens the user page for the comment's author, passing the comment's userId
                    // as the single string extra.
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
                    break;
            }
        }

        /**
         * Creates one drawable per holder lazily and reuses it, so every bind resets its color.
         * Type "评委" gets one color and any other value, including null, gets the other.
         */
        private Drawable setTagBackground(String type) {
            if (tagDrawable == null) {
                tagDrawable = new GradientDrawable();
                tagDrawable.setCornerRadius(5);
                tagDrawable.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dp_13));
            }
            tagDrawable.setColor(Color.parseColor("评委".equals(type) ? "#478CD1" : "#DC8630"));
            return tagDrawable;
        }
    }
}
