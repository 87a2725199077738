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

/**
 * Binds the guessing screen's thirty-four views. There are no listeners, so unbind() only nulls
 * fields. Every lookup is required and throws, naming the field, when its ID is missing or has the
 * wrong type.
 */
public class GuessingActivity_ViewBinding implements Unbinder {
  private GuessingActivity target;

  @UiThread
  public GuessingActivity_ViewBinding(GuessingActivity target, View source) {
    this.target = target;

    target.tvPhaseNum = Utils.findRequiredViewAsType(source, 2131364470, "field 'tvPhaseNum'", TextView.class);
    target.tvPhaseTips = Utils.findRequiredViewAsType(source, 2131364471, "field 'tvPhaseTips'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, 2131364624, "field 'tvTotalAmount'", TextView.class);
    target.tvLastPhaseTotalAmount = Utils.findRequiredViewAsType(source, 2131364369, "field 'tvLastPhaseTotalAmount'", TextView.class);
    target.countdownHour = Utils.findRequiredViewAsType(source, 2131362145, "field 'countdownHour'", TextView.class);
    target.countdownMinute = Utils.findRequiredViewAsType(source, 2131362146, "field 'countdownMinute'", TextView.class);
    target.countdownSecond = Utils.findRequiredViewAsType(source, 2131362147, "field 'countdownSecond'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, 2131363768, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, 2131363676, "field 'scrollView'", NestedScrollView.class);
    target.lastPhaseWinnerOne = Utils.findRequiredViewAsType(source, 2131364371, "field 'lastPhaseWinnerOne'", TextView.class);
    // The ID for lastPhaseWinnerThree is lower than the one for lastPhaseWinnerTwo. Fields are
    // paired by name, so reordering by number would swap them.
    target.lastPhaseWinnerTwo = Utils.findRequiredViewAsType(source, 2131364373, "field 'lastPhaseWinnerTwo'", TextView.class);
    target.lastPhaseWinnerThree = Utils.findRequiredViewAsType(source, 2131364372, "field 'lastPhaseWinnerThree'", TextView.class);
    target.lastPhaseWinnerBaile = Utils.findRequiredViewAsType(source, 2131364370, "field 'lastPhaseWinnerBaile'", TextView.class);
    target.todayWinner = Utils.findRequiredViewAsType(source, 2131364620, "field 'todayWinner'", TextView.class);
    target.todayBaile = Utils.findRequiredViewAsType(source, 2131364618, "field 'todayBaile'", TextView.class);
    target.baileLayout = Utils.findRequiredViewAsType(source, 2131361992, "field 'baileLayout'", FrameLayout.class);
    target.championName = Utils.findRequiredViewAsType(source, 2131362104, "field 'championName'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, 2131362637, "field 'indicator'", ImageView.class);
    // This ID comes from the R class of the imported com.bun.miitmdid package, not from a literal.
    // The layout must carry whatever value that class assigns to add.
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    // okShadow is bound as a plain View with no cast, so any view type may stand at that ID.
    target.okShadow = Utils.findRequiredView(source, 2131363229, "field 'okShadow'");
    target.ok = Utils.findRequiredViewAsType(source, 2131363228, "field 'ok'", TextView.class);
    target.guessLuckyTitle = Utils.findRequiredViewAsType(source, 2131362550, "field 'guessLuckyTitle'", TextView.class);
    target.guessRankingTitle = Utils.findRequiredViewAsType(source, 2131362552, "field 'guessRankingTitle'", TextView.class);
    target.baileLuckyTitle = Utils.findRequiredViewAsType(source, 2131361993, "field 'baileLuckyTitle'", TextView.class);
    target.baileRankingTitle = Utils.findRequiredViewAsType(source, 2131361995, "field 'baileRankingTitle'", TextView.class);
    target.guessPartTitle = Utils.findRequiredViewAsType(source, 2131362551, "field 'guessPartTitle'", TextView.class);
    target.bailePartTitle = Utils.findRequiredViewAsType(source, 2131361994, "field 'bailePartTitle'", TextView.class);
    target.todayRecyclerView = Utils.findRequiredViewAsType(source, 2131363883, "field 'todayRecyclerView'", RecyclerView.class);
    target.lastRecyclerView = Utils.findRequiredViewAsType(source, 2131362921, "field 'lastRecyclerView'", RecyclerView.class);
    target.guessingRecyclerView = Utils.findRequiredViewAsType(source, 2131362580, "field 'guessingRecyclerView'", RecyclerView.class);
    target.ruleRecyclerView = Utils.findRequiredViewAsType(source, 2131362581, "field 'ruleRecyclerView'", RecyclerView.class);
    target.guessRecyclerView = Utils.findRequiredViewAsType(source, 2131362553, "field 'guessRecyclerView'", RecyclerView.class);
    target.baileRecyclerView = Utils.findRequiredViewAsType(source, 2131361996, "field 'baileRecyclerView'", RecyclerView.class);
    target.guessingPartRecyclerView = Utils.findRequiredViewAsType(source, 2131362575, "field 'guessingPartRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingActivity target = this.target;
    // Calling unbind twice throws, as target is nulled on the first call. After that, every view
    // field on the activity is null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
