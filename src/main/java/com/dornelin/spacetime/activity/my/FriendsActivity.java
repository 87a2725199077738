/*
 * Shows two friend lists for the user whose id arrives as the intent tag, one FriendsFragment per
 * ViewPager page, with a search box above them. initData builds both fragments and the adapter, so
 * it needs the views found by initView first. currentPage is kept in step by the page listener and
 * tells the search callbacks which fragment to filter or reset. Tab clicks move the pager, and
 * each page change recolours the two tabs.
 */
package com.dornelin.spacetime.activity.my;

import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.my.FriendsFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.IosStyleSearch;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends BaseActivity implements IosStyleSearch.TextWatcher {
    private IosStyleSearch searchView;
    private TextView leftTab, rightTab;
    private ViewPager viewPager;

    private String userId;
    /**
     * Starts at 0, the pager's first page, and changes only in onPageSelected.
     */
    private int currentPage;

    /**
     * Index 0 is the left tab's list and index 1 the right's; the adapter and the search callbacks
     * both read this list by page index.
     */
    private List<FriendsFragment> fragments;

    @Override
    public void initData() {
        searchView.setSearchText(getString(R.string.search));
        userId = getIntentTagString();
        User user = PreferenceUtils.getCurrentUser(this);
        // Labels depend on whether the shown id is the logged-in user's: the own page gets the
        // first-person strings, anyone else's the third-person ones.
        leftTab.setText(user.getUserId().equals(userId) ? R.string.friends : R.string.careTa);
        rightTab.setText(user.getUserId().equals(userId) ? R.string.followers : R.string.hisFollowers);
        fragments = new ArrayList<>();
        // The second argument tells the two fragments apart: 0 for the left tab's list, 1 for the
        // right's.
        fragments.add(new FriendsFragment(userId, 0));
        fragments.add(new FriendsFragment(userId, 1));
        viewPager.setAdapter(new FriendsPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void initListener() {
        searchView.setTextWatcher(this);
        searchView.setOnSearchCancelListener(new IosStyleSearch.OnSearchCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling the search restores the full list, but only on the page shown now.
                fragments.get(currentPage).refreshAdapter();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The tab of the selected page takes the first colour and the other tab takes the
                // second.
                leftTab.setTextColor(Color.parseColor(position == 0 ? "#C81326" : "#999999"));
                rightTab.setTextColor(Color.parseColor(position == 1 ? "#C81326" : "#999999"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void initView() {
        searchView = (IosStyleSearch) findView(R.id.searchView);
        leftTab = (TextView) findView(R.id.friendsActivity_leftTab);
        rightTab = (TextView) findView(R.id.friendsActivity_rightTab);
        viewPager = (ViewPager) findView(R.id.friendsActivity_viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friends;
    }

    @Override
    public void onMessage(Message msg, int errorCode, Object object) {

    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.friendsActivity_leftTab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.friendsActivity_rightTab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or all-space text resets the current page's list. Otherwise the untrimmed text is
        // passed on, so "ab " filters with its trailing space kept.
        if (!isBlank(("" + s).trim()))
            fragments.get(currentPage).filterFriends("" + s);
        else
            fragments.get(currentPage).refreshAdapter();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    class FriendsPagerAdapter extends FragmentPagerAdapter {
        public FriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns the two fragments added in initData.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
