/*
 * Builds a white vertical list of two text rows in code, and each row sends its click to this
 * window. onClick builds a WeChat web-page message for the download page under
 * ApiEndpoints.serverUrl and sends it through the given IWXAPI, choosing the scene by which row
 * was tapped. With a null api a tap only closes the popup.
 */
package com.dornelin.spacetime.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.config.ApiEndpoints;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The chat tab's invite popup: shares the app's download page to a WeChat chat or to Moments.
 * toggle(anchor) shows it under the anchor, or closes it when it is showing.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private final IWXAPI api;
    private final TextView session;
    private final TextView timeline;

    public SharePopupWindow(Activity activity, IWXAPI api) {
        super(activity);
        this.api = api;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        session = item(activity, content, "微信好友");
        timeline = item(activity, content, "朋友圈");
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Adds one row to parent and makes this window its click listener, so onClick has to tell the
     * rows apart by identity. The padding values are in pixels.
     */
    private TextView item(Activity activity, LinearLayout parent, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(40, 24, 40, 24);
        view.setOnClickListener(this);
        parent.addView(view);
        return view;
    }

    public void toggle(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            // The popup appears below the anchor, and Gravity.END lines its end edge up with the
            // anchor's end edge.
            showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }

    @Override
    public void onClick(View v) {
        if (api != null) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = ApiEndpoints.serverUrl + "views/app/download.html";
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = "时空";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The label for this request comes from the clock, so two taps within the same
            // millisecond would share it.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // Only the Moments row picks the timeline scene; any other view, the chat row
            // included, shares to a chat.
            req.scene = v == timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
        dismiss();
    }
}
