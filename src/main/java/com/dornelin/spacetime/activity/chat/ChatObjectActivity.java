/*
 * Lets the user pick chat contacts from ChatObjectFragment pages, in one of three modes chosen in
 * initData from intent extras: a two-tab share picker, a single-page friends list with the tab bar
 * hidden, or one fragment placed in fl_fragment under the tag "group". Search text goes to the
 * pager fragment that currentPage points at, which either filters by name or restores its full
 * adapter. The pager adapter hands this activity to each page through loadByTag, and fragments can
 * read the share content, tag string and target user id back through the public getters.
 */
package com.dornelin.spacetime.activity.chat;

import android.graphics.Typeface;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.chat.ChatObjectFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.IosStyleSearch;

import java.util.ArrayList;
import java.util.List;

public class ChatObjectActivity extends BaseActivity implements IosStyleSearch.TextWatcher,
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private IosStyleSearch searchView;

    private List<Fragment> fragments;

    /**
     * Index of the pager page that search and cancel act on; only onPageSelected changes it, so it
     * starts at 0.
     */
    private int currentPage;
    private String chatType;
    private String shareContent;
    private String targetUserId;

    /**
     * Returns the intent tag string stored by initData, or null before initData has run.
     */
    public String getLoadingAnimation() {
        return chatType;
    }

    public String getShareContent() {
        return shareContent;
    }

    /**
     * Falls back to the signed-in user's id when targetUserId is blank; only the friends branch
     * assigns it, so the share and default modes always get the current user's id.
     */
    public String getTargetUserId() {
        return isBlank(targetUserId) ? PreferenceUtils.getCurrentUser(ChatObjectActivity.this).getUserId() : targetUserId;
    }

    @Override
    public void initData() {
        // Share mode: pages 0 and 1 each get a ChatObjectFragment, and the tabs take their titles
        // from the adapter.
        if (getIntent().getBooleanExtra("isShare", false)) {
            fragments = new ArrayList<>();
            fragments.add(new ChatObjectFragment(0));
            fragments.add(new ChatObjectFragment(1));
            viewPager.setAdapter(new ChatObjectPagerAdapter(getSupportFragmentManager(), fragments));
            tabLayout.setupWithViewPager(viewPager);
            searchView.setSearchText(getString(R.string.search_hint2));
            chatType = getIntentTagString();
            shareContent = getIntent().getStringExtra("share");
            // Pages live in the pager here, so the single-fragment container is hidden.
            findViewById(R.id.fl_fragment).setVisibility(View.GONE);
            // A missing "shareTag" reads as 0; 0 and 5 each select their own title, and every
            // other value selects the third.
            int tag = getIntent().getIntExtra("shareTag", 0);
            ((TextView) findViewById(R.id.title_name)).setText(tag == 0 ? "作品分享" : tag == 5 ? "分享" : "二维码分享");
        } else if ("friends".equals(getIntentTagString())) {
            tabLayout.setVisibility(View.GONE);
            targetUserId = getIntent().getStringExtra("userId");
            fragments = new ArrayList<>();
            fragments.add(new ChatObjectFragment(0));
            searchView.setSearchText(getString(R.string.search_hint));
            viewPager.setAdapter(new ChatObjectPagerAdapter(getSupportFragmentManager(), fragments));
            // The own-friends title needs a "userId" extra equal to the current user's id; a null
            // targetUserId gives the other title.
            findViewById(R.id.fl_fragment).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title_name)).setText(
                    PreferenceUtils.getCurrentUser(this).getUserId().equals(targetUserId) ? "我的朋友" : "Ta的朋友");
            ((TextView) findViewById(R.id.title_name)).setTextSize(2, 18);
            ((TextView) findViewById(R.id.title_name)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        } else {
            // Default mode leaves fragments null, so the text-watcher and cancel handlers return
            // early and nothing goes through the pager.
            shareContent = getIntent().getStringExtra("share");
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, new ChatObjectFragment(), "group").commit();
        }
        // Set after every branch, so getLoadingAnimation returns the tag string in all three
        // modes.
        chatType = getIntentTagString();
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        searchView.setTextWatcher(this);
        viewPager.setOnPageChangeListener(this);
        searchView.setOnSearchCancelListener(new IosStyleSearch.OnSearchCancelListener() {
            @Override
            public void onCancel() {
                // Null in the default mode, where the fragment sits in fl_fragment rather than in
                // the list.
                if (fragments == null) {
                    return;
                }
                ((ChatObjectFragment) fragments.get(currentPage)).restoreAdapter();
            }
        });
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tab_top);
        searchView = (IosStyleSearch) findView(R.id.search_view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The page being left gets restoreAdapter before currentPage moves to the new position.
     */
    @Override
    public void onPageSelected(int position) {
        ((ChatObjectFragment) fragments.get(currentPage)).restoreAdapter();
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onMessage(Message msg, int what, Object result) {

    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (fragments == null) {
            return;
        }
        // Emptiness is tested on the trimmed text, but the filter gets the raw text: "  " restores
        // the adapter, while " ab" is passed on as " ab".
        if (!isBlank(("" + s).trim())) {
            ((ChatObjectFragment) fragments.get(currentPage)).filterByName("" + s);
        } else {
            ((ChatObjectFragment) fragments.get(currentPage)).restoreAdapter();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Serves the activity's fragment list; FragmentPagerAdapter calls getItem only when it has no
     * fragment yet for a position, so loadByTag runs as a page's fragment is first created.
     */
    class ChatObjectPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public ChatObjectPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            logMessage("ChatObj", "-----------------------position = " + position);
            ((ChatObjectFragment)fragments.get(position)).loadByTag(position, ChatObjectActivity.this);
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the group title, and any other position gets the share title.
            return getString(position == 0 ? R.string.contacts_for_group : R.string.contacts_for_share);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_contact_new;
    }
}
