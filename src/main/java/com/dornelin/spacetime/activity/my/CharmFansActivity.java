/*
 * Shows a user's charm ranking screen: a banner, three ranking lists (all-time, last period,
 * today), a list of the user's fans, and a follow button on other users' pages. initData sends the
 * ranking and banner requests, and the replies come back through onMessage. Case 0 hands the
 * ranking payload to canDownload, which builds fragments 0 to 2, stores the three counts and then
 * posts CareNetWork. Case 3 appends the fans fragment and writes the counts to the views. The
 * fragments list is shared state filled in that order, and onSubClick ignores every tap until it
 * is non-empty.
 */
package com.dornelin.spacetime.activity.my;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.CharmFans;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.CharmFansFragment;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.api.content.GetSystemMsgNetWork;
import com.dornelin.spacetime.network3.CareNetWork;
import com.dornelin.spacetime.network3.CharmFansNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.ScrollViewPager;
import com.dornelin.spacetime.widget.recyelerView.Utilities;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharmFansActivity extends BaseActivity {

    private LinearLayout fansContainer; //粉丝内容容器
    private ScrollViewPager bannerPager; //轮播图的viewPager
    private FrameLayout headerContainer;
    private TextView fansTabText; //粉丝标签
    private TextView myTabText;   //我的标签
    private FrameLayout fansTabContainer; //魅力粉丝
    private TextView allCountLabel;
    private TextView allCountView;
    private FrameLayout upTabContainer; //上期结果
    private TextView lastCountLabel;
    private TextView lastCountView;
    private FrameLayout tupTabContainer;
    private TextView todayCountLabel;
    private TextView todayCountView;
    private FrameLayout myListContainer; //列表容器
    private TextView titleLabel; //列表标题
    private TextView listCountView; //列表人数统计
    private ImageView fansIndicator; //魅力榜单标识
    private ImageView upIndicator; //上期结果标识
    private ImageView tupIndicator;
    private ImageView tabIcon;
    private TextView followButton;
    private ImageView avatarView;
    /**
     * Created only in canDownload and filled in order: index 0 all-time, 1 last period, 2 today,
     * then the fans list appended by onMessage case 3. It stays null until the first ranking reply
     * parses, which keeps onSubClick inert.
     */
    private List<BaseFragment> fragments;

    /**
     * Count strings parsed in canDownload but written to the views only when case 3 arrives, so
     * they stay off screen if that reply never comes.
     */
    private String allCount;
    private String lastCount;
    private String todayCount;
    private String userId;
    private String nickName;
    private String userName;
    /**
     * Both requests are created on the first follow tap and then reused; each tap re-inits them
     * with the same target before posting.
     */
    private NewAddFriendNetWork followRequest;
    private AddFriendNoticeNetWork profileRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_charm_fans;
    }

    @Override
    public void initView() {
        fansTabText = findView(R.id.activity_charm_fans_text_rank);
        myTabText = findView(R.id.activity_charm_fans_text_my);
        fansTabContainer = findView(R.id.fragment_charm_fans_container0);
        allCountLabel = findView(R.id.fragment_charm_fans_label_alic);
        allCountView = findView(R.id.fragment_charm_fans_tv_alic);
        upTabContainer = findView(R.id.fragment_charm_fans_container1);
        lastCountLabel = findView(R.id.fragment_charm_fans_label_last);
        lastCountView = findView(R.id.fragment_charm_fans_tv_last);
        tupTabContainer = findView(R.id.fragment_charm_fans_container2);
        todayCountLabel = findView(R.id.fragment_charm_fans_label_today);
        todayCountView = findView(R.id.fragment_charm_fans_tv_today);
        myListContainer = findView(R.id.activity_charm_fans_container_my);
        titleLabel = findView(R.id.fragment_charm_fans_tv_title);
        listCountView = findView(R.id.fragment_charm_fans_tv_count);
        fansContainer = findView(R.id.activity_charm_fans_container_fans);
        bannerPager = findView(R.id.activity_charm_head_pager);
        headerContainer = findView(R.id.activity_charm_fans_header_container);
        fansIndicator = findView(R.id.activity_single_anchor_indicator_1);
        upIndicator = findView(R.id.fragment_charm_fans_rank_up);
        tupIndicator = findView(R.id.fragment_charm_fans_rank_tup);
        tabIcon = findView(R.id.activity_charm_fans_icon_tab);
        avatarView = findView(R.id.activity_charm_fans_img_avatar);
        this.followButton = findView(R.id.activity_charm_follow);
    }

    @Override
    public void initData() {
        // userId is the profile being shown and is compared with the logged-in user's id below to
        // tell one's own page from another's, so it must be non-null or equals throws.
        userId = getIntentTagString();
        nickName = getIntent().getStringExtra("nickName");
        userName = getIntent().getStringExtra("userName");

        LinearLayout.LayoutParams bannerParam = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        // Banner height keeps a 358:217 ratio to the screen width; multiplying before dividing
        // keeps the fraction, e.g. width 1080 gives 1080*217/358 = 654 px after integer
        // truncation.
        bannerParam.height = CommonUtils.getScreenWidth(this) * 217 / 358;
        bannerPager.setLayoutParams(bannerParam);

        LinearLayout.LayoutParams headerParam = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        // The header is pushed down by 87/358 of the screen width, e.g. 1080*87/358 = 262 px on a
        // 1080-wide screen.
        headerParam.topMargin = CommonUtils.getScreenWidth(this) * 87 / 358;
        headerContainer.setLayoutParams(headerParam);

        // Replies are handled in onMessage: the payload with allRow and allList under case 0, the
        // systemMessageList payload under case 4421.
        loadUserCharm();
        getLoadingAnimation();
        //加载头像
        ImageLoader.loadImage(this, avatarView, R.drawable.default_head);

        //如果是自己的主页，取消关注玩友的按钮
        followButton.setVisibility(userId.equals(PreferenceUtils.getCurrentUser(this).getUserId())
                ? View.INVISIBLE : View.VISIBLE);
        // The own-page title needs a matching id; otherwise the other-user title is used.
        // titleLabel copies whichever text ends up here.
        myTabText.setText(userId.equals(PreferenceUtils.getCurrentUser(this).getUserId()) ? R.string.activity_charm_fans_my_title : R.string.activity_charm_fans_other_title);
        titleLabel.setText(getViewText(myTabText));
        // isFriend defaults to 0 when the extra is missing: 1 hides the button, 2 shows the same
        // requested label that case 647 sets, and any other value shows the follow text. The check
        // is skipped on one's own page, where the button is already invisible.
        int isFriend = getIntent().getIntExtra("isFriend", 0);
        if (followButton.getVisibility() == View.VISIBLE) {
            // 如果已经是自己的好友
            if (isFriend == 1) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setText(isFriend == 2 ? "已请求" : getString(R.string.activity_follow_user));
            }
        }

    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

        switch (what) {

            case 1:
                dismissProgress();
                showErrorMessage(obj + "");
                break;

            // Case 3 expects canDownload to have run: fragments must already exist, and the new
            // fans fragment lands at index 3 only when the three ranking fragments were added
            // first.
            case 3: {
                dismissProgress();
                // Concatenation turns a null obj into the text "null", which is why the check
                // below tests for that literal.
                String result = obj + "";
                List<CharmFans> searchFriendList = new ArrayList<>();
                List<CharmFans> foundFans = new ArrayList<>();
                if (!isBlank(result) && result != null && !"null".equals(result)) {
                    // Any JSONException, e.g. a missing headUrl or remark, abandons the whole
                    // list: foundFans stays empty, yet an empty fragment is still added
                    // below.
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        JSONArray friendVoList = resultJson.getJSONArray("friendVoList");
                        // The logged-in user's id is used as the skip filter only when
                        // isMobileNetwork() returns true; otherwise the comparison value is an
                        // empty string.
                        String userId = isMobileNetwork() ? PreferenceUtils.getCurrentUser(this)
                                .getUserId() : "";
                        for (int j = 0; j < friendVoList.length(); j++) {
                            JSONObject friendJson = friendVoList.getJSONObject(j);
                            String id = friendJson.getString("userId");
                            if (userId.equals(id)) {
                                continue;
                            }
                            CharmFans charmFans = new CharmFans();
                            charmFans.setHeadUrl(friendJson.getString("headUrl"));
                            charmFans.setNickName(friendJson.getString("nickName"));
                            // get returns JSONObject.NULL for a JSON null, and concatenation turns
                            // it into the text "null". The check below swaps in the default remark
                            // for that text or for an empty remark.
                            charmFans.setContent("" + friendJson.get("remark"));
                            charmFans.setUserName(friendJson.getString("userName"));
                            if ("null".equals(charmFans.getContent()) || "".equals(charmFans.getContent())) {
                                charmFans.setContent("TA这个人比较懒，什么都没写！");
                            }
                            charmFans.setHeadUrl(friendJson.getString("headUrl"));
                            charmFans.setUserId(id);
                            charmFans.setAllCommonFans(1000);
                            // 获取当前用户好友信息
                            searchFriendList.add(charmFans);
                        }
                        // Entries are queued and then polled, so foundFans follows the order
                        // defined by CharmFans' own comparison rather than array position. A
                        // PriorityQueue with no comparator needs CharmFans to be comparable.
                        PriorityQueue<CharmFans> queue = new PriorityQueue<>();
                        for (int n = 0; n < searchFriendList.size(); n++) {
                            // getString never returns null, so trim is always callable. The
                            // nickname is trimmed at both ends and then passed through
                            // Utilities.trimLeading before conversion.
                            String nickName = searchFriendList.get(n).getNickName().trim();
                            nickName = Utilities.trimLeading(nickName);
                            try {
                                // The lowercased result is stored as the entry's pinyin before
                                // queueing. A PinyinException drops only that entry, not the list.
                                String pinyinName = PinyinHelper.convertToPinyinString(nickName, "",
                                        PinyinFormat.WITHOUT_TONE).toLowerCase();
                                searchFriendList.get(n).setPinYin(pinyinName);
                                queue.add(searchFriendList.get(n));
                            } catch (PinyinException e) {
                                // 昵称无法转为拼音时不加入列表
                            }
                        }

                        foundFans = new ArrayList<>();
                        CharmFans charmFans;
                        // poll returns null only once the queue is empty, which ends the loop.
                        // Iterating the queue directly would not give the sorted order.
                        while ((charmFans = queue.poll()) != null) {
                            foundFans.add(charmFans);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                fragments.add(new CharmFansFragment(foundFans));
                // commitAllowingStateLoss lets the replace go through even if the reply arrives
                // after the activity saved its state. The isFinishing check keeps a closing screen
                // from touching the fragment manager.
                if (!isFinishing()) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.activity_single_anchor_content, fragments.get(3), "my")
                            .commitAllowingStateLoss();
                }
                // The three counts come from canDownload's fields. listCountView shows only
                // entries that survived the own-id skip and the pinyin step, e.g. 5 entries, one
                // being the current user and one failing conversion, give 3.
                allCountView.setText(allCount);
                lastCountView.setText(lastCount);
                todayCountView.setText(todayCount);
                listCountView.setText(foundFans.size() + "");
            }
            break;

            // Each systemMessageList item yields a content URL. classes receives its activityClass
            // or an empty string, so both lists stay the same length and index-aligned for
            // bannerPager.refresh.
            case 4421: {
                String result = obj + "";
                if (isBlank(result) || "null".equals(result) || "".equals(result)) {
                    break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray lists = jsonObject.getJSONArray("systemMessageList");
                    List<String> urls = new ArrayList<>();
                    List<String> classes = new ArrayList<>();
                    for (int i = 0; i < lists.length(); i++) {
                        urls.add(lists.getJSONObject(i).getString("content"));
                        if (lists.getJSONObject(i).has("activityClass")) {
                            classes.add(lists.getJSONObject(i).getString("activityClass"));
                        } else {
                            classes.add("");
                        }
                    }
                    // With no items the pager is neither refreshed nor started, leaving the banner
                    // as laid out.
                    if (urls.size() > 0) {
                        bannerPager.refresh(urls, classes);
                        bannerPager.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 0: {
                // Guards against a null obj and its "null" text before parsing. A blank reply
                // leaves fragments null, so every tab tap is ignored.
                if (obj != null && !isBlank(obj + "") && !(obj + "").equals("null")) {
                    canDownload(obj + "");
                }
            }
            break;

            // Sends a CMD message with action add_friend to the user id carried in obj, attaching
            // the current user's nickname, user name, head image and id as attributes.
            case 647:
                dismissProgress();
                User currentUser = PreferenceUtils.getCurrentUser(this);
                EMMessage requestMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
                requestMessage.setTo(obj + "");
                requestMessage.addBody(cmdBody);
                //自定义扩展属性，自己发送一条交友消息
                requestMessage.setAttribute("spacetime.add_friend", true);
                requestMessage.setAttribute("nickName", currentUser.getNickName());//昵称
                requestMessage.setAttribute("userName", currentUser.getUserName());//用户名
                requestMessage.setAttribute("remark", currentUser.getNickName() + "：向你发出交友请求");// 备注
                requestMessage.setAttribute("img", currentUser.getHeadUrl());
                requestMessage.setAttribute("userId", currentUser.getUserId());
                EMClient.getInstance().chatManager().sendMessage(requestMessage);
                Toast followToast = Toast.makeText(this, "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG);
                // Since no custom view was set, getView returns the toast's default layout. Its
                // first child is taken as the message TextView so its text size can be raised to
                // 18.
                LinearLayout toastLayout = (LinearLayout) followToast.getView();
                TextView toastTextView = (TextView) toastLayout.getChildAt(0);
                toastTextView.setTextSize(18);
                followToast.show();
                // This is the same label initData shows for isFriend == 2, so the button reads
                // alike before and after a reload.
                followButton.setText("已请求");
                break;

            case 139588:
                dismissProgress();
                showToast(obj + "");
                break;
        }
    }

    /**
     * 加载魅力值贡献榜
     */
    private void loadUserCharm() {
        // The progress shown here is dismissed only by case 1 or case 3 in onMessage, not by case
        // 0.
        showProgress(getString(R.string.loading_data));
        BaseNetWork charmFansNetWork = new CharmFansNetWork(this);
        charmFansNetWork.init(userId);
        charmFansNetWork.post();
    }

    private void canDownload(String result) {
        try {
            JSONObject data = new JSONObject(result);
            // fragments is replaced on every call, so a repeated ranking reply discards earlier
            // fragments, including any fans fragment.
            fragments = new ArrayList<>();
            // getInt throws on a missing or non-numeric field, which aborts the whole parse before
            // any list is read.
            allCount = (data.getInt("allRow") + "");
            lastCount = (data.getInt("lastRow") + "");
            todayCount = (data.getInt("todayRow") + "");
            // allList, lastList and todayList are each parsed the same way into their own
            // fragment. A missing key in any item ends the parse at that point, so later fragments
            // are not added and CareNetWork is not posted.
            JSONArray allListArray = data.getJSONArray("allList");
            List<CharmFans> allList = new ArrayList<CharmFans>();
            for (int i = 0; i < allListArray.length(); i++) {
                CharmFans charmFans = new CharmFans();
                JSONObject jsonObject = allListArray.getJSONObject(i);
                charmFans.setUserId(jsonObject.getString("userId"));
                charmFans.setNickName(jsonObject.getString("nickName"));
                charmFans.setHeadUrl(jsonObject.getString("headUrl"));
                charmFans.setContent(jsonObject.getString("desc"));
                charmFans.setIsAuth(jsonObject.getInt("isAuth"));
                charmFans.setAmount(jsonObject.getInt("amount"));
                allList.add(charmFans);
            }
            CharmFansFragment allFansFragment = new CharmFansFragment(allList);
            fragments.add(allFansFragment);
            JSONArray lastListJsonArray = data.getJSONArray("lastList");
            List<CharmFans> lastRow = new ArrayList<CharmFans>();
            for (int i = 0; i < lastListJsonArray.length(); i++) {
                CharmFans charmFans = new CharmFans();
                JSONObject jsonObject = lastListJsonArray.getJSONObject(i);
                charmFans.setUserId(jsonObject.getString("userId"));
                charmFans.setNickName(jsonObject.getString("nickName"));
                charmFans.setHeadUrl(jsonObject.getString("headUrl"));
                charmFans.setContent(jsonObject.getString("desc"));
                charmFans.setIsAuth(jsonObject.getInt("isAuth"));
                charmFans.setAmount(jsonObject.getInt("amount"));
                lastRow.add(charmFans);
            }
            CharmFansFragment lastFansFragment = new CharmFansFragment(lastRow);
            fragments.add(lastFansFragment);
            JSONArray todayListJsonArray = data.getJSONArray("todayList");
            List<CharmFans> todayRow = new ArrayList<CharmFans>();
            for (int i = 0; i < todayListJsonArray.length(); i++) {
                CharmFans charmFans = new CharmFans();
                JSONObject jsonObject = todayListJsonArray.getJSONObject(i);
                charmFans.setUserId(jsonObject.getString("userId"));
                charmFans.setNickName(jsonObject.getString("nickName"));
                charmFans.setHeadUrl(jsonObject.getString("headUrl"));
                charmFans.setContent(jsonObject.getString("desc"));
                charmFans.setIsAuth(jsonObject.getInt("isAuth"));
                charmFans.setAmount(jsonObject.getInt("amount"));
                todayRow.add(charmFans);
            }
            CharmFansFragment todayFansFragment = new CharmFansFragment(todayRow);
            fragments.add(todayFansFragment);

            // Reached only after all three fragments were added, which keeps the ranking tabs at
            // indexes 0 to 2, ahead of any fragment appended later.
            BaseNetWork mCarenet = new CareNetWork(this);
            mCarenet.init(0, userId, "2", "10000");
            mCarenet.post();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // The return button is handled here directly. The other views register the activity itself
        // as listener and are handled in onSubClick by view id.
        findViewById(R.id.activity_single_anchor_menu_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fansTabText.setOnClickListener(this);
        myTabText.setOnClickListener(this);
        fansTabContainer.setOnClickListener(this);
        upTabContainer.setOnClickListener(this);
        tupTabContainer.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    /**
     * 加载广告
     */
    private void getLoadingAnimation() {
        GetSystemMsgNetWork mGetSystemMsgNetWork = new GetSystemMsgNetWork(CharmFansActivity.this, "COMMENT_ADVERTISEMENT");
        mGetSystemMsgNetWork.post();
    }

    @Override
    public void onSubClick(View v, int id) {
        // Until canDownload has created and filled fragments, every tap is ignored, including the
        // follow button.
        if (fragments != null && fragments.size() > 0) {
            switch (id) {
                // The two top tabs switch between the ranking area and the fans list container and
                // swap their backgrounds. The ranking tab always reopens the all-time list at
                // index 0.
                case R.id.activity_charm_fans_text_rank: { // 魅力榜单
                    myListContainer.setVisibility(View.GONE);
                    fansContainer.setVisibility(View.VISIBLE);
                    fansTabText.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_charm_fans_tab_selected));
                    myTabText.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_charm_fans_tab_normal));
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_single_anchor_content, fragments.get(0), "fans").commit();
                }
                break;

                case R.id.activity_charm_fans_text_my: { // 我的魅力粉丝
                    myListContainer.setVisibility(View.VISIBLE);
                    fansContainer.setVisibility(View.GONE);
                    fansTabText.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_charm_fans_tab_normal));
                    myTabText.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_charm_fans_tab_selected));
                    // The fans fragment exists only after case 3, so before that the container is
                    // shown without replacing the content.
                    if (fragments.size() > 3) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_single_anchor_content, fragments.get(3), "my").commit();
                    }
                }
                break;

                // Each ranking sub-tab shows only its own indicator and loads fragment 0, 1 or 2,
                // under the tags fans, up and tup.
                case R.id.fragment_charm_fans_container0: { //魅力粉丝
                    fansIndicator.setVisibility(View.VISIBLE);
                    upIndicator.setVisibility(View.GONE);
                    tupIndicator.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_single_anchor_content, fragments.get(0), "fans").commit();
                }
                break;

                case R.id.fragment_charm_fans_container1: { //上期结果
                    fansIndicator.setVisibility(View.GONE);
                    upIndicator.setVisibility(View.VISIBLE);
                    tupIndicator.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_single_anchor_content, fragments.get(1), "up").commit();
                }
                break;

                case R.id.fragment_charm_fans_container2: {
                    fansIndicator.setVisibility(View.GONE);
                    upIndicator.setVisibility(View.GONE);
                    tupIndicator.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_single_anchor_content, fragments.get(2), "tup").commit();
                }
                break;
                // Follow posts two requests for the same target, and the progress stays up until
                // onMessage dismisses it. When isMobileNetwork() returns false, only the keyboard
                // is hidden and nothing is sent.
                case R.id.activity_charm_follow: {
                    if (isMobileNetwork()) {
                        showProgressRes(R.string.please_wait);
                        if (profileRequest == null) {
                            profileRequest = new AddFriendNoticeNetWork(this);
                        }
                        profileRequest.init(this.userId, this.nickName, this.userName);
                        profileRequest.post();
                        if (followRequest == null) {
                            followRequest = new NewAddFriendNetWork(this);
                        }
                        followRequest.init(this.userId, "N", this.userName);
                        followRequest.post();
                    } else {
                        hideKeyboard();
                    }
                }

                break;

            }
        }
    }
}
