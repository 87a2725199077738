/*
 * Lets the user enter a lucky guess by picking a ranked entry from one of four ranking pages,
 * picking a lucky number and submitting both. The pages are LuckGuessFragment instances for types
 * 0 to 3; a page reports a choice through selectRank, which stores the Rank, its type and the
 * highlighted holder. The number comes back from SelectLuckNumActivity through onActivityResult
 * into guessNumText, which shows "?" until then. Submit sends rank, type and number with
 * SubmitLuckGuessNetWork, and onMessage either opens LuckRecordActivity for the returned
 * chartsDate or shows the error.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.SelectLuckNumActivity;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.discover.LuckGuessFragment;
import com.dornelin.spacetime.holder.discover.luck.LuckGuessHolder;
import com.dornelin.spacetime.network5.SubmitLuckGuessNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckGuessActivity extends BaseActivity {

    private TextView rankText;
    private TextView guessNumText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView valueText;
    private TextView submitButton;
    private ImageView coverImage;
    private TextView titleText;
    /**
     * The chosen entry, null until selectRank runs; submit is refused while it is null.
     */
    private Rank selectedRank;
    /**
     * The chosen entry's page type, 0 to 3, sent along with the guess.
     */
    private int selectedIndex;
    /**
     * The holder currently drawn as selected, kept so the next choice can clear it.
     */
    private LuckGuessHolder selectedHolder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck_guess;
    }

    @Override
    public void initView() {

        rankText = findView(R.id.rank_text);
        guessNumText = findView(R.id.guess_num_text);
        tabLayout = findView(R.id.tab_layout);
        viewPager = findView(R.id.view_pager);
        valueText = findView(R.id.value_text);
        submitButton = findView(R.id.submit_btn);
        coverImage = findView(R.id.cover_image);
        titleText = findView(R.id.title_text);
    }

    @Override
    public void initListener() {

        guessNumText.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

        List<BaseFragment> fragments = new ArrayList<>();
        // The constructor argument gives each page its type, in the same order as the titles in
        // GuessPagerAdapter.
        fragments.add(new LuckGuessFragment(0));
        fragments.add(new LuckGuessFragment(1));
        fragments.add(new LuckGuessFragment(2));
        fragments.add(new LuckGuessFragment(3));

        GuessPagerAdapter adapter =
                new GuessPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // A limit of 4 exceeds the 3 neighbours any page can have, so none of the four pages is
        // destroyed while swiping between them.
        viewPager.setOffscreenPageLimit(4);

        // The starting intent's tag string is shown after the label.
        SpannableString spannableString = new SpannableString("贡献价值：" + getIntentTagString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#000000"));
        // The span covers indices 0 to 5, exactly the five label characters, so only the label is
        // coloured and the value keeps the view's own colour.
        spannableString.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueText.setText(spannableString);

        // "?" is the marker for no number chosen, checked again in onSubClick.
        guessNumText.setText("?");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code are both 233; a missing "num" extra shows 0.
        if(data != null && resultCode == 233) {
            int luckyNum = data.getIntExtra("num", 0);
            guessNumText.setText(luckyNum + "");
        }
    }

    @Override
    public void onMessage(Message msg, int status, Object obj) {
        // The progress dialog is dismissed for both success and error replies.
        dismissProgress();
        switch (status) {
            case 0:
                try {
                    // If the reply is not JSON or lacks chartsDate, the catch skips the toast,
                    // broadcast and navigation, leaving the user on this screen.
                    JSONObject object = new JSONObject(obj + "");
                    String chartsDate = object.getString("chartsDate");
                    showToastRes(R.string.guess_success);
                    // Broadcasts the "JOIN_LUCKY" action after a successful guess.
                    sendBroadcast(new Intent("JOIN_LUCKY"));
                    finish();
                    IntentUtils.startActivityWithString(this, LuckRecordActivity.class,
                            chartsDate);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                showErrorMessage(obj + "");
                getLoadingAnimation();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a submit is in progress, the first back press only closes the progress dialog; a
        // second one leaves the screen.
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            dismissProgress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.guess_num_text:
                IntentUtils.startActivityForResult(this, SelectLuckNumActivity.class, 233);
                break;
            case R.id.submit_btn:
                // Both a number and a rank are required; with a number but no rank the tap does
                // nothing, and only the missing-number case shows a toast.
                if(!getViewText(guessNumText).equals("?") && selectedRank != null) {
                    showProgressRes(R.string.submitting);
                    setCancelableOnTouchOutside(false);
                    BaseNetWork request = new SubmitLuckGuessNetWork(this);
                    // The shown text is parsed back to an int; this class only ever writes "?" or
                    // a number from onActivityResult into it, and "?" is excluded above.
                    request.init(selectedRank, selectedIndex,
                            Integer.parseInt(getViewText(guessNumText)));
                    request.post();
                    guessNumText.setSelected(false);
                } else if(getViewText(guessNumText).equals("?")){
                    showToast("请选择幸运号码");
                }
                break;
        }
    }

    /**
     * 选择幸运榜
     */
    public void selectRank(LuckGuessHolder holder, Rank rank, int type) {

        findViewById(R.id.bottom_shape).setVisibility(View.VISIBLE);
        ImageLoader.loadImage(this, coverImage, rank.getHeadUrl());
        titleText.setText(rank.getOpusTitle());

        selectedRank = rank;
        selectedIndex = type;
        String since;
        // Maps the page type to a ranking name: 0 songs, 1 variety, 2 micro-text, anything else
        // micro-show; e.g. type 2 with index 5 gives "当前微文榜第5名".
        switch (type) {
            case 0:
                since = "歌曲";
                break;
            case 1:
                since = "综艺";
                break;
            case 2:
                since = "微文";
                break;
            default:
                since = "微秀";
                break;
        }
        rankText.setText("当前" + since + "榜" + "第" + rank.getIndex() + "名");

        // Clearing the previous holder first keeps exactly one holder marked as selected.
        if (selectedHolder != null) {
            selectedHolder.setSelectTag(false);
        }
        selectedHolder = holder;
        selectedHolder.setSelectTag(true);
    }

    /**
     * 判断该榜单是否为当前选中的榜单
     */
    public boolean isRankSelected(Rank rank) {
        // Compares by reference, so only the very Rank object passed to selectRank matches, not an
        // equal copy.
        return !(selectedRank == null) && selectedRank == rank;
    }

    class GuessPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public GuessPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow fragment types 0 to 3; any other position gets the luck_show title.
            switch (position) {
                case 0:
                    return getString(R.string.ky);
                case 1:
                    return getString(R.string.luck_art);
                case 2:
                    return getString(R.string.luck_word);
                default:
                    return getString(R.string.luck_show);
            }
        }
    }

    private void getLoadingAnimation() {
    }
}
