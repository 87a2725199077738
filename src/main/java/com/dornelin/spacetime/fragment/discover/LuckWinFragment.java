/*
 * Lists the wins handed to the constructor in a vertical RecyclerView, which initData sets up once
 * the view has been found in initView.
 */
package com.dornelin.spacetime.fragment.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.discover.luck.LuckWinAdapter;
import com.dornelin.spacetime.bean.LuckWin;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.util.List;

@SuppressLint("ValidFragment")
public class LuckWinFragment extends BaseFragment {
    private RecyclerView winList;
    private List<LuckWin.Win> wins;

    /**
     * The list is kept as given and is passed to the adapter unchanged in initData.
     */
    public LuckWinFragment(List<LuckWin.Win> wins) {
        this.wins = wins;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_luck_win;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        winList = (RecyclerView) findView(R.id.win_list);
    }

    @Override
    public void initData() {
        winList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the same list reference that was stored by the constructor.
        winList.setAdapter(new LuckWinAdapter(getActivity(), wins));
    }

    @Override
    public void onMessage(Message message, int endCode, Object response) {

    }

    @Override
    public void onSubClick(View v, int id) {

    }
}
