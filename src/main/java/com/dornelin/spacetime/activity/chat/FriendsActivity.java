/*
 * Shows another user's friends in three tabs, each a FriendsFragment built with index 0, 1 or 2,
 * and titles the screen from the "name" extra. The pager adapter reads the activity's
 * friendFragments list directly, so initData fills the list before it sets the adapter and links
 * the tab bar.
 */
package com.dornelin.spacetime.activity.chat;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.chat.FriendsFragment;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends BaseActivity {

    private List<FriendsFragment> friendFragments;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;

    @Override
    public void initData() {
        // A missing "name" extra puts the text "null" in front of the suffix.
        titleView.setText(getIntent().getStringExtra("name") + "的朋友");
        friendFragments = new ArrayList<>();
        friendFragments.add(new FriendsFragment(0));
        friendFragments.add(new FriendsFragment(1));
        friendFragments.add(new FriendsFragment(2));
        viewPager.setAdapter(new FriendsPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findView(R.id.friend_tab_top);
        viewPager = (ViewPager) findView(R.id.friend_view_pager);
        titleView = (TextView) findView(R.id.title_name);
    }

    @Override
    public void onMessage(Message msg, int what, Object result) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View v, int id) {

    }

    /**
     * Inner class, so getCount and getItem see the outer friendFragments list; getCount is 3 once
     * initData has run.
     */
    class FriendsPagerAdapter extends FragmentPagerAdapter {

        public FriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return friendFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return friendFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is friends, 1 is follow, and any other position, here only 2, is fans.
            return getString(position == 0 ? R.string.contacts_for_friends : position == 1 ?
                    R.string.contacts_for_follow : R.string.contacts_for_fans);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_list;
    }
}
