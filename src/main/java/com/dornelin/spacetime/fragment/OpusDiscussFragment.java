/*
 * Shows one opus's comment list or its vote list, chosen by type. Type 0 pages through comments
 * with NewDiscussNetWork; any other type fetches the vote list with VoteLoader. Results come back
 * through onMessage: code 88667 carries a NewDiscuss page and code 83849 a raw vote response
 * string. Both paths build or extend an OpusDiscussAdapter, stop paging on a short page and show
 * the empty hint when there is nothing to list. pageIndex is shared state: onLoadMore raises it
 * before each request, and onMessage uses it to tell a first page from a later one. The public
 * add, delete and admire methods let the host activity change the shown rows in place.
 */
package com.dornelin.spacetime.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.adapter.OpusDiscussAdapter;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.VoteLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OpusDiscussFragment extends BaseFragment implements LoadRecyclerView.LoadMoreListener {

    /**
     * 1-based page number sent with each comment request. The first load asks for page 1, and each
     * load-more asks for the next page.
     */
    private int pageIndex = 1;// 页码
    /**
     * Only 0 takes the comment path in loadData and showEmptyHint; every other value is handled as
     * votes.
     */
    private int type; // 0、评论；1、投票
    private String opusId;
    /**
     * Passed unchanged as the first argument to either loader's init.
     */
    private String discussKey;

    private RelativeLayout emptyLayout;
    private TextView titleText;
    private TextView scoreText;
    private ProgressBar progressBar;
    private LoadRecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Null until a comment page supplies a receive user id. While isEmptyText reports it empty,
     * each comment result also pushes comment and admire counts to the host's tabs.
     */
    private String receiverUserId;

    private NewDiscussNetWork discussLoader;
    private VoteLoader voteLoader;

    /**
     * Only stores its arguments. A fragment built with the no-argument constructor below keeps
     * type 0 and null opusId and discussKey.
     */
    @SuppressLint("ValidFragment")
    public OpusDiscussFragment(int type, String opusId, String discussKey) {
        this.type = type;
        this.opusId = opusId;
        this.discussKey = discussKey;
    }

    public OpusDiscussFragment() {
    }

    @Override
    public void initData() {
        // The vote request carries no page number, so load-more is switched off before the first
        // request.
        if (type == 1) {
            recyclerView.noMore();
        }
        loadData();
    }

    @Override
    public void initListener() {
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void initView() {
        emptyLayout = (RelativeLayout) findView(R.id.rl_comment_empty);
        titleText = (TextView) findView(R.id.tv_comment_title);
        scoreText = (TextView) findView(R.id.tv_comment_score);
        progressBar = (ProgressBar) findView(R.id.pb_opus_comment);
        recyclerView = (LoadRecyclerView) findView(R.id.rcv_opus_comment);
        emptyText = (TextView) findView(R.id.tv_opus_comment_empty);
    }

    /**
     * Each loader is created on first use and then reused. Every call re-inits it with the current
     * keys, and only the comment loader receives pageIndex.
     */
    private void loadData() {
        if (type == 0) {
            if (discussLoader == null) {
                discussLoader = new NewDiscussNetWork(this);
            }
            discussLoader.init(discussKey, opusId, pageIndex);
            discussLoader.post();
        } else {
            if (voteLoader == null) {
                voteLoader = new VoteLoader(this);
            }
            voteLoader.init(discussKey, opusId);
            voteLoader.post();
        }
    }

    @Override
    public void onMessage(Message message, int code, Object object) {
        // Comment page result. The progress bar is hidden whatever the payload turns out to be.
        if (code == 88667) {
            progressBar.setVisibility(View.GONE);
            if (object instanceof NewDiscuss) {
                NewDiscuss discuss = (NewDiscuss) object;
                if (discuss != null) {
                    emptyText.setVisibility(View.GONE);
                    // The host's tab counts are set here, and the cast requires the host activity
                    // to be an OpusDiscussActivity.
                    if (isEmptyText(receiverUserId)) {
                        receiverUserId = discuss.getReceiveUserId();
                        ((OpusDiscussActivity) getActivity()).showCommentTab(discuss.getCommentCount(), discuss.getAdmireCount());
                    }
                    if (!recyclerView.isShown()) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Page 1 installs a fresh adapter and replaces any earlier list. Later pages
                    // are appended to the existing adapter, and they are dropped if no adapter has
                    // been set yet.
                    if (pageIndex == 1) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(new OpusDiscussAdapter(getActivity(), discuss.getCommentVoList()));
                    } else {
                        if (recyclerView.getAdapter() != null) {
                            ((OpusDiscussAdapter) recyclerView.getAdapter())
                                    .appendComments(discuss.getCommentVoList());
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                    // A page of fewer than 5 comments is taken as the last one. For example, a
                    // page of 3 turns load-more off, while a page of 5 leaves it on.
                    if (discuss.getCommentVoList().size() < 5) {
                        recyclerView.noMore();
                    }
                    // Tests the adapter's total row count rather than this page, so an empty later
                    // page after a full first page shows no hint.
                    if (recyclerView.getAdapter().getItemCount() == 0) {
                        showEmptyHint();
                    }
                } else {
                    recyclerView.noMore();
                    showEmptyHint();
                }
                recyclerView.hideLoad();
            } else {
                // A payload that is not a NewDiscuss is treated as no data: paging stops and the
                // hint is shown.
                recyclerView.noMore();
                showEmptyHint();
            }
        } else if (code == 83849) {
            //投票
            String response = object + "";
            // Vote result. The object is turned into text, so a null object becomes the string
            // "null", which the next check rejects along with empty text.
            progressBar.setVisibility(View.GONE);
            if (!isEmptyText(response) && !"null".equals(response) && !"".equals(response)) {
                emptyText.setVisibility(View.GONE);
                // parseComments also sets the score text and may remove the host's vote tab.
                List<NewDiscuss.CommentVoList> comments = parseComments(response);
                if (pageIndex == 1) {
                    if (pageIndex == 1) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(new OpusDiscussAdapter(getActivity(), comments));
                    } else {
                        if (recyclerView.getAdapter() != null) {
                            ((OpusDiscussAdapter) recyclerView.getAdapter()).appendComments(comments);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                    // A vote list of fewer than 15 rows turns load-more off. With 20 rows it stays
                    // on.
                    if (comments.size() < 15) {
                        recyclerView.noMore();
                    }
                    if (comments.size() == 0) {
                        showEmptyHint();
                    }
                }
            } else {
                // Without a usable response, the hint appears only on the first page, but paging
                // stops in every case.
                if (pageIndex == 1) {
                    showEmptyHint();
                }
                recyclerView.noMore();
            }
            recyclerView.hideLoad();
        } else if (code == 1) {
            // Code 1 carries a message object that is shown as a toast.
            showToast(object + "");
        }
    }

    /**
     * Turns the vote JSON into comment rows so that the comment adapter can show them, one row per
     * commonAdmireVos entry. Required keys are read with getString, getInt or getLong, so a
     * missing key throws JSONException. The catch below then returns the rows parsed so far and
     * skips the score update.
     */
    private List<NewDiscuss.CommentVoList> parseComments(String response) {
        List<NewDiscuss.CommentVoList> commentVos = new ArrayList<>();

        try {
            // Sum of the signed addCount of every entry, shown in the score text once the loop
            // ends.
            int voteCount = 0;

            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("commonAdmireVos")) {
                JSONArray jsonArray = jsonObject.getJSONArray("commonAdmireVos");
                for (int i = 0; i < jsonArray.length(); i++) {

                    NewDiscuss.CommentVoList commentVo = new NewDiscuss.CommentVoList();
                    commentVo.setCommentGiveUserId(jsonArray.getJSONObject(i).getString("giveUserId"));

                    commentVo.setCommentReceiveUserId(jsonArray.getJSONObject(i).getString("receiveUserId"));

                    commentVo.setCommentUserName(jsonArray.getJSONObject(i).getString("userName"));

                    commentVo.setCommentHeadUrl(jsonArray.getJSONObject(i).getString("headUrl"));

                    // Optional keys are copied only when present, and the isReply value is stored
                    // through setIsRead.
                    if (jsonArray.getJSONObject(i).has("commentId")) {
                        commentVo.setCommentId(jsonArray.getJSONObject(i).getString("commentId"));
                    }

                    commentVo.setCommonId(jsonArray.getJSONObject(i).getString("commonId"));
                    commentVo.setStatus(jsonArray.getJSONObject(i).getString("status"));
					if (jsonArray.getJSONObject(i).has("isReply")){
						commentVo.setIsRead(jsonArray.getJSONObject(i).get("isReply") + "");
					}
					if(jsonArray.getJSONObject(i).has("remark")){
						commentVo.setRemark(jsonArray.getJSONObject(i).getString("remark")+"");
					}
                    commentVo.setCommentType("0");
                    int addCount = jsonArray.getJSONObject(i).getInt("addCount");

                    commentVo.setHideAdd(true);

                    commentVo.setCommentCreateTime(jsonArray.getJSONObject(i).getLong("createTime"));

                    if (jsonArray.getJSONObject(i).has("type")) {
                        commentVo.setType(jsonArray.getJSONObject(i).getInt("type") + "");
                    }

                    // Text is a prefix, then the absolute count, then 票. A positive addCount picks
                    // the prefix by type (6, 5 or any other); a zero or negative count picks 扣
                    // when nonzero and 奖 when zero. For example, addCount -3 gives 扣3票 and
                    // addCount 0 gives 奖0票.
                    commentVo.setCommentText((addCount > 0 ?
                            ("6".equals(commentVo.getType() + "") ? "得" : ("5".equals(commentVo.getType() + "") ? "奖" : "投"))
                            : (Math.abs(addCount) > 0 ? "扣" : "奖"))
                            + Math.abs(addCount) + "票");

                    // Overrides the text above. A FLOWER remark keeps the signed addCount, and
                    // type 7 uses the sign-only rule even for a positive count, so addCount 4
                    // gives 扣4票.
                    if ("FLOWER".equals(commentVo.getRemark())) {
                        commentVo.setCommentText("投" + addCount + "票（送花票）");
                    } else if ("7".equals(commentVo.getType())) {
                        commentVo.setCommentText((Math.abs(addCount) > 0 ? "扣" : "奖") + Math.abs(addCount) + "票");
                    }

                    // Types 1 and 2 get a role prefix before nickName, and all other types show
                    // nickName alone.
                    commentVo.setCommentNickName(("1".equals(commentVo.getType() + "") ? "评委：" : ("2".equals(commentVo.getType() + "") ? "主持人：" : ""))
                            + jsonArray.getJSONObject(i).getString("nickName"));

                    commentVos.add(commentVo);

                    voteCount += addCount;
                }

            }

            // An isScreen value of "Y" asks the host activity to drop its vote tab. The cast needs
            // an OpusDiscussActivity host.
            if (jsonObject.has("isScreen") && "Y".equals(jsonObject.getString("isScreen"))) {
                ((OpusDiscussActivity) getActivity()).removeVoteTab();
            }

            // Still runs when commonAdmireVos is absent, in which case it shows 0.
            scoreText.setText("比赛票源 " + voteCount);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return commentVos;
    }

    private void showEmptyHint() {
        emptyText.setVisibility(View.VISIBLE);
        // The hint text follows the same type split as loadData.
        emptyText.setText(type == 0 ? "暂无评论，快来抢沙发吧~" : "暂无投票，好作品，支持一下~");
    }

    @Override
    public void onLoadMore() {
        // pageIndex also grows for the vote list, where it only affects the first-page checks in
        // onMessage.
        pageIndex++;
        loadData();
    }

    /**
     * Hands position to the adapter's approveComment and redraws the list. Nothing happens before
     * the first adapter exists.
     */
    public void deleteComment(Object object, int position) {
        if (recyclerView.getAdapter() != null) {
            ((OpusDiscussAdapter) recyclerView.getAdapter()).approveComment(position);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Adds a newly posted comment to the shown list. If no adapter exists yet, it creates the
     * first one, so a comment posted on an empty list still appears.
     */
    public void addComment(Object object) {
        NewDiscuss.CommentVoList comment = (NewDiscuss.CommentVoList) object;
        if (comment != null) {
            if (!recyclerView.isShown()) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (recyclerView.getAdapter() != null) {
                ((OpusDiscussAdapter) recyclerView.getAdapter()).addComment(comment);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                List<NewDiscuss.CommentVoList> comments = new ArrayList<>();
                comments.add(comment);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(new OpusDiscussAdapter(getActivity(), comments));
            }
        }
        // Hides the empty hint once the list holds at least one row.
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0 && emptyText.isShown()) {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_opus_discuss;
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    public void onItemClick(int position) {
    }

    /**
     * Appends the reply to the reply list of the comment at position, editing the adapter's own
     * list in place. position must index an existing row.
     */
    public void addReply(Object object, int position) {
        NewDiscuss.CommentVoList.ReplyVosBean replyVo = (NewDiscuss.CommentVoList.ReplyVosBean) object;
        if (replyVo != null) {
            if (!recyclerView.isShown()) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (recyclerView.getAdapter() != null) {
                List<NewDiscuss.CommentVoList> comments = ((OpusDiscussAdapter) recyclerView.getAdapter()).getComments();
                List<NewDiscuss.CommentVoList.ReplyVosBean> replyVos = comments.get(position).getReplyVos();
                replyVos.add(replyVo);
                comments.get(position).setReplyVos(replyVos);

                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Raises the admire count of the row at position by one, and ignores any position beyond the
     * list.
     */
    public void addAdmire(int position) {
        if (recyclerView.getAdapter() != null) {
            List<NewDiscuss.CommentVoList> comments = ((OpusDiscussAdapter) recyclerView.getAdapter()).getComments();
            if (comments != null && comments.size() > position) {
                int admire = comments.get(position).getCommentAdmire();
                comments.get(position).setCommentAdmire(admire + 1);
                ((OpusDiscussAdapter) recyclerView.getAdapter()).setComments(comments);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * msg.arg1 carries the index of the row to remove.
     */
    public void removeCommentAt(Message msg) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((OpusDiscussAdapter) recyclerView.getAdapter()).removeComment(msg.arg1);
        }
    }
}
