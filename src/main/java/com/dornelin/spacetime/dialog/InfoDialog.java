package com.dornelin.spacetime.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dornelin.spacetime.R;

/**
 * The note shown after an article is reported from its "more" menu (CircleBlogFragment.showInfoDialog):
 * the report was received and will be reviewed. The close button dismisses it.
 */
public class InfoDialog extends BaseDialog {

    public InfoDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_info;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onSubClick(View v, int id) {
    }
}
