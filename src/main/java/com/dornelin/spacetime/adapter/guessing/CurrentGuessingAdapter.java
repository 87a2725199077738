/*
 * Shows one list of guessing rows in a RecyclerView, either guess records or today's champions,
 * chosen by the showRecords flag given to the constructor. Each row is inflated from one layout,
 * and the holder finds its views through ButterKnife. onBindViewHolder fills the row from
 * whichever list the flag selects, and getItemCount reads the same flag, so the count and the
 * bound list agree. Times are shown only as hour, minute and second.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bun.miitmdid.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CurrentGuessingAdapter extends RecyclerView.Adapter<CurrentGuessingAdapter.CurrentGuessingViewHolder> {

    private Context context;
    /**
     * true picks records and false picks champions; nothing after the constructor changes it, so
     * one adapter never switches lists.
     */
    private boolean showRecords = true;
    private List<GuessIndexPage.DataBean.GuessRecordBean> records;
    private List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> champions;

    public CurrentGuessingAdapter(Context context, boolean showRecords,
                                  List<GuessIndexPage.DataBean.GuessRecordBean> records,
                                  List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> champions) {
        this.context = context;
        this.showRecords = showRecords;
        this.records = records;
        this.champions = champions;
    }

    @Override
    public CurrentGuessingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CurrentGuessingViewHolder holder = new CurrentGuessingViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        com.dornelin.spacetime.R.layout.item_current_guessing, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(CurrentGuessingViewHolder holder, int position) {
        if (showRecords) {
            // position stays below getItemCount(), which counts this same list, so the get stays
            // in bounds.
            GuessIndexPage.DataBean.GuessRecordBean record = records.get(position);
            ImageLoader.load(context, holder.icon, record.getHeadUrl(), 2131689770);
            holder.name.setText(record.getNickName());
            holder.content.setText(record.getGuessContent());
            holder.time.setText(formatTime(record.getCreateTime()));
        } else {
            GuessIndexPage.DataBean.TodayGuessChampionVosBean champion = champions.get(position);
            ImageLoader.load(context, holder.icon, champion.getHeadUrl(), 2131689770);
            holder.name.setText(champion.getNickName());
            // For champions, the content column shows the champion's nickname in place of guess
            // text.
            holder.content.setText(champion.getChampionNickName());
            holder.time.setText(formatTime(champion.getCreateTime()));
        }

    }

    @Override
    public int getItemCount() {
        if (showRecords) {
            // A null list shows as empty instead of throwing, and onBindViewHolder is then never
            // called.
            return records != null ? records.size() : 0;
        } else {
            return champions != null ? champions.size() : 0;
        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone and drops the date, so under
     * UTC 0 gives 00:00:00 and 3,600,000 gives 01:00:00. Each call builds its own
     * SimpleDateFormat, so no formatter instance is shared between calls.
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    static class CurrentGuessingViewHolder extends RecyclerView.ViewHolder {
        @BindView(butterknife.R.id.icon)
        ImageView icon;
        @BindView(com.dornelin.spacetime.R.id.name)
        TextView name;
        @BindView(R.id.content)
        TextView content;
        @BindView(butterknife.R.id.time)
        TextView time;

        CurrentGuessingViewHolder(View view) {
            super(view);
            // Fills the four @BindView fields from the row view; they are null until this returns.
            ButterKnife.bind(this, view);
        }
    }

}
