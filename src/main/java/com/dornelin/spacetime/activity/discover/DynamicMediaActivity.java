/*
 * Pages through the media items in the "pathList" intent extra, starting at the "position" extra,
 * with one DynamicMediaFragment per entry. Each entry is split on "&_&" into a path and a flag,
 * and a flag of "0" sets the fragment's boolean argument to true. The activity keeps the selected
 * position and a currentFragment. onPageSelected records the new page and sets pageChanged; the
 * adapter's setPrimaryItem then pauses the old fragment and resumes the new one. onPause and
 * onRestart pause or resume whichever fragment is current.
 */
package com.dornelin.spacetime.activity.discover;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.discover.DynamicMediaFragment;

import java.util.List;

public class DynamicMediaActivity extends BaseActivity {

    private ViewPager pager;

    /**
     * Each entry has the form "path&_&flag".
     */
    private List<String> pathList;
    private DynamicMediaFragment currentFragment;
    private int position;
    /**
     * Set by the page listener and consumed once by setPrimaryItem, so fragments are swapped only
     * after a real page change and not on every setPrimaryItem call.
     */
    private boolean pageChanged;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_media;
    }

    @Override
    public void initView() {
        pager = (ViewPager) findView(R.id.view_pager);
    }

    @Override
    public void initData() {
        pathList = getIntent().getStringArrayListExtra("pathList");
        position = getIntent().getIntExtra("position", 0);
        pager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager()));
        // Set after the adapter is attached so the pager opens on the requested entry.
        pager.setCurrentItem(position);
    }

    @Override
    public void initListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                DynamicMediaActivity.this.position = position;
                pageChanged = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onSubClick(View v, int tag) {

    }

    @Override
    public void onMessage(Message msg, int type, Object result) {

    }

    // each entry of pathList has the form "path&_&flag"
    public boolean canDownload(String videoUrl) {
        // True only when the position is in range and the path part of the current entry equals
        // the URL; for example, entry "a.mp4&_&0" matches "a.mp4".
        return pathList != null && pathList.size() > position &&
                pathList.get(position).split("&_&")[0].equals(videoUrl);
    }

    @Override
    protected void onPause() {
        // Playback is paused after super.onPause, and only if a fragment has been made current.
        super.onPause();
        if (currentFragment != null) {
            currentFragment.pausePlayback();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentFragment != null) {
            currentFragment.resumeIfVisible();
        }
    }

    class MediaPagerAdapter extends FragmentPagerAdapter {

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page for each entry read from the intent.
            return pathList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The flag part decides the boolean: "0" gives true, and any other value gives false.
            Fragment fragment = new DynamicMediaFragment(pathList.get(position).split("&_&")[0],
                    pathList.get(position).split("&_&")[1].equals("0"));
            // The starting page's fragment becomes current so it can be paused before any page
            // change sets currentFragment.
            if (position == DynamicMediaActivity.this.position && currentFragment == null) {
                currentFragment = (DynamicMediaFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (pageChanged) {
                pageChanged = false;
                if (currentFragment != null) {
                    currentFragment.pausePlayback();
                }
                // The fragment the pager reports as primary becomes current and is asked to
                // resume.
                currentFragment = (DynamicMediaFragment) object;
                currentFragment.resumeIfVisible();
            }
            // super is called on every invocation, whether or not the page changed.
            super.setPrimaryItem(container, position, object);
        }
    }
}
