/*
 * Shows a menu dialog of match-entry actions: the rules page, media-creation screens and a button
 * that checks entry for today's match. onSubClick first requires login. It sends v_rule to
 * MatchRuleActivity and every other id through addMatch, then sets the app's match flag and closes
 * the dialog. setCanAdd can block addMatch so that it only shows a message. v_add chains two
 * requests: CheckInMatchNetWork runs first, and only an empty reply starts SearchMatchOpusNetWork,
 * whose entry count goes to the host activity as message 541. The dialog must be built with a
 * BaseActivity context, because the replies and the match flag are sent to it by cast.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.blog.CreateBlogActivity;
import com.dornelin.spacetime.activity.media_edit.CameraActivity;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;
import com.dornelin.spacetime.activity.media_edit.SelectPictureActivity;
import com.dornelin.spacetime.activity.media_edit.SelectVideoActivity;
import com.dornelin.spacetime.activity.media_edit.VideoRecordActivity;
import com.dornelin.spacetime.activity.new_.MatchRuleActivity;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMatchMenuDialog extends BaseDialog {

    /**
     * Starts true so that every entry works until setCanAdd turns it off; errorToast is read only
     * while canAdd is false.
     */
    private boolean canAdd = true;
    private String errorToast;

    public MainMatchMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        showByLeft(window, layoutParams, 1.0f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_main_match;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.v_rule).setOnClickListener(this);
        findViewById(R.id.v_record).setOnClickListener(this);
        findViewById(R.id.v_music).setOnClickListener(this);
        findViewById(R.id.v_picture).setOnClickListener(this);
        findViewById(R.id.v_blog).setOnClickListener(this);
        findViewById(R.id.v_audio).setOnClickListener(this);
        findViewById(R.id.v_video).setOnClickListener(this);
        findViewById(R.id.v_camera).setOnClickListener(this);
        findViewById(R.id.v_add).setOnClickListener(this);
    }

    @Override
    public void initData() {
        ImageView iv_bg = (ImageView) findView(R.id.iv_bg);

        GlideUtils.loadImage(mContext, iv_bg, R.drawable.btn_caidan_gongneng_n);
    }

    @Override
    public void onSubClick(View view, int id) {
        // Without login, nothing is launched and the match flag stays unset: the user is sent to
        // login and the dialog still closes.
        if (Utils.isLogin(mContext)) {
            switch (id) {

                case R.id.v_rule:

                    // Compares the hosting context's class, so opening the menu from the rules
                    // screen does not stack a second rules screen on top of it.
                    if (mContext.getClass() != MatchRuleActivity.class) {
                        UIControls.goOtherActivity(mContext, MatchRuleActivity.class);
                    }

                    break;

                default:

                    // Ids with no case in addMatch, once canAdd is true, launch nothing; the match
                    // flag is still set below.
                    addMatch(id);

                    break;
            }

            ((BaseActivity) mContext).getApp().setMatch(true);
        } else {
            Utils.goLogin(mContext);
        }

        // Runs on every path, so each tap closes the menu whether it launched something, showed a
        // toast or went to login.
        dismiss();
    }

    /**
     * 报名比赛
     *
     * @param id 点击的控件id
     */
    private void addMatch(int id) {
        // When canAdd is false, every entry, v_add included, only shows the errorToast text.
        if (canAdd) {
            // Only the picture entry uses this, because it is the only one that passes an extra.
            Intent intent;

            switch (id) {

                case R.id.v_add:

                    // Starts the two-step entry check; its result reaches the activity later
                    // through sendMessage, not through this method.
                    new CheckInMatchNetWork(mContext).post();

                    break;

                case R.id.v_audio:

                    UIControls.goOtherActivity(mContext, EditMusicActivity.class);

                    break;

                case R.id.v_blog:

                    UIControls.goOtherActivity(mContext, CreateBlogActivity.class);

                    break;

                case R.id.v_camera:

                    UIControls.goOtherActivity(mContext, CameraActivity.class);

                    break;

                case R.id.v_music:

                    // Music has no screen yet; the entry shows a centered "in development, stay
                    // tuned" notice instead.
                    showMsgToast();

                    break;

                case R.id.v_picture:

                    intent = new Intent(mContext, SelectPictureActivity.class);
                    // The only entry that passes an extra; SelectPictureActivity receives isEdit
                    // set to true.
                    intent.putExtra("isEdit", true);
                    mContext.startActivity(intent);

                    break;

                case R.id.v_record:

                    UIControls.goOtherActivity(mContext, VideoRecordActivity.class);

                    break;

                case R.id.v_video:

                    UIControls.goOtherActivity(mContext, SelectVideoActivity.class);

                    break;
            }
        } else {
            Utils.showToast(mContext, errorToast);
        }
    }

    /**
     * 显示音乐提示
     */
    private void showMsgToast() {
        // Uses a custom view instead of Toast.makeText, so the message gets its own rounded dark
        // box in the middle of the screen.
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView textView = new TextView(mContext);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#4E545A"));
        // GradientDrawable radii are in pixels, so the corner is 8 px on every screen density.
        drawable.setCornerRadius(8);
        // The intrinsic size acts as the TextView's minimum size through its background, so the
        // box is at least 240dp by 48dp even for short text.
        drawable.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_240dp),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_48dp));

        textView.setBackgroundDrawable(drawable);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText("努力研发中，敬请期待");

        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 设置是否可以添加作品
     *
     * @param canAdd 是否可以添加
     */
    public void setCanAdd(boolean canAdd, String errorToast) {
        // Both values are replaced together; calling it with true restores normal entries, and the
        // stored text then goes unused.
        this.canAdd = canAdd;
        this.errorToast = errorToast;
    }

    /**
     * Posts the session id to findUserToTeam; an empty reply means the user has no team for today
     * yet, and only then does the opus search run.
     */
    class CheckInMatchNetWork extends BaseNetWork {

        public CheckInMatchNetWork(Context context) {
            super(context);
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            // The literal "null", empty text and an empty JSON object all count as "not entered";
            // any other reply sends message 1 saying the user has already entered today's match.
            if ("null".equals(data) || Utils.isEmpty(data) || "".equals(data) || "{}".equals(data.trim())) {
                new SearchMatchOpusNetWork(mContext).post();
            } else {
                ((BaseActivity) mContext).sendMessage(1, "你已参加报名今天的比赛");
            }

            Utils.logI("CheckInMatchNetWork", "-------------data = " + data);
        }

        /**
         * Network errors go to the activity as message 1, with text built by getError from the
         * exception and the raw result.
         */
        @Override
        protected void onFailure(Call call, Exception e, String result) {
            ((BaseActivity) mContext).sendMessage(1, getError(e, result));
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // The session id comes from the value stored under "jessionId".
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return "https://www.api-host.example/api/user/userRest/userInfoService/findUserToTeam";
        }
    }

    class SearchMatchOpusNetWork extends BaseNetWork {

        public SearchMatchOpusNetWork(Context context) {
            super(context);
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI("Team", "-----------------sss_data = " + data);

            // Stays 0 when the reply is empty or fails to parse, so message 541 is always sent
            // with a number.
            int length = 0;

            if (!isEmpty(data) && !"".equals(data) && !"null".equals(data)) {
                try {
                    JSONObject object = new JSONObject(data);

                    // A missing "randomPlayerVos" key throws JSONException, which is caught, so
                    // that case also reports 0.
                    JSONArray array = object.getJSONArray("randomPlayerVos");
                    length = array.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ((BaseActivity) mContext).sendMessage(541, length);
        }

        @Override
        protected void onFailure(Call call, Exception e, String result) {
            ((BaseActivity) mContext).sendMessage(1, getError(e, result));
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Asks only for the first page of 50 items with status MATCH, so the count covers at
            // most that page as the server returns it.
            builder.add("pageSize", "50");
            builder.add("pageNo", "1");
            builder.add("status", "MATCH");
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return "https://www.api-host.example/api/user/userRest/userInfoService/findCheckingOpusAndArticleAndVxiuByStatus";
        }
    }
}
