/*
 * Shows recharge amounts in a three-column grid. The list and preselected index from the
 * constructor go straight to RechargeAdapter.
 */
package com.dornelin.spacetime.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.RechargeAdapter;
import com.dornelin.spacetime.bean.Recharge;

import java.util.List;

@SuppressLint("ValidFragment")
public class RechargeFragment extends BaseFragment {

    private RecyclerView recyclerView;

    // 数据
    private List<Recharge.AmountList> amounts;
    /**
     * Index passed to the adapter as its initial selection. It is not checked against the list
     * size here.
     */
    private int selectedPosition;

    @SuppressLint("ValidFragment")
    public RechargeFragment(List<Recharge.AmountList> amounts, int selectedPosition) {
        this.amounts = amounts;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void initData() {
        // A null list leaves the grid with no layout manager and no adapter.
        if (amounts != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(new RechargeAdapter(getActivity(), amounts, selectedPosition));
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycler_recharge);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recharge;
    }

    @Override
    public void onMessage(Message message, int code, Object object) {

    }

    @Override
    public void onSubClick(View view, int id) {

    }
}
