/*
 * A full-width dialog that offers two choices, reports the tap to the fragment it was built with,
 * and then closes. The base dialog calls configureWindow, getLayoutId and the init hooks. Both
 * text views use this dialog as their click listener, so onSubClick tells them apart only by view
 * id.
 */
package com.dornelin.spacetime.dialog.guessing;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.dialog.BaseDialog;
import com.dornelin.spacetime.fragment.guessing.GuessSizeFragment;

/**
 * Picks 大 (big) or 小 (small) for the guess of GuessSizeFragment; the pick goes back through
 * GuessSizeFragment.setSizeLabel(isLeft) (true = 大).
 */
public class GuessSizeDialog extends BaseDialog {

    /**
     * Receiver of the pick, kept so that onSubClick can report back to it.
     */
    private final GuessSizeFragment fragment;

    public GuessSizeDialog(Context context, GuessSizeFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // Stretches the window to the screen width; the change takes effect only once it is
        // written back through setAttributes.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess_size;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_big).setOnClickListener(this);
        findViewById(R.id.tv_small).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onSubClick(View v, int id) {
        // Any id other than tv_big counts as small, so a tap on tv_small passes false. The dialog
        // closes right after the pick is reported.
        fragment.setSizeLabel(id == R.id.tv_big);
        dismiss();
    }
}
