package com.dornelin.spacetime.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.cy.translucentparent.StatusNavUtils;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.InviteMessageDao;
import com.dornelin.spacetime.dialog.InputDialogBuilder;
import com.dornelin.spacetime.dialog.MessageDialog;
import com.dornelin.spacetime.network3.ArticleOpusNetWork;
import com.dornelin.spacetime.fragment.my.NewMyFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.MenuLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Profile screen for one user, shown through NewMyFragment. Both exit paths hand the caller a
 * "follow" result extra once the fragment has loaded a user.
 */
public class UserActivity extends BaseActivity {
    private NewMyFragment myFragment;
    private BroadcastReceiver blacklistReceiver;
    public boolean isAddFriend;
    private ArticleOpusNetWork requestTask;
    private MenuLayout menuLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    public void initData() {
        myFragment = new NewMyFragment();
        logMessage("UserDetail", "--------------------userId = " + getTargetUserId());
        // The fragment is attached only when a target id exists. myFragment is still created
        // either way, so the later direct calls on it have an object to work on.
        if (!isBlank(getTargetUserId())) {
            logMessage("UserDetail", "--------------------userIhd = " + getTargetUserId());
            getSupportFragmentManager().beginTransaction().add(R.id.user_layout, myFragment, "look_user").commit();
        }
        registerBlacklistReceiver();
        isAddFriend = getIntent().getBooleanExtra("isAddFriend", false);
        StatusNavUtils.setStatusBarColor(this, 0);
    }

    /**
     * Listens for the same action that mode 22233 broadcasts after blacklisting, so the profile
     * refreshes after its own blacklist action and after any other sender's.
     */
    private void registerBlacklistReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.spacetime.dornelin.add_blacklist");
        blacklistReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (myFragment != null) {
                    myFragment.refreshFragments();
                }
            }
        };
        // Registered once per initData and unregistered in onDestroy.
        registerReceiver(blacklistReceiver, intentFilter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.user_back).setOnClickListener(this);
        findViewById(R.id.user_more_layout).setOnClickListener(this);
    }

    @Override
    public void initView() {
        menuLayout = findView(R.id.menu_pop);
    }

    private void canDownload(String type) {

    }

    private void showReportDialog() {
        InputDialogBuilder inputDialog = new InputDialogBuilder(this, getString(R.string.activity_notify_report));
        inputDialog.setHint(getString(R.string.tip_notify_report));
        inputDialog.setMaxLength(30);
        inputDialog.setCallback(new InputDialogBuilder.OnInputConfirmListener() {
            @Override
            public void onConfirm(String title) {
                if (!isBlank(title)) {
                    canDownload(title);
                } else {
                    showToast("请输入投诉原因");
                }
            }
        });
        inputDialog.show();
    }

    public Fragment getUserFragment() {
        return myFragment;
    }

    /** The profile fragment (MenuLayout's name for getUserFragment). */
    public Fragment getLoadingAnimation() {
        return getUserFragment();
    }

    /** The complaint dialog (UserMoreDialog's name for showReportDialog). */
    public void showComplainDialog() {
        showReportDialog();
    }

    /**
     * For the own profile the id comes from the stored current user. Otherwise it is the "TAG"
     * extra.
     */
    public String getTargetUserId() {
        if (isSelfProfile()) {
            return PreferenceUtils.getCurrentUser(this).getUserId();
        }

        return getIntent().getStringExtra("TAG");
    }

    /**
     * The blank checks run before equals(), so a missing user id or tag never reaches the
     * comparison.
     */
    public boolean isSelfProfile() {
        User user = PreferenceUtils.getCurrentUser(this);

        return user != null && !isBlank(user.getUserId()) && !isBlank(getIntentTagString()) && user.getUserId().equals(getIntentTagString());
    }

    /**
     * Bottom-anchored action sheet with a transparent window background and a 50% dim behind it.
     * Tapping outside cancels it.
     */
    public void showMoreDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.windowAnimations = R.style.dialog_bottom_anim_style;
        attributes.dimAmount = 0.5F;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_more, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        ((Button)view.findViewById(R.id.dialog_more_top_btn)).setText(getString(R.string.activity_dialog_collect));
        ((Button)view.findViewById(R.id.dialog_more_mid_btn)).setText(getString(R.string.activity_dialog_unload));
        ((Button)view.findViewById(R.id.dialog_more_third_btn)).setText(getString(R.string.activity_dialog_report));
        // Each action button dismisses the sheet after starting its action, so only one action
        // runs per opening.
        view.findViewById(R.id.dialog_more_top_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDownload(getString(R.string.activity_dialog_collect));
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_more_mid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDownload(getString(R.string.activity_dialog_unload));
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_more_third_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_more_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The mode values are the message codes posted back by this screen's requests. Modes 0 and 1
     * end the progress shown by sendRequest.
     */
    @Override
    public void onMessage(Message msg, int mode, Object obj) {
        switch (mode) {
            case 0:
                dismissProgress();
                myFragment.setOpusIntro("" + obj);
                break;

            case 1:
                dismissProgress();
                showErrorMessage("" + obj);
                break;
            case 110:
                boolean boo = (boolean) obj;
                break;

            // Blacklists the displayed user in the chat SDK by user name and broadcasts the
            // blacklist action so receivers refresh. It then deletes stored invite messages
            // between the current user and that user. If the SDK throws, the broadcast, the
            // delete and the toast below are skipped.
            case 22233:
                dismissProgress();
                try {
                    String followUserId = myFragment.getCurrentUser().getUserName();
                    EMClient.getInstance().contactManager().addUserToBlackList(followUserId, true);
                    sendBroadcast(new Intent("com.spacetime.dornelin.add_blacklist").putExtra("userName", followUserId));
                    if (myFragment.getCurrentUser() != null) {
                        InviteMessageDao.getInstance(this).deleteByUserAndFriendCode(PreferenceUtils.getCurrentUser(this).getUserId(), myFragment.getCurrentUser().getUserId());
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    break;
                }
                showToast(getString(R.string.activity_blacklist_add_finished));
                break;
            case 5478:
                if (myFragment != null) {
                    dismissProgress();
                    myFragment.refreshFragments();
                }
                break;
            case 8897:
                showToast("已申请");
                break;
            case 624453:
                dismissProgress();
                new MessageDialog(this, "" + obj).show();
                break;
            case 10010:
                showToast("投诉申请已提交");
            default:
                break;
        }
    }

    /**
     * The user can be null before the profile has loaded. Back then finishes without setting any
     * result.
     */
    @Override
    public void onSubClick(View view, int viewId) {
        final User user = myFragment.getCurrentUser();
        switch (viewId) {
            case R.id.user_back:
                boolean hasFollow = false;
                if (user != null) {
                    hasFollow = user.getIsFriend() == 1;
                    setResult(RESULT_OK, new Intent().putExtra("follow", hasFollow));
                }

                finish();
                break;
            case R.id.user_more_layout:
                // The menu toggles: a second tap hides it. It needs a loaded user, because
                // setUserAndFragment hands the user over.
                if (user != null && myFragment != null && menuLayout != null ) {
                    if (menuLayout.isShown()) {
                        menuLayout.hide();
                    } else {
                        menuLayout.setUserAndFragment(user, myFragment);
                        // showAll receives 1 for the own profile and 7 for anyone else's.
                        menuLayout.showAll(isSelfProfile() ? 1 : 7);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Mirrors the user_back branch so the hardware back key reports the same follow flag. The flag
     * is true only when getIsFriend() is 1.
     */
    @Override
    public void onBackPressed() {
        User user = myFragment.getCurrentUser();
        if (user != null) {
            boolean hasFollow = user.getIsFriend() == 1;
            setResult(RESULT_OK, new Intent().putExtra("follow", hasFollow));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
        // The catch lets super.onDestroy() still run.
        try {
            unregisterReceiver(blacklistReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * size selects the loading text: 1 gives articles, 3 gives concerned, anything else gives
     * background. One request object is reused, and init() resets its parameters before every
     * post.
     */
    public void sendRequest(String userId, int page, int size) {
        showProgress(getString(size == 1 ? R.string.tip_loading_articles : size == 3 ? R.string.tip_loading_concerned : R.string.tip_loading_background));
        if (requestTask == null) {
            requestTask = new ArticleOpusNetWork(this);
        }
        requestTask.init(userId, page, size);
        requestTask.post();
    }
}
