/*
 * Shows a fixed list of CharmFans in a vertical RecyclerView: the constructor stores the list as a
 * Serializable argument under "fans", and initData reads it back and hands it to CharmFansAdapter.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.my.CharmFansAdapter;
import com.dornelin.spacetime.bean.CharmFans;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ValidFragment")
public class CharmFansFragment extends BaseFragment {

    //列表
    private RecyclerView recyclerView;

    //数据
    private List<CharmFans> fans;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_charm_fans;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getArguments() != null) {
            // The cast is unchecked, so whatever was stored under "fans" is assumed to be a List
            // of CharmFans.
            fans = (List<CharmFans>) getArguments().getSerializable("fans");
        }
        // The list comes from the arguments, so a fragment the system recreates shows it again.
        recyclerView.setAdapter(new CharmFansAdapter(getActivity(), fans));
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.charm_recycler_view);

    }

    /**
     * @param view     执行点击的控件
     * @param position 执行点击的点
     */
    @Override
    public void onSubClick(View view, int position) {

    }

    /**
     * @param handle   当前消息
     * @param type     消息类型
     * @param msgBody  消息内容
     */
    @Override
    public void onMessage(Message handle, int type, Object msgBody) {

    }

    public CharmFansFragment(){

        super();
    }

    /**
     * The list is cast to Serializable, so the List passed in must implement it; an ArrayList, for
     * example, does.
     */
    public CharmFansFragment(List<CharmFans> fans) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("fans", (Serializable) fans);
        setArguments(arguments);
    }
}
