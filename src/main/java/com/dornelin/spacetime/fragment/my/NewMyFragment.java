/*
 * Shows a user's profile page hosted in either MainActivity or UserActivity, with a vertical pager
 * of child fragments whose first page, a NewMyDetailFragment, owns the user being displayed. Each
 * handled click goes to onSubClick, which checks isNetworkConnected() first. When it is true,
 * clicks act on getCurrentUser(): they open achievements, fans, detail, chat, QR code or help
 * screens, or send a friend request. When it is false, clicks lead to the login, agreement or
 * policy screens instead. Network replies come back through onMessage; its case 647 sends an IM
 * command message to the other user and counts the friendship locally. The isNetworkConnected()
 * result also decides whether the bottom login bar shows and whether animationView runs.
 */
package com.dornelin.spacetime.fragment.my;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.WebActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.discover.HelpActivity;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.activity.my.CharmFansActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;
import com.dornelin.spacetime.activity.my.ProfitPlanActivity;
import com.dornelin.spacetime.activity.my.QrCodeActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.PortraitDialog;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.module.fortune.FortuneActivity;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.utils.ToastUtils;
import com.dornelin.spacetime.widget.AnimationView;
import com.dornelin.spacetime.widget.MarqueeTextView;
import com.dornelin.spacetime.widget.VerticalViewPager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager pages live in fragments; every user lookup reads the first entry, so initData must
 * create it before any click or refresh touches the user.
 */
public class NewMyFragment extends BaseFragment {
    private VerticalViewPager viewPager;
    private List<Fragment> fragments;
    private LinearLayout tabLayout;
    private MarqueeTextView marqueeText;
    /**
     * Created on the first add-friend tap and reused on later taps; it is re-initialised with the
     * current user before each post.
     */
    private AddFriendNoticeNetWork friendRequest;
    /**
     * Created lazily alongside friendRequest and posted right after it on the same tap.
     */
    private NewAddFriendNetWork followRequest;
    private LinearLayout bottomLayout;
    private AnimationView animationView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_my;
    }

    /**
     * Registers this fragment as the click listener for the ids that onSubClick handles. iv_back
     * is registered in initView instead. bottomLayout and animationView are dereferenced at the
     * end, so initView must already have run.
     */
    @Override
    public void initListener() {
        contentView.findViewById(R.id.iv_ach).setOnClickListener(this);
        contentView.findViewById(R.id.iv_friend).setOnClickListener(this);
        contentView.findViewById(R.id.iv_album).setOnClickListener(this);
        contentView.findViewById(R.id.iv_detail).setOnClickListener(this);
        contentView.findViewById(R.id.iv_ach_other).setOnClickListener(this);
        contentView.findViewById(R.id.iv_friend_other).setOnClickListener(this);
        contentView.findViewById(R.id.iv_chat).setOnClickListener(this);
        contentView.findViewById(R.id.iv_add).setOnClickListener(this);
        contentView.findViewById(R.id.iv_album_other).setOnClickListener(this);
        contentView.findViewById(R.id.iv_detail_other).setOnClickListener(this);
        contentView.findViewById(R.id.iv_game).setOnClickListener(this);
        contentView.findViewById(R.id.iv_code).setOnClickListener(this);
        contentView.findViewById(R.id.iv_help).setOnClickListener(this);
        contentView.findViewById(R.id.iv_login).setOnClickListener(this);
        contentView.findViewById(R.id.tv_login).setOnClickListener(this);
        contentView.findViewById(R.id.tv_agreement).setOnClickListener(this);
        contentView.findViewById(R.id.tv_policy).setOnClickListener(this);
        contentView.findViewById(R.id.tv_plogin).setOnClickListener(this);

        // Checks login on its own because this icon bypasses onSubClick. It then passes the shown
        // user's id, not the logged-in user's, to FortuneActivity.
        contentView.findViewById(R.id.iv_fortune).setOnClickListener(view -> {
            if (!CommonUtils.isLogin(getContext())) {
                CommonUtils.toLogin(getContext());
                return;
            }
            if (getCurrentUser() == null) return;
            Intent intent = new Intent(requireContext(), FortuneActivity.class);
            intent.putExtra("userId", getCurrentUser().getUserId());
            startActivity(intent);
        });
        bottomLayout.setOnClickListener(this);
        animationView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        viewPager = (VerticalViewPager) findView(R.id.vvp_my);
        tabLayout = (LinearLayout) findView(R.id.ll_mar);
        marqueeText = (MarqueeTextView) findView(R.id.tv_mar);

        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        bottomLayout = (LinearLayout) findView(R.id.ll_login);
        animationView = (AnimationView) findView(R.id.av_game);
    }

    /**
     * The bottom login bar is shown only when isNetworkConnected() is false and the host is not
     * UserActivity; each time it is shown, the entrance animation replays. The looping animation
     * runs only while the fragment is visible and connected.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        bottomLayout.setVisibility(!isNetworkConnected() && getActivity().getClass() != UserActivity.class ? View.VISIBLE : View.GONE);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            playEntranceAnimation();
        }
        if (hidden || !isNetworkConnected()) {
            animationView.stop();
        } else {
            animationView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null check because onPause can run before initView has assigned the view.
        if (animationView != null) animationView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the detail page to re-request user info, then recomputes bar visibility. The
        // visibility must be set before refreshAnimation, because refreshAnimation reads
        // bottomLayout's visibility to decide whether to start or stop the animation.
        refreshDetail();
        bottomLayout.setVisibility(!isNetworkConnected() && getActivity().getClass() != UserActivity.class ? View.VISIBLE : View.GONE);
        refreshAnimation();
    }

    @Override
    public void onSubClick(View v, int id) {
        if (isNetworkConnected()) {
            // Back switches MainActivity to its first fragment and returns before the user check,
            // so it works even before user data has loaded. In UserActivity, iv_back falls through
            // to the default no-op.
            if (id == R.id.iv_back && getActivity().getClass() == MainActivity.class) {
                ((MainActivity) getActivity()).switchFragment(0);
                return;
            }
            // Every action below dereferences the shown user, so nothing happens until the detail
            // page has loaded one.
            if (getCurrentUser() == null) return;
            switch (id) {
                case R.id.iv_album:
                case R.id.iv_album_other:
                    new PortraitDialog(getActivity(), getCurrentUser().getUserId(), this).show();
                    break;
                // The animated view and the game icon both open ProfitPlanActivity.
                case R.id.av_game:
                case R.id.iv_game:
                    IntentUtils.startActivity(getActivity(), ProfitPlanActivity.class);
                    break;
                case R.id.iv_ach:
                case R.id.iv_ach_other:
                    if (CommonUtils.isLogin(getActivity())) {
                        // The target is UserActivity's target user, or the shown user for any other
                        // host. Access is granted when the target id equals the stored user's id,
                        // or when isRole is non-empty and not "N".
                        String targetId = getActivity() instanceof UserActivity ? ((UserActivity) getActivity()).getTargetUserId() : getCurrentUser().getUserId();
                        boolean self = TextUtils.equals(targetId, PreferenceUtils.getUser(getActivity()).getUserId());
                        boolean isRole = TextUtils.isEmpty(getCurrentUser().getIsRole()) ? false : !"N".equals(getCurrentUser().getIsRole());
                        if (self || isRole) {
                            IntentUtils.startActivityWithString(getActivity(), NewAchievementsActivity.class, getCurrentUser().getUserId());
                        } else {
                            ToastUtils.showToast("您没有这个权限");
                        }
                    } else {
                        CommonUtils.toLogin(getActivity());
                    }
                    break;
                case R.id.iv_friend:
                case R.id.iv_friend_other:
                    if (CommonUtils.isLogin(getActivity())) {
                        // Passes the shown user's id, names and friend count so CharmFansActivity
                        // can list that user's fans.
                        Intent follow = new Intent(getActivity(), CharmFansActivity.class);
                        follow.putExtra("TAG", getCurrentUser().getUserId());
                        follow.putExtra("nickName", getCurrentUser().getNickName());
                        follow.putExtra("userName", getCurrentUser().getUserName());
                        follow.putExtra("isFriend", getCurrentUser().getIsFriend());
                        startActivity(follow);
                    } else {
                        CommonUtils.toLogin(getActivity());
                    }
                    break;
                case R.id.iv_detail:
                case R.id.iv_detail_other: {
                    String uid = getCurrentUser().getUserId();
                    if (!CommonUtils.isEmpty(uid)) {
                        // look is false only when logged in and viewing one's own id. For example,
                        // a stored id "42" with uid "42" sends isLook=false, while uid "7" sends
                        // true.
                        boolean look = !(CommonUtils.isLogin(getActivity()) && uid.equals(PreferenceUtils.getUser(getActivity()).getUserId()));
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("isLook", look);
                        intent.putExtra("id", uid);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.iv_chat: {
                    User user = getCurrentUser();
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                    chatIntent.putExtra("TAG", user.getUserName());
                    chatIntent.putExtra("nickName", user.getNickName());
                    chatIntent.putExtra("userImage", user.getHeadUrl());
                    chatIntent.putExtra("userId", user.getUserId());
                    // isNoFriend is true for a friend count of 0 or below and false for 1 or more.
                    chatIntent.putExtra("isNoFriend", user.getIsFriend() <= 0);
                    startActivity(chatIntent);
                    break;
                }
                case R.id.iv_code:
                    openQrCode();
                    break;
                case R.id.iv_add: {
                    if (isNetworkConnected()) {
                        // A positive friend count blocks repeat requests. Case 647 in onMessage
                        // increments this count, so a second tap after a successful request stops
                        // here with a toast.
                        if (getCurrentUser().getIsFriend() > 0) {
                            showToast("已经发送请求，不可重复请求");
                            return;
                        }
                        ((BaseActivity) getActivity()).showProgressRes(2131887306);
                        if (friendRequest == null)
                            friendRequest = new AddFriendNoticeNetWork(this);
                        friendRequest.init(getCurrentUser().getUserId(), getCurrentUser().getNickName(), getCurrentUser().getUserName());
                        friendRequest.post();

                        if (followRequest == null) {
                            followRequest = new NewAddFriendNetWork(this);
                        }
                        followRequest.init(getCurrentUser().getUserId(), "N", getCurrentUser().getUserName(), getCurrentUser().getUserName());
                        followRequest.post();
                    } else {
                        hideKeyboard();
                    }
                    break;
                }
                case R.id.iv_help:
                    IntentUtils.startActivity(getActivity(), HelpActivity.class);
                    break;
                default:
                    break;
            }
        } else if (id != R.id.iv_login && id != R.id.tv_plogin) {
            if (id == R.id.tv_login) {
                ((MainActivity) getActivity()).refreshBindHelper();
            } else if (id == R.id.tv_agreement) {
                IntentUtils.startActivity(getActivity(), AgreementActivity.class);
            } else if (id == R.id.tv_policy) {
                // Opens the privacy policy page in WebActivity, passing its fixed address as the
                // string extra.
                IntentUtils.startActivityWithString(getActivity(), WebActivity.class, "http://file.company.example/2018_10_26private_text.html");
            } else if (id != R.id.ll_login) {
                CommonUtils.toLogin(getActivity());
            }
        } else {
            IntentUtils.startActivity(getActivity(), PhoneLoginActivity.class);
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        ((BaseActivity) getActivity()).dismissProgress();
        switch (what) {
            case 1:
                showToast(obj + "");
                break;
            case 647:
                // friend request accepted by the server: notify the other user over IM
                getCurrentUser().setIsFriend(getCurrentUser().getIsFriend() + 1);
                User me = PreferenceUtils.getUser(getActivity());
                // CMD messages carry no visible chat text. The receiver reads the action
                // "add_friend" and the attributes set below, which identify the logged-in sender:
                // nickname, user name, avatar, id and a remark line.
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
                // obj is expected to be the recipient's IM account name; it is turned into a
                // string with + "".
                message.setTo(obj + "");
                message.addBody(cmdBody);
                message.setAttribute("spacetime.add_friend", true);
                message.setAttribute("nickName", me.getNickName());
                message.setAttribute("userName", me.getUserName());
                message.setAttribute("remark", me.getNickName() + "：向你发出交友请求");
                message.setAttribute("img", me.getHeadUrl());
                message.setAttribute("userId", me.getUserId());
                // The callback only logs the send result; a failed send does not roll back the
                // incremented friend count.
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        logMessage("Mainaaa", "-----------------------success");
                    }

                    @Override
                    public void onError(int i, String s) {
                        logMessage("Mainaaa", "-----------------------error = i = " + i + "-----s = " + s);
                    }

                    @Override
                    public void onProgress(int i, String s) {
                        logMessage("Mainaaa", "-----------------------onProgress-----i = " + i + "----s = " + s);
                    }
                });
                EMClient.getInstance().chatManager().sendMessage(message);

                // The toast's first child is resized to 18 so the longer confirmation text is
                // easier to read.
                Toast t = Toast.makeText(getActivity(), "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG);
                ((TextView) ((LinearLayout) t.getView()).getChildAt(0)).setTextSize(18);
                t.show();
                break;
            case 139588:
                showToast(obj + "");
                break;
            default:
                break;
        }
    }

    public void setIntro(String intro) {
        // Both an empty value and the literal text "null" get replaced with a placeholder intro.
        if (isEmptyText(intro) || "null".equals(intro)) intro = "TA这个人比较懒，什么都没写！";
        if (marqueeText != null) {
            // Trailing tab characters are appended after the intro text before it goes to the
            // marquee.
            marqueeText.setContent(intro + "\t\t\t\t\t\t\t\t\t\t\t\t");
        }
    }

    public void setDetailIntro(String intro) {
        if (fragments != null) {
            // The value passed in is forwarded as the first page's background URL, not as intro
            // text.
            NewMyDetailFragment fragment = (NewMyDetailFragment) fragments.get(0);
            fragment.setBackgroundUrl(intro);
        }
    }

    public void setOpusIntro(String intro) {
        // Does nothing unless a second page exists; initData only ever adds one page.
        if (fragments != null && fragments.size() > 1) {
            NewMyDetailFragment fragment = (NewMyDetailFragment) fragments.get(1);
            fragment.setNicknameWithTitle(intro);
        }
    }

    @Override
    public void initData() {
        logMessage("Usee", "-------------------iniiDa");
        if (getActivity() != null) {
            RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            // The tab strip takes a quarter of the screen width, for example 1080 px gives 270 px.
            tabLayoutParams.width = CommonUtils.getScreenWidth(getActivity()) / 4;
            tabLayout.setLayoutParams(tabLayoutParams);
            RelativeLayout.LayoutParams viewPagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // The pager's bottom margin comes from one of two dimension resources, chosen by
            // whether the host is MainActivity.
            viewPagerParams.bottomMargin = getActivity().getResources().getDimensionPixelOffset(getActivity().getClass() == MainActivity.class ? 2131165413 : 2131165338);
            viewPager.setLayoutParams(viewPagerParams);

            refreshAnimation();
            // Offline, the login panel animates in as soon as data is first set up.
            if (!isNetworkConnected()) {
                playEntranceAnimation();
            }
        }
        // The first call builds the pager with a single detail page bound to this fragment. On
        // later calls fragments already exists, so the existing pages are refreshed instead of
        // rebuilt. If viewPager is still null, refreshFragments finds fragments null and does
        // nothing.
        if (fragments == null && viewPager != null) {
            fragments = new ArrayList<>();
            fragments.add(new NewMyDetailFragment(this));
            viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        } else {
            refreshFragments();
        }

        if (getActivity() != null && getActivity().getClass() == UserActivity.class) {
            // UserActivity supplies its own navigation, so the in-page back button is hidden
            // there.
            contentView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        }

        if (contentView != null) {
            ImageLoader.loadResource(getActivity(), (ImageView) contentView.findViewById(R.id.iv_logo), 2131690063, 2131690063);
        }

        if (animationView != null) {
            // Frames are set once per initData and looped; start and stop are controlled by
            // refreshAnimation and the lifecycle methods.
            animationView.setResList(loadAnimationResIds());
            animationView.setLoop(true);
        }

        if (contentView != null) {
            // The stored "isConceal" value picks which of the two PhoneLoginActivity views is
            // shown. When it equals 1, R.id.iv_login is shown and R.id.tv_plogin is hidden; any other
            // value swaps them.
            contentView.findViewById(PreferenceUtils.getInt(getActivity(), "isConceal") == 1 ? R.id.iv_login : R.id.tv_plogin).setVisibility(View.VISIBLE);
            contentView.findViewById(PreferenceUtils.getInt(getActivity(), "isConceal") == 1 ? R.id.tv_plogin : R.id.iv_login).setVisibility(View.GONE);
        }

    }

    /**
     * Delegates to the first page, which performs the user-info request itself.
     */
    public void refreshDetail() {
        if (fragments != null) {
            NewMyDetailFragment fragment = (NewMyDetailFragment) fragments.get(0);
            fragment.requestUserInfo();
        }
    }

    /**
     * Throws if called before initData has built fragments. It may return null while the detail
     * page has not loaded a user yet, which is why callers check for null.
     */
    public User getCurrentUser() {
        return ((NewMyDetailFragment) fragments.get(0)).getUser();
    }

    /**
     * Returns true when isNetworkConnected() is false. When connected, it returns true only in
     * UserActivity when the target id differs from the stored user's id, that is, when someone
     * else's page is shown. In MainActivity with a connection, it returns false.
     */
    boolean isOwnPage() {
        return !isNetworkConnected() || (isNetworkConnected() && getActivity().getClass() == UserActivity.class
                && !((UserActivity) getActivity()).getTargetUserId().equals(PreferenceUtils.getUser(getActivity()).getUserId()));
    }

    /**
     * Re-reads the user on the first page and reloads a second page only if one exists.
     */
    public void refreshFragments() {
        if (fragments != null) {
            NewMyDetailFragment fragment = (NewMyDetailFragment) fragments.get(0);
            fragment.refreshUser();
            if (fragments.size() > 1) {
                ((NewMyOpusFragment) fragments.get(1)).reload();
            }
        }
    }

    /**
     * Serves the pages straight from the shared fragments list, so the page count follows that
     * list's size.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private void openQrCode() {
        User user = getCurrentUser();
        Intent intent = new Intent(getActivity(), QrCodeActivity.class);
        intent.putExtra("id", user.getUserId());
        intent.putExtra("image", user.getHeadUrl());
        intent.putExtra("name", user.getNickName());
        intent.putExtra("userName", user.getUserName());
        startActivity(intent);
    }

    /**
     * Builds 50 frame ids named with a two-digit suffix, for example i=7 gives "zan_wu_xian_07"
     * and i=23 gives "zan_wu_xian_23". getIdentifier yields 0 for a name with no drawable, and
     * that 0 is still added. The list is empty if the activity is gone or finishing.
     */
    private List<Integer> loadAnimationResIds() {
        List<Integer> resIds = new ArrayList<>();
        int resId;
        if (getActivity() != null && !getActivity().isFinishing()) {
            for (int i = 0; i <= 49; i++) {
                String imageName = i < 10 ? "zan_wu_xian_0" + i : "zan_wu_xian_" + i;
                resId = getResources().getIdentifier(imageName, "drawable", ContextUtil.getPackageName());
                resIds.add(resId);
            }
        }
        return resIds;
    }

    private void refreshAnimation() {
        boolean ownPage = isOwnPage();
        logMessage("NewMyFragment", "--------------------------page" + ownPage);
        // When isOwnPage() is true, the ll_other controls are shown and ll_my is hidden; when
        // false, the reverse.
        contentView.findViewById(R.id.ll_other).setVisibility(ownPage ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.ll_my).setVisibility(ownPage ? View.GONE : View.VISIBLE);
        // In UserActivity the animation runs only when isOwnPage() is false. Elsewhere it runs
        // only while the bottom login bar is hidden.
        if (getActivity().getClass() == UserActivity.class) {
            if (ownPage) {
                animationView.stop();
            } else {
                animationView.start();
            }
        } else if (bottomLayout.getVisibility() == View.VISIBLE) {
            animationView.stop();
        } else {
            animationView.start();
        }
    }

    /**
     * Fades the login panel from transparent to opaque while scaling it from zero to full size
     * around its centre over 500 ms. setFillAfter keeps it at full size and opacity once the
     * animation ends.
     */
    private void playEntranceAnimation() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(500);
        set.setFillAfter(true);
        contentView.findViewById(R.id.ll_loginc).startAnimation(set);
    }

}
