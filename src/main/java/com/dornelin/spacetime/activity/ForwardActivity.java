/*
 * Shows a preview of an item taken from the intent extras (cover image, name, title and a type
 * label) and lets the user forward it with an optional comment. On submit it posts AddShareNetWork
 * with the item's type, id and owner, the fixed value 6, the typed comment and the tag. The
 * submitting flag blocks repeat taps until a failure resets it. onMessage dismisses the progress
 * dialog and either reports success or shows the error.
 */
package com.dornelin.spacetime.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.network.AddShareNetWork;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * 转发页面
 */
public class ForwardActivity extends BaseActivity {
    private ImageView coverImage;
    private TextView nameView, titleView, typeLabel;
    private EditText commentInput;
    private Button submitButton;
    /**
     * Stops repeated taps from sending more than one share request. It is set back to false when
     * the request fails.
     */
    private boolean submitting = false;
    private Bundle arguments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forward;
    }

    @Override
    public void onMessage(Message msg, int action, Object data) {
        dismissProgress();
        switch (action) {
            // This action comes from the network response.
            case 565996:
                showToastRes(R.string.forward_success);
                // When the "isBlogSuccess" extra is true, the app object closes its activities.
                // Otherwise only this screen closes.
                if (arguments.getBoolean("isBlogSuccess")) getApp().finishActivities();
                else finish();
                break;
            case 1:
                submitting = false;
                showErrorMessage("" + data);
                break;
        }
    }

    @Override
    public void initData() {
        // All display data and the later request fields come from this one extras bundle.
        arguments = getIntent().getExtras();
        nameView.setText(arguments.getString("name"));
        titleView.setText(arguments.getString("title"));
        // A tag of "1" shows the topic label, and any other tag shows the blog type label.
        typeLabel.setText(arguments.getString("tag")
                .equals("1") ? R.string.topic_label : R.string.blog_type);
        ImageLoader.loadImage(this, coverImage,
                arguments.getString("img"), R.drawable.music_default_small_logo);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        submitButton.setText(getString(R.string.forward_now));

        hideLoadingView();
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        coverImage = findView(R.id.iv_cover);
        // The label view is tv_title, and the item title goes into tv_title_text.
        typeLabel = findView(R.id.tv_title);
        titleView = findView(R.id.tv_title_text);
        nameView = findView(R.id.tv_accompany);
        commentInput = findView(R.id.et_search);
        submitButton = findView(R.id.btn_submit);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.btn_submit:
                // Further taps are ignored while a request is in flight. Only the failure path
                // sets the flag back to false.
                if (!submitting) {
                    submitting = true;
                    showProgressRes(R.string.froward_now_hint);
                    BaseNetWork network = new AddShareNetWork(this);
                    network.init(arguments.getInt("type"), arguments.getString("id"), arguments.getString("userId"), 6,
                            getInputText(commentInput), arguments.getString("tag"));
                    network.post();
                }
                break;
            default:
                break;
        }
    }
}
