/*
 * Shows a guide dialog whose title and body come from one pipe-separated message and whose extra
 * buttons come from a JSON array, laid out two per row in a grid. initData parses each array entry
 * into a ButtonItem with its ButtonParam list and hands the list to ButtonAdapter, whose
 * ButtonHolder draws each button and runs its action. The fixed buttons in the layout are handled
 * by onSubClick, which opens a screen, starts login or sends a broadcast, then dismisses the
 * dialog. Grid buttons close the dialog through GuideDialog.this. show binds the message again
 * whenever the views already exist.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.guessing.InstantAwardActivity;
import com.dornelin.spacetime.activity.discover.GuideActivity;
import com.dornelin.spacetime.activity.new_.MatchRuleActivity;
import com.dornelin.spacetime.activity.sing.GuessingActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GuideDialog extends BaseDialog {

    private TextView contentView;
    private TextView titleView;
    private String message;
    /**
     * Chooses what the left-back button opens: 1 opens MatchRuleActivity, and any other value
     * opens GuideActivity.
     */
    private int mode;

    /**
     * Raw JSON array text for the grid buttons. Each entry needs buttonName, androidUrl, remark
     * and an androidParameter array, or parsing stops with a JSONException.
     */
    private String buttonsJson;

    private LinearLayout rightContainer;
    private LinearLayout leftContainer;
    private RecyclerView buttonList;

    public GuideDialog(Context context, String message, int mode, String buttons) {
        super(context);
        this.message = message;
        this.mode = mode;
        this.buttonsJson = buttons;
    }

    /**
     * The first piece of the split becomes the title and each later piece becomes a body line
     * ending in a newline. For "Tips|A|B" the title is "Tips" and the body is "A\nB\n". When
     * isBlank reports the message blank, neither view changes. A message with no '|' sets only the
     * title and leaves the body as it was.
     */
    private void bindMessage() {
        if (!isBlank(message)) {
            // The pipe is escaped because split takes a regular expression, and a bare | would
            // match the empty string and split between every character.
            String[] array = message.split("\\|");
            if (array != null && array.length > 0) {
                titleView.setText(array[0]);
                if (array.length > 1) {
                    String content = "";
                    for (int i = 1; i < array.length; i++) {
                        content += array[i] + "\n";
                    }
                    contentView.setText(content);
                }
            }
        }
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void initData() {
        bindMessage();
        GradientDrawable start = new GradientDrawable();
        start.setColor(0xffffea00);
        start.setCornerRadius(100);
        try {
            // Malformed text, or a missing field in any entry, throws here or in the loop. The
            // catch then skips the layout manager and adapter, so the grid shows no buttons at
            // all, not even the entries that parsed.
            JSONArray array = new JSONArray(buttonsJson);

            List<ButtonItem> itemList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ButtonItem item = new ButtonItem();
                item.setName(array.getJSONObject(i).getString("buttonName"));
                item.setUrl(array.getJSONObject(i).getString("androidUrl"));
                // remark picks the action in ButtonHolder.onSubClick. The values are listed on
                // ButtonItem.type.
                item.setType(array.getJSONObject(i).getInt("remark"));

                JSONArray paramArray = array.getJSONObject(i).getJSONArray("androidParameter");
                List<ButtonItem.ButtonParam> paramList = new ArrayList<>();
                for (int j = 0; j < paramArray.length(); j++) {
                    ButtonItem.ButtonParam param = new ButtonItem.ButtonParam();
                    // The JSON "key" is stored as the param's value and the JSON "value" as its
                    // key. onSubClick uses getValue() as the extra's name and getKey() as its
                    // content, so each extra ends up named by the JSON key and holding the JSON
                    // value.
                    param.setValue(paramArray.getJSONObject(j).getString("key"));
                    param.setKey(paramArray.getJSONObject(j).getString("value"));
                    // type decides how the content goes into the Intent: 0 as a String, 1 as an
                    // int, 2 as a boolean.
                    param.setType(paramArray.getJSONObject(j).getInt("type"));
                    paramList.add(param);
                }
                item.setParams(paramList);
                itemList.add(item);
            }

            // Two columns. ButtonHolder gives the second column its left margin.
            buttonList.setLayoutManager(new GridLayoutManager(context, 2));
            buttonList.setAdapter(new ButtonAdapter(context, itemList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.dg_guide_start).setOnClickListener(this);
        findViewById(R.id.dg_pop).setOnClickListener(this);
        findViewById(R.id.dg_instant).setOnClickListener(this);
        findViewById(R.id.dg_left_back).setOnClickListener(this);
        findViewById(R.id.iv_guide_close).setOnClickListener(this);
    }

    @Override
    public void initView() {
        contentView = (TextView) findViewById(R.id.dg_guide_content);
        titleView = (TextView) findViewById(R.id.dg_guide_title);
        leftContainer = (LinearLayout) findViewById(R.id.dg_guide_left_btn);
        rightContainer = (LinearLayout) findViewById(R.id.dg_guide_right_btn);
        buttonList = (RecyclerView) findViewById(R.id.dg_guide_btn_list);
    }

    /**
     * No case ends the method early, so the dismiss at the end closes the dialog after any tapped
     * button. iv_guide_close has no case of its own and reaches that dismiss directly.
     */
    @Override
    public void onSubClick(View v, int clickId) {
        switch (clickId) {
            case R.id.dg_guide_start:
                IntentUtils.startActivity(context, GuessingActivity.class);
                break;
            // Goes back home first, then broadcasts show_match_blog with isMatch and isAdd set to
            // true. The cast requires context to be a BaseActivity.
            case R.id.dg_pop:
                ((BaseActivity) context).getApp().backToHome();
                context.sendBroadcast(new Intent("com.spacetime.dornelin.show_match_blog").putExtra("isMatch", true).putExtra("isAdd", true));
                dismiss();
                break;
            case R.id.dg_instant:
                // Instant award needs a logged-in user. Otherwise the login flow starts instead,
                // and the dialog still closes.
                if (CommonUtils.isLoggedIn(context)) {
                    IntentUtils.startActivity(context, InstantAwardActivity.class);
                } else {
                    CommonUtils.login(context);
                }
                break;
            case R.id.dg_left_back:
                if (mode == 1) {
                    IntentUtils.startActivity(context, MatchRuleActivity.class);
                } else {
                    IntentUtils.startActivity(context, GuideActivity.class);
                }
                break;
        }
        dismiss();
    }

    @Override
    public void show() {
        // The cast assumes context is an Activity. Showing over a finishing Activity is skipped.
        // contentView stays null until initView has found the views, and the check keeps
        // bindMessage from running before then.
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
            if (contentView != null) {
                bindMessage();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guide;
    }

    /**
     * Adapter over the parsed ButtonItem list. Every row uses the same item layout and a
     * ButtonHolder.
     */
    class ButtonAdapter extends BaseAdapter<ButtonItem> {
        public ButtonAdapter(Context context, List<ButtonItem> dataList) {
            super(context, dataList);
        }

        @Override
        protected BaseHolder createHolder(View v, Context context, int type) {
            return new ButtonHolder(v, context, type);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.layout_guide_button_item;
        }
    }

    /**
     * Binds one grid button: a rounded yellow background, a left margin in the second column, the
     * item's name as text, and the click action chosen by the item's type.
     */
    class ButtonHolder extends BaseHolder<ButtonItem> {
        /**
         * Each holder keeps its own drawable, filled with opaque yellow (ARGB 0xffffea00) and
         * given a corner radius of 100 pixels.
         */
        private GradientDrawable start = new GradientDrawable();


        public ButtonHolder(View view, Context context, int type) {
            super(view, context, type);
            start.setColor(0xffffea00);
            start.setCornerRadius(100);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        protected void initView(int viewType) {
        }

        @Override
        public <T> void initSubData(int position, int type) {
            mView.setBackgroundDrawable(start);
            // The cast to RecyclerView.LayoutParams holds because the item view sits in the
            // RecyclerView set up in initData.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) mView.getLayoutParams();
            // position is zero-based, so odd positions are the right column. Position 1 gives
            // (1+1)%2 == 0 and gets a dp_10 margin, while position 0 gets 0. The margin is set on
            // every bind because a recycled holder can move between columns.
            params.leftMargin = ((position + 1) % 2 == 0 ? mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) : 0);
            mView.setLayoutParams(params);
            ((TextView) mView).setText(mData.getName());
        }

        /**
         * Each known type runs its action and then dismisses the dialog. Any other type only
         * dismisses it.
         */
        @Override
        protected void onSubClick(View v, int tag) {
            // Same home-then-broadcast step as the dg_pop button. mContext must be a BaseActivity.
            if (1 == mData.getType()) {
                ((BaseActivity) mContext).getApp().backToHome();
                mContext.sendBroadcast(new Intent("com.spacetime.dornelin.show_match_blog").putExtra("isMatch", true).putExtra("isAdd", true));
            } else if (mData.getType() == 0) {
                try {
                    // For type 0 the url must be a fully qualified Activity class name. If no such
                    // class exists, the ClassNotFoundException is caught and only the dismiss
                    // follows.
                    Intent intent = new Intent(mContext, Class.forName(mData.getUrl()));
                    // -77777777 means no request code was given
                    int requestCode = -77777777;
                    for (int i = 0; i < mData.getParams().size(); i++) {
                        // A param named resultCode is not added as an extra. Its content, parsed
                        // with parseInt, becomes the request code, so it must be numeric text. The
                        // same holds for type-1 params below.
                        if ("resultCode".equals(mData.getParams().get(i).getValue())) {
                            requestCode = Integer.parseInt(mData.getParams().get(i).getKey());
                        } else {
                            if (mData.getParams().get(i).getType() == 0) {
                                intent.putExtra(mData.getParams().get(i).getValue(), mData.getParams().get(i).getKey());
                            } else if (mData.getParams().get(i).getType() == 1) {
                                intent.putExtra(mData.getParams().get(i).getValue(), Integer.parseInt(mData.getParams().get(i).getKey()));
                            } else if (mData.getParams().get(i).getType() == 2) {
                                // A type-2 param becomes true only for the exact text "1". Params
                                // with any type other than 0, 1 or 2 add nothing.
                                intent.putExtra(mData.getParams().get(i).getValue(), "1".equals(mData.getParams().get(i).getKey()));
                            }
                        }
                    }
                    // With no resultCode param the -77777777 default stays and a plain
                    // startActivity runs. Otherwise the result comes back through the hosting
                    // BaseActivity.
                    if (requestCode == -77777777) {
                        mContext.startActivity(intent);
                    } else {
                        ((BaseActivity) mContext).startActivityForResult(intent, requestCode);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (2 == mData.getType()) {
                // Broadcasts JUMP_TTC with type GUESS. tag is 1 when the url names
                // InstantAwardActivity and 0 for any other url. Here the broadcast goes out before
                // backToHome, the reverse of type 1.
                Intent intent = new Intent("com.dornelin.spacetime.JUMP_TTC");
                intent.putExtra("type", "GUESS");
                if ("com.dornelin.spacetime.activity.guessing.InstantAwardActivity".equals(mData.getUrl())) {
                    intent.putExtra("tag", 1);
                } else {
                    intent.putExtra("tag", 0);
                }
                mContext.sendBroadcast(intent);
                ((BaseActivity) mContext).getApp().backToHome();
            } else if (3 == mData.getType()) {
                ((BaseActivity) mContext).getApp().backToHome();
                // Goes home, then broadcasts JUMP_TTC with tag 1 and no type extra.
                mContext.sendBroadcast(new Intent("com.dornelin.spacetime.JUMP_TTC").putExtra("tag", 1));
            }
            GuideDialog.this.dismiss();
        }
    }

    /**
     * Plain holder for one parsed grid button: its label, a class name or target url, an action
     * type and the extras to attach.
     */
    static class ButtonItem {
        private String name;
        private String url;
        private int type; //0、intent 1、show_match_blog 2、GUESS 3、JUMP_TTC
        private List<ButtonParam> params;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public List<ButtonParam> getParams() {
            return params;
        }

        public void setParams(List<ButtonParam> params) {
            this.params = params;
        }

        /**
         * One Intent extra. getValue() is the extra's name and getKey() its content, and type 0, 1
         * or 2 makes it a String, int or boolean.
         */
        public static class ButtonParam {
            private int type;
            private String key;
            private String value;

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
