/*
 * Lets the user pick a match type and submit it. The first tap on tv_select_type fetches the types
 * with WantMatchTypeNetWork; handleMessage code 0 parses them into typeList and opens a popup
 * listing one row per type. Picking a row stores its typeId and shows its name, and submit posts
 * that id through SubmitWantMatchNetWork, with 8888 as the success code and 1 as the error code.
 * typeList and typeId are shared by the click handlers, the popup rows and the result handler.
 */
package com.dornelin.spacetime.activity.match;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.WantMatchType;
import com.dornelin.spacetime.network.match.SubmitWantMatchNetWork;
import com.dornelin.spacetime.network.match.WantMatchTypeNetWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WantMatchActivity extends BaseActivity implements DialogInterface.OnClickListener {

    private TextView tv_select_type;
    private TextView tv_submit;

    /**
     * Null until a load adds at least one type; once filled, later taps reuse it and no longer
     * fetch.
     */
    private List<WantMatchType> typeList;

    /**
     * Empty until a type is picked, and submit refuses to post until then.
     */
    private String typeId;

    /**
     * Built once, from the typeList present at that moment, then only shown or hidden.
     */
    private MatchPopupWindow mMatchPopupWindow;

    @Override
    public int getLayoutID() {
        return R.layout.activity_want_match;
    }

    @Override
    public void initView() {

        tv_select_type = (TextView) findView(R.id.tv_select_type);
        tv_submit = (TextView) findView(R.id.tv_submit);

    }

    @Override
    public void initListener() {
        tv_select_type.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.tv_select_type:
                // Types already loaded open the picker at once; otherwise they are fetched and
                // handleMessage opens the picker when the reply arrives.
                if (typeList != null) {
                    showSelectTypeDialog();
                } else {
                    showProgressDialog(getString(R.string.get_type_now));
                    progressSetCanceledOnTouchOutside(false);
                    WantMatchTypeNetWork wantMatchTypeNetWork = new WantMatchTypeNetWork(this);
                    wantMatchTypeNetWork.get();
                }
                break;
            case R.id.tv_submit:
                if (!isEmpty(typeId)) {
                    showProgressDialog(getString(R.string.submit_now));
                    progressSetCanceledOnTouchOutside(false);
                    SubmitWantMatchNetWork submitWantMatchNetWork = new SubmitWantMatchNetWork(this);
                    submitWantMatchNetWork.init(typeId);
                    submitWantMatchNetWork.post();
                } else {
                    showToast(getString(R.string.please_edit_edit_you_match));
                }
                break;
        }
    }

    /**
     * Toggles the type picker; it may only run once typeList is non-null, because building the
     * popup walks that list.
     */
    private void showSelectTypeDialog() {
        if (mMatchPopupWindow == null) {
            mMatchPopupWindow = new MatchPopupWindow(this);
        }
        if (mMatchPopupWindow.isShowing()) {
            mMatchPopupWindow.dismiss();
        } else {
            // getWidth and getHeight return the values set in the constructor, MATCH_PARENT (-1)
            // and WRAP_CONTENT (-2). With tv_select_type at screen (100, 800), 200 wide and 60
            // high: x = 100 + 100 - (-1 / 2 = 0) = 200 and y = 800 - (-2) + 60 = 862.
            int popupWidth = mMatchPopupWindow.getWidth();
            int popupHeight = mMatchPopupWindow.getHeight();

            int[] location = new int[2];
            tv_select_type.getLocationOnScreen(location);
            //此处是纵向弹出
            mMatchPopupWindow.showAtLocation(tv_select_type, Gravity.NO_GRAVITY, (location[0] + tv_select_type.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight + tv_select_type.getHeight());

        }
    }

    /**
     * Names come out in typeList order, so entry i of the result names typeList.get(i).
     */
    private String[] getTypes() {
        String[] strs = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            strs[i] = typeList.get(i).getTypeName();
        }
        return strs;
    }

    @Override
    public void handleMessage(Message msg, int what, Object obj) {
        // The dialog is closed for every code, before branching on the result.
        hideProgressDialog();
        switch (what) {
            case 0:
                String data = (String) obj;
                // The picker opens only when at least one type was parsed; an empty array leaves
                // typeList null, so the next tap fetches again.
                typeList = getList(data);
                if (typeList != null && typeList.size() > 0) {
                    showSelectTypeDialog();
                }
                break;
            // On success, back first closes the popup if it is open, otherwise leaves the screen,
            // since the progress dialog is already hidden.
            case 8888:
                showToast(getString(R.string.submit_success));
                onBackPressed();
                break;
            case 1:
                showErrorToast(obj + "");
                break;
        }
    }

    /**
     * Appends to the typeList field and returns it rather than a new list. If an element fails to
     * parse, the elements before it are kept and the rest are skipped.
     */
    private List<WantMatchType> getList(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                WantMatchType wantMatchType = new WantMatchType();
                wantMatchType.setId(jsonArray.getJSONObject(i).getString("id"));
                wantMatchType.setTypeId(jsonArray.getJSONObject(i).getString("typeId"));
                wantMatchType.setTypeName(jsonArray.getJSONObject(i).getString("typeName"));
                wantMatchType.setTypeContext(jsonArray.getJSONObject(i).getString("typeContext"));
                wantMatchType.setCreateTime(jsonArray.getJSONObject(i).getLong("createTime"));
                // Created on the first parsed element only, so an empty array leaves the field
                // null.
                if (typeList == null) {
                    typeList = new ArrayList<>();
                }
                typeList.add(wantMatchType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return typeList;
    }

    /**
     * which is used as an index into typeList; it sets the name and typeId the same way a popup
     * row does, without dismissing anything.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        tv_select_type.setText(typeList.get(which).getTypeName());
        typeId = typeList.get(which).getTypeId();
    }

    /**
     * Back closes, in order, the open picker, then a showing progress dialog, and only then the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (mMatchPopupWindow != null && mMatchPopupWindow.isShowing()) {
            mMatchPopupWindow.dismiss();
        } else if (getCurrentProgressDialog() != null && getCurrentProgressDialog().isShowing()) {
            getCurrentProgressDialog().dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Popup listing one text row per type. It is focusable and outside-touchable and slides with
     * the AnimationPreview_want style. Its rows come from typeList at construction and are not
     * rebuilt later.
     */
    class MatchPopupWindow extends PopupWindow {
        public MatchPopupWindow(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.pounp_window_match, null, false);
            setContentView(view);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.AnimationPreview_want);

            LinearLayout ll_match = (LinearLayout) view.findViewById(R.id.ll_match);

            // Each row is added to ll_match before its layout params are read, because addView
            // gives it LinearLayout params to cast and adjust.
            for (int i = 0; i < typeList.size(); i++) {
                TextView textView = new TextView(context);
                ll_match.addView(textView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.width = -1;
                params.bottomMargin = 20;
                params.topMargin = 20;
                params.leftMargin = 16;
                textView.setLayoutParams(params);
                textView.setTextSize(14);
                // Copied into a final local so each row's listener keeps its own index.
                final int ii = i;
                textView.setText(typeList.get(i).getTypeName());
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_select_type.setText(typeList.get(ii).getTypeName());
                        typeId = typeList.get(ii).getTypeId();
                        dismiss();
                    }
                });
            }
        }
    }

}
