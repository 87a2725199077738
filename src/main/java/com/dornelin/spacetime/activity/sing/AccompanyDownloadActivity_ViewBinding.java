/*
 * Copies the five views found in the layout into the activity's bound fields, and unbind sets
 * those fields back to null.
 */
package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.DownloadProgressBar;
import com.zlm.hp.lyrics.widget.ManyLyricsView;

public class AccompanyDownloadActivity_ViewBinding implements Unbinder {
    private AccompanyDownloadActivity target;

    @UiThread
    public AccompanyDownloadActivity_ViewBinding(AccompanyDownloadActivity target, View source) {
        this.target = target;

        target.accompanyName = Utils.findRequiredViewAsType(source, R.id.accompanyName, "field 'accompanyName'", TextView.class);
        target.accompanyAuthor = Utils.findRequiredViewAsType(source, R.id.accompanyAuthor, "field 'accompanyAuthor'", TextView.class);
        target.mManyLineLyricsView = Utils.findRequiredViewAsType(source, R.id.mManyLineLyricsView, "field 'mManyLineLyricsView'", ManyLyricsView.class);
        target.loadTips = Utils.findRequiredViewAsType(source, R.id.loadTips, "field 'loadTips'", TextView.class);
        target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.downloadProgressBar, "field 'downloadProgressBar'", DownloadProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccompanyDownloadActivity target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accompanyName = null;
        target.accompanyAuthor = null;
        target.mManyLineLyricsView = null;
        target.loadTips = null;
        target.downloadProgressBar = null;
    }
}
