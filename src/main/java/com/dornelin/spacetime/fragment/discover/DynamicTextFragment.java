/*
 * Shows a list under one dynamic post: either comments handed to the constructor (dataType 0), or
 * a share or admire list fetched from the network and parsed into comment beans. Other screens
 * change the shown data in place through public methods that add comments and replies and raise
 * admire counts. A long press on an item opens one shared delete dialog, which asks the
 * activity-scoped DynamicViewModel to delete the item. The result LiveData observed in initData
 * then hides the progress and, for a top-level comment, removes that comment from the list;
 * pendingComment is the state shared between the dialog and the observer.
 */
package com.dornelin.spacetime.fragment.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.discover.DynamicDiscussAdapter;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.data.vm.DynamicViewModel;
import com.dornelin.spacetime.network5.DynamicShareAndZanNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DynamicTextFragment extends BaseFragment {
    private RecyclerView discussList;
    private int dataType;
    private String dynamicId;
    private List<Dynamic.DynamicVosBean.CommentVoListBean> comments;
    DynamicViewModel viewModel;
    DynamicDiscussAdapter discussAdapter;
    AlertDialog deleteDialog;
    /**
     * Comment whose deletion is in progress. The result observer removes it only while this is non-null,
     * so deleting a reply gives no toast and no list change here.
     */
    Dynamic.DynamicVosBean.CommentVoListBean pendingComment;

    public DynamicTextFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic_discuss;
    }

    /**
     * The first call sets up the layout manager, the adapter and the long-press listener; later
     * calls only swap the data, so the listener is attached once per adapter.
     */
    private void bindComments(List<Dynamic.DynamicVosBean.CommentVoListBean> list) {
        if (discussList.getAdapter() == null) {
            discussList.setLayoutManager(new LinearLayoutManager(getActivity()));
            discussAdapter = new DynamicDiscussAdapter(getActivity(), list);
            discussAdapter.setChildLongClickListener(o -> buildDeleteDialog(o).show());
            discussList.setAdapter(discussAdapter);
        } else {
            ((DynamicDiscussAdapter) discussList.getAdapter()).setData(list);
            // discussAdapter is the same instance that was attached here or in addComment, so
            // notifying it refreshes the list that was just given new data.
            discussAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is built once and reused, and the positive button is reset on every call, so it
     * acts on the item o from the latest long press rather than the first one.
     */
    public AlertDialog buildDeleteDialog(Object o) {
        if (deleteDialog == null)
            deleteDialog = new AlertDialog.Builder(requireContext())
                .setNegativeButton("取消", (d, w) -> d.dismiss())
                .setMessage("删除评论?")
                .create();
        deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (d, w) -> {
            if (o instanceof Dynamic.DynamicVosBean.CommentVoListBean) {
                // Only a top-level comment is remembered, because the result observer removes
                // whatever pendingComment points at.
                pendingComment = (Dynamic.DynamicVosBean.CommentVoListBean) o;
                viewModel.deleteComment(pendingComment);
            } else if (o instanceof Dynamic.DynamicVosBean.CommentVoListBean.ReplyVosBean) {
                viewModel.deleteReply(((Dynamic.DynamicVosBean.CommentVoListBean.ReplyVosBean) o));
            }
            // The progress is hidden by the result observer in initData when a delete result
            // arrives.
            showProgress("正在删除...");
        });
        return deleteDialog;
    }

    /**
     * Does nothing until the view is created and an adapter is attached; only setData is called
     * here.
     */
    public void updateComments(List<Dynamic.DynamicVosBean.CommentVoListBean> list) {
        if (discussList != null && discussList.getAdapter() != null) {
            ((DynamicDiscussAdapter) discussList.getAdapter()).setData(list);
        }
    }

    /**
     * Raises the admire count of the comment at position by one in the adapter's own list, for
     * example 4 becomes 5; a position at or past the list size is ignored.
     */
    public void admireComment(int position) {
        if (discussList.getAdapter() != null) {
            List<Dynamic.DynamicVosBean.CommentVoListBean> commentVoListBeans = ((DynamicDiscussAdapter) discussList.getAdapter()).getData();
            if (commentVoListBeans != null && commentVoListBeans.size() > position) {
                int count = commentVoListBeans.get(position).getCommentAdmire() + 1;
                commentVoListBeans.get(position).setCommentAdmire(count);
                ((DynamicDiscussAdapter) discussList.getAdapter()).setData(commentVoListBeans);
                discussList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        discussList = (RecyclerView) findView(R.id.dynamic_discuss_list);
    }

    @Override
    public void initData() {
        viewModel = new ViewModelProvider(requireActivity()).get(DynamicViewModel.class);
        // dataType 0 shows the constructor's comments at once; 1 and any other value fetch the
        // share or admire list, whose reply arrives in onMessage.
        if (dataType == 0) {
            bindComments(comments);
        } else {
            //加载赞或转发
            loadComments();
        }
        // Observed with the fragment as lifecycle owner; every result hides the progress, even
        // when no comment removal follows.
        viewModel.getResultLiveData().observe(this, o -> {
            hideProgress();
            if (pendingComment == null) return;
            ToastUtils.showShortToast("删除成功");
            List<Dynamic.DynamicVosBean.CommentVoListBean> data = ((DynamicDiscussAdapter) discussList.getAdapter()).getData();
            if (data != null) {
                data.remove(pendingComment);
                updateComments(data);
                pendingComment = null;
            }
        });
    }

    @Override
    public void onMessage(Message message, int endCode, Object response) {
        switch (endCode){
            // This end code carries the fetched list; an empty or "null" body clears the shown
            // data, or with no adapter yet binds an adapter built with null data.
            case 25921:
                String json = response + "";
                if (isEmptyText(json) || "".equals(json) || "null".equals(json)) {
                    if (discussList.getAdapter() != null)
                        ((DynamicDiscussAdapter) discussList.getAdapter()).setData(null);
                    else
                        bindComments(null);
                } else
                    bindComments(parseComments(json));
                break;
            // End code 1 shows the response text as a message.
            case 1:
                showMessage(response + "");
                break;
        }
    }

    /**
     * Nothing happens before initView; with no adapter yet this creates one holding just the new
     * comment, set up like bindComments, otherwise the comment goes to the top of the existing
     * list.
     */
    public void addComment(Dynamic.DynamicVosBean.CommentVoListBean comment) {
        if (discussList != null) {
            if (discussList.getAdapter() == null) {
                List<Dynamic.DynamicVosBean.CommentVoListBean> comments = new ArrayList<>();
                comments.add(comment);
                discussList.setLayoutManager(new LinearLayoutManager(getActivity()));
                discussAdapter = new DynamicDiscussAdapter(getActivity(), comments);
                discussAdapter.setChildLongClickListener(o -> buildDeleteDialog(o).show());
                discussList.setAdapter(discussAdapter);
            } else {
                ((DynamicDiscussAdapter) discussList.getAdapter()).addCommentAtTop(comment);
                discussList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * @param replyOperation 已添加的回复
     * @param position       所回复的父评论位置
     */
    public void addReply(NewDiscuss.CommentVoList.ReplyVosBean replyOperation, int position) {
        // Copies only the nickname and text of the new reply into a fresh reply bean and appends
        // it to the replies of the comment at position, creating the reply list when that comment
        // has none.
        if (replyOperation != null
                && discussList.getAdapter() != null) {
            List<Dynamic.DynamicVosBean.CommentVoListBean> commentVoListBeans = ((DynamicDiscussAdapter) discussList.getAdapter()).getData();
            List<Dynamic.DynamicVosBean.CommentVoListBean.ReplyVosBean> replyVos = commentVoListBeans.get(position).getReplyVos();
            if (replyVos == null) replyVos = new ArrayList<>();
            Dynamic.DynamicVosBean.CommentVoListBean.ReplyVosBean replyVosBean = new Dynamic.DynamicVosBean.CommentVoListBean.ReplyVosBean();
            replyVosBean.setReplyNickName(replyOperation.getReplyNickName());
            replyVosBean.setReplyCommentText(replyOperation.getReplyCommentText());
            replyVos.add(replyVosBean);
            commentVoListBeans.get(position).setReplyVos(replyVos);
            discussList.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Counts the adapter's items, or 0 before the view or adapter exists.
     */
    public int getCommentCount() {
        return discussList != null && discussList.getAdapter() != null
                ? discussList.getAdapter().getItemCount() : 0;
    }

    @Override
    public void onSubClick(View v, int id) {
    }

    /**
     * Used for fetched lists: dataType 1 selects the share list, any other non-zero value the
     * admire list.
     */
    public DynamicTextFragment(String dynamicId, int dataType) {
        this.dynamicId = dynamicId;
        this.dataType = dataType;
    }

    public DynamicTextFragment(List<Dynamic.DynamicVosBean.CommentVoListBean> comments, int type) {
        this.comments = comments;
        this.dataType = type;
    }

    public void loadComments() {
        BaseNetWork discussNetwork = new DynamicShareAndZanNetWork(this);
        // The flag is true only for dataType 1, the same case that parseComments reads as the
        // share array.
        discussNetwork.init(dataType == 1 ? true : false, dynamicId);
        discussNetwork.post();
    }

    /**
     * 解析转发或赞列表
     *
     */
    private List<Dynamic.DynamicVosBean.CommentVoListBean> parseComments(String response) {
        // Items are added as they are parsed, so a missing key or bad JSON ends the loop and
        // returns the items read so far, possibly none.
        List<Dynamic.DynamicVosBean.CommentVoListBean> lists = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = dataType == 1 ? object.getJSONArray("dynamicShareVos")
                    : object.getJSONArray("dynamicAdmireVos");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Dynamic.DynamicVosBean.CommentVoListBean commentBean =
                        new Dynamic.DynamicVosBean.CommentVoListBean();
                commentBean.setCommonId(item.getString("dynamicId"));
                commentBean.setCommentGiveUserId(item.getString("giveUserId"));
                commentBean.setCommentNickName(item.getString("nickName"));
                commentBean.setCommentHeadUrl(item.getString("headUrl"));
                commentBean.setCommentCreateTime(item.getLong("createTime"));
                // Every entry built from the fetched list is flagged with notComment set to true.
                commentBean.setNotComment(true);
                lists.add(commentBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }
}
