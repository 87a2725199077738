/*
 * Shows one round of the guess as a list. setGuessData stores three parallel arrays (rank labels,
 * drawn results, the user's guesses), works out from the results whether the round is drawn, sets
 * the title and refreshes the inline adapter. The adapter then builds one row per rank label from
 * those fields. Until setGuessData is first called the list is empty, and a tap on the frame view
 * closes the popup.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;

/**
 * Detail of one round of the rank guess (GuessLuckyAdapter, LuckyLotteryAdapter): a row per
 * guessed rank with the drawn team ("--" before the draw) and the user's pick, in the highlight
 * colour when it hit. The round is drawn when no result is "0" (the adapters' rule).
 */
public class GuessingDetailPopupWindow extends PopupWindow {

    private final Context context;
    private final TextView title;
    /**
     * These are parallel arrays read by row position. indexes alone sets the row count; results
     * and guesses may be shorter, and such rows show "--" and the not-guessed label.
     */
    private String[] indexes;
    private String[] results;
    private String[] guesses;
    /**
     * Set only by setGuessData, and false as soon as any result is "0". For example, results
     * {"5","0","7"} leave it false, so every row shows "--" and no guess is coloured as a hit.
     */
    private boolean drawn;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. Each bind looks the
            // row's views up by id instead of caching them in the holder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gessing_detail, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.guessing_index)).setText("第" + indexes[position] + "名");
            ((TextView) v.findViewById(R.id.guessing_num)).setText(drawn && position < results.length ? results[position] : "--");
            TextView record = v.findViewById(R.id.guessing_record);
            if (guesses == null || position >= guesses.length) {
                record.setText("未猜选");
                record.setTextColor(context.getResources().getColor(R.color.popup_window_guessing_detail_text_unchoosed));
            } else {
                record.setText(guesses[position]);
                // A hit needs a drawn round and equal text at the same index. With results
                // {"3","8"} and guesses {"3","5"}, row 0 gets the hit colour and row 1 does not.
                boolean hit = drawn && position < results.length && guesses[position].equals(results[position]);
                record.setTextColor(context.getResources().getColor(hit ? R.color.spending_accounts : R.color.time_space_in));
            }
        }

        @Override
        public int getItemCount() {
            return indexes == null ? 0 : indexes.length;
        }
    };

    public GuessingDetailPopupWindow(Context context) {
        // The popup is 237 dp wide and as tall as the list needs. It is focusable, so it takes
        // touches and the back key closes it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_guessing_detail, null, false),
                CommonUtils.dp2px(context, 237.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setOutsideTouchable(true);
        View contentView = getContentView();
        title = contentView.findViewById(R.id.popup_window_guessing_detail_title);
        contentView.findViewById(R.id.frameLayout).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = contentView.findViewById(R.id.popup_window_guessing_detail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void setGuessData(String[] indexes, String[] results, String[] guesses) {
        this.indexes = indexes;
        this.results = results;
        this.guesses = guesses;
        drawn = true;
        for (String result : results) {
            if ("0".equals(result)) {
                drawn = false;
                break;
            }
        }
        title.setText(drawn ? "当期开奖" : "当期未开奖");
        adapter.notifyDataSetChanged();
    }
}
