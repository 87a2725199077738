/*
 * Edits an advertisement text. The intent's "TAG" string array gives the ad id at index 0 and the
 * current text at index 1. Submitting shows a progress dialog that does not close on outside
 * touch, and posts the id and text through SetProfileNetWork. onMessage treats what 0 as success:
 * it broadcasts a refresh action and leaves the screen. what 1 shows the error. A counter tracks
 * the text length against 30.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.network3.SetProfileNetWork;

/**
 * Description: 设置广告界面
 */
public class SetAdvertisementActivity extends BaseActivity implements TextWatcher {

    private TextView backView;
    private TextView submitView;
    private TextView countView;
    private EditText contentEdit;

    private String adId;

    /**
     * 编辑接口
     */
    private void getLoadingAnimation() {
        // Outside touches cannot close the progress; the back key closes it through onBackPressed.
        showProgressRes(R.string.loading);
        setCancelableOnTouchOutside(false);
        BaseNetWork networkRequest = new SetProfileNetWork(this);
        networkRequest.init(adId, getInputText(contentEdit));
        networkRequest.post();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_advertisement;
    }

    @Override
    public void initView() {
        backView = findView(R.id.back_tv);
        submitView = findView(R.id.action_tv);
        countView = findView(R.id.count_tv);
        contentEdit = findView(R.id.age_edt);
    }

    @Override
    public void initData() {
        // The extra must hold at least two entries; a missing extra or a shorter array throws
        // here.
        String[] stringArrayExtra = getIntent().getStringArrayExtra("TAG");
        adId = stringArrayExtra[0];
        // setText fires onTextChanged, so the counter starts with the current length.
        contentEdit.setText(stringArrayExtra[1]);
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back while the progress is showing only closes the dialog and keeps the screen open.
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            dismissProgress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.back_tv:
                onBackPressed();
                break;

            case R.id.action_tv:
                getLoadingAnimation();
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // The progress is dismissed for every message, before the switch.
        dismissProgress();
        switch (what) {
            case 0:
                // The broadcast lets other screens reload. The progress is already dismissed, so
                // onBackPressed then leaves the screen.
                sendBroadcast(new Intent("com.dornelin.spacetime.refreshimg"));
                onBackPressed();
                break;

            case 1:
                showErrorMessage("" + obj);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only shows the count, for example 12 characters shows "12/30"; this method does not
        // enforce the limit.
        countView.setText(s.length() + "/30");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
