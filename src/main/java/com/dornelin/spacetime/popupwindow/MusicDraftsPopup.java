/*
 * Shows an action popup for one music draft that reports back to its MusicDraftsActivity. Post
 * uploads the draft. Delete removes the draft's file and the file at its absolute path, then tells
 * the activity which list position to drop. The edit button has a listener but no case, so it only
 * dismisses. Every click ends by dismissing.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.MusicDraftsActivity;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.utils.CommonUtils;

import java.io.File;

public class MusicDraftsPopup extends PopupWindow implements View.OnClickListener {

    private MusicDrafts drafts;

    private Context context;
    /**
     * Index of the draft in the activity's list, passed back to onDraftRemoved so the right row is
     * removed.
     */
    private int position;

    public MusicDraftsPopup(Context context, MusicDrafts drafts, int position) {
        this.context = context;
        this.drafts = drafts;
        this.position = position;

        setupView(context);
    }

    private void setupView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_edit_drafts, null, false);
        setContentView(view);

        setWidth((int) context.getResources().getDimension(R.dimen.popup_edit_drafts_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        // A fully transparent background, so only the layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        setOutsideTouchable(true);

        view.findViewById(R.id.post_drafts).setOnClickListener(this);
        view.findViewById(R.id.edit_drafts).setOnClickListener(this);
        view.findViewById(R.id.delete_drafts).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases cast the context, so this popup must be created with a
            // MusicDraftsActivity.
            case R.id.post_drafts:
                ((MusicDraftsActivity) context).uploadDraft(drafts);
                break;
            case R.id.delete_drafts:
                // An empty path skips the whole delete: no file is removed, no toast is shown and
                // the activity is not told.
                if (!TextUtils.isEmpty(drafts.getPath())) {
                    File file = new File(drafts.getPath());
                    // Missing files are skipped; delete results are not checked, so the toast and
                    // removal callback follow even if a delete fails.
                    if (file.exists()) {
                        file.delete();
                    }

                    File lrcFile = new File(drafts.getAbsolutePath());
                    if (lrcFile.exists()) {
                        lrcFile.delete();
                    }
                    CommonUtils.showToast(context, "文件已删除");
                    ((MusicDraftsActivity) context).onDraftRemoved(position);
                }
                break;
            default:
                break;
        }
        dismiss();
    }
}
