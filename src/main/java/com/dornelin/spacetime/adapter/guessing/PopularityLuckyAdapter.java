/*
 * Shows one row per draw period in a RecyclerView, reading from whichever of two lists is present:
 * the winners list when it is non-null, otherwise the top-ten list. The private getters hide that
 * choice, so onBindViewHolder asks them for the period, user id, win count, nickname and prize,
 * and picks one of three row states from the answers. One GuessingDetailDialog is created on the
 * first name tap and reused by later taps, refilled through updateData.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.dialog.guessing.GuessingDetailDialog;
import com.dornelin.spacetime.utils.LogUtils;

import java.util.List;
import java.util.Locale;

/**
 * 人气奖-幸运奖
 */
public class PopularityLuckyAdapter extends RecyclerView.Adapter<PopularityLuckyAdapter.PopularityLuckyViewHolder> {

    private Context context;

    //获奖列表数据
    private List<GuessIndexPage.DataBean.GuessWinnerVosFourBean> winners;

    //人气获奖数据
    private List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean> topTenUsers;

    /**
     * Created lazily on the first tap and kept afterwards, so every row shares this one dialog.
     */
    private GuessingDetailDialog luckyDialog;

    /**
     * Either list may be null. Winners takes precedence in every getter and in getItemCount, so
     * when both lists are given the top-ten list is ignored.
     */
    public PopularityLuckyAdapter(Context context,
                                  List<GuessIndexPage.DataBean.GuessWinnerVosFourBean> resultParam,
                                  List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean> topTenUserParam) {
        this.context = context;
        winners = resultParam;
        topTenUsers = topTenUserParam;
    }

    //获取用户昵称
    private String getNickName(int position) {
        // getItemCount returns 0 when both lists are null, so binding never reaches the
        // topTenUsers branch with that list null.
        if (winners != null) {
            return winners.get(position).getNickName();
        } else {
            return topTenUsers.get(position).getNickName();
        }
    }

    //获取用户的id
    private String getUserId(int position) {
        if (winners != null) {
            return winners.get(position).getUserId();
        } else {
            return topTenUsers.get(position).getUserId();
        }
    }

    //中将总数
    private double getWinnerCount(int position) {
        if (winners != null) {
            return winners.get(position).getWinnerCount();
        } else {
            return topTenUsers.get(position).getWinnerCount();
        }
    }

    //获取中奖期数
    private String getMatchInfo(int position) {
        String matchInfo;
        if (winners != null) {
            matchInfo = winners.get(position).getMatchInfo();
            // Every hyphen is removed from the period text, so "12-3" becomes "123".
            return matchInfo.replaceAll("-", "");
        } else {
            matchInfo = topTenUsers.get(position).getMatchInfo();
        }
        return matchInfo.replaceAll("-", "");
    }

    //获取奖金
    private float getBouns(int position) {
        // The bonus is stored in hundredths and is divided by 100, then rounded to two decimals by
        // formatting: 12345 gives "123.45", then 123.45f. Locale.US keeps a dot as the decimal
        // separator so that Float.valueOf can parse the text back.
        double bouns = (winners != null) ? winners.get(position).getBonus() : topTenUsers.get(position).getBonus();
        String bounsStr = String.format(Locale.US, "%.2f", (float) (bouns / 100.0));
        LogUtils.logDebug(this, "getBonus " + bounsStr);
        return Float.valueOf(bounsStr);
    }

    @Override
    public int getItemCount() {
        return winners == null ? topTenUsers == null ? 0 : topTenUsers.size() : winners.size();
    }

    @Override
    public PopularityLuckyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PopularityLuckyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.popularity_lucky_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PopularityLuckyViewHolder holder, final int position) {
        holder.popularity_lucky_num.setText(getMatchInfo(position) + "期");
        holder.popularity_lucky_name.setSelected(true);
        final float bouns = getBouns(position);
        final String nickName = getNickName(position);
        // An empty or "无" user id means the draw has no result yet. Otherwise a positive win count
        // means someone won, and anything else means nobody did. The prize is shown in all three
        // cases.
        if (!"".equals(getUserId(position)) && !"无".equals(getUserId(position))) {
            if (getWinnerCount(position) > 0) {
                holder.popularity_lucky_name.setText(nickName);
                holder.popularity_lucky_name.setTextColor(context.getResources().getColor(R.color.blue));
                showAmount(holder.popularity_lucky_amount, bouns);
                // The listener captures position and nickName from this bind. The other two
                // branches clear it with null so that a recycled row stops opening the dialog.
                holder.popularity_lucky_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (luckyDialog == null) {
                            luckyDialog = new GuessingDetailDialog(context, false, getMatchInfo(position) + "期", "获猜大小奖人名单", null, nickName);
                        } else {
                            luckyDialog.updateData(false, getMatchInfo(position) + "期", "获猜大小奖人名单", null, nickName);
                        }
                        luckyDialog.show();
                    }
                });
            } else {
                holder.popularity_lucky_name.setText("本期无人中奖");
                holder.popularity_lucky_name.setTextColor(context.getResources().getColor(R.color.alpha_50_white));
                holder.popularity_lucky_name.setOnClickListener(null);
                showAmount(holder.popularity_lucky_amount, bouns);
            }
        } else {
            holder.popularity_lucky_name.setText("本期未开奖");
            holder.popularity_lucky_name.setTextColor(context.getResources().getColor(R.color.alpha_50_white));
            holder.popularity_lucky_name.setOnClickListener(null);
            showAmount(holder.popularity_lucky_amount, bouns);
        }
    }

    /**
     * Shows a whole number when the fraction is below 1e-10 and two decimals otherwise, so 5.0
     * shows "5元" and 5.5 shows "5.50元". This format uses the default locale, unlike getBouns.
     */
    private void showAmount(TextView textView, double bounds) {
        double bounsTwo = 0.0000000001D;
        if ((bounds - Math.floor(bounds) < bounsTwo)) {
            textView.setText((int) bounds + "元");
        } else {
            textView.setText(String.format("%.2f", bounds) + "元");
        }
        LogUtils.logDebug(this, "bounds -> " + bounds + " bounsTwo -> " + bounsTwo);
    }

    static class PopularityLuckyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.popularity_lucky_num)
        TextView popularity_lucky_num;
        @BindView(R.id.popularity_lucky_name)
        TextView popularity_lucky_name;
        @BindView(R.id.popularity_lucky_amount)
        TextView popularity_lucky_amount;

        PopularityLuckyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
