/*
 * Binds a SongVosBean search result to a row showing its title and singer. A tap on the row hands
 * the whole bean to AccompanyDownloadActivity, and finishes the search screen when that screen
 * hosts the row.
 */
package com.dornelin.spacetime.holder.sing;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.sing.AccompanyDownloadActivity;
import com.dornelin.spacetime.activity.sing.AccompanySearchActivity;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.holder.BaseHolder;

public class AccompanySearchHolder extends BaseHolder<SongVosBean> {

    private TextView accompanyName, accompanyAuthor;
    private RelativeLayout relativeLayout;

    public AccompanySearchHolder(View view, Context context, int type) {
        super(view, context, type);
    }

    @Override
    protected void onSubClick(View v, int position) {

        if (v.getId() == R.id.desc){
            Intent intent = new Intent(mContext, AccompanyDownloadActivity.class);
            // The bean travels as one extra under the SongVosBean key, so the download screen gets
            // the full song rather than an index into a list.
            intent.putExtra("SongVosBean", mData);
            mContext.startActivity(intent);

            // Finishing the search screen after starting the download screen means back navigation
            // skips the result list.
            if (mContext instanceof AccompanySearchActivity){
                ((AccompanySearchActivity) mContext).finish();
            }

        }

    }

    @Override
    protected void initListener() {
        relativeLayout.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int type) {
        accompanyName.setText(mData.getSongTitle());
        accompanyAuthor.setText(mData.getSinger());
    }

    @Override
    protected void initView(int type) {
        relativeLayout = (RelativeLayout)findView(R.id.desc);
        accompanyName = (TextView)findView(R.id.name);
        accompanyAuthor = (TextView)findView(R.id.author);
    }

}
