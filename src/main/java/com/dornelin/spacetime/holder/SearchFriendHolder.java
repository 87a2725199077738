/*
 * Binds a user search result in one of two row layouts, chosen by isAddCare. In plain mode a click
 * on the row opens that user's profile. In follow mode only the care button reacts, and it asks
 * the hosting SearchActivity to follow the user. Position 0 is a header row: it carries no user
 * data and only recolors its refresh text. initView finds the views that exist in the chosen
 * layout, and initSubData fills them.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.Search;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class SearchFriendHolder extends BaseHolder<Search.SearchVoList> {

    private ImageView iv_user;
    private TextView tv_name;
    private TextView tv_sign;
    private TextView tv_care;
    private TextView tv_content;
    /**
     * Fixed for the holder's lifetime; it decides which views exist and which view takes clicks.
     */
    private boolean isAddCare;

    public SearchFriendHolder(View itemView, Context context, int position,
                              boolean isAddCare) {
        super(itemView, context, position);
        this.isAddCare = isAddCare;
    }

    @Override
    protected void initListener() {
        // In follow mode the row gets no listener; initSubData wires tv_care instead, so only that
        // button reacts.
        if (!isAddCare) {
            mView.setOnClickListener(this);
        }
    }

    @Override
    public void initSubData(int mPosition, int position) {
        // Position 0 is the header row and is only recolored.
        if (position != 0) {
            tv_name.setText(mData.getName());
            ImageLoader.loadWithPlaceholder(mContext, iv_user, mData.getImgUrl(), R.drawable.ic_heads);
            if (isAddCare) {
                // The sign and care views are looked up again before use, and the care button's
                // listener is set again on each bind.
                tv_sign = (TextView) findView(R.id.tv_sign);
                tv_care = (TextView) findView(R.id.tv_care);
                tv_care.setText(mData.getCareTag());
                tv_sign.setText(mData.getContent());
                tv_care.setOnClickListener(this);
            } else {
                tv_content.setText(mData.getContent());
            }
        } else {
            ((TextView) mView.findViewById(R.id.tv_refresh)).setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void initView(int position) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_name = (TextView) findView(R.id.tv_name);
        if (isAddCare) {
            tv_sign = (TextView) findView(R.id.tv_sign);
            tv_care = (TextView) findView(R.id.tv_care);
        } else {
            tv_content = (TextView) findView(R.id.tv_content);
        }
    }

    @Override
    protected void onSubClick(View v, int position) {
        // With no bound data a click does nothing. In follow mode the context must be a
        // SearchActivity.
        if (mData != null) {
            if (!isAddCare) {
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getId());
            } else {
                ((SearchActivity) mContext).follow(mData);
            }
        }
    }
}
