/*
 * Inflates the fragment_friends layout and does nothing more. Every BaseFragment callback has an
 * empty body and the tag constructor drops its argument, so both constructors build the same
 * fragment.
 */
package com.dornelin.spacetime.fragment.chat;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class FriendsFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friends;
    }

    @Override
    public void onMessage(Message msg, int flag, Object param) {

    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    public FriendsFragment(int tag) {
    }

    public FriendsFragment() {
    }
}
