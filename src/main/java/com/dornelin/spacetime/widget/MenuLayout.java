/*
 * A floating menu view that inflates layout_menu, sends clicks on its items and on iv_user to
 * onClick, and picks each item's action from menuType. Depending on the type, an action switches a
 * MainActivity fragment, starts an activity, or calls a method on the hosting media fragment.
 * show, hide and onLayout animate fl_all between a small, rotated, shifted state and full size
 * through nineoldandroids, and onAnimationEnd uses isShow to finish each step. Callers set the
 * type through setType or showAll, and must supply the fragment and user through the setters
 * before clicks that read them. checkInMatch posts a check request; an empty reply chains a search
 * request, and both report to the host activity through sendMessage.
 */
package com.dornelin.spacetime.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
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
import com.dornelin.spacetime.activity.sing.GuessingActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.PortraitDialog;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.fragment.MusicFragment;
import com.dornelin.spacetime.fragment.VideoFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮菜单
 */
public class MenuLayout extends FrameLayout implements Animator.AnimatorListener, View.OnClickListener {

    /**
     * iv_pan's measured width sets the horizontal offset used by show, hide and onLayout; iv_user
     * shows the media owner's avatar and is made visible only for type 4.
     */
    private ImageView iv_pan, iv_user;
    /**
     * Container that every scale, rotation and translation animation acts on; the root view itself
     * is only shown or hidden.
     */
    private FrameLayout fl_all;
    private Context mContext;
    /**
     * 0 before any show or hide, 1 after show(), 2 after hide(); onLayout picks the animation and
     * onAnimationEnd picks the finishing step from this value.
     */
    private int isShow = 0;
    private AlertDialog.Builder alertBuilder;
    /**
     * mediaFragment is dispatched on its exact class in the type 4 branches; mUserFragment is
     * handed to PortraitDialog in type 7.
     */
    private Fragment mediaFragment, mUserFragment;
    /**
     * Selects what each item does in onClick and whether the red dot or avatar appears; written
     * only by setType.
     */
    private int menuType;
    private String mediaUserId;
    private View v_red;
    /**
     * isShowCreate is set by tv_top on type 0 and read when the hide animation ends; isAddMatch
     * picks the message codes in both network callbacks.
     */
    private boolean isShowCreate, isAddMatch;
    /**
     * Built lazily on the first showCreateNowToast call and reused afterwards.
     */
    private Toast toast;
    /**
     * Read by the type 7 branches of onClick; supplied through setUserAndFragment.
     */
    private User mUser;

    /**
     * mContext is later cast to BaseActivity, and for some types to MainActivity or UserActivity,
     * so the view has to be hosted in such an activity.
     */
    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    //判断是否能够拍照
    private boolean cameraIsCanUse() {
        // Probes the camera by opening it and writing back its own parameters; any exception marks
        // it unusable. An opened camera is always released, and a failed release still returns the
        // flag computed so far.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // Release is needed because the camera stays held by this process after open, and later
        // opens would fail.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }

        return isCanUse;
    }

    /**
     * Returns the stored user's id only when isMobileNetwork reports true, else an empty string;
     * every caller checks isBlank and does nothing for an empty id.
     */
    private String getUserId() {
        return ((BaseActivity) mContext).isMobileNetwork() ?
                PreferenceUtils.getCurrentUser(mContext).getUserId() : "";
    }

    /**
     * Inflates without attaching and then adds the view explicitly, so the inflated root becomes
     * this layout's single child.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_menu, this, false);
        addView(view);

        iv_pan = view.findViewById(R.id.iv_pan);
        iv_user = view.findViewById(R.id.iv_user);
        v_red = view.findViewById(R.id.v_red);
        fl_all = view.findViewById(R.id.fl_all);

        initListener(view);
    }

    /**
     * The inflated root gets the listener too, so a tap on it also reaches onClick, which ends
     * with hide().
     */
    private void initListener(View view) {
        view.setOnClickListener(this);

        view.findViewById(R.id.tv_viiv).setOnClickListener(this);
        view.findViewById(R.id.tv_gift).setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        view.findViewById(R.id.tv_my).setOnClickListener(this);
        view.findViewById(R.id.tv_top).setOnClickListener(this);
        view.findViewById(R.id.tv_menu).setOnClickListener(this);
        view.findViewById(R.id.tv_super).setOnClickListener(this);
        view.findViewById(R.id.tv_music).setOnClickListener(this);
        view.findViewById(R.id.tv_menu_white).setOnClickListener(this);
        view.findViewById(R.id.tv_number).setOnClickListener(this);

        iv_user.setOnClickListener(this);
    }

    /**
     * Reuses one builder, sets the message and both buttons on each call, then builder.show()
     * creates and shows the dialog. The positive button opens the system settings screen; the
     * negative one only dismisses.
     */
    private void showAlertDialog() {
        if (alertBuilder == null) {
            alertBuilder = new AlertDialog.Builder(mContext);
        }

        AlertDialog dialog = alertBuilder.create();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        alertBuilder.setMessage("开拍视频需要使用手机摄像头，请到系统设置应用管理中设置权限 ");
        alertBuilder.setPositiveButton(mContext.getString(R.string.dispose), (DialogInterface arg0, int arg1) -> {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            mContext.startActivity(intent);
        });
        alertBuilder.setNegativeButton(mContext.getString(R.string.string_cancel), (dialogInterface, i) -> {

        });

        alertBuilder.show();
    }

    /**
     * The toast and its rounded grey TextView are built once, with a size from the dp_120 and
     * dp_45 dimens. After the toast shows, a logged-in user is taken to GuessingActivity and
     * anyone else gets the login prompt.
     */
    private void showCreateNowToast() {
        if (toast == null) {
            toast = new Toast(mContext);
            toast.setGravity(Gravity.CENTER, 0, 0);

            TextView textView = new TextView(mContext);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#4E545A"));
            drawable.setCornerRadius(8);
            drawable.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_120),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_45));
            textView.setBackgroundDrawable(drawable);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setText("努力研发中，敬请期待");
            toast.setView(textView);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        toast.show();

        if (CommonUtils.isUserLoggedIn(mContext)){
            IntentUtils.startActivity(mContext, GuessingActivity.class);
        } else {
            CommonUtils.showLoginPrompt(mContext);
        }
    }

    /**
     * The red dot shows only when the host class is exactly MainActivity (a subclass fails the
     * getClass test), isShowChat is true and menuType is 0; in all other such cases it is set
     * GONE.
     */
    private void showRed() {
        if (v_red != null && mContext != null && mContext.getClass() == MainActivity.class) {
            v_red.setVisibility(((MainActivity) mContext).isShowChat() && menuType == 0
                    ? VISIBLE : GONE);
        }
    }


    /**
     * The flag is stored before posting so that both network callbacks can read it when the reply
     * arrives.
     */
    public void checkInMatch(boolean isAddMatch) {
        this.isAddMatch = isAddMatch;
        CommonUtils.logMessage("CheckInMatchNetWork", "-------------checkInMatch = " + isAddMatch);
        new CheckInMatchNetWork(mContext).post();
    }

    /**
     * Offset is half of 90% of iv_pan's width; for a width of 100 px, move is 45, so fl_all
     * shrinks to 0.1 by 0.11, shifts 45 px left and turns to -360 degrees over 350 ms.
     */
    public void hide() {
        int move = (int) ((iv_pan.getWidth() * 0.9f) / 2);

        ViewPropertyAnimator.animate(fl_all)
                .scaleXBy(1.0f).scaleYBy(1.0f).scaleX(0.1f)
                .scaleY(0.11f).translationXBy(0.0f).translationYBy(0.0f)
                .translationX(-move).translationY(0.0f)
                .rotationBy(0.0f).rotation(-360.0f)
                .setListener((Animator.AnimatorListener) this).setDuration(350L)
                .start();

        // Setting 2 makes onAnimationEnd set the whole view GONE once the collapse finishes.
        isShow = 2;
    }

    /**
     * Runs after both show and hide animations, since each of them registers this class as the
     * listener.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // A create request from tv_top on types 0 to 3 reopens the menu as type 5 instead of
        // hiding it. Clearing the flag stops the next animation end from reopening again, and the
        // return keeps the view visible.
        if ((menuType == 0 || menuType == 1 || menuType == 2 || menuType == 3) && isShowCreate) {
            showAll(5);
            isShowCreate = false;
            return;
        }

        // The avatar appears only after a type 4 menu has finished opening.
        if (isShow == 1 && menuType == 4){
            iv_user.setVisibility(VISIBLE);
        }

        if (isShow == 2) {
            setVisibility(GONE);
        }

        Log.i("MenuLayout", "-------------------end" + isShow);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Clears isShowCreate first, so only a tv_top click in this same call can request the create
     * menu.
     */
    @Override
    public void onClick(View v) {
        isShowCreate = false;

        // Types 5 and 6 set the app's match mode to false and true before the item is dispatched.
        if (menuType == 5 ){
            ((BaseActivity) mContext).getApp().setMatchMode(false);
        } else if (menuType == 6){
            ((BaseActivity)mContext).getApp().setMatchMode(true);
        }

        Log.i("MenuLayout", "-------------------cilick" + menuType);
        Log.i("MenuLayout", "-------------------cilickid" + (v.getId() == R.id.tv_top));

        // Dispatch first by item id and then by menuType; a type with no branch for an item does
        // nothing except the final hide().
        switch (v.getId()) {
            case R.id.iv_user:
                if (menuType == 4) {
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mediaUserId);
                }
                break;
            case R.id.tv_viiv:
                if (menuType == 0) {
                    ((MainActivity)mContext).switchFragment(1);
                } else if (menuType == 1) {
                    String userId = getUserId();
                    if (!CommonUtils.isBlank(userId)) {
                        IntentUtils.startActivityWithString(mContext, NewAchievementsActivity.class, userId);
                    }
                } else if (menuType == 2){
                    if(CommonUtils.isUserLoggedIn(mContext)) {
                        IntentUtils.startActivity(mContext, WriteGroupDetailActivity.class);
                    } else {
                        CommonUtils.showLoginPrompt(mContext);
                    }
                }else if (menuType == 4) {
                    // The type 4 branches pick a method by exact fragment class, so a subclass or
                    // any other fragment does nothing; setMediaFragmentAndUser has to be called
                    // before these clicks.
                    if (mediaFragment.getClass() == MicroShowFragment.class) {
                        ((MicroShowFragment) mediaFragment).openTuhaoActivity();
                    } else if (mediaFragment.getClass() == MusicFragment.class) {
                        ((MusicFragment) mediaFragment).openTuhaoPage();
                    } else if (mediaFragment.getClass() == VideoFragment.class) {
                        ((VideoFragment) mediaFragment).openTuhaoActivity();
                    } else if (mediaFragment.getClass() == CircleBlogFragment.class) {
                        ((CircleBlogFragment) mediaFragment).openTuhaoPage();
                    }
                } else if (menuType == 7) {
                    // Reads mUser, so setUserAndFragment must have supplied a user for type 7.
                    CommonUtils.logMessage("MenuLayout", "---------------add--------" + mUser.getIsAdd());
                    if (CommonUtils.isUserLoggedIn(mContext)) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("TAG", mUser.getUserName());
                        intent.putExtra("nickName", mUser.getNickName());
                        intent.putExtra("userImage", mUser.getHeadUrl());
                        intent.putExtra("userId", mUser.getUserId());
                        // isNoFriend is true when getIsFriend is 0 or negative; for example, 1
                        // sends false.
                        intent.putExtra("isNoFriend", mUser.getIsFriend() <= 0);
                        mContext.startActivity(intent);
                    } else {
                        CommonUtils.showLoginPrompt(mContext);
                    }
                } else if (menuType == 5 || menuType == 6){
                    Intent intent = new Intent(mContext, SelectPictureActivity.class);
                    intent.putExtra("isEdit", true);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.tv_menu:
                if (menuType == 0) {
                    ((MainActivity)mContext).switchFragment(2);
                } else if (menuType == 2){
                    IntentUtils.startActivity(mContext, AddFriendActivity.class);
                } else if (menuType == 5 || menuType == 6) {
                    IntentUtils.startActivityWithIntExtra(mContext, AccompanyCategoryManagerActivity.class, 1);
                }
                break;
            case R.id.tv_top:
                if (menuType == 0) {
                    if (CommonUtils.isUserLoggedIn(mContext)) {
                        // Only sets the flag here; the type 5 menu opens when the hide() at the
                        // end of this method finishes animating.
                        isShowCreate = true;
                    } else {
                        CommonUtils.showLoginPrompt(mContext);
                    }
                } else if (menuType == 6) {
                    checkInMatch(false);
                } else if (menuType == 7) {
                    String userId = mUser.getUserId();
                    if (!CommonUtils.isBlank(userId)) {
                        // isLook is false only for a logged-in user opening their own id; for
                        // example, logged in as id A and opening B gives true, and being logged
                        // out gives true for any id.
                        boolean isLook = !CommonUtils.isUserLoggedIn(mContext)
                                || !userId.equals(PreferenceUtils.getCurrentUser(mContext).getUserId());
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("isLook", isLook);
                        intent.putExtra("id", userId);
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.tv_number:
                if (menuType == 4) {
                    if (mediaFragment.getClass() == MicroShowFragment.class) {
                        ((MicroShowFragment) mediaFragment).openDiscussActivity();
                    } else if (mediaFragment.getClass() == MusicFragment.class) {
                        ((MusicFragment) mediaFragment).openDiscussPage();
                    } else if (mediaFragment.getClass() == VideoFragment.class) {
                        ((VideoFragment) mediaFragment).openDiscussActivity();
                    } else if (mediaFragment.getClass() == CircleBlogFragment.class) {
                        ((CircleBlogFragment)mediaFragment).openOpusDiscuss();
                    }
                } else if (menuType == 1) {
                    String userId = getUserId();
                    if (!CommonUtils.isBlank(userId)) {

                        // For type 1 the login check sits inside the blank-id check, so an empty
                        // id shows no prompt.
                        if (CommonUtils.isUserLoggedIn(mContext)) {
                            IntentUtils.startActivityWithString(mContext, CharmFansActivity.class, userId);
                        } else {
                            CommonUtils.showLoginPrompt(mContext);
                        }
                    }
                }else if (menuType == 7 && mUser != null){
                    IntentUtils.startActivityWithString(mContext, NewAchievementsActivity.class, mUser.getUserId());
                }
                break;
            case R.id.tv_super:
                if (menuType == 0){
                    ((MainActivity)mContext).switchFragment(3);
                } else if (menuType == 2){
                    if (CommonUtils.isUserLoggedIn(mContext)) {
                        IntentUtils.startActivity(mContext, ChatObjectActivity.class);
                    } else {
                        CommonUtils.showLoginPrompt(mContext);
                    }
                } else if (menuType == 5 || menuType == 6) {
                    IntentUtils.startActivity(mContext, SelectVideoActivity.class);
                }
                break;
            case R.id.tv_share:
                if (menuType == 4) {
                    if (mediaFragment.getClass() == MicroShowFragment.class) {
                        ((MicroShowFragment) mediaFragment).showActionDialog();
                    } else if (mediaFragment.getClass() == MusicFragment.class) {
                        ((MusicFragment) mediaFragment).showGiftPanel();
                    } else if (mediaFragment.getClass() == VideoFragment.class) {
                        ((VideoFragment) mediaFragment).showGiftDialog();
                    } else if (mediaFragment.getClass() == CircleBlogFragment.class) {
                        ((CircleBlogFragment)mediaFragment).showGiftDialog();
                    }
                } else if (menuType == 1) {
                    String userId = getUserId();
                    if (!CommonUtils.isBlank(userId)) {
                        // Same rule as the type 7 tv_top branch, but for getUserId(), which
                        // returns the current user's id or an empty string.
                        boolean isLook = !CommonUtils.isUserLoggedIn(mContext)
                                || !userId.equals(PreferenceUtils.getCurrentUser(mContext).getUserId());
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("isLook", isLook);
                        intent.putExtra("id", userId);
                        mContext.startActivity(intent);
                    }
                } else if (menuType == 7 && mUser != null){
                    Intent intent = new Intent(mContext, CharmFansActivity.class);
                    intent.putExtra("TAG", mUser.getUserId());
                    intent.putExtra("nickName", mUser.getNickName());
                    intent.putExtra("userName", mUser.getUserName());
                    intent.putExtra("isFriend", mUser.getIsFriend());
                    mContext.startActivity(intent);
                }
                break;
            case R.id.tv_gift:
                break;
            case R.id.tv_my:
                if (menuType == 4) {
                    if (mediaFragment.getClass() == MicroShowFragment.class) {
                        ((MicroShowFragment) mediaFragment).showSharePanel();
                    } else if (mediaFragment.getClass() == MusicFragment.class) {
                        ((MusicFragment) mediaFragment).showSharePanel();
                    } else if (mediaFragment.getClass() == VideoFragment.class) {
                        ((VideoFragment) mediaFragment).showPayDialog();
                    } else if (mediaFragment.getClass() == CircleBlogFragment.class) {
                        ((CircleBlogFragment)mediaFragment).showShareDialog();
                    }
                } else if (menuType == 1) {
                    String userId = getUserId();
                    if (!CommonUtils.isBlank(userId)) {
                        // The third argument depends on the host: MainActivity supplies
                        // getPrizeFragment; any other host is cast to UserActivity for
                        // getLoadingAnimation.
                        new PortraitDialog(mContext, userId,
                                mContext.getClass() == MainActivity.class ?
                                        ((MainActivity) mContext).getPrizeFragment() :
                                        ((UserActivity)mContext).getLoadingAnimation()).show();
                    }
                } else if (menuType == 7 && mUser != null && mUserFragment != null){
                    new PortraitDialog(mContext, mUser.getUserId(), mUserFragment).show();
                }
                break;
            case R.id.tv_music:
                break;
            case R.id.tv_menu_white:
                break;
            case R.id.tv_setting:
                break;
            default:
                break;
        }

        // Every click, including items with no action, ends by collapsing the menu.
        hide();
    }

    /**
     * Each layout pass restarts the animation that matches isShow: 1 expands over 350 ms; 2
     * collapses over 350 ms; 0 collapses in 10 ms, so a menu that was never shown settles in its
     * small state almost at once. The red dot is refreshed afterwards.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Same offset as show and hide; it is 0 while iv_pan has not been measured, so the
        // collapsed state has no shift.
        int move = (int) ((iv_pan.getWidth() * 0.9f) / 2);

        Log.i("MenuLayout", "---------------------translation--" + move);

        if (isShow == 1) {
            ViewPropertyAnimator.animate(fl_all)
                    .scaleXBy(0.1f).scaleYBy(0.1f).scaleX(1.0f).scaleY(1.0f)
                    .translationXBy(-move).translationYBy(0.0f)
                    .translationX(0.0f).translationY(0.0f)
                    .rotationBy(-360.0f).setListener((Animator.AnimatorListener) this).rotation(0.0f).setDuration(350L).start();
        } else {
            ViewPropertyAnimator.animate(fl_all)
                    .scaleXBy(1.0f).scaleYBy(1.0f).scaleX(0.1f).scaleY(0.11f)
                    .translationXBy(0.0f).translationYBy(0.0f)
                    .translationX(-move).translationY(0.0f)
                    .rotationBy(0.0f).rotation(-360.0f).setListener((Animator.AnimatorListener) this)
                    .setDuration(isShow == 2 ? 350L : 10L).start();
        }

        showRed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Stores the fragment used by the type 4 branches and the owner id opened by iv_user, and
     * loads the cover into iv_user with the default avatar as a fallback.
     */
    public void setMediaFragmentAndUser(Fragment fragment, String mediaUserId, String cover) {
        this.mediaFragment = fragment;
        this.mediaUserId = mediaUserId;

        ImageLoader.loadAvatar(mContext, iv_user, cover, R.drawable.ico_default_user);
    }

    /**
     * Like setMediaFragmentAndUser, but leaves mediaFragment as it was.
     */
    public void setMediaUser(String mediaUserId, String cover) {
        this.mediaUserId = mediaUserId;

        ImageLoader.loadAvatar(mContext, iv_user, cover, R.drawable.ico_default_user);
    }

    /**
     * Loads the menu image after storing the type; getImgByType gives the same drawable for any
     * type.
     */
    public void setType(int type) {
        this.menuType = type;
        ImageLoader.loadImage(mContext, iv_pan, getImgByType());
    }

    /**
     * Supplies the user read by the type 7 branches and the fragment handed to PortraitDialog.
     */
    public void setUserAndFragment(User user, Fragment fragment) {
        this.mUser = user;
        this.mUserFragment = fragment;
    }

    /**
     * isShow is set before the animation starts so that onAnimationEnd sees 1. fl_all grows back
     * to scale 1, its offset returns to 0 and it turns from -360 to 0 degrees over 350 ms.
     */
    public void show() {
        isShow = 1;

        int move = (int) ((iv_pan.getWidth() * 0.9f) / 2);

        ViewPropertyAnimator.animate(fl_all)
                .scaleXBy(0.1f).scaleYBy(0.1f).scaleX(1.0f).scaleY(1.0f)
                .translationXBy(-move).translationYBy(0.0f)
                .translationX(0.0f).translationY(0.0f)
                .rotationBy(-360.0f).setListener((Animator.AnimatorListener) this).rotation(0.0f).setDuration(350L).start();
    }

    /**
     * Order matters: the view is made visible first so the expansion is seen, and the type is set
     * before show() so that onAnimationEnd and later clicks read the new type.
     */
    public void showAll(int type) {
        setVisibility(VISIBLE);
        setType(type);
        show();
        showRed();
    }

    /**
     * Returns ico_up_menu whatever menuType is.
     */
    private int getImgByType() {
        return R.drawable.ico_up_menu;
    }

    /**
     * Posts the stored session id under the key "jessionId" to CHECK_IN_MATCH_URL; the reply is
     * handled against the outer isAddMatch.
     */
    class CheckInMatchNetWork extends BaseNetWork {

        public CheckInMatchNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... data) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.CHECK_IN_MATCH_URL;
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String tag) {
            // Forwards the error text to the host activity with message code 1.
            CommonUtils.logMessage("CheckInMatchNetWork", "-------------error = " + getError(e, tag));
            ((BaseActivity) mContext).sendMessage(1, getError(e, tag));
        }

        @Override
        protected void onResponse(okhttp3.Call call, String url, String tag, Response response) {
            // In this callback tag carries the reply text. A reply of "null", blank or "{}" means
            // no entry was found, so the search request follows; any other reply sends the
            // already-entered message, with code 39028 when isAddMatch is set and 1 otherwise.
            if ("null".equals(tag) || CommonUtils.isBlank(tag) || "".equals(tag) || "{}".equals(tag.trim())){
                new SearchMatchOpusNetWork(mContext).post();
            } else {
                ((BaseActivity)mContext).sendMessage(isAddMatch ? 39028 : 1, "你已参加报名今天的比赛");
            }
            CommonUtils.logMessage("CheckInMatchNetWork", "-------------data = " + tag);
        }
    }

    /**
     * Requests page 1 of up to 50 entries with status MATCH, together with the stored session id.
     */
    class SearchMatchOpusNetWork extends BaseNetWork {

        public SearchMatchOpusNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... data) {
        }

        /**
         * All values are sent as strings in the form body, including the page size and page
         * number.
         */
        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("pageSize", "50");
            builder.add("pageNo", "1");
            builder.add("status", "MATCH");
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.SEARCH_MATCH_OPUS_URL;
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String tag) {
            ((BaseActivity) mContext).sendMessage(1, getError(e, tag));
        }

        @Override
        protected void onResponse(okhttp3.Call call, String url, String tag, Response response) {
            logI("Team", "-----------------sss_data = " + tag);

            // num stays 0 when the reply is empty, fails to parse, or lacks a randomPlayerVos
            // array, because getJSONArray throws a JSONException that is caught below.
            int num = 0;

            if (!isEmpty(tag) && !"".equals(tag) && !"null".equals(tag)){
                try {
                    JSONObject json = new JSONObject(tag);
                    JSONArray array = json.getJSONArray("randomPlayerVos");
                    // For example, a reply of {"randomPlayerVos":[a,b,c]} gives 3, which is sent
                    // with code 554 when isAddMatch is set and 541 otherwise.
                    num = array.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ((BaseActivity) mContext).sendMessage(isAddMatch ? 554 : 541, num);
        }
    }
}
