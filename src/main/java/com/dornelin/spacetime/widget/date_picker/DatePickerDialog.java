/*
 * Builds a dialog of three NumberPicker wheels, for year (1900 to maxYear), month and day, with
 * cancel and confirm buttons. create() sets the wheels in the order year, month, day and runs
 * clamp between the steps, because each wheel's upper bound depends on the wheels before it. Later
 * year or month changes run clamp again. The builder's fields are read when a wheel moves or a
 * button is clicked, not fixed at create().
 */
package com.dornelin.spacetime.widget.date_picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A year / month / day wheel dialog. The Builder takes the preselected date as 0-based positions
 * (year position p is the year p + 1, month 0 is January, day 0 the 1st) and the latest selectable
 * date; the listener receives {year, month, day} with month and day counted from 1.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    public DatePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear = -1, selectMonth = -1, selectDay = -1;
        /**
         * The latest selectable date defaults to December 31 of the year current when the Builder
         * is made; setMaxYear, setMaxMonth and setMaxDay return void, so they cannot be chained.
         */
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR), maxMonth = 12, maxDay = 31;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int position) {
            selectYear = position;
            return this;
        }

        public Builder setSelectMonth(int position) {
            selectMonth = position;
            return this;
        }

        public Builder setSelectDay(int position) {
            selectDay = position;
            return this;
        }

        public void setMaxYear(int year) {
            maxYear = year;
        }

        public void setMaxMonth(int month) {
            maxMonth = month;
        }

        public void setMaxDay(int day) {
            maxDay = day;
        }

        /**
         * Calendar months count from 0, hence month - 1, and clear() wipes the current time so
         * only the set date counts; year 2024 with month 2 gives 29.
         */
        private static int daysOf(int year, int month) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /** Keeps month and day inside the chosen month and not after the latest date. */
        private void clamp(NumberPicker year, NumberPicker month, NumberPicker day) {
            // With maxYear 2024, maxMonth 5 and maxDay 20, year 2024 allows months up to 5 and May
            // 2024 allows days up to min(31, 20) = 20; any other year allows 12 months and each
            // month's full length.
            month.setMaxValue(year.getValue() == maxYear ? maxMonth : 12);
            int days = daysOf(year.getValue(), month.getValue());
            day.setMaxValue(year.getValue() == maxYear && month.getValue() == maxMonth ? Math.min(days, maxDay) : days);
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xFFFFFFFF);
            LinearLayout wheels = new LinearLayout(context);
            wheels.setGravity(Gravity.CENTER);
            final NumberPicker year = new NumberPicker(context);
            final NumberPicker month = new NumberPicker(context);
            final NumberPicker day = new NumberPicker(context);
            year.setMinValue(1900);
            year.setMaxValue(maxYear);
            month.setMinValue(1);
            day.setMinValue(1);
            // Without a preselection the year wheel starts at maxYear, while month and day start
            // at 1.
            year.setValue(selectYear >= 0 ? Math.min(selectYear + 1, maxYear) : maxYear);
            // Month bounds must follow the chosen year before the month is set, and day bounds
            // must follow the chosen month before the day is set, hence two clamp calls.
            clamp(year, month, day);
            month.setValue(selectMonth >= 0 ? Math.min(selectMonth + 1, month.getMaxValue()) : 1);
            clamp(year, month, day);
            day.setValue(selectDay >= 0 ? Math.min(selectDay + 1, day.getMaxValue()) : 1);
            NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    clamp(year, month, day);
                }
            };
            // The day wheel gets no listener because no other bound depends on the day.
            year.setOnValueChangedListener(change);
            month.setOnValueChangedListener(change);
            wheels.addView(year);
            wheels.addView(month);
            wheels.addView(day);
            root.addView(wheels);
            LinearLayout buttons = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText("取消");
            Button ok = new Button(context);
            ok.setText("确定");
            LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            buttons.addView(cancel, half);
            buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then notifies; with no listener the click only closes the
                    // dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDateSelected(new int[]{year.getValue(), month.getValue(), day.getValue()});
                    }
                }
            });
            dialog.setContentView(root);
            return dialog;
        }
    }
}
