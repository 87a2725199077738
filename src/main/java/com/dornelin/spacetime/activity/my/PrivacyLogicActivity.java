/*
 * Hosts one of several settings pages, chosen by the int TAG extra. initFragment sets the title,
 * builds the matching fragment and adds it once to the frame, and keeps the fragment and the tab
 * number in fields. Getters, some of them aliases, hand both back to other code. Owner checks
 * compare an id with the logged-in user's. For page 6 the AppSetFragment's request is cancelled on
 * back and on destroy; logout() broadcasts the exit action, starts SplashActivity and closes this
 * page.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.SplashActivity;
import com.dornelin.spacetime.dialog.WithdrawDialog;
import com.dornelin.spacetime.fragment.my.AppSetFragment;
import com.dornelin.spacetime.fragment.my.CareFragment;
import com.dornelin.spacetime.fragment.my.CollDownFragment;
import com.dornelin.spacetime.fragment.my.GiftsFragment;
import com.dornelin.spacetime.fragment.my.GoldFragment;
import com.dornelin.spacetime.fragment.my.WalletFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.TitleLayout;

public class PrivacyLogicActivity extends BaseActivity {
    private Fragment currentFragment;
    private TitleLayout titleLayout;
    private ImageView logoutIcon;
    private WithdrawDialog confirmDialog;
    /**
     * Defaults to 0, the wallet page, when the extra is missing.
     */
    private int tabType = 0;

    private void initFragment() {
        hideLoadingView();
        Intent intent = getIntent();
        tabType = intent.getIntExtra("TAG", 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = null;
        switch (tabType) {
            case 0:
                // 钱包界面
                buildRequestBody(getString(R.string.myWallet));
                // Only the wallet page makes the logout icon visible here; initListener sets it
                // GONE.
                logoutIcon.setVisibility(View.VISIBLE);
                logoutIcon.setImageResource(R.mipmap.icon_privacy);
                currentFragment = new WalletFragment();
                break;
            case 1:
                // 金币界面
                buildRequestBody(getString(R.string.myWallet));
                currentFragment = new GoldFragment();
                break;
            case 2:
                // 礼物界面
                hideLoadingView();
                buildRequestBody(getString(R.string.myGifts));
                currentFragment = new GiftsFragment();
                break;
            case 3:
                // 关注或关注列表界面
                String tag = intent.getStringExtra("careType");
                String id = intent.getStringExtra("id");
                // careType "2" always gives hisCares. Otherwise the own id gives myCare for "0"
                // and careMe for anything else, and any other id gives hisCare or hisCareMe the
                // same way. For example, careType "1" with the own id gives careMe.
                buildRequestBody(getString(tag.equals("2") ? R.string.hisCares :
                        canDownload(id) ? (tag.equals("0") ? R.string.myCare : R.string.careMe) :
                        (tag.equals("0") ? R.string.hisCare : R.string.hisCareMe)));
                // The fragment gets the raw id and careType.
                currentFragment = new CareFragment(id, tag);
                break;
            case 4:
                // 收藏下载界面
                hideLoadingView();
                // The same id decides both the title and whether the fragment allows downloads.
                // Without an id extra the page shows the logged-in user's own collection.
                String collId = intent.getStringExtra("id");
                if (collId == null) {
                    collId = PreferenceUtils.getCurrentUser(this).getUserId();
                }
                boolean canDownload = canDownload(collId);
                buildRequestBody(getString(canDownload ? R.string.myCollDown : R.string.hisCollDown));
                currentFragment = new CollDownFragment(canDownload, collId);
                break;
            case 5:
                // Page 5 reuses the collection fragment for the own id with downloads off; only
                // the title differs.
                buildRequestBody(getString(R.string.myGold));
                currentFragment = new CollDownFragment(false,
                        PreferenceUtils.getCurrentUser(this).getUserId());
                break;
            case 6:
                // 应用设置界面
                hideLoadingView();
                buildRequestBody(getString(R.string.setting));
                currentFragment = new AppSetFragment();
                break;
        }
        // The tab number also serves as the fragment's tag, for example "3" for the care page.
        transaction.add(R.id.privacyLogicActivity_frameLayout, currentFragment, "" + tabType).commit();
    }

    private boolean canDownload(String id) {
        // A blank or missing id never counts as the user's own.
        if (isBlank(id)) {
            return false;
        }
        return id.equals(PreferenceUtils.getCurrentUser(this).getUserId());
    }

    private void buildRequestBody(String title) {
        // Only sets the title text; nothing is sent.
        titleLayout.setTitle(title);
    }

    public Fragment getLoadingAnimation() {
        return currentFragment;
    }


    public int getTabType() {
        return tabType;
    }

    /** CollDownHolder's names for getTabType and the fragment getter. */
    public int getPageType() {
        return getTabType();
    }

    public Fragment getCurrentFragment() {
        return getLoadingAnimation();
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {
        switch (what) {
            case 5656:
                dismissProgress();
                showToast(getString(R.string.logoutSuccess));
                break;
        }
    }

    @Override
    public void initData() {
        initFragment();
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        logoutIcon.setOnClickListener(this);
        logoutIcon.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        titleLayout = (TitleLayout) findView(R.id.titleLayout);
        logoutIcon = (ImageView) findView(R.id.privacyLogicActivity_logoutIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_logic;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open progress dialog and keeps the page; only the next back leaves.
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        } else {
            // The cast holds because tab 6 always builds an AppSetFragment; its request is
            // cancelled before leaving.
            if (tabType == 6) {
                ((AppSetFragment) currentFragment).cancelRequest();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled here too, because the page can be destroyed without a back
        // press.
        if (tabType == 6) {
            ((AppSetFragment) currentFragment).cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.privacyLogicActivity_logoutIcon:
                // A new dialog is made on each tap and kept in confirmDialog.
                confirmDialog = new WithdrawDialog(this);
                confirmDialog.show();
                break;
        }
    }

    public void logout() {
        sendBroadcast(new Intent("com.dornelin.spacetime.exitLogin"));
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK with CLEAR_TOP starts the splash screen and clears any activities above it if
        // it is already in the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Leaves through onBackPressed, so the tab 6 cancel also runs when no progress dialog is
        // showing.
        onBackPressed();
    }
}
