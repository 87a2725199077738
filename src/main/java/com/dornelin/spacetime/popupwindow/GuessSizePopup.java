/*
 * Shows a popup listing past big/small guess results, followed by a final "我猜" row, near the top
 * right of the screen. The constructor copies the given list, appends a null entry for that final
 * row and binds it to a GuessAdapter. Its GuessHolder styles each row by whether it is the last
 * one. showAtView toggles the popup and sizes the content to most of the screen height. Showing
 * turns the MainActivity overlay on, and dismiss turns it off.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.GuessSize;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 大小竞猜
 */

public class GuessSizePopup extends PopupWindow {

    private Context context;
    /**
     * Private copy of the caller's list plus one trailing null, so its size is the number of
     * results plus one.
     */
    private List<GuessSize.ThirtyGuessSizeTotalBean> guesses;
    /**
     * Looked up by the same id as the wrap view that receives the rounded background, so both
     * refer to one view.
     */
    private LinearLayout contentLayout;

    public GuessSizePopup(Context context, List<GuessSize.ThirtyGuessSizeTotalBean> guesses) {

        /*--- context ---*/
        this.context = context;

        /*--- 获取弹窗 ---*/
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.popup_guess_size, null);

        /*--- 设置弹窗 ---*/
        this.setContentView(contentView);
        this.setWidth(this.context.getResources().getDimensionPixelOffset(R.dimen.dp_160));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /*--- 图片着色 ---*/
        ImageView mIndicator = (ImageView) contentView.findViewById(R.id.iv_guess_size_indicator);
        // Tints the indicator image white to match the white content background.
        mIndicator.setColorFilter(Color.parseColor("#FFFFFF"));

        /*--- 设置内容背景颜色 ---*/
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFFFF"));
        // The corner radius is given in pixels, not dp.
        drawable.setCornerRadius(10);
        View mWrapView = contentView.findViewById(R.id.ll_guess_size_wrap);
        mWrapView.setBackground(drawable);

        /*--- 内容 ---*/
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_guess_size_wrap);

        /*--- 设置内容 ---*/
        this.guesses = new ArrayList<>();
        this.guesses.addAll(guesses);
        // The null sentinel becomes the last row; GuessHolder detects it by comparing position
        // with guesses.size() − 1 rather than by reading mData.
        this.guesses.add(null);

        /*--- 填充内容 ---*/
        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rlv_guess_size_list);

        /*--- 设置布局管理器 ---*/
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new GuessAdapter(this.context, this.guesses));


    }

    /**
     * Overridden so that every dismissal, including outside touches and the toggle in showAtView,
     * clears the MainActivity overlay.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        notifyMainActivity(false);
    }

    public void showAtView(View anchor) {

        if (!isShowing()) {

            /*--- 获取view位置 ---*/
            int width = getWidth();
            int height = getHeight();
            int[] anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);

            // adjustHeight sizes the content from the screen height alone. The popup is then
            // placed dp_10 in from the right screen edge, with its top dp_40 above one fifth of
            // the screen height.
            adjustHeight(anchorLocation[1], anchor.getHeight());

            /*--- 设置view位置 ---*/
            showAtLocation(anchor, Gravity.NO_GRAVITY, CommonUtils.getScreenWidth(context) - width - context.getResources().getDimensionPixelOffset(R.dimen.dp_10),
                    CommonUtils.getScreenHeight(context) / 5 - context.getResources().getDimensionPixelOffset(R.dimen.dp_40));

            // The overlay is switched on only in the show branch; the else branch clears it
            // through the overridden dismiss.
            notifyMainActivity(true);
        } else {
            this.dismiss();
        }

    }

    private void adjustHeight(int y, int height) {

        CommonUtils.logMessage("GuessSize", "---------------y = " + y);
        CommonUtils.logMessage("GuessSize", "---------------height = " + CommonUtils.getScreenHeight(context));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Four fifths of the screen height minus dp_40, with the integer division done first, e.g.
        // a 2000 px screen gives 2000 / 5 * 4 = 1600 px, minus dp_40.
        params.height = CommonUtils.getScreenHeight(context) / 5 * 4 - context.getResources().getDimensionPixelOffset(R.dimen.dp_40);
        contentLayout.setLayoutParams(params);

    }

    private void notifyMainActivity(boolean isShowing) {
        // Exact class match, so only MainActivity itself, not a subclass or another host, has its
        // overlay toggled.
        if (context.getClass() == MainActivity.class) {
            ((MainActivity) context).setOverlayVisible(isShowing);
        }
    }

    class GuessAdapter extends BaseAdapter<GuessSize.ThirtyGuessSizeTotalBean> {

        public GuessAdapter(Context context, List<GuessSize.ThirtyGuessSizeTotalBean> data) {
            super(context, data);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new GuessHolder(view, context, viewType);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.holder_guess_size;
        }
    }

    class GuessHolder extends BaseHolder<GuessSize.ThirtyGuessSizeTotalBean> {

        private TextView upperText;
        private TextView lowerText;

        /**
         * Built once per holder and reused on every bind: the filled gray background is for the
         * last row's upper label, and the gray, red and blue outlines are for the rest.
         */
        private GradientDrawable filledBackground;
        private GradientDrawable grayOutline;
        private GradientDrawable redOutline;
        private GradientDrawable blueOutline;

        public GuessHolder(View itemView, Context context, int position) {
            super(itemView, context, position);

            /*--- 填充样式 ---*/
            this.filledBackground = new GradientDrawable();
            this.filledBackground.setColor(Color.parseColor("#666666"));
            this.filledBackground.setCornerRadius(5);

            /*--- 描边样式 ---*/

            /*--- 灰色描边 ---*/
            this.grayOutline = new GradientDrawable();
            this.grayOutline.setColor(Color.TRANSPARENT);
            this.grayOutline.setStroke(2, Color.parseColor("#999999"));
            this.grayOutline.setCornerRadius(5);

            /*--- 红色描边 ---*/
            this.redOutline = new GradientDrawable();
            this.redOutline.setColor(Color.TRANSPARENT);
            this.redOutline.setStroke(2, Color.parseColor("#CD2334"));
            this.redOutline.setCornerRadius(5);

            /*--- 蓝色描边 ---*/
            this.blueOutline = new GradientDrawable();
            this.blueOutline.setColor(Color.TRANSPARENT);
            this.blueOutline.setStroke(2, Color.parseColor("#4A90E2"));
            this.blueOutline.setCornerRadius(5);

        }

        @Override
        protected void initListener() {

        }

        @Override
        public <T> void initSubData(int position, int showType) {

            logI("GuessLawHolder", "---------------position = " + position + " -> " + (mData == null));

            // The last row, the null sentinel, gets white text "我猜" on the filled background;
            // every other row gets gray text on a gray outline.
            upperText.setBackground(position == guesses.size() - 1 ? filledBackground : grayOutline);
            upperText.setTextColor(Color.parseColor(position == guesses.size() - 1 ? "#ffffff" : "#666666"));
            // Result rows count down from 30, e.g. position 0 reads "上30场" and position 4 reads
            // "上26场".
            upperText.setText(position == guesses.size() - 1 ? "我猜" :
                    ("上" + (30 - position) + "场"));

            lowerText.setBackground(position == guesses.size() - 1 ? redOutline : blueOutline);
            lowerText.setTextColor(Color.parseColor(position == guesses.size() - 1 ? "#CD2334" : "#4A90E2"));
            // The last row's lower label is a red "?" at 18 sp; result rows use blue text at 13
            // sp.
            lowerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == guesses.size() - 1 ? 18 : 13);

            // mData is read only for rows other than the last, so the null sentinel is never
            // dereferenced. "B" shows as 大, "S" shows as 小, and any other value is shown as is.
            lowerText.setText(position == guesses.size() - 1 ? "?" :
                    ("B".equals(mData.getGuessSize()) ? "大" :
                            ("S".equals(mData.getGuessSize())) ? "小" : mData.getGuessSize()));

        }

        @Override
        protected void initView(int position) {
            this.upperText = findView(R.id.tv_guess_size_new);
            this.lowerText = findView(R.id.tv_guess_size_old);
        }

        @Override
        protected void onSubClick(View view, int position) {

        }
    }

}
