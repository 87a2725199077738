/*
 * Hosts a single discover fragment chosen by the "TAG" intent extra. initData stores the tab, adds
 * the matching fragment under that tab's tag and styles the status bar. Tabs 0 and 1 also clear
 * the current user's friend or attention red-dot preference before showing a CircleFragment. Tab 5
 * passes the "commonId" and "type" intent extras to ZanPeopleFragment as arguments.
 */
package com.dornelin.spacetime.activity.discover;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.discover.CircleFragment;
import com.dornelin.spacetime.fragment.discover.FindFragment;
import com.dornelin.spacetime.fragment.discover.NearbyFragment;
import com.dornelin.spacetime.fragment.discover.ZanPeopleFragment;
import com.dornelin.spacetime.fragment.match.WantFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

public class DiscoverActivity extends BaseActivity {

    private int tab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_discover;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        hideLoadingView();
        // The value is copied into the field because showFragment and markRedDotRead read
        // this.tab, not the local.
        int tab = getIntent().getIntExtra("TAG", 0);
        this.tab = tab;
        showFragment();
        // Only tab 6, the WantFragment, skips the light status bar; every tab gets the transparent
        // one.
        if (tab != 6) {
            setLightStatusBar();
        }
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View v, int tag) {

    }

    public int getLoadingAnimation() {
        return tab;
    }

    @Override
    public void onMessage(Message msg, int type, Object result) {

    }

    /**
     * Exposes the tab chosen at startup to callers outside this class.
     */
    public int getTabIndex() {
        return tab;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void showFragment() {
        Fragment fragment = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tabs 0, 1 and 9 all create a CircleFragment, and tabs 3 and 4 both create a
        // NearbyFragment; only the fragment manager tag records which tab was chosen.
        switch (tab) {
            case 0:
                markRedDotRead();
                fragment = new CircleFragment();
                break;
            case 1:
                markRedDotRead();
                fragment = new CircleFragment();
                break;
            case 2:
                fragment = new FindFragment();
                break;
            case 3:
                fragment = new NearbyFragment();
                break;
            case 4:
                fragment = new NearbyFragment();
                break;
            case 5:
                fragment = new ZanPeopleFragment();
                Bundle bundle = new Bundle();
                bundle.putString("commonId", getIntent().getStringExtra("commonId"));
                bundle.putString("type", getIntent().getStringExtra("type"));
                fragment.setArguments(bundle);
                break;
            case 6:
                fragment = new WantFragment();
                break;
            case 9:
                fragment = new CircleFragment();
                break;
            default:
                break;
        }
        // The fragment is added under the tab number as its tag, so tab 5 is tagged "5".
        transaction.add(R.id.discover_fragment_container, fragment, tab + "").commit();

    }

    private void markRedDotRead() {
        String uid = PreferenceUtils.getCurrentUser(this).getUserId();
        // The key is uid + "redDiscover_FRIEND" for tab 0 and uid + "redDiscover_ATTENTION"
        // otherwise. It is cleared only when the stored value is not blank.
        String tag = PreferenceUtils.getString(this, uid + "redDiscover_" + (tab == 0 ? "FRIEND" : "ATTENTION"));
        if (!isBlank(tag)) {
            PreferenceUtils.clearPrefs(this, uid + "redDiscover_" + (tab == 0 ? "FRIEND" : "ATTENTION"));
        }
    }
}
