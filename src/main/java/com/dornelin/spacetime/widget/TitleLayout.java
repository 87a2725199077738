/*
 * Builds a title bar from the toolbar_title layout. The constructor reads the styled attributes,
 * inflates the bar, fills in the title text, installs the toolbar as the host activity's support
 * action bar, and then recycles the attributes. The host context must be an AppCompatActivity,
 * because the toolbar setup casts it to one. Tapping the search icon opens SearchActivity when the
 * network check passes and shows a network error otherwise, while the navigation icon triggers the
 * activity's back press. The public setters change the title, icons, visibility and background of
 * the inflated bar after construction.
 */
package com.dornelin.spacetime.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;

public class TitleLayout extends LinearLayout implements View.OnClickListener {

    private View topView;
    private Context mContext;
    private Toolbar tb_title;
    private TextView tv_title;
    private ImageView iv_search;
    private TypedArray attr;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Kept in a field so that initTitle can read it while addTopView runs; it is recycled
        // right after addTopView, so nothing may read it once the constructor returns.
        attr = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        addTopView();
        attr.recycle();
    }

    private void addTopView() {

        // Inflated with this view as parent so it gets layout params, but not attached yet;
        // addView attaches it only after both init steps have found their views.
        topView = LayoutInflater.from(mContext).inflate(R.layout.toolbar_title, this, false);
        initTitle(topView);
        initToolbar(topView);
        addView(topView);

    }

    private void initTitle(View view) {

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);

        // Reads the attribute at index 0 of the TitleLayout styleable; when it is missing or
        // empty, the text from the inflated layout stays.
        String title = attr.getString(0);
        if (!TextUtils.isEmpty(title))
            tv_title.setText(title);

        iv_search.setOnClickListener(this);

    }

    private void initToolbar(View view) {

        tb_title = (Toolbar) view.findViewById(R.id.tb_title);
        // Clears the toolbar's own title so that the visible title text comes from tv_title.
        tb_title.setTitle("");
        ((AppCompatActivity) mContext).setSupportActionBar(tb_title);
        ((AppCompatActivity) mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back navigation goes to the host activity, so the arrow acts like the system back
        // button.
        tb_title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).onBackPressed();
            }
        });

        tb_title.setNavigationIcon(R.mipmap.ico_fh_white);

    }

    public String getTitle() {
        // Trimmed, so leading or trailing spaces from setTitle or the attribute are not returned.
        return tv_title.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_search:

                // Checked on each tap, so the search screen opens only while a connection is
                // reported.
                if (CommonUtils.isNetworkConnected(getContext())) {
                    IntentUtils.startActivity(mContext, SearchActivity.class
                            , android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    CommonUtils.showNetworkError(getContext());
                }

                break;

        }

    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the inflated bar gets the color; this LinearLayout's own background is left
        // unchanged.
        topView.setBackgroundColor(color);
    }

    public void setSearchIcon(int res) {
        if (iv_search != null)
            iv_search.setImageResource(res);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitleDrawableLeftByResId(int resId) {
        if (tv_title != null)
            tv_title.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setToolbarGone() {
        if (tb_title != null)
            tb_title.setVisibility(GONE);
    }

    public void showSearch() {
        if (iv_search != null)
            iv_search.setVisibility(VISIBLE);
    }
}
