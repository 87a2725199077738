/*
 * Shows the match-rules screen: a paged banner sized to 5/8 of the screen width, and a single rule
 * image stretched to the screen width at its own aspect ratio. initData posts two system-message
 * requests, "EVENT" and "RULES", and every reply comes back through onMessage, where a numeric
 * code picks the branch. The branches show toasts, fill the banner pager or the rule image from a
 * systemMessageList, show the waiting dialog or an entry-requirement dialog after the entry check,
 * and report the entry result. Both dialogs are built on first use and then reused, and the menu
 * popup only opens for a logged-in user.
 */
package com.dornelin.spacetime.activity.new_;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.base.TitleView;
import com.dornelin.spacetime.dialog.ResultTipDialog;
import com.dornelin.spacetime.dialog.TeamMatchDialog;
import com.dornelin.spacetime.internet.KtToolsKt;
import com.dornelin.spacetime.api.content.GetSystemMsgNetWork;
import com.dornelin.spacetime.popupwindow.MainMenuPopup;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.MenuLayout;
import com.dornelin.spacetime.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 《赛制规则》页面
 *
 */
public class MatchRuleActivity extends BaseActivity {
    /**
     * Its height is reset in the 5240 branch once the bitmap's real size is known.
     */
    private ImageView bannerImage;
    private MenuLayout menuLayout;
    private ScrollViewPager bannerPager;
    private MainMenuPopup popupWindow;
    /**
     * Built on first use in showWaitingDialog and reused afterwards.
     */
    private TeamMatchDialog waitingDialog;
    /**
     * One instance for every message; after the first show, only its title and content are
     * replaced.
     */
    private ResultTipDialog messageDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_rule;
    }

    /**
     * Creating the dialog only when the field is null means repeated calls show the same dialog
     * instead of stacking new ones.
     */
    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new TeamMatchDialog(this);
        }
        waitingDialog.show();
    }

    /**
     * Nothing is shown while the activity is finishing, so no dialog gets attached to a closing
     * window.
     */
    private void showMessageDialog(String title, String content) {
        if (!isFinishing()) {
            if (messageDialog == null) {
                messageDialog = new ResultTipDialog(this, title, content);
            } else {
                messageDialog.updateText(title, content);
            }
            messageDialog.show();
        }
    }

    public void getLoadingAnimation() {
        showWaitingDialog();
    }

    public void showAllMenu() {
        menuLayout.showAll(5);
    }

    @Override
    public void initData() {
        // The cast needs the pager's parent to be a LinearLayout. Height is 5/8 of the screen
        // width, e.g. 1080 * 5 / 8 = 675 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        params.height = CommonUtils.getScreenWidth(this) * 5 / 8;
        bannerPager.setLayoutParams(params);
        // The loading view is shown between the two requests; both replies arrive later in
        // onMessage.
        new GetSystemMsgNetWork(this, "EVENT").post();
        showLoadingView();
        new GetSystemMsgNetWork(this, "RULES").post();
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
    }

    @Override
    public void initView() {
        KtToolsKt.fullLayout(this, false, false, false);

        bannerImage = (ImageView) findView(R.id.banner_image);
        bannerPager = (ScrollViewPager) findView(R.id.banner_pager);

        menuLayout = (MenuLayout) findView(R.id.menu_layout);

        TitleView titleView = findViewById(R.id.title_view);
        titleView.setBackSrc(0);

        KtToolsKt.cutoutMargin(findViewById(R.id.title_view), false, false);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_menu:
                // A user who is not logged in goes to login and the popup is never created.
                if (isLogin()) {
                    if (popupWindow == null) {
                        popupWindow = new MainMenuPopup(MatchRuleActivity.this);
                    }
                    popupWindow.showAnchored(findViewById(R.id.iv_menu));
                } else {
                    toLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int where, Object object) {
        // Both start empty, so the 178 branch only shows a dialog when the result matched one of
        // its two values.
        String title = "";
        String content = "";

        switch (where) {
            case 1:
                showToast(object + "");
                break;
            case 205174:
                showToast(object + "");
                break;
            case 5240:
                String response = object + "";

                // object + "" turns a null object into the text "null", so this check catches null
                // as well as empty replies.
                if ("null".equals(response) || isEmpty(response) || "".equals(response)) {
                    break;
                }

                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray imageList = obj.getJSONArray("systemMessageList");
                    // Only the first entry's content is used, and only when the list is not empty
                    // and the activity is still open.
                    if (imageList.length() > 0 && !isFinishing()) {
                        final String url = imageList.getJSONObject(0).getString("content");
                        GlideHelper.with(this).asBitmap().load(imageList.getJSONObject(0).getString("content"))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // 修改imageView高度，适配长图
                                        int width = resource.getWidth();
                                        int height = resource.getHeight();
                                        // The cast needs the image's parent to be a
                                        // ConstraintLayout.
                                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
                                        params.width = CommonUtils.getScreenWidth(MatchRuleActivity.this);
                                        // Multiplying before dividing keeps integer precision: a
                                        // 750x1500 bitmap on a 1080 px wide screen gives 1080 *
                                        // 1500 / 750 = 2160 px tall.
                                        params.height = CommonUtils.getScreenWidth(MatchRuleActivity.this) * height / width;
                                        bannerImage.setLayoutParams(params);

                                        // 加载图片资源
                                        ImageLoader.loadImage(MatchRuleActivity.this, bannerImage, url);

                                        // 隐藏progressBar
                                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 541:
                logMessage("MainTeamAdd", "----------------------------541");
                int flag = (int) object;

                // An int of 2 or more opens the waiting dialog; 0 or 1 shows the requirement
                // dialog instead.
                if (flag > 1) {
                    getLoadingAnimation();
                } else {
                    showMessageDialog("未符合报名要求", "注：需上传新参赛作品满2首及以上方可报名比赛");
                }

                break;
            case 178:
                logMessage("MainTeamAdd", "----------------------------178");
                String result = object + "";

                // Any value other than "RANDOM" or "WAIT" leaves title and content empty, and
                // nothing is shown.
                if ("RANDOM".equals(result)) {// 随机分配队伍
                    title = "恭喜你报名成功";
                    content = "你将直接进入\n作战会议室";
                } else if ("WAIT".equals(result)) {// 等待匹配队伍
                    title = "耐心等待匹配";
                    content = "成功后你将直接进入\n作战会议室";
                }

                if (!isEmpty(title) && !isEmpty(content)) {
                    showMessageDialog(title, content);
                }
                break;
            case 4421:
                response = object + "";

                if ("null".equals(response) || isEmpty(response) || "".equals(response)) {
                    break;
                }

                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray messageList = obj.getJSONArray("systemMessageList");

                    List<String> imageUrl = new ArrayList<>();
                    List<String> linkUrl = new ArrayList<>();

                    // Both lists grow together, with an empty string when "activityClass" is
                    // absent, so index i in linkUrl always belongs to image i.
                    for (int i = 0; i < messageList.length(); i++) {
                        imageUrl.add(messageList.getJSONObject(i).getString("content"));
                        if (messageList.getJSONObject(i).has("activityClass")) {
                            linkUrl.add(messageList.getJSONObject(i).getString("activityClass"));
                        } else {
                            linkUrl.add("");
                        }
                    }

                    // The pager is only refreshed and started when at least one image was found;
                    // otherwise it keeps what it had.
                    if (imageUrl.size() > 0) {
                        bannerPager.refresh(imageUrl, linkUrl);
                        bannerPager.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
