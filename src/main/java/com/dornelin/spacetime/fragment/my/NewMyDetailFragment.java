/*
 * Shows a user profile page, either the signed-in user's own profile or another user's, and
 * launches the pages and actions tied to that profile. initData works out a mode from the host
 * activity's class and asks UserDetailNetWork for the profile. For another user it also switches
 * the layout to friend controls. Network replies come back through onMessage, which routes them by
 * type code to loadUserInfo, toasts, or the add-friend follow-up. loadUserInfo fills the shared
 * user field and the views, and onSubClick reads that field to decide what each click opens.
 * initView must run before initListener, because the listener setup reads the views it assigns.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.discover.SearchDynamicActivity;
import com.dornelin.spacetime.activity.my.AddCareActivity;
import com.dornelin.spacetime.activity.my.CharmFansActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.activity.my.FriendsActivity;
import com.dornelin.spacetime.activity.my.MyImageActivity;
import com.dornelin.spacetime.activity.my.MyOpusActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.base.GlideRequest;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.UserInfoDialog;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network3.UserDetailNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.module.fortune.FortuneHelpActivity;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.MenuLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 用户详情片段
 */
@SuppressLint("ValidFragment")
public class NewMyDetailFragment extends BaseFragment {

    /**
     * Optional parent fragment, set only by the one-argument constructor; when present,
     * loadUserInfo passes it the profile text through setIntro.
     */
    private NewMyFragment myFragment;
    /**
     * Follow request sent with the flag "N" in mode 1; created on first use in requestFollow and
     * reused afterwards.
     */
    private NewAddFriendNetWork attentionRequest;
    /**
     * Add-friend notice request, created on first use in requestFollow and reused, with init
     * called before each post.
     */
    private AddFriendNoticeNetWork addFriendRequest;
    private MenuLayout f1_detail_show_menu;
    private TextView user_intro, user_nickname, user_company, f1_detail_hobby, user_follow_number,
            f1_detail_chat, f1_detail_all, f1_fortune_star_quality;
    private ImageView user_head, f1_detail_background, title_bg, f1_detail_old_head;
    private LinearLayout opus_layout, friends_layout, dynamic_layout, f1_fortune_star_quality_bg;
    /**
     * Profile parsed from the latest server reply. It is null until loadUserInfo succeeds, and
     * again right after refreshUser, and onSubClick ignores every click while it is null.
     */
    private User user;
    /**
     * Set by resolveUserMode: 0 when hosted by MainActivity, 1 for another user in UserActivity, 3
     * for the own profile opened in UserActivity. It keeps its previous value, initially 0, for
     * any other host.
     */
    private int mode;
    /**
     * Created by the first requestUserInfo call and reused, with init called before each post.
     */
    private UserDetailNetWork userInfoRequest;

    public NewMyDetailFragment() {
    }

    /**
     * Lets the profile text reach the parent fragment once the profile loads.
     */
    public NewMyDetailFragment(NewMyFragment myFragment) {
        this.myFragment = myFragment;
    }

    /**
     * The placeholder head image is loaded even before the activity check. The mode must be
     * resolved before requestUserInfo, because getTargetUserId and isOtherUser both read it.
     */
    @Override
    public void initData() {
        ImageLoader.loadResource(getActivity(), user_head, 2131230745);

        if (getActivity() != null) {
            resolveUserMode();

            requestUserInfo();

            // Only another user's profile gets the chat and archive buttons, and loses the
            // settings, edit and collect entries.
            if (mode == 1) {
                applyFriendMode();
            }
            // 标题动画
            startTitleAnimation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_my_detail;
    }

    /**
     * Every click is routed to onSubClick through this fragment. The nickname view is not
     * registered here; loadUserInfo registers it only for friends.
     */
    @Override
    public void initListener() {
        rootView.findViewById(R.id.tv_set).setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit).setOnClickListener(this);
        rootView.findViewById(R.id.tv_collect).setOnClickListener(this);
        rootView.findViewById(R.id.tv_char).setOnClickListener(this);
        rootView.findViewById(R.id.tv_achievements).setOnClickListener(this);
        rootView.findViewById(R.id.tv_album).setOnClickListener(this);
        rootView.findViewById(R.id.tv_add_fans).setOnClickListener(this);
        f1_detail_chat.setOnClickListener(this);
        f1_detail_all.setOnClickListener(this);
        rootView.findViewById(R.id.tv_opus).setOnClickListener(this);
        f1_fortune_star_quality_bg.setOnClickListener(this);
        title_bg.setOnClickListener(this);
        rootView.findViewById(R.id.ll_level).setOnClickListener(this);
        opus_layout.setOnClickListener(this);
        friends_layout.setOnClickListener(this);
        dynamic_layout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        opus_layout = (LinearLayout) findView(R.id.ly_art);
        friends_layout = (LinearLayout) findView(R.id.ly_friend);
        dynamic_layout = (LinearLayout) findView(R.id.ly_dynamic);
        user_head = (ImageView) findView(R.id.iv_baohu);
        f1_detail_background = (ImageView) findView(R.id.iv_user);
        user_nickname = (TextView) findView(R.id.tv_name);
        user_company = (TextView) findView(R.id.tv_ut);
        user_follow_number = (TextView) findView(R.id.tv_fans);
        user_intro = (TextView) findView(R.id.tv_content);
        f1_detail_chat = (TextView) findView(R.id.tv_chat);
        f1_detail_all = (TextView) findView(R.id.tv_dang);
        f1_detail_hobby = (TextView) findView(R.id.tv_yk);
        f1_detail_show_menu = (MenuLayout) findView(R.id.menu_layout);
        f1_fortune_star_quality = (TextView) findView(R.id.tv_max);
        f1_detail_old_head = (ImageView) findView(R.id.iv_note);
        title_bg = (ImageView) findView(R.id.iv_grade);
        f1_fortune_star_quality_bg = (LinearLayout) findView(R.id.ll_grade);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Dispatches on the clicked view's id, and only once a profile has loaded. Cases that start
     * activities pass the profile's user id as the extra.
     */
    @Override
    public void onSubClick(View v, int identityId) {
        logMessage("NewMyFragn", "----------------onSubClick");
        if (user != null) {
            Intent intent;
            switch (identityId) {
                case R.id.tv_chat:
                    // Offline, the keyboard is hidden and nothing opens.
                    if (!isNetworkConnected()) {
                        hideKeyboard();
                        return;
                    }
                    if (user == null)
                        return;
                    // Chat opens for friends, or for non-friends whose isAdd flag is "N". For
                    // example, isFriend 0 with isAdd "Y" returns without any feedback.
                    if (!(user.getIsFriend() > 0) && !user.getIsAdd().equals("N")) {
                        return;
                    }
                    // While the chat client is disconnected, the click does nothing.
                    if (EMClient.getInstance().isConnected()) {
                        intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("TAG", user.getUserName());
                        intent.putExtra("nickName", user.getNickName());
                        intent.putExtra("userImage", user.getHeadUrl());
                        intent.putExtra("userId", user.getUserId());
                        // isNoFriend is true when isFriend is 0 or below.
                        intent.putExtra("isNoFriend", !(user.getIsFriend() > 0));
                        getActivity().startActivity(intent);
                    }
                    break;
                case R.id.tv_edit:
                    if (!isNetworkConnected()) {
                        hideKeyboard();
                        return;
                    }
                    if (user != null) {
                        // The detail page is opened read-only only when viewing another user.
                        openDetail(mode == 1);
                    }
                    break;
                case R.id.ly_art:
                case R.id.tv_opus:
                    if (user != null)
                        IntentUtils.startActivityWithString(getActivity(), MyOpusActivity.class,
                                user.getUserId());
                    break;
                case R.id.ly_dynamic:
                    if (isNetworkConnected()) {
                        if (user != null) {
                            // In mode 1 a non-friend gets a toast instead of the dynamics list.
                            // Own profiles open it directly, and offline clicks go to the login
                            // page.
                            if (user.getIsFriend() <= 0 && mode == 1) {
                                showToast("加好友，才可以查看对方动态");
                                break;
                            }
                            IntentUtils.startActivityWithString(getActivity(), SearchDynamicActivity.class,
                                    user.getUserId());
                        }
                    } else {
                        CommonUtils.toLogin(getActivity());
                    }
                    break;
                case R.id.ly_friend:
                    // The friends list needs a login; otherwise the login page opens.
                    if (CommonUtils.isLoggedIn(getActivity())) {
                        IntentUtils.startActivityWithString(getActivity(), FriendsActivity.class,
                                user.getUserId());
                    } else {
                        CommonUtils.toLogin(getActivity());
                    }
                    break;
                case R.id.tv_achievements:
                    IntentUtils.startActivityWithString(getActivity(), NewAchievementsActivity.class,
                            user.getUserId());
                    break;
                case R.id.tv_album:
                    intent = new Intent(getActivity(), MyImageActivity.class);
                    // TAG and isLook are both true only when the album belongs to another user.
                    intent.putExtra("TAG", mode == 1);
                    intent.putExtra("userId", user.getUserId());
                    intent.putExtra("isLook", mode == 1);
                    startActivity(intent);
                    break;
                // All three level views open the same help page.
                case R.id.iv_grade:
                case R.id.ll_grade:
                case R.id.ll_level:
                    IntentUtils.startActivity(getActivity(), FortuneHelpActivity.class);
                    break;

                case R.id.tv_char:
                    IntentUtils.startActivityWithString(getActivity(), CharmFansActivity.class,
                            user.getUserId());
                    break;

                case R.id.tv_collect:
                    intent = new Intent(getActivity(), PrivacyLogicActivity.class);
                    intent.putExtra("TAG", 4);
                    intent.putExtra("id", user.getUserId());
                    startActivity(intent);
                    break;

                case R.id.tv_dang:
                    intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("isLook", true);
                    intent.putExtra("id", user.getUserId());
                    startActivity(intent);
                    break;

                case R.id.tv_name:
                case R.id.tv_more:
                    // Opens the user info dialog only when online; offline, only the keyboard is
                    // hidden.
                    if (isNetworkConnected()) {
                        if (user != null)
                            new UserInfoDialog(getActivity(), user.getUserId()).show();
                    } else {
                        hideKeyboard();
                    }
                    break;
                case R.id.tv_add_fans:
                    // What follows depends on the mode; see requestFollow.
                    requestFollow();
                    break;

                case R.id.tv_set:
                    IntentUtils.startActivityWithInt(getActivity(), PrivacyLogicActivity.class, 6);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Starts the detail page for the loaded user; isLook tells that page whether it is read-only.
     */
    private void openDetail(boolean isLook) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("id", user.getUserId());
        intent.putExtra("isLook", isLook);
        getActivity().startActivity(intent);
    }

    /**
     * Both branches send the same request. The first is taken whenever a user is stored, and the
     * second when none is stored but a target id exists, as in mode 1. With no stored user in mode
     * 0 or 3, the target id is empty, so nothing is sent.
     */
    public void requestUserInfo() {
        logMessage("NewMyDetail", "------------------------user_is_null = " +
                (PreferenceUtils.getCurrentUser(getActivity()) != null));
        if (getActivity() != null && PreferenceUtils.getCurrentUser(getActivity()) != null) {
            if (userInfoRequest == null)
                userInfoRequest = new UserDetailNetWork(this);
            userInfoRequest.init(getTargetUserId(),
                    isOtherUser());
            userInfoRequest.post();
        } else if (!isEmptyText(getTargetUserId())) {
            if (userInfoRequest == null)
                userInfoRequest = new UserDetailNetWork(this);
            userInfoRequest.init(getTargetUserId(),
                    isOtherUser());
            userInfoRequest.post();
        }
        logMessage("User", "---------------dddata");
    }

    /**
     * The type code chosen by the network classes picks the handler. 55668 carries the profile
     * reply as a JSON string.
     */
    @Override
    public void onMessage(Message msg, int type, Object obj) {
        switch (type) {
            case 1:
                showError("" + obj);
                break;

            case 55668:
                if (getActivity() == null)
                    return;
                loadUserInfo((String) obj);
                // When UserActivity was opened to add a friend, the follow request starts right
                // after the profile is parsed, so requestFollow reads the new user.
                if (getActivity().getClass() == UserActivity.class &&
                        ((UserActivity) getActivity()).isAddFriend)
                    requestFollow();
                break;

            case 139588:
                hideProgress();
                showToast("" + obj);
                break;

            case 8897:
                hideProgress();
                showToast("已请求对方关注");
                break;

            case 647:
                // Bumps isFriend locally, so the chat and dynamics checks treat this user as a
                // friend without reloading. Then it sends an "add_friend" command message to the
                // target's user name, carrying the signed-in user's name, nickname, head image and
                // id as attributes.
                user.setIsFriend(user.getIsFriend() + 1);
                hideProgress();
                User currentUser = PreferenceUtils.getCurrentUser(getActivity());
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
                message.setTo(user.getUserName());
                message.addBody(cmdBody);
                message.setAttribute("spacetime.add_friend", true);
                message.setAttribute("nickName", currentUser.getNickName());
                message.setAttribute("userName", currentUser.getUserName());
                message.setAttribute("remark", currentUser.getNickName() + "：向你发出交友请求");
                message.setAttribute("img", currentUser.getHeadUrl());
                message.setAttribute("userId", currentUser.getUserId());

                //send cmd message
                EMClient.getInstance().chatManager().sendMessage(message);
                Toast toast = Toast.makeText(getActivity(), "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG);
                ((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18);//设置字体大小
                toast.show();
                break;

            case 55669:
                // On a not-logged-in reply, only an online MainActivity host reacts, by calling
                // buildRequestBody with an empty string; any other host returns.
                if ("用户未登录".equals("" + obj)) {
                    if (!isNetworkConnected() || getActivity().getClass() != MainActivity.class)
                        return;
                    ((MainActivity) getActivity()).buildRequestBody("");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Modes 0 and 3 give the stored user's id, and only when online with a stored user. Mode 1
     * asks UserActivity, which resolveUserMode guarantees is the host. Every other case returns an
     * empty string.
     */
    private String getTargetUserId() {
        switch (mode) {
            case 0:  // main
            case 3:
                if (isNetworkConnected() && PreferenceUtils.getCurrentUser(getActivity()) != null)
                    return PreferenceUtils.getCurrentUser(getActivity()).getUserId();
                break;

            case 1:  // user_look
                logMessage("MyFragment", "----------user_look");
                return ((UserActivity) getActivity()).getTargetUserId();
        }
        return "";
    }

    /**
     * Compares exact classes, so a subclass of either activity matches neither, and mode keeps its
     * old value. In UserActivity, isSelfProfile picks 3 over 1.
     */
    private void resolveUserMode() {
        if (getActivity().getClass() == MainActivity.class)
            mode = 0;
        else if (getActivity().getClass() == UserActivity.class)
            mode = ((UserActivity) getActivity()).isSelfProfile() ? 3 : 1;
    }

    /**
     * Offline, or with no stored user, this always counts as another user. Online it compares the
     * stored user's id with the target id.
     */
    private boolean isOtherUser() {
        // In mode 0 online, the target id is the stored user's own id, so this gives false.
        return isNetworkConnected() && PreferenceUtils.getCurrentUser(getActivity()) != null ?
                !PreferenceUtils.getCurrentUser(getActivity()).getUserId().equals(getTargetUserId()) : true;
    }

    /**
     * Swaps the own-profile controls for friend controls, and relabels the follow button to read
     * as an add-friend action.
     */
    private void applyFriendMode() {
        f1_detail_chat.setVisibility(View.VISIBLE);
        f1_detail_all.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_set).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_edit).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_collect).setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_add_fans)).setText("加友");
    }

    /**
     * An empty reply or the literal "null" means no such user, and a UserActivity host is then
     * finished with a toast. If parsing throws, user keeps its previous value and is drawn again.
     * After refreshUser that value is null, so the method returns.
     */
    private void loadUserInfo(String data) {
        logMessage("NewMyDetail", "------------------------------data = " + data);
        if (!isEmptyText(data) && !"null".equals(data)) {
            try {
                // The profile sits under the userInfoIndexVo key, while isRole is read from the
                // top level of the same reply.
                user = new Gson().fromJson(new JSONObject(data).
                        getJSONObject("userInfoIndexVo").toString(), User.class);
                if (user != null)
                    user.setIsRole(new JSONObject(data).optString("isRole"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (user == null)
                return;
            ((TextView) rootView.findViewById(R.id.tv_opus)).setText(isNetworkConnected() &&
                    PreferenceUtils.getCurrentUser(getActivity()) != null &&
                    PreferenceUtils.getCurrentUser(getActivity()).getUserId().equals(user.getUserId()) ?
                    2131887350 : 2131887351);
            ((TextView) rootView.findViewById(R.id.tv_upgrade)).setText
                    ("本次评级与高一个等级差" + user.getUpgradeNum() + "T 影响力");

            // The opus label text depends on whether the loaded user is the online, signed-in
            // user. The upgrade line shows the upgrade number in its message.
            logMessage("NewMyDetail", "------------------------------mUser = " + user.getBackgroundUrl());
            // The background falls back to the head image when its URL is empty or the literal
            // "null".
            String fUrl = !isEmptyText(user.getBackgroundUrl()) && !"null".equals(user.getBackgroundUrl())
                    ? user.getBackgroundUrl() : user.getHeadUrl();

            logMessage("NewMyDetailFragmen", "-------------url = " + fUrl);

            // The same view is then loaded again through Glide with the memory and disk caches
            // skipped, so the image is fetched fresh each time. Glide is started only while the
            // activity is live and not finishing.
            ImageLoader.loadImage(getActivity(), f1_detail_background, fUrl, 2131231565);

            if (getActivity() != null && !getActivity().isFinishing()) {
                GlideRequest<Drawable> request = GlideHelper.with(getActivity()).load(fUrl);
                request = request.apply(RequestOptions.skipMemoryCacheOf(true));
                request = request.apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE));
                request.apply(RequestOptions.placeholderOf(2131231565)).into(f1_detail_background);
            }

            if (myFragment != null)
                myFragment.setIntro(user.getProfile());

            // A non-empty title must parse as an integer here, or NumberFormatException is thrown.
            if (!isEmptyText(user.getUserTitle()))
                showTitleNickname(Integer.parseInt(user.getUserTitle()), user.getNickName());

            // The count view is made visible and filled with the attention count, converted to
            // text.
            user_follow_number.setVisibility(View.VISIBLE);
            user_follow_number.setText(user.getAttentionCount() + "");

            ((TextView) rootView.findViewById(R.id.tv_works)).setText(user.getVxiuCount() + "");
            ((TextView) rootView.findViewById(R.id.tv_dynamic)).setText(user.getDynamicCount() + "");

            // The sign text is set only when the intro view was found.
            if (user_intro != null)
                user_intro.setText(user.getAloneSign());

            //获取认证信息
            int v_resource = user.getAuthenticationList() != null && user.getAuthenticationList().size() > 0
                    && "SUCCESS".equals(user.getAuthenticationList().get(0).getApprovalStatus())
                    ? 2131689677 : 2131689494;
            // A non-zero title replaces the single iv_grade badge with one badge per level in
            // ll_grade; for example, title "3" gives three badges. The badge image depends on
            // whether the first authentication entry has the status SUCCESS.
            if (!isEmptyText(user.getUserTitle()) && !"0".equals(user.getUserTitle())) {
                rootView.findViewById(R.id.iv_grade).setVisibility(View.GONE);
                LinearLayout ll = (LinearLayout) findView(R.id.ll_grade);
                ll.setVisibility(View.VISIBLE);
                // Clears the badges from an earlier load, so a refresh doesn't stack them.
                ll.removeAllViews();
                int index = Integer.parseInt(user.getUserTitle());
                if (index == 0 && !user.getUserTitleName().equals("未出道")
                        && !user.getUserTitleName().equals("新人"))
                    index += 1;
                for (int i = 0; i < index; i++) {
                    ImageView iv = new ImageView(getActivity());
                    iv.setImageResource(v_resource);
                    ll.addView(iv);
                    // addView runs first because it gives the new view LinearLayout params, which
                    // this cast and the margin change need.
                    LinearLayout.LayoutParams l_p = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    l_p.leftMargin = getResources().getDimensionPixelOffset(2131165341);
                    iv.setLayoutParams(l_p);
                }
            } else {
                // An empty title or "0" shows the single iv_grade badge and hides the row.
                rootView.findViewById(R.id.iv_grade).setVisibility(View.VISIBLE);
                ((ImageView) rootView.findViewById(R.id.iv_grade)).setImageResource(v_resource);
                rootView.findViewById(R.id.ll_grade).setVisibility(View.GONE);
            }

            // A friend's remark replaces the nickname when one is set. A non-empty title must be
            // numeric for this call too.
            if (mode == 1 && !((UserActivity) getActivity()).isSelfProfile()) {
                if (user.getIsFriend() > 0) {
                    showTitleNickname(isEmptyText(user.getUserTitle()) ? 0 : Integer.parseInt(user.getUserTitle()),
                            isEmptyText(user.getFriendRemark()) ?
                                    user.getNickName() : user.getFriendRemark());
                    // Only friends get a clickable nickname, which opens the user info dialog in
                    // onSubClick.
                    user_nickname.setOnClickListener(this);
                }
            }
            // Title "5" hides the upgrade line and the star-quality view; every other title shows
            // both.
            if ("5".equals(user.getUserTitle())) {
                rootView.findViewById(R.id.tv_upgrade).setVisibility(View.GONE);
                f1_fortune_star_quality.setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.tv_upgrade).setVisibility(View.VISIBLE);
                f1_fortune_star_quality.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty reply means the user doesn't exist: UserActivity closes and a toast
            // explains why.
            if (getActivity().getClass() == UserActivity.class)  // 没有此用户
            {
                getActivity().finish();
                showToast("用户不存在");
            }
        }
    }

    /**
     * Offline, only the keyboard is hidden. In mode 1 a progress dialog is shown and two requests
     * are posted, a friend notice and a follow flagged "N"; the progress dialog is hidden in
     * onMessage when their replies arrive. Other modes open AddCareActivity instead. A loaded user
     * is expected, which the click path in onSubClick and the path after loadUserInfo both
     * provide.
     */
    private void requestFollow() {
        if (!isNetworkConnected()) {
            hideKeyboard();
            return;
        }
        if (mode == 1) { //添加好友
            showProgress("正在请求...");
            if (addFriendRequest == null)
                addFriendRequest = new AddFriendNoticeNetWork(this);
            addFriendRequest.init(user.getUserId(), user.getNickName(), user.getUserName());
            addFriendRequest.post();
            if (attentionRequest == null)
                attentionRequest = new NewAddFriendNetWork(this);
            attentionRequest.init(user.getUserId(), "N", user.getUserName());
            attentionRequest.post();
        } else {
            IntentUtils.startActivityWithString(getActivity(), AddCareActivity.class,
                    user.getUserId());
        }
    }

    /**
     * Sets only the nickname text.
     */
    private void showTitleNickname(int index, String nickName) {
        user_nickname.setText(nickName);
    }

    /**
     * Uses a different placeholder from the one in loadUserInfo.
     */
    public void showBackground(String url) {
        ImageLoader.loadImage(getActivity(), f1_detail_background, url, 2131231894);
    }

    /** NewMyFragment's name for showBackground. */
    public void setBackgroundUrl(String url) {
        // Forwards to showBackground with the same URL.
        showBackground(url);
    }

    /**
     * Appends the title name after 【; nothing changes while no profile has loaded.
     */
    public void setNicknameWithTitle(String nickname) {
        if (user != null)
            user_nickname.setText(nickname + "【" + user.getUserTitleName());
    }

    /**
     * 开始动画
     */
    private void startTitleAnimation() {
        // Moves the opus label vertically, from 12 pixels up to 20 pixels down, over 800 ms. It
        // then reverses and repeats forever.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -12, 20);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        rootView.findViewById(R.id.tv_opus).setAnimation(animation);
    }

    /**
     * Null until a profile has loaded, and right after refreshUser.
     */
    public User getUser() {
        return user;
    }

    /**
     * Only for a stored, signed-in user. The old profile is dropped first, so onSubClick ignores
     * clicks until the new reply is parsed.
     */
    public void refreshUser() {
        if (null != getActivity() &&
                null != PreferenceUtils.getCurrentUser(getActivity())) {
            user = null;
            requestUserInfo();
        }
    }
}
