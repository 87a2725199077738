/*
 * Lets the user pick up to five ranked entries in order, shown as five avatar slots with index
 * numbers, while a tab pager holds one GuessSelectFragment per match type read from resources.
 * Picks come in through the public addGuess and canSave methods, which keep rankList and tagList
 * in step with the slot views. tv_select switches from reselect to save once the fifth slot fills.
 * A dropdown popup under the title swaps the title text among five star levels. initData needs the
 * views found by initView to build the pager and the slot lists.
 */
package com.dornelin.spacetime.activity.match;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.fragment.match.GuessSelectFragment;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ChampionRecord2Activity extends BaseActivity {

    private TabLayout tl_guess;
    private ViewPager vp_guess;

    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private ImageView iv_five;

    private TextView tv_num_one;
    private TextView tv_num_two;
    private TextView tv_num_three;
    private TextView tv_num_four;
    private TextView tv_num_five;

    private TextView tv_select;
    private TextView tv_top_title;

    /**
     * Tab titles from resources; their length sets the tab count, the fragment count and the
     * offscreen page limit.
     */
    private String[] titles;

    /**
     * Slot views in display order, index 0 to 4, filled in initData and paired index by index with
     * tvList.
     */
    private List<ImageView> ivList;
    private List<TextView> tvList;

    /**
     * Created lazily by addGuess together with tagList; index i of both lists holds the pick shown
     * in slot i.
     */
    private List<Rank> rankList;
    private List<String> tagList;
    private GuessListPopupWindow mGuessListPopupWindow;
    /**
     * Index of the next empty slot, from 0 to 4; it stays at 4 after the fifth pick because
     * canSave takes over from there.
     */
    private int currentIVPosition = 0;

    @Override
    public int getLayoutID() {
        return R.layout.activity_champion_record2;
    }

    @Override
    public void initView() {
        tl_guess = findView(R.id.tl_guess);
        vp_guess = findView(R.id.vp_guess);
        iv_one = findView(R.id.iv_one);
        iv_two = findView(R.id.iv_two);
        iv_three = findView(R.id.iv_three);
        iv_four = findView(R.id.iv_four);
        iv_five = findView(R.id.iv_five);
        tv_num_one = findView(R.id.tv_num_one);
        tv_num_two = findView(R.id.tv_num_two);
        tv_num_three = findView(R.id.tv_num_three);
        tv_num_four = findView(R.id.tv_num_four);
        tv_num_five = findView(R.id.tv_num_five);
        tv_select = findView(R.id.tv_select);
        tv_top_title = findView(R.id.tv_top_title);
    }

    @Override
    public void initListener() {
        tv_select.setOnClickListener(this);
        tv_top_title.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initToolbar();
        titles = getResources().getStringArray(R.array.match_type);
        String[] typeIds = getResources().getStringArray(R.array.match_type_id);
        List<Fragment> mFragmentList = new ArrayList<>();
        // typeIds is read at the same index, so the match_type_id array must be at least as long
        // as match_type.
        for (int i = 0; i < titles.length; i++) {
            GuessSelectFragment guessSelectFragment = new GuessSelectFragment();
            guessSelectFragment.setMatchType(typeIds[i]);
            mFragmentList.add(guessSelectFragment);
        }
        GuessFragmentPagerAdapter mPagerAdapter = new GuessFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp_guess.setAdapter(mPagerAdapter);
        tl_guess.setupWithViewPager(vp_guess);
        // A limit equal to the tab count keeps every page's fragment alive while swiping between
        // tabs.
        vp_guess.setOffscreenPageLimit(titles.length);
        ivList = new ArrayList<>();
        tvList = new ArrayList<>();
        ivList.add(iv_one);
        ivList.add(iv_two);
        ivList.add(iv_three);
        ivList.add(iv_four);
        ivList.add(iv_five);
        tvList.add(tv_num_one);
        tvList.add(tv_num_two);
        tvList.add(tv_num_three);
        tvList.add(tv_num_four);
        tvList.add(tv_num_five);
    }

    private void initToolbar() {
        Toolbar tb_record = findView(R.id.tb_record);
        tb_record.setTitle("");
        setSupportActionBar(tb_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tb_record.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSubClick(View view, int id) {
        // Switches on the clicked view's id, covering both the activity's own views and the five
        // items in the popup.
        switch (id) {
            case R.id.tv_select:
                // tv_select becomes selected only in the save state set by the fifth pick; in that
                // state a click does nothing here.
                if (!tv_select.isSelected()) {
                    //重新选择
                    clearSelect();
                }
                break;
            case R.id.tv_top_title:
                showGuessList();
                break;
            case R.id.fl_one_star:
                tv_top_title.setText(getString(R.string.one_star_champion));
                mGuessListPopupWindow.dismiss();
                break;
            case R.id.fl_two_star:
                tv_top_title.setText(getString(R.string.two_star_champion));
                mGuessListPopupWindow.dismiss();
                break;
            case R.id.fl_three_star:
                tv_top_title.setText(getString(R.string.three_star_champion));
                mGuessListPopupWindow.dismiss();
                break;
            case R.id.fl_four_star:
                tv_top_title.setText(getString(R.string.four_star_champion));
                mGuessListPopupWindow.dismiss();
                break;
            case R.id.fl_five_star:
                tv_top_title.setText(getString(R.string.five_star_champion));
                mGuessListPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void showGuessList() {
        // Built on first use so the layout is inflated once; later taps on the title toggle it
        // open or shut.
        if (mGuessListPopupWindow == null) {
            mGuessListPopupWindow = new GuessListPopupWindow();
        }
        if (mGuessListPopupWindow.isShowing()) {
            mGuessListPopupWindow.dismiss();
        } else {
            mGuessListPopupWindow.showAsDropDown(tv_top_title);
        }
    }

    private void clearSelect() {
        // Both lists are created together in addGuess, so a non-null rankList means tagList is
        // non-null too.
        if (rankList != null) {
            rankList.clear();
            tagList.clear();
        }
        for (int i = 0; i < tvList.size(); i++) {
            tvList.get(i).setVisibility(View.GONE);
            ivList.get(i).setImageResource(R.mipmap.abc_dianxuan_d);
        }
        // Resetting the position and the flag lets the next addGuess fill slot 0 again.
        currentIVPosition = 0;
        canSave = false;
        tv_select.setText(getString(R.string.reselect));
        tv_select.setSelected(false);
        // Broadcasts an intent with this action so any receiver registered for it can reset its
        // own selection state.
        sendBroadcast(new Intent("com.dornelin.spacetime.fragment.match.GuessSeelctFragment"));
    }


    @Override
    public void handleMessage(Message msg, int what, Object obj) {

    }

    /**
     * Set once the slot at index 4 is filled; it blocks further appends but not same-prefix
     * replacements. It is separate from the canSave(String) method below.
     */
    private boolean canSave = false;

    public void addGuess(Rank rank, String tag) {
        if (rankList == null) {
            rankList = new ArrayList<>();
        }
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        // With at least one slot filled, a tag whose part before the Utils.getCut() separator
        // matches a stored tag's part rewrites that slot in place; split treats the separator as a
        // regular expression. Example: slots 0 to 2 filled and currentIVPosition 3; a tag sharing
        // slot 1's prefix rewrites slot 1 and the position stays 3.
        if (currentIVPosition != 0) {
            // 同一前缀的竞猜替换已有位置
            String tagCurrent = tag.split(Utils.getCut())[0];
            for (int i = 0; i < tagList.size(); i++) {
                String tagNew = tagList.get(i).split(Utils.getCut())[0];
                if (tagCurrent.equals(tagNew)) {
                    addGuess(rank, tag, i, false);
                    return;
                }
            }
        }
        // Checked after the replace loop so a full set of five can still swap a pick with the same
        // prefix.
        if (canSave) {
            return;
        }

        addGuess(rank, tag, currentIVPosition, true);

    }

    /**
     * isAdd true fills the next slot and advances the position; false rewrites an existing slot
     * without moving it.
     */
    private void addGuess(Rank rank, String tag, int position, boolean isAdd) {
        // Passes the same image that clearSelect puts in empty slots.
        GlideUtils.loadImage(this, ivList.get(position), rank.getHeadUrl(), R.mipmap.abc_dianxuan_d);
        tvList.get(position).setVisibility(View.VISIBLE);
        tvList.get(position).setText(rank.getIndex() + "");
        if (isAdd) {
            // Index 4 is the last of the five slots: instead of advancing, it flips tv_select into
            // the selected save state.
            if (position == 4) {
                canSave = true;
                tv_select.setText(getString(R.string.save));
                tv_select.setSelected(true);
            } else {
                currentIVPosition = position + 1;
            }
        }
        // Remove-then-insert replaces an existing entry, or appends when position equals the size;
        // slots fill in order from 0, so position is at most the list size.
        if (position < rankList.size()) {
            rankList.remove(position);
        }
        if (position < tagList.size()) {
            tagList.remove(position);
        }
        rankList.add(position, rank);
        tagList.add(position, tag);
    }

    /**
     * Uses an exact whole-tag match, unlike the prefix match in addGuess; returns true when
     * nothing has been picked yet and tagList is still null.
     */
    public boolean canSave(String tag) {
        if (tagList != null) {
            for (String item : tagList) {
                if (item.equals(tag)) {
                    return false;
                }
            }
        }
        return true;
    }

    class GuessListPopupWindow extends PopupWindow {
        public GuessListPopupWindow() {
            View view = LayoutInflater.from(ChampionRecord2Activity.this).inflate(R.layout.pounp_window_select_champion, null, false);
            setContentView(view);
            setWidth((int) getResources().getDimension(R.dimen.dimen_130dp));
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the inflated
            // content.
            setHeight(-2);
            setFocusable(true);
            // A background, here fully transparent, together with focusable and outside-touchable
            // settings lets a tap outside the popup dismiss it.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);
            setOutsideTouchable(true);
            // The activity is the click listener for each star item; onSubClick handles these ids
            // by setting the title and dismissing this window.
            view.findViewById(R.id.fl_one_star).setOnClickListener(ChampionRecord2Activity.this);
            view.findViewById(R.id.fl_two_star).setOnClickListener(ChampionRecord2Activity.this);
            view.findViewById(R.id.fl_three_star).setOnClickListener(ChampionRecord2Activity.this);
            view.findViewById(R.id.fl_four_star).setOnClickListener(ChampionRecord2Activity.this);
            view.findViewById(R.id.fl_five_star).setOnClickListener(ChampionRecord2Activity.this);
        }
    }

    class GuessFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList;

        public GuessFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Counts titles rather than the list; initData builds one fragment per title, so the
            // two sizes match.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
