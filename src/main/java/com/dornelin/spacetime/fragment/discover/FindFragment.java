/*
 * Hosts the discovery screen: initData embeds a NearbyFragment, with its title hidden, into the
 * find_layout container under the tag FIND. A tap on the search bar, registered in initListener,
 * reaches onSubClick and opens SearchActivity with the addFriend extra set to true.
 */
package com.dornelin.spacetime.fragment.discover;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.fragment.BaseFragment;

public class FindFragment extends BaseFragment {
    private LinearLayout searchLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initListener() {
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        searchLayout = (LinearLayout) findView(R.id.fee);
    }

    @Override
    public void initData() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NearbyFragment find = new NearbyFragment();
        // hideTitle runs before the transaction is committed, so the child fragment is added with
        // its title already hidden.
        find.hideTitle();
        fragmentTransaction.add(R.id.find_layout, find, "FIND").commit();
    }

    @Override
    public void onMessage(Message message, int endCode, Object response) {

    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.fee:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The extra tells SearchActivity that it was opened from this search bar.
                intent.putExtra("addFriend", true);
                startActivity(intent);
                break;
        }
    }
}
