package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * Bubble over a prize row of the guess pages (GuessLuckyAdapter, LuckyLotteryAdapter,
 * BaileLuckyAdapter) naming the winners: a comma-separated list shows one name a line.
 */
public class GuessingWinnerPopupWindow extends PopupWindow {

    private final TextView text;

    public GuessingWinnerPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_guessing_winner, null, false),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setOutsideTouchable(true);
        text = getContentView().findViewById(R.id.popup_window_guessing_winner_text);
    }

    public void setWinnerNames(String names) {
        text.setText(names == null ? "" : names.replace(",", "\n"));
    }
}
