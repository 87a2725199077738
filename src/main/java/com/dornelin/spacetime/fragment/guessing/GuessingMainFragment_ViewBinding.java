/*
 * Binds the views of a GuessingMainFragment layout to the fragment's fields and later clears them.
 * The constructor looks up each view in the given source by its resource id and assigns it to the
 * matching field. The lookup checks that the view exists and has the expected type, and stops with
 * an exception on the first that does not. unbind() then sets every one of those fields back to
 * null so the fragment no longer holds the views. The only state is the stored target, which
 * unbind() clears so that a second call fails.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.AutoPollRecyclerView;
import com.dornelin.spacetime.widget.PLVideoView;

/**
 * Implements Butter Knife's Unbinder, so whoever binds the fragment can keep this object and call
 * unbind() when the views go away; the constructor and unbind() must list the same fields.
 */
public class GuessingMainFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind(); a null value here means the bindings were
   * already cleared, and unbind() uses it as that flag.
   */
  private GuessingMainFragment target;

  /**
   * Must be called on the UI thread with a source that holds the whole layout. Each call below
   * goes through Butter Knife's Utils.findRequiredViewAsType, which throws if the id is absent or
   * the view is not of the given class. A failure part way leaves the earlier fields set and the
   * later ones untouched, and no binding object is returned to unbind them.
   */
  @UiThread
  public GuessingMainFragment_ViewBinding(GuessingMainFragment target, View source) {
    // The fragment is stored before any lookup, but only unbind() reads it back; the source view
    // itself is not kept.
    this.target = target;

    // The quoted text names the field in the exception message, so a missing or mistyped view is
    // reported by field name rather than by raw id.
    target.tv_phase_num = Utils.findRequiredViewAsType(source, R.id.tv_phase_num, "field 'tv_phase_num'", TextView.class);
    // The forward, ranking, last and today fields are ImageViews, so the layout must give these
    // ids an ImageView or a subclass of it.
    target.forward = Utils.findRequiredViewAsType(source, R.id.forward, "field 'forward'", ImageView.class);
    target.ranking = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'ranking'", ImageView.class);
    target.last = Utils.findRequiredViewAsType(source, R.id.last, "field 'last'", ImageView.class);
    target.today = Utils.findRequiredViewAsType(source, R.id.today, "field 'today'", ImageView.class);
    target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
    target.tv_phase_tips = Utils.findRequiredViewAsType(source, R.id.tv_phase_tips, "field 'tv_phase_tips'", TextView.class);
    target.count_down_time = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'count_down_time'", TextView.class);
    // The type check is exact to the class passed, so the layout must use a SwipeRefreshLayout
    // here and a NestedScrollView for the next id, not a plain ScrollView.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // Each today_guessing view has a twin with a _last suffix, bound to its own id; the layout
    // must hold both of each pair, because a missing twin fails the whole binding.
    target.today_guessing_layout = Utils.findRequiredViewAsType(source, R.id.today_guessing_layout, "field 'today_guessing_layout'", LinearLayout.class);
    // The detail containers are RelativeLayouts while the outer ones just above and below are
    // LinearLayouts; swapping those container types in the layout breaks the type check.
    target.today_guessing_detail_layout = Utils.findRequiredViewAsType(source, R.id.today_guessing_detail_layout, "field 'today_guessing_detail_layout'", RelativeLayout.class);
    target.today_guessing_tips = Utils.findRequiredViewAsType(source, R.id.today_guessing_tips, "field 'today_guessing_tips'", TextView.class);
    target.today_guessing_layout_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_layout_last, "field 'today_guessing_layout_last'", LinearLayout.class);
    target.today_guessing_detail_layout_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_detail_layout_last, "field 'today_guessing_detail_layout_last'", RelativeLayout.class);
    target.today_guessing_tips_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_tips_last, "field 'today_guessing_tips_last'", TextView.class);
    // today_popularity_icon and today_popularity_name have _last twins as well, but those are
    // bound near the end, after iv_forecast; the order of lookups only decides which failure is
    // reported first.
    target.today_popularity_icon = Utils.findRequiredViewAsType(source, R.id.today_popularity_icon, "field 'today_popularity_icon'", ImageView.class);
    target.today_popularity_name = Utils.findRequiredViewAsType(source, R.id.today_popularity_name, "field 'today_popularity_name'", TextView.class);
    // Rows one, two and three each bind the same four views: ranking text, icon, team name and
    // team number, every one with a _last twin right after its group.
    target.today_guessing_one_ranking = Utils.findRequiredViewAsType(source, R.id.today_guessing_one_ranking, "field 'today_guessing_one_ranking'", TextView.class);
    target.today_guessing_one_icon = Utils.findRequiredViewAsType(source, R.id.today_guessing_one_icon, "field 'today_guessing_one_icon'", ImageView.class);
    target.today_guessing_one_team_name = Utils.findRequiredViewAsType(source, R.id.today_guessing_one_team_name, "field 'today_guessing_one_team_name'", TextView.class);
    target.today_guessing_one_team_num = Utils.findRequiredViewAsType(source, R.id.today_guessing_one_team_num, "field 'today_guessing_one_team_num'", TextView.class);
    target.today_guessing_one_ranking_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_one_ranking_last, "field 'today_guessing_one_ranking_last'", TextView.class);
    target.today_guessing_one_icon_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_one_icon_last, "field 'today_guessing_one_icon_last'", ImageView.class);
    target.today_guessing_one_team_name_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_one_team_name_last, "field 'today_guessing_one_team_name_last'", TextView.class);
    target.today_guessing_one_team_num_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_one_team_num_last, "field 'today_guessing_one_team_num_last'", TextView.class);
    // Same four-view pattern as row one; renaming a view in one row means changing both its lookup
    // here and its null assignment in unbind().
    target.today_guessing_two_ranking = Utils.findRequiredViewAsType(source, R.id.today_guessing_two_ranking, "field 'today_guessing_two_ranking'", TextView.class);
    target.today_guessing_two_icon = Utils.findRequiredViewAsType(source, R.id.today_guessing_two_icon, "field 'today_guessing_two_icon'", ImageView.class);
    target.today_guessing_two_team_name = Utils.findRequiredViewAsType(source, R.id.today_guessing_two_team_name, "field 'today_guessing_two_team_name'", TextView.class);
    target.today_guessing_two_team_num = Utils.findRequiredViewAsType(source, R.id.today_guessing_two_team_num, "field 'today_guessing_two_team_num'", TextView.class);
    target.today_guessing_two_ranking_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_two_ranking_last, "field 'today_guessing_two_ranking_last'", TextView.class);
    target.today_guessing_two_icon_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_two_icon_last, "field 'today_guessing_two_icon_last'", ImageView.class);
    target.today_guessing_two_team_name_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_two_team_name_last, "field 'today_guessing_two_team_name_last'", TextView.class);
    target.today_guessing_two_team_num_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_two_team_num_last, "field 'today_guessing_two_team_num_last'", TextView.class);
    // Third row of the same pattern; together the three rows bind twenty-four views, twelve plain
    // and twelve with the _last suffix.
    target.today_guessing_three_ranking = Utils.findRequiredViewAsType(source, R.id.today_guessing_three_ranking, "field 'today_guessing_three_ranking'", TextView.class);
    target.today_guessing_three_icon = Utils.findRequiredViewAsType(source, R.id.today_guessing_three_icon, "field 'today_guessing_three_icon'", ImageView.class);
    target.today_guessing_three_team_name = Utils.findRequiredViewAsType(source, R.id.today_guessing_three_team_name, "field 'today_guessing_three_team_name'", TextView.class);
    target.today_guessing_three_team_num = Utils.findRequiredViewAsType(source, R.id.today_guessing_three_team_num, "field 'today_guessing_three_team_num'", TextView.class);
    target.today_guessing_three_ranking_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_three_ranking_last, "field 'today_guessing_three_ranking_last'", TextView.class);
    target.today_guessing_three_icon_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_three_icon_last, "field 'today_guessing_three_icon_last'", ImageView.class);
    target.today_guessing_three_team_name_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_three_team_name_last, "field 'today_guessing_three_team_name_last'", TextView.class);
    target.today_guessing_three_team_num_last = Utils.findRequiredViewAsType(source, R.id.today_guessing_three_team_num_last, "field 'today_guessing_three_team_num_last'", TextView.class);
    // The popularity views and the guessing rows below lack the today prefix, and each guessing
    // row binds five views, adding a _num text view to the four used by the today rows.
    target.popularity_icon = Utils.findRequiredViewAsType(source, R.id.popularity_icon, "field 'popularity_icon'", ImageView.class);
    target.popularity_num = Utils.findRequiredViewAsType(source, R.id.popularity_num, "field 'popularity_num'", TextView.class);
    target.popularity_name = Utils.findRequiredViewAsType(source, R.id.popularity_name, "field 'popularity_name'", TextView.class);
    target.guessing_one_ranking = Utils.findRequiredViewAsType(source, R.id.guessing_one_ranking, "field 'guessing_one_ranking'", TextView.class);
    target.guessing_one_icon = Utils.findRequiredViewAsType(source, R.id.guessing_one_icon, "field 'guessing_one_icon'", ImageView.class);
    target.guessing_one_num = Utils.findRequiredViewAsType(source, R.id.guessing_one_num, "field 'guessing_one_num'", TextView.class);
    target.guessing_one_team_name = Utils.findRequiredViewAsType(source, R.id.guessing_one_team_name, "field 'guessing_one_team_name'", TextView.class);
    target.guessing_one_team_num = Utils.findRequiredViewAsType(source, R.id.guessing_one_team_num, "field 'guessing_one_team_num'", TextView.class);
    target.guessing_two_ranking = Utils.findRequiredViewAsType(source, R.id.guessing_two_ranking, "field 'guessing_two_ranking'", TextView.class);
    target.guessing_two_icon = Utils.findRequiredViewAsType(source, R.id.guessing_two_icon, "field 'guessing_two_icon'", ImageView.class);
    target.guessing_two_num = Utils.findRequiredViewAsType(source, R.id.guessing_two_num, "field 'guessing_two_num'", TextView.class);
    target.guessing_two_team_name = Utils.findRequiredViewAsType(source, R.id.guessing_two_team_name, "field 'guessing_two_team_name'", TextView.class);
    target.guessing_two_team_num = Utils.findRequiredViewAsType(source, R.id.guessing_two_team_num, "field 'guessing_two_team_num'", TextView.class);
    target.guessing_three_ranking = Utils.findRequiredViewAsType(source, R.id.guessing_three_ranking, "field 'guessing_three_ranking'", TextView.class);
    target.guessing_three_icon = Utils.findRequiredViewAsType(source, R.id.guessing_three_icon, "field 'guessing_three_icon'", ImageView.class);
    target.guessing_three_num = Utils.findRequiredViewAsType(source, R.id.guessing_three_num, "field 'guessing_three_num'", TextView.class);
    target.guessing_three_team_name = Utils.findRequiredViewAsType(source, R.id.guessing_three_team_name, "field 'guessing_three_team_name'", TextView.class);
    target.guessing_three_team_num = Utils.findRequiredViewAsType(source, R.id.guessing_three_team_num, "field 'guessing_three_team_num'", TextView.class);
    // submit is bound as a TextView, so the layout may use a TextView or any subclass of it for
    // this id.
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    // RecyclerView fields get only the view reference here; this class sets no adapter or layout
    // manager on them.
    target.guessing_rule_recyclerview = Utils.findRequiredViewAsType(source, R.id.guessing_rule_recyclerview, "field 'guessing_rule_recyclerview'", RecyclerView.class);
    // rv_lucky is checked against the app's AutoPollRecyclerView class, so a plain RecyclerView
    // under this id fails the type check even though it is a list view.
    target.rv_lucky = Utils.findRequiredViewAsType(source, R.id.rv_lucky, "field 'rv_lucky'", AutoPollRecyclerView.class);
    target.tv_yesterday = Utils.findRequiredViewAsType(source, R.id.tv_yesterday, "field 'tv_yesterday'", TextView.class);
    target.tv_last2 = Utils.findRequiredViewAsType(source, R.id.tv_last2, "field 'tv_last2'", TextView.class);
    target.tv_last3 = Utils.findRequiredViewAsType(source, R.id.tv_last3, "field 'tv_last3'", TextView.class);
    // rv_shijia and rv_shenba are plain RecyclerViews and are looked up like the others.
    target.rv_shijia = Utils.findRequiredViewAsType(source, R.id.rv_shijia, "field 'rv_shijia'", RecyclerView.class);
    target.rv_shenba = Utils.findRequiredViewAsType(source, R.id.rv_shenba, "field 'rv_shenba'", RecyclerView.class);
    target.rv_sessions = Utils.findRequiredViewAsType(source, R.id.rv_sessions, "field 'rv_sessions'", RecyclerView.class);
    target.rv_sessions_num = Utils.findRequiredViewAsType(source, R.id.rv_sessions_num, "field 'rv_sessions_num'", RecyclerView.class);
    // et_send is an EditText; the binding only stores it and adds no listeners.
    target.et_send = Utils.findRequiredViewAsType(source, R.id.et_send, "field 'et_send'", EditText.class);
    // pl_guess must be an instance of the app's PLVideoView class under this id.
    target.pl_guess = Utils.findRequiredViewAsType(source, R.id.pl_guess, "field 'pl_guess'", PLVideoView.class);
    target.iv_guess_play = Utils.findRequiredViewAsType(source, R.id.iv_guess_play, "field 'iv_guess_play'", ImageView.class);
    target.rv_communication = Utils.findRequiredViewAsType(source, R.id.rv_communication, "field 'rv_communication'", RecyclerView.class);
    target.iv_forecast = Utils.findRequiredViewAsType(source, R.id.iv_forecast, "field 'iv_forecast'", ImageView.class);
    // These four lookups sit apart from their related fields; grouping them elsewhere changes
    // nothing but which missing view would be reported first.
    target.today_popularity_icon_last = Utils.findRequiredViewAsType(source, R.id.today_popularity_icon_last, "field 'today_popularity_icon_last'", ImageView.class);
    target.tv_last_matchinfo = Utils.findRequiredViewAsType(source, R.id.tv_last_matchinfo, "field 'tv_last_matchinfo'", TextView.class);
    target.today_popularity_name_last = Utils.findRequiredViewAsType(source, R.id.today_popularity_name_last, "field 'today_popularity_name_last'", TextView.class);
    // iv_cover is the last lookup, so the fragment has all its fields set only once this line
    // returns.
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored fragment is read into a local first, because the field is cleared before the
    // views are released.
    GuessingMainFragment target = this.target;
    // A second unbind() on the same object throws, because the first call left the field null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first lets the check above catch any later repeat call.
    this.target = null;

    // Each field set in the constructor is set back to null here, in the same order; a field added
    // to the constructor but not here would stay set on the fragment after unbind().
    target.tv_phase_num = null;
    target.forward = null;
    target.ranking = null;
    target.last = null;
    target.today = null;
    target.tv_total_amount = null;
    target.tv_phase_tips = null;
    target.count_down_time = null;
    target.swipeRefreshLayout = null;
    target.scrollView = null;
    target.today_guessing_layout = null;
    target.today_guessing_detail_layout = null;
    target.today_guessing_tips = null;
    target.today_guessing_layout_last = null;
    target.today_guessing_detail_layout_last = null;
    target.today_guessing_tips_last = null;
    target.today_popularity_icon = null;
    target.today_popularity_name = null;
    target.today_guessing_one_ranking = null;
    target.today_guessing_one_icon = null;
    target.today_guessing_one_team_name = null;
    target.today_guessing_one_team_num = null;
    target.today_guessing_one_ranking_last = null;
    target.today_guessing_one_icon_last = null;
    target.today_guessing_one_team_name_last = null;
    target.today_guessing_one_team_num_last = null;
    target.today_guessing_two_ranking = null;
    target.today_guessing_two_icon = null;
    target.today_guessing_two_team_name = null;
    target.today_guessing_two_team_num = null;
    target.today_guessing_two_ranking_last = null;
    target.today_guessing_two_icon_last = null;
    target.today_guessing_two_team_name_last = null;
    target.today_guessing_two_team_num_last = null;
    target.today_guessing_three_ranking = null;
    target.today_guessing_three_icon = null;
    target.today_guessing_three_team_name = null;
    target.today_guessing_three_team_num = null;
    target.today_guessing_three_ranking_last = null;
    target.today_guessing_three_icon_last = null;
    target.today_guessing_three_team_name_last = null;
    target.today_guessing_three_team_num_last = null;
    target.popularity_icon = null;
    target.popularity_num = null;
    target.popularity_name = null;
    target.guessing_one_ranking = null;
    target.guessing_one_icon = null;
    target.guessing_one_num = null;
    target.guessing_one_team_name = null;
    target.guessing_one_team_num = null;
    target.guessing_two_ranking = null;
    target.guessing_two_icon = null;
    target.guessing_two_num = null;
    target.guessing_two_team_name = null;
    target.guessing_two_team_num = null;
    target.guessing_three_ranking = null;
    target.guessing_three_icon = null;
    target.guessing_three_num = null;
    target.guessing_three_team_name = null;
    target.guessing_three_team_num = null;
    target.submit = null;
    // Nulling the list fields only drops the fragment's references; no adapter, layout manager or
    // listener on those views is touched.
    target.guessing_rule_recyclerview = null;
    target.rv_lucky = null;
    target.tv_yesterday = null;
    target.tv_last2 = null;
    target.tv_last3 = null;
    target.rv_shijia = null;
    target.rv_shenba = null;
    target.rv_sessions = null;
    target.rv_sessions_num = null;
    target.et_send = null;
    // pl_guess is only set to null; no method is called on the view, so anything it is doing is
    // not stopped here.
    target.pl_guess = null;
    target.iv_guess_play = null;
    target.rv_communication = null;
    target.iv_forecast = null;
    target.today_popularity_icon_last = null;
    target.tv_last_matchinfo = null;
    target.today_popularity_name_last = null;
    // After this line the fragment has no view fields from this layout left, and any code that
    // reads them gets null.
    target.iv_cover = null;
  }
}
