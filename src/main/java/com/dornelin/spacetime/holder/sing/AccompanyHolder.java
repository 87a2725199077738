/*
 * Binds a song entry held as a Map to a row that shows the song and singer names. Tapping the row
 * opens AccompanyDownloadActivity with the entry's POSITION value, and finishes the search screen
 * when that screen hosts the row.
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
import com.dornelin.spacetime.holder.BaseHolder;

import java.util.Map;

public class AccompanyHolder extends BaseHolder<Map> {

    private TextView accompanyName, accompanyAuthor;
    private RelativeLayout relativeLayout;

    public AccompanyHolder(View view, Context context, int type) {
        super(view, context, type);
    }

    @Override
    protected void onSubClick(View v, int position) {

        if (v.getId() == R.id.desc){
            Intent intent = new Intent(mContext, AccompanyDownloadActivity.class);
            // POSITION may be stored as any object; its text is parsed back to an int, so a
            // missing key throws a NullPointerException and non-numeric text throws a
            // NumberFormatException here.
            intent.putExtra("POSITION", Integer.parseInt(mData.get("POSITION").toString()));
            mContext.startActivity(intent);

            // Finishing the search screen after the launch keeps it out of the back stack behind
            // the download screen.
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
        // The MUSIC_NAME and SINGER_NAME values must be present, since toString is called on them.
        accompanyName.setText(mData.get("MUSIC_NAME").toString());
        accompanyAuthor.setText(mData.get("SINGER_NAME").toString());
    }

    @Override
    protected void initView(int type) {
        relativeLayout = (RelativeLayout)findView(R.id.desc);
        accompanyName = (TextView)findView(R.id.name);
        accompanyAuthor = (TextView)findView(R.id.author);
    }

}
