/*
 * Binds a mixed search result, either a user or a media item, to a row and routes clicks on it.
 * initSubData highlights the first case-insensitive match of the hosting SearchActivity's current
 * query inside the name, and picks an icon by result type; position 0 is a header row. A click
 * opens a profile for users, or MediaActivity for every other type. After that it records the
 * result in SearchStore history for a logged-in user.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.Search;
import com.dornelin.spacetime.dao.SearchStore;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;

public class SearchHolder extends BaseHolder<Search.SearchVoList> {

    private TextView tv_name;
    private ImageView iv_tag;

    public SearchHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int mPosition, int position) {
        if (position != 0) {
            String title = mData.getName();
            // The query text comes from the activity's getLoadingAnimation, so the context must be
            // a SearchActivity.
            String tag = ((SearchActivity) mContext).getLoadingAnimation();
            logI("SearchHolder", "-------name = " + title);
            logI("SearchHolder", "-------tag = " + tag);
            // highlight the searched text inside the name
            int index = title.toLowerCase().indexOf(tag.toLowerCase());
            if (index > -1) {
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.camera_text)),
                        index, index + tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_name.setText(style);
            } else {
                tv_name.setText(title);
            }
            // USER gets the search icon, OPUS the music icon, VXIU the media icon, and any other
            // type the video icon.
            iv_tag.setImageResource(mData.getType().equals("USER") ? R.drawable.ic_search :
                    (mData.getType().equals("OPUS") ? R.drawable.ic_music : (mData.getType().equals
                            ("VXIU") ? R.drawable.ic_media : R.drawable.ic_video)));
        } else {
            ((TextView) mView.findViewById(R.id.tv_refresh)).setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void initView(int position) {
        tv_name = (TextView) findView(R.id.tv_name);
        iv_tag = (ImageView) findView(R.id.iv_tag);
    }

    @Override
    protected void onSubClick(View v, int position) {
        if (mData != null) {
            if (mData.getType().equals("USER")) {
                // If the result is the logged-in user, App.openMyProfile opens their own profile
                // instead of UserActivity.
                if (isLogin() && mData.getId().equals(PreferenceUtils.getCurrentUser(mContext).getUserId())) {
                    ((App) ((BaseActivity) mContext).getApplication()).openMyProfile();
                } else {
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getId());
                }
            } else {
                enterMedia();
            }
            // History is saved after navigation and only when logged in, keyed by the current
            // user's id.
            if (isLogin()) {
                SearchStore.getInstance(mContext).insertSearch(mData, PreferenceUtils.getCurrentUser
                        (mContext).getUserId());
            }
        }
    }

    /**
     * Starts MediaActivity with one-element id and type lists and position 0. An OPUS result
     * becomes "MV" when its icon is "MV" and "HQ" otherwise; other types pass through unchanged,
     * so VXIU stays VXIU.
     */
    private void enterMedia() {
        ArrayList<String> idList = new ArrayList<>();
        idList.add(mData.getId());
        ArrayList<String> typeList = new ArrayList<>();
        String type = mData.getType().equals("OPUS") ? (mData.getIcon().equals("MV") ? "MV" : "HQ") :
                (mData.getType());
        typeList.add(type);
        Intent intent = new Intent(mContext, MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", 0);
        mContext.startActivity(intent);
    }

    private void enterPlay() {
        ArrayList<String> idList = new ArrayList<>();
        idList.add(mData.getId());
        Intent intent = new Intent(mContext, isEmpty(mData.getIcon()) || !mData.getIcon().equals("MV") ? MusicActivity.class :
                VideoActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putExtra("position", 0);
        intent.putExtra("TAG", idList.get(0));
        mContext.startActivity(intent);
    }
}
