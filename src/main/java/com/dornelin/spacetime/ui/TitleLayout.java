/*
 * Custom title bar: inflates a layout holding a title text, a search icon and a toolbar, installs
 * that toolbar as the hosting activity's support action bar with a back arrow, and opens the
 * search screen when the icon is tapped while the network is up. The title comes from the first
 * TitleLayout styleable attribute at construction, or later from setTitle. The context must be an
 * AppCompatActivity, since it is cast to one both for the action bar and for handling back.
 */
package com.dornelin.spacetime.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.utils.Navigator;
import com.dornelin.spacetime.utils.AppUtil;

public class TitleLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Valid only during the constructor: it is recycled in the finally block right after initView,
     * so every attribute read must happen inside initView.
     */
    private TypedArray styledAttributes;
    private TextView tv_title;
    private ImageView searchIcon;
    private Toolbar toolbar;
    private View topView;
    private Context mContext;

    public TitleLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        try {
            initView();
        } finally {
            styledAttributes.recycle();
        }
    }

    private void initView() {
        // Inflated with this as parent but attached separately, which keeps the XML root's layout
        // parameters.
        topView = LayoutInflater.from(mContext).inflate(R.layout.layout_top, this, false);
        bindTitleViews(topView);
        initToolbar(topView);
        addView(topView);
    }

    private void bindTitleViews(View topView) {
        tv_title = (TextView) topView.findViewById(R.id.tv_title);
        searchIcon = (ImageView) topView.findViewById(R.id.iv_search);
        // Index 0 is the first attribute of the TitleLayout styleable; a missing or empty value
        // leaves the layout's own text in place.
        String title = styledAttributes.getString(0);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        searchIcon.setOnClickListener(this);
    }

    private void initToolbar(View topView) {
        toolbar = (Toolbar) topView.findViewById(R.id.tb_title);
        // Blanks the toolbar's own title so that only tv_title shows text once the toolbar becomes
        // the action bar.
        toolbar.setTitle("");
        ((AppCompatActivity) mContext).setSupportActionBar(toolbar);
        ((AppCompatActivity) mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);//左侧添加一个默认的返回图标
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).onBackPressed();//设置返回键的点击事件
            }
        });
        // Set after setSupportActionBar and the home-as-up flag, so this icon replaces the default
        // arrow.
        toolbar.setNavigationIcon(R.mipmap.nav_back);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void setBackgroundColor(int color) {
        topView.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Without a network, only a tip is shown and no screen opens.
                if (AppUtil.isNetworkAvailable(getContext())) {
                    Navigator.startActivity(mContext, SearchActivity.class, android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    AppUtil.showNetworkUnavailableTip(getContext());
                }
                break;
        }
    }

    public String getTitle() {
        // Trimmed, so spaces around the shown title are not returned.
        return tv_title.getText().toString().trim();
    }

    public void setSearchIcon(int resId) {
        if (searchIcon != null) {
            searchIcon.setImageResource(resId);
        }
    }

    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(GONE);
        }
    }

    public void setTitleDrawableLeftByResId(int drawableId) {
        if (tv_title != null) {
            tv_title.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
    }


}
