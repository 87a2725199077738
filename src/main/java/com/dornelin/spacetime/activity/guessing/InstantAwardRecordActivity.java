/*
 * Shows single-match guess records grouped by match start time. initData starts a
 * SessionDataNetWork request, and onMessage parses the reply with Gson. It fills a horizontal list
 * of time chips and stores all records, the match start time and the result flag.
 * refreshRecordList filters the records to the selected time, then shows either an empty-state
 * message or the record list. Tapping a chip changes selectedTime, redraws every chip and
 * refreshes the records, so selectedTime is the state the holders and the filter share.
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
import com.dornelin.spacetime.adapter.guessing.InstantAwardRecordAdapter;
import com.dornelin.spacetime.bean.InstantAwardRecord;
import com.dornelin.spacetime.request.SessionDataNetWork;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：单场竞猜记录
 */
public class InstantAwardRecordActivity extends BaseActivity {

    /**
     * Every record from the last reply. It is null until onMessage runs, and
     * filterRecordsBySelectedTime needs it set.
     */
    private List<InstantAwardRecord.GuessImmediateVosBean> allRecords;
    /**
     * One list reused on each filter run: it is cleared and refilled, so any earlier returned
     * reference sees the new contents.
     */
    private List<InstantAwardRecord.GuessImmediateVosBean> matchedRecords;
    /**
     * Start-time text of the selected chip, compared by exact equality; empty means nothing is
     * selected.
     */
    private String selectedTime = "";
    private RecyclerView timeRecyclerView;
    private RecyclerView recordRecyclerView;
    private TextView emptyTextView;
    /**
     * Result flag from the reply. When the selected time equals the match time, the empty message
     * needs this to be true.
     */
    private boolean resultShown;
    /**
     * Expected as two space-separated parts whose second begins with an hour before a colon, since
     * refreshRecordList splits it that way.
     */
    private String matchStartTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_instant_award_record;
    }

    @Override
    public void initData() {
        setTransparentStatusBar();
        getLoadingAnimation();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void initView() {
        timeRecyclerView = (RecyclerView) findView(R.id.instant_award_time_list);
        recordRecyclerView = (RecyclerView) findView(R.id.instant_award_time_records);
        emptyTextView = (TextView) findView(R.id.instant_award_empty);
    }

    @Override
    public void onSubClick(View v, int viewId) {
        if (viewId == R.id.iv_back)
            finish();
    }

    @Override
    public void onMessage(Message msg, int requestCode, Object data) {
        switch (requestCode) {
            case 0:
                String string = "" + data;

                // A null data arrives as "null" after concatenation; such replies, and blank ones,
                // leave the screen untouched.
                if (isBlank(string) || "null".equals(string) || "".equals(string))
                    return;

                InstantAwardRecord instantAwardRecord = new Gson().fromJson(string, InstantAwardRecord.class);

                // The first start time begins selected. With no start times, nothing is selected.
                this.selectedTime = instantAwardRecord.getMatchStartTimes().isEmpty() ? "" : instantAwardRecord.getMatchStartTimes().get(0);
                this.allRecords = instantAwardRecord.getGuessImmediateVos();

                // Time chips scroll horizontally. Their holders read selectedTime, so it is set
                // before this point.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                timeRecyclerView.setLayoutManager(layoutManager);
                timeRecyclerView.setAdapter(new MatchTimeAdapter(this, instantAwardRecord.getMatchStartTimes()));

                this.matchStartTime = instantAwardRecord.getMatchStartTime();
                this.resultShown = instantAwardRecord.isResultShow();

                refreshRecordList();
                break;
        }
    }

    private void getLoadingAnimation() {
        SessionDataNetWork sessionDataNetWork = new SessionDataNetWork(this);
        sessionDataNetWork.post();
    }

    /**
     * Chooses between the empty message and the record list for selectedTime. For example, take a
     * match time whose second part is "20:00" and a selectedTime of "18:00", with no matched
     * records and so no current-user record. Hour 20 is later than 18, so the message shows and
     * the list hides. When the two time texts are equal, the message shows only if resultShown is
     * true and no records match.
     */
    private void refreshRecordList() {
        List<InstantAwardRecord.GuessImmediateVosBean> records = filterRecordsBySelectedTime();

        emptyTextView.setText("");

        // With no match start time or no selection, it returns after clearing the text but before
        // any visibility change.
        if (isBlank(matchStartTime) || "null".equals(matchStartTime) || "".equals(matchStartTime) || isBlank(selectedTime))
            return;

        if (matchStartTime.split(" ")[1].equals(selectedTime) || containsCurrentUser(records)) {
            emptyTextView.setText(resultShown
                    && (records == null || records.size() == 0) ? "没有猜选记录" : "");
        } else {
            int a = Integer.parseInt(matchStartTime.split(" ")[1].split(":")[0]);
            int b = Integer.parseInt(selectedTime.split(":")[0]);

            emptyTextView.setText(a > b && (records == null || records.size() == 0) ? "没有猜选记录" : "");
        }

        // The list is shown exactly when the message is empty. When a message shows, the adapter
        // is left as it was.
        emptyTextView.setVisibility(!isBlank(getViewText(emptyTextView)) ? View.VISIBLE : View.GONE);

        recordRecyclerView.setVisibility(emptyTextView.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);

        if (emptyTextView.getVisibility() != View.GONE)
            return;

        // The adapter is created only once; later calls hand it the reused filtered list and
        // notify a full refresh.
        if (recordRecyclerView.getAdapter() == null) {
            recordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            recordRecyclerView.setAdapter(new InstantAwardRecordAdapter(this, filterRecordsBySelectedTime()));
        } else {
            ((InstantAwardRecordAdapter) recordRecyclerView.getAdapter()).setRecords(records);
            recordRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Searches only when the list is non-empty and isMobileNetwork() is true, comparing each
     * record's user id with the stored current user's.
     */
    private boolean containsCurrentUser(List<InstantAwardRecord.GuessImmediateVosBean> records) {
        if (records != null && records.size() > 0 && isMobileNetwork()) {
            String userId = PreferenceUtils.getCurrentUser(this).getUserId();
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getUserId().equals(userId))
                    return true;
            }
        }
        return false;
    }

    /**
     * Keeps records whose getMatchInfo equals selectedTime exactly, e.g. "18:00" keeps only
     * records whose match info is "18:00".
     */
    private List<InstantAwardRecord.GuessImmediateVosBean> filterRecordsBySelectedTime() {
        if (this.matchedRecords == null) this.matchedRecords = new ArrayList<>();
        this.matchedRecords.clear();

        for (int i = 0; i < allRecords.size(); i++) {
            if (selectedTime.equals(allRecords.get(i).getMatchInfo()))
                this.matchedRecords.add(allRecords.get(i));
        }
        return this.matchedRecords;
    }

    class MatchTimeAdapter extends BaseAdapter<String> {

        public MatchTimeAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.include_match_time;
        }

        @Override
        protected BaseHolder<String> createHolder(View itemView, Context context, int viewType) {
            return new MatchTimeHolder(itemView, context, viewType);
        }
    }

    class MatchTimeHolder extends BaseHolder<String> {
        /**
         * Each holder builds its own two pill backgrounds. A corner radius of 100px fully rounds
         * the ends of chips up to 200px tall.
         */
        private GradientDrawable selectedBackground = new GradientDrawable(), normalBackground;

        public MatchTimeHolder(View itemView, Context context, int flag) {
            super(itemView, context, flag);

            selectedBackground.setColor(Color.parseColor("#CE2436"));
            selectedBackground.setCornerRadius(100);
            normalBackground = new GradientDrawable();
            normalBackground.setColor(Color.parseColor("#CCCCCC"));
            normalBackground.setCornerRadius(100);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        protected void initView(int viewType) {
        }

        /**
         * Highlights the chip equal to selectedTime and labels it with the hour parsed as an
         * integer, so "08:00" shows 8 followed by the suffix.
         */
        @Override
        public <T> void initSubData(int itemType, int position) {
            mView.setBackgroundDrawable(mData.equals(selectedTime) ? selectedBackground : normalBackground);
            ((TextView) mView).setTextColor(mData.equals(selectedTime) ? Color.WHITE : Color.parseColor("#333333"));
            ((TextView) mView).setText(Integer.valueOf(mData.split(":")[0]) + "点场");
        }

        /**
         * A tap on the chip selects its time, then redraws all chips so the old highlight clears,
         * then refreshes the records.
         */
        @Override
        protected void onSubClick(View v, int viewId) {
            selectedTime = mData;
            timeRecyclerView.getAdapter().notifyDataSetChanged();
            refreshRecordList();
        }
    }

}
