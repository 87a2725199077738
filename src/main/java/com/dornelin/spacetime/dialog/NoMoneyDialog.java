/*
 * Shows a prompt for a gift the user cannot afford, filling an icon, a name and a price from the
 * SendGifts.DataBean given to the constructor. initView looks up the views and initData reads the
 * bean into them, so the views must be found before data is bound. Clicks on the recharge button
 * come back through onSubClick, which opens RechargeActivity and then closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.RechargeActivity;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.glide.GlideUtils;

public class NoMoneyDialog extends BaseDialog {

    private Button btn_recharge;
    private ImageView iv_gift;
    private TextView tv_gifts;
    private TextView tv_money;

    /**
     * Gift shown by the dialog; initData dereferences it without a check, so a null bean fails
     * there.
     */
    private SendGifts.DataBean mData;

    public NoMoneyDialog(Context context, SendGifts.DataBean data) {
        super(context);
        mData = data;
    }

    /**
     * Left empty, so the window keeps whatever size and placement BaseDialog gives it.
     */
    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_no_money;
    }

    @Override
    public void initView() {
        btn_recharge = (Button) findView(R.id.btn_recharge);
        iv_gift = (ImageView) findView(R.id.iv_gift);
        tv_gifts = (TextView) findView(R.id.tv_gifts);
        tv_money = (TextView) findView(R.id.tv_money);

    }

    @Override
    public void initListener() {
        btn_recharge.setOnClickListener(this);

    }

    @Override
    public void initData() {
        GlideUtils.loadImage(mContext, iv_gift, mData.getTypeIcon());
        tv_gifts.setText(mData.getTypeName());
        // Concatenating with an empty string turns the price into its text form, whatever its
        // numeric type.
        tv_money.setText("" + mData.getPrice());
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.btn_recharge:
                UIControls.goOtherActivity(mContext, RechargeActivity.class);
                dismiss();

                break;
        }
    }
}
