/*
 * Shows a paged list of comment notices and clears the user's unread-notice markers. Pages are
 * fetched by one reused GetDzfgNetWork for pageIndex, which starts at 1 and is incremented by
 * onLoadMore, and each reply arrives as tag 88484. The first page creates the adapter and scrolls
 * to the notice whose articleId matches the intent tag string; later pages are appended to it.
 * Confirming the delete dialog removes every stored notice for the user and empties the list.
 */
package com.dornelin.spacetime.activity.chat;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.chat.NoticeAdapter;
import com.dornelin.spacetime.adapter.chat.SystemNoticeAdapter;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.NoticeStore;
import com.dornelin.spacetime.friend.GetDzfgNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener {
    private LoadRecyclerView noticeList;
    private ImageView headerImage;
    private GetDzfgNetWork noticeRequest;
    /**
     * Page that loadNotices requests next: 1 rebuilds the list, larger values are appended.
     * onLoadMore raises it before the request is sent.
     */
    private int pageIndex = 1;

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(final Message msg, int tag, Object result) {

        switch (tag) {
            case 88484:
                dismissProgress();
                // A null result becomes "null" here; that counts as no data and is forwarded as
                // tag 66547 with no payload.
                String resultString = "" + result;
                if (!isBlank(resultString) && !resultString.equals("null")) {
                    final List<Notice> dataList = canDownload(resultString);
                    // canDownload returns null on any JSON error, so a failed parse and an empty
                    // page both show the empty hint.
                    if (dataList != null && dataList.size() > 0) {
                        // Page 1 builds the list and scrolls to the target; an existing adapter
                        // otherwise means a further page. With no adapter, a later page is set without scrolling.
                        if (noticeList.getAdapter() != null || pageIndex == 1) {
                            if (pageIndex == 1) {
                                noticeList.setLayoutManager(new LinearLayoutManager(this));
                                noticeList.setAdapter(new SystemNoticeAdapter(this, dataList));
                                final String commonId = getIntentTagString();
                                logMessage("Maincc", "------------ii------------commonId = " + commonId);
                                if (!isBlank(commonId) && dataList != null && dataList.size() > 0) {
                                    int position = -1;
                                    for (int i = 0; i < dataList.size(); i++) {
                                        if (commonId.equals(dataList.get(i).getArticleId())) {
                                            position = i;
                                            break;
                                        }
                                    }
                                    // position stays -1 when no notice matches, and 0 needs no
                                    // scroll because the list starts there. Example: a match at
                                    // index 4 scrolls to item 4.
                                    if (position > 0)
                                    noticeList.scrollToPosition(position);
                                    logMessage("Maincc", "------------ii------------position = " + position);
                                }

                            } else {
                                ((SystemNoticeAdapter) noticeList.getAdapter()).addNotices(dataList);
                                // The new page is added to the existing adapter's data and the
                                // whole list is redrawn.
                                noticeList.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            noticeList.setLayoutManager(new LinearLayoutManager(this));
                            noticeList.setAdapter(new SystemNoticeAdapter(this, dataList));
                        }
                    } else {
                        showEmptyView();
                    }
                    // After every non-blank reply, whether or not it held notices, this removes
                    // the user's chatNotice, chatNoticeReason, chatNoticeTime and commonId
                    // preference keys.
                    getLoadingAnimation();
                } else {
                    sendMessage(66547, null);
                }
                break;
        }
    }

    @Override
    public void initData() {
        hideLoadingView();
        // The unread marker is cleared when the page opens and again in onDestroy.
        clearUnreadNotice();
        loadNotices();
        setTransparentStatusBar();
    }

    /**
     * 加载消息列表
     */
    private void loadNotices() {
        showProgressRes(R.string.loading);
        // The request object is created once and reused, with init given the current page before
        // each post.
        if (noticeRequest == null)
            noticeRequest = new GetDzfgNetWork(this);
        noticeRequest.init(pageIndex);
        noticeRequest.post();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initListener() {
        noticeList.setLoadMoreListener(this);
        findViewById(R.id.iv_operate).setOnClickListener(this);
    }

    @Override
    public void initView() {
        noticeList = (LoadRecyclerView) findView(R.id.noticeList);
        headerImage = (ImageView) findView(R.id.iv_head);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_notice;
    }

    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.iv_operate) {
            finish();

        }
    }

    /**
     * 功能	清除未读消息
     */
    private void clearUnreadNotice() {
        User who = PreferenceUtils.getUser(this);
        // The removal is skipped when no user is stored.
        if (who != null)
            PreferenceUtils.remove(this, who.getUserId() + "chatNotice");
    }

    private void getLoadingAnimation() {
        User who = PreferenceUtils.getUser(this);
        PreferenceUtils.remove(this, who.getUserId() + "chatNotice");
        PreferenceUtils.remove(this, who.getUserId() + "chatNoticeReason");
        PreferenceUtils.remove(this, who.getUserId() + "chatNoticeTime");
        PreferenceUtils.remove(this, who.getUserId() + "commonId");
    }

    private void showEmptyView() {
        View kongpinglun = findViewById(R.id.kong_hint);
        kongpinglun.setVisibility(View.VISIBLE);
    }

    /**
     * 功能	删除所有消息
     *
     * @param dialog DIALOG
     * @param which  删除标号
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Deletes the user's notices from the local NoticeStore, then empties the adapter's list
        // in place so the view redraws empty.
        NoticeStore.getInstance(this).deleteNoticesByUser(PreferenceUtils.getUser(this).getUserId());
        // 清空数据模型
        if (((NoticeAdapter) noticeList.getAdapter()).getNotices() != null)
            ((NoticeAdapter) noticeList.getAdapter()).getNotices().clear();

        noticeList.getAdapter().notifyDataSetChanged();
        showEmptyView(); // 显示空布局

        // Removes the same three per-user keys as getLoadingAnimation; commonId is left in place.
        String userId = PreferenceUtils.getUser(this).getUserId();
        PreferenceUtils.remove(this, userId + "chatNotice");
        PreferenceUtils.remove(this, userId + "chatNoticeReason");
        PreferenceUtils.remove(this, userId + "chatNoticeTime");
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before loading, so the reply is appended rather than
        // rebuilding the list.
        pageIndex++;
        loadNotices();
    }

    @Override
    protected void onDestroy() {
        clearUnreadNotice();
        super.onDestroy();
    }

    /**
     * 功能	解析加载下来的评论数据
     *
     * @param resultAnwser 数据
     * @return 解析后的数据模型
     */
    private List<Notice> canDownload(String resultAnwser) {
        try {
            JSONObject json = new JSONObject(resultAnwser);
            JSONArray array = json.getJSONArray("userCommentVoList");
            // Every field is read with getString, so one entry missing a key makes the whole call
            // return null rather than a partial list. Example: twenty entries with one lacking
            // remark yield null, and the empty hint shows.
            List<Notice> lists = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject bj = array.getJSONObject(j);
                String discoveredType = bj.getString("discoveredType");
                Notice notice = new Notice();
                notice.setType(bj.getString("type"));
                notice.setDiscoveredType(discoveredType);
                notice.setContent(bj.getString("discoveredText"));
                notice.setImgUrl(bj.getString("headUrl"));
                notice.setArticleTitle(bj.getString("commonTitle"));
                notice.setArticleId(bj.getString("commonId"));
                notice.setDate(bj.getString("createTime"));
                notice.setIsReply(bj.getString("isReply"));
                notice.setUserCode(bj.getString("userId"));
                notice.setNickName(bj.getString("nickName"));
                notice.setRemark(bj.getString("remark"));
                lists.add(notice);
            }
            return lists;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
