/*
 * Bottom-anchored input dialog that collects comment text and posts it through a
 * SendDiscussNetWork, which is built on the first send and reused afterwards. The hosting context
 * must be a BaseActivity, since sending shows its progress dialog and empty input shows its toast.
 * Which init overload runs depends on isChild, fixed at construction.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.network.SendDiscussNetWork;

/**
 * 功能描述：评论时的Dialog
 */
public class SendDiscussDialog extends BaseDialog {

    private EditText et_content;
    private TextView tv_send;
    private int mTag;
    private String userId;
    private SendDiscussNetWork mSendDiscussNetWork;
    private int mPosition;
    private String nickName;
    private boolean isChild;
    private String id;

    /**
     * Full constructor for the isChild case, where position and nickname are later forwarded to
     * the network call.
     */
    public SendDiscussDialog(Context context, int tag, String userId, int position, String nickName, boolean isChild, String id) {
        super(context);

        this.mTag = tag;
        this.userId = userId;
        this.mPosition = position;
        this.nickName = nickName;
        this.isChild = isChild;
        this.id = id;
    }

    /**
     * This shorter constructor leaves mPosition at 0 and nickName null; those fields are read only
     * when isChild is true, so it fits the isChild false case.
     */
    public SendDiscussDialog(Context context, int tag, String userId, boolean isChild, String id) {
        super(context);
        this.mTag = tag;
        this.userId = userId;
        this.isChild = isChild;
        this.id = id;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {
        showByBottom(window, params,0.5F);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_send_discuss;
    }

    @Override
    public void initView() {
        tv_send = (TextView) findView(R.id.tv_send);
        et_content = (EditText) findView(R.id.et_content);
    }

    @Override
    public void initListener() {
        tv_send.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.tv_send) {
            // The text is trimmed before sending, so whitespace-only input counts as empty and
            // sendDiscuss rejects it with a toast.
            sendDiscuss(et_content.getText().toString().trim(), "0");
        }

    }

    private void sendDiscuss(String message, String type) {

        if (!isEmpty(message)) {

            ((BaseActivity)mContext).showProgressDialog(getString(R.string.send_discuss_now));
            ((BaseActivity)mContext).progressSetCanceledOnTouchOutside(false);

            if (mSendDiscussNetWork == null) {

                mSendDiscussNetWork = new SendDiscussNetWork(mContext);
            }

            // The last boolean passed is the inverse of isChild, and only the child branch also
            // carries position and nickname.
            if (isChild) {
                mSendDiscussNetWork.init(mTag, id, userId, message, type, !isChild, mPosition, nickName);
            } else {
                mSendDiscussNetWork.init(mTag, id, userId, message, type, !isChild);
            }

            mSendDiscussNetWork.post();
        } else {

            ((BaseActivity)mContext).showToast(getString(R.string.send_is_not_can_null));
        }
    }

    @Override
    public void dismiss() {


        super.dismiss();

    }
}
