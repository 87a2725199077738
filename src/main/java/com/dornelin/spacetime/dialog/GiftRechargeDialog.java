/*
 * Prompt shown when a gift cannot be sent, displaying the gift's icon, name and price. The
 * recharge button opens RechargeActivity and dismisses the dialog. The close button is handled by
 * the base class, and the window keeps its theme defaults.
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
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * 礼物充值提示
 */
public class GiftRechargeDialog extends BaseDialog {
    private SendGifts.DataBean gift;

    private Button rechargeButton;
    private ImageView giftIcon;
    private TextView giftName;
    private TextView giftPrice;

    public GiftRechargeDialog(Context context, SendGifts.DataBean gift) {
        super(context);
        this.gift = gift;
    }

    @Override
    public void initData() {
        // Runs after initView, so the views exist; gift must not be null here.
        ImageLoader.loadIcon(context, giftIcon, gift.getTypeIcon());
        giftName.setText(gift.getTypeName());
        // Concatenating with "" passes a String to setText whatever numeric type getPrice returns.
        giftPrice.setText("" + gift.getPrice());
    }

    @Override
    public void initListener() {
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        rechargeButton = findView(R.id.rechargeButton);
        giftIcon = findView(R.id.giftIcon);
        giftName = findView(R.id.giftName);
        giftPrice = findView(R.id.giftPrice);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Other clicks are ignored here; the close button is already handled in
        // BaseDialog.onClick.
        if (id == R.id.rechargeButton) {
            IntentUtils.startActivity(context, RechargeActivity.class);
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_recharge;
    }

    /**
     * Empty on purpose, so the default initWindow hook is skipped and theme defaults apply.
     */
    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {

    }
}
