/*
 * Title bar widget that inflates layout_title into itself and drives its back icon, option icon,
 * title text and option text. The XML constructor reads the styled attributes into fields before
 * initView copies them to the views. The other two constructors keep the field initialiser values
 * instead. A visibility value equal to visibleFlag (0) shows a view, and any other value hides it
 * with GONE. Clicking the back icon finishes the host activity unless setBackClick replaces that
 * listener.
 */
package com.dornelin.spacetime.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dornelin.spacetime.R;

public class TitleView extends ConstraintLayout {

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Attributes must be read before initView, because initView applies the fields to the views.
     * The defaults here differ from the field initialisers: text colours default to black, the
     * back icon to R.drawable.ah4 and shown, and both option views to hidden.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        backgroundColor = array.getColor(R.styleable.TitleView_titleBackground, 0);
        titleColor = array.getColor(R.styleable.TitleView_titleText, 0xFF000000);
        optionTextColor = array.getColor(R.styleable.TitleView_optionTextColor, 0xFF000000);
        // getString returns null when the attribute is absent, and setText(null) then shows empty
        // text.
        title = array.getString(R.styleable.TitleView_title);
        optionLabel = array.getString(R.styleable.TitleView_optionLabel);
        backIconRes = array.getResourceId(R.styleable.TitleView_backIcon, R.drawable.ah4);
        optionIconRes = array.getResourceId(R.styleable.TitleView_optionIcon, 0);
        backVisibility = array.getInt(R.styleable.TitleView_backVisibility, visibleFlag);
        optionVisibility = array.getInt(R.styleable.TitleView_optionVisibility, defaultVisibility);
        tvOptionVisibility = array.getInt(R.styleable.TitleView_tvOptionVisibility, defaultVisibility);
        array.recycle();
        initView(context);
    }

    /**
     * Does not read attrs, so the field initialisers stay in force: a 0 background colour, white
     * text, an empty title, icon resources of 0, and every visibility 0, so all four views start
     * visible.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Public static and not final, so assigning it elsewhere changes which value counts as visible
     * for every instance. defaultVisibility is simply a non-zero value, so it hides the view.
     */
    public static int visibleFlag = 0x00000000;
    public static int defaultVisibility = 0x00000002;

    private ImageView backIcon;
    private ImageView optionIcon;
    private TextView titleText;
    private TextView optionText;
    private ConstraintLayout titleBar;

    /**
     * Java runs these initialisers after the ConstraintLayout super call and before the rest of
     * each constructor body. In the XML constructor the attribute reads then overwrite them.
     */
    private int backgroundColor = 0;
    private int titleColor = 0xFFFFFFFF;

    private int optionTextColor = 0xFFFFFFFF;

    private String title = "";
    private String optionLabel = "";

    private int backIconRes;
    private int optionIconRes;

    private int backVisibility;
    private int optionVisibility;
    private int tvOptionVisibility;

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title, this);
        backIcon = view.findViewById(R.id.image_back);
        optionIcon = view.findViewById(R.id.image_option);
        titleText = view.findViewById(R.id.tv_title);
        optionText = view.findViewById(R.id.tv_option);
        titleBar = view.findViewById(R.id.layout_title);
        // Pushes every stored field to its view. Later setters update both the field and the view.
        titleBar.setBackgroundColor(backgroundColor);
        titleText.setTextColor(titleColor);
        titleText.setText(title);
        backIcon.setImageResource(backIconRes);
        optionIcon.setImageResource(optionIconRes);
        optionText.setTextColor(optionTextColor);
        optionText.setText(optionLabel);

        backIcon.setVisibility(backVisibility == visibleFlag ? VISIBLE : GONE);
        optionIcon.setVisibility(optionVisibility == visibleFlag ? VISIBLE : GONE);
        optionText.setVisibility(tvOptionVisibility == visibleFlag ? VISIBLE : GONE);
        // The cast happens when the icon is clicked, so the view's context must then be an
        // Activity or a ClassCastException is thrown.
        backIcon.setOnClickListener(v -> ((Activity)context).finish());

    }

    /**
     * Replaces the default listener, so the activity is no longer finished automatically.
     */
    public void setBackClick(OnClickListener onClickListener) {
        backIcon.setOnClickListener(onClickListener);
    }

    public void setBackSrc(@DrawableRes int resId) {
        this.backIconRes = resId;
        backIcon.setImageResource(resId);
    }

    public void setBackVisibility(int visibility) {
        this.backVisibility = visibility;
        backIcon.setVisibility(visibility == visibleFlag ? VISIBLE : GONE);
    }

    /**
     * Applies to the icon only; setTvOptionClick handles the text. The listener is kept so
     * getOptionClick can return it.
     */
    public void setOptionClick(OnClickListener onClickListener) {
        optionIcon.setOnClickListener(onClickListener);
        optionClick = onClickListener;
    }

    // Getters, so that Kotlin callers can use title/titleColor/backSrc/optionIcon/optionVisibility/optionClick as properties.
    private OnClickListener optionClick;
    public OnClickListener getOptionClick() { return optionClick; }
    /**
     * Reads the view itself, so the result reflects the last non-empty setTitle or the initial
     * title.
     */
    public String getTitle() { return titleText.getText().toString(); }
    public int getTitleColor() { return titleText.getCurrentTextColor(); }
    public int getBackSrc() { return backIconRes; }
    public int getOptionIcon() { return optionIconRes; }
    public int getOptionVisibility() { return optionVisibility; }

    public void setOptionIcon(@DrawableRes int resId) {
        this.optionIconRes = resId;
        optionIcon.setImageResource(resId);
    }

    public void setOptionVisibility(int visibility) {
        this.optionVisibility = visibility;
        optionIcon.setVisibility(visibility == visibleFlag ? VISIBLE : GONE);
    }

    /**
     * Null or empty input is ignored, so this cannot clear the title. The title field is not
     * updated either.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleText.setText(title);
    }

    public void setTitleColor(@ColorInt int colorRes) {
        titleText.setTextColor(colorRes);
    }

    public void setTvOptionClick(OnClickListener onClickListener) {
        optionText.setOnClickListener(onClickListener);
    }

    /**
     * Null or empty input is ignored, leaving the current option text in place.
     */
    public void setTvOptionText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        optionText.setText(text);
    }

    /**
     * The value is stored as given. Only visibleFlag shows the text, and every other value,
     * View.VISIBLE included if it differs, hides it.
     */
    public void setTvOptionVisibility(int visibility) {
        this.tvOptionVisibility = visibility;
        optionText.setVisibility(visibility == visibleFlag ? VISIBLE : GONE);
    }
}
