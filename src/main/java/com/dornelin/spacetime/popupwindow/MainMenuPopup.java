/*
 * Shows the publish menu with text, picture and video entries centred above an anchor, and opens
 * the matching screen on tap. The constructor inflates and styles the window. showAnchored toggles
 * the menu and turns the MainActivity overlay on, while the overridden dismiss turns it off. Each
 * click handler ends by dismissing, which clears the overlay.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.media_edit.SelectPictureActivity;
import com.dornelin.spacetime.activity.media_edit.SelectVideoActivity;
import com.dornelin.spacetime.activity.sing.SingPreviewActivity;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;

public class MainMenuPopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    public MainMenuPopup(Context context) {

        /*--- bind context ---*/
        this.context = context;

        /*--- 获取弹窗 ---*/
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_main_menu, null);

        /*--- 设置弹窗 ---*/
        this.setContentView(contentView);
        // This dp_165 width must match the dp_165 that showAnchored uses to centre the popup.
        this.setWidth(this.context.getResources().getDimensionPixelOffset(R.dimen.dp_165));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // The window background is transparent; the visible white rounded panel comes from the
        // drawable set on ll_publish_content below.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /*--- 设置监听 ---*/
        contentView.findViewById(R.id.ll_publish_text).setOnClickListener(this);
        contentView.findViewById(R.id.ll_publish_picture).setOnClickListener(this);
        contentView.findViewById(R.id.ll_publish_video).setOnClickListener(this);

        /*--- 设置背景 ---*/
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setCornerRadius(8);
        View mainBgView = contentView.findViewById(R.id.ll_publish_content);
        mainBgView.setBackgroundDrawable(drawable);
        CommonUtils.logMessage("MainMenuPopupWindow", "------------------width = " + contentView.getHeight());

        ImageView chessIcon = (ImageView) contentView.findViewById(R.id.iv_publish_chess);
        // Tints the chess icon opaque white.
        chessIcon.setColorFilter(0xffffffff);

    }

    /**
     * Centres the dp_165-wide popup over the anchor, e.g. anchor x=400, 200 px wide, popup 330 px:
     * 400 + 100 − 165 = 335. The content is measured at that width, so its measured height puts
     * the popup's bottom dp_25 above the anchor's bottom.
     */
    public void showAnchored(View anchor) {

        if (!isShowing()) {

            /*--- 获取锚view位置 ---*/
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            if (location[0] > 0 && location[1] > 0) { // view已经展示出来

                getContentView().measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                showAtLocation(anchor, Gravity.NO_GRAVITY,
                        location[0] + anchor.getWidth() / 2 - context.getResources().getDimensionPixelOffset(R.dimen.dp_165) / 2,
                        location[1] - getContentView().getMeasuredHeight() + anchor.getHeight() - context.getResources().getDimensionPixelOffset(R.dimen.dp_25));

            }

            notifyMainActivity(true);
        } else {
            // A call while the menu is showing hides it, so showAnchored acts as a toggle.
            this.dismiss();
        }

    }


    /**
     * Every dismissal, whether from an item tap, the toggle or an outside touch, turns the
     * MainActivity overlay off.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        notifyMainActivity(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_publish_text:
                // The text entry opens SingPreviewActivity.
                IntentUtils.startActivity(context, SingPreviewActivity.class);

                break;
            case R.id.ll_publish_picture:
                Intent intent = new Intent(context, SelectPictureActivity.class);
                // Only the picture entry adds an extra: isEdit, set to true for
                // SelectPictureActivity.
                intent.putExtra("isEdit", true);
                context.startActivity(intent);
                break;
            case R.id.ll_publish_video:
                IntentUtils.startActivity(context, SelectVideoActivity.class);
                break;

            default:
                break;

        }

        // Runs for every click, including unlisted ids, so the menu always closes and the overlay
        // clears.
        this.dismiss();

    }

    private void notifyMainActivity(boolean isShowing) {
        // Exact class match, so a subclass of MainActivity or any other host is left alone.
        if (context.getClass() == MainActivity.class) {
            ((MainActivity) context).setOverlayVisible(isShowing);
        }
    }

}
