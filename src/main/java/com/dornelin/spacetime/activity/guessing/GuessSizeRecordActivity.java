/*
 * Shows a user's guess records grouped by match start time. initData posts a request, and
 * onMessage parses the JSON reply, stores the records and fills a horizontal row of time buttons.
 * refreshRecordView then filters the records to the selected time and shows either the list or an
 * empty-state message. Clicking a time button changes the shared selectedMatchStartTime, redraws
 * every button and runs the filter again. So the buttons, the filter and the tip all read the same
 * activity fields.
 */
package com.dornelin.spacetime.activity.guessing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.adapter.guessing.GuessSizeRecordAdapter;
import com.dornelin.spacetime.bean.GuessSizeRecord;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.request.SessionResultNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GuessSizeRecordActivity extends BaseActivity {

    private RecyclerView sizeSelectRecyclerView;
    private RecyclerView recordRecyclerView;
    private TextView emptyTipView;

    /**
     * Full start-time value from the reply. Its second space-separated token is the time compared
     * with the button values.
     */
    private String matchStartTime;
    private String selectedMatchStartTime;
    private List<GuessSizeRecord.GuessSizeVosBean> guessSizeVos;
    /**
     * One list reused by every filter pass, so it is also the list the record adapter holds.
     */
    private List<GuessSizeRecord.GuessSizeVosBean> filteredGuessSizeVos;
    private boolean resultShow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guess_size_record;
    }

    @Override
    public void initView() {
        sizeSelectRecyclerView = (RecyclerView) findView(R.id.guess_size_record_size);
        recordRecyclerView = (RecyclerView) findView(R.id.rv_layout);
        emptyTipView = (TextView) findView(R.id.tv_tip);
    }

    @Override
    public void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    @Override
    public void onSubClick(View v, int resId) {
        switch (resId) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        setTransparentStatusBar();
        ((TextView) findViewById(R.id.current_title)).setText(R.string.guess_size_title);
        new SessionResultNetWork(this).post();
    }

    @Override
    public void onMessage(Message message, int state, Object data) {
        switch (state) {

            case 0:
                // Concatenation turns a null reply into the text "null", which is why that string
                // is also rejected.
                String result = data + "";
                if (isBlank(result) || "".equals(result) || "null".equals(result)) {
                    return;
                }
                logMessage("GuessSizeRecord", "-------------data = " + result);
                GuessSizeRecord guessSizeRecord = new Gson().fromJson(result, GuessSizeRecord.class);

                // The first start time, if any, starts out selected.
                selectedMatchStartTime = guessSizeRecord.getMatchStartTimes().isEmpty() ? "" : guessSizeRecord.getMatchStartTimes().get(0);
                // Must be set before refreshRecordView runs, because the filter loops over it
                // without a null check.
                guessSizeVos = guessSizeRecord.getGuessSizeVos();

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                sizeSelectRecyclerView.setLayoutManager(layoutManager);
                sizeSelectRecyclerView.setAdapter(new SizeButtonAdapter(this, guessSizeRecord.getMatchStartTimes()));

                matchStartTime = guessSizeRecord.getMatchStartTime();
                resultShow = guessSizeRecord.isResultShow();

                refreshRecordView();
                break;

            case 1:
                showToast(data + "");
                break;

            default:
                break;
        }
    }

    private void refreshRecordView() {

        // adapterData is the reused filtered list for the currently selected time.
        List<GuessSizeRecord.GuessSizeVosBean> adapterData = getLoadingAnimation();
        emptyTipView.setText("");

        // The early returns leave both views' visibility as it was, with only the tip text
        // cleared.
        if (isBlank(matchStartTime) || "null".equals(matchStartTime) || "".equals(matchStartTime)) {
            return;
        }

        if (isBlank(selectedMatchStartTime)) {
            return;
        }

        // When the selected time differs from the current match time and the user is not in the
        // list, the tip shows only if the selected hour is earlier. For example, with a current
        // time of 14:00 and 09:00 selected, 14 > 9, so an empty list shows the message.
        if (!matchStartTime.split(" ")[1].equals(selectedMatchStartTime) && !containsCurrentUser(adapterData)) {
            int startK = Integer.parseInt(matchStartTime.split(" ")[1].split(":")[0]);
            int selectK = Integer.parseInt(selectedMatchStartTime.split(":")[0]);
            if (startK > selectK && (adapterData == null || adapterData.size() == 0)) {
                emptyTipView.setText("没有猜选记录");
            }
        } else {
            // When the selected time is the current one, the empty message appears only once
            // results may be shown.
            if (resultShow && (adapterData == null || adapterData.size() == 0)) {
                emptyTipView.setText("没有猜选记录");
            }
        }

        // The tip text alone decides which view is visible. If no message was set, the list shows
        // even when empty.
        emptyTipView.setVisibility(isBlank(getViewText(emptyTipView)) ? View.GONE : View.VISIBLE);

        recordRecyclerView.setVisibility(emptyTipView.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);

        if (emptyTipView.getVisibility() == View.GONE) {

            if (recordRecyclerView.getAdapter() == null) {
                recordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                // This second call refills and returns the same list object as adapterData.
                recordRecyclerView.setAdapter(new GuessSizeRecordAdapter(this, getLoadingAnimation()));
            } else {
                ((GuessSizeRecordAdapter) recordRecyclerView.getAdapter()).setData(adapterData);
                recordRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * Returns false for a null or empty list, or when isMobileNetwork() is false. Otherwise it
     * compares each record's user id with the stored current user's id.
     */
    private boolean containsCurrentUser(List<GuessSizeRecord.GuessSizeVosBean> adapterData) {

        if (adapterData == null || adapterData.size() <= 0 || !isMobileNetwork()) {
            return false;
        }

        String userId = PreferenceUtils.getCurrentUser(this).getUserId();

        for (int i = 0; i < adapterData.size(); i++) {

            GuessSizeRecord.GuessSizeVosBean bean = adapterData.get(i);
            if (bean.getUserId().equals(userId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the shared list and keeps records whose matchInfo has a second token equal to the
     * selected time. For example, "X 14:00" is kept when "14:00" is selected.
     */
    private List<GuessSizeRecord.GuessSizeVosBean> getLoadingAnimation() {

        if (filteredGuessSizeVos == null) {
            filteredGuessSizeVos = new ArrayList<>();
        }
        filteredGuessSizeVos.clear();

        for (int i = 0; i < guessSizeVos.size(); i++) {

            String temp = guessSizeVos.get(i).getMatchInfo().split(" ")[1];
            if (selectedMatchStartTime.equals(temp)) {
                filteredGuessSizeVos.add(guessSizeVos.get(i));
            }

        }

        return filteredGuessSizeVos;
    }

    /**
     * Adapter for the row of time buttons, one button per start time from the reply.
     */
    class SizeButtonAdapter extends BaseAdapter<String> {

        public SizeButtonAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_guess_size_record_button;
        }

        @Override
        protected BaseHolder createHolder(View contentView, Context mContext, int viewType) {
            return new SizeButtonHolder(contentView, mContext, viewType);
        }
    }

    class SizeButtonHolder extends BaseHolder<String> {

        /**
         * selectedBackground marks the selected button, normalBackground the others. A radius of 100 rounds the ends.
         */
        private GradientDrawable selectedBackground;
        private GradientDrawable normalBackground;

        public SizeButtonHolder(View itemView, Context mContext, int viewType) {
            super(itemView, mContext, viewType);
            selectedBackground = new GradientDrawable();
            selectedBackground.setColor(Color.parseColor("#CE2436"));
            selectedBackground.setCornerRadius(100);
            normalBackground = new GradientDrawable();
            normalBackground.setColor(Color.parseColor("#CCCCCC"));
            normalBackground.setCornerRadius(100);
        }

        @Override
        protected void initView(int viewType) {

        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            // The button whose time equals the selection gets the red background and white text.
            // All others get grey with dark text.
            mView.setBackgroundDrawable(mData.equals(selectedMatchStartTime) ? selectedBackground : normalBackground);
            ((TextView) mView).setTextColor(mData.equals(selectedMatchStartTime) ? Color.WHITE : Color.parseColor("#333333"));
            // Only the hour is shown. For "09:30", Integer.valueOf("09") gives 9, so the leading
            // zero is dropped.
            String time = (Integer.valueOf(mData.split(":")[0])) + "点场";
            ((TextView) mView).setText(time);
        }

        @Override
        protected void onSubClick(View v, int resId) {
            // The selection changes first, so the full redraw moves the highlight and the refresh
            // filters by the new time.
            selectedMatchStartTime = mData;
            sizeSelectRecyclerView.getAdapter().notifyDataSetChanged();
            refreshRecordView();
        }
    }

}
