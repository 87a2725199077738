package com.dornelin.spacetime.fragment;

import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;

/**
 * The immersive ("draw") video ad page that MindMediaActivity puts between works every "DrawAD" pages
 * (SplashActivity stores the interval from the server's ImmersionAdvertising / playbackInterval). No draw-ad
 * SDK can serve here (the ad cloud is not reachable), so when this page becomes the one shown, loading
 * finds no ad and the feed goes on to the next page.
 */
public class DrawVodAdFragment extends BaseFragment {

    private static final int MSG_NO_AD = 0x7ad;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draw_vod_ad;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) loadAd();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) loadAd();
    }

    /** The ad request fails at once: no ad. */
    private void loadAd() {
        sendMessage(MSG_NO_AD, null);
    }

    @Override
    public void onSubClick(View v, int id) {
    }

    @Override
    public void onMessage(Message msg, int what, Object data) {
        if (what != MSG_NO_AD || getActivity() == null || getView() == null) return;
        View pager = getActivity().findViewById(R.id.vertical_pager);
        if (!(pager instanceof ViewPager)) return;
        ViewPager viewPager = (ViewPager) pager;
        int next = viewPager.getCurrentItem() + 1;
        if (getUserVisibleHint() && viewPager.getAdapter() != null && next < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(next, true);
        }
    }
}
