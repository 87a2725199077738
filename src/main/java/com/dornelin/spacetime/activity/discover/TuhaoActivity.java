/*
 * Shows two ranking pages in a ViewPager and keeps two tab labels in step with whichever page is
 * current. initData reads "TAG", "id" and "userId" from the launching intent, and only a non-blank
 * "TAG" leads to the two fragments and the pager adapter being created. Tab clicks and page swipes
 * both end in selectTab, which moves the pager and sets the selected state of the two labels.
 * getIdAt and getLoadingAnimation hand the stored intent values back to callers. The two dialogs
 * are built on first use and then reused.
 */
package com.dornelin.spacetime.activity.discover;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.dialog.GiftDialog;
import com.dornelin.spacetime.dialog.GiftRechargeDialog;
import com.dornelin.spacetime.fragment.discover.TuhaoRankFragment;

import java.util.ArrayList;
import java.util.List;

public class TuhaoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView firstTab;
    private TextView secondTab;
    private ViewPager viewPager;

    private String tag;
    private String targetId;
    private String userId;

    /**
     * Filled in initData with two rank fragments built with 0 and 1, in that order. The adapter
     * serves pages straight from this list, so it stays null when "TAG" is blank.
     */
    private List<Fragment> fragments;

    private GiftDialog tipDialog;

    private GiftRechargeDialog giftDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_tu_hao;
    }

    @Override
    public void initView() {
        this.firstTab = (TextView) this.findView(R.id.tv_self_recv);
        this.secondTab = (TextView) this.findView(R.id.tv_self_send);
        this.viewPager = (ViewPager) this.findView(R.id.vp_rank);
    }


    @Override
    public void initListener() {
        // The activity itself is registered as the click listener for both tab labels.
        this.firstTab.setOnClickListener(this);
        this.secondTab.setOnClickListener(this);
        this.viewPager.setOnPageChangeListener(this);
    }


    @Override
    public void initData() {
        setupToolbar();
        this.tag = this.getIntent().getStringExtra("TAG");
        // A blank tag stops here. The toolbar is already set up, but the pager gets no adapter and
        // fragments stays null.
        if (isBlank(this.tag))
            return;

        this.targetId = this.getIntent().getStringExtra("id");

        this.userId = this.getIntent().getStringExtra("userId");

        this.fragments = new ArrayList<>();
        this.fragments.add(new TuhaoRankFragment(0));
        this.fragments.add(new TuhaoRankFragment(1));
        this.viewPager.setAdapter(new TuhaoActivity.RankPagerAdapter(this.getSupportFragmentManager()));
        // Starts on page 0 with the first label selected.
        this.selectTab(false);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findView(R.id.toolbar);
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TuhaoActivity.this.onBackPressed();
                    }
                }
        );
        toolbar.setNavigationIcon(2131690085);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.tv_self_recv:
                this.selectTab(false);
                break;
            case R.id.tv_self_send:
                this.selectTab(true);
                break;
            case R.id.tv_self_coin:
                // The tip dialog is created on the first tap and the same instance is shown again
                // after that.
                this.showTipDialog();
        }
    }

    private void showTipDialog() {
        if (this.tipDialog == null)
            this.tipDialog = new GiftDialog(this);
        this.tipDialog.show();
    }

    // true selects the second tab, false the first
    private void selectTab(boolean second) {
        // If the item changes, the pager calls onPageSelected, which calls back into this method
        // with the same value. Nothing changes on that second call, so no further callback fires
        // and the calls stop.
        this.viewPager.setCurrentItem(second ? 1 : 0);
        this.secondTab.setSelected(second);
        this.firstTab.setSelected(!second);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // With two pages, page 1 selects the second label and page 0 the first.
        this.selectTab(i == 1);
    }

    public String getIdAt(int i) {
        // Index 0 gives the intent's "id" and any other index gives "userId". For example,
        // getIdAt(1) returns userId.
        return i == 0 ? this.targetId : this.userId;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Returns the intent's "TAG" value as stored, which is null when the extra was absent.
     */
    public String getLoadingAnimation() {
        return this.tag;
    }

    /**
     * An inner class, so it reads the activity's fragments list directly. Its page count equals
     * the list size, which is 2 after initData.
     */
    class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return TuhaoActivity.this.fragments.get(i);
        }

        @Override
        public int getCount() {
            return TuhaoActivity.this.fragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The gift is used only when the dialog is first built. Later calls show that same dialog,
     * still holding the first gift.
     */
    public void showGiftDialog(SendGifts.DataBean gift) {
        if (this.giftDialog == null)
            this.giftDialog = new GiftRechargeDialog(this, gift);
        this.giftDialog.show();
    }
}
