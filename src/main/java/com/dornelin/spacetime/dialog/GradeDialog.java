/*
 * Shows a five-star grading dialog for a Play and, on confirm, posts the chosen grade through
 * GradeNetWork. initView and initListener look up the views. initData then gathers the five star
 * images into a list and picks a mode. When isGrade is true, only a fixed message and the confirm
 * button are shown, and confirming sends nothing; otherwise the stars, the top text and the cancel
 * button are shown. Star clicks move countIndex, and confirm sends countIndex + 1, so the grade
 * sent is always between 1 and 5.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network.GradeNetWork;

import java.util.ArrayList;
import java.util.List;

public class GradeDialog extends BaseDialog {

    /**
     * Zero-based index of the highest selected star. It starts at 0 because initData preselects
     * the first star, so the lowest grade that can be posted is 1.
     */
    private int countIndex = 0;
    private Play mPlay;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_four;
    private ImageView iv_five;
    private ImageView iv_three;
    private TextView tv_cancel;
    private TextView tv_enter;
    private List<ImageView> imageViews;
    /**
     * When set, GradeNetWork is built from this fragment instead of from the context; it stays
     * null when the Context constructor is used.
     */
    private BaseFragment mFragment;
    /**
     * Passed unchanged as the first argument to GradeNetWork.init.
     */
    private int tag;
    private TextView tv_grade;
    /**
     * True means the play is shown as already graded: the stars are hidden and confirm only closes
     * the dialog.
     */
    private boolean isGrade;
    private TextView tv_top;
    private LinearLayout ll_grade;

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {

    }

    public GradeDialog(Context context, int tag, Play play, boolean isGrade) {
        super(context, R.style.remarkDialog);
        this.tag = tag;
        this.mPlay = play;
        this.isGrade = isGrade;
    }

    public GradeDialog(BaseFragment mFragment, int tag, Play play, boolean isGrade) {
        super(mFragment.getActivity(), R.style.remarkDialog);
        this.mFragment = mFragment;
        this.tag = tag;
        this.mPlay = play;
        this.isGrade = isGrade;
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_grade;
    }

    @Override
    public void initView() {
        tv_cancel = (TextView) findView(R.id.tv_cancel);
        iv_one = (ImageView) findView(R.id.iv_one);
        iv_two = (ImageView) findView(R.id.iv_two);
        iv_three = (ImageView) findView(R.id.iv_three);
        iv_four = (ImageView) findView(R.id.iv_four);
        iv_five = (ImageView) findView(R.id.iv_five);
        tv_enter = (TextView) findView(R.id.tv_enter);
        tv_grade = (TextView) findView(R.id.tv_grade);
        ll_grade = (LinearLayout) findView(R.id.ll_grade);
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        iv_one.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_three.setOnClickListener(this);
        iv_four.setOnClickListener(this);
        iv_five.setOnClickListener(this);
        tv_enter.setOnClickListener(this);
        // tv_top is looked up here rather than in initView; showGrade reads it, so initData must
        // run after this method.
        tv_top = (TextView) findView(R.id.tv_top);
    }

    @Override
    public void initData() {
        imageViews = new ArrayList<>();
        imageViews.add(iv_one);
        imageViews.add(iv_two);
        imageViews.add(iv_three);
        imageViews.add(iv_four);
        imageViews.add(iv_five);
        // Only the first star is selected, matching countIndex 0; changeGrade relies on stars 0
        // through countIndex being the selected ones.
        imageViews.get(0).setSelected(true);
        showGrade(isGrade);
    }

   /**
    * Can be called again on a shown dialog to switch modes; it also updates isGrade, which decides
    * whether confirm posts a grade.
    */
   public void showGrade(boolean is) {
        isGrade = is;
        if (isGrade) {
            tv_grade.setVisibility(View.VISIBLE);
            ll_grade.setVisibility(View.GONE);
            tv_top.setVisibility(View.INVISIBLE);
            tv_cancel.setVisibility(View.GONE);
            tv_enter.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_zan_dialog_enter_bg));
        } else {
            tv_grade.setVisibility(View.GONE);
            ll_grade.setVisibility(View.VISIBLE);
            tv_top.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_enter.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_remark_dialog_enter_bg));
        }
        tv_grade.setText(getString(R.string.you_are_grade_to_this_opus));
    }

    @Override
    public void onSubClick(View v, int viewId) {
        switch (viewId) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_enter:
                // Example: after the third star is tapped, countIndex is 2 and the grade posted is
                // "3". In graded mode nothing is posted, but both paths close the dialog.
                if(!isGrade) {
                    if (mFragment != null) {
                        GradeNetWork gradeNetWork = new GradeNetWork(mFragment);
                        gradeNetWork.init(tag, mPlay.getOpusId(), mPlay.getUserId(), "" + (countIndex + 1));
                        gradeNetWork.post();
                    } else {
                        GradeNetWork gradeNetWork = new GradeNetWork(mContext);
                        gradeNetWork.init(tag, mPlay.getOpusId(), mPlay.getUserId(), "" + (countIndex + 1));
                        gradeNetWork.post();
                    }
                }
                dismiss();
                break;
            case R.id.iv_one:
                changeGrade(0);
                break;
            case R.id.iv_two:
                changeGrade(1);
                break;
            case R.id.iv_three:
                changeGrade(2);
                break;
            case R.id.iv_four:
                changeGrade(3);
                break;
            case R.id.iv_five:
                changeGrade(4);
                break;
        }
    }

    /**
     * Keeps stars 0 through currentIndex selected and the rest cleared, touching only the range
     * that changes. Example: from countIndex 1, tapping index 3 selects stars 1 to 3; tapping
     * index 0 after that clears stars 1 to 3. Tapping the current star changes nothing.
     */
    private void changeGrade(int currentIndex) {
        if (currentIndex > countIndex) {
            for (int i = countIndex; i <= currentIndex; i++) {
                imageViews.get(i).setSelected(true);
            }
        } else {
            for (int i = currentIndex + 1; i <= countIndex; i++) {
                imageViews.get(i).setSelected(false);
            }
        }
        countIndex = currentIndex;
    }

    /**
     * Unlike showGrade, this changes only the flag: the visible mode stays as it is, while confirm
     * follows the new value.
     */
    public void setIsGrade(boolean isGrade) {
        this.isGrade = isGrade;
    }
}
