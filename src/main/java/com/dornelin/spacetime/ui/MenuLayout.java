/*
 * Pops up a radial menu over a screen and routes each tap on its zones to an action chosen by the
 * current menu type. show(), hide() and onLayout() run the same animation chain on the inner
 * content layout. The callback b() finishes each transition: it hides the view after hide(),
 * reveals the avatar for type 4, or reopens the menu as type 5 when a center tap asked for it.
 * onClick() reads state that callers set earlier through showWithType(), setUser() and
 * setHeader(), then always calls hide(). checkInMatch() chains two requests whose results go back
 * to the hosting activity as handler messages.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornelin.net.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.AddFriendActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.activity.chat.WriteGroupDetailActivity;
import com.dornelin.spacetime.activity.media_edit.SelectPictureActivity;
import com.dornelin.spacetime.activity.media_edit.SelectVideoActivity;
import com.dornelin.spacetime.activity.my.CharmFansActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;
import com.dornelin.spacetime.activity.sing.AccompanyCategoryManagerActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.ShareDialog;
import com.dornelin.spacetime.fragment.DiscoverFragment;
import com.dornelin.spacetime.fragment.FeedFragment;
import com.dornelin.spacetime.fragment.MessageFragment;
import com.dornelin.spacetime.fragment.MomentFragment;
import com.dornelin.spacetime.utils.Navigator;
import com.dornelin.spacetime.utils.AppUtil;
import com.dornelin.spacetime.utils.PrefsUtil;
import com.dornelin.spacetime.utils.image.ImageLoader;

import d.ab;
import d.ac;
import d.r;

import org.a.c_2;

public class MenuLayout extends FrameLayout implements View.OnClickListener, com.g.a.a_2.a_3 {

    private ImageView panImage, iv_user;
    private View v_red;
    /**
     * menuState is 0 until the first show() or hide(), 1 after show() and 2 after hide(); onLayout
     * and b() branch on it.
     */
    private int menuState = 0;
    private Context mContext;
    private FrameLayout contentLayout;
    /**
     * Selects the menu flavour: onClick handles types 0, 1, 2, 4, 5, 6 and 7, while type 3 only
     * matters for the pending reopen in b().
     */
    private int type;
    private User user;
    private String currentUserId;
    /**
     * currentFragment is the page whose onMenuTop/Left/Bottom/share handlers type 4 calls;
     * shareFragment is handed to the ShareDialog for type 7.
     */
    private Fragment currentFragment, shareFragment;
    /**
     * Set by a type-0 center tap so that the hide animation's callback reopens the menu as type 5
     * instead of leaving it hidden; every click clears it first.
     */
    private boolean pendingShow;
    /**
     * Remembers which caller started the match check; both request callbacks read it to pick the
     * handler message code.
     */
    private boolean checkInMatch;

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    private void init(Context mContext) {
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes a
        // single child of this FrameLayout and can also take clicks.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_menu, this, false);
        addView(view);
        panImage = (ImageView) view.findViewById(R.id.iv_pan);
        iv_user = (ImageView) view.findViewById(R.id.iv_user);
        v_red = view.findViewById(R.id.v_red);
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_all);
        bindClickListeners(view);
    }

    private void bindClickListeners(View view) {
        // With the root registered, a tap on the background also runs onClick, which always ends
        // by hiding the menu.
        view.setOnClickListener(this);
        view.findViewById(R.id.v_top).setOnClickListener(this);
        view.findViewById(R.id.v_left_top).setOnClickListener(this);
        view.findViewById(R.id.v_right_top).setOnClickListener(this);
        view.findViewById(R.id.v_left).setOnClickListener(this);
        view.findViewById(R.id.v_right).setOnClickListener(this);
        view.findViewById(R.id.v_center).setOnClickListener(this);
        view.findViewById(R.id.v_left_bottom).setOnClickListener(this);
        view.findViewById(R.id.v_right_bottom).setOnClickListener(this);
        view.findViewById(R.id.v_left_bottom_new).setOnClickListener(this);
        view.findViewById(R.id.v_right_bottom_new).setOnClickListener(this);
        view.findViewById(R.id.v_bottom).setOnClickListener(this);
        iv_user.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The offset is 0.9 of half the pan image width. For example, a 400 px image gives
        // (int)(400*0.9/2) = 180. It is computed here because the width is only known after
        // layout.
        int translation = (int) (panImage.getWidth() * 0.9f / 2);
        Log.i("MenuLayout", "---------------------translation--" + translation);
        // Each layout pass replays the animation for the current state, so the content keeps its
        // shown or hidden pose. The hide pose gets 350 only right after hide() and 10 in the
        // initial state 0.
        if (menuState == 1) {
            com.g.c.b_2.s(contentLayout).F(0.1f).H(0.1f).E(1).G(1).B(-translation).D(0.0f).A(0).C(0.0f).w(-360).b(this).v(0).aa(350).start();
        } else {
            com.g.c.b_2.s(contentLayout).F(1f).H(1).E(0.1f).G(0.11f).B(0.0f).D(0.0f).A(-translation).C(0.0f).w(0.0f).v(-360).b(this).aa(menuState == 2 ? 350 : 10).start();
        }
        // Keeps the unread dot in step with the current type after every layout pass.
        updateRedDot();
    }

    public void show() {
        // State is set before the animation starts, so onLayout and the callback already see the
        // menu as shown.
        menuState = 1;
        int translation = (int) (panImage.getWidth() * 0.9f / 2);
        com.g.c.b_2.s(contentLayout).F(0.1f).H(0.1f).E(1).G(1).B(-translation).D(0.0f).A(0).C(0.0f).w(-360).b(this).v(0).aa(350).start();
    }

    public void hide() {
        // Same chain as the hide branch of onLayout, always with 350; once it ends, the callback
        // sets the view GONE because menuState is 2.
        int translation = (int) (panImage.getWidth() * 0.9f / 2);
        com.g.c.b_2.s(contentLayout).F(1f).H(1).E(0.1f).G(0.11f).B(0.0f).D(0.0f).A(-translation).C(0.0f).w(0.0f).v(-360).b(this).aa(350).start();
        menuState = 2;
    }

    public void setType(int type) {
        this.type = type;
        // getImgByType returns the same drawable for every type, so the pan image does not change
        // with type.
        ImageLoader.loadResource(mContext, panImage, getImgByType());
    }

    @Override
    public void b(com.g.a.a_2 animator) {
        // A pending reopen takes priority over the state handling. After a type-0 center tap,
        // hide() runs and this branch sees pendingShow, then calls showWithType(5). The view is
        // never set GONE, and the menu comes back as type 5.
        if ((type == 0 || type == 1 || type == 2 || type == 3) && pendingShow) {
            showWithType(5);
            pendingShow = false;
        } else {
            // The avatar is revealed only once a type-4 menu has finished opening.
            if (menuState == 1 && type == 4) {
                iv_user.setVisibility(VISIBLE);
            }
            // After hide(), the whole view leaves the layout and no longer takes touches.
            if (menuState == 2) {
                setVisibility(View.GONE);
            }
            Log.i("MenuLayout", "-------------------end" + menuState);
        }
    }

    @Override
    public void c(com.g.a.a_2 animator) {
    }

    @Override
    public void a(com.g.a.a_2 animator) {
    }

    @Override
    public void d(com.g.a.a_2 animator) {
    }

    /**
     * Must be called before a type-4 menu is tapped: the type-4 branches dereference
     * currentFragment, and the avatar tap opens the profile for currentUserId.
     */
    public void setHeader(Fragment fragment, String userId, String image) {
        this.currentFragment = fragment;
        this.currentUserId = userId;
        ImageLoader.loadImage(mContext, iv_user, image, R.mipmap.abc_morentouxiang_d);
    }

    /**
     * The type-7 branches read user and do nothing while it is null; the right zone also needs
     * shareFragment.
     */
    public void setUser(User user, Fragment shareFragment) {
        this.user = user;
        this.shareFragment = shareFragment;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Cleared on every click, so only the type-0 center tap below can request a reopen.
        pendingShow = false;
        // Types 5 and 6 share most actions and differ by the flag written into the activity's
        // match config: false for 5, true for 6.
        if (type == 5) {
            ((BaseActivity) mContext).getMatchConfig().setMatch(false);
        } else if (type == 6) {
            ((BaseActivity) mContext).getMatchConfig().setMatch(true);
        }
        Log.i("MenuLayout", "-------------------cilick" + type);
        Log.i("MenuLayout", "-------------------cilickid" + (view.getId() == R.id.v_center));
        switch (view.getId()) {
            // Only type 4 shows the avatar (see b()), so other types ignore this tap.
            case R.id.iv_user:
                if (type == 4) {
                    Navigator.startWithExtra(mContext, UserActivity.class, currentUserId);
                }
                break;
            case R.id.v_top:
                // Type 0 casts the context to MainActivity, so this menu type must be hosted
                // there.
                if (type == 0) {
                    ((MainActivity) mContext).switchPage(1);
                } else if (type == 1) {
                    String userId = getUserId();
                    if (!AppUtil.isEmpty(userId)) {
                        Navigator.startWithExtra(mContext, NewAchievementsActivity.class, userId);
                    }
                } else if (type == 2) {
                    if (AppUtil.isLogin(mContext)) {
                        Navigator.start(mContext, WriteGroupDetailActivity.class);
                    } else {
                        AppUtil.showLogin(mContext);
                    }
                } else if (type == 4) {
                    // Dispatch uses exact class equality, so a subclass of these fragments matches
                    // nothing and the tap only hides the menu.
                    if (currentFragment.getClass() == FeedFragment.class) {
                        ((FeedFragment) currentFragment).onMenuTop();
                    } else if (currentFragment.getClass() == MomentFragment.class) {
                        ((MomentFragment) currentFragment).onMenuTop();
                    } else if (currentFragment.getClass() == MessageFragment.class) {
                        ((MessageFragment) currentFragment).onMenuTop();
                    } else if (currentFragment.getClass() == DiscoverFragment.class) {
                        ((DiscoverFragment) currentFragment).onMenuTop();
                    }
                } else if (type == 7 && user != null) {
                    AppUtil.logI("MenuLayout", "---------------add--------" + user.getIsAdd());
                    if (AppUtil.isLogin(mContext)) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("TAG", user.getUserName());
                        intent.putExtra("nickName", user.getNickName());
                        intent.putExtra("userImage", user.getHeadUrl());
                        intent.putExtra("userId", user.getUserId());
                        // isNoFriend is true when getIsFriend() is zero or negative.
                        intent.putExtra("isNoFriend", user.getIsFriend() <= 0);
                        mContext.startActivity(intent);
                    } else {
                        AppUtil.showLogin(mContext);
                    }
                } else if (type == 5 || type == 6) {
                    Intent intent = new Intent(mContext, SelectPictureActivity.class);
                    intent.putExtra("isEdit", true);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.v_left:
                if (type == 1) {
                    String userId = getUserId();
                    if (!AppUtil.isEmpty(userId)) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        // isLook is false only when the viewer is logged in and the id is their
                        // own stored user id.
                        intent.putExtra("isLook", !AppUtil.isLogin(mContext) || !userId.equals(PrefsUtil.getUser(mContext).getUserId()));
                        intent.putExtra("id", userId);
                        mContext.startActivity(intent);
                    }
                } else if (type == 4) {
                    if (currentFragment.getClass() == FeedFragment.class) {
                        ((FeedFragment) currentFragment).onMenuLeft();
                    } else if (currentFragment.getClass() == MomentFragment.class) {
                        ((MomentFragment) currentFragment).onMenuLeft();
                    } else if (currentFragment.getClass() == MessageFragment.class) {
                        ((MessageFragment) currentFragment).onMenuLeft();
                    } else if (currentFragment.getClass() == DiscoverFragment.class) {
                        ((DiscoverFragment) currentFragment).onMenuLeft();
                    }
                } else if (type == 7 && user != null) { // 魅力和粉丝
                    Intent intent = new Intent(mContext, CharmFansActivity.class);
                    intent.putExtra("TAG", user.getUserId());
                    intent.putExtra("nickName", user.getNickName());
                    intent.putExtra("userName", user.getUserName());
                    intent.putExtra("isFriend", user.getIsFriend());
                    mContext.startActivity(intent);
                }
                break;
            case R.id.v_right:
                if (type == 1) {
                    String userId = getUserId();
                    if (!AppUtil.isEmpty(userId)) {
                        // The dialog's fragment comes from MainActivity when the context is
                        // exactly that class; otherwise the context is cast to UserActivity, so
                        // type 1 needs one of these two hosts.
                        new ShareDialog(mContext, userId, mContext.getClass() == MainActivity.class ? ((MainActivity) mContext).getCurrentFragment() : ((UserActivity) mContext).getCurrentFragment()).show();
                    }
                } else if (type == 4) {
                    if (currentFragment.getClass() == FeedFragment.class) {
                        ((FeedFragment) currentFragment).share();
                    } else if (currentFragment.getClass() == MomentFragment.class) {
                        ((MomentFragment) currentFragment).share();
                    } else if (currentFragment.getClass() == MessageFragment.class) {
                        ((MessageFragment) currentFragment).share();
                    } else if (currentFragment.getClass() == DiscoverFragment.class) {
                        ((DiscoverFragment) currentFragment).share();
                    }
                } else if (type == 7 && user != null && shareFragment != null) {
                    new ShareDialog(mContext, user.getUserId(), shareFragment).show();
                }
                break;
            case R.id.v_center:
                if (type == 0) {
                    if (AppUtil.isLogin(mContext)) {
                        // Nothing opens here: the hide() at the end of onClick starts the
                        // animation whose callback reopens the menu as type 5.
                        pendingShow = true;
                    } else {
                        AppUtil.showLogin(mContext);
                    }
                } else if (type == 6) {
                    // Passes false, so the request results use the codes chosen for the
                    // non-check-in case.
                    checkInMatch(false);
                } else if (type == 7 && user != null) {
                    String userId = user.getUserId();
                    if (!AppUtil.isEmpty(userId)) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        // Same isLook rule as the type-1 left zone, applied to the shown user.
                        intent.putExtra("isLook", !AppUtil.isLogin(mContext) || !userId.equals(PrefsUtil.getUser(mContext).getUserId()));
                        intent.putExtra("id", userId);
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.v_left_bottom:
                if (type == 0) {
                    ((MainActivity) mContext).switchPage(2);
                } else if (type == 2) {  // 添加好友
                    Navigator.start(mContext, AddFriendActivity.class);
                } else if (type == 5 || type == 6) {
                    Navigator.startWithExtra(mContext, AccompanyCategoryManagerActivity.class, 1);
                }
                break;
            case R.id.v_right_bottom:
                if (type == 0) {
                    ((MainActivity) mContext).switchPage(3);
                } else if (type == 2) {  // 发起群聊
                    if (AppUtil.isLogin(mContext)) {
                        Navigator.start(mContext, ChatObjectActivity.class);
                    } else {
                        AppUtil.showLogin(mContext);
                    }
                } else if (type == 5 || type == 6) {
                    Navigator.start(mContext, SelectVideoActivity.class);
                }
                break;
            case R.id.v_bottom:
                if (type == 1) { // 粉丝和魅力
                    String userId = getUserId();
                    if (!AppUtil.isEmpty(userId)) {
                        if (AppUtil.isLogin(mContext)) {
                            Navigator.startWithExtra(mContext, CharmFansActivity.class, userId);
                        } else {
                            AppUtil.showLogin(mContext);
                        }
                    }
                } else if (type == 4) {
                    if (currentFragment.getClass() == FeedFragment.class) {
                        ((FeedFragment) currentFragment).onMenuBottom();
                    } else if (currentFragment.getClass() == MomentFragment.class) {
                        ((MomentFragment) currentFragment).onMenuBottom();
                    } else if (currentFragment.getClass() == MessageFragment.class) {
                        ((MessageFragment) currentFragment).onMenuBottom();
                    } else if (currentFragment.getClass() == DiscoverFragment.class) {
                        ((DiscoverFragment) currentFragment).onMenuBottom();
                    }
                } else if (type == 7) {
                    if (user != null) {
                        Navigator.startWithExtra(mContext, NewAchievementsActivity.class, user.getUserId());
                    }
                }
                break;
        }
        // Every tap, handled or not, closes the menu; any navigation has already been started
        // above.
        hide();
    }

    /**
     * Stores the flag for the callbacks, then posts the first request; the second is posted only
     * from the first one's success path.
     */
    public void checkInMatch(boolean checkInMatch) {
        this.checkInMatch = checkInMatch;
        AppUtil.logI("CheckInMatchNetWork", "-------------checkInMatch = " + checkInMatch);
        new CheckInMatchRequest(mContext).post();
    }

    /**
     * First step of the match check: posts the session id to the findUserToTeam endpoint and
     * either ends the chain with a message or moves on to MatchPlayersRequest.
     */
    class CheckInMatchRequest extends BaseNetWork {

        public CheckInMatchRequest(Context mContext) {
            super(mContext);
        }

        @Override
        protected void initParams(Object... params) {

        }

        @Override
        protected void onSuccess(d.e_2 call, String url, String data, ac response) {
            // The answer counts as empty when it is blank, the text null, or {} after trimming;
            // only then is the second request posted.
            if (!"null".equals(data) && !AppUtil.isEmpty(data) && !"".equals(data) && !"{}".equals(data.trim())) {
                ((BaseActivity) mContext).sendHandlerMessage(MenuLayout.this.checkInMatch ? 39028 : 1, "你已参加报名今天的比赛");
            } else {
                new MatchPlayersRequest(mContext).post();
            }
            AppUtil.logI("CheckInMatchNetWork", "-------------data = " + data);
        }

        @Override
        protected void onFailure(d.e_2 call, Exception e, String url) {
            AppUtil.logI("CheckInMatchNetWork", "-------------error = " + getErrorMessage(e, url));
            ((BaseActivity) mContext).sendHandlerMessage(1, getErrorMessage(e, url));
        }

        @Override
        protected String getUrl() {
            return "https://www.server.example/api/user/userRest/userInfoService/findUserToTeam";
        }

        @Override
        public ab getRequestBody(r.a_2 builder) {
            // Only the session id read from preferences under jessionId goes into the body.
            builder.aA("jessionId", PrefsUtil.getString(mContext, "jessionId"));
            return builder.Kp();
        }

    }

    /**
     * Second step of the chain: asks for page 1 with 50 entries and status MATCH, and reports how
     * many randomPlayerVos came back.
     */
    class MatchPlayersRequest extends BaseNetWork {

        public MatchPlayersRequest(Context mContext) {
            super(mContext);
        }

        @Override
        protected void initParams(Object... params) {

        }

        @Override
        protected void onSuccess(d.e_2 call, String url, String data, ac response) {
            logI("Team", "-----------------sss_data = " + data);
            // length stays 0 when data is empty or the text null, or when reading randomPlayerVos
            // throws, so the activity always receives a count.
            int length = 0;
            if (!isEmpty(data) && !"".equals(data) && !"null".equals(data)) {
                try {
                    length = new c_2(data).iE("randomPlayerVos").length();
                } catch (org.a.b_2 e) {
                    e.printStackTrace();
                }
            }
            ((BaseActivity) mContext).sendHandlerMessage(MenuLayout.this.checkInMatch ? 554 : 541, length);
        }

        @Override
        protected void onFailure(d.e_2 call, Exception e, String url) {
            ((BaseActivity) mContext).sendHandlerMessage(1, getErrorMessage(e, url));
        }

        @Override
        protected String getUrl() {
            return "https://www.server.example/api/user/userRest/userInfoService/findCheckingOpusAndArticleAndVxiuByStatus";
        }

        @Override
        public ab getRequestBody(r.a_2 builder) {
            builder.aA("pageSize", "50");
            builder.aA("pageNo", "1");
            builder.aA("status", "MATCH");
            builder.aA("jessionId", PrefsUtil.getString(mContext, "jessionId"));
            return builder.Kp();
        }
    }

    private String getUserId() {
        // Empty when not logged in; callers check isEmpty and skip their action in that case.
        return ((BaseActivity) mContext).isLogin() ? PrefsUtil.getUser(mContext).getUserId() : "";
    }

    /**
     * Order matters: the view is made visible and given its type before show() animates, and the
     * red dot is then refreshed for the new type.
     */
    public void showWithType(int type) {
        setVisibility(View.VISIBLE);
        setType(type);
        show();
        updateRedDot();
    }

    /**
     * The dot is changed only when the host is exactly MainActivity, and it shows only for type 0
     * with unread messages.
     */
    private void updateRedDot() {
        if (v_red != null) {
            if (mContext != null && mContext.getClass() == MainActivity.class) {
                v_red.setVisibility(((MainActivity) mContext).hasUnreadMessage() && type == 0 ? VISIBLE : GONE);
            }
        }
    }

    private int getImgByType() {
        return R.drawable.editor_s3_ok;
    }
}
