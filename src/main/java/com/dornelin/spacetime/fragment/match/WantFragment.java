/*
 * Collects free text and submits it through AdviceNetWork, showing a progress dialog until
 * onMessage answers. A type 0 reply shows a success toast and closes the hosting activity, and a
 * type 1 reply shows the error text. Clicks come in through onSubClick, which submits only when
 * the network is connected and the input is not empty.
 */
package com.dornelin.spacetime.fragment.match;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.api.content.AdviceNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;

public class WantFragment extends BaseFragment {

    private TextView submitButton, firstButton, secondButton;

    private EditText contentInput;


    private void submitWant() {
        showProgress(getString(R.string.net_iWant_submit));
        // A new request is built for each submit; the input text goes in the middle argument, with
        // empty strings on either side.
        BaseNetWork iWantRequest = new AdviceNetWork(this);
        iWantRequest.init("", getInputText(contentInput), "");
        iWantRequest.post();
    }

    /**
     * 返回 param
     *
     * @param message 来源
     * @param type    0: 正常返回
     * @param data    返回数据
     */
    @Override
    public void onMessage(Message message, int type, Object data) {
        // The progress dialog is hidden first for every reply type, success or failure.
        hideProgress();
        switch (type) {
            case 0:
                showToast(getString(R.string.net_iWant_success));
                // Finishing the activity removes this screen once the submit succeeds.
                getActivity().finish();
                break;
            case 1:
                showError(data + "");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_iwant;
    }

    @Override
    public void initData() {
        hideMusicButton();
    }

    @Override
    public void initListener() {
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        firstButton = (TextView) findView(R.id.tv_first);
        secondButton = (TextView) findView(R.id.tv_second);
        contentInput = (EditText) findView(R.id.et_want_content);
        submitButton = (TextView) findView(R.id.tv_submit);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Without a connection no click is acted on and the keyboard is simply hidden. Of the
        // three buttons that have listeners, only tv_submit has a case here.
        if (isNetworkConnected()) {
            switch (id) {
                case R.id.tv_submit:
                    if (!isInputEmpty(contentInput)) {
                        submitWant();
                    } else {
                        showToast(getString(R.string.net_iWant_tip));
                    }
                    break;
            }
        } else {
            hideKeyboard();
        }
    }

}
