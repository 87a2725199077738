/*
 * Shows one player's stats over a run of days. bindData parses the JSON reply into
 * InstantAward.Player, draws the avatar, title icons and name, and fills a horizontal list with
 * one chip per daily record. selectedIndex is the state shared by the chips, selectDay and
 * setupVideo: tapping a chip stores its position, redraws every chip, reloads that day's video and
 * rewrites the vote, rank, friend, apprentice and balance texts from that record. A playing flag
 * links the play button, the prepared callback and resetVideo, as traced at playVideo.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.InstantAward;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.PLVideoView;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.util.ArrayList;
import java.util.List;

public class InstantAwardDialog extends BaseDialog {

    /**
     * Index into the player's everyday records for the day now shown; show resets it to 0, and the
     * chips compare against it to pick their highlight.
     */
    private int selectedIndex;
    private TextView titleView, subtitleView, friendNumView, apprenticeNumView, todayBalanceView, totalBalanceView;
    private PLVideoView videoView;
    private ImageView coverImage, playButton;
    /**
     * The two shared chip backgrounds built in initData, swapped per chip in DayHolder according
     * to selectedIndex.
     */
    private GradientDrawable normalDrawable, selectedDrawable;
    private RecyclerView dayList;
    private ProgressBar progressBar;
    private LinearLayout rankContainer;
    /**
     * Parsed reply from the last bindData; it stays null until a non-blank reply parses, and while
     * it is null or has no records selectDay shows placeholders and setupVideo does nothing.
     */
    private InstantAward.Player player;

    public InstantAwardDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Suspends the player after closing so the clip stops with the dialog; the null check covers a
     * dismiss before initView has looked up the views.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (videoView != null) {
            videoView.suspend();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_instant_award_player;
    }

    /**
     * Builds the chip backgrounds, sizes the two preview frames and shows the spinner; it relies
     * on initView having already set progressBar.
     */
    @Override
    public void initData() {
        selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(Color.parseColor("#E0062A"));
        selectedDrawable.setCornerRadius(100);

        normalDrawable = new GradientDrawable();
        normalDrawable.setColor(Color.parseColor("#E6E6E6"));
        normalDrawable.setCornerRadius(100);

        // 调整图片大小
        int width = (CommonUtils.getScreenWidth(context)
                - 2 * context.getResources().getDimensionPixelOffset(2131165382)
                - 2 * context.getResources().getDimensionPixelOffset(2131165364)
                - context.getResources().getDimensionPixelOffset(2131165358)
        ) / 2;
        // Each of the two side-by-side frames gets half of the screen width left after the
        // subtracted insets and gap, with a 9:16 portrait height; with 500 px left per frame the
        // height is 500*16/9 = 888 by integer division.
        int height = width * 16 / 9;

        // Both frames must be children of a LinearLayout, since their layout params are cast to
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.fl_left).getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        findViewById(R.id.fl_left).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.fl_right).getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        findViewById(R.id.fl_right).setLayoutParams(layoutParams);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(20);
        findViewById(R.id.ll_bg).setBackgroundDrawable(background);

        // The spinner stays up until bindData hides it when the reply arrives.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Tapping the right frame pauses a playing clip.
        findViewById(R.id.fl_right).setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.tv_vote_and_rank1);
        subtitleView = (TextView) findViewById(R.id.tv_vote_and_rank2);
        friendNumView = (TextView) findViewById(R.id.tv_friend);
        apprenticeNumView = (TextView) findViewById(R.id.tv_apprentice);
        todayBalanceView = (TextView) findViewById(R.id.tv_today);
        totalBalanceView = (TextView) findViewById(R.id.tv_his);
        rankContainer = (LinearLayout) findViewById(R.id.ll_grade);
        videoView = (PLVideoView) findViewById(R.id.pl_opus);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        playButton = (ImageView) findViewById(R.id.iv_play);
        dayList = (RecyclerView) findViewById(R.id.rv_time);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.iv_play:
                playVideo();
                break;
            case R.id.fl_right:
                pauseVideo();
                break;
        }
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // A transparent background, zero decor padding and MATCH_PARENT width let the layout's own
        // rounded card span the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        selectedIndex = 0;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    private void pauseVideo() {
        // Acts only while the clip is playing, so a tap on the frame while paused or still
        // preparing leaves the play button as it is.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the button and cover at once. If the clip is already prepared, playing is true and
     * start runs now; if the tap comes before preparation finishes, playing is false, so this only
     * sets it and onPrepared then starts the clip.
     */
    private void playVideo() {
        if (videoView != null) {
            playButton.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            if (playing) {
                videoView.start();
            }
            playing = true;
        }
    }

    /**
     * False right after resetVideo; playVideo and onPrepared both set it true, and onPrepared
     * reads it to choose between start and pause.
     */
    private boolean playing;

    /**
     * Stops the current clip, brings back the cover and play button, and loads the selected day's
     * video again with playing cleared, so the new clip pauses once prepared and waits for the
     * play button.
     */
    private void resetVideo() {
        if (videoView != null) {
            playing = false;
            videoView.suspend();
            coverImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            setupVideo();
        }
    }

    /**
     * Expects the JSON text of one player. A blank or empty string, the text null, or an empty
     * object only hides the spinner, and malformed JSON makes Gson throw.
     */
    public void bindData(String data) {
        progressBar.setVisibility(View.GONE);
        if (!isBlank(data) && !"".equals(data) && !"null".equals(data) && !"{}".equals(data)) {
            player = new com.google.gson.Gson().fromJson(data, InstantAward.Player.class);
            if (player == null) {
                return;
            }

            //加载图片
            ImageLoader.loadImage(context, (ImageView) findViewById(R.id.iv_user), player.getUserInfo().getHeadUrl());
            //用户等级
            rankContainer.removeAllViews();
            //设置等级
            int grade = Integer.parseInt(player.getUserInfo().getUserTitle());
            // A title of 0 still earns one icon unless the title name is one of the two listed
            // names, so those two show no icons and any other name shows one.
            if (grade == 0) {
                if (!player.getUserInfo().getUserTitleName().equals("未出道") && !player.getUserInfo().getUserTitleName().equals("新人")) {
                    grade += 1;
                }

            }
            //设置身份
            int idRes;
            // Role 2 picks one icon resource and every other role the other; the chosen icon is
            // repeated once per grade level.
            if (player.getUserInfo().getRole() == 2) {
                idRes = 2131689677;
            } else {
                idRes = 2131689494;
            }

            ImageView image;
            LinearLayout.LayoutParams layoutParams;
            for (int i = 0; i < grade; i++) {
                image = new ImageView(context);
                image.setImageResource(idRes);
                rankContainer.addView(image);
                // Margins and size are set after addView, because only then does the image carry
                // LinearLayout.LayoutParams from its parent that can be cast and edited.
                layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                layoutParams.leftMargin = layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(2131165420);
                layoutParams.width = layoutParams.height = context.getResources().getDimensionPixelOffset(2131165366);
                image.setLayoutParams(layoutParams);
            }
            ((TextView) findViewById(R.id.tv_name)).setText(player.getUserInfo().getNickName());

            // One label per record, numbered from 1; the labels only set the chip count, since
            // each chip builds its text from its position.
            List<String> dayList = new ArrayList<>();
            if (player.getEverydayRecords() != null && player.getEverydayRecords().size() > 0) {
                for (int i = 0; i < player.getEverydayRecords().size(); i++) {
                    dayList.add((i + 1) + "");
                }
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.dayList.setLayoutManager(layoutManager);
            this.dayList.setAdapter(new DayAdapter(context, dayList));

            // Starts on the first record, matching the index that show set.
            selectDay(0);
            setupVideo();

        }
    }

    /**
     * Must run after the list has an adapter, because it refreshes that adapter to move the
     * highlight.
     */
    private void selectDay(int index) {
        selectedIndex = index;
        dayList.getAdapter().notifyDataSetChanged();

        resetVideo();

        // With no player or no records, every field gets a placeholder: empty rank lines, the
        // fixed no-entry text and zero counts and balances.
        if (player == null || player.getEverydayRecords() == null || player.getEverydayRecords().size() <= 0) {
            titleView.setText("");
            subtitleView.setText("");
            ((TextView) findViewById(R.id.tv_knockout)).setText("淘汰赛成绩:      未参赛");
            ((TextView) findViewById(R.id.tv_finals)).setText("决\t赛 成 绩:      未参赛");
            friendNumView.setText("朋友\t\t0", TextView.BufferType.SPANNABLE);
            // The colour span starts at index 4, after the two-character label and its two tabs,
            // so only the count is coloured; the balance lines start at 6 because their label has
            // four characters.
            Spannable span = (Spannable) friendNumView.getText();//获取Text
            //1-----Text文字颜色设置
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CE2436")), 4, friendNumView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            friendNumView.setText(span);
            apprenticeNumView.setText("徒弟\t\t0", TextView.BufferType.SPANNABLE);
            span = (Spannable) apprenticeNumView.getText();//获取Text
            //1-----Text文字颜色设置
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CE2436")), 4, apprenticeNumView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            apprenticeNumView.setText(span);
            todayBalanceView.setText("当天收益\t\t0\t鲸币", TextView.BufferType.SPANNABLE);
            span = (Spannable) todayBalanceView.getText();//获取Text
            //1-----Text文字颜色设置
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CE2436")), 6, todayBalanceView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            todayBalanceView.setText(span);
            totalBalanceView.setText("历史收益\t\t0\t鲸币", TextView.BufferType.SPANNABLE);
            span = (Spannable) totalBalanceView.getText();//获取Text
            //1-----Text文字颜色设置
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CE2436")), 6, totalBalanceView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalBalanceView.setText(span);
        } else {

            // selectedIndex holds 0 or a tapped chip position, and the chip list has one entry per
            // record, so the index stays within the records.
            friendNumView.setText("朋友\t\t" + player.getEverydayRecords().get(selectedIndex).getFriendNum(), TextView.BufferType.SPANNABLE);
            Spannable span = (Spannable) friendNumView.getText();//获取Text
            //1-----Text文字颜色设置
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CE2436")), 4, friendNumView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            friendNumView.setText(span);
            apprenticeNumView.setText("徒弟\t\t" + player.getEverydayRecords().get(selectedIndex).getApprenticeNum(), TextView.BufferType.SPANNABLE);
            span = (Spannable) apprenticeNumView.getText();//获取Text
            //1-----Text文字颜色设置
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CE2436")), 4, apprenticeNumView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            apprenticeNumView.setText(span);
            // Whole amounts lose their decimal part: 12.0 passes the check and the int cast prints
            // 12, while 12.5 fails it and prints as 12.5.
            if (player.getEverydayRecords().get(selectedIndex).getTodayBalance() - Math.floor(player.getEverydayRecords().get(selectedIndex).getTodayBalance()) < 0.0000000001) {
                todayBalanceView.setText("当天收益\t\t" + (int) player.getEverydayRecords().get(selectedIndex).getTodayBalance() + "\t鲸币", TextView.BufferType.SPANNABLE);

            } else {
                todayBalanceView.setText("当天收益\t\t" + player.getEverydayRecords().get(selectedIndex).getTodayBalance() + "\t鲸币", TextView.BufferType.SPANNABLE);

            }
            span = (Spannable) todayBalanceView.getText();//获取Text
            //1-----Text文字颜色设置
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CE2436")), 6, todayBalanceView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            todayBalanceView.setText(span);
            if (player.getEverydayRecords().get(selectedIndex).getTotalBalance() - Math.floor(player.getEverydayRecords().get(selectedIndex).getTotalBalance()) < 0.0000000001) {
                totalBalanceView.setText("历史收益\t\t" + (int) player.getEverydayRecords().get(selectedIndex).getTotalBalance() + "\t鲸币", TextView.BufferType.SPANNABLE);
            } else {
                totalBalanceView.setText("历史收益\t\t" + player.getEverydayRecords().get(selectedIndex).getTotalBalance() + "\t鲸币", TextView.BufferType.SPANNABLE);
            }
            span = (Spannable) totalBalanceView.getText();//获取Text
            //1-----Text文字颜色设置
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CE2436")), 6, totalBalanceView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalBalanceView.setText(span);

            // The day's video URL is also used as the cover image source.
            ImageLoader.loadImage(context, coverImage, player.getEverydayRecords().get(selectedIndex).getVxiuUrl());

            // 指数排名为0时不显示，否则显示票数与名次
            titleView.setText(player.getEverydayRecords().get(selectedIndex).getCommonIndexNo() == 0 ? "" : player.getEverydayRecords().get(selectedIndex).getCommonAdmireCount() + "\t\t\t\t\t\t\t" +
                    "第" + player.getEverydayRecords().get(selectedIndex).getCommonIndexNo() + "名");
            // The tab count between the vote rate and the final rank is 7 minus the length
            // difference between the rate and count texts, floored at 0. A rate of 1234 against a
            // count of 12 differs by 2 and gets 5 tabs; a rate shorter than the count gets more
            // than 7.
            int alength = (player.getEverydayRecords().get(selectedIndex).getAdmireVountRate() + "").length() - (player.getEverydayRecords().get(selectedIndex).getCommonAdmireCount() + "").length();
            int num;
            if (alength >= 7) {
                num = 0;
            } else {
                num = 7 - alength;
            }

            String appendBlank = "";
            for (int i = 0; i < num; i++) {
                appendBlank = appendBlank + "\t";
            }

            // A final index of 0 means no final rank, so the line is blanked, the same rule the
            // title line applies to the common index.
            subtitleView.setText(player.getEverydayRecords().get(selectedIndex).getIndexNoRate() == 0 ? "" : player.getEverydayRecords().get(selectedIndex).getAdmireVountRate() + appendBlank + "第" + player.getEverydayRecords().get(selectedIndex).getIndexNoRate() + "名");
            ((TextView) findViewById(R.id.tv_knockout)).setText((player.getEverydayRecords().get(selectedIndex).getCommonIndexNo() == 0 ? "淘汰赛成绩:      未参赛" : "淘汰赛成绩:      票数"));
            ((TextView) findViewById(R.id.tv_finals)).setText(player.getEverydayRecords().get(selectedIndex).getIndexNoRate() == 0 ? "决\t赛 成 绩:      未参赛" : "决\t赛 成 绩:      票数");

        }
    }


    /**
     * Does nothing without records; otherwise it points the player at the selected day's clip and
     * installs the callbacks that read the playing flag.
     */
    private void setupVideo() {
        if (player != null && player.getEverydayRecords() != null && player.getEverydayRecords().size() > 0) {
            videoView.setVideoPath(player.getEverydayRecords().get(selectedIndex).getVxiuUrl());
            videoView.setOnPreparedListener(new PLOnPreparedListener() {
                @Override
                public void onPrepared(int prepareID) {
                    // The first prepare after resetVideo pauses the clip and marks it ready; a
                    // prepare that follows an early tap on play starts it instead.
                    if (playing) {
                        videoView.start();
                    } else {
                        videoView.pause();
                    }
                    playing = true;
                }
            });

            videoView.setOnCompletionListener(new PLOnCompletionListener() {
                @Override
                public void onCompletion() {
                    // On the first completion looping is switched on and playback restarts.
                    videoView.setLooping(true);
                    videoView.start();
                }
            });
        }
    }

    /**
     * Adapter over the day labels; each row is a DayHolder whose item root is cast to a TextView.
     */
    class DayAdapter extends BaseAdapter<String> {
        public DayAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int position) {
            return new DayHolder(view, context, position);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_guess_sessions;
        }
    }

    /**
     * Chip for one day; it reads the dialog's selectedIndex and drawables and calls selectDay, so
     * it only works as an inner class of this dialog.
     */
    class DayHolder extends BaseHolder<String> {


        public DayHolder(View itemView, Context context, int position) {
            super(itemView, context, position);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        protected void initView(int position) {
        }

        @Override
        public <T> void initSubData(int position, int i) {
            // The position is kept for the click, because onSubClick receives no position.
            dayIndex = position;
            // The label depends only on position: 0 and 1 have their own words, and from 2 on it
            // is prefix, position plus one, then suffix, so position 2 shows 3.
            mView.setBackgroundDrawable(selectedIndex == position ? selectedDrawable : normalDrawable);
            ((TextView) mView).setTextColor(selectedIndex == position ? Color.WHITE : Color.parseColor("#333333"));
            ((TextView) mView).setText(position == 0 ? "昨天" : position == 1 ? "前天" : "前" + (position + 1) + "天");
        }


        @Override
        protected void onSubClick(View v, int id) {
            // A tap runs the full day switch, which also redraws every chip.
            selectDay(dayIndex);
        }

        private int dayIndex;
    }
}
