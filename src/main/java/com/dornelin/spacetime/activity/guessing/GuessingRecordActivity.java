/*
 * Shows guess-record pages in a ViewPager under two tab labels, in one of three modes chosen by
 * the "type" extra. initData reads that extra and builds the page fragments from lists passed in
 * the extras. In GUESS_SIZE mode it instead starts a request, and the pager is filled later in
 * onMessage after canDownload parses the reply. The instantMode and guessSizeMode flags set in
 * initData steer the page listener, the tip view and where the current-record entry leads.
 * onPageSelected and tab clicks share one highlight rule: the active label is white at 18sp and
 * the other grey at 17sp.
 */
package com.dornelin.spacetime.activity.guessing;

import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.events.EventThemeProvider;
import com.dornelin.spacetime.activity.events.StatusBarDarkModeHelper;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.request.SessionMessageNetWork;
import com.dornelin.spacetime.fragment.guessing.GuessingFragment;
import com.dornelin.spacetime.fragment.guessing.PopularityFragment;
import com.dornelin.spacetime.utils.IntentUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AutoSize's CustomAdapt, so this screen is scaled by its own isBaseOnWidth and
 * getSizeInDp values rather than the global ones.
 */
public class GuessingRecordActivity extends BaseActivity implements CustomAdapt {
    /**
     * True when the "type" extra is "INSTANT". It is set in initData after the fragments are
     * built, and read by the page listener, setTipVisible and the current-record click.
     */
    private boolean instantMode;
    /**
     * True when the "type" extra is "GUESS_SIZE". Only the current-record click reads it, to open
     * GuessSizeRecordActivity.
     */
    private boolean guessSizeMode;
    /**
     * Page data for PopularityFragment. In the default mode it comes from the extras; in
     * GUESS_SIZE mode canDownload replaces it. It may stay null if neither sets it.
     */
    private List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean> popularityRankings;
    private List<GuessIndexPage.DataBean.GuessWinnerVosFourBean> popularityLuckies;
    /**
     * Pages in display order, read live by the pager adapter. It is null until a mode builds it,
     * and onMessage replaces it wholesale.
     */
    private List<Fragment> fragments;
    @BindView(R.id.guessing)
    TextView guessing;
    @BindView(R.id.guessing_record_viewpager)
    ViewPager guessing_record_viewpager;
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> guessingLuckies;
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> guessingRankings;
    /**
     * Never shown here; it is only forwarded to GuessingCurrentActivity by the current-record
     * click.
     */
    private List<GuessIndexPage.DataBean.GuessRecordBean> guessingParts;
    private List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> popularityParts;
    @BindView(R.id.popularity)
    TextView popularity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guessing_record;
    }

    @Override
    public void initData() {
        // Any type other than the two named ones, including a missing one, falls to the default
        // branch, since equals on a null string is false.
        Bundle bundle = getIntent().getExtras();

        if ("INSTANT".equals(bundle.getString("type"))) {
            guessingLuckies = (List<GuessIndexPage.DataBean.GuessWinnerVosBean>) bundle.getSerializable("guessingLuckies");
            guessingRankings = (List<GuessIndexPage.DataBean.GuessWinnerVosBean>) bundle.getSerializable("guessingRankings");
            fragments = new ArrayList<>();
            // INSTANT mode has a single page, so the guessing label (page 1's) is hidden and the
            // popularity label names the only page.
            fragments.add(GuessingFragment.newInstance(guessingLuckies, guessingRankings));
            popularity.setText("猜名次");
            guessing.setVisibility(View.GONE);
            // The current-record entry starts hidden; setTipVisible shows it later.
            findViewById(R.id.guessing_record_current).setVisibility(View.GONE);
        } else if ("GUESS_SIZE".equals(bundle.getString("type"))) {
            popularity.setText("猜大小");
            // No pages yet: fragments stays null, so the pager stays empty until onMessage builds
            // its page.
            getLoadingAnimation();
            guessing.setVisibility(View.GONE);
        } else {
            guessingLuckies = (List<GuessIndexPage.DataBean.GuessWinnerVosBean>) bundle.getSerializable("guessingLuckies");
            guessingRankings = (List<GuessIndexPage.DataBean.GuessWinnerVosBean>) bundle.getSerializable("guessingRankings");
            popularityLuckies = (List<GuessIndexPage.DataBean.GuessWinnerVosFourBean>) bundle.getSerializable("popularityLuckies");
            popularityRankings = (List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean>) bundle.getSerializable("popularityRankings");
            guessingParts = (List<GuessIndexPage.DataBean.GuessRecordBean>) bundle.getSerializable("guessingParts");
            popularityParts = (List<GuessIndexPage.DataBean.TodayGuessChampionVosBean>) bundle.getSerializable("popularityParts");
            fragments = new ArrayList<>();
            fragments.add(GuessingFragment.newInstance(guessingLuckies, guessingRankings));
            // Default mode: page 0 is the GuessingFragment and page 1 the PopularityFragment, an
            // order that onPageSelected's casts rely on.
            fragments.add(PopularityFragment.newInstance(popularityRankings, popularityLuckies));
            findViewById(R.id.guessing_record_current).setVisibility(View.GONE);
        }

        // These flags are derived from the same extra as the branches above, after them, so
        // nothing earlier in initData can read them.
        instantMode = "INSTANT".equals(bundle.getString("type"));
        guessSizeMode = "GUESS_SIZE".equals(bundle.getString("type"));
        // Page 0 starts selected, so its label gets the active style.
        popularity.setTextColor(getResources().getColor(R.color.white));
        popularity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Skips the adapter in GUESS_SIZE mode, where fragments is still null at this point.
        if (fragments != null && fragments.size() > 0)
            setupViewPager();

        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        guessing.setOnClickListener(this);
        popularity.setOnClickListener(this);
        guessing_record_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0's label is the popularity view and page 1's is the guessing view. Any
                // other index leaves both labels as they are.
                switch (i) {
                    case 0:
                        guessing.setTextColor(getResources().getColor(R.color.col_888888));
                        guessing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        popularity.setTextColor(getResources().getColor(R.color.white));
                        popularity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 1:
                        guessing.setTextColor(getResources().getColor(R.color.white));
                        guessing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        popularity.setTextColor(getResources().getColor(R.color.col_888888));
                        popularity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        break;
                }

                // INSTANT mode has only one page, so the tip follows that GuessingFragment's
                // getCurrentPosition() being 1, whatever i is.
                if (instantMode) {
                    setTipVisible(((GuessingFragment) fragments.get(0)).getCurrentPosition() == 1);
                } else {
                    // Otherwise the tip shows when the selected page's fragment reports position
                    // 1. Page 0 is read as a GuessingFragment and page 1 as a PopularityFragment.
                    setTipVisible((i == 0 && ((GuessingFragment) fragments.get(0)).getCurrentPosition() == 1)
                            ||(i == 1 && ((PopularityFragment) fragments.get(1)).getCurrentPosition() == 1));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        findViewById(R.id.guessing_record_current).setOnClickListener(this);
    }

    /**
     * Shows the current-record entry when visible is true and sets it GONE when false; both
     * branches give the same result in every mode.
     */
    public void setTipVisible(boolean visible) {
        if (!instantMode) {
            findViewById(R.id.guessing_record_current).setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            findViewById(R.id.guessing_record_current).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initView() {
        // initData and initListener dereference these bound fields, so they would fail if called
        // before this binding.
        ButterKnife.bind(this);
    }

    @Override
    public void onSubClick(View v, int viewId) {
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
            // The current-record entry routes by mode: INSTANT opens InstantAwardRecordActivity
            // and GUESS_SIZE opens GuessSizeRecordActivity. Any other mode opens
            // GuessingCurrentActivity with the two parts lists taken from the extras.
            case R.id.guessing_record_current:
                if (!instantMode) {
                    if (guessSizeMode) {
                        IntentUtils.startActivity(GuessingRecordActivity.this, GuessSizeRecordActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("guessingParts", (Serializable) guessingParts);
                        bundle.putSerializable("popularityParts", (Serializable) popularityParts);
                        IntentUtils.startActivityWithBundle(GuessingRecordActivity.this, GuessingCurrentActivity.class, bundle);
                    }
                } else {
                    IntentUtils.startActivity(GuessingRecordActivity.this, InstantAwardRecordActivity.class);
                }
                break;
            // Tapping a label highlights it and jumps without animation: the guessing label
            // selects page 1 and the popularity label page 0.
            case R.id.guessing:
                guessing.setTextColor(getResources().getColor(R.color.white));
                guessing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                popularity.setTextColor(getResources().getColor(R.color.col_888888));
                popularity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // reapplies the same styles and updates the tip.
                guessing_record_viewpager.setCurrentItem(1, false);
                break;
            case R.id.popularity:
                guessing.setTextColor(getResources().getColor(R.color.col_888888));
                guessing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                popularity.setTextColor(getResources().getColor(R.color.white));
                popularity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                guessing_record_viewpager.setCurrentItem(0, false);
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int requestCode, Object data) {
        switch (requestCode) {
            case 0:
                // Concatenation turns a null data into the text "null", which is why that string
                // is rejected before parsing.
                String string = "" + data;

                if (!isBlank(string) && !"".equals(string) && !"null".equals(string))
                    canDownload(string);

                // This runs even when nothing was parsed. The pager then gets one
                // PopularityFragment built from whatever the two lists hold, which may be null.
                fragments = new ArrayList<>();
                fragments.add(PopularityFragment.newInstance(popularityRankings, popularityLuckies));

                setupViewPager();
                break;
            case 1:
                // Request code 1 shows the data's text as a toast.
                showToast("" + data);
                break;
        }
    }

    /**
     * Fills popularityRankings and popularityLuckies from a JSON object. Each key that is present
     * replaces its list with Gson-mapped beans; an absent key leaves the list untouched. A
     * JSONException stops parsing and is only printed, so lists already replaced keep their new
     * contents. For example, a valid topTenGuessDetail array followed by a non-array
     * sizeTotalForTenMatch leaves new rankings and the old luckies.
     */
    private void canDownload(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            Gson jsonParser = new Gson();
            if (jsonObject.has("topTenGuessDetail")) {
                popularityRankings = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("topTenGuessDetail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object; it is turned back into text so Gson can
                    // map it onto the bean class.
                    GuessIndexPage.DataBean.TopTenGuessFourDetailBean bean = jsonParser.fromJson(jsonArray.getJSONObject(i).toString(), GuessIndexPage.DataBean.TopTenGuessFourDetailBean.class);
                    popularityRankings.add(bean);
                }
            }
            if (jsonObject.has("sizeTotalForTenMatch")) {
                popularityLuckies = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("sizeTotalForTenMatch");
                for (int i = 0; i < jsonArray.length(); i++) {
                    GuessIndexPage.DataBean.GuessWinnerVosFourBean bean = jsonParser.fromJson(jsonArray.getJSONObject(i).toString(), GuessIndexPage.DataBean.GuessWinnerVosFourBean.class);
                    popularityLuckies.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getCount and getItem read the fragments field on every call, so a new adapter is set
     * whenever that list is replaced. The pager then returns to page 0 without animation.
     */
    private void setupViewPager() {
        guessing_record_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        });
        guessing_record_viewpager.setCurrentItem(0, false);
    }

    /**
     * Picks a status-bar dark-mode helper by the value EventThemeProvider.getSystemType returns;
     * values other than 1 to 3 apply none. This runs before super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        switch (EventThemeProvider.getSystemType()) {
            case 1:
                StatusBarDarkModeHelper.setMiuiStatusBarDark(this, true);
                break;
            case 2:
                StatusBarDarkModeHelper.setMeizuStatusBarDark(this, true);
                break;
            case 3:
                StatusBarDarkModeHelper.setSystemStatusBarDark(this, true);
                break;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Only starts a SessionMessageNetWork post created with this activity. In GUESS_SIZE mode no
     * page exists until onMessage handles request code 0.
     */
    private void getLoadingAnimation() {
        SessionMessageNetWork sessionMessageNetWork = new SessionMessageNetWork(this);
        sessionMessageNetWork.post();
    }

    /**
     * With isBaseOnWidth false, AutoSize scales this screen against the 736dp design height
     * returned by getSizeInDp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 736f;
    }

}
