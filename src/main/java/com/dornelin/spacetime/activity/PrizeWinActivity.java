/*
 * Shows a competition prize screen. initData splits the intent tag into a total id, an award type
 * and the user's own id, loads a background and starts the prize request. onMessage code 25991
 * parses a JSON string into either one winner or a team list. From that it picks a medal image,
 * fills the title, match time, award rows, up to four avatars and a two-decimal prize amount, and
 * builds the Play object that share and save depend on. Until that Play exists, both buttons do
 * nothing; other codes show toasts, tip dialogs or a loading dialog.
 */
package com.dornelin.spacetime.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornelin.qrcodelibrary.QrCodeUtils;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.dialog.ResultTipDialog;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.dialog.ShareImageDialog;
import com.dornelin.spacetime.dialog.TeamMatchDialog;
import com.dornelin.spacetime.network2.GetPrizeWinNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DensityUtils2;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获奖界面
 */

public class PrizeWinActivity extends BaseActivity {

    private ImageView medalView;
    private TextView titleView;
    private TextView nickNameView;
    private TextView awardView;
    private ProgressDialog shareProgressDialog;
    private ImageView qrCodeView;
    private ImageView closeButton;
    private ImageView saveButton;
    private ImageView shareButton;
    private ImageView jumpButton;
    private LinearLayout overlayLayout;
    private ShareImageDialog shareImageDialog;
    /**
     * Latest half-size screen capture made by the save button; each save replaces it.
     */
    private Bitmap screenshot;
    private ResultTipDialog tipDialog;
    /**
     * First '&'-separated part of the intent tag; it goes to the prize request, the Play opus id
     * and the share URL query.
     */
    private String totalId;
    /**
     * Starts empty so the equals calls in onMessage and getShareUrl work when the tag has only one
     * part.
     */
    private String awardType = ""; //获奖类型 一二三 或者 淘汰赛
    private TeamMatchDialog loadingDialog;
    private TextView prizeView;
    private LinearLayout avatarContainer;
    /**
     * Third tag part, null when absent; used to pick the user's own top-ten entry out of a team
     * list.
     */
    private String ownUserId;
    /**
     * Created only while handling message 25991, so share and save stay inactive until the prize
     * data has been parsed.
     */
    private Play play;


    @Override
    public int getLayoutId() {
        return R.layout.activity_prize_win;
    }

    @Override
    public void initData() {
        //获取获奖信息
        String str = getIntentTagString();
        // Example: "123&TOPTENAWARD&42" gives totalId 123, awardType TOPTENAWARD and ownUserId 42;
        // "123" alone leaves awardType empty and ownUserId null.
        String[] split = str.split("&");
        totalId = split[0];
        if (split.length > 1) {
            awardType = split[1];
        }
        if (split.length > 2) {
            ownUserId = split[2];
        }
        ImageView imageView = findView(R.id.view_bg);
        // Memory and disk caches are both skipped, so Glide fetches this background again each
        // time the screen opens.
        GlideHelper.with(this).load("http://image.app-host.example/jz_bg.png").apply(RequestOptions.noAnimation().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()).into(imageView);
        logMessage("PrizeWin", "-----------------------totalId = " + totalId);
        // The second argument equals awardType here, since both come from the same optional second
        // tag part.
        new GetPrizeWinNetWork(this, totalId, split.length > 1 ? split[1] : "").get();
        // Color 0 is fully transparent ARGB.
        com.cy.translucentparent.StatusNavUtils.setStatusBarColor(this, 0);
    }

    @Override
    public void initListener() {
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.jump).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void initView() {
        medalView = (ImageView) findView(R.id.medal);
        nickNameView = (TextView) findView(R.id.nick_name);
        titleView = (TextView) findView(R.id.title);
        prizeView = (TextView) findView(R.id.prize);
        awardView = (TextView) findView(R.id.award);
        avatarContainer = (LinearLayout) findView(R.id.avatar_list_container);
        closeButton = (ImageView) findView(R.id.close);
        saveButton = (ImageView) findView(R.id.save);
        shareButton = (ImageView) findView(R.id.share);
        jumpButton = (ImageView) findView(R.id.jump);
        overlayLayout = (LinearLayout) findView(R.id.ll_overlay);
        qrCodeView = (ImageView) findView(R.id.iv_qr_code);
    }

    /**
     * Creates the loading dialog on first use and reuses the same instance afterwards.
     */
    private void getLoadingAnimation(){
        if (loadingDialog == null) {
            this.loadingDialog = new TeamMatchDialog(this);
        }
        this.loadingDialog.show();
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.close:
                finish();
                break;
            case R.id.share:
                if (play != null) {
                    // A click before the prize data has been parsed is ignored, because play is
                    // still null.
                    new ShareDialog2(this, play, 12).show();
                }
                break;
            case R.id.save:
                if (play == null) {
                    return;
                }
                // Created lazily and reused across saves.
                if (shareProgressDialog == null) {
                    shareProgressDialog = new ProgressDialog(this);
                }

                // Buttons are hidden and the QR overlay shown before the capture, so the saved
                // image holds the award card and the download code without controls.
                closeButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                jumpButton.setVisibility(View.GONE);
                // The QR bitmap is generated again on every save, not cached.
                qrCodeView.setImageBitmap(QrCodeUtils.createQrCode("http://app-host.example/views/app/download.html"));
                overlayLayout.setVisibility(View.VISIBLE);
                shareProgressDialog.show();
                // Posting with a 100 ms delay lets the visibility changes above be laid out and
                // drawn before the screen is captured.
                overlayLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenshot = DensityUtils2.captureScreen(PrizeWinActivity.this);
                        // Halves both sides with integer division, e.g. 1080x1920 becomes 540x960
                        // and 1081 wide becomes 540.
                        screenshot = Bitmap.createScaledBitmap(screenshot, screenshot.getWidth() / 2,
                                screenshot.getHeight() / 2, true);
                        // The dialog and its dismiss listener are made once; each later dismissal
                        // restores the four buttons and hides the overlay, undoing the changes
                        // made before the capture.
                        if (shareImageDialog == null) {
                            shareImageDialog = new ShareImageDialog(PrizeWinActivity.this);
                            shareImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    closeButton.setVisibility(View.VISIBLE);
                                    saveButton.setVisibility(View.VISIBLE);
                                    shareButton.setVisibility(View.VISIBLE);
                                    jumpButton.setVisibility(View.VISIBLE);
                                    overlayLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                        // The progress dialog closes only once the capture and scaling are done,
                        // right before the share dialog appears.
                        shareProgressDialog.dismiss();
                        shareImageDialog.setBitmap(screenshot);
                        shareImageDialog.show();
                    }
                }, 100);
                break;
            case R.id.jump:
                // Sends the broadcast with tag 1 first, then returns to the main screen through
                // the application object.
                Intent intent = new Intent("com.dornelin.spacetime.JUMP_TTC").putExtra("tag", 1);
                sendBroadcast(intent);
                getApp().backToMain();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps one tip dialog and updates its texts instead of stacking new dialogs on repeated
     * messages.
     */
    private void showTipDialog(String title, String content) {
        if (tipDialog == null) {
            tipDialog = new ResultTipDialog(this, title, content);
        } else {
            tipDialog.updateText(title, content);
        }
        tipDialog.show();
    }

    /**
     * Dispatches by code: 1 and 205174 toast obj, 541 chooses between the loading dialog and a
     * requirement tip from a count, 178 maps a status string to a tip, and 25991 fills the prize
     * screen.
     */
    @Override
    public void onMessage(Message message, int what, Object obj) {
        switch (what) {
            case 1:

                showToast("" + obj);
                break;
            case 541:
                logMessage("MainTeamAdd","----------------------------541");
                // obj must be an Integer or the cast throws; a count of 2 or more opens the
                // loading dialog, while 0 or 1 shows the requirement tip.
                int resultSize = (int) obj;
                if (resultSize > 1) {
                    getLoadingAnimation();
                } else {
                    showTipDialog("未符合报名要求", "注：需上传参赛作品满2首及以上方可报名比赛");

                }
                break;
            case 178:
                logMessage("MainTeamAdd","----------------------------178");
                String data = obj + "";
                String tipTitle="";
                String tipContent="";
                // Only RANDOM and WAIT produce texts; any other value leaves both empty, and the
                // check below returns without a dialog.
                if ("RANDOM".equals(data)) {
                    tipTitle = "耐心等待邀请";
                    tipContent = "同意后你将直接进入\n作战会议室";
                } else if ("WAIT".equals(data) ) {
                    tipTitle = "耐心等待匹配";
                    tipContent = "成功后你将直接进入\n作战会议室";
                }
                if (isBlank(tipTitle)||isBlank(tipContent)){
                    return;
                }
                showTipDialog(tipTitle, tipContent);
                break;
            case 25991:
                String resultText = obj+"";
                // obj + "" turns a null obj into the text "null", hence that check; the handler
                // also stops on a finishing activity so no views of a closing screen are touched.
                if (isBlank(resultText)||"".equals(resultText)||"null".equals(resultText)||isFinishing()){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    JSONObject myObject = null;
                    JSONArray array;
                    List<String> titleList = new ArrayList<>();
                    List<String> nameList = new ArrayList<>();
                    List<String> avatarList = new ArrayList<>();
                    double b = 0;
                    boolean isHasTopTen = false;
                    int accountType=0;
                    int rankNumber=0;
                    String time;
                    String medal;
                    // True only when the field exists and equals Y; it later decides whether the
                    // prize row is shown.
                    boolean isShowAward = jsonObject.has("isShowAward") && jsonObject.getString("isShowAward").equals("Y");
                    // These seven award types are read from the single-winner object
                    // TopTenAwardOverVo; every other type, including an empty one, is read as a
                    // team list.
                    boolean isTopTen = awardType.equals("TOPTENAWARD") || "TOPTWOAWARD".equals(awardType) || "ELIMINATETHREE1".equals(awardType)
                            || "ELIMINATETHREE2".equals(awardType) || "EXCELLENTONE".equals(awardType) || "ELIMINATETHREE3".equals(awardType)
                            || "TOPTHREEAWARD".equals(awardType)
                            ;

                    if (isTopTen) {
                        // Single-winner path: one title, name and avatar, match info shown as
                        // sent, money from prizeMoney and the medal URL taken from the response.
                        myObject = jsonObject.getJSONObject("TopTenAwardOverVo");
                        titleList.add(myObject.getString("vxiuTitle"));
                        nameList.add(myObject.getString("nickName"));
                        avatarList.add(myObject.getString("headUrl"));
                        time = myObject.getString("matchInfo");
                        b = myObject.getDouble("prizeMoney");
                        medal = jsonObject.getString("medalLink");
                    } else {
                        array = jsonObject.getJSONArray("teamMatchOverVos");
                        // Team path: one title, name and avatar per member, and each member's
                        // bonus is added to b, e.g. bonuses 10.5 and 20 give b = 30.5.
                        for (int i = 0; i < array.length(); i++) {
                            titleList.add(array.getJSONObject(i).getString("commonTitle"));
                            nameList.add(array.getJSONObject(i).getString("nickName"));
                            avatarList.add(array.getJSONObject(i).getString("headUrl"));
                            b += array.getJSONObject(i).getDouble("bonus");
                            // A member flagged topTenAward Y becomes myObject only if its userId
                            // equals ownUserId; if several match, the last one wins.
                            if ( array.getJSONObject(i).has("topTenAward") &&
                                    "Y".equals(array.getJSONObject(i).getString("topTenAward"))) {
                                if (ownUserId != null && ownUserId.equals(array.getJSONObject(i).getString("userId"))){
                                    myObject = array.getJSONObject(i);
                                    isHasTopTen = true;
                                }
                            }
                        }
                        // Without such a match the first member is used; an empty array throws
                        // JSONException here, which the catch below handles, leaving the screen
                        // unfilled.
                        if (!isHasTopTen) {
                            myObject = array.getJSONObject(0);
                        }

                        time = CommonUtils.formatDate(array.getJSONObject(0).getLong("createTime"));
                        accountType = jsonObject.getJSONObject("teamMatchOverVo").getInt("indexNo");
                        rankNumber = jsonObject.getJSONObject("teamMatchOverVo").getInt("ownIndexNo");
                        String godEight = jsonObject.getString("isGodEight");
                        // indexNo 1 picks one of three images by ownIndexNo (1, 2, anything else),
                        // indexNo 2 and 3 each pick their own image, and any other indexNo gets a
                        // default. Example: indexNo 1 with ownIndexNo 2 selects the second image.
                        medal = accountType == 1 ?
                                rankNumber == 1 ?
                                        "http://image.app-host.example/jz_gj.png" :
                                        rankNumber == 2 ?
                                                "http://image.app-host.example/jz_yj.png" :
                                                "http://image.app-host.example/jz_jj.png" :
                                accountType > 1 && accountType < 4 ?
                                        accountType == 2 ?
                                                "http://image.app-host.example/jz_tdyj.png" :
                                                "http://image.app-host.example/jz_tdjj.png" :
                                        "http://image.app-host.example/jz_ysj.png";
                        // These overrides run after the choice above and in this order: isGodEight
                        // Y replaces it, then ownIndexNo 7 replaces even that.
                        if("Y".equals(godEight)) medal = "http://image.app-host.example/jz_s8j.png";
                        if(rankNumber==7) medal = "http://image.app-host.example/jz_ysj.png";

                    }

                    if (myObject == null) {
                        return;
                    }
                    TextView prizeMatchView = (TextView) findView(R.id.match_time);
                    prizeMatchView.setText(time);
                    // Award rows are cleared before refilling so a repeated 25991 message does not
                    // duplicate them.
                    LinearLayout linearLayout = (LinearLayout) findView(R.id.add_award_layout);
                    linearLayout.removeAllViews();
                    GlideHelper.with(this).load(medal).apply(RequestOptions.noAnimation().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()).into(medalView);
                    // Only the text before the first " • " separator becomes the title; a
                    // pageTitle without it is shown whole.
                    String[] split = jsonObject.getString("pageTitle").split(" • ");
                    titleView.setText(split[0]);

                    // The displayed name and avatar come from the top-level winner object, not
                    // from the per-member lists or myObject.
                    String nickName = isTopTen?jsonObject.getJSONObject("TopTenAwardOverVo").getString("nickName"):jsonObject.getJSONObject("teamMatchOverVo").getString("nickName");
                    String avatar = isTopTen?jsonObject.getJSONObject("TopTenAwardOverVo").getString("headUrl"):jsonObject.getJSONObject("teamMatchOverVo").getString("headUrl");
                    // One inflated row per collected title with no limit, unlike the avatar
                    // columns below.
                    for (int i = 0; i < titleList.size(); i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.item_prize_win, linearLayout, false);
                        TextView titleTV = view.findViewById(R.id.award);
                        titleTV.setText(titleList.get(i));
                        linearLayout.addView(view);
                    }

                    play = new Play();
                    // Share link is the page chosen by getShareUrl, then totalId, then the award
                    // type as a type query value.
                    play.setOpusUrl(getShareUrl(accountType, rankNumber) + totalId+"&type="+awardType);
                    play.setOpusId(totalId);
                    play.setUserId(isTopTen?jsonObject.getJSONObject("TopTenAwardOverVo").getString("userId"):jsonObject.getJSONObject("teamMatchOverVo").getString("userId"));
                    play.setOpusCover(avatar);
                    play.setOpusTitle("我参赛得奖啦！谢谢你~");
                    play.setNickName(nickName);
                    play.setShareContent("中国好百星比赛比精彩、比人气，我想你也行！");

                    // TOPTHREEAWARD, EXCELLENTONE and all team types match no case and keep an
                    // empty share type.
                    String t = "";
                    switch (awardType) {
                        case "TOPTENAWARD":
                            t = "TOPTEN";
                            break;
                        case "ELIMINATETHREE1":
                            t = "TOPTHREE1";
                            break;
                        case "ELIMINATETHREE2":
                            t = "TOPTHREE2";
                            break;
                        case "ELIMINATETHREE3":
                            t = "TOPTHREE3";
                            break;
                        case "TOPTWOAWARD":
                            t="TOPTWO";
                            break;
                    }
                    play.setVxiuType(t);

                    nickNameView.setText(nickName);

                    // Caps the avatar columns at four; a five-member team shows only its first
                    // four.
                    for (int i = 0; i < (titleList.size()>4?4:titleList.size()); i++) {
                        LinearLayout mainLayout = new LinearLayout(this);
                        mainLayout.setOrientation(LinearLayout.VERTICAL);
                        mainLayout.setGravity(Gravity.CENTER);

                        ImageView avatarView = new ImageView(this);
                        int p = getResources().getDimensionPixelOffset(R.dimen.item_live_view_size);
                        avatarView.setPadding(p,p,p,p);
                        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mainLayout.addView(avatarView);
                        // The parent creates LinearLayout.LayoutParams during addView, so reading
                        // them only after adding avoids a null.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
                        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.icon_size);
                        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.icon_size);
                        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.image_space);
                        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.image_space);
                        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.actionNum_Size);
                        avatarView.setLayoutParams(layoutParams);
                        ImageLoader.loadImage(this, avatarView, avatarList.get(i), R.drawable.ic_avatar_default);

                        TextView nameTV = new TextView(this);
                        nameTV.setTextColor(Color.WHITE);
                        nameTV.setTextSize(15);
                        nameTV.setGravity(Gravity.CENTER);
                        nameTV.setSingleLine();
                        mainLayout.addView(nameTV);
                        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) nameTV.getLayoutParams();
                        nameParams.width = getResources().getDimensionPixelOffset(R.dimen.name_width);
                        nameTV.setLayoutParams(nameParams);
                        nameTV.setText(nameList.get(i));
                        // The single nickname line is hidden as soon as one avatar column is
                        // added, since each column carries its own name.
                        nickNameView.setVisibility(View.GONE);
                        avatarContainer.addView(mainLayout);
                    }
                    // Formats b to two decimals by editing Double.toString output, truncating
                    // rather than rounding: 30.0 becomes 30.00, 30.5 becomes 30.50, 12.345 becomes
                    // 12.34.
                    String cs = b + "";
                    if (cs.contains(".")) {
                        logMessage("PrixeWIn","-----------------b = " + cs);
                        String[] dd = cs.split("\\.");
                        if (dd.length > 1) {
                            if (dd[1].length() == 1) {
                                cs = dd[0] + "." + dd[1] + "0";
                            }
                            if (dd[1].length() > 2) {
                                cs = dd[0] + "." + dd[1].substring(0, 2);
                            }
                        }
                    }

                    if (isShowAward) {
                        findViewById(R.id.prize_layout).setVisibility(View.VISIBLE);
                        prizeView.setText(" ￥ " + cs);
                    } else {
                        findViewById(R.id.prize_layout).setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // Any missing key or wrong type ends parsing here; views set before the
                    // failure keep their new values, and play may still be null.
                    e.printStackTrace();
                }
                break;
            case 205174:
                showToast(obj + "");
                break;
        }
    }

    /**
     * Five award types use the top-ten share page; all others, including TOPTHREEAWARD and
     * EXCELLENTONE, get the page keyed by totalId.
     */
    private String getShareUrl(int accountType, int rankNumber) {
        String url;
        if (awardType.equals("TOPTENAWARD")||"TOPTWOAWARD".equals(awardType)||"ELIMINATETHREE1".equals(awardType)||"ELIMINATETHREE2".equals(awardType)||"ELIMINATETHREE3".equals(awardType)) {
            url = "http://share.app-host.example/html/activity/shareTopTenAward.html?commonId=";
        } else {
            url = "http://share.app-host.example/html/activity/shareAward.html?totalId=";
        }
        return url;
    }
}
