/*
 * Lets the user pick one number from 1 to 49 in a five-column grid and returns it to the caller.
 * The holders read and change the activity's selectedNum, and every pick redraws the whole grid so
 * only the chosen cell is highlighted. Leaving by back or confirm returns the pick with result
 * code 0xE9 under the extra num. Confirming without a pick shows a toast and stays on the screen.
 */
package com.dornelin.spacetime.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectLuckNumActivity extends BaseActivity {

    /**
     * 0 means nothing is picked; real picks are 1 to 49, so 0 never collides with a number.
     */
    private int selectedNum = 0;

    private RecyclerView numberList;
    private TextView confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_luck_number;
    }

    @Override
    public void onMessage(Message msg, int which, Object message) {
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        confirmButton = (TextView) findView(R.id.confirm);
        numberList = (RecyclerView) findView(R.id.number_list);
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        List<String> numberList = new ArrayList<>();
        // i < 50 gives 49 numbers, which fill 9 full rows of five and a last row of four.
        for (int i = 1; i < 50; i++) {
            numberList.add(i + "");
        }
        this.numberList.setLayoutManager(new GridLayoutManager(this, 5));
        this.numberList.setAdapter(new NumberAdapter(this, numberList));
    }

    private void selectNumber(int number) {
        selectedNum = number;
        // Rebinds every cell, so the old highlight is cleared and the new one drawn.
        numberList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Returns the pick even when leaving by back; with no pick, no result is set here.
        if (selectedNum != 0) {
            setResult(0xE9, new Intent().putExtra("num", selectedNum));
        }
        super.onBackPressed();
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.confirm:
                if (selectedNum != 0) {
                    // onBackPressed then sets the same result again and finishes.
                    setResult(0xE9, new Intent().putExtra("num", selectedNum));
                    onBackPressed();
                } else {
                    showToast("请选择幸运号码");
                }
                break;
        }
    }

    class NumberAdapter extends BaseAdapter {

        public NumberAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int itemType) {
            return R.layout.rv_item_luck_num;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int itemType) {
            return new NumberHolder(view, context, itemType);
        }
    }

    class NumberHolder extends BaseHolder<String> {

        private TextView numberView;

        public NumberHolder(View view, Context context, int itemType) {
            super(view, context, itemType);
        }

        @Override
        protected void initView(int itemType) {
            numberView = (TextView) findView(R.id.tuc_btn);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int itemType) {
            // The cell at position p shows the number p + 1, so comparing position + 1 with
            // selectedNum finds the chosen cell. For example, position 6 shows 7.
            numberView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    (position + 1) == selectedNum ? R.drawable.btn_functional_bg_s : R.drawable.btn_functional_bg
            ));
            numberView.setTextColor(Color.parseColor((position + 1) == selectedNum ? "#FFFFFF" : "#BDBDBD"));
            numberView.setText(mData);
        }

        @Override
        protected void onSubClick(View v, int position) {
            // Parses the cell text back to an int, so the stored pick matches the number shown.
            selectNumber(Integer.parseInt(mData));
        }
    }

}
