/*
 * Shows a five-star rating dialog that submits the chosen score through GradeNetWork, or, in
 * read-only mode, shows a hint and a single button. selectedIndex holds the highest lit star from
 * 0 to 4, and highlightStars changes only the stars between the old and new index. Submit sends
 * type, the play's opus id and user id, and a score of selectedIndex + 1 as a string, then
 * dismisses. The fragment constructor ties the request to a fragment instead of a context.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network.GradeNetWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分
 */

public class StarRatingDialog extends BaseDialog {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView hintText;
    private LinearLayout ratingLayout;
    private TextView tipText;
    private TextView cancelButton;
    private TextView submitButton;

    private List<ImageView> starList;
    /**
     * Starts at 0 to match star1, which initData pre-selects, so submitting without touching the
     * stars sends a score of 1.
     */
    private int selectedIndex = 0;
    private Play play;
    private boolean readOnly;
    private int type;
    private BaseFragment fragment;

    public StarRatingDialog(Context context, int type, Play play, boolean readOnly) {
        super(context, 2131952549);
        this.type = type;
        this.play = play;
        this.readOnly = readOnly;
    }

    /**
     * fragment.getActivity() must be non-null when this runs, because it becomes the dialog's
     * context.
     */
    public StarRatingDialog(BaseFragment fragment, int type, Play play, boolean readOnly) {
        super(fragment.getActivity(), 2131952549);
        this.fragment = fragment;
        this.type = type;
        this.play = play;
        this.readOnly = readOnly;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_grade;
    }

    /**
     * Needs starList from initData and an index from 0 to 4. Going up from 1 to 3 selects indexes
     * 1 through 3. Going down from 3 to 0 deselects 1 through 3. Tapping the current star runs an
     * empty loop, so star1 can never be deselected.
     */
    private void highlightStars(int index) {
        if (index > selectedIndex) {
            for (int i=selectedIndex; i<=index; i++) {
                starList.get(i).setSelected(true);
            }
        }else {
            for (int i=index+1; i<=selectedIndex; i++) {
                starList.get(i).setSelected(false);
            }
        }
        selectedIndex = index;
    }

    /**
     * Switches between the two modes. INVISIBLE keeps tipText's space while cancel is removed, and
     * the submit background changes with the mode. The hint text is the same in both modes.
     * tipText must already be assigned here.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if (readOnly) {
            hintText.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.GONE);
            submitButton.setBackgroundDrawable(context.getResources()
                    .getDrawable(2131232293));
        }else {
            hintText.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            submitButton.setBackgroundDrawable(context.getResources()
                    .getDrawable(2131232267));
        }
        hintText.setText(getString(2131887726));
    }

    @Override
    public void initData() {
        starList = new ArrayList<>();
        starList.add(star1);
        starList.add(star2);
        starList.add(star3);
        starList.add(star4);
        starList.add(star5);
        // Only star1 starts lit, which matches selectedIndex = 0.
        starList.get(0).setSelected(true);
        // setReadOnly uses tipText, which initListener assigns, so initListener must run before
        // initData.
        setReadOnly(readOnly);
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // tipText is bound here rather than in initView, so views that rely on it are only usable
        // after this call.
        tipText = (TextView) findView(R.id.rating_tip);
    }

    @Override
    public void initView() {
        cancelButton = (TextView) findView(R.id.rating_cancel);
        star1 = (ImageView) findView(R.id.rating_star1);
        star2 = (ImageView) findView(R.id.rating_star2);
        star3 = (ImageView) findView(R.id.rating_star3);
        star4 = (ImageView) findView(R.id.rating_star4);
        star5 = (ImageView) findView(R.id.rating_star5);
        submitButton = (TextView) findView(R.id.rating_submit);
        hintText = (TextView) findView(R.id.rating_text);
        ratingLayout = (LinearLayout) findView(R.id.rating_layout);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.rating_cancel:
                dismiss();
                break;
            case R.id.rating_star1:
                highlightStars(0);
                break;
            case R.id.rating_star2:
                highlightStars(1);
                break;
            case R.id.rating_star3:
                highlightStars(2);
                break;
            case R.id.rating_star4:
                highlightStars(3);
                break;
            case R.id.rating_star5:
                highlightStars(4);
                break;
            case R.id.rating_submit:
                // In read-only mode submit only closes the dialog. Otherwise selectedIndex 2, for
                // example, is sent as the score "3".
                if (!readOnly) {
                    BaseNetWork gradeWork;
                    // Dialogs built from a fragment create the request with that fragment, and all
                    // others use the dialog's context.
                    if (fragment != null) {
                        gradeWork = new GradeNetWork(fragment);
                    }else {
                        gradeWork = new GradeNetWork(context);
                    }
                    gradeWork.init(type, play.getOpusId(),
                            play.getUserId(), (selectedIndex + 1) + "");
                    gradeWork.post();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

}
