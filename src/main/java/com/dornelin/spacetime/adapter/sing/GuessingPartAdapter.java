/*
 * Shows a striped list that is either users' guess records or today's champion guesses, each row
 * with a nickname, a content text and an HH:mm:ss time. The showGuessRecords flag decides both
 * which list getItemCount counts and which list onBindViewHolder reads, so the two always agree.
 * setData changes the flag and both lists together and then redraws.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bun.miitmdid.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GuessingPartAdapter extends RecyclerView.Adapter<GuessingPartAdapter.GuessingPartViewHolder> {

    private List<GuessIndexPage.DataBean.GuessRecordBean> guessRecords;
    private List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> todayChampions;
    private Context context;
    /**
     * True by default, so a newly built adapter shows guessRecords.
     */
    private boolean showGuessRecords = true;

    public GuessingPartAdapter(Context context, List<GuessIndexPage.DataBean.GuessRecordBean> guessRecords, List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> todayChampions) {
        this.context = context;
        this.guessRecords = guessRecords;
        this.todayChampions = todayChampions;
    }

    @Override
    public GuessingPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.dornelin.spacetime.R.layout.item_guessing_part, parent, false);
        return new GuessingPartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuessingPartViewHolder holder, int position) {
        // Odd positions get the tinted colour and even ones white, so position 0 is white, 1
        // tinted and 2 white; both branches set a colour because holders are recycled.
        if (position % 2 != 0) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(com.dornelin.spacetime.R.color.spacetime_fff5f7fa));
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(com.dornelin.spacetime.R.color.white));
        }
        // In record mode content is the guess text; in champion mode it is the nickname of the
        // chosen champion.
        if (showGuessRecords) {
            GuessIndexPage.DataBean.GuessRecordBean record = guessRecords.get(position);
            holder.name.setText(record.getNickName());
            holder.content.setText(record.getGuessContent());
            holder.time.setText(formatTime(record.getCreateTime()));
        } else {
            GuessIndexPage.DataBean.TodayGuessChampionVosBean champion = todayChampions.get(position);
            holder.name.setText(champion.getNickName());
            holder.content.setText(champion.getChampionNickName());
            holder.time.setText(formatTime(champion.getCreateTime()));
        }
    }

    @Override
    public int getItemCount() {
        if (showGuessRecords) {
            return guessRecords != null ? guessRecords.size() : 0;
        } else {
            return todayChampions != null ? todayChampions.size() : 0;
        }
    }

    /**
     * One call updates the mode and both lists before notifyDataSetChanged, so no bind sees a mode
     * that points at an old list.
     */
    public void setData(boolean showGuessRecords, List<GuessIndexPage.DataBean.GuessRecordBean> guessRecords, List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> todayChampions) {
        this.showGuessRecords = showGuessRecords;
        this.guessRecords = guessRecords;
        this.todayChampions = todayChampions;
        notifyDataSetChanged();
    }

    static class GuessingPartViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.dornelin.spacetime.R.id.item_layout)
        LinearLayout itemLayout;
        @BindView(com.dornelin.spacetime.R.id.name)
        TextView name;
        @BindView(R.id.content)
        TextView content;
        @BindView(butterknife.R.id.time)
        TextView time;

        GuessingPartViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keeps only the time of day from a millisecond epoch timestamp, on a 24-hour clock in the
     * device's default time zone; for example 3,723,000 ms in a UTC zone gives "01:02:03". A new
     * formatter is built on each call.
     */
    public static String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }
}
