/*
 * Binds one row of a match list from a MatchNew item, using one of two layouts picked by type and
 * position. Position 0 is a header that feeds names and contents to an AutomaticScrollView and
 * builds judge cards in up to two rows of five. Every other position shows one star's rank, rise
 * or fall, title and cover, with the cover sized to a third of the screen. initSubData records the
 * position in mPosition, and initListener and onSubClick branch on it to decide which view takes
 * clicks and what a click does in the owning MatchFragment.
 */
package com.dornelin.spacetime.holder.new_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.Stars;
import com.dornelin.spacetime.bean.new_.MatchNew;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.new_.MatchFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.AutomaticScrollView;

import java.util.List;

public class StarsHolder extends BaseHolder<MatchNew>{

    private LinearLayout ll_up, ll_judges1, ll_judges2;
    private ImageView iv_num, iv_rank, iv_user, iv_sai;
    private TextView tv_pm, tv_rank, tv_name;
    private RelativeLayout rl_all;

    /**
     * Screen width in pixels, read once in the constructor; the judge card width and the star
     * cover width are both derived from it.
     */
    private int width;
    /**
     * Position last bound by initSubData, where 0 marks the header row; initListener and
     * onSubClick both branch on it.
     */
    private int mPosition;

    private AutomaticScrollView asv_match;

    /**
     * Owning fragment; onSubClick casts it to MatchFragment, so the holder must be built with one.
     */
    private BaseFragment mFragment;

    public StarsHolder(BaseFragment fragment, View item, Context context, int type) {
        super(item, context, type);
        this.mFragment = fragment;
        width = CommonUtils.getScreenWidth(context);
    }

    @Override
    protected void initView(int type) {
        // Type 0 is the header layout, so only the scroll view and judge rows are looked up; any
        // other type looks up only the star row views, and the other set stays null.
        if (type == 0) {
            ll_judges1 = (LinearLayout) findView(R.id.ll_judges1);
            ll_judges2 = (LinearLayout) findView(R.id.ll_judges2);
            asv_match = (AutomaticScrollView) findView(R.id.asv_match);
        } else {
            iv_num = (ImageView) findView(R.id.iv_num);
            tv_pm = (TextView) findView(R.id.tv_pm);
            iv_rank = (ImageView) findView(R.id.iv_rank);
            tv_rank = (TextView) findView(R.id.tv_rank);
            tv_name = (TextView) findView(R.id.tv_name);
            ll_up = (LinearLayout) findView(R.id.ll_up);
            iv_user = (ImageView) findView(R.id.iv_user);
            rl_all = (RelativeLayout) findView(R.id.rl_all);
            iv_sai = (ImageView) findView(R.id.iv_sai);
        }
    }

    @Override
    protected void initListener() {
        // Non-header rows take clicks on the whole item view, while the header takes them only on
        // the scroll view; the choice follows mPosition as it stands when this runs.
        if (mPosition != 0) {
            mView.setOnClickListener(this);
        } else {
            asv_match.setOnClickListener(this);
        }
    }

    @Override
    public void initSubData(int position, int type) {
        mPosition = position;
        // The header branch uses asv_match and the judge rows, which exist only when the holder
        // was built with type 0.
        if (position == 0) {
            asv_match.initContent(mData.getNames(), mData.getContents());
            logI("StarsHolder", "--------------------------null = " + (mData.getJudges() == null));
            List<MatchNew.Judges> js = mData.getJudges();
            if (js != null) {
                // A row is shown only when it gets cards: one judge shows the first row, and six
                // or more show the second as well.
                if (mData.getJudges().size() > 0)
                    ll_judges1.setVisibility(View.VISIBLE);
                if (mData.getJudges().size() > 5)
                    ll_judges2.setVisibility(View.VISIBLE);
                // Clearing both rows first stops cards from piling up when the same holder is
                // bound again.
                ll_judges1.removeAllViews();
                ll_judges2.removeAllViews();
                for (int i = 0; i < js.size(); i++) {
                    final MatchNew.Judges judges = js.get(i);
                    // Judges 0 to 4 go to the first row and 5 onward to the second. Inflating with
                    // the parent but without attaching gives the view LinearLayout params, which
                    // are cast and edited below.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_judges, (i >= 5) ? ll_judges2 : ll_judges1, false);
                    TextView tv_nickName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_roleName = (TextView) view.findViewById(R.id.tv_roleName);
                    ImageView iv_headUrl = (ImageView) view.findViewById(R.id.iv_user);
                    tv_nickName.setText(judges.getNickName());
                    tv_roleName.setText(judges.getRoleName());
                    ImageLoader.loadImage(mContext, iv_headUrl, judges.getHeadUrl());
                    if (i >= 5) {
                        ll_judges2.addView(view);
                    } else {
                        ll_judges1.addView(view);
                    }
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // the first and last item of each row of five keep no side margins
                    if (i != 0 && i != 4 && i != 5 && i != 9) {
                        lp.leftMargin = 2;
                        lp.rightMargin = 2;
                    }
                    // Five cards share the width less 16 px, so a 1080 px screen gives (1080 - 16)
                    // / 5 = 212 px per card, with integer division dropping the remainder.
                    lp.width = (width - 16) / 5;

                    view.setLayoutParams(lp);
                    // A tap opens the judge's user page only when logged in and the judge has a
                    // non-empty user id; when logged out it starts login instead.
                    view.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            if (isLogin()) {
                                if (!isEmpty(judges.getUserId()))
                                    IntentUtils.startActivity(mContext, UserActivity.class, judges.getUserId());
                            } else {
                                goLogin();
                            }
                        }

                    });
                }
            }
        } else {
            Stars stars = mData.getStars();
            iv_sai.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
            // Positions 1 to 3 show a medal image for first, second and third. Later rows show the
            // star's index as text, and that text is hidden once the index exceeds 100.
            if (position == 1 || position == 2 || position == 3) {
                iv_num.setVisibility(View.VISIBLE);
                tv_pm.setVisibility(View.GONE);
                iv_num.setImageResource((position == 1) ? R.mipmap.ic_rank1 : ((position == 2) ? R.mipmap.ic_rank2 : R.mipmap.ic_rank3));
            } else {
                iv_num.setVisibility(View.GONE);
                tv_pm.setVisibility(View.VISIBLE);
                if (stars.getIndex() <= 100) {
                    tv_pm.setText(stars.getIndex() + "");
                } else {
                    tv_pm.setVisibility(View.GONE);
                }
            }
            // A positive upIndex picks the rising icon and background; zero or a negative value
            // picks the falling ones.
            ImageLoader.loadResource(mContext, iv_rank, stars.getUpIndex() > 0 ? R.drawable.icon_star_up3 : R.drawable.icon_star_down3);
            ll_up.setBackgroundDrawable(mContext.getResources().getDrawable(stars.getUpIndex() > 0 ? R.drawable.star_top_bg1 : R.drawable.star_top_bg2));
            // The change is shown as a magnitude capped at 30: an upIndex of -12 shows 12, while
            // 45 or -45 shows 30+.
            tv_rank.setText(Math.abs(stars.getUpIndex()) > 30 ? "30+" : Math.abs(stars.getUpIndex()) + "");
            tv_name.setText(stars.getOpusTitle());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_all.getLayoutParams();
            RelativeLayout.LayoutParams up = (RelativeLayout.LayoutParams) iv_user.getLayoutParams();

            // Three covers share the width less four 10 dp gaps. With a 1080 px screen and 30 px
            // per gap, w = (1080 - 120) / 3 = 320 and h = 320 * 4 / 3 = 426, a 3:4 portrait box.
            int w = (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 4) / 3;

            int h = w * 4 / 3;
            int h2 = (w <= 300 ? w : 300) * 4 / 3;

            final int index = position % 3;

            lp.width = w;
            lp.height = h;

            // The container and the cover image get the same size, so the image fills the card.
            rl_all.setLayoutParams(lp);
            up.width = w;
            up.height = h;
            iv_user.setLayoutParams(up);
            ImageLoader.loadImageWithPlaceholder(mContext, iv_user, stars.getHeadUrl(), R.drawable.ic_user_null);
        }
    }

    @Override
    protected void onSubClick(View v, int position) {
        // Star rows call openMedia with mPosition - 1, so list position 1 maps to index 0 because
        // the header takes position 0. That call happens only when the activity reports a mobile
        // network; otherwise the keyboard is hidden. A header click refreshes chat visibility in
        // the fragment.
        if (mPosition != 0) {
            if (((BaseActivity) mContext).isMobileNetwork()) {
                ((MatchFragment) mFragment).openMedia(mPosition - 1);
            } else {
                ((BaseActivity) mContext).hideKeyboard();
            }
        } else {
            ((MatchFragment) mFragment).refreshChatVisibility();
        }
    }
}
