/*
 * Splash-ad screen: initData requests a WindSplashAD, and the activity finishes when the ad closes
 * or fails to present. The request disables automatic hiding, sets a fetch delay of 5 and takes
 * its title from the app_name string.
 */
package com.dornelin.spacetime.activity;

import android.os.Message;
import android.view.View;

import com.qq.e.R;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

public class AdvertisementActivity extends BaseActivity {

    private void getLoadingAnimation() {
        String placementId = "YOUR_PLACEMENT_ID";
        WindSplashAdRequest request = new WindSplashAdRequest(placementId, null, null);
        request.setDisableAutoHideAd(true);
        request.setFetchDelay(5);
        request.setAppTitle(getString(R.string.app_name));
        new WindSplashAD(this, null, request, new WindSplashADListener() {

            @Override
            public void onSplashAdClicked() {
            }

            @Override
            public void onSplashClosed() {
                // Finishing both here and on failure keeps the screen from outliving the ad; the
                // click and successful-display callbacks leave the activity open.
                finish();
            }

            @Override
            public void onSplashAdFailToPresent(WindAdError arg0, String arg1) {
                finish();
            }

            @Override
            public void onSplashAdSuccessPresentScreen() {
            }

        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public int getLayoutId() {
        // Returns a raw layout resource id instead of an R constant.
        return 2131558452;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        getLoadingAnimation();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View v, int id) {

    }
}
