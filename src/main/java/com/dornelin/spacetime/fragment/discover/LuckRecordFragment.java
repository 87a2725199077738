/*
 * Shows one lucky guess record: a title built from its charts date, the ticket value with only its
 * label span colored black, the open date, and a list of the record's entries whose type matches
 * this fragment's type. The record and the type arrive as arguments through newInstance and are
 * read back in onCreate; initData then reads them to fill the views found in initView.
 */
package com.dornelin.spacetime.fragment.discover;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.discover.luck.LuckRecordAdapter;
import com.dornelin.spacetime.bean.LuckRecord;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LuckRecordFragment extends BaseFragment {
    private LuckRecord luckRecord;
    private int type;
    private TextView titleView;
    private TextView ticketValueView;
    private TextView openDateView;
    private RecyclerView recordList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_luck_record;
    }

    /**
     * The record travels in the arguments, so a recreated fragment has it too.
     */
    public static LuckRecordFragment newInstance(LuckRecord luckRecord, int type) {
        LuckRecordFragment fragment = new LuckRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("luckRecord", luckRecord);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, luckRecord stays null and type stays 0.
        if (getArguments() != null) {
            luckRecord = (LuckRecord) getArguments().getSerializable("luckRecord");
            type = getArguments().getInt("type");
        }
    }

    /**
     * Returns a new list of the entries whose type string equals type, for example type 2 keeps
     * entries of type "2"; returns null when the record has no list, and that null goes straight
     * to the adapter.
     */
    private List filterRecords() {
        if (luckRecord.getList() != null) {
            List<LuckRecord.ListBean> listBeans = new ArrayList<>();
            for (int i = 0; i < luckRecord.getList().size(); ++i) {
                if (luckRecord.getList().get(i).getType()
                        .equals(this.type + ""))
                    listBeans.add(luckRecord.getList().get(i));
            }
            return listBeans;
        } else return null;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.title);
        ticketValueView = (TextView) findView(R.id.ticket_value);
        openDateView = (TextView) findView(R.id.open_date);
        recordList = (RecyclerView) findView(R.id.luck_record_list);
    }

    @Override
    public void initData() {
        SpannableString span = new SpannableString("参与劵价值：" + luckRecord.getLuckyTicketVal());
        // The span covers characters 0 to 6, which is exactly the six-character label, so only the
        // label is black and the value keeps the view's default color.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ticketValueView.setText(span);
        titleView.setText(luckRecord.getChartsDate() + "幸运神猜选");
        openDateView.setText("开奖日期：" + luckRecord.getOpenDate());
        recordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The filter runs once here, so the shown list does not follow later changes to the
        // record.
        recordList.setAdapter(new LuckRecordAdapter(getActivity(), filterRecords()));
    }

    @Override
    public void onMessage(Message message, int endCode, Object response) {

    }

    @Override
    public void onSubClick(View v, int id) {

    }
}
