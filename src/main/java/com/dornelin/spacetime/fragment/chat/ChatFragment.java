/*
 * Drives the chat tab: a swipe-refreshable screen that combines the chat manager's conversation
 * list, four notice rows built from per-user preference keys, a system-message banner, an
 * online-friends strip and a paged horizontal strip of recommended users. Lifecycle hooks build
 * the views and post network requests, whose results come back through onMessage, switched on an
 * integer code, which parses the JSON and fills the inner adapters. The field page and the
 * selected flag of recommendList carry paging state between onLoadMore, onRefresh and the response
 * handler. Clicks are gated on isNetworkConnected(): when it is false the login overlay shows and
 * taps lead to login, agreement or privacy screens or a login prompt. Inner adapters, holders and
 * a conversation dialog call back into the fragment to remove invites, send friend requests and
 * rebuild the chat list.
 */
package com.dornelin.spacetime.fragment.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.WebActivity;
import com.dornelin.spacetime.activity.chat.AddFriendActivity;
import com.dornelin.spacetime.activity.chat.AgreeFriendActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.activity.chat.NoticeActivity;
import com.dornelin.spacetime.activity.chat.SystemNoticeActivity;
import com.dornelin.spacetime.activity.chat.WriteGroupDetailActivity;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.adapter.chat.ChatMessageAdapter;
import com.dornelin.spacetime.bean.CharmFans;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.TopMessageStore;
import com.dornelin.spacetime.dialog.BaseDialog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.api.content.GetSystemMsgNetWork;
import com.dornelin.spacetime.friend.GetRecFriendNetWork;
import com.dornelin.spacetime.friend.OnlineFriendNetWork;
import com.dornelin.spacetime.popupwindow.SharePopupWindow;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.ScrollViewPager;
import com.dornelin.spacetime.widget.recyelerView.Utilities;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天内容
 */
public class ChatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadRecyclerView.LoadMoreListener {

    /**
     * Its spinner is stopped right away in onRefresh and again in the code-666 branch of
     * onMessage; data loads are not awaited before hiding it.
     */
    private SwipeRefreshLayout refreshLayout;
    // 滑动列表
    private RecyclerView chatList;
    // 适配器
    private ChatMessageAdapter messageAdapter;
    // 游客模式
    private FrameLayout loginOverlay;
    // 系统消息轮播
    private ScrollViewPager bannerPager;
    // 系统消息
    private LinearLayout noticeContainer;
    /**
     * Both request objects are created lazily on first use and reused for every later post, so one
     * instance per fragment serves all calls.
     */
    private OnlineFriendNetWork systemNoticeRequest;
    private GetRecFriendNetWork friendRecommendRequest;
    // 好友列表
    private RecyclerView friendList;
    // 推荐好友
    private LoadRecyclerView recommendList;
    /**
     * Page number of the recommended-users request; onRefresh resets it to 1, onLoadMore
     * increments it before posting, and onMessage uses page == 1 to choose between replacing and
     * appending items.
     */
    private int page = 1;
    // 创建菜单弹窗
    private SharePopupWindow popupMenu;

    /**
     * Deletes only if the chat manager returns a conversation for this id, passing false as
     * deleteConversation's second argument, then rebuilds the list with a fresh adapter so the
     * removed row disappears. ConversationDialog's delete action calls this.
     */
    public void removeConversation(String conversationId){

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            EMClient.getInstance().chatManager().deleteConversation(conversationId, false);
        }
        setupChatList();
    }


    @Override
    public void initData() {

        ImageView imageView = findView(R.id.iv_bg);
        ImageLoader.loadResource(getActivity(), imageView, R.mipmap.default_background);

        // Keeps the banner height at 5/8 of the screen width: a 1080-pixel width gives 1080 * 5 /
        // 8 = 675. Integer division truncates, so a 1081-pixel width also gives 675.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        imageParams.height = CommonUtils.getScreenWidth(getActivity()) * 5 / 8;
        bannerPager.setLayoutParams(imageParams);

        // Posted once per initData call, unlike the notice and online-friend requests, which
        // onResume repeats.
        new GetSystemMsgNetWork(this, "CHAT_MESSAGES").post();

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        // Notice rows are built here and again in onResume when connected, so each build has to
        // clear the container first, which refreshNoticeEntries does.
        refreshNoticeEntries();

        // Calling onRefresh here makes the first request for page 1 of recommendations, the same
        // path a pull-to-refresh takes.
        onRefresh();

        ImageView logo = contentView.findViewById(R.id.iv_logo);
        ImageLoader.loadResourceWithPlaceholder(getActivity(), logo, R.mipmap.content_logo, R.mipmap.content_logo);

        // Uses the same condition under which onResume and onHiddenChanged make the login overlay
        // visible.
        if (!isNetworkConnected())
            playEntranceAnimation();

        // The isConceal preference picks which of two login controls is visible: a stored 1 shows
        // iv_login and hides tv_login, any other value does the reverse. Both lines read the
        // preference separately and together leave exactly one control visible.
        contentView.findViewById(PreferenceUtils.getInt(getActivity(), "isConceal") == 1 ?
                R.id.iv_login : R.id.tv_login).setVisibility(View.VISIBLE);
        contentView.findViewById(PreferenceUtils.getInt(getActivity(), "isConceal") == 1 ?
                R.id.tv_login : R.id.iv_login).setVisibility(View.GONE);
    }

    @Override
    public void initListener() {

        // The ids registered with this fragment as listener are the ones onSubClick switches on;
        // the close icon is the exception and forwards straight to the activity's back handling.
        refreshLayout.setOnRefreshListener(this);
        contentView.findViewById(R.id.iv_create).setOnClickListener(this);
        recommendList.setLoadMoreListener(this);
        contentView.findViewById(R.id.iv_login).setOnClickListener(this);
        contentView.findViewById(R.id.tv_login).setOnClickListener(this);
        contentView.findViewById(R.id.tv_refresh).setOnClickListener(this);
        contentView.findViewById(R.id.tv_agreement).setOnClickListener(this);
        contentView.findViewById(R.id.tv_privacy).setOnClickListener(this);
        // The cast assumes the host activity is MainActivity, the same assumption made in
        // onRefresh, onResume and onSubClick.
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(v -> ((MainActivity) getActivity()).onBackPressed());
        loginOverlay.setOnClickListener(this);
    }

    @Override
    public void initView() {

        // initData and initListener dereference refreshLayout, bannerPager, recommendList and
        // loginOverlay without null checks, so they depend on these lookups having run first;
        // prepareShow checks loginOverlay for that reason.
        chatList = findView(R.id.rv_list);
        refreshLayout = findView(R.id.srl_fresh);
        bannerPager = findView(R.id.svp_banner);
        noticeContainer = findView(R.id.ll_notice_container);
        friendList = findView(R.id.rv_friend);
        recommendList = findView(R.id.lrv_recommend);
        loginOverlay = findView(R.id.fl_login);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists; the event handler only posts a message, and
        // views are touched later in onMessage.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(String str) {
        // Any String event on the default bus, whatever its content, becomes message 666, which
        // refreshes the chat adapter and stops the refresh spinner.
        sendMessage(666, null);
    }

    /**
     * 可见性变化时刷新登录布局的显示
     *
     * @param hidden hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on every hidden-state change, in either direction, and recomputes the overlay and
        // the create button from isNetworkConnected() as opposites: one is visible only when the
        // other is gone.
        super.onHiddenChanged(hidden);
        loginOverlay.setVisibility(isNetworkConnected() ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.iv_create).setVisibility(isNetworkConnected() ? View.VISIBLE : View.GONE);
        if (loginOverlay.getVisibility() == View.VISIBLE)
            playEntranceAnimation();
    }

    /**
     * 加载推荐好友
     */
    @Override
    public void onLoadMore() {

        // The selected flag of recommendList acts as an in-flight guard: set here before the next
        // page is requested and cleared in onMessage for codes 25988 and 8517. Example: page is 2
        // and two load-more events arrive quickly; the first sets the flag and asks for page 3,
        // the second sees the flag and does nothing, so no page is skipped.
        if (!recommendList.isSelected()) {
            recommendList.setSelected(true);
            page++;
            loadRecommendations();
        }
    }

    @Override
    public void onRefresh() {

        // messageAdapter stays null until setupChatList has run with a non-null chatList, so a
        // refresh before that skips the adapter.
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
        refreshLayout.setRefreshing(false);

        ((MainActivity) getActivity()).updateRedDot();
        refreshUnreadCount();

        // Resetting page to 1 before posting makes the response branch replace the recommendation
        // items instead of appending them.
        page = 1;
        loadRecommendations();
        recommendList.refresh();
    }

    @Override
    public void onResume() {

        // A new layout manager and adapter are built on every resume, so the list starts from a
        // freshly built adapter each time the fragment returns.
        setupChatList();

        if (isNetworkConnected())
            refreshNoticeEntries();

        ((MainActivity) getActivity()).updateRedDot();
        refreshUnreadCount();
        // Posts only when isNetworkConnected() is true; the OnlineFriendNetWork instance is
        // created once and reused.
        loadSystemNotices();
        loginOverlay.setVisibility(isNetworkConnected() ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.iv_create).setVisibility(isNetworkConnected() ? View.VISIBLE : View.GONE);
        super.onResume();
    }

    @Override
    public void onSubClick(View view, int subId) {

        // When isNetworkConnected() is true, each id opens its screen and nothing below runs.
        // Otherwise the login controls open PhoneLoginActivity, tv_refresh calls
        // refreshBindHelper, agreement and privacy open their pages, taps on the overlay are
        // swallowed, and any other id shows the login prompt.
        if (isNetworkConnected()) {

            // The exact class comparison excludes subclasses of MainActivity, which then fall
            // through to the switch, where this id has no case.
            if (subId == R.id.iv_main_chat && MainActivity.class == getActivity().getClass()) {
                ((MainActivity) getActivity()).switchFragment(0);
                return;
            }

            switch (subId) {
                // The photo and chat entries both open ChatObjectActivity.
                case R.id.take_photo:
                case R.id.take_chat:
                    IntentUtils.startActivity(getActivity(), ChatObjectActivity.class);
                    break;
                case R.id.create_group:
                    IntentUtils.startActivity(getActivity(), WriteGroupDetailActivity.class);
                    break;
                case R.id.iv_create:
                    // The popup is built lazily with the object from getWxApi() and reused, so
                    // repeated taps toggle the same window.
                    if (popupMenu == null) {
                        popupMenu = new SharePopupWindow(getActivity(), ((MainActivity) getActivity()).getWxApi());
                    }
                    popupMenu.toggle(contentView.findViewById(R.id.iv_create));
                    break;
                case R.id.tv_search:
                    IntentUtils.startActivity(getActivity(), AddFriendActivity.class);
                    break;
            }
            return;
        }

        if (subId == R.id.iv_login || subId == R.id.tv_login) {
            IntentUtils.startActivity(getActivity(), PhoneLoginActivity.class);
        } else if (subId == R.id.tv_refresh) {
            ((MainActivity) getActivity()).refreshBindHelper();
        } else if (subId == R.id.tv_agreement) {
            IntentUtils.startActivity(getActivity(), AgreementActivity.class);
        } else if (subId == R.id.tv_privacy) {
            IntentUtils.startActivityWithString(getActivity(), WebActivity.class, "http://files.example/2018_10_26private_text.html");
        } else if (subId != R.id.fl_login) {
            CommonUtils.promptLogin(getActivity());
        }
    }

    /**
     * Opens a dialog offering to pin or delete the given conversation; both actions end by
     * rebuilding the list through setupChatList.
     */
    public void showConversationMenu(EMConversation conversation) {
        new ConversationDialog(getActivity(), conversation).show();
    }

    /**
     * Vertical scrolling is switched off in the layout manager and nested scrolling is disabled,
     * so this list never scrolls by itself. A null chatList means initView has not run yet, and
     * the call does nothing.
     */
    public void setupChatList() {
        if (chatList != null) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            manager.setSmoothScrollbarEnabled(true);
            manager.setAutoMeasureEnabled(true);
            chatList.setHasFixedSize(true);
            chatList.setNestedScrollingEnabled(false);
            chatList.setLayoutManager(manager);

            messageAdapter = new ChatMessageAdapter(getActivity());
            chatList.setAdapter(messageAdapter);
        }
    }

    /**
     * Nothing is rebuilt here; the existing adapter reloads its own data, and a null adapter makes
     * the call a no-op.
     */
    public void refreshMessageAdapter() {
        if (messageAdapter != null)
            messageAdapter.refresh();
    }

    /**
     * refreshNotices, refreshNotice and refreshList only forward to refreshNoticeEntries and
     * refreshMessageAdapter, adding no checks of their own.
     */
    public void refreshNotices() {
        refreshNoticeEntries();
    }

    public void refreshNotice() {
        refreshNotices();
    }

    public void refreshList() {
        refreshMessageAdapter();
    }

    public void prepareShow() {
        // Before the tab's first show the fragment has no views yet (initView sets them up then).
        if (loginOverlay != null) onHiddenChanged(false);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

        // Each case handles one request result or posted event, chosen by its code. obj is turned
        // into text with string concatenation, so a null becomes the literal "null", which is why
        // the branches test for that value.
        switch (what) {
            case 25988:
                // The paging guard is cleared before parsing, so even an empty or failed response
                // lets the next onLoadMore request another page.
                recommendList.setSelected(false);

                String d = obj + "";

                List<Invite> temp = null;

                // A blank or "null" body leaves temp null, which skips the adapter update and
                // reaches noMore, ending paging.
                if (!isEmptyText(d) && !"".equals(d) && !"null".equals(d)) {
                    temp = parseRecommendations(d);

                    // The first successful response creates the horizontal layout and the adapter;
                    // later responses replace the items on page 1 and append them on later pages.
                    if (recommendList.getAdapter() == null) {
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recommendList.setLayoutManager(manager);
                        recommendList.setAdapter(new InviteAdapter(getActivity(), temp));
                    } else {
                        if (page == 1)
                            ((InviteAdapter) recommendList.getAdapter()).replaceItems(temp);
                        else
                            ((InviteAdapter) recommendList.getAdapter()).appendItems(temp);
                        recommendList.getAdapter().notifyDataSetChanged();
                    }
                }

                // Example: page 3 returns 12 users; they are appended, hideLoad runs because page
                // is not 1, and since 12 < 30 noMore is called. A full page of 30 keeps loading
                // enabled.
                if (page != 1) {
                    recommendList.hideLoad();
                }

                if (temp == null || temp.size() < 30) {
                    recommendList.noMore();
                }

                onPauseCleanup();
                break;
            case 13089:
                String data = obj + "";
                logMessage("UserDeta", "---------------------------d = " + data);
                // Only a non-blank, non-"null" body is parsed; otherwise an existing friend
                // adapter is emptied so the strip shows no old entries.
                if (!isEmptyText(data) && !"null".equals(data)) {
                    try {
                        JSONArray array = new JSONObject(data).getJSONArray("friendVoList");
                        List<CharmFans> friends = new ArrayList<>();
                        List<CharmFans> firstFriends = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            CharmFans fans = new CharmFans();
                            fans.setUserId(object.getString("userId"));
                            fans.setNickName(object.getString("nickName"));
                            fans.setHeadUrl(object.getString("headUrl"));
                            // isAuth is used as the online flag: 0 when onlineStatus is exactly
                            // "ONLINE", 1 for anything else. Online users are collected in
                            // friends, all others in firstFriends.
                            fans.setIsAuth("ONLINE".equals(object.getString("onlineStatus")) ? 0 : 1);
                            if (fans.getIsAuth() == 0) {
                                friends.add(fans);
                            } else {
                                firstFriends.add(fans);
                            }
                        }

                        // 在线与离线好友各自按拼音排序，在线好友排在前面
                        PriorityQueue<CharmFans> heap = new PriorityQueue<>();
                        // Each nickname is trimmed, passed through Utilities.trimLeading,
                        // converted to lowercase toneless pinyin and stored on the item before it
                        // enters the heap. A name whose conversion throws PinyinException never
                        // reaches the heap and so is left out of the shown list.
                        for (int i = 0; i < firstFriends.size(); i++) {
                            String str = Utilities.trimLeading(firstFriends.get(i).getNickName().trim());
                            try {
                                String pinyin = com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, "", com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);
                                firstFriends.get(i).setPinYin(pinyin.toLowerCase());
                                heap.add(firstFriends.get(i));
                            } catch (com.github.stuxuhai.jpinyin.PinyinException ignored) {
                            }
                        }
                        PriorityQueue<CharmFans> onlineHeap = new PriorityQueue<>();
                        for (int i = 0; i < friends.size(); i++) {
                            String str = Utilities.trimLeading(friends.get(i).getNickName().trim());
                            try {
                                String pinyin = com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, "", com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);
                                friends.get(i).setPinYin(pinyin.toLowerCase());
                                onlineHeap.add(friends.get(i));
                            } catch (com.github.stuxuhai.jpinyin.PinyinException ignored) {
                            }
                        }

                        List<CharmFans> fr = new ArrayList<>();
                        List<CharmFans> otherFans = new ArrayList<>();


                        // Polling a PriorityQueue until it returns null drains it in CharmFans'
                        // natural order; iterating the queue directly would not give sorted order.
                        while (true) {
                            CharmFans fans = heap.poll();
                            if (fans == null)
                                break;
                            otherFans.add(fans);
                        }

                        while (true) {
                            CharmFans fans = onlineHeap.poll();
                            if (fans == null)
                                break;
                            fr.add(fans);
                        }

                        List<CharmFans> fansList = new ArrayList<>();
                        // Online friends (fr) come first, then everyone else (otherFans), each group in
                        // the order its heap produced.
                        fansList.addAll(fr);
                        fansList.addAll(otherFans);

                        // The friends strip gets its horizontal layout and adapter once; later
                        // responses replace the items in place.
                        if (friendList.getAdapter() == null) {
                            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            friendList.setLayoutManager(manager);
                            friendList.setAdapter(new FansAdapter(getActivity(), fansList));
                        } else {
                            ((FansAdapter) friendList.getAdapter()).replaceItems(fansList);
                            friendList.getAdapter().notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key aborts the whole list build, leaving
                        // the previously shown friends unchanged.
                        e.printStackTrace();
                    }
                } else if (friendList.getAdapter() != null) {
                    ((FansAdapter) friendList.getAdapter()).replaceItems(null);
                }
                break;
            case 8517:
                // This code only clears the paging guard, so another page can be requested after
                // it.
                recommendList.setSelected(false);
                break;
            case 666:
                // Refresh path for event-bus notifications: the adapter reloads and the spinner
                // stops; with no adapter yet, only the cleanup call runs.
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                    refreshLayout.setRefreshing(false);
                }
                onPauseCleanup();
                break;
            case 4421:
                String str = obj + "";
                if (!"null".equals(str) && !isEmptyText(str) && !"".equals(str)) {
                    try {
                        JSONArray array = new JSONObject(str).getJSONArray("systemMessageList");
                        List<String> urlList = new ArrayList<>();
                        List<String> imageList = new ArrayList<>();
                        List<String> wantList = new ArrayList<>();
                        // The lists are filled in lockstep so index i refers to the same message
                        // in each; a missing activityClass adds "" to keep imageList aligned with
                        // urlList.
                        for (int i = 0; i < array.length(); i++) {
                            urlList.add(array.getJSONObject(i).getString("content"));
                            wantList.add(array.getJSONObject(i).getString("remark"));
                            if (array.getJSONObject(i).has("activityClass")) {
                                imageList.add(array.getJSONObject(i).getString("activityClass"));
                            } else {
                                imageList.add("");
                            }
                        }

                        // The banner is refreshed and started only when at least one message
                        // exists; an empty array leaves whatever it showed before.
                        if (urlList.size() > 0) {

                            bannerPager.refresh(urlList, imageList);
                            bannerPager.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // Code 1 shows obj as a toast; a null obj shows the text "null".
                showToast(obj + "");
                break;
        }
    }

    /**
     * Does nothing before the strip has an adapter; otherwise the row is removed by position.
     */
    private void removeInvite(Invite invite, int position) {
        if (recommendList.getAdapter() != null) {
            ((InviteAdapter) recommendList.getAdapter()).removeItem(invite, position);
            recommendList.getAdapter().notifyDataSetChanged();
        }
    }

    private void refreshNoticeEntries() {

        // Needs both the container from initView and a stored current user, whose id prefixes
        // every preference key read here; without either, the existing rows stay as they are.
        if (noticeContainer != null && PreferenceUtils.getCurrentUser(getActivity()) != null) {
            noticeContainer.removeAllViews();

            String userId = PreferenceUtils.getCurrentUser(getActivity()).getUserId();

            // One drawable instance is shared as the badge background of all four rows.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#ffff2c27"));
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke(2, Color.WHITE);

            // Rows are indexed 0 to 3, and every ternary below maps the index the same way: 0
            // system notice, 1 visitor notice, 2 space support, 3 invitations. For example, user
            // id u7 and row 1 read the badge from "u7chatVisitNotice", the text from
            // "u7chatVisitNoticeReason" and the time from "u7chatVisitNoticeTime".
            for (int i = 0; i < 4; i++) {
                // A separate copy of i is needed because the click listener captures it, and a
                // lambda or inner class can only capture effectively final locals.
                int position = i;
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_notice_chat, noticeContainer, false);
                noticeContainer.addView(view);

                ImageView headImg = view.findViewById(R.id.iv_head);
                TextView nums = view.findViewById(R.id.tv_num);
                TextView time = view.findViewById(R.id.tv_time);
                TextView noticeTitle = view.findViewById(R.id.tv_name);
                TextView content = view.findViewById(R.id.tv_content);

                nums.setBackgroundDrawable(drawable);

                headImg.setImageResource(i == 0 ? R.mipmap.ic_assistant : i == 1 ? R.mipmap.ic_visitor_notice :
                        i == 2 ? R.mipmap.ic_space_suport : R.mipmap.ic_invite_notice);

                String chat = PreferenceUtils.getString(getActivity(), userId + (i == 0 ? "chatSystemNotice" :
                        i == 1 ? "chatVisitNotice" : i == 2 ? "chatNotice" : "chatInvite"));
                logMessage("Maincc", "---------------------------chat__chat1 = " + chat);
                logMessage("Maincc", "---------------------------chat__chat1 empty= " + isEmptyText(chat));
                // The badge shows whenever a non-empty string is stored under the row's key; its
                // text is never set here, so only its visibility signals unread items.
                nums.setVisibility(isEmptyText(chat) ? View.GONE : View.VISIBLE);

                noticeTitle.setText(i == 0 ? R.string.system_notice : i == 1 ? R.string.visitor_notice :
                        i == 2 ? R.string.space_suport : R.string.invite_notice);
                String reason = i == 3 ? "chatInviteReason" : i == 0 ? "chatSystemNoticeReason" :
                        i == 1 ? "chatVisitNoticeReason" : "chatNoticeReason";
                content.setText(readNoticeReason(userId + reason));

                String timeStr = i == 3 ? "chatInviteTime" : i == 0 ? "chatSystemNoticeTime" :
                        i == 1 ? "chatVisitNoticeTime" : "chatNoticeTime";
                long t = readTimestamp(userId + timeStr);
                logMessage("CHattttt", "---------------time = " + t);
                // A stored time of 0 or less leaves the time blank; positive values go through
                // CommonUtils.formatTime.
                time.setText(t > 0 ? CommonUtils.formatTime(t) : "");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row index is passed as a string extra; rows 0 and 1 both open
                        // SystemNoticeActivity, row 2 opens NoticeActivity and row 3
                        // AgreeFriendActivity.
                        IntentUtils.startActivityWithString(getActivity(), position == 0 || position == 1 ?
                                        SystemNoticeActivity.class : position == 2 ? NoticeActivity.class :
                                        AgreeFriendActivity.class,
                                "" + position);
                    }
                });

                // When the badge is hidden, the row's key is cleared with clearPrefs, so an empty
                // stored value is removed rather than kept.
                if (nums.getVisibility() == View.GONE) {
                    PreferenceUtils.clearPrefs(getActivity(), userId + (i == 0 ? "chatSystemNotice" :
                            i == 1 ? "chatVisitNotice" : i == 2 ? "chatNotice" : "chatInvite"));

                    logMessage("Maincc", "-------------------------i = " + i);
                    logMessage("Mainn", "-------------------------userId = " + userId);
                    logMessage("Mainn", "-------------------------*********************************************");
                }

            }
        }
    }

    /**
     * The request object is created once and re-initialised with the current page before each
     * post, so callers must set page first.
     */
    private void loadRecommendations() {

        if (friendRecommendRequest == null) {
            friendRecommendRequest = new GetRecFriendNetWork(this);
        }

        friendRecommendRequest.init(page);
        friendRecommendRequest.post();
    }

    private void loadSystemNotices() {
        if (isNetworkConnected()) {
            if (systemNoticeRequest == null) {
                systemNoticeRequest = new OnlineFriendNetWork(this);
            }

            systemNoticeRequest.post();
        }
    }

    public void refreshUnreadCount(){

    }

    /**
     * 播放入场动画
     */
    private void playEntranceAnimation() {
        // Fades from transparent to opaque while scaling from zero to full size around the view's
        // centre over 500 ms; setFillAfter keeps the final state once it ends. Each call restarts
        // the animation on chat_layout.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpAnim = new AlphaAnimation(0f, 1f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(alpAnim);
        set.addAnimation(scaleAnimation);
        set.setDuration(500);
        set.setFillAfter(true);
        contentView.findViewById(R.id.chat_layout).startAnimation(set);
    }

    /**
     * 添加好友
     *
     * @param invite 用户信息
     */
    private void addFriend(Invite invite, int position) {

        // Two requests go out for one tap. The first uses the invite's userCode, the second
        // its userCode with "N".
        if (addFriendRequest == null) {
            addFriendRequest = new AddFriendNoticeNetWork(this);
        }
        addFriendRequest.init(invite.getUserCode(), invite.getName(), invite.getUserName());
        addFriendRequest.post();

        if (followRequest == null) {
            followRequest = new NewAddFriendNetWork(this);
        }
        followRequest.init(invite.getUserCode(), "N", invite.getUserName());
        followRequest.post();

        // The current user's nickname, user name, head URL and id go into the command message's
        // attributes; the recipient is the invite's userName and the body action is "add_friend".
        User user = PreferenceUtils.getCurrentUser(getActivity());

        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
        m.setTo(invite.getUserName());
        m.addBody(cmdBody);
        m.setAttribute("spacetime.add_friend", true);
        m.setAttribute("nickName", user.getNickName());
        m.setAttribute("userName", user.getUserName());
        m.setAttribute("remark", user.getNickName() + "：向你发出交友请求");
        m.setAttribute("img", user.getHeadUrl());
        m.setAttribute("userId", user.getUserId());
        EMClient.getInstance().chatManager().sendMessage(m);

        Toast.makeText(getActivity(), "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG).show();

        // The invite leaves the strip right after sending, whether or not the requests succeed,
        // since none of them is awaited.
        removeInvite(invite, position);
    }

    /**
     * Created lazily in addFriend and reused for every later request, as is followRequest.
     */
    private AddFriendNoticeNetWork addFriendRequest;

    private NewAddFriendNetWork followRequest;

    /**
     * Builds one Invite per entry of userInfoVoList, each marked as a recommended user chat in the
     * agree state. A JSONException, such as one from a missing field, stops parsing and returns
     * the entries read before it, possibly none.
     */
    private List<Invite> parseRecommendations(String string) {

        List<Invite> list = new ArrayList<>();

        try {

            JSONObject object = new JSONObject(string);
            JSONArray array = object.getJSONArray("userInfoVoList");

            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);

                Invite invite = new Invite();
                invite.setRecommend(true);
                invite.setChatType("user");
                invite.setName(object.getString("nickName"));
                invite.setUserImage(object.getString("headUrl"));
                invite.setInviteState("agree");
                invite.setUserName(object.getString("userName"));
                invite.setUserCode(object.getString("userId"));
                list.add(invite);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private long readTimestamp(String index) {
        return PreferenceUtils.getLong(getActivity(), index);
    }

    /**
     * Falls back to a fixed placeholder text when nothing non-empty is stored under the key.
     */
    private String readNoticeReason(String index) {
        String reason = PreferenceUtils.getString(getActivity(), index);
        if (!isEmptyText(reason))
            return reason;
        return "暂无消息";
    }

    /**
     * Binds a recommended-user card and turns its close, add and avatar taps into calls on the
     * enclosing fragment; the bind position is stored because removeInvite and addFriend need it.
     */
    class InviteHolder extends BaseHolder<Invite> {

        private LinearLayout container;
        private TextView nameText;
        private ImageView avatar;
        private TextView addButton;
        private GradientDrawable addButtonBackground;
        private GradientDrawable cardBackground;
        private int position;

        public InviteHolder(View view, Context context, int type) {
            super(view, context, type);
            // Both backgrounds are built once per holder and reapplied on each bind instead of
            // being created per bind.
            addButtonBackground = new GradientDrawable();
            addButtonBackground.setColor(Color.parseColor("#FF4DB94D"));
            addButtonBackground.setCornerRadius(100);

            cardBackground = new GradientDrawable();
            cardBackground.setColor(Color.WHITE);
            cardBackground.setCornerRadius(5);
            cardBackground.setStroke(1, Color.parseColor("#ffeeeeee"));
        }

        @Override
        protected void initListener() {
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            addButton.setOnClickListener(this);
            avatar.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int type) {
            this.position = position;
            // Outer cards get wider margins: the first item's left and the last item's right use
            // px_30, every other side px_10. With 5 items, item 0 gets 30/10, items 1 to 3 get
            // 10/10 and item 4 gets 10/30 (left/right); a single item gets px_30 on both sides.
            // The count comes from recommendList's adapter, so this holder relies on sitting in
            // that strip.
            RecyclerView.MarginLayoutParams params = (RecyclerView.LayoutParams) mView.getLayoutParams();
            params.leftMargin = mContext.getResources().getDimensionPixelOffset(
                    position == 0 ? R.dimen.px_30 : R.dimen.px_10);
            params.rightMargin = mContext.getResources().getDimensionPixelOffset(
                    position == recommendList.getAdapter().getItemCount() - 1 ?
                            R.dimen.px_30 : R.dimen.px_10
            );

            ImageLoader.loadUrl(mContext, avatar, mData.getUserImage(), R.mipmap.default_head);
            nameText.setText(mData.getName());

            addButton.setBackgroundDrawable(addButtonBackground);
            container.setBackgroundDrawable(cardBackground);
        }

        @Override
        protected void initView(int type) {
            avatar = findView(R.id.iv_head);
            nameText = findView(R.id.tv_name);
            addButton = findView(R.id.tv_add);
            container = findView(R.id.ll_container);
        }

        @Override
        protected void onSubClick(View view, int subId) {
            switch (subId) {
                case R.id.iv_close:
                    removeInvite(mData, position);
                    break;
                case R.id.tv_add:
                    addFriend(mData, position);
                    break;
                case R.id.iv_head:
                    // Logs the user code, then opens UserActivity with that code as the string
                    // extra.
                    logI("AgreeFriendHolder","----------------id = " + mData.getUserCode());
                    IntentUtils.startActivityWithString(mContext, UserActivity.class,
                            mData.getUserCode());
                    break;
            }
        }
    }

    class InviteAdapter extends BaseAdapter<Invite> {

        public InviteAdapter(Context context, List<Invite> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_invite;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int type) {
            return new InviteHolder(view, context, type);
        }

        /**
         * When items already exist, the same list object is cleared and refilled, so list must be
         * non-null here; when items is null, the given list itself becomes the backing list.
         */
        public void replaceItems(List<Invite> list) {
            if (items != null) {
                items.clear();
                items.addAll(list);
            } else {
                items = list;
            }

            notifyDataSetChanged();
        }

        /**
         * Appends to the backing list, or adopts list as the backing list when none exists yet.
         */
        public void appendItems(List<Invite> list) {
            if (items != null) {
                items.addAll(list);
            } else {
                items = list;
            }

            notifyDataSetChanged();
        }

        /**
         * Removes by position only; an out-of-range position leaves the items unchanged but still
         * notifies.
         */
        public void removeItem(Invite invite, int position) {
            if (items != null && position < items.size()) {
                items.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Clears the avatar when a card is recycled, so a reused card does not keep the
            // previous user's picture while the new one loads.
            clearImages(new ImageView[]{((InviteHolder) holder).avatar});
        }
    }

    class FansAdapter extends BaseAdapter<CharmFans> {

        public FansAdapter(Context context, List<CharmFans> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_fans;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int type) {
            return new FansHolder(view, context, type);
        }

        /**
         * Unlike the invite version, this accepts null: existing items are cleared and nothing is
         * added, which is how onMessage empties the strip; if items is null too, it stays null.
         */
        public void replaceItems(List<CharmFans> list) {

            if (items != null) {
                items.clear();
                if (list != null)
                    items.addAll(list);
            } else {
                items = list;
            }

            notifyDataSetChanged();
        }

    }

    /**
     * Binds one friend avatar; every bind resets the container and avatar sizes, so recycled views
     * keep uniform dimensions.
     */
    class FansHolder extends BaseHolder<CharmFans> {

        private TextView nameText;
        private ImageView avatar;
        private LinearLayout container;
        private View statusDot;
        private GradientDrawable background;

        public FansHolder(View view, Context context, int type) {
            super(view, context, type);
            background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(Color.WHITE);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int type) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.px_75);
            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px_85);
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER;
            container.setLayoutParams(params);

            nameText.setVisibility(View.VISIBLE);
            nameText.setText(mData.getNickName());

            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) avatar.getLayoutParams();
            param.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px_55);
            param.width = mContext.getResources().getDimensionPixelOffset(R.dimen.px_55);
            avatar.setLayoutParams(param);

            // The white oval background plus a px_2 padding draws a ring around the avatar image.
            int pad = mContext.getResources().getDimensionPixelOffset(R.dimen.px_2);
            avatar.setBackground(background);
            avatar.setPadding(pad, pad, pad, pad);

            ImageLoader.loadUrl(mContext, avatar, mData.getHeadUrl(), R.mipmap.default_head);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The status dot takes one colour when isAuth is 0 (online) and another otherwise; a
            // new drawable per bind keeps each dot's colour separate.
            drawable.setColor(Color.parseColor(mData.getIsAuth() == 0 ? "#00FFFF" : "#999999"));
            statusDot.setBackgroundDrawable(drawable);
        }

        @Override
        protected void initView(int type) {
            avatar = findView(R.id.iv_head);
            nameText = findView(R.id.tv_name);
            container = findView(R.id.ll_head);
            statusDot = findView(R.id.view_status);
        }

        @Override
        protected void onSubClick(View view, int subId) {
            // Any tap on the item opens UserActivity with the friend's user id, whatever the view
            // id.
            IntentUtils.startActivityWithString(mContext, UserActivity.class,
                    mData.getUserId());
        }
    }

    /**
     * 会话操作对话框（置顶/删除）
     */
    class ConversationDialog extends BaseDialog {

        /**
         * The conversation this dialog acts on, fixed at construction.
         */
        private EMConversation conversation;

        public ConversationDialog(Context context, EMConversation conversation) {
            super(context);
            this.conversation = conversation;
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_chat_conversation;
        }

        @Override
        public void initData() {

        }

        @Override
        protected void configureWindow(Window window, WindowManager.LayoutParams params) {

        }

        @Override
        public void initView() {

        }

        @Override
        public void initListener() {
            findViewById(R.id.tv_top).setOnClickListener(this);
            findViewById(R.id.tv_delete).setOnClickListener(this);
        }

        /**
         * Delete goes through removeConversation, which rebuilds the chat list. Pin stores the
         * current time as this conversation's top time for the current user in TopMessageStore,
         * then rebuilds the list; the dialog is dismissed afterwards in both cases.
         */
        @Override
        public void onSubClick(View view, int subId) {
            switch (subId) {
                case R.id.tv_delete:
                    removeConversation(conversation.conversationId());
                    dismiss();
                    break;
                case R.id.tv_top:
                    TopMessageStore.getInstance(context).saveTopTime(PreferenceUtils.getCurrentUser(context).getUserId()
                            , conversation.conversationId(), System.currentTimeMillis());
                    setupChatList();
                    dismiss();
                    break;
            }
        }
    }
}
