/*
 * Dropdown popup showing one row about a guessing period: whether a winner has been drawn, the
 * winner's nickname and the chosen champion, coloured by whether the choice matches the winner.
 * The constructor inflates and binds the layout; updateContent then sets the title and pushes both
 * beans into the adapter, creating it on the first call and refreshing it afterwards. On Android N
 * and later showAsDropDown stretches the popup down to the bottom of the screen.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.utils.CommonUtils;

public class GuessingChampionDetailPopupWindow extends PopupWindow {

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.popup_window_guessing_detail_title)
    TextView popup_window_guessing_detail_title;
    /**
     * Bound by a resource id; the matching binding class repeats the same id, so the two
     * must change together.
     */
    @BindView(R.id.popup_window_guessing_detail_recyclerview)
    RecyclerView recyclerView;

    /**
     * Null until the first updateContent call.
     */
    private GuessingDetailAdapter adapter;
    private Context context;

    /**
     * Views are bound inside initView, so updateContent only works after construction finishes.
     */
    public GuessingChampionDetailPopupWindow(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_guessing_detail, null, false);

        setContentView(contentView);
        // Width is fixed at 237 dp converted to pixels; height wraps content unless showAsDropDown
        // replaces it.
        setWidth(CommonUtils.dp2px(context, 237.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // fully transparent background
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        // Together with the non-null background above, a touch outside the popup dismisses it.
        setOutsideTouchable(true);

        // Binding must follow inflation and precede the listener and layout manager set up below,
        // which use the bound fields.
        ButterKnife.bind(this, contentView);

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter always reports one row, so the list size does not change with its content.
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public void showAsDropDown(View anchor) {
        // Height becomes the distance from the anchor's visible bottom to the screen bottom; e.g.
        // screen height 1920 and visible bottom 400 give 1520. Below N the wrap-content height
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public void updateContent(GuessIndexPage.DataBean.GuessChampionWinnerVosBean winnerBean,
                              GuessIndexPage.DataBean.GuessChampionVoBean championBean) {
        // The literal string "无" marks an undrawn period; a null id counts as drawn because equals
        // on the literal is false for null. winnerBean itself must not be null.
        boolean hasWinner = !"无".equals(winnerBean.getWinnerChampionUserId());
        if (hasWinner) {
            popup_window_guessing_detail_title.setText("当期开奖");
        } else {
            popup_window_guessing_detail_title.setText("当期未开奖");
        }

        // Reuses one adapter across calls so later updates only swap data and refresh.
        if (adapter == null) {
            adapter = new GuessingDetailAdapter(context, hasWinner, winnerBean, championBean);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(hasWinner, winnerBean, championBean);
        }
    }

    /**
     * Single-row adapter whose state is replaced wholesale by updateData.
     */
    class GuessingDetailAdapter extends RecyclerView.Adapter<GuessingDetailAdapter.GuessingDetailViewHolder> {

        /**
         * The default is overwritten by the constructor.
         */
        boolean hasWinner = true;
        private GuessIndexPage.DataBean.GuessChampionWinnerVosBean winnerBean;
        private GuessIndexPage.DataBean.GuessChampionVoBean championBean;
        private Context context;

        public GuessingDetailAdapter(Context context, boolean hasWinner,
                                     GuessIndexPage.DataBean.GuessChampionWinnerVosBean winnerBean,
                                     GuessIndexPage.DataBean.GuessChampionVoBean championBean) {
            this.context = context;
            this.hasWinner = hasWinner;
            this.winnerBean = winnerBean;
            this.championBean = championBean;
        }

        @Override
        public void onBindViewHolder(@NonNull GuessingDetailViewHolder holder, int position) {

            holder.guessingIndex.setText("冠    军");

            // The winner's nickname is shown only for a drawn period; otherwise a dash
            // placeholder.
            if (hasWinner) {
                holder.guessingNum.setText(winnerBean.getWinnerChampionNickName());
            } else {
                holder.guessingNum.setText("--");
            }

            // A null championBean means no choice: the row shows "未猜选" in its own colour.
            if (championBean != null) {
                holder.guessingRecord.setText(championBean.getChampionNickName());
                if (hasWinner) {
                    // Uses the highlight colour only when the chosen champion's user id equals the
                    // winner's. A null winner id never matches.
                    if (winnerBean.getWinnerChampionUserId() != null
                            && winnerBean.getWinnerChampionUserId().equals(championBean.getChampionUserId())) {
                        holder.guessingRecord.setTextColor(context.getResources().getColor(R.color.spending_accounts));
                    } else {
                        holder.guessingRecord.setTextColor(context.getResources().getColor(R.color.time_space_in));
                    }
                } else {
                    // An undrawn period uses the neutral colour whatever was chosen.
                    holder.guessingRecord.setTextColor(context.getResources().getColor(R.color.time_space_in));
                }
            } else {
                holder.guessingRecord.setText("未猜选");
                holder.guessingRecord.setTextColor(context.getResources().getColor(R.color.popup_window_guessing_detail_text_unchoosed));
            }

        }

        @NonNull
        @Override
        public GuessingDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_gessing_detail, parent, false);
            return new GuessingDetailViewHolder(itemView);
        }

        /**
         * Replaces all three values and redraws the whole list, which is only the one row.
         */
        public void updateData(boolean hasWinner, GuessIndexPage.DataBean.GuessChampionWinnerVosBean
                winnerBean, GuessIndexPage.DataBean.GuessChampionVoBean championBean) {
            this.hasWinner = hasWinner;
            this.winnerBean = winnerBean;
            this.championBean = championBean;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        class GuessingDetailViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.guessing_index)
            TextView guessingIndex;
            @BindView(R.id.guessing_num)
            TextView guessingNum;
            @BindView(R.id.guessing_record)
            TextView guessingRecord;

            GuessingDetailViewHolder(View view) {
                super(view);
                // Fills the three TextView fields before onBindViewHolder reads them.
                ButterKnife.bind(this, view);
            }
        }
    }
}
