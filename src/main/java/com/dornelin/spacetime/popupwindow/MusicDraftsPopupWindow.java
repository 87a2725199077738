/*
 * Offers upload, cancel and delete actions for one music draft shown in a list. Upload hands the
 * draft back to the hosting MusicDraftsActivity. Delete removes the draft's files and tells that
 * activity which list position to drop, and cancel just closes the popup. The context is cast to
 * MusicDraftsActivity for upload and delete.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.MusicDraftsActivity;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.utils.Utils;

import java.io.File;

public class MusicDraftsPopupWindow extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private MusicDrafts musicDrafts;
    /**
     * The draft's list position, passed back on delete so the activity can remove that row.
     */
    private int mPosition;

    public MusicDraftsPopupWindow(Context context, MusicDrafts musicDrafts, int position){
        this.mContext = context;
        this.musicDrafts = musicDrafts;
        mPosition = position;
        init(context);
    }

    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_music_drafts, null, false);
        this.setContentView(view);
        setWidth((int) context.getResources().getDimension(R.dimen.dimen_150dp));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 0xFFFFFF has a zero alpha byte, giving a transparent background that allows outside
        // touches to dismiss.
        ColorDrawable dw = new ColorDrawable(0xFFFFFF);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        view.findViewById(R.id.tv_upload).setOnClickListener(this);
        // tv_cancel has no case in onClick, so tapping it only reaches the shared dismiss.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:
                ((MusicDraftsActivity)mContext).uploadDraft(musicDrafts);
                break;

            case R.id.tv_delete:
                // When the draft has no path, nothing is deleted, no toast shows and the activity
                // is not told; the absolute-path file is only removed inside this check as well.
                if (!TextUtils.isEmpty(musicDrafts.getPath())) {
                    File cutFile = new File(musicDrafts.getPath());
                    if (cutFile.exists()) {
                        cutFile.delete();
                    }
                    File file = new File(musicDrafts.getAbsolutePath());
                    if (file.exists()) {
                        file.delete();
                    }
                    Utils.showToast(mContext, "文件已删除");
                    ((MusicDraftsActivity)mContext).onDraftRemoved(mPosition);
                }
                break;
        }
        dismiss();
    }
}
