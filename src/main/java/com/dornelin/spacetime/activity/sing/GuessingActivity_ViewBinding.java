/*
 * Binds the guessing screen's 34 views into GuessingActivity's fields: phase number and tips,
 * prize totals, an hour-minute-second countdown, winner and title labels, a refresh layout with a
 * scroll view, and seven recycler views. No listeners are registered, so the activity sets up any
 * click or refresh handling itself. unbind nulls the same 34 fields so the views can be released
 * along with the layout.
 */
package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bun.miitmdid.R;

public class GuessingActivity_ViewBinding implements Unbinder {
  private GuessingActivity target;

  @UiThread
  public GuessingActivity_ViewBinding(GuessingActivity target, View source) {
    // Stored so unbind can reach the same activity; it also serves as the already-unbound flag
    // once nulled.
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing from the layout or names a
    // view of another class, so the layout must contain every id below.
    target.tvPhaseNum = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_phase_num, "field 'tvPhaseNum'", TextView.class);
    target.tvPhaseTips = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_phase_tips, "field 'tvPhaseTips'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    target.tvLastPhaseTotalAmount = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_last_phase_total_amount, "field 'tvLastPhaseTotalAmount'", TextView.class);
    // The countdown is split into three TextViews, one per unit, and the activity fills each one
    // itself.
    target.countdownHour = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.count_down_hour, "field 'countdownHour'", TextView.class);
    target.countdownMinute = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.count_down_minute, "field 'countdownMinute'", TextView.class);
    target.countdownSecond = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.count_down_second, "field 'countdownSecond'", TextView.class);
    // The refresh layout and the scroll view are bound as separate fields, so the activity can
    // drive refreshing and scrolling independently.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.scrollview, "field 'scrollView'", NestedScrollView.class);
    // Three ranked winner labels plus a separate baile label for the last phase; each is a
    // required view, so none may be left out of the layout.
    target.lastPhaseWinnerOne = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_last_phase_winner_one, "field 'lastPhaseWinnerOne'", TextView.class);
    target.lastPhaseWinnerTwo = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_last_phase_winner_two, "field 'lastPhaseWinnerTwo'", TextView.class);
    target.lastPhaseWinnerThree = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_last_phase_winner_three, "field 'lastPhaseWinnerThree'", TextView.class);
    target.lastPhaseWinnerBaile = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_last_phase_winner_baile, "field 'lastPhaseWinnerBaile'", TextView.class);
    target.todayWinner = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_today_winner, "field 'todayWinner'", TextView.class);
    target.todayBaile = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.tv_today_baile, "field 'todayBaile'", TextView.class);
    // Bound as FrameLayout, the only container here other than the refresh and scroll views; a
    // different layout type for this id makes the lookup throw.
    target.baileLayout = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.baile_layout, "field 'baileLayout'", FrameLayout.class);
    target.championName = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.champion_name, "field 'championName'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.indicator, "field 'indicator'", ImageView.class);
    // This id comes from the imported R class, while every other id here is written with the app's
    // full R class name; the value it yields must match the id of the add view in the inflated
    // layout.
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    // Bound as a plain View with no cast, so any view type may carry this id.
    target.okShadow = Utils.findRequiredView(source, com.dornelin.spacetime.R.id.ok_shadow, "field 'okShadow'");
    target.ok = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.ok, "field 'ok'", TextView.class);
    // Section title labels; the activity sets their text and visibility itself.
    target.guessLuckyTitle = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.guess_lucky_title, "field 'guessLuckyTitle'", TextView.class);
    target.guessRankingTitle = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.guess_ranking_title, "field 'guessRankingTitle'", TextView.class);
    target.baileLuckyTitle = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.baile_lucky_title, "field 'baileLuckyTitle'", TextView.class);
    target.baileRankingTitle = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.baile_ranking_title, "field 'baileRankingTitle'", TextView.class);
    target.guessPartTitle = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.guess_part_title, "field 'guessPartTitle'", TextView.class);
    target.bailePartTitle = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.baile_part_title, "field 'bailePartTitle'", TextView.class);
    // Seven separate RecyclerViews are bound; each needs its own adapter and layout manager from
    // the activity before it can show items.
    target.todayRecyclerView = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.today_recyclerview, "field 'todayRecyclerView'", RecyclerView.class);
    target.lastRecyclerView = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.last_recyclerview, "field 'lastRecyclerView'", RecyclerView.class);
    target.guessingRecyclerView = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.guessing_recyclerview, "field 'guessingRecyclerView'", RecyclerView.class);
    target.ruleRecyclerView = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.guessing_rule_recyclerview, "field 'ruleRecyclerView'", RecyclerView.class);
    target.guessRecyclerView = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.guess_recyclerview, "field 'guessRecyclerView'", RecyclerView.class);
    target.baileRecyclerView = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.baile_recyclerview, "field 'baileRecyclerView'", RecyclerView.class);
    target.guessingPartRecyclerView = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.guessing_part_recyclerview, "field 'guessingPartRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound; a field added to the constructor must
    // also be nulled here, or the activity keeps that view after unbinding.
    target.tvPhaseNum = null;
    target.tvPhaseTips = null;
    target.tvTotalAmount = null;
    target.tvLastPhaseTotalAmount = null;
    target.countdownHour = null;
    target.countdownMinute = null;
    target.countdownSecond = null;
    target.swipeRefreshLayout = null;
    target.scrollView = null;
    target.lastPhaseWinnerOne = null;
    target.lastPhaseWinnerTwo = null;
    target.lastPhaseWinnerThree = null;
    target.lastPhaseWinnerBaile = null;
    target.todayWinner = null;
    target.todayBaile = null;
    target.baileLayout = null;
    target.championName = null;
    target.indicator = null;
    target.add = null;
    target.okShadow = null;
    target.ok = null;
    target.guessLuckyTitle = null;
    target.guessRankingTitle = null;
    target.baileLuckyTitle = null;
    target.baileRankingTitle = null;
    target.guessPartTitle = null;
    target.bailePartTitle = null;
    target.todayRecyclerView = null;
    target.lastRecyclerView = null;
    target.guessingRecyclerView = null;
    target.ruleRecyclerView = null;
    target.guessRecyclerView = null;
    target.baileRecyclerView = null;
    target.guessingPartRecyclerView = null;
  }
}
