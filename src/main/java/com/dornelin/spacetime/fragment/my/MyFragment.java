/*
 * Shows a user profile screen inside either MainActivity or UserActivity: it loads one user's
 * details over the network, fills the header, title stars and action buttons, and hosts up to four
 * tab pages in a ViewPager. initData calls resizeHeader, then initMode, then initToolbar and
 * loadUserInfo. The last two read the mode that initMode sets. The network result comes back
 * through onMessage, and bindUser then turns the JSON into the shared user field. Most click
 * handlers and the pager code read that field and return early while it is still null. An app bar
 * offset listener switches between the expanded header and the collapsed title as the header
 * scrolls.
 */
package com.dornelin.spacetime.fragment.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.discover.blog.CreateBlogActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.BlockDialog;
import com.dornelin.spacetime.dialog.FollowDialog;
import com.dornelin.spacetime.dialog.InputDialog;
import com.dornelin.spacetime.network.UserDetailNetWork2;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile fragment whose shared state is the loaded user, the lazily built page list and the last
 * selected page index. The mode is fixed once from the host activity class, and it decides whose
 * profile loads and which toolbar and friend actions appear.
 */
@Deprecated
public class MyFragment extends BaseFragment {

    private ImageView backdropImage;//顶部的那张封面图
    private ImageView backgroundImage;//背景图
    private TextView nickNameText; //昵称
    private TextView attentionCountText;//被关注的数量
    private TextView aloneSignText; //签名
    private LinearLayout infoLayout; //个人资料的 牌子
    private TextView tabArticle, tabVxiu, tabDetail, tabOpus;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private ImageView settingsButton;//菜单，设置的图标
    private AppBarLayout appBarLayout;
    private TextView collapsedTitleText;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Created on the first nickname tap and reused afterwards, so it keeps the user id it was
     * built with.
     */
    private InputDialog shareDialog;
    private RelativeLayout expandedInfoLayout; //打开的布局
    /**
     * Assigned only in initFriendActions, which runs only in mode 1, so only mode-1 paths touch
     * these two buttons.
     */
    private TextView chatButton; // 聊天
    private TextView attentionButton;//关注
    /**
     * Stays null until bindUser parses a result, and every click branch that needs it checks for
     * null first.
     */
    private User user;
    /**
     * 0 when hosted by MainActivity, 1 when UserActivity shows another user, 3 when UserActivity
     * shows the viewer's own profile; it stays at its default 0 for any other host.
     */
    private int mode;//模式
    /**
     * Null until the first successful bindUser. It then holds three pages, or four when the user's
     * role is 1 or 2; MyPagerAdapter2 reads it directly.
     */
    private List<Fragment> pages;
    /**
     * Written by the page change listener and read back in bindUser to restore the selected page
     * after a reload.
     */
    private int pageIndex; //当前的页面
    private ImageView friendBadge;//徽章
    private TextView profileText; //资料
    private TextView maxExpText;//已经获得的 最大经验
    private TextView userTitleText;//显示用户的称号

    @Override
    public void initView() {
        // Looks up the views that exist in every mode; the toolbar and the friend action buttons
        // are found later, in initToolbar and initFriendActions.
        backgroundImage = (ImageView) findView(R.id.img_background);
        nickNameText = (TextView) findView(R.id.tv_nickName);
        attentionCountText = (TextView) findView(R.id.tv_attention);
        aloneSignText = (TextView) findView(R.id.tv_aloneSign);
        tabArticle = (TextView) findView(R.id.tv_tab_article);
        tabVxiu = (TextView) findView(R.id.tv_tab_vxiu);
        tabDetail = (TextView) findView(R.id.tv_tab_detail);
        tabOpus = (TextView) findView(R.id.tv_tab_opus);
        viewPager = (ViewPager) findView(R.id.vp_content);
        settingsButton = (ImageView) findView(R.id.img_settings);
        appBarLayout = (AppBarLayout) findView(R.id.app_bar);
        collapsedTitleText = (TextView) findView(R.id.tv_collapsed_title);
        collapsingToolbar = (CollapsingToolbarLayout) findView(R.id.collapsing_toolbar);
        expandedInfoLayout = (RelativeLayout) findView(R.id.expanded_title);
        infoLayout = (LinearLayout) findView(R.id.ll_info);
        profileText = (TextView) findView(R.id.tv_profile);
        backdropImage = (ImageView) findView(R.id.img_backdrop);
        maxExpText = (TextView) findView(R.id.tv_max_exp);
        friendBadge = (ImageView) findView(R.id.img_m_vip);
        userTitleText = (TextView) findView(R.id.tv_nickName_level);
    }

    @Override
    public void initData() {
        // Runs before the activity check, so the backdrop image loads even when the later setup is
        // skipped.
        ImageLoader.loadResource(getActivity(),backdropImage, R.drawable.backdrop);
        // The setup below casts and queries the host activity, so all of it is skipped while the
        // fragment has no activity attached.
        if (getActivity() != null) {
            //获取资料部分的顶部高度
            resizeHeader();
            //获取模式
            initMode();
            //toolbar 状态
            initToolbar();
            //加载用户信息
            loadUserInfo();
            //牌子
            WindowManager wm = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // The info plate width is a quarter of the display width. For example, a 1080 px wide
            // display gives a 270 px plate.
            RelativeLayout.LayoutParams profileParams = (RelativeLayout.LayoutParams) infoLayout
                    .getLayoutParams();
            profileParams.width = wm.getDefaultDisplay().getWidth() / 4;
            infoLayout.setLayoutParams(profileParams);
            // Hidden on the main screen and shown elsewhere; showProfile may hide it again once
            // the user loads.
            infoLayout.setVisibility(getActivity().getClass() == MainActivity.class ?
                    View.GONE : View.VISIBLE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * The checks compare exact classes with ==, so a subclass of either activity matches neither
     * branch and keeps mode 0.
     */
    private void initMode() {
        if (getActivity().getClass() == MainActivity.class) {
            this.mode = 0;
        } else if (getActivity().getClass() == UserActivity.class) {
            // UserActivity reports whether it shows the viewer's own profile: true gives mode 3,
            // false gives mode 1.
            this.mode = ((UserActivity) getActivity()).isSelfProfile() ? 3 : 1;
        }
    }

    //顶部toolBar 去掉阴影
    private void initToolbar() {
        // The toolbar is found here instead of in initView, because only this method and the app
        // bar listener use it.
        toolbar = (Toolbar) findView(R.id.toolbar);
        // View.setElevation exists only from API 21, so older devices keep the toolbar's default
        // shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }
        // In both UserActivity modes the toolbar becomes the support action bar with a back arrow
        // that forwards to onBackPressed. The settings icon is hidden there, so only mode 0 can
        // open settings.
        if (mode == 1 || mode == 3) {
            toolbar.setTitle("");
            ((UserActivity) getActivity()).setSupportActionBar(toolbar);
            ((UserActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            settingsButton.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.mipmap.back);
            // Follow, chat and block actions only make sense on someone else's profile, so mode 3
            // skips them.
            if(mode == 1) {
                initFriendActions();
            }
        }
        // The two checks are exclusive, so a host of any other class leaves the toolbar visibility
        // from the layout unchanged.
        if (getActivity().getClass() == MainActivity.class) toolbar.setVisibility(View.GONE);
        if (getActivity().getClass() == UserActivity.class) toolbar.setVisibility(View.VISIBLE);
    }

    //获取资料部分的顶部高度
    private void resizeHeader() {
        // The header height is set to 20/31 of the screen height. The multiply comes before the
        // integer division, so 1920 px gives 1920 * 20 / 31 = 1238 px.
        RelativeLayout headerLayout = (RelativeLayout) findView(R.id.backdrop_header);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout
                .LayoutParams) headerLayout.getLayoutParams();
        //背景大小
        layoutParams.height = CommonUtils.getScreenHeight(getActivity()) * 20 / 31;
        headerLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void initListener() {
        // Registers the fragment itself as the click listener for the settings icon, the attention
        // count and the four tabs. The nickname and friend action buttons get their listeners
        // elsewhere, and only in some modes.
        settingsButton.setOnClickListener(this);
        attentionCountText.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new ToolbarStateListener());
        tabArticle.setOnClickListener(this);
        tabVxiu.setOnClickListener(this);
        tabDetail.setOnClickListener(this);
        tabOpus.setOnClickListener(this);
    }


    /**
     * Every branch needs the network first. When offline, a tap only hides the keyboard, and the
     * inner network checks then repeat the outer one.
     */
    @Override
    public void onSubClick(View view, int id) {
        if (isNetworkConnected()) {
            switch (id) {
                case R.id.tv_tab_article:
                    if (isNetworkConnected()) {
                        if (user != null) {
                            //发表帖子权限
                            if ((tabArticle.isSelected() && getActivity()
                                    .getClass() == MainActivity.class) ||
                                    getActivity().getClass() == UserActivity.class &&
                                            ((UserActivity) getActivity()).isSelfProfile()) {
                                IntentUtils.startActivity(getActivity(), CreateBlogActivity.class);
                            }
                            // Page 0 is selected whether or not the editor was started.
                            viewPager.setCurrentItem(0);
                        }
                    } else {
                        hideKeyboard();
                    }

                    break;
                // Unlike the other tabs, this one has no inner network check and leaves the tab
                // labels unchanged.
                case R.id.tv_tab_vxiu:
                    if (user != null) {
                        viewPager.setCurrentItem(1);
                    }
                    break;
                case R.id.tv_tab_detail:
                    if (isNetworkConnected()) {
                        if (user != null) {
                            viewPager.setCurrentItem(2);
                            // Leaving the first two pages resets their labels. This undoes the
                            // alternate labels that updateTabColors gives them on the viewer's own
                            // profile.
                            tabArticle.setText(R.string.article);
                            tabVxiu.setText(R.string.discuss);
                        }
                    } else {
                        hideKeyboard();
                    }

                    break;
                case R.id.tv_tab_opus:
                    if (isNetworkConnected()) {

                        if (user != null) {
                            // Page 3 exists only for roles 1 and 2. bindUser hides this tab for
                            // every other role, so the tap cannot reach a missing page.
                            viewPager.setCurrentItem(3);
                            tabArticle.setText(R.string.article);
                            tabVxiu.setText(R.string.discuss);
                        }
                    } else {
                        hideKeyboard();
                    }

                    break;
                case R.id.img_settings:
                    // Opens the same activity as the attention count, but with int extra 6 instead
                    // of the TAG 3 used below.
                    IntentUtils.startActivityWithIntExtra(getActivity(),
                            PrivacyLogicActivity.class, 6);
                    break;
                case R.id.tv_attention:
                    if (user != null) {
                    // careType is sent as the string "2", not as an int, so the receiver must read
                    // it as a string extra.
                    Intent intent = new Intent(getActivity(), PrivacyLogicActivity.class);
                        intent.putExtra("TAG", 3);
                        intent.putExtra("id", user.getUserId());
                        intent.putExtra("careType", "2");
                        startActivity(intent);
                    }
                    break;
                // This listener is attached only in bindUser, when a mode-1 profile belongs to a
                // friend.
                case R.id.tv_nickName:
                    if (user != null) {
                        if (shareDialog == null) {
                            shareDialog = new InputDialog(getActivity(),user.getUserId());
                        }
                        shareDialog.show();
                    }
                    break;
                case R.id.tv_attention_button_ml:
                    if (isNetworkConnected()) {
                        if (user != null) {
                            Dialog dialog;
                            // The dialog is given the current follow state from the button's
                            // selected flag, and whether the user is not yet a friend (isFriend
                            // equal to 0).
                            dialog = new FollowDialog(getActivity(), user.getUserId(),
                                    attentionButton.isSelected(),
                                    user.getIsFriend() == 0,
                                    user.getUserName());
                            dialog.show();
                        }
                    } else {
                        hideKeyboard();
                    }
                    break;
                case R.id.tv_chat_button_ml:
                    if (isNetworkConnected()) {
                        // Chat is allowed for friends, or when isAdd equals "N". If the chat
                        // client is not connected, the tap does nothing.
                        if (user != null && (user.getIsFriend() > 0 || user.getIsAdd().equals("N"))) {
                            if (EMClient.getInstance().isConnected()) {
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                intent.putExtra("TAG", user.getUserName());
                                intent.putExtra("nickName", user.getNickName());
                                intent.putExtra("userImage", user.getHeadUrl());
                                intent.putExtra("userId", user.getUserId());
                                // isNoFriend is the inverse of the friend test above. For example,
                                // isFriend 0 sends true.
                                intent.putExtra("isNoFriend", user.getIsFriend() > 0 ? false : true);
                                getActivity().startActivity(intent);
                            }
                        }
                    } else {
                        hideKeyboard();
                    }
                    break;
                case R.id.tv_block_friend:
                    if (isNetworkConnected()) {
                        if (user != null) {
                            // A new BlockDialog is built on each tap, unlike the cached
                            // shareDialog.
                            BlockDialog blockDialog = new BlockDialog(getActivity(), user.getUserId());
                            blockDialog.show();
                        }
                    } else {
                        hideKeyboard();
                    }
                    break;
            }
        } else {
            hideKeyboard();
        }

    }

    @Override
    public void onResume() {
        // Re-shows the panel outside MainActivity when the loaded user has real profile text,
        // not the placeholder that showProfile hides.
        if (user != null && !isEmptyText(user.getProfile())
                && !user.getProfile().equals("TA这个人比较懒，什么都没写！")
                && getActivity() != null && getActivity().getClass() != MainActivity.class) {
            infoLayout.setVisibility(View.VISIBLE);
        }
        // The visibility check runs before the base class resume, and it uses whatever user is
        // already loaded, so it has no effect before the first bind.
        super.onResume();
    }

    //加载用户信息
    public void loadUserInfo() {
        // The request reports back to this fragment; onMessage receives code 0 with the JSON
        // string, or code 1 on failure. The last init argument is true in every mode except 0.
        BaseNetWork work = new UserDetailNetWork2(this);
        work.init(0, getTargetUserId(), 1, mode != 0);
        work.post();
    }

    /**
     * Gives the stored current user's id in modes 0 and 3, but only when online. It gives the id
     * held by UserActivity in mode 1, and an empty string in every other case.
     */
    private String getTargetUserId() {
        String returnStr = "";
        if (mode == 0 || mode == 3) {
            if (isNetworkConnected()) {
                returnStr = PreferenceUtils.getCurrentUser(getActivity()).getUserId();
            }
        } else if (mode == 1) {
            logMessage("MyFragment", "----------user_look");
            returnStr = ((UserActivity) getActivity()).getTargetUserId();
        }
        return returnStr;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // Codes other than 0 and 1 are ignored.
        switch (what) {
            case 0: //加载成功
                // bindUser reads the host activity throughout, so a result that arrives after
                // detach is dropped.
                if (getActivity() != null) {
                    bindUser((String) obj);
                }
                break;
            case 1: //加载失败
                showError("" + obj);
                break;
        }
    }

    /**
     * Mode 0 ignores the JSON and reuses the stored current user. If parsing fails, the exception
     * is printed and user keeps its previous value, which is null on the first load.
     */
    private void bindUser(String json) {
        //加载成功
        try {
            user = mode == 0 ? PreferenceUtils.getCurrentUser(getActivity()) :
                    new Gson().fromJson(json, User.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (user != null) {
            //设置个人介绍
            showProfile(user.getProfile());

            //设置称号
            if (!isEmptyText(user.getUserTitle())) {
                // The title is a numeric string parsed with Integer.parseInt; showUserTitle shows
                // the plain nickname here, and a friend may get the remark version further down.
                showUserTitle(Integer.parseInt(user.getUserTitle()), user.getNickName());
            }

            //关注人数
            attentionCountText.setVisibility(user.getRole() != 0 && user.getRole() != 3 && user.getRole() != 4 ?
            View.VISIBLE: View.GONE);
            attentionCountText.setText(user.getRole() != 0 && user.getRole() != 3 && user.getRole() != 4 ?
                    getString(R.string.concerned) + user.getAttentionCount() : "");

            //个性签名
            if (aloneSignText != null) {
                aloneSignText.setText(user.getAloneSign());
            }
            if (mode == 1) {
                // Any isAttention value except "0" counts as followed, and the button's selected
                // flag stores it for the follow dialog.
                boolean isAttention = !user.getIsAttention().equals("0");
                attentionButton.setSelected(isAttention);
                attentionButton.setText(getString(isAttention ? R.string.cancel_attention : R
                        .string.attention1));
                // This uses the same rule as the chat tap: a friend, or isAdd equal to "N".
                if (user.getIsFriend() > 0 || user.getIsAdd().equals("N")) {
                    chatButton.setText(R.string.chat);
                }
            }

            //判断加载模式
            if (pages == null) {
                // Page order is fixed: 0 ARTICLE list, 1 VXIU list, 2 detail page, and 3 OPUS list
                // for roles 1 and 2 only. The tab handlers rely on these indices.
                pages = new ArrayList<>();
                pages.add(new MyDetailFragment());
                pages.add(new MyDetailFragment());
                pages.add(new DetailFragment(mode == 1, user));
                if(user.getRole() == 1 || user.getRole() == 2) {
                    pages.add(new MyDetailFragment());
                    ((MyDetailFragment) pages.get(3)).setParams("OPUS", user.getUserId(),
                            getActivity(), user.getRole());
                }
                ((MyDetailFragment) pages.get(0)).setParams("ARTICLE", user.getUserId(),
                        getActivity(), user.getRole());
                ((MyDetailFragment) pages.get(1)).setParams("VXIU", user.getUserId(),
                        getActivity(), user.getRole());
                setupViewPager();
            } else {
                // A later load reuses the existing pages and reloads them. It adds page 3 if the
                // role now qualifies and the list still has three pages. If the role no longer
                // qualifies, an existing page 3 stays in the list, and only its tab is hidden
                // further down.
                if(user.getRole() == 1 || user.getRole() == 2) {
                    if(pages.size() == 3) {
                        pages.add(new MyDetailFragment());
                        ((MyDetailFragment) pages.get(3)).setParams("OPUS", user.getUserId(),
                                getActivity(), user.getRole());
                        // The adapter already exists here, so setupViewPager only notifies it that
                        // a fourth page was added.
                        setupViewPager();
                    } else {
                        ((MyDetailFragment) pages.get(3)).reloadWithParams("OPUS", user.getUserId(),
                                getActivity(), user.getRole());
                    }
                }
                ((DetailFragment) pages.get(2)).updateUser(mode == 1, user);
                ((MyDetailFragment) pages.get(0)).reloadWithParams("ARTICLE", user.getUserId(),
                        getActivity(), user.getRole());
                ((MyDetailFragment) pages.get(1)).reloadWithParams("VXIU", user.getUserId(),
                        getActivity(), user.getRole());
            }


            //显示用户称号
            int img = R.mipmap.noble_men;
            // Picks the icon used for the title stars or the single medal: roles 1 and 2 share
            // one, 0 and 3 have their own, and any other role uses the default.
            switch (user.getRole()) {
                case 0:
                    img = R.mipmap.tou;
                    break;
                case 1:
                case 2:
                    img = R.mipmap.noble_men;
                    break;
                case 3:
                    img = R.mipmap.noble_women;
                    break;
                default:
                    img = R.mipmap.noble_default;
                    break;
            }
            logMessage("MyFragment", "----------------userTitle = " + user
                    .getUserTitle());
            // With a title, the medal is hidden and one star is drawn per title level. A title of
            // 0 still gets one star unless the title name is one of two specific names. For
            // example, "3" draws three stars, and "0" with any other name draws one.
            if (!isEmptyText(user.getUserTitle())) {
                contentView.findViewById(R.id.img_medal_man).setVisibility(View.GONE);
                LinearLayout titleContainer = (LinearLayout) findView(R.id.ll_nickName_level);
                titleContainer.setVisibility(View.VISIBLE);
                // Clearing first keeps stars from piling up across repeated loads.
                titleContainer.removeAllViews();
                int userTitle = Integer.parseInt(user.getUserTitle());
                if(userTitle == 0 && !user.getUserTitleName().equals("未出道") &&
                        !user.getUserTitleName().equals("新人")) userTitle++;
                for (int i = 0; i < userTitle; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setImageResource(img);
                    titleContainer.addView(star);
                    // addView gives the star LinearLayout params, so the cast holds and each star
                    // gets the normal_5 left margin.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) star
                            .getLayoutParams();
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.normal_5);
                    star.setLayoutParams(params);
                }
            } else {
                // Without a title, the single medal shows the role icon and the star row is
                // hidden.
                contentView.findViewById(R.id.img_medal_man).setVisibility(View.VISIBLE);
                ((ImageView) contentView.findViewById(R.id.img_medal_man)).setImageResource(img);
                contentView.findViewById(R.id.ll_nickName_level).setVisibility(View.GONE);
            }

            //背景
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundImage
                    .getLayoutParams();
            // The background view is stretched to the full screen size before the image loads, and
            // the background drawable is the fallback.
            params.width = CommonUtils.getScreenWidth(getActivity());
            params.height = CommonUtils.getScreenHeight(getActivity());
            backgroundImage.setLayoutParams(params);
            ImageLoader.loadUrl(getActivity(), backgroundImage,
                    user.getBackgroundUrl(), R.drawable.background);
            //更改tab
            try {
                // On the viewer's own profile, the first two tabs get alternate labels. Any
                // exception in the lookup is printed, and the labels stay as they were.
                if (user.getUserId().equals(PreferenceUtils.getCurrentUser(getActivity())
                        .getUserId())) {
                    tabVxiu.setText(R.string.discuss);
                    tabArticle.setText(getString(R.string.post));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These are base colors only; updateTabColors just below recolors all four tabs for
            // the restored page.
            tabArticle.setTextColor(getResources().getColor(R.color.colorPrimary));
            tabVxiu.setTextColor(getResources().getColor(user.getRole() == 0 ? R.color.black :
                    R.color.white));
            tabDetail.setTextColor(getResources().getColor(user.getRole() == 0 ? R.color.black :
                    R.color.white));
            tabOpus.setTextColor(getResources().getColor(user.getRole() == 0 ? R.color.black : R.color
                    .white));
            // Restores the page that was selected before this load; it is 0 on first load.
            viewPager.setCurrentItem(pageIndex);
            updateTabColors(pageIndex);
            // Role 0 gets one icon set and every other role another. The article icon also differs
            // between mode 1 and all other modes.
            if(user.getRole() != 0) {
                tabArticle.setCompoundDrawablesWithIntrinsicBounds(0, mode == 1 ? R.drawable
                                .is_open : R.drawable.is_open_white, 0, 0);
                tabVxiu.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable
                        .is_write, 0, 0);
                tabDetail.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable
                        .is_file, 0, 0);
                tabOpus.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable
                        .is_camera, 0, 0);
            } else {
                tabArticle.setCompoundDrawablesWithIntrinsicBounds(0, mode == 1 ? R.drawable
                        .bt_add : R.drawable.art_add, 0, 0);
                tabVxiu.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable
                        .publish_photo, 0, 0);
                tabDetail.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable
                        .profile_intro, 0, 0);
                tabOpus.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable
                        .works2, 0, 0);
            }
            // Role 0 gets a white content background; other roles get a transparent one so the
            // full-screen background image shows through.
            contentView.findViewById(R.id.fl_container).setBackgroundColor(getResources().getColor(user.getRole()==0?R.color.white: android.R.color.transparent));
            //底色
            collapsedTitleText.setText(user.getNickName());
            collapsingToolbar.setContentScrimColor(getResources().getColor(user.getRole()!=0? R
                    .color.headdetail : R.color.white));
            collapsedTitleText.setTextColor(getResources().getColor(user.getRole()==0? R.color
                    .title_text : R.color.white));
            // For a friend's profile, the title line shows the friend remark when one is set and
            // the nickname when it is empty. The friend badge appears and the nickname becomes
            // tappable to open the share dialog.
            if (mode == 1 && !((UserActivity) getActivity()).isSelfProfile()) {
                if (user.getIsFriend() > 0) {
                    if (!isEmptyText(user.getUserTitle())) {
                        showUserTitle(Integer.parseInt(user.getUserTitle()), isEmptyText(user
                                .getFriendRemark()) ? user.getNickName() : user.getFriendRemark());
                    }
                    friendBadge.setVisibility(View.VISIBLE);
                    nickNameText.setOnClickListener(this);
                }
            }
        }
        // The opus tab is visible only for roles 1 and 2, the same rule that decides whether page
        // 3 exists.
        if (user != null) {
            if (user.getRole() == 1 || user.getRole() == 2) {
                tabOpus.setVisibility(View.VISIBLE);
            } else {
                tabOpus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty text or the fixed placeholder hides the plate. Real text is padded with trailing tab
     * characters. This method never sets the plate visible; onResume does that.
     */
    private void showProfile(String text) {
        if (isEmptyText(text) || text.equals("TA这个人比较懒，什么都没写！")) {
            infoLayout.setVisibility(View.GONE);
        } else {
            profileText.setText(text + "\t\t\t\t\t\t\t\t\t\t\t\t");
        }
    }

    /**
     * userLevel is only logged; the stars are drawn in bindUser. The title name is prefixed with
     * an opening bracket, and tv_title_end is made visible next to it.
     */
    private void showUserTitle(int userLevel, String nickName) {
        logMessage("MyFragment", "-----------------num = " + userLevel);
        logMessage("MyFragment", "-----------------userTitleName = " + user
                .getUserTitleName());
        nickNameText.setText(nickName);
        userTitleText.setText("【" + user.getUserTitleName());
        contentView.findViewById(R.id.tv_title_end).setVisibility(View.VISIBLE);
        // For three specific title names, the profile text is hidden instead of showing the max
        // experience value.
        if(user.getUserTitleName().equals("公爵") || user.getUserTitleName().equals("TOP男神") ||
                user.getUserTitleName().equals("TOP女神")) {
            profileText.setVisibility(View.GONE);
        } else {
            maxExpText.setVisibility(View.VISIBLE);
            maxExpText.setText(user.getMaxexp() + "");
        }
    }

    /**
     * Serves pages straight from the shared list, so the list must change before
     * notifyDataSetChanged is called. Page titles cover only three cases, and every position from
     * 2 up gets the opus title.
     */
    class MyPagerAdapter2 extends FragmentPagerAdapter {

        public MyPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.article : position == 1 ?
                    R.string.title_activity_m_discuss : R.string.opus);
        }
    }

    /**
     * The first call installs the adapter and page listener. Later calls only refresh the adapter,
     * so the listener is never added twice.
     */
    private void setupViewPager() {
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new MyPagerAdapter2(getChildFragmentManager()));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Swiping also updates the tab colors and stores the index, so bindUser can
                    // restore it after a reload.
                    updateTabColors(i);
                    pageIndex = i;

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // A limit of 3 keeps every page of a four-page list alive, so page contents are not
            // rebuilt when switching tabs.
            viewPager.setOffscreenPageLimit(3);
        } else {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Highlights the tab at the given position and sets the others to black, or to white for users
     * with a role other than 0. With no user yet, the black scheme is used.
     */
    private void updateTabColors(int position) {
        logMessage("MyFragment", "------------position = " + position);
        //当前的用户改变标签
        if (isNetworkConnected()) {
            if (user != null) {
                // Alternate labels appear only on the viewer's own profile. For example, position
                // 0 shows the post label on the first tab and the discuss label on the second.
                if (user.getUserId().equals(PreferenceUtils.getCurrentUser(getActivity())
                        .getUserId())) {
                    tabArticle.setText(getString(position == 0 ? R.string.post : R.string
                            .article));
                    tabVxiu.setText(getString(position == 1 ? R.string.microcosmic : R.string
                            .discuss));
                }
            }
        } else {
            hideKeyboard();
        }

        //改变文字颜色
        if (user == null) {
            tabArticle.setTextColor(getResources().getColor(position == 0 ? R.color.colorPrimary : R.color.black));
            tabVxiu.setTextColor(getResources().getColor(position == 1 ? R.color.colorPrimary : R.color.black));
            tabDetail.setTextColor(getResources().getColor(position == 2 ? R.color.colorPrimary : R.color.black));
            tabOpus.setTextColor(getResources().getColor(position == 3 ? R.color.colorPrimary : R.color
                    .black));
        } else {
            if(user.getRole() == 0) {
                tabArticle.setTextColor(getResources().getColor(position == 0 ? R.color.colorPrimary : R.color.black));
                tabVxiu.setTextColor(getResources().getColor(position == 1 ? R.color.colorPrimary : R.color.black));
                tabDetail.setTextColor(getResources().getColor(position == 2 ? R.color.colorPrimary : R.color.black));
                tabOpus.setTextColor(getResources().getColor(position == 3 ? R.color.colorPrimary : R.color
                        .black));
            } else {
                tabArticle.setTextColor(getResources().getColor(position == 0 ? R.color.colorPrimary : R.color.white));
                tabVxiu.setTextColor(getResources().getColor(position == 1 ? R.color.colorPrimary : R.color.white));
                tabDetail.setTextColor(getResources().getColor(position == 2 ? R.color.colorPrimary : R.color.white));
                tabOpus.setTextColor(getResources().getColor(position == 3 ? R.color.colorPrimary : R.color
                        .white));
            }

        }

        //设置选中状态
        tabArticle.setSelected(position == 0 ? true : false);
        tabVxiu.setSelected(position == 1 ? true : false);
        tabDetail.setSelected(position == 2 ? true : false);
        tabOpus.setSelected(position == 3 ? true : false);
    }

    /**
     * 动态添加好友操作，仅用于查询别人的资料
     */
    private void initFriendActions() {
        // Called only from initToolbar in mode 1. It assigns the attention and chat button fields
        // that bindUser and onSubClick later use, and routes all three taps to onSubClick.
        LinearLayout friendActionPanel = (LinearLayout) findView(R.id.ll_friend_action);
        attentionButton = (TextView) findView(R.id.tv_attention_button_ml);
        chatButton = (TextView) findView(R.id.tv_chat_button_ml);
        TextView blockFriendButton = (TextView) findView(R.id.tv_block_friend);

        attentionButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        blockFriendButton.setOnClickListener(this);

        friendActionPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The expanded and in-between states show the large header and hide the collapsed title; the
     * collapsed state does the opposite. For role 0, the settings icon's selected flag and the
     * back icon also change, so they stay visible against the white scrim.
     */
    class ToolbarStateListener extends AppBarStateListener {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.EXPANDED) { //完全展开
                if(user != null) {
                    if (user.getRole() == 0) {
                        if (settingsButton.isShown()) settingsButton.setSelected(false);
                        toolbar.setNavigationIcon(R.mipmap.back);
                    }
                }
                expandedInfoLayout.setVisibility(View.VISIBLE);
                collapsedTitleText.setVisibility(View.GONE);
            } else if (state == State.COLLAPSED) { //完全关闭
                if(user != null) {
                    if (user.getRole() == 0) {
                        if (settingsButton.isShown()) settingsButton.setSelected(true);
                        toolbar.setNavigationIcon(R.mipmap.a_b_back);
                    }
                }
                expandedInfoLayout.setVisibility(View.GONE);
                collapsedTitleText.setVisibility(View.VISIBLE);
            } else { //中间过渡
                if(user != null) {
                    if (user.getRole() == 0) {
                        if (settingsButton.isShown()) settingsButton.setSelected(false);
                        toolbar.setNavigationIcon(R.mipmap.back);
                    }
                }
                expandedInfoLayout.setVisibility(View.VISIBLE);
                collapsedTitleText.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Turns raw app bar offsets into three states and calls onStateChanged only when the state
     * actually changes. Offset 0 is EXPANDED, and an absolute offset at or past the total scroll
     * range is COLLAPSED. With a 600 px range, -600 collapses and -300 is IDLE.
     */
    public abstract static class AppBarStateListener implements AppBarLayout
            .OnOffsetChangedListener {
        public enum State {
            EXPANDED, COLLAPSED, IDLE
        }

        /**
         * Starts as IDLE, so a first offset of 0 fires EXPANDED, while a first offset mid-range
         * fires nothing.
         */
        private State state = State.IDLE;
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (i == 0) {
                if (state != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                state = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (state != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                state = State.COLLAPSED;
            } else {
                if (state != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                state = State.IDLE;
            }
        }

        /**
         * Subclasses receive only transitions, never repeats of the same state.
         */
        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }
}
