/*
 * Lists friends for inviting with InviteFriendAdapter; it loads nothing itself, and callers pass
 * the friend list in. sortFriends orders the list by the pinyin of each nickname, then sets the
 * layout manager and adapter, or shows the empty text when the list is empty. filterFriends and
 * updateFriends swap in a new adapter over a matching subset or a new list. updateFriends only
 * does so once some adapter is installed. sortFriends is the only method that sets a layout
 * manager.
 */
package com.dornelin.spacetime.fragment.chat;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.chat.InviteFriendAdapter;
import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.fragment.BaseFragment;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class InviteFriendFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_friend;
    }

    @Override
    public void onMessage(Message msg, int flag, Object param) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.invite_recycler_view);
        emptyView = findView(R.id.empty_result);
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    public InviteFriendFragment() {
    }

    public InviteFriendFragment(int tag) {
    }

    /**
     * Case-sensitive substring match on nicknames that keeps list order; an empty key keeps every
     * friend. A null or empty list leaves the shown list unchanged.
     */
    public void filterFriends(List<Friends.FriendVoList> friendVoLists, String key) {
        if (friendVoLists != null && friendVoLists.size() > 0) {
            List<Friends.FriendVoList> result = new ArrayList<>();

            for (int i = 0; i < friendVoLists.size(); i++) {
                 if (friendVoLists.get(i).getNickName().contains(key)) {
                     result.add(friendVoLists.get(i));
                 }
            }

            recyclerView.setAdapter(new InviteFriendAdapter(getActivity(), result));
        }
    }

    public void updateFriends(List<Friends.FriendVoList> friendVoLists) {
        // Does nothing until sortFriends or filterFriends has installed an adapter.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.setAdapter(new InviteFriendAdapter(getActivity(), friendVoLists));
        }
    }

    public void sortFriends(List<Friends.FriendVoList> voList) {
        if (voList != null && voList.size() > 0) {
            // Sorts the caller's list in place, so the caller sees the new order too.
            Collections.sort(voList, new Comparator<Friends.FriendVoList>() {
                @Override
                public int compare(Friends.FriendVoList o1, Friends.FriendVoList o2) {
                    // Stays 0 when neither name converts to a string that starts with A-Z, and
                    // when conversion throws PinyinException.
                    int result = 0;

                    try {
                        char firstChar, secondChar;
                        // An empty result here throws StringIndexOutOfBounds, and that exception
                        // is not caught. Only PinyinException is caught, in which case the pair compares as 0.
                        firstChar = PinyinHelper.convertToPinyinString(o1.getNickName(), "", PinyinFormat.WITHOUT_TONE).toUpperCase().charAt(0);
                        secondChar = PinyinHelper.convertToPinyinString(o2.getNickName(), "", PinyinFormat.WITHOUT_TONE).toUpperCase().charAt(0);

                        // names starting with A-Z come before the others
                        if (firstChar >= 'A' && firstChar <= 'Z') {
                            if (secondChar >= 'A' && secondChar <= 'Z') {
                                // Only the first character was uppercased. This compares the full
                                // converted strings as they are, so converted strings "Zed" and
                                // "apple" put Zed first, because 'Z' sorts below 'a'.
                                result = PinyinHelper.convertToPinyinString(o1.getNickName(), "", PinyinFormat.WITHOUT_TONE)
                                        .compareTo(PinyinHelper.convertToPinyinString(o2.getNickName(), "", PinyinFormat.WITHOUT_TONE));
                            } else {
                                // Letter-first names come before the rest, for example before one
                                // that starts with a digit.
                                result = -1;
                            }
                        } else if (secondChar >= 'A' && secondChar <= 'Z') {
                            // Only the second starts in A-Z; two names both outside it stay 0.
                            result = 1;
                        }

                    } catch (PinyinException e) {
                        e.printStackTrace();
                    }

                    return result;
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new InviteFriendAdapter(getActivity(), voList));

        } else {
            // Null or empty input shows the empty text and leaves any earlier adapter in place.
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
