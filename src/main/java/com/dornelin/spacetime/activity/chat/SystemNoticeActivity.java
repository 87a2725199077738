/*
 * Shows notices for the current user in a single-page ViewPager. Intent tag "0" selects the
 * system-notice fragment and hides the visit tab; any other tag selects the recent-visit fragment
 * and hides the notice tab. Notices are read from SystemNoticeStore, reversed and passed to the
 * first fragment. A DiscussView sends replies to selectedNotice, and one shared dialog callback
 * clears all notices, deletes a notice or accepts a follow request, depending on which pending
 * field is set. Network results come back through onMessage by integer result type, so the
 * matching shared field must be set before a request starts.
 */
package com.dornelin.spacetime.activity.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.chat.SystemNoticeAdapter;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dao.SystemNoticeStore;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network5.DiscoverySubmitNetWork;
import com.dornelin.spacetime.fragment.chat.RecentVisitFragment;
import com.dornelin.spacetime.fragment.chat.SystemNoticeFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.melink.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:系统通知页面
 */

public class SystemNoticeActivity extends BaseActivity implements DiscussView.OnSendListener, LoadRecyclerView.LoadMoreListener {

    private LoadRecyclerView noticeList;
    /**
     * Raised by onLoadMore before each load. Result type 88484 builds a new adapter only when page
     * is 1 and otherwise appends.
     */
    private int page;
    private ImageView headerImage;
    private SendDiscussNetWork commentNetWork;
    private DiscoverySubmitNetWork noticeReadNetWork;
    private DiscussView discussView;
    private List<Notice> notices;
    /**
     * Target of a reply. sendComment and result type 0 read it without a null check, and
     * hideDiscuss sets it to null.
     */
    private Notice selectedNotice;
    /**
     * Set by confirmDelete and cleared after onPositiveClick deletes it, so a later positive click
     * does not delete again.
     */
    private Notice pendingDeleteNotice;
    /**
     * Set by askFollow. It stays set after onPositiveClick posts the request, because result type
     * 8895 still needs it, and that handler sets it back to null.
     */
    private Notice pendingFollowNotice;

    /**
     * Set when the clear-all dialog is shown. onPositiveClick checks it before either pending
     * notice.
     */
    private boolean clearAllPending;
    private AttentionNetWork attentionNetWork;

    private ViewPager viewPager;
    private TextView noticeTab;
    private TextView visitTab;
    /**
     * Holds exactly one fragment, chosen in initData. NoticePagerAdapter reads its size and
     * entries, and loadNoticesFromDb casts entry 0 to SystemNoticeFragment.
     */
    private List<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_notice;
    }

    /**
     * Removes one preference entry keyed by user id plus a suffix that depends on the tab. For
     * user "42" with tag "0" the key is "42chatSystemNotice", and with any other tag it is
     * "42chatVisitNotice". Does nothing when no user is stored. It runs in both initData and
     * onDestroy.
     */
    private void getLoadingAnimation() {
        User currentUser = PreferenceUtils.getCurrentUser(this);
        if (currentUser != null) {
            PreferenceUtils.clearPrefs(this, currentUser.getUserId() +
                    ("0".equals(getIntentTagString()) ? "chatSystemNotice" : "chatVisitNotice"));
        }
    }

    private void loadNotices() {
    }

    /**
     * Clears selectedNotice as well as hiding the view, so code that needs the selected notice
     * must read it before calling this.
     */
    private void hideDiscuss() {
        discussView.hide();
        discussView.setVisibility(View.GONE);
        selectedNotice = null;
    }

    /**
     * Reverses the stored list in place before handing it to the fragment, so the fragment gets
     * the store's order backwards.
     */
    private void loadNoticesFromDb() {
        SystemNoticeStore store = SystemNoticeStore.getInstance(this);
        // Unlike getLoadingAnimation, there is no null check on the current user here.
        String userId = PreferenceUtils.getCurrentUser(this).getUserId();
        notices = store.getSystemNotices(userId);
        // When the store returns null, the reverse is skipped and null is still passed to the
        // fragment.
        if (notices != null) {
            Collections.reverse(notices);
        }
        // fragments stays null until initData runs, so an earlier call only refreshes the notices
        // field.
        if (fragments != null) {
            SystemNoticeFragment fragment = (SystemNoticeFragment) fragments.get(0);
            fragment.updateNotices(notices);
        }
    }

    private void showEmptyView() {
        findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
        noticeList.setVisibility(View.GONE);
    }

    /**
     * Blank text shows a toast and sends nothing. Otherwise the network object is created once and
     * reused. Article id, user code, position and title all come from selectedNotice, which must
     * be set. messageType is "0" for text from onSend and "1" for a face from onSendFace.
     */
    private void sendComment(String foot, String messageType) {
        if (!isBlank(foot)) {
            if (commentNetWork == null) {
                commentNetWork = new SendDiscussNetWork(this);
            }
            commentNetWork.init(0, selectedNotice.getArticleId(),
                    selectedNotice.getUserCode(), foot, messageType,
                    false, selectedNotice.getPosition(), selectedNotice.getArticleTitle());
            commentNetWork.post();
        } else {
            showToast(getString(R.string.comment_result));
        }
    }

    /**
     * Keeps only entries whose discoveredType is COMMENT or ADMIRE. A list of COMMENT, FOLLOW and
     * ADMIRE gives two notices, and an empty array gives an empty list. A single missing key in
     * any entry throws JSONException, which returns null for the whole batch.
     */
    private List<Notice> canDownload(String info) {
        try {
            JSONObject object = new JSONObject(info);
            JSONArray array = object.getJSONArray("userCommentVoList");
            List<Notice> discoverInfos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String discoveredTpe = obj.getString("discoveredType");
                if ("COMMENT".equals(discoveredTpe) || "ADMIRE".equals(discoveredTpe)) {
                    Notice discoverInfo = new Notice();
                    discoverInfo.setType(obj.getString("type"));
                    discoverInfo.setDiscoveredType(discoveredTpe);
                    discoverInfo.setContent(obj.getString("discoveredText"));
                    discoverInfo.setImgUrl(obj.getString("headUrl"));
                    discoverInfo.setArticleTitle(obj.getString("commonTitle"));
                    discoverInfo.setArticleId(obj.getString("commonId"));
                    discoverInfo.setDate(obj.getString("createTime"));
                    discoverInfo.setIsReply(obj.getString("isReply"));
                    discoverInfo.setUserCode(obj.getString("userId"));
                    discoverInfo.setNickName(obj.getString("nickName"));
                    discoverInfo.setRemark(obj.getString("remark"));
                    discoverInfos.add(discoverInfo);
                }
            }
            return discoverInfos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One dialog callback serves three actions, checked in this order: clear all, then a pending
     * delete, then a pending follow. askFollow resets clearAllPending and the pending delete so a
     * follow is taken as neither, and confirmDelete resets clearAllPending.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int position) {
        if (clearAllPending) {
            SystemNoticeStore store = SystemNoticeStore.getInstance(this);
            String userId = PreferenceUtils.getCurrentUser(this).getUserId();
            store.deleteSystemNoticesByUser(userId);
            // The adapter's list is cleared in place only when present. The adapter is notified
            // either way.
            if (((SystemNoticeAdapter) noticeList.getAdapter()).getNotices() != null) {
                ((SystemNoticeAdapter) noticeList.getAdapter()).getNotices().clear();
            }
            noticeList.getAdapter().notifyDataSetChanged();
            showEmptyView();
            // Clears the three per-user preference keys that share the "chatSystemNotice" prefix.
            String currentUserId = PreferenceUtils.getCurrentUser(this).getUserId();
            PreferenceUtils.clearPrefs(this, currentUserId + "chatSystemNotice");
            PreferenceUtils.clearPrefs(this, currentUserId + "chatSystemNoticeReason");
            PreferenceUtils.clearPrefs(this, currentUserId + "chatSystemNoticeTime");
        } else if (pendingDeleteNotice != null) {
            SystemNoticeStore store = SystemNoticeStore.getInstance(this);
            // Deletes by article id, so every stored notice for that article goes, not only the
            // one that was tapped.
            store.deleteSystemNoticesByArticle(pendingDeleteNotice.getArticleId());
            // Reloading from the store refreshes the fragment without the deleted rows.
            loadNoticesFromDb();
            pendingDeleteNotice = null;
        } else if (pendingFollowNotice != null) {
            // Created on first use and reused for later follow requests.
            if (attentionNetWork == null) {
                attentionNetWork = new AttentionNetWork(this);
            }
            attentionNetWork.init(
                    pendingFollowNotice.getImgUrl().replace("ASKATTENTION__&@#%", "").trim());
            attentionNetWork.post();
        }
    }

    @Override
    protected void onResume() {
        discussView.initBQMM();
        super.onResume();
    }

    @Override
    public void initData() {
        hideLoadingView();
        loadNotices();
        getLoadingAnimation();
        // fragments is built after loadNotices and getLoadingAnimation, so those calls never see
        // it.
        setTransparentStatusBar();

        fragments = new ArrayList<>();
        // Tag "0" shows only the notice tab, and any other or missing tag shows only the visit
        // tab.
        if ("0".equals(getIntentTagString())) {
            fragments.add(new SystemNoticeFragment());
            visitTab.setVisibility(View.GONE);
        } else {
            fragments.add(new RecentVisitFragment());
            noticeTab.setVisibility(View.GONE);
        }
        // The adapter is set after the list is filled, because getCount reads fragments.size().
        viewPager.setAdapter(new NoticePagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void initListener() {
        discussView.setOnSendListener(this);
        findViewById(R.id.return_back_message).setOnClickListener(this);
        noticeList.setLoadMoreListener(this);
        noticeTab.setOnClickListener(this);
        visitTab.setOnClickListener(this);
        // A swipe passes false to selectTab, so only the tab colours change and setCurrentItem is
        // not called again.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initView() {
        noticeList = findView(R.id.notice_list);
        headerImage = findView(R.id.image_header);
        discussView = findView(R.id.discuss_view);
        viewPager = findView(R.id.view_pager);
        noticeTab = findView(R.id.tv_notice);
        visitTab = findView(R.id.tv_visit);
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first, then the reply view, and only after that leaves the
        // activity.
        if (discussView.emojiIsShow()) {
            discussView.hideEmoji();
        } else {
            if (discussView.getVisibility() == View.VISIBLE) {
                hideDiscuss();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the same tab-specific preference key as initData before the reply view is
        // released.
        getLoadingAnimation();
        discussView.destory();
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before loading, so the first load-more asks for page + 1.
        page++;
        loadNotices();
    }

    @Override
    public void onSend(String content) {
        sendComment(content, "0");
    }

    /**
     * The inner array holds the emoji code and then the emoji id. Brackets are added by string
     * concatenation, so inner ["c","i"] is sent as [["c","i"]] with messageType "1".
     */
    @Override
    public void onSendFace(Emoji emoji, boolean isCustom) {
        JSONArray array = new JSONArray();
        array.put(emoji.getEmoCode());
        array.put(emoji.getId());
        JSONArray emojiArray = new JSONArray();
        emojiArray.put(array);
        sendComment("[" + array.toString() + "]", "1");
    }

    @Override
    public void onSubClick(View view, int resId) {
        switch (resId) {
            // 返回
            case R.id.return_back_message:
                finish();
                break;
            // 点击清空
            case R.id.btn_clear:
                // The dialog only appears when the list has an adapter with at least one item.
                // clearAllPending is set in the same click, so the positive callback takes the
                // clear-all branch.
                if (noticeList.getAdapter() != null
                        && noticeList.getAdapter().getItemCount() > 0) {
                    showConfirmDialog(getString(R.string.system_clear_msg));
                    clearAllPending = true;
                }
                break;
            case R.id.tv_notice:
                selectTab(0, true);
                break;
            case R.id.tv_visit:
                selectTab(1, true);
                break;
            default:
                break;
        }
    }

    /**
     * The selected index gets "#333333" and the other tab "#9B9B9B". updatePager is true for tab
     * taps and false when the pager itself reports the change.
     */
    private void selectTab(int position, boolean updatePager) {
        if (updatePager) {
            viewPager.setCurrentItem(position);
        }
        noticeTab.setTextColor(Color.parseColor(position == 0 ? "#333333" : "#9B9B9B"));
        visitTab.setTextColor(Color.parseColor(position == 1 ? "#333333" : "#9B9B9B"));
    }

    @Override
    public void onMessage(Message message, int resultType, Object obj) {
        switch (resultType) {
            // AttentionNetWork.onFailure sends this with its error text, which is shown as a toast
            // after the progress dialog closes.
            case 1:
                dismissProgress();
                hideDiscuss();
                showToast(obj + "");
                break;
            // The read-status request reads selectedNotice, and hideDiscuss then clears it, so
            // this order must stay. message.arg1 is the adapter position marked as replied.
            case 0:
                if (noticeReadNetWork == null) {
                    noticeReadNetWork = new DiscoverySubmitNetWork(this);
                }
                noticeReadNetWork.init(selectedNotice.getArticleId(),
                        selectedNotice.getDiscoveredType(), selectedNotice.getType());
                noticeReadNetWork.post();
                ((SystemNoticeAdapter) noticeList.getAdapter()).markReplied(message.arg1);
                hideDiscuss();
                break;
            case 88484:
                dismissProgress();
                String result = obj + "";
                // obj + "" turns a null obj into "null", so both a blank result and a null result
                // take the 66547 path.
                if (!isBlank(result) && !result.equals("null")) {
                    List<Notice> notices = canDownload(result);
                    // An empty or unparsable batch shows the empty view even when page is above 1.
                    if (notices != null && notices.size() > 0) {
                        // Without an adapter a new one is built whatever the page, and page 1
                        // replaces an existing adapter.
                        if (noticeList.getAdapter() != null) {
                            if (page == 1) {
                                noticeList.setLayoutManager(new LinearLayoutManager(this));
                                noticeList.setAdapter(new SystemNoticeAdapter(this, notices));
                            } else {
                                ((SystemNoticeAdapter) noticeList.getAdapter()).addNotices(notices);
                                noticeList.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            noticeList.setLayoutManager(new LinearLayoutManager(this));
                            noticeList.setAdapter(new SystemNoticeAdapter(this, notices));
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    // 66547 only closes the progress dialog.
                    sendMessage(66547, null);
                }
                break;
            case 66547:
                dismissProgress();
                break;
            // Sent by AttentionNetWork.onResponse after a follow is accepted. The notice is
            // rewritten: marker stripped from the image URL, title set, and content reworded. For
            // example, content "A邀请你关注他，请点击确认" becomes "已同意A邀请的关注信息". That text is stored as the
            // user's "chatSystemNoticeReason" preference and the row is updated in the store.
            case 8895:
                pendingFollowNotice.setImgUrl(pendingFollowNotice.getImgUrl().replace("ASKATTENTION__&@#%", "").trim());
                pendingFollowNotice.setArticleTitle("已关注");
                pendingFollowNotice.setContent("已同意" + pendingFollowNotice.getContent().replace("邀请你关注他，请点击确认", "") + "邀请的关注信息");
                PreferenceUtils.putString(this,
                        PreferenceUtils.getCurrentUser(this).getUserId() + "chatSystemNoticeReason",
                        pendingFollowNotice.getContent());
                SystemNoticeStore.getInstance(this)
                        .updateSystemNotice(pendingFollowNotice);
                pendingFollowNotice = null;
                loadNotices();
                dismissProgress();
                break;
            // Reloads the list from the store.
            case 22678:
                loadNoticesFromDb();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing clearAllPending makes the next positive click reach the delete branch. A leftover
     * pendingFollowNotice does not interfere, because delete is checked first.
     */
    public void confirmDelete(Notice info) {
        clearAllPending = false;
        pendingDeleteNotice = info;
        showConfirmDialog("确定删除当前选中的消息？");
    }

    /**
     * Both other flags are cleared so the positive click falls through to the follow branch.
     * pendingFollowNotice is set right after the dialog is shown.
     */
    public void askFollow(Notice info) {
        clearAllPending = false;
        pendingDeleteNotice = null;
        showChoiceDialog("是否同意关注", "同意", "不同意");
        pendingFollowNotice = info;
    }

    /**
     * Posts a form with an AES-encrypted JSON of slaveUserId and imie, plus the "jessionId"
     * preference. Success sends result type 8895 with the response text, and failure sends result
     * type 1 with the error text. init must run before post, because getPostBody reads
     * slaveUserId.
     */
    class AttentionNetWork extends BaseNetWork {

        private String slaveUserId;

        public AttentionNetWork(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.insertAttentionUrl;
        }

        @Override
        protected void onFailure(Call call, Exception e, String result) {
            logI("CareNetWork", "-----error = " + getError(e, result));
            SystemNoticeActivity.this.sendMessage(1, getError(e, result));
        }

        @Override
        protected void onResponse(Call call, String path, String result, Response response) {
            logI("CareNetWork", "-----result = " + path);
            SystemNoticeActivity.this.sendMessage(8895, result);
        }

        @Override
        protected void initData(Object... objects) {
            slaveUserId = (String) objects[0];
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // jsonBulider runs twice, once for the form and once for the log, and each call
            // encrypts on its own.
            builder.add("jsonString", jsonBulider());
            logI("AddBlacklistNetWork", "-----jsonString = " + jsonBulider());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        /**
         * The map becomes a JSONObject whose string is encrypted by the shared AES instance. Key
         * order follows HashMap and is not fixed.
         */
        private String jsonBulider() {
            Map<String, String> map = new HashMap<>();
            map.put("slaveUserId", slaveUserId);
            map.put("imie", CommonUtils.getImei(mContext));
            JSONObject object = new JSONObject(map);
            return AES.getInstance().encrypt(object.toString().getBytes());
        }
    }

    /**
     * Pages come straight from the activity's fragments list, so the page count is always that
     * list's single entry.
     */
    class NoticePagerAdapter extends FragmentPagerAdapter {

        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
