/*
 * Shows a two-button menu whose labels and actions depend on shareType. The payload's type changes
 * with shareType: a Bitmap for 0 and 6, an Object[] of {String id, int} for 1, 2 and 3, and a Play
 * for 4. Types 0 and 6 decode a QR code from the bitmap and pass the result to the chat or image
 * activity. Types 1 to 3 call MainActivity. Type 4 sends the play to ChatObjectActivity as JSON.
 * The constructor picks labels and visibility, showAtAnchor toggles showing, and every click
 * dismisses.
 */
package com.dornelin.spacetime.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.activity.chat.LookImageActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareMenuPopup extends PopupWindow implements View.OnClickListener{



    private TextView firstButton,secondButton;
    private int shareType;
    /**
     * Cast in the constructor and in onClick to the type that matches shareType; a mismatched
     * payload fails on the cast.
     */
    private Object payload;
    private Context context;

    public ShareMenuPopup(Context context, int shareType, Object payload) {
        this.shareType = shareType;
        this.payload = payload;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_share, null);

        // The context must be an Activity for the cast; only the display width is used, and the
        // popup becomes half of it plus 40, e.g. 1080 gives 580.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(view);
        setWidth(width / 2 + 40);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.share_anim);

        bindViews(view);
        initListener();

        // Types 0 and 6 share a label and only differ in which activity receives the scan result.
        if (this.shareType == 0 || this.shareType == 6) {
            firstButton.setText(CommonUtils.getString(this.context, 2131886357));
        } else if (this.shareType == 1) {
            firstButton.setText(CommonUtils.getString(this.context, 2131886417));
            // A nonzero second element also shows the publish button for type 1; type 2 shows only
            // that button.
            if ((int) ((Object[]) this.payload)[1] != 0) {
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText(CommonUtils.getString(this.context, R.string.article_published));
            }
        } else if (this.shareType == 2) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(CommonUtils.getString(this.context, R.string.article_published));
        } else if (this.shareType == 3) {
            firstButton.setText(CommonUtils.getString(this.context, 2131886427));
        } else if (this.shareType == 4) {
            firstButton.setText(CommonUtils.getString(this.context, 2131886599));
        }
    }

    private void bindViews(View view) {
        firstButton = view.findViewById(R.id.button_1);
        secondButton = view.findViewById(R.id.button_2);
    }

    private void initListener() {
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    public void showAtAnchor(View view) {
        if (!isShowing()) {
            // Type 0 drops down below the anchor; the other types are placed above it.
            if (shareType == 0) {
                showAsDropDown(view, view.getLayoutParams().width / 2, 5);
            } else {
                getWidth();
                // Measures at the exact popup width with unbounded height so the real height is
                // known before showing; e.g. anchor y 900, anchor height 100, measured 250 gives y
                // 750, with x fixed at 0.
                getContentView().measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int popupHeight = getContentView().getMeasuredHeight();
                int[] location = new int[2];

                view.getLocationOnScreen(location);
                showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] - popupHeight + view.getHeight());
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_1:
                if (shareType == 0 || shareType == 6) {
                    // Decodes for both types 0 and 6, then routes the result by type; each cast
                    // requires the matching activity as context.
                    com.google.zxing.Result result = CommonUtils.decodeBitmap((Bitmap) payload);
                    if (shareType == 0) {
                        ((ChatActivity) context).handleScanResult(result);
                    } else {
                        ((LookImageActivity) context).handleScanResult(result);
                    }
                } else if (shareType == 1 || shareType == 3) {
                    ((MainActivity) context).requestTop(((String) ((Object[]) payload)[0]), (int) ((Object[]) payload)[1], shareType);

                } else if (shareType == 4){
                    sharePlay((Play) payload);
                }
                break;
            // Sends "ARTICLE" for type 1 and "OPUS" otherwise, with the id and the int from the
            // payload; the context must be MainActivity.
            case R.id.button_2:
                ((MainActivity) context).requestArticleOpus((String) ((Object[]) payload)[0], shareType == 1 ? "ARTICLE" :
                        "OPUS", (int) ((Object[]) payload)[1]);
                break;
            default:
                break;
        }

        dismiss();
    }

    /**
     * Builds a string map that ChatObjectActivity receives as the JSON extra "share". A non-empty
     * isTop marks an achievement share: it adds "isAch" and other keys and replaces "title" with
     * the nickname, moving the opus title to "content".
     */
    private void sharePlay(Play play) {
        Map<String, String> map = new HashMap<>();
        map.put("type", play.getOpusInfo());
        map.put("id", play.getOpusId());
        map.put("userId", play.getUserId());
        map.put("url_image", play.getOpusCover());
        map.put("title", play.getOpusTitle());
        map.put("nickName", play.getNickName());

        if (!CommonUtils.isEmpty(play.getIsTop())) {
            map.put("isAch", "isAch");
            map.put("opusId", play.getOpusId());
            map.put("title", play.getNickName());
            map.put("content", play.getOpusTitle());
            map.put("commonContent", play.getLocalPath());
            // Appending "" turns the id into a string, because the map only holds strings.
            map.put("indexNo", play.getId() + "");
            map.put("areaCode", play.getLrcUrl());
            map.put("time", play.getVideoUrl());
        }
        Intent intent = new Intent(context, ChatObjectActivity.class);
        intent.putExtra("share", new JSONObject(map).toString());
        context.startActivity(intent);
    }
}
