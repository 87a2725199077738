/*
 * Runs the app's main screen: a bottom bar over five tab fragments held in mFragments by fixed
 * index (0 main, 1 prize, 2 chat, 3 dynamic, 4 fortune), switched by switchFragment, with tab 4
 * shown first. Chat SDK callbacks and the class itself post numbered messages to the handler, and
 * onMessage dispatches those and other codes, so most flows cross the handler before they touch
 * views or storage. Two handler timers reschedule themselves: the device-login check every minute
 * and the config refresh every ten minutes. initData holds back initMainPage, which registers the
 * receivers and builds the fragments, until privacy consent is stored, and onDestroy undoes those
 * registrations.
 */
package com.dornelin.spacetime.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.AgreeFriendActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.activity.media_edit.EditPictureActivity;
import com.dornelin.spacetime.activity.new_.KnockoutActivity;
import com.dornelin.spacetime.activity.sing.GuessingActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.bean.VersionBean;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.dao.InviteMessageDao;
import com.dornelin.spacetime.dao.NoNotifyMsgDao;
import com.dornelin.spacetime.dialog.CreateDialog;
import com.dornelin.spacetime.dialog.DownloadDialog;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.GuideDialog;
import com.dornelin.spacetime.dialog.HtmlTipDialog;
import com.dornelin.spacetime.dialog.MainActivityDialog;
import com.dornelin.spacetime.dialog.MessageDialog;
import com.dornelin.spacetime.dialog.PortraitDialog;
import com.dornelin.spacetime.dialog.PrivacyDialog;
import com.dornelin.spacetime.dialog.ResultTipDialog;
import com.dornelin.spacetime.dialog.TeamInvitationDialog;
import com.dornelin.spacetime.dialog.TeamMatchDialog;
import com.dornelin.spacetime.fragment.MainFragment;
import com.dornelin.spacetime.fragment.PrizeFragment;
import com.dornelin.spacetime.fragment.chat.ChatFragment;
import com.dornelin.spacetime.fragment.discover.DynamicFragment;
import com.dornelin.spacetime.module.fortune.FortuneActivity;
import com.dornelin.spacetime.module.fortune.FortuneFragment;
import com.dornelin.spacetime.network.CheckHXNetWork;
import com.dornelin.spacetime.network.CheckLoginNetWork;
import com.dornelin.spacetime.network.GetExcellentNetWork;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network.RegisterNetWork;
import com.dornelin.spacetime.network.SessionNetWork;
import com.dornelin.spacetime.network.SetLoginTagNetWork;
import com.dornelin.spacetime.network.UploadLocationNetWork;
import com.dornelin.spacetime.api.account.UserInfoRequest;
import com.dornelin.spacetime.network5.DynamicUnreadCountNetWork;
import com.dornelin.spacetime.network5.RemoveDynamicNetWork;
import com.dornelin.spacetime.network3.ArticleOpusNetWork;
import com.dornelin.spacetime.network3.TopNetWork;
import com.dornelin.spacetime.network3.UploadImageNetWork;
import com.dornelin.spacetime.utils.ChannelUtil;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.LocationHelper;
import com.dornelin.spacetime.utils.LogUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.StatusBarHelper;
import com.dornelin.spacetime.utils.WechatLoginHelper;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.utils.storage.ApkPaths;
import com.dornelin.spacetime.widget.MenuLayout;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.NetUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Overrides the BaseActivity hooks initView, initListener, initData, onSubClick, onMessage and
 * onPositiveClick, and uses its handler, progress and toast helpers throughout.
 */
public class MainActivity extends BaseActivity {
    /**
     * Static, so it outlives any one activity instance. Together with lastMessageTime it forms the
     * duplicate filter in handleIncomingMessages: a room message goes on only when more than 300
     * ms have passed since the last recorded one and its id differs from this value.
     */
    private static String lastMessageId = "45";
    private static long lastMessageTime;
    private BroadcastReceiver jumpReceiver;
    private User currentUser;
    private BroadcastReceiver refreshCircleReceiver;
    private TopNetWork topRequest;
    private View chatRedDot;
    private ArticleOpusNetWork articleOpusRequest;
    private View discoverRedDot;
    private BroadcastReceiver refreshDetailReceiver;
    private BroadcastReceiver downloadReceiver;
    private CheckHXNetWork checkDeviceLoginRequest;
    /**
     * Time of the last alert decision for plain chat. It is refreshed for every message that is
     * not muted, including ones that raised no alert, so an alert needs a 3-second quiet gap
     * before it.
     */
    private long lastNoticeTime;
    private BroadcastReceiver reloginReceiver;
    private BroadcastReceiver showMatchReceiver;
    private View noticeRedDot;
    /**
     * State of one batch upload. selectedPhotos holds the local paths, uploadIndex the photo in
     * flight, uploadKey its storage key, and uploadedUrls the keys already stored.
     * onActivityResult resets the index and clears the list before uploadNextImage starts the
     * chain.
     */
    private List<String> selectedPhotos;
    private int uploadIndex;
    private GetUpTokenNetWork getUpTokenNetWork;
    private String uploadKey;
    private List<String> uploadedUrls;
    private ImageView floatImage;
    private FrameLayout fragmentContainer;
    private ResultTipDialog messageDialog;
    private TeamMatchDialog loadingDialog;
    private TeamInvitationDialog teamInviteDialog;
    private MenuLayout menuLayout;
    private View matchChatDot;
    private ImageView guessButton;
    private ImageView shareButton;
    private GuessShareDialog shareDialog;
    private IWXAPI wxApi;
    private FrameLayout feedbackLayout;
    private TextView homeTab;
    private ImageView discoverButton;
    private TextView mindTab;
    private GetExcellentNetWork feedbackRequest;
    private TextView chatTab;
    private TextView entryButton;
    private TextView dynamicTab;
    private GuideDialog barrageDialog;
    private TextView fortuneTab;
    /**
     * Id chosen in confirmDeleteDynamic and read when the confirm dialog's positive button fires.
     * It is not cleared afterwards.
     */
    private String pendingDeleteId;
    private FragmentManager fragmentManager; //Fragment 管理器
    private View placeholderView;
    private Fragment currentFragment;
    private WechatLoginHelper bindHelper;
    /**
     * Filled in initMainPage in a fixed order that the whole class indexes by number: 0
     * MainFragment, 1 PrizeFragment, 2 ChatFragment, 3 DynamicFragment, 4 FortuneFragment. It
     * stays null until initMainPage runs; some methods check for that and others assume the list
     * exists.
     */
    private List<Fragment> mFragments;
    private View bottomBarShadow;
    private SessionNetWork systemConfigRequest;
    private FrameLayout floatingContainer;
    private BroadcastReceiver exitLoginReceiver;
    private BottomNavigationView bottomNavigation;
    private BroadcastReceiver lookUserReceiver;
    private RelativeLayout publishButton;
    private BroadcastReceiver deleteMsgReceiver;
    PrivacyDialog privacyDialog;
    private BroadcastReceiver chatListReceiver;
    private BroadcastReceiver blacklistReceiver;
    private BroadcastReceiver refreshImgReceiver;
    /**
     * 记录所有拒绝的权限
     */
    private String permissionLog;
    private BroadcastReceiver noticeReceiver;
    private EMConnectionListener connectionListener;
    private EMMessageListener messageListener;
    private EMGroupChangeListener groupChangeListener;
    /**
     * Index of the tab on screen. It is -1 until the first switchFragment, so that call never
     * takes the same-tab early return. Within this class only updateTabText changes it.
     */
    public int currentTab = -1;
    /**
     * Time of the back press that last showed the exit toast. A second press within 2000 ms of it
     * closes the app.
     */
    private long lastBackPressTime = 0L;
    /**
     * Tab to return to when back is pressed on the chat tab, set by openChatWithTab.
     * switchFragment resets it to -1 for any target other than chat, and onBackPressed clears it
     * after use.
     */
    int pendingTab = -1;
    /**
     * True when setChatRedDot last received a positive count. It decides the "&red" suffix on the
     * TAG1 extra sent to MindMediaActivity.
     */
    boolean hasUnread = false;

    /**
     * Refreshes the conversation list and all red dots on the in-app new-message broadcast. The
     * isAdded check is needed because the chat fragment joins the FragmentManager only on the
     * first switch to tab 2. mFragments is built later in initMainPage than this registration;
     * that order works because onReceive runs on the main thread and so cannot run before
     * initMainPage returns.
     */
    private void registerChatListReceiver() {
        chatListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mFragments.get(2).isAdded()) {
                    ((ChatFragment) mFragments.get(2)).refreshList();
                }
                updateRedDot();
            }
        };
        registerReceiver(chatListReceiver,
                new IntentFilter("new.msg.chat.list"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Same pattern as the chat-list receiver, but it reloads the chat tab's notices instead of its
     * list.
     */
    private void registerNoticeReceiver() {
        noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mFragments.get(2).isAdded()) {
                    ((ChatFragment) mFragments.get(2)).refreshNotice();
                }
                updateRedDot();
            }
        };
        registerReceiver(noticeReceiver,
                new IntentFilter("com.spacetime.dornelin.notice"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * After a fresh login this reloads chat data if that tab exists, sends the login tag request
     * again, and puts the user on the fortune tab with the main fragment's page 1 selected behind
     * it. setSelectedItemId also fires the bottom bar listener, which calls switchFragment(4) a
     * second time; that call returns early because currentTab is already 4.
     */
    private void registerReloginReceiver() {
        reloginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mFragments.get(2).isAdded())
                ((ChatFragment) mFragments.get(2)).initData();
                refreshAppConfig();
                switchFragment(4);
                bottomNavigation.setSelectedItemId(R.id.fortune);
                ((MainFragment) mFragments.get(0)).selectPage(1);
            }
        };
        registerReceiver(reloginReceiver,
                new IntentFilter("com.spacetime.dornelin.relogin"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Only logs: whether the awards were shown and, if so, whether the menu layout is set.
     */
    private void registerRefreshCircleReceiver() {
        refreshCircleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logMessage("MainAcc", "------------------------------REFRESH_CIRCLE_OR_VXIU" + getApp().isAwardsShown());
                if (getApp().isAwardsShown()) {
                    logMessage("MainAcc", "------------------------------menu_layout = " + (menuLayout == null));
                }
            }
        };
        registerReceiver(refreshCircleReceiver,
                new IntentFilter("com.spacetime.dornelin.refresh_circle_or_vxiu"), RECEIVER_NOT_EXPORTED);
    }

    private void registerRefreshDetailReceiver() {
        refreshDetailReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        registerReceiver(refreshDetailReceiver,
                new IntentFilter("com.spacetime.dornelin.refresh_detail"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Rebuilds the prize tab's inner pages. It is guarded on mFragments existing because the cast
     * needs index 1.
     */
    private void registerRefreshImgReceiver() {
        refreshImgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (MainActivity.this.mFragments != null) {
                    ((PrizeFragment) mFragments.get(1)).resetFragments();
                }
            }
        };
        registerReceiver(refreshImgReceiver,
                new IntentFilter("com.dornelin.spacetime.refreshimg"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Shows the main tab. When the intent marks a match it also runs navigateToTab(2), and with
     * isAdd set it opens the publish popup through openMatchBlog.
     */
    private void registerShowMatchReceiver() {
        showMatchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switchFragment(0);
                logMessage("MainActitig", "------------------registerShowMatchBlog----------");
                if (intent.getBooleanExtra("isMatch", false)) {
                    navigateToTab(2);
                    boolean isAdd = intent.getBooleanExtra("isAdd", false);
                    if (isAdd) {
                        openMatchBlog();
                    }
                }
            }
        };
        registerReceiver(showMatchReceiver, new IntentFilter("com.spacetime.dornelin.show_match_blog"),
                RECEIVER_NOT_EXPORTED);
    }

    /**
     * Creates the share client that showShareDialog hands to GuessShareDialog and that getWxApi
     * returns. It is null until initMainPage calls this method.
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Handler code 110. Loads groups and conversations into the SDK's memory and stores both login
     * flags. It then calls onRestart and onResume directly so their refresh work (red dots, login
     * tag, profile, listeners) runs again with the chat session live.
     */
    private void onIMLoginSuccess() {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        dismissProgress();
        PreferenceUtils.putBoolean(this, "isLogin", true);
        PreferenceUtils.putBoolean(this, "isIMLogin", true);
        onRestart();
        onResume();
    }

    /**
     * Posts the login tag request with an empty first argument, the install channel read from the
     * APK, and "Y". It runs at startup, after relogin, and on every restart.
     */
    private void refreshAppConfig() {
        new SetLoginTagNetWork(this, "",
                WalleChannelReader.getChannel(this), "Y").post();
    }

    /**
     * The dialog is created on first use and reused after that.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TeamMatchDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * The share button shows only while the floating match image is visible and the main fragment
     * reports no active match.
     */
    private void updateShareButton() {
        shareButton.setVisibility(floatImage.getVisibility() != View.VISIBLE
                || ((MainFragment) mFragments.get(0)).isMatchActive() ? View.GONE : View.VISIBLE);
    }

    /**
     * A logged-in user gets the main fragment's publish popup, which is skipped if the fragments
     * are not built yet. Otherwise the method only hides the keyboard.
     */
    private void openMatchBlog() {
        if (isLoggedIn()) {
            if (mFragments != null) {
                ((MainFragment) mFragments.get(0)).showPublishPopup();
            }
        } else {
            hideKeyboard();
        }
    }

    /**
     * Plays the default notification ringtone once. It is used for chat messages while the app is
     * in front, in place of a system notification.
     */
    private void playNotificationSound() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
    }

    /**
     * Posts handler code 233 with no payload. onMessage then logs out only if this activity is on
     * top and the app is in front.
     */
    private void sendReloginCheck() {
        sendMessage(233, null);
    }

    /**
     * Spins iv_rotation1 around its own centre. Pivot type 1 with 0.5/0.5 is the middle of the
     * view; it makes one full turn every 6 s, repeats forever, and keeps a constant speed.
     */
    private void startLogoRotation() {
        Animation animation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
        animation.setDuration(6000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.iv_rotation1).setAnimation(animation);
    }

    /**
     * Asks the server for the unread dynamic count. It is called on each resume while logged in.
     */
    private void loadProfile() {
        new DynamicUnreadCountNetWork(this)
                .post();
    }

    /**
     * For a logged-in user with a stored profile, this queries the chat account state and checks
     * the device login again. Either way it schedules code 88997 one minute out; that case clears
     * any queued copy and calls this method again, so the check repeats every 60 s for as long as
     * the handler runs.
     */
    private void initSession() {
        User user = PreferenceUtils.getCurrentUser(this);
        if (isLoggedIn() && user != null) {
            if (checkDeviceLoginRequest == null) {
                checkDeviceLoginRequest = new CheckHXNetWork(this);
            }
            checkDeviceLoginRequest.init(user.getUserName(), user.getUserId());
            checkDeviceLoginRequest.get();
            checkDeviceLogin();
        }
        sendHandlerMessage(88997, 60 * 1000);
        updateRedDot();
    }

    /**
     * Reads a shared-work invite left on the clipboard: text that contains the marker and splits
     * on '&' into exactly three parts. For m1&cover.jpg&<rest of marker> the parts are m1 and
     * cover.jpg. It opens MediaActivity at m1 with type cover.jpg, shows a voting hint, stores
     * "m1&cover.jpg" and clears the clipboard. Any other text returns and leaves the clipboard as
     * it was.
     */
    private void handleClipboardInvite() {

        // This is set before any clipboard check, so it is stored on every call, whether or not an
        // invite is found.
        PreferenceUtils.putBoolean(this, "match_new_install", true);
        ClipboardManager manager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);

        ClipData clipData = manager.getPrimaryClip();
        if (clipData == null) {
            return;
        }
        ClipData.Item item = clipData.getItemAt(0);

        // Clips that carry no text, such as ones holding only a URI or an intent, stop here.
        if (item == null || item.getText() == null) {
            return;
        }

        String clipText = item.getText().toString();
        if (!isBlank(clipText)) {
            if (!clipText.contains("&hskzdbs")) {
                return;
            }
            String[] getClipTextInfo = clipText.split("&");
            if (getClipTextInfo == null || getClipTextInfo.length != 3) {
                return;
            }
            String matchId = getClipTextInfo[0];
            String imgName = getClipTextInfo[1];
            ArrayList<String> idList = new ArrayList<>();
            idList.add(matchId);
            ArrayList<String> typeList = new ArrayList<>();
            typeList.add(imgName);

            Intent intent = new Intent(this, MediaActivity.class);
            intent.putStringArrayListExtra("idList", idList);
            intent.putStringArrayListExtra("typeList", typeList);
            intent.putExtra("position", 0);
            startActivity(intent);
            Toast.makeText(this, "请您双击屏幕投出宝贵的一票，谢谢！", Toast.LENGTH_LONG).show();
            // Stored as id&name so the invite survives the clipboard being cleared on the next
            // step.
            PreferenceUtils.putString(this, "match_new_install_data", matchId + "&" + imgName);
            clearClipboard();
        }

    }

    /**
     * Sends the login check only when this device's IMEI is readable and equals the code saved at
     * login. A blank, "null" or different value sends nothing.
     */
    private void checkDeviceLogin() {

        String data = CommonUtils.getDeviceImei(this);
        String saveData = PreferenceUtils.getString(this, "login_mobile_code");

        logMessage("CheckLoginNetWork", "-------------imei = " + data);
        logMessage("CheckLoginNetWork", "-------------loginCode = " + saveData);
        if (!isBlank(data) && !"null".equals(data) && !"".equals(data) && data.equals(saveData)) {
            new CheckLoginNetWork(MainActivity.this, data).post();
        }
    }

    private void loadHomeData() {
        new UserInfoRequest(this).post();
    }

    /**
     * Best effort: sets the current clip again and then sets the text to null. Any exception from
     * the clipboard service is ignored.
     */
    private void clearClipboard() {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (manager != null) {
            try {
                manager.setPrimaryClip(manager.getPrimaryClip());
                manager.setText(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registers channel "hsk_notify01" at default importance on Android 8.0 and later, where
     * notifications need a channel. Creating an existing channel id again only updates its name
     * and description.
     */
    private void initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(2131887013);
            String description = getString(2131887012);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("hsk_notify01", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns the class name of the top activity in the current task, read from
     * getRunningTasks(1). Callers compare it to skip work or alerts when a given screen is in
     * front.
     */
    private String getTopActivityName() {
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return rti.get(0).topActivity.getClassName();
    }

    /**
     * Asks for storage write access on Android 6.0 and later before an update download, with
     * request code 127. If the user refused before and a rationale is due, the permission is not
     * requested again and is only noted in permissionLog.
     */
    @TargetApi(23)
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionList = new ArrayList<>();

            if (checkPermission(permissionList,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionLog += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            if (permissionList.size() > 0) {
                requestPermissions(
                        permissionList
                                .toArray(new String[permissionList.size()]),
                        127);
            }
        }
    }

    /**
     * Starts the upload of selectedPhotos[uploadIndex]: it makes a fresh key and asks for an
     * upload token. The token comes back as handler code 0, which calls uploadImage, and that
     * upload's completion moves on to the next index.
     */
    private void uploadNextImage() {
        if (getUpTokenNetWork == null) {
            getUpTokenNetWork = new GetUpTokenNetWork(this);
        }
        // The random part is a double, so it prints with a decimal point. Time 1000 and random 0.5
        // give "1000" + (0.5*9+1)*100000 = "1000550000.0".
        uploadKey = System.currentTimeMillis()
                + "" + ((Math.random() * 9 + 1) * 100000);
        String selectedPhoto = selectedPhotos.get(uploadIndex);
        // The token's name is the key followed by the file's last path segment with its slash, for
        // example key + "/a.jpg".
        getUpTokenNetWork.init(1, uploadKey + toNumericId(selectedPhoto), uploadKey);
        getUpTokenNetWork.get();
    }

    /**
     * Drives the badge on the dynamic item. setNumber followed by clearNumber leaves a dot with no
     * number. The badge is hidden for zero or less, and hasUnread follows the same test.
     */
    private void setChatRedDot(int count) {
        BadgeDrawable badge = bottomNavigation.getOrCreateBadge(R.id.dynamic);
        if (badge != null) {
            if (count > 0) {
                // 只显示红点，不显示数字
                badge.setNumber(count);
                badge.clearNumber();
            }
            badge.setBadgeGravity(BadgeDrawable.TOP_END);
            badge.setHorizontalOffset(-10);
            badge.setVerticalOffset(10);
            badge.setBackgroundColor(Color.parseColor("#FF5E56"));
            badge.setVisible(count > 0);
        }
        hasUnread = count > 0;
    }

    /**
     * Caches the stored user on first call. handleResume sets the cache back to null when logged
     * out, so the next call reloads it.
     */
    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getCurrentUser(this);
        }
        return currentUser;
    }

    /**
     * Shows the prize tab and selects one of its inner tabs. switchFragment may refuse index 1
     * while the award entry is hidden, yet selectTab still runs.
     */
    private void openPrizePage(int tab) {
        if (mFragments != null) {
            switchFragment(1);
            ((PrizeFragment) mFragments.get(1)).selectTab(tab);
        }
    }

    /**
     * Adds one group listener per activity; the null check makes repeat calls from handleResume do
     * nothing. Of its callbacks only onGroupDestroyed acts, and onDestroy removes the listener.
     */
    private void registerGroupListener() {
        if (groupChangeListener != null) {
            return;
        }
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener = new EMGroupChangeListener() {
            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
                if (getCurrentUser() != null) {
                    sendBroadcast(new Intent("com.spacetime.dornelin.remove_group")
                            .putExtra("dismiss", true).putExtra("groupId", groupId));
                    sendBroadcast(new Intent("spacetime.deleteMsg").putExtra("userName", groupId));
                    InviteMessageDao.getInstance(MainActivity.this).deleteGroupInvites(getCurrentUser().getUserId(), groupId);
                    sendBroadcast(new Intent("com.dornelin.spacetime.InviteMsg"));
                }
            }

            @Override
            public void onAdminAdded(String groupId, String administrator) {
            }

            @Override
            public void onAdminRemoved(String groupId, String administrator) {
            }

            @Override
            public void onAllMemberMuteStateChanged(String groupId, boolean isMuted) {
            }

            @Override
            public void onAnnouncementChanged(String groupId, String announcement) {
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
            }

            @Override
            public void onInvitationAccepted(String groupId, String invitee, String reason) {
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
            }

            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            }

            @Override
            public void onMemberExited(String groupId, String member) {
            }

            @Override
            public void onMemberJoined(String groupId, String member) {
            }

            @Override
            public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
            }

            @Override
            public void onMuteListRemoved(String groupId, List<String> mutes) {
            }

            @Override
            public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
            }

            @Override
            public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
            }

            @Override
            public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
            }

            @Override
            public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
            }

            @Override
            public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {
            }

            @Override
            public void onSharedFileDeleted(String groupId, String fileId) {
            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {
            }

            @Override
            public void onWhiteListAdded(String groupId, List<String> whitelist) {
            }

            @Override
            public void onWhiteListRemoved(String groupId, List<String> whitelist) {
            }
        });
    }

    /**
     * Returns the path from its last '/' onward, slash included: "/sdcard/p/a.jpg" gives "/a.jpg".
     * A path with no '/' makes lastIndexOf return -1, and substring then throws.
     */
    private String toNumericId(String uri) {
        return uri.substring(uri.lastIndexOf("/"), uri.length());
    }

    /**
     * Adds a single connection listener. Disconnects are posted as code 888 with the error code,
     * so handleDisconnect runs on the handler rather than inside the SDK callback.
     */
    private void registerConnectionListener() {
        if (connectionListener != null) {
            return;
        }
        EMClient.getInstance().addConnectionListener(connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                sendMessage(888, Integer.valueOf(error));
            }

            @Override
            public void onConnected() {
            }
        });
    }

    /**
     * Reuses one dialog and swaps in the new invitation JSON. The dialog is shown only if it is
     * not already visible and the activity is not finishing.
     */
    private void showTeamInvitationDialog(String jsonData) {
        if (teamInviteDialog == null) {
            teamInviteDialog = new TeamInvitationDialog(this, jsonData);
        } else {
            teamInviteDialog.setInvitationData(jsonData);
        }
        if (!teamInviteDialog.isShowing() && !isFinishing()) {
            teamInviteDialog.show();
        }
    }

    /**
     * Adds a single message listener. Both callbacks forward the whole batch to the handler only
     * while logged in: code 999 for normal messages and 9989 for command messages. The log lines
     * read messages.get(0), so they assume the SDK passes a non-empty list.
     */
    private void registerMessageListener() {
        if (messageListener != null) {
            return;
        }
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                if (isLoggedIn()) {
                    sendMessage(999, messages);
                }
                logMessage("Main", "-----------------------onMessageReceived");
                logMessage("ChatText", "-----------------to = " + messages.get(0).getTo());
                logMessage("ChatText", "-----------------from = " + messages.get(0).getFrom());
                logMessage("ChatText", "-----------------id = " + messages.get(0).getMsgId());
                logMessage("ChatText", "----------------------------------------------------------------");
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                logMessage("Main", "-----------------------onCmdMessageReceived");
                if (isLoggedIn()) {
                    sendMessage(9989, messages);
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }

            @Override
            public void onGroupMessageRead(List<EMGroupReadAck> groupMessageAckList) {
            }

            @Override
            public void onReadAckForGroupMessageUpdated() {
            }
        };

        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    /**
     * Uploads the current photo with the token from uploadNextImage by passing key, path and token
     * to showCustomDialog. On success the key is appended and the next index starts; after the
     * last index the whole key list goes out in one UploadImageNetWork post. With 3 photos, keys
     * for indexes 0, 1 and 2 are collected and then posted once. A failure stops the chain with a
     * toast and leaves the earlier keys in uploadedUrls until the next batch clears them.
     */
    private void uploadImage(String token) {
        if (selectedPhotos != null) {
            showCustomDialog(uploadKey, selectedPhotos.get(uploadIndex), token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo response, JSONObject jsonObject) {
                    if (response.isOK()) {
                        if (uploadedUrls == null) {
                            uploadedUrls = new ArrayList<>();
                        }
                        uploadedUrls.add(key);
                        if (uploadIndex != selectedPhotos.size() - 1) {
                            uploadIndex++;
                            uploadNextImage();
                        } else {
                            logMessage("MyImage", "---------------uploadImgList = " + uploadedUrls.size());
                            // 全部上传完成后提交图片列表
                            BaseNetWork request = new UploadImageNetWork(MainActivity.this);
                            request.init(uploadedUrls, 1);
                            request.post();
                        }
                    } else {
                        dismissProgress();
                        showToastRes(2131887596);
                    }
                }
            });
        }
    }

    private void installApk() {
        String localVersion = ApkPaths.APK_PATH;
        File file = new File(localVersion);
        if (file.exists()) {
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File apkFile = new File(localVersion);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(this, "com.dornelin.spacetime.fileprovider", apkFile);
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                mIntent.setDataAndType(Uri.parse("file://" + localVersion), "application/vnd.android.package-archive");
            }
            startActivity(mIntent);
        }
    }

    private boolean isAppInBackground() {
        return getApp().isInBackground();
    }

    /**
     * Logs in to chat only when the app is logged in and the application reports no chat login
     * yet.
     */
    private void loginIMIfNeeded() {
        if (isLoggedIn() && !getApp().isImLogin()) {
            loginIM();
        }
    }

    /**
     * Logs in to chat with the stored user name and password; nothing happens if there is no
     * stored user or either value is blank. Success posts code 6666, which stores the chat-login
     * flag and loads groups and conversations.
     */
    private void loginIM() {
        logMessage("LoginActivity", "----------------------username = loginToIMNoIMLogin");
        User user = PreferenceUtils.getCurrentUser(this);
        if (user != null) {
            String userName = user.getUserName();
            String password = PreferenceUtils.getString(this, "password");
            if (!isBlank(userName) && !isBlank(password)) {
                logMessage("LoginActivity", "----------------------username = " + user.getUserName());
                EMClient.getInstance().login(userName, password, new EMCallBack() {
                    @Override
                    public void onError(int code, String error) {
                        logMessage("LoginActivity",
                                "\u767b\u5f55\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01");
                        logMessage("LoginActivity", "-----------------hx_error_code = " + code);
                        logMessage("LoginActivity", "-----------------hx_error_message = " + error);
                        // Error code 200 logs out of chat and posts code 11, so loginIMIfNeeded
                        // tries again. Codes 204 and 202 post a RegisterNetWork with a "0" or "1"
                        // flag, and 204 also sends the nickname. Any other code is only logged.
                        if (code == 200) {
                            EMClient.getInstance().logout(true);
                            sendMessage(11, "");
                            return;
                        }
                        if (code == 204) {
                            BaseNetWork request = new RegisterNetWork(MainActivity.this);
                            request.init(getCurrentUser().getUserName(),
                                    PreferenceUtils.getString(MainActivity.this, "password"), "0",
                                    getCurrentUser().getNickName());
                            request.post();
                        } else if (code == 202) {
                            BaseNetWork request = new RegisterNetWork(MainActivity.this);
                            request.init(getCurrentUser().getUserName(),
                                    PreferenceUtils.getString(MainActivity.this, "password"), "1");
                            request.post();
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        logMessage("LoginActivity", "-----------------progress = " + progress);
                    }

                    @Override
                    public void onSuccess() {
                        sendMessage(6666, null);
                        logMessage("LoginActivity",
                                "\u767b\u5f55\u804a\u5929\u670d\u52a1\u5668\u6210\u529f\uff01");
                    }
                });
            }
        }
    }

    /**
     * Removes the blocked user's or group's conversation from the chat list, plus a child group's
     * when childGroupNo is set. It does nothing until the chat fragment has been added.
     */
    private void registerBlacklistReceiver() {
        blacklistReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mFragments.get(2).isAdded()) {
                    ((ChatFragment) mFragments.get(2)).removeConversation(
                            intent.getStringExtra("userName"));
                    if (!isBlank(intent.getStringExtra("childGroupNo"))) {
                        ((ChatFragment) mFragments.get(2)).removeConversation(
                                intent.getStringExtra("childGroupNo"));
                    }
                }
            }
        };
        registerReceiver(blacklistReceiver,
                new IntentFilter("com.spacetime.dornelin.add_blacklist"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Removes one conversation by user name. The group listener also sends this broadcast with a
     * group id.
     */
    private void registerDeleteMsgReceiver() {
        deleteMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mFragments.get(2).isAdded()) {
                    ((ChatFragment) mFragments.get(2)).removeConversation(
                            intent.getStringExtra("userName"));
                }
            }
        };
        registerReceiver(deleteMsgReceiver,
                new IntentFilter("spacetime.deleteMsg"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Listens for the download-complete broadcast. Any completion whose id has a row in
     * DownloadManager triggers installUpdate; if the id extra is missing, the query filters on 0.
     * The cursor is closed in finally even if the install throws.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Log.d("=====", "下载的IDonReceive: " + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
                DownloadManager dManager = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
                    Cursor cursor = dManager.query(query);
                    try {
                        if (cursor.moveToFirst()) {
                            installUpdate();
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * On logout this returns to the fortune tab, marks it visible, puts the main fragment on page
     * 1 and refreshes the prize pages. The index-0 cast runs before the null check on mFragments,
     * so it needs the list built by initMainPage.
     */
    private void registerExitLoginReceiver() {
        exitLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switchFragment(4);
                bottomNavigation.setSelectedItemId(R.id.fortune);
                UiState.isVisible.setValue(true);
                ((MainFragment) mFragments.get(0)).selectPage(1);
                if (MainActivity.this.mFragments != null) {
                    ((PrizeFragment) mFragments.get(1)).refreshFragments();
                }
                logMessage("MainActivity", "-------------------registerExitLoginReceiver---");
            }
        };
        registerReceiver(exitLoginReceiver,
                new IntentFilter("com.dornelin.spacetime.exitLogin"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Routes jump requests. A non-blank "type" opens the prize tab at "tag", which defaults to -1.
     * Otherwise tag 1 goes to main page 1, tag 2 does the same and also opens the publish popup,
     * and any other value (default 0) selects main page 0.
     */
    private void registerJumpReceiver() {
        jumpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type = intent.getStringExtra("type");
                if (!isBlank(type)) {
                    int tab = intent.getIntExtra("tag", -1);
                    openPrizePage(tab);
                    return;
                }
                int tab = intent.getIntExtra("tag", 0);
                if (tab == 1) {
                    navigateToTab(1);
                } else if (tab == 2) {
                    navigateToTab(1);
                    openMatchBlog();
                } else {
                    switchFragment(0);
                    navigateToTab(6);
                }

            }
        };

        registerReceiver(jumpReceiver, new IntentFilter("com.dornelin.spacetime.JUMP_TTC"),
                RECEIVER_NOT_EXPORTED);
    }

    private void registerLookUserReceiver() {
        lookUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
        registerReceiver(lookUserReceiver,
                new IntentFilter("com.dornelin.spacetime.look_user"), RECEIVER_NOT_EXPORTED);
    }

    public void showMatchDialog() {
        showLoadingDialog();
    }

    /**
     * Returns the prize fragment's inner tab, or -1 before the fragments exist.
     */
    public int getPrizeTab() {
        if (mFragments != null) {
            return ((PrizeFragment) mFragments.get(1)).currentTab();
        }
        return -1;
    }

    /**
     * Main setup, run after privacy consent. The receivers are registered before the fragment list
     * is built, and the order of the list fixes every index used elsewhere. Tab 4 is shown first,
     * then chat login and the session loop start. After that, a team invitation saved while the
     * activity was finishing is shown and cleared.
     */
    public void initMainPage() {
        registerExitLoginReceiver();
        registerLookUserReceiver();
        registerChatListReceiver();
        registerBlacklistReceiver();
        registerDeleteMsgReceiver();
        registerNoticeReceiver();
        registerRefreshImgReceiver();
        registerRefreshCircleReceiver();
        registerRefreshDetailReceiver();
        registerDownloadReceiver();
        registerReloginReceiver();
        registerShowMatchReceiver();
        registerJumpReceiver();
        fragmentManager = getSupportFragmentManager();
        mFragments = new ArrayList<>();
        new ArrayList<>();
        mFragments.add(new MainFragment());
        mFragments.add(new PrizeFragment());
        mFragments.add(new ChatFragment());
        mFragments.add(new DynamicFragment());
        mFragments.add(new FortuneFragment());
        switchFragment(4);
        if (isLoggedIn()) {
            loginIM();
        }

        initSession();

        logMessage("Team", "------------jessionId = " + PreferenceUtils.getString(this, "jessionId"));
        // A non-blank value is the invitation JSON that handleIncomingMessages stored because it
        // arrived while the activity was finishing.
        if (isLoggedIn() && !isBlank(PreferenceUtils.getString(this, "teamInvitationIsFinish"))) {
            showTeamInvitationDialog(PreferenceUtils.getString(this, "teamInvitationIsFinish"));
            PreferenceUtils.clearPrefs(this, "teamInvitationIsFinish");
        }

        initWxApi();
        // Runs on every initMainPage, so a clipboard invite is picked up each time the main page
        // is built.
        handleClipboardInvite();
        refreshAppConfig();

        ImageView topImage = (ImageView) findView(R.id.iv_excellent);
        // The overlay must match iv_excellent's size, which is known only after layout. The
        // listener copies width and height, removes itself, and then loads the image.
        topImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ImageView topOverImage = (ImageView) findView(R.id.iv_excellent_gif);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topOverImage.getLayoutParams();
                layoutParams.width = topImage.getWidth();
                layoutParams.height = topImage.getHeight();
                // Once sized, stop listening: setLayoutParams lays out again and would call this without end.
                topImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                topOverImage.setLayoutParams(layoutParams);
                ImageLoader.load(MainActivity.this, topOverImage, 2131689843);
            }
        });
        // A white background with 100 px corners, used as entryButton's rounded background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(100);
        entryButton.setBackground(drawable);

        // The bind helper registers its login receiver here. onDestroy unregisters it, and handler
        // code 889 passes login responses to it.
        bindHelper = new WechatLoginHelper(this);
        bindHelper.registerWechat();
        TextView version = findViewById(R.id.tv_oaid);
        // tv_oaid shows the application's session id.
        version.setText(getApp().getSessionId());
        // The first config refresh comes after 15 s; case 1602 then repeats it every 10 minutes.
        sendHandlerMessage(1602, 15000);
        startLogoRotation();
    }

    /**
     * Returns the main fragment's match phase. It returns "ENROLL_TIME" when the fragments or the
     * team are not loaded, the same value onMessage treats as the enrolment period.
     */
    public String getMatchState() {
        if (mFragments != null && ((MainFragment) mFragments.get(0)).getMatchTeam() != null) {
            return ((MainFragment) mFragments.get(0)).getMatchTeam().getIsMatch();
        }
        return "ENROLL_TIME";
    }

    public Fragment getPrizeFragment() {
        return mFragments.get(1);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Clearing the icon tint keeps the icons' own colours. The dynamic, fortune and match items
     * switch tabs and stay selected.
     */
    void onItemSelect() {
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(menuItem ->
        {
            switch (menuItem.getItemId()) {
                case R.id.dynamic:
                    switchFragment(3);
                    break;
                case R.id.fortune:
                    switchFragment(4);
                    break;
                case R.id.match:
                    switchFragment(0);
                    break;
                // The recommend item opens MindMediaActivity for result 654 and returns false, so
                // the bar keeps its previous selection. The returned tag then picks the tab in
                // onActivityResult.
                case R.id.recommend: {
                    Intent intent = new Intent(this, MindMediaActivity.class);
                    // TAG gets "&red" while the chat dot is on screen, and TAG1 while the dynamic
                    // badge shows unread; for example "isMain&red".
                    intent.putExtra("TAG", "isMain" + (chatRedDot.isShown() ? "&red" : ""));
                    intent.putExtra("TAG1", "isMain" + (hasUnread ? "&red" : ""));
                    startActivityForResult(intent, 654);
                    return false;
                }
                default:
                    break;
            }
            return true;
        });
        // The centre button shows the prize tab and marks the guess item as selected.
        publishButton.setOnClickListener(view ->
        {
            switchFragment(1);
            bottomNavigation.setSelectedItemId(R.id.guess);
        });
    }

    /**
     * From Android 8.0 an install needs the user's per-app consent to install unknown apps. If it
     * is missing, the settings page opens for result 10086 and REQUEST_INSTALL_PACKAGES is
     * requested with code 5784; either answer path ends in installApk.
     */
    public void installUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                installApk();
            } else {
                //请求安装未知应用来源的权限
                Uri packageURI = Uri.parse("package:" + getPackageName());
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI), 10086);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 5784);
            }
        } else {
            installApk();
        }
    }

    public boolean isShowChat() {
        return chatRedDot.getVisibility() == View.VISIBLE;
    }

    public void refreshMainFragment() {
        if (mFragments != null && mFragments.get(0).getClass() == MainFragment.class) {
            ((MainFragment) mFragments.get(0)).refreshPage(0);
        }
    }

    /**
     * Resume work, all behind the privacy flag. A logged-in user gets the listeners (each added
     * once), red dots, a chat login if needed, another red-dot refresh after 2 s, a location
     * upload when a fix is available, and a session request. A logged-out user loses the cached
     * profile.
     */
    void handleResume() {
        if (ConfigHelper.store.getBoolean("privacy_agreed", false)) {
            if (isLoggedIn()) {
                loadProfile();
                registerConnectionListener();
                registerMessageListener();
                registerGroupListener();
                updateRedDot();
                initPostLogin();
                loginIMIfNeeded();

                sendHandlerMessage(99874, 2000);
                // startLocation may have no fix yet; a location is uploaded only when one is
                // returned.
                Location location = LocationHelper.getInstance(this).startLocation();
                if (location != null) {
                    BaseNetWork request = new UploadLocationNetWork(this);
                    request.init(location);
                    request.post();
                }
                if (systemConfigRequest == null) {
                    systemConfigRequest = new SessionNetWork(this);
                }
                systemConfigRequest.post();
            } else {
                currentUser = null;
            }
            logMessage("MainActivity", "------------------onResume" + EMClient.getInstance().isConnected());
            // This reads currentFragment without a null check, so the line needs initMainPage to
            // have shown a tab first.
            logMessage("MainActivity", "------------------------class = " + String.valueOf(currentFragment.getClass()));
            logMessage("MainActivity", "------------------------countIndex = " + currentTab);
            // Music restarts only when the main fragment is on screen and tab 0 is current.
            if (mFragments != null && mFragments.size() > 0 && currentFragment.getClass() == MainFragment.class && currentTab == 0) {
                logMessage("MainActivity", "------------------------rePlay = 2222 ");
                setMusicPlaying(true);
            }

            // Clears the flag set when tv_my launched MindMediaActivity, so that tab can open it
            // again.
            mindTab.setSelected(false);
            // On review channels, the award entry comes back if it was hidden.
            if (floatingContainer.getVisibility() == View.GONE) {
                if (ChannelUtil.isReviewChannel()) {
                    floatingContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Clears the application's current dialog first, then shows one share dialog that is built on
     * first use with the share client.
     */
    public void showShareDialog() {
        if (mFragments != null && mFragments.size() > 0) {
            ((App) getApplication()).clearDialog();
            if (shareDialog == null) {
                shareDialog = new GuessShareDialog(this, wxApi, "http://www.app-download.example/views/app/download.html",
                        "想和你一起玩！", "为荣耀而战，这里是中国好百星创意与才艺短视频大赛，精彩、激烈！");
            }
            shareDialog.show();
        }
    }

    /**
     * A logged-in user has the awards-shown flag cleared and gets the publish popup. Otherwise the
     * app moves to main page 1 and the main fragment shows its login prompt.
     */
    public void openPublish() {
        if (isLoggedIn()) {
            getApp().setAwardsShown(false);
            openMatchBlog();
        } else {
            navigateToTab(1);
            if (mFragments != null) {
                ((MainFragment) mFragments.get(0)).showLoginPrompt();
            }
        }
    }

    public void showExtendedMenu() {
        menuLayout.showAll(6);
    }

    /**
     * Recomputes every unread marker. The chat and notice dots show if any of four per-user
     * preference flags (invite, system notice, notice, visit notice) is non-blank, or if valid
     * conversations hold unread messages once all five fragments exist. UiState.chatRedVisible
     * mirrors the result for observers.
     */
    public void updateRedDot() {
        if (isLoggedIn() && currentFragment != null && getCurrentUser() != null) {
            int unreadCount = 0;
            for (Map.Entry<String, EMConversation> entry : EMClient.getInstance().chatManager().getAllConversations()
                    .entrySet()) {
                if (!CommonUtils.isValidConversation(entry, this)) {
                    continue;
                }
                // For example, two valid conversations with 2 and 3 unread give 5; conversations
                // rejected by isValidConversation add nothing.
                unreadCount += entry.getValue().getUnreadMsgCount();
            }
            logMessage("Maincc", "---------------------------chat_size_show_chat1 = " +
                    PreferenceUtils.getString(this, getCurrentUser().getUserId() + "chatInvite"));
            logMessage("Maincc", "---------------------------chat_size_show_chat2 = " +
                    PreferenceUtils.getString(this, getCurrentUser().getUserId() + "chatSystemNotice"));
            logMessage("Maincc", "---------------------------chat_size_show_chat3 = " +
                    PreferenceUtils.getString(this, getCurrentUser().getUserId() + "chatNotice"));
            logMessage("Maincc", "---------------------------chat_size_show_chat4 = " + unreadCount);

            boolean invite = !isBlank(PreferenceUtils.getString(this, getCurrentUser().getUserId() + "chatInvite"));
            boolean systemNotice = !isBlank(PreferenceUtils.getString(this, getCurrentUser().getUserId() + "chatSystemNotice"));
            boolean notice = !isBlank(PreferenceUtils.getString(this, getCurrentUser().getUserId() + "chatNotice"));
            boolean visitNotice = !isBlank(PreferenceUtils.getString(this, getCurrentUser().getUserId() + "chatVisitNotice"));
            boolean msg = unreadCount > 0 && mFragments != null && mFragments.size() == 5;
            LogUtils.logDebug("showChatRed", invite, systemNotice, notice, visitNotice, msg);
            if (!invite && !systemNotice && !notice && !visitNotice && !msg) {
                chatRedDot.setVisibility(View.GONE);
                noticeRedDot.setVisibility(View.GONE);
                UiState.chatRedVisible.setValue(false);
            } else {
                chatRedDot.setVisibility(View.VISIBLE);
                noticeRedDot.setVisibility(View.VISIBLE);
                UiState.chatRedVisible.setValue(true);
            }

            // The match-room dot shows only while the floating image is up and the room's newest
            // message id differs from the id stored as last read for that room and user.
            if (floatImage.getVisibility() == View.VISIBLE) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                        ((MainFragment) mFragments.get(0)).getMatchStatus());
                String lastReadId = PreferenceUtils.getString(this, "Match_Chat_Room"
                        + ((MainFragment) mFragments.get(0)).getMatchStatus() + getCurrentUser().getUserId());
                boolean isRead;
                if (conversation != null) {
                    List<EMMessage> messages = conversation.getAllMessages();
                    isRead = messages != null && messages.size() > 0
                            && messages.get(messages.size() - 1).getMsgId().equals(lastReadId);
                } else {
                    // With no room conversation yet, the room counts as read, and code 408 calls
                    // this method again after 5 s.
                    sendHandlerMessage(408, 5000);
                    isRead = true;
                }
                matchChatDot.setVisibility(isRead ? View.GONE : View.VISIBLE);
            } else {
                matchChatDot.setVisibility(View.GONE);
            }
            // The main fragment's badge follows the room's unread count.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                    ((MainFragment) mFragments.get(0)).getMatchStatus());
            if (conversation != null) {
                setMatchBadge(conversation.getUnreadMsgCount() > 0);
                logMessage("Maincc",
                        "---------------------------chat_size_show_chat4 = " + conversation.getUnreadMsgCount());
            }
        } else {
            // When logged out, or before any tab is shown, every marker is cleared.
            UiState.chatRedVisible.setValue(false);
            chatRedDot.setVisibility(View.GONE);
            noticeRedDot.setVisibility(View.GONE);
            matchChatDot.setVisibility(View.GONE);
            setMatchBadge(false);
        }
    }

    public void showDefaultMenu() {
        menuLayout.showAll(5);
    }

    /**
     * Shows the side-menu variant for the current tab: 5 for main, 1 for prize, 2 for chat, 3 for
     * dynamic. On the fortune tab no menu opens and only the red dots refresh.
     */
    public void refreshMenuForFragment() {
        if (currentFragment != null && mFragments != null) {
            updateRedDot();
            if (currentFragment == mFragments.get(0)) {
                menuLayout.showAll(5);
            } else if (currentFragment == mFragments.get(1)) {
                menuLayout.showAll(1);
            } else if (currentFragment == mFragments.get(2)) {
                menuLayout.showAll(2);
            } else if (currentFragment == mFragments.get(3)) {
                menuLayout.showAll(3);
            }
        }
    }

    public void refreshBindHelper() {
        if (bindHelper != null) {
            bindHelper.loginWithWechat();
        }
    }

    /**
     * Without stored consent, the privacy dialog opens 300 ms later and its result runs
     * initMainPage and then handleResume, which checks the flag again itself. With consent, the
     * page is built at once.
     */
    @Override
    public void initData() {
        if (!ConfigHelper.store.getBoolean("privacy_agreed", false)) {
            handler.postDelayed(() -> {
                privacyDialog = new PrivacyDialog(this, result -> {
                    initMainPage();
                    handleResume();
                });
                privacyDialog.show();
            }, 300L);
        } else {
            initMainPage();
        }
        // ResumeMatchSpeak is set to true on every call, with or without consent.
        ConfigHelper.store.putBoolean("ResumeMatchSpeak", true);
    }

    /**
     * Most clicks go to the activity itself and arrive in onSubClick; the fortune tab calls
     * switchFragment directly. loadHomeData also posts the user-info request from here.
     */
    @Override
    public void initListener() {
        fortuneTab.setOnClickListener(view -> switchFragment(4));
        homeTab.setOnClickListener(this);
        mindTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        dynamicTab.setOnClickListener(this);
        floatImage.setOnClickListener(this);
        guessButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.iv_knockout).setOnClickListener(this);
        discoverButton.setOnClickListener(this);
        loadHomeData();
        entryButton.setOnClickListener(this);
        findViewById(R.id.v_award).setOnClickListener(this);
    }

    /**
     * Binds the views, then hides the award entry on one named install channel unless it is a
     * review channel. The notification channel and the bottom bar listener are set up last.
     */
    @Override
    public void initView() {
        initExtraViews();
        fortuneTab = (TextView) findView(R.id.tv_fortune);
        homeTab = (TextView) findView(R.id.tv_match);
        mindTab = (TextView) findView(R.id.tv_my);
        chatTab = (TextView) findView(R.id.tv_chat);
        dynamicTab = (TextView) findView(R.id.tv_discover);

        chatRedDot = findView(R.id.v_red_chat);
        discoverRedDot = findView(R.id.v_red_discover);
        noticeRedDot = findView(R.id.v_msg);

        floatImage = (ImageView) findView(R.id.iv_match);
        fragmentContainer = (FrameLayout) findView(R.id.fl_menu);
        menuLayout = (MenuLayout) findView(R.id.menu_layout);
        matchChatDot = findView(R.id.v_match);
        guessButton = (ImageView) findView(R.id.iv_guess);
        shareButton = (ImageView) findView(R.id.iv_invitation);
        feedbackLayout = (FrameLayout) findView(R.id.fl_excellent);
        discoverButton = (ImageView) findView(R.id.iv_pool);
        entryButton = (TextView) findView(R.id.tv_speak);
        placeholderView = findViewById(R.id.v_red_dynamic);
        bottomBarShadow = findView(R.id.v_line);
        floatingContainer = (FrameLayout) findView(R.id.v_award);
        bottomNavigation = (BottomNavigationView) findView(R.id.navigation);
        publishButton = (RelativeLayout) findView(R.id.ry_guess);

        if ("TENCENT01".equals(WalleChannelReader.getChannel(this))) {
            if (!ChannelUtil.isReviewChannel()) {
                floatingContainer.setVisibility(View.GONE);
            }
        }
        initNotificationChannel();
        onItemSelect();

        StatusBarHelper.applyStatusBar(this, this);
    }

    /**
     * Routes activity results, and the order matters because some checks look only at resultCode.
     * The install settings (10086) and MindMediaActivity (654) results return first. Next come
     * resultCode 1052 from any request, the publish flow (1001), the picture editor (6547), and
     * the RESULT_OK cases; whatever remains reaches the chat reload and super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logMessage("Maincc", "-----------onActivityResult" + resultCode);
        logMessage("Maincc", "-----------onActivityResult" + requestCode);
        if (requestCode == 10086) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()) {
                installApk();
            }
            return;
        }
        // The tag from MindMediaActivity picks the tab: 0 main, 1 chat, 2 dynamic, 3 prize plus a
        // click on the centre button, 4 fortune. No data or any other tag changes nothing.
        if (requestCode == 654) {
            if (data != null) {
                int tag = data.getIntExtra("tag", -1);
                logMessage("Maincc", "-----------tag" + tag);
                if (tag == 0) {
                    switchFragment(0);
                    bottomNavigation.setSelectedItemId(R.id.match);
                } else if (tag == 1) {
                    switchFragment(2);
                } else if (tag == 2) {
                    switchFragment(3);
                    bottomNavigation.setSelectedItemId(R.id.dynamic);
                } else if (tag == 3) {
                    switchFragment(1);
                    bottomNavigation.setSelectedItemId(R.id.guess);
                    publishButton.performClick();
                } else if (tag == 4) {
                    switchFragment(4);
                    bottomNavigation.setSelectedItemId(R.id.fortune);
                }
            }
            return;
        }
        // resultCode 1052 alone, whatever the request, sends the user to the dynamic tab.
        if (resultCode == 1052) {
            if (mFragments != null) {
                switchFragment(3);
            }
            return;
        }
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            switchFragment(0);
            bottomNavigation.setSelectedItemId(R.id.match);
            openMatchBlog();
            return;
        }
        if (requestCode == 6547) {
            if (data != null) {
                IntentUtils.startActivityWithString(this, EditPictureActivity.class,
                        FileUtils.getPathFromUri(this, data.getData()));
            }
            return;
        }
        // Every RESULT_OK not handled above returns in this block, so the chat reload further down
        // runs only for other result codes.
        if (resultCode == RESULT_OK) {
            // Each picked photo path is passed to the main fragment as a match keyword; a camera
            // result (666) passes "camera".
            if (requestCode == 233) {
                for (String res : data.getStringArrayListExtra("SELECTED_PHOTOS")) {
                    ((MainFragment) mFragments.get(0)).updateMatchKeyword(res);
                }
            } else if (requestCode == 666) {
                ((MainFragment) mFragments.get(0)).updateMatchKeyword("camera");
            }
            // Photo batch for upload. Each file that needs compressing is written under a new name
            // in the same folder, and the new path replaces the old one at the same index. The
            // upload chain then restarts at index 0 with an empty key list.
            if (data != null && requestCode == 7895) {
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    String selectedPhoto = selectedPhotos.get(i);
                    if (CommonUtils.needsCompress(selectedPhoto)) {
                        String newFile = fetchDownloadCode(selectedPhoto);
                        CommonUtils.replaceFile(selectedPhoto, newFile);
                        selectedPhotos.remove(i);
                        selectedPhotos.add(i, newFile);
                    }
                }
                showProgress(getString(2131887608));
                setCancelableOnTouchOutside(false);
                if (uploadedUrls != null) {
                    uploadedUrls.clear();
                }
                uploadIndex = 0;
                uploadNextImage();
            }
            return;
        }
        // resultCode 4 while logged in reloads the chat data.
        if (resultCode == 4 && PreferenceUtils.getBoolean(this, "isLogin")) {
            ((ChatFragment) mFragments.get(2)).initData();
        } else if (resultCode != 556 && (requestCode == 233 || requestCode == 666) && data != null && requestCode == 233) {
            FileUtils.getPathFromUri(this, data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back goes through these steps, and each one ends the press: close the side menu; return to
     * the tab recorded by openChatWithTab (0 main, 1 fortune, 2 prize, 3 dynamic); go to fortune
     * from any other tab; on fortune with inner tab 1, switch it to 2; otherwise exit on a double
     * press.
     */
    @Override
    public void onBackPressed() {
        if (menuLayout != null && menuLayout.isShown()) {
            menuLayout.hide();
            return;
        }
        if (pendingTab != -1) {
            switch (pendingTab) {
                case 0:
                    switchFragment(0);
                    break;
                case 1:
                    switchFragment(4);
                    break;
                case 2:
                    switchFragment(1);
                    break;
                case 3:
                    switchFragment(3);
                    break;
            }
            pendingTab = -1;
            return;
        }
        if (currentTab != 4) {
            switchFragment(4);
            bottomNavigation.setSelectedItemId(R.id.fortune);
            return;
        }
        Timber.d("onBackPressed goBack: %s", UiState.selectedTab);
        Timber.d("onBackPressed goBack: %d", UiState.selectedTab.getValue());
        if (currentTab == 4 && UiState.selectedTab.getValue() != null && 1 == UiState.selectedTab.getValue().intValue()) {
            UiState.selectedTab.setValue(2);
            return;
        }
        // Presses at 0 ms and 1500 ms exit the app. A second press at 2500 ms only shows the toast
        // again and starts a new 2 s window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            lastBackPressTime = System.currentTimeMillis();
            showToastRes(2131886145);
        } else {
            getApp().finishAllActivities();
        }
    }

    /**
     * If the saved state carries the marker written in onSaveInstanceState, the system is
     * rebuilding the activity, so it starts SplashActivity and finishes. super.onCreate still runs
     * afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString("destory", "");
            if (!isBlank(key) && key.equals("destory")) {
                IntentUtils.startActivity(this, SplashActivity.class);
                finish();
            }
        }
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
    }

    /**
     * Tears down what initMainPage and handleResume set up. All steps share one try, so the first
     * exception skips every later step, including the remaining unregister calls; super.onDestroy
     * runs in finally regardless.
     */
    @Override
    protected void onDestroy() {
        try {
            if (privacyDialog != null) {
                privacyDialog.dismiss();
                privacyDialog = null;
            }
            if (bindHelper != null) {
                bindHelper.unregisterLoginReceiver();
            }
            if (connectionListener != null) {
                EMClient.getInstance().removeConnectionListener(connectionListener);
            }
            if (messageListener != null) {
                EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            }
            if (groupChangeListener != null) {
                EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
            }
            unregisterReceiver(exitLoginReceiver);
            unregisterReceiver(lookUserReceiver);
            unregisterReceiver(chatListReceiver);
            unregisterReceiver(blacklistReceiver);
            unregisterReceiver(deleteMsgReceiver);
            unregisterReceiver(noticeReceiver);
            unregisterReceiver(refreshImgReceiver);
            unregisterReceiver(refreshCircleReceiver);
            unregisterReceiver(refreshDetailReceiver);
            unregisterReceiver(downloadReceiver);
            unregisterReceiver(reloginReceiver);
            unregisterReceiver(showMatchReceiver);
            unregisterReceiver(jumpReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    /**
     * When the intent has extras, TAB_KEY selects the tab and defaults to 0 if absent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            switchFragment(bundle.getInt("TAB_KEY", 0));
        }
    }

    /**
     * Stops main fragment playback while the activity is not in front; onStop does the same.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setMusicPlaying(false);
        logMessage("MainActivity", "------------------------onPause");
    }

    /**
     * 5784 is the install permission requested by installUpdate. A grant installs the APK, and a
     * denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5784: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                } else {
                    logMessage("MainActivity", "------------------no权限");
                }
                return;
            }
        }

    }

    /**
     * On return from another activity this refreshes the dots, sends the login tag again and
     * reloads the main fragment's page 1.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateRedDot();
        refreshAppConfig();
        if (mFragments != null) {
            ((MainFragment) mFragments.get(0)).refreshPage(1);
        }
        logMessage("MainActivity", "------------------onRestart");
    }

    /**
     * handleResume runs before super.onResume.
     */
    @Override
    protected void onResume() {
        handleResume();
        super.onResume();
    }

    /**
     * Marks every saved state, so onCreate can tell a system rebuild and restart from the splash
     * screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("destory", "destory");
        }
        logMessage("MainActivity", "---------------------onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Red dots refresh each time the activity becomes visible.
        updateRedDot();
        logMessage("MainActivity", "------------------onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        setMusicPlaying(false);
        logMessage("MainActivity", "------------------------onStop");
    }

    /**
     * Routes clicks for the views wired in initListener.
     */
    @Override
    public void onSubClick(View v, int viewId) {
        switch (viewId) {
            case R.id.fl_excellent:
                // One GetExcellentNetWork instance is reused and posted with argument 1.
                if (feedbackRequest == null) {
                    feedbackRequest = new GetExcellentNetWork(this);
                }
                feedbackRequest.init(1);
                feedbackRequest.post();
                break;
            case R.id.iv_guess:
            case R.id.tv_guess:
                IntentUtils.startActivity(this, GuessingActivity.class);
                break;
            case R.id.iv_invitation:
                // Clicks are ignored while the share button is hidden.
                if (shareButton.getVisibility() == View.VISIBLE) {
                    showShareDialog();
                }
                break;
            case R.id.iv_knockout:
                IntentUtils.startActivity(this, KnockoutActivity.class);
                break;
            case R.id.iv_match:
                // On the floating match image, state 1 hides the image and its dot through
                // updateTabState, and the team buttons are hidden too.
                if (floatImage.getVisibility() == View.VISIBLE) {
                    updateTabState(1, "");
                    setTeamButtonsVisible(false);
                }
                break;
            // Toggles the side menu; opening it picks the variant for the current tab.
            case R.id.iv_menu:
                if (menuLayout != null) {
                    if (menuLayout.isShown()) {
                        menuLayout.hide();
                    } else {
                        refreshMenuForFragment();
                    }
                }
                break;
            case R.id.iv_pool:
                IntentUtils.startActivityWithIntExtra(this, DiscoverActivity.class, 0);
                break;
            case R.id.tv_chat:
                switchFragment(2);
                break;
            case R.id.tv_discover:
                switchFragment(3);
                break;
            case R.id.tv_fortune:
                IntentUtils.startActivityWithString(this, FortuneActivity.class, "");
                break;
            case R.id.tv_match:
                // The main fragment shows its login prompt before the switch to it.
                if (mFragments != null && mFragments.size() > 0) {
                    ((MainFragment) mFragments.get(0)).showLoginPrompt();
                }
                switchFragment(0);
                break;
            case R.id.tv_my:
                // The selected flag blocks a second launch until handleResume clears it. The
                // extras mark red dots the same way as in onItemSelect.
                if (!mindTab.isSelected()) {
                    mindTab.setSelected(true);
                    Intent intent = new Intent(this, MindMediaActivity.class);
                    intent.putExtra("TAG", "isMain" + (chatRedDot.isShown() ? "&red" : ""));
                    intent.putExtra("TAG1", "isMain" + (hasUnread ? "&red" : ""));
                    startActivityForResult(intent, 654);
                }
                break;
            case R.id.tv_speak:
                // Acts only for a logged-in user once the fragments are built.
                if (isLoggedIn()) {
                    if (mFragments != null && mFragments.size() > 0) {
                        ((MainFragment) mFragments.get(0)).showTabView(0, entryButton);
                    }
                }
                break;
            case R.id.v_award:
                switchFragment(1);
                break;
            default:
                break;
        }
    }

    /**
     * Handles one chat message after the hop through the handler. A list with more than one
     * message is split and each item handled on its own. Team invitations are checked first; then
     * messages without userId or userName are removed from the sender's conversation. The rest are
     * split by attribute into match room, instant award, chat room and plain chat.
     */
    private void handleIncomingMessages(List<EMMessage> messages) {
        if (messages.size() > 1) {
            for (EMMessage each : messages) {
                handleIncomingMessages(Collections.singletonList(each));
            }
            return;
        }
        boolean isGroup = false;
        EMMessage message = messages.get(0);
        logMessage("Main",
                "-----------------message.getStringAttribute(\"teamInvitatio\", \"\") = "
                        + message.getStringAttribute("teamInvitatio", ""));
        // A team invitation is ignored unless the user is logged in and it is addressed to the
        // current user name. The dialog shows, and the value goes to preferences if the activity
        // is finishing so initMainPage can show it later. The carrier message is deleted from the
        // sender's conversation, and a notification is raised when the app is in the background.
        if (!isBlank(message.getStringAttribute("teamInvitatio", ""))) {
            if (mFragments != null) {
                if (!isLoggedIn()) {
                    return;
                }
                if (!message.getTo().equals(PreferenceUtils.getCurrentUser(this).getUserName())) {
                    return;
                }
                String invitation = message.getStringAttribute("teamInvitatio", "");
                showTeamInvitationDialog(invitation);
                if (isFinishing()) {
                    PreferenceUtils.putString(this, "teamInvitationIsFinish", invitation);
                }
                if (EMClient.getInstance().chatManager().getConversation(message.getFrom()) != null) {
                    EMClient.getInstance().chatManager().getConversation(message.getFrom())
                            .removeMessage(message.getMsgId());
                }
                updateRedDot();
                ((ChatFragment) mFragments.get(2)).refreshNotice();
                try {
                    if (isAppInBackground()) {
                        // The notification text is built around teamName from the invitation JSON;
                        // a JSON error only skips the notification.
                        String content = "\u9080\u8bf7\u4f60\u52a0\u5165\u201c"
                                + new JSONObject(invitation).getString("teamName") + "\u201d\u6218\u961f";
                        showNotification(new Intent(this, MainActivity.class), content, "\u6218\u961f\u9080\u8bf7",
                                "" + System.currentTimeMillis());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            logMessage("Team", "-------------------------teamInvitatio-" + message.getStringAttribute("teamInvitatio", ""));
            return;
        }
        Timber.d("onMessageReceived: userId->" + message.getStringAttribute("userId", "") + " userName->"
                + message.getStringAttribute("userName", ""));
        if (!TextUtils.isEmpty(message.getStringAttribute("userId", ""))
                && !TextUtils.isEmpty(message.getStringAttribute("userName", ""))) {
            boolean isMatchChatRoom = message.getBooleanAttribute("sp_match_chat_room", false);
            String friendNickKey = "friendNickName";
            if (isMatchChatRoom) {
                logMessage("Teamchat", "-------------------------chat-" + message.getMsgId());
                if (mFragments != null) {
                    String msgId = message.getMsgId();
                    // Duplicate filter shared by the room branches: more than 300 ms since the
                    // last accepted message, a new id, and a send time less than 60 s ago. A
                    // message 200 ms after the previous one, or one sent 90 s ago, is dropped.
                    if (System.currentTimeMillis() - lastMessageTime > 300L && !msgId.equals(lastMessageId)
                            && System.currentTimeMillis() - message.getMsgTime() < 60000L) {
                        ((MainFragment) mFragments.get(0)).onChatMessage(message);
                        lastMessageTime = System.currentTimeMillis();
                        lastMessageId = msgId;
                        updateRedDot();
                        EMMessageBody body = message.getBody();
                        String content = body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage()
                                : body instanceof EMVoiceMessageBody ? getString(2131886334) : getString(2131886332);
                        // If someone else sent it, the sender's nickName attribute is used;
                        // otherwise friendNickName is used.
                        String nickName = message.getStringAttribute(!getCurrentUser().getUserName()
                                .equals(message.getFrom()) ? "nickName" : friendNickKey, "");
                        // The sound plays only when the match view is visible and the app is in
                        // front; otherwise a notification keyed by the sender is posted.
                        if (((MainFragment) mFragments.get(0)).isMatchVisible() && !isAppInBackground()) {
                            playNotificationSound();
                        } else {
                            showNotification(new Intent(this, MainActivity.class), content, nickName, message.getFrom());
                        }
                    }
                }
            } else if (message.getBooleanAttribute("sp_instant_award_city", false)) {
                logMessage("Teamchat", "-------------------------chat-" + message.getMsgId());
                if (mFragments != null) {
                    String msgId = message.getMsgId();
                    logMessage("Teamchat", "-------------id---message" + message.getFrom());
                    if (System.currentTimeMillis() - lastMessageTime > 300L && !msgId.equals(lastMessageId)
                            && System.currentTimeMillis() - message.getMsgTime() < 60000L) {
                        ((PrizeFragment) mFragments.get(1)).onMessageReceived(message);
                        lastMessageTime = System.currentTimeMillis();
                        lastMessageId = msgId;
                    }
                }
            } else if (message.getBooleanAttribute("sp_chat_room", false)) {
                // Chat-room messages are sent on as a broadcast for the room screen, with sender,
                // text and any voice or gift details. Unlike the other branches, this one records
                // the time and id even when the filter drops the message, so a burst of messages
                // keeps pushing the 300 ms window forward.
                String msgId = message.getMsgId();
                logMessage("Main", "-------------------id = " + msgId);
                logMessage("Main", "-------------------time = " + (System.currentTimeMillis() - lastMessageTime));
                logMessage("Main", "-------------------tim0e = " + (System.currentTimeMillis() - message.getMsgTime()));
                logMessage("Main", "-------------------old_id = " + lastMessageId);
                logMessage("Main", "-------------------from = " + message.getStringAttribute("userName", "145"));
                if (System.currentTimeMillis() - lastMessageTime > 300L && !msgId.equals(lastMessageId)
                        && System.currentTimeMillis() - message.getMsgTime() < 60000L) {
                    Intent intent = new Intent("com.spacetime.dornelin.chat_room");
                    intent.putExtra("id", message.getTo());
                    intent.putExtra("cmd", message.getBooleanAttribute("cmd", false));
                    if (message.getBooleanAttribute("gift", false)) {
                        intent.putExtra("gift", true);
                        intent.putExtra("giftUrl", message.getStringAttribute("giftUrl", ""));
                        intent.putExtra("giftCount", message.getStringAttribute("giftCount", ""));
                    }
                    if (message.getBooleanAttribute("gift", false) || message.getBooleanAttribute("cmd", false)) {
                        intent.putExtra("msgTime", message.getMsgTime());
                    }
                    String text;
                    if (message.getType() == EMMessage.Type.TXT) {
                        // Text gets five tab characters appended. Voice messages send their remote
                        // URL and length instead, with empty text.
                        text = ((EMTextMessageBody) message.getBody()).getMessage() + "\t\t\t\t\t";
                    } else {
                        if (message.getType() == EMMessage.Type.VOICE) {
                            intent.putExtra("local", ((EMVoiceMessageBody) message.getBody()).getRemoteUrl());
                            intent.putExtra("length", ((EMVoiceMessageBody) message.getBody()).getLength());
                            intent.putExtra("isVoice", true);
                        }
                        text = "";
                    }
                    intent.putExtra("userId", message.getStringAttribute("userId", ""));
                    intent.putExtra("userName", message.getStringAttribute("userName", ""));
                    intent.putExtra("nickName", message.getStringAttribute("nickName", ""));
                    intent.putExtra("text", text);
                    sendBroadcast(intent);
                }
                lastMessageTime = System.currentTimeMillis();
                lastMessageId = msgId;
                logMessage("Main", "-------------------lastold_id = " + lastMessageId);
                logMessage("Main", "-------------------*********************************************************************");
            } else {
                // Plain chat from someone else. The chat id is the group for group chats and the
                // sender otherwise. isSelf is always false in this branch, so the name, image and
                // userId come from the sender's attributes.
                if (!message.getFrom().equals(getCurrentUser().getUserName())) {
                    logMessage("MainChat", "-------------mobileCode = " + message.getStringAttribute("mobileCode", ""));
                    EMMessageBody body = message.getBody();
                    String content;
                    if (body instanceof EMTextMessageBody) {
                        content = ((EMTextMessageBody) body).getMessage();
                    } else {
                        content = getString(body instanceof EMVoiceMessageBody ? 2131886334 : 2131886332);
                    }
                    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        isGroup = true;
                    }
                    // While the chat tab is current, its list is told to reload.
                    if (currentFragment.getClass() == ChatFragment.class) {
                        sendBroadcast(new Intent("new.msg.chat.list"));
                    }
                    String chatId;
                    if (isGroup) {
                        chatId = message.getTo();
                    } else {
                        chatId = message.getFrom();
                    }
                    boolean isSelf = getCurrentUser().getUserName().equals(message.getFrom());
                    String nickName;
                    String image;
                    if (isGroup) {
                        nickName = message.getStringAttribute("groupName", "");
                        image = message.getStringAttribute("groupImage", "");
                    } else {
                        nickName = message.getStringAttribute(!isSelf ? "nickName" : friendNickKey, "");
                        image = message.getStringAttribute(isSelf ? "friendUserImage" : "userImage", "");
                    }
                    String userId = message.getStringAttribute(isSelf ? "friendUserId" : "userId", "");
                    // Muted messages skip the alert and leave lastNoticeTime alone. For the others
                    // the time is updated whether or not an alert fired: messages at 0 s, 2 s and
                    // 4 s alert only at 0 s, since each gap is under 3 s.
                    if (!isNoNotify(message)) {
                        if (System.currentTimeMillis() - lastNoticeTime > 3000L) {
                            // In the background, a notification opens ChatActivity on that
                            // conversation; in front, only the sound plays.
                            if (isAppInBackground()) {
                                Intent intent = new Intent(this, ChatActivity.class);
                                intent.putExtra("TAG", chatId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.putExtra("nickName", nickName);
                                intent.putExtra(isGroup ? "groupImage" : "userImage", image);
                                intent.putExtra("isGroup", isGroup);
                                if (!isGroup) {
                                    intent.putExtra("userId", userId);
                                }
                                showNotification(intent, content, nickName, chatId);
                            } else {
                                playNotificationSound();
                            }
                        }
                        lastNoticeTime = System.currentTimeMillis();
                    }
                    // Broadcast for open chat screens with body, ids, name and image; it is sent
                    // for muted messages too.
                    sendBroadcast(new Intent("new.msg.chat.now").putExtra("chat.username", message.getFrom())
                            .putExtra("body", content).putExtra("isThisChat", message.getTo()).putExtra("isGroup", isGroup)
                            .putExtra("chatTo", message.getTo()).putExtra("from", nickName)
                            .putExtra("chatId", chatId).putExtra("img", image)
                            .putExtra("userId", userId));
                } else {
                    // The user's own messages coming back are deleted from the conversation keyed
                    // by the user's own name; failures are printed and ignored.
                    try {
                        EMConversation conversation = EMClient.getInstance().chatManager()
                                .getConversation(getCurrentUser().getUserName());
                        if (conversation != null) {
                            conversation.removeMessage(message.getMsgId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                updateRedDot();
            }
        } else if (EMClient.getInstance().chatManager().getConversation(message.getFrom()) != null) {
            // Messages without the user attributes are removed from the sender's conversation.
            EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
        }
    }

    /**
     * Handler code 888. Error 206 runs the device login check again; 207 and 2 do nothing.
     */
    private void handleDisconnect(int error) {
        if (error != 207) {
            if (error == 206) {
                logMessage("MainActivity", "-------------\u663e\u793a\u5e10\u53f7\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55");
                checkDeviceLogin();
            } else if (error != 2) {
                NetUtils.hasNetwork(this);
            }
        }
    }

    /**
     * Acts only on a real tab change. It sets currentTab, the fortune LiveData flags, and each tab
     * label's selected state and colour: the current tab gets #FF05B305 and the others #FF030303.
     */
    private void updateTabText(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
            UiState.isVisible.setValue(tab == 4);
            MutableLiveData<Boolean> fortunePlaying = UiState.fortunePlaying;
            // Fortune playback stays on only if the new tab is 4 and it was already playing, so
            // leaving tab 4 turns it off.
            fortunePlaying.setValue(tab == 4 && fortunePlaying.getValue() != null
                    && UiState.fortunePlaying.getValue().booleanValue());
            UiState.fortuneSelected.setValue(tab == 4);
            fortuneTab.setSelected(tab == 4);
            homeTab.setSelected(tab == 0);
            dynamicTab.setSelected(tab == 3);
            chatTab.setSelected(tab == 2);
            fortuneTab.setTextColor(Color.parseColor(tab == 4 ? "#FF05B305" : "#FF030303"));
            homeTab.setTextColor(Color.parseColor(tab == 0 ? "#FF05B305" : "#FF030303"));
            dynamicTab.setTextColor(Color.parseColor(tab == 3 ? "#FF05B305" : "#FF030303"));
            chatTab.setTextColor(Color.parseColor(tab != 2 ? "#FF030303" : "#FF05B305"));
            mindTab.setTextColor(Color.parseColor("#FF030303"));
        }
    }

    private void updateTopLayout(int visibility) {
        fragmentContainer.setVisibility(View.GONE);
    }

    public void setOverlayVisible(boolean visible) {
        findViewById(R.id.v_pwback).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the team buttons together: feedback, discover, knockout, and entryButton
     * unless it is selected. They are forced hidden when the main fragment's match page is not
     * ready but a match is joined.
     */
    public void setTeamButtonsVisible(boolean visible) {
        logMessage("Main0000",
                "-..------------((MainFragment)mFragments.get(0)).haveTeamAndIndexisZ()---"
                        + ((MainFragment) mFragments.get(0)).isMatchPageReady());
        logMessage("Main0000",
                "---...----------((MainFragment)mFragments.get(0)).haveTeam()---" + ((MainFragment) mFragments.get(0)).isMatchJoined());
        if (!((MainFragment) mFragments.get(0)).isMatchPageReady() && ((MainFragment) mFragments.get(0)).isMatchJoined()) {
            visible = false;
        }
        feedbackLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        discoverButton.setVisibility(feedbackLayout.getVisibility());
        if (!entryButton.isSelected()) {
            entryButton.setVisibility(feedbackLayout.getVisibility());
        }
        findViewById(R.id.iv_knockout).setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the fragment at index. Index 1 is refused while the award entry is hidden. The chat
     * tab hides the bottom bar, its shadow and the centre button; any other tab shows them and
     * clears pendingTab. Those visibility changes happen even when the tab is already current, and
     * in that case the method then returns.
     */
    public void switchFragment(int index) {
        if (floatingContainer.getVisibility() == View.GONE && index == 1) {
            return;
        }
        if (index == 2) {
            bottomNavigation.setVisibility(View.GONE);
            bottomBarShadow.setVisibility(View.GONE);
            publishButton.setVisibility(View.GONE);
        } else {
            bottomNavigation.setVisibility(View.VISIBLE);
            bottomBarShadow.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.VISIBLE);
            pendingTab = -1;
        }
        if (currentTab == index) {
            return;
        }
        if (currentFragment == mFragments.get(0)) {
            fragmentContainer.getVisibility();
        }
        // The chat fragment gets prepareShow before its transaction.
        if (index == 2) {
            ((ChatFragment) mFragments.get(2)).prepareShow();
        }
        Fragment fragment = mFragments.get(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first call adds the fragment without hiding anything. Later calls hide the old
        // fragment and show or add the new one. updateTabText runs before the add, so the tag is
        // the new index as a string. commitAllowingStateLoss lets the switch go through after
        // state has been saved, at the risk of losing it if the activity is rebuilt.
        if (currentFragment == null) {
            transaction.add(R.id.fl_main, fragment, "" + index).commitAllowingStateLoss();
            currentFragment = fragment;
            updateTabText(index);
        } else if (currentFragment != fragment) {
            updateTabText(index);
            if (fragment.isAdded()) {
                transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            } else if (index == 2) {
                transaction.hide(currentFragment).add(R.id.fl_main, fragment, "" + currentTab).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).add(R.id.fl_main, fragment, "" + currentTab).commitAllowingStateLoss();
            }
            currentFragment = fragment;
        }
        updateFloatImage(index == 0);
        if (index == 3) {
            updateTopLayout(View.GONE);
        } else if (index == 0) {
            updateTopLayout(View.GONE);
        } else {
            updateTopLayout(View.VISIBLE);
        }
        updateRedDot();
        // The guess button copies the top container's visibility on the main fragment and is
        // hidden on every other tab.
        guessButton.setVisibility(currentFragment.getClass() == MainFragment.class
                ? fragmentContainer.getVisibility() : View.GONE);
        updateFloatImage(true);
        if (index == 2) {
            // The chat tab must be attached first: initData needs its views and activity.
            fragmentManager.executePendingTransactions();
            ((ChatFragment) mFragments.get(2)).initData();
            ((ChatFragment) mFragments.get(2)).refreshNotice();
        }
        // The team buttons show only on tab 0, and music plays only there.
        setTeamButtonsVisible(index == 0);
        logMessage("Main0000",
                "-------------((MainFragment)mFragments.get(0)).haveTeamAndIndexisZ()---"
                        + ((MainFragment) mFragments.get(0)).isMatchPageReady());
        logMessage("Main0000", "-------------((MainFragment)mFragments.get(0)).haveTeam()---"
                + ((MainFragment) mFragments.get(0)).isMatchJoined());
        setMusicPlaying(index == 0);
        // Opening the dynamic tab clears this user's stored dynamic-comment red flag.
        if (isLoggedIn() && index == 3) {
            PreferenceUtils.clearPrefs(this, getCurrentUser().getUserId() + "redDiscover_DYNAMIC_COMMENT");
        }
    }

    /** The tab switch under the name the side menu dialogs (MainMenuDialog and its kin) call. */
    public void changeFragment(int index) {
        switchFragment(index);
    }

    /** The side menu of creation shortcuts, opened from those dialogs. */
    public void showCreateDialog() {
        new CreateDialog(this).show();
    }

    /**
     * Maps logical targets to tabs: 1 is main page 1, 2 and 5 are main, 3 is chat, 4 is prize, and
     * 6 selects main page 0 without switching tabs. Other values do nothing.
     */
    public void navigateToTab(int target) {
        if (target == 1) {
            switchFragment(0);
            ((MainFragment) mFragments.get(0)).selectPage(1);
        } else if (target == 2) {
            switchFragment(0);
        } else if (target == 5) {
            switchFragment(0);
        } else if (target == 3) {
            switchFragment(2);
        } else if (target == 4) {
            switchFragment(1);
        } else if (target == 6) {
            ((MainFragment) mFragments.get(0)).selectPage(0);
        }
    }

    /**
     * The return tab must be set before the switch; switchFragment resets pendingTab only for
     * targets other than chat, so it survives this call.
     */
    public void openChatWithTab(int returnTab) {
        this.pendingTab = returnTab;
        switchFragment(2);
    }

    /**
     * Sends a greeting text to the group as the current user. The user's id, name, nickname and
     * avatar and the group's name and image go along as attributes so receivers can show it. It
     * needs a stored user.
     */
    private void sendGroupWelcome(String groupName, String groupImg, String groupNo) {
        User user = PreferenceUtils.getCurrentUser(MainActivity.this);
        EMMessage response = EMMessage.createTxtSendMessage("大家好，我是" + user.getNickName(), groupNo);
        response.setAttribute("userId", user.getUserId());
        response.setAttribute("userName", user.getUserName());
        response.setAttribute("nickName", user.getNickName());
        response.setAttribute("userImage", user.getHeadUrl());

        response.setAttribute("groupName", groupName);
        response.setAttribute("groupImage", groupImg);

        response.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(response);
    }

    /**
     * Stores the id and opens the confirm dialog; onPositiveClick does the deletion.
     */
    public void confirmDeleteDynamic(String dynamicId) {
        pendingDeleteId = dynamicId;
        showConfirmDialog("\u786e\u5b9a\u5220\u9664\uff1f");
    }

    /**
     * One result dialog is reused and given new texts.
     */
    private void showMessageDialog(String title, String message) {
        if (messageDialog == null) {
            messageDialog = new ResultTipDialog(this, title, message);
        } else {
            messageDialog.updateText(title, message);
        }
        messageDialog.show();
    }

    /**
     * Keeps the folder and swaps in a random .png name: "/a/b/photo.jpg" becomes
     * "/a/b/<uuid>.png".
     */
    private String fetchDownloadCode(String path) {
        return path.substring(0, path.lastIndexOf("/")) + "/" + UUID.randomUUID().toString() + ".png";
    }

    /**
     * Handles one command message after the hop through the handler; lists are split as in
     * handleIncomingMessages. The first matching attribute wins: group invite, group agree, friend
     * request, friend agree, group application, removal from a group, friend deletion, then a dot
     * notice. Invite-type cases post handler code 666 with a numeric tag that saveInvite reads: 0,
     * 1 or 2, 3, 4, 5 and 6 in that order.
     */
    private void handleSystemMessage(List<EMMessage> messages) {
        if (messages.size() > 1) {
            for (EMMessage each : messages) {
                handleSystemMessage(Collections.singletonList(each));
            }
            return;
        }
        EMMessage message = messages.get(0);
        if (message.getBooleanAttribute("spacetime.add_group", false)) {
            postInviteMessage(message.getStringAttribute("userNickName", "") + "\uff1a\u9080\u8bf7\u4f60\u52a0\u5165"
                            + message.getStringAttribute("groupName", "") + "\u7fa4", message.getStringAttribute("groupNo", ""),
                    true, "agree", message.getStringAttribute("userId", ""), message.getStringAttribute("groupId", ""),
                    "", message.getStringAttribute("groupName", ""), message.getStringAttribute("img", ""), 0);
        } else if (message.getBooleanAttribute("spacetime.agree_group", false)) {
            logMessage("MainChat", "---------------" + (message.getBooleanAttribute("apply", false)
                    ? "\u5df2\u540c\u610f\u4f60\u7684\u5165\u7fa4\u7533\u8bf7"
                    : "\u5df2\u540c\u610f\u52a0\u5165\u4f60\u7684\u7fa4\u7ec4"));
            // Agreement uses tag 1 when apply is set and 2 otherwise, and the notice text is
            // chosen by the same flag.
            postChatInvite(message.getStringAttribute("userNickName", "")
                            + (!message.getBooleanAttribute("apply", false)
                            ? "\u5df2\u540c\u610f\u52a0\u5165\u4f60\u7684\u7fa4\u7ec4"
                            : "\u5df2\u540c\u610f\u4f60\u7684\u5165\u7fa4\u7533\u8bf7"),
                    message.getStringAttribute("groupNo", ""), true, "chat", message.getStringAttribute("name", ""),
                    message.getStringAttribute("img", ""), message.getBooleanAttribute("apply", false) ? 1 : 2);
            // When apply is set, the current user also sends a greeting into the group.
            if (message.getBooleanAttribute("apply", false)) {
                sendGroupWelcome(message.getStringAttribute("name", ""), message.getStringAttribute("img", ""),
                        message.getStringAttribute("groupNo", ""));
            }
        } else if (message.getBooleanAttribute("spacetime.add_friend", false)) {
            logMessage("MainActivity", "-------------------------to" + message.getFrom());
            // Friend requests are saved only when new-friend notifications are enabled.
            if (PreferenceUtils.isNewFriendNotifyEnabled(this)) {
                postInviteMessage(message.getStringAttribute("nickName", "") + "\uff1a\u5411\u4f60\u53d1\u51fa\u4ea4\u53cb\u8bf7\u6c42",
                        message.getStringAttribute("userName", ""), false, "agree",
                        message.getStringAttribute("userId", ""), "", "", message.getStringAttribute("nickName", ""),
                        message.getStringAttribute("img", ""), 3);
            }
        } else if (message.getBooleanAttribute("spacetime.agree_friend", false)) {
            postChatInvite(message.getStringAttribute("nickName", "") + "\u5df2\u540c\u610f\u4f60\u7684\u597d\u53cb\u8bf7\u6c42",
                    message.getStringAttribute("userName", ""), false, "chat",
                    message.getStringAttribute("nickName", ""), message.getStringAttribute("img", ""), 4);
        } else if (message.getBooleanAttribute("spacetime.apply_group", false)) {
            logMessage("Main", "------------------------" + message.getStringAttribute("userNickName", "")
                    + "\u7533\u8bf7\u52a0\u5165\u7fa4");
            postInviteMessage(message.getStringAttribute("userNickName", "") + "\u7533\u8bf7\u52a0\u5165\u7fa4"
                            + message.getStringAttribute("groupName", ""), message.getStringAttribute("groupNo", ""), true,
                    "agree", message.getStringAttribute("userId", ""), message.getStringAttribute("groupId", ""),
                    message.getStringAttribute("userName", ""), message.getStringAttribute("groupName", ""),
                    message.getStringAttribute("img", ""), 5);
        } else if (message.getBooleanAttribute("spacetime.remove_group", false)) {
            // Removal stores an invite record with tag 6, which saveInvite writes over any
            // existing row. It then drops the group and any child group from the chat list and
            // tells the group screens to update.
            String reason = "\u60a8\u5df2\u88ab\u79fb\u51fa" + message.getStringAttribute("groupName", "") + "\u7fa4";
            String groupNo = message.getStringAttribute("groupNo", "");
            postInviteMessage(reason, groupNo, true, "", message.getStringAttribute("userId", ""), groupNo, "",
                    message.getStringAttribute("groupName", ""), message.getStringAttribute("img", ""), 6);
            sendBroadcast(new Intent("com.spacetime.dornelin.add_blacklist").putExtra("userName", groupNo)
                    .putExtra("childGroupNo", message.getStringAttribute("childGroupNo", "")));
            sendBroadcast(new Intent("com.spacetime.dornelin.remove_group"));
        } else if (message.getBooleanAttribute("delete_friend", false)) {
            sendBroadcast(new Intent("com.dornelin.spacetime.InviteMsg"));
        } else if (!isBlank(message.getStringAttribute("dot", ""))) {
            logMessage("Main", "------------------------dot = " + message.getStringAttribute("dot", ""));
            logMessage("Main", "------------------------nickName = " + message.getStringAttribute("nickName", ""));
            String dot = message.getStringAttribute("dot", "");
            // getCurrentUser here also fills the currentUser cache, which the writes below read
            // directly.
            PreferenceUtils.putString(this, getCurrentUser().getUserId() + "redDiscover_" + dot, dot);
            String reason;
            if (dot.equals("COMMENT")) {
                reason = message.getStringAttribute("nickName", "") + "\uff1a\u8bc4\u8bba\u4e86\u4f60";
            } else if (dot.equals("GIFT")) {
                reason = "\u6709\u4eba\u7ed9\u4f60\u9001\u4e86\u793c\u7269";
            } else if (dot.equals("SHARE")) {
                reason = "\u6709\u4eba\u5206\u4eab\u4e86\u4f60\u7684\u4f5c\u54c1";
            } else if (dot.equals("DYNAMIC_COMMENT")) {
                if (mFragments != null && mFragments.size() > 3) {
                    ((DynamicFragment) mFragments.get(3)).onRefresh();
                }
                reason = "\u6709\u4eba\u8bc4\u8bba\u4e86\u4f60\u7684\u52a8\u6001";
            } else {
                reason = "\u6709\u4eba\u7ed9\u4f60\u70b9\u4e86\u8d5e";
            }
            PreferenceUtils.putString(getApplicationContext(), currentUser.getUserId() + "chatNoticeReason", reason);
            PreferenceUtils.putString(getApplicationContext(), currentUser.getUserId() + "chatNotice", "red");
            PreferenceUtils.putLong(getApplicationContext(), currentUser.getUserId() + "chatNoticeTime", System.currentTimeMillis());
            PreferenceUtils.putString(getApplicationContext(), currentUser.getUserId() + "commonId",
                    message.getStringAttribute("commonId", ""));
            updateRedDot();
        } else {
            isBlank(message.getStringAttribute("type", ""));
        }
    }

    private void setMatchBadge(boolean show) {
        if (mFragments != null) {
            if (mFragments.get(0).getClass() == MainFragment.class) {
                ((MainFragment) mFragments.get(0)).setBadgeVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Forced logout: clears the session id, shows a toast, broadcasts exitLogin, finishes all
     * activities, and starts SplashActivity with the EXIT extra and CLEAR_TOP.
     */
    public void buildRequestBody(final String reason) {
        if (!isFinishing()) {
            getApp().relaunchMainWithExit();
            PreferenceUtils.clearPrefs(MainActivity.this, "jessionId");
            showToast("请重新登录验证");
            sendBroadcast(new Intent("com.dornelin.spacetime.exitLogin"));
            getApp().finishAllActivities();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("EXIT", "EXIT");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            onBackPressed();
        }
    }

    /**
     * Deletes pendingDeleteId on the server and tells the dynamic fragment through selectPage(id).
     * Nothing happens when no id has been set.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int id) {
        if (!isBlank(pendingDeleteId)) {
            new RemoveDynamicNetWork(this, pendingDeleteId)
                    .post();
            if (mFragments != null && mFragments.size() > 0) {
                ((DynamicFragment) mFragments.get(3)).selectPage(pendingDeleteId);
            }
        }
    }

    /**
     * Opens MindMediaActivity in excellent mode with the id and icon lists, which must line up by
     * position.
     */
    private void openExcellentWorks(ArrayList<String> idList, ArrayList<String> typeList) {
        Intent intent = new Intent(this, MindMediaActivity.class);
        intent.putExtra("isExcellent", true);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        startActivity(intent);
    }

    /**
     * Applies a match state change. Every state except 2 goes to the main fragment. States 1 and 9
     * hide the float image, its dot and the top layout. State 0 sets the float from value "Y" and
     * shows the team buttons. The closing updateFloatImage(true) then recomputes the float from
     * the fragment's own state.
     */
    public void updateTabState(int state, String value) {
        if (state != 2) {
            ((MainFragment) mFragments.get(0)).changeMatchStatus(state, value);
        }
        if (state != 1 && state != 9) {
            if (state == 0) {
                updateFloatImage("Y".equals(value));
                updateTopLayout(currentTab == 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            floatImage.setVisibility(View.GONE);
            matchChatDot.setVisibility(View.GONE);
            updateTopLayout(View.GONE);
        }
        guessButton.setVisibility(currentFragment.getClass() == MainFragment.class
                ? fragmentContainer.getVisibility() : View.GONE);
        updateShareButton();
        if (state == 0) {
            setTeamButtonsVisible(true);
        }
        updateFloatImage(true);
    }

    /**
     * Dispatches handler messages posted by this class, the SDK callbacks and other senders: what
     * selects the action and obj carries the payload.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 0: {
                // Upload token. A blank or "null" token, which is what a null obj turns into, ends
                // the upload with the progress dismissed.
                String token = "" + obj;
                if (!isBlank(token) && !"null".equals(token) && !"".equals(token)) {
                    if (!isBlank(token) && !token.equals("null")) {
                        uploadImage(token);
                    }
                    break;
                }
                dismissProgress();
                break;
            }
            case 1:
                dismissProgress();
                showToast("" + obj);
                break;
            case 11:
                loginIMIfNeeded();
                break;
            case 110:
                onIMLoginSuccess();
                break;
            // Signup result: RANDOM and WAIT show a result dialog, and any other status hides the
            // float image through state 9. The main fragment reloads page 0 in every case.
            case 178: {
                logMessage("MainTeamAdd", "----------------------------178");
                String status = "" + obj;
                String title;
                String text;
                if ("RANDOM".equals(status)) {
                    title = "恭喜你报名成功";
                    text = "你将直接进入\n作战会议室";
                } else if ("WAIT".equals(status)) {
                    title = "耐心等待匹配";
                    text = "成功后你将直接进入\n作战会议室";
                } else {
                    title = "";
                    text = "";
                }
                ((MainFragment) mFragments.get(0)).refreshPage(0);
                if (!isBlank(title) && !isBlank(text)) {
                    showMessageDialog(title, text);
                    break;
                }
                updateTabState(9, "" + obj);
                break;
            }
            // The forced logout runs only when this activity is on top and the app is in front;
            // otherwise the request is dropped.
            case 233:
                if (getTopActivityName().equals("com.dornelin.spacetime.activity.MainActivity") && !isAppInBackground()) {
                    buildRequestBody("" + obj);
                }
                break;
            case 408:
                updateRedDot();
                break;
            case 541:
                logMessage("MainTeamAdd", "----------------------------541");
                // A work count above 1 opens the match loading dialog; 1 or less shows the
                // requirement message.
                if (((Integer) obj).intValue() > 1) {
                    showMatchDialog();
                    break;
                }
                showMessageDialog("未符合报名要求", "注：需上传新参赛作品满2首及以上方可报名比赛");
                break;
            case 554: {
                logMessage("Miann", "------------------d------isMatch = " + getMatchState());
                // Needs the match team loaded. Outside ENROLL_TIME it shows a toast. Otherwise a
                // count above 1 opens MainActivityDialog, and a smaller count shows the one-work
                // notice.
                if (mFragments != null && mFragments.get(0) != null && ((MainFragment) mFragments.get(0)).getMatchTeam() != null) {
                    int count = (Integer) obj;
                    if (!"ENROLL_TIME".equals(((MainFragment) mFragments.get(0)).getMatchTeam().getIsMatch())) {
                        showToast("现在不是报名时间");
                        break;
                    }
                    if (count > 1) {
                        new MainActivityDialog(this).show();
                        break;
                    }
                    showMessageDialog("已成功上传一个参赛作品！", "注：上传两个或以上后可报名");
                }
                break;
            }
            // Invite records from postInviteMessage and postChatInvite. Keys the chat variant
            // never sets come out as null.
            case 666: {
                Bundle data = msg.getData();
                logMessage("Main", "-------------------------state_h = " + data.getString("state"));
                saveInvite(data.getString("reason"), data.getString("id"),
                        data.getBoolean("isGroup"), data.getString("state"),
                        data.getString("userId"), data.getString("groupId"), data.getString("friendUserName"),
                        data.getString("name"), data.getString("img"), data.getString("tag"));
                break;
            }
            case 805:
                setChatRedDot(((Integer) obj).intValue());
                break;
            case 888:
                handleDisconnect(((Integer) obj).intValue());
                break;
            case 889:
                if (bindHelper != null) {
                    bindHelper.handleLoginResponse("" + obj);
                }
                logMessage("Bind", "-----------------main");
                break;
            case 999:
                handleIncomingMessages((List<EMMessage>) obj);
                break;
            // Excellent-works JSON: commonIds from randomPlayerVos are kept in order without
            // duplicates, with their icons alongside, so [a,b,a] gives [a,b]. The finally block
            // opens the viewer even after a parse error, with whatever was read. A blank or "null"
            // payload shows a toast instead.
            case 1402: {
                String string = "" + obj;
                if (!isBlank(string) && !"null".equals(string)) {
                    ArrayList<String> idList = new ArrayList<>();
                    ArrayList<String> iconList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONObject(string).getJSONArray("randomPlayerVos");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject playerVos = jsonArray.getJSONObject(i);
                            if (!idList.contains(playerVos.getString("commonId"))) {
                                idList.add(playerVos.getString("commonId"));
                                iconList.add(playerVos.getString("commonIcon"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        openExcellentWorks(idList, iconList);
                    }
                    break;
                }
                showToast("暂时没有优秀作品");
                break;
            }
            // Repeats itself every 600000 ms, that is 10 minutes.
            case 1602:
                getApp().refreshConfig();
                sendHandlerMessage(1602, 600000);
                break;
            case 5478:
                if (mFragments != null) {
                    dismissProgress();
                }
                break;
            case 5622:
                dismissProgress();
                showToast("" + obj);
                break;
            case 6666:
                PreferenceUtils.putBoolean(this, "isIMLogin", true);
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                break;
            case 8724:
                refreshMainFragment();
                break;
            case 8888: {
                dismissProgress();
                String userId = isLoggedIn() ? getCurrentUser().getUserId() : "dsd";
                new PortraitDialog(this, userId, mFragments.get(1)).show();
                break;
            }
            // Session status JSON; "N" in isLogin forces a logout.
            case 8979: {
                String json = "" + obj;
                if (!isBlank(json) && !"".equals(json) && !"".equals(json)) {
                    try {
                        if ("N".equals(new JSONObject(json).getString("isLogin"))) {
                            buildRequestBody("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 9989:
                handleSystemMessage((List<EMMessage>) obj);
                break;
            // The payload sets the chat and notice dots directly, without going through
            // updateRedDot.
            case 21624: {
                boolean show = (Boolean) obj;
                chatRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
                noticeRedDot.setVisibility(!show ? View.GONE : View.VISIBLE);
                break;
            }
            case 22678:
                if (mFragments != null && mFragments.size() > 0 && mFragments.get(0).getClass() == MainFragment.class) {
                    ((MainFragment) mFragments.get(0)).refreshPage(0);
                }
                break;
            case 39028:
                logMessage("Miann", "------------------------isMatch = " + getMatchState());
                if (mFragments != null && mFragments.get(0) != null && ((MainFragment) mFragments.get(0)).getMatchTeam() != null
                        && !"ENROLL_TIME".equals(((MainFragment) mFragments.get(0)).getMatchTeam().getIsMatch())) {
                    showToast("现在不是报名时间");
                }
                break;
            // Version info: shows an update dialog that cannot be cancelled, passing whether
            // isUpdate equals "Y". The first download click marks the view selected and asks for
            // storage permission, and later clicks are ignored.
            case 55566:
                if (!isFinishing()) {
                    VersionBean.AppVersionBean bean = (VersionBean.AppVersionBean) obj;
                    DownloadDialog updateDialog = new DownloadDialog(this, 2131952521, bean.getDownUrl(),
                            "Y".equals(bean.getIsUpdate()), "" + bean.getRemark());
                    updateDialog.setDownloadListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logMessage("Update", "--------click-----------sdk = " + view.isSelected());
                            if (!view.isSelected()) {
                                view.setSelected(true);
                                requestStoragePermission();
                            }
                        }
                    });
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                }
                break;
            case 55648:
                dismissProgress();
                break;
            case 88996:
                loginIM();
                break;
            // Drops any queued copies before running initSession again, which schedules the next
            // run, so only one check stays queued.
            case 88997:
                removeHandlerMessage(88997);
                initSession();
                break;
            case 99874:
                updateRedDot();
                break;
            case 205174:
                showToast("" + obj);
                break;
            case 624453:
                dismissProgress();
                new MessageDialog(MainActivity.this, "" + obj).show();
                break;
            // A "false" result triggers the relogin check through code 233.
            case 885214:
                logMessage("Main", "-------------------isEquals = " + obj);
                if (("" + obj).equals("false")) {
                    sendReloginCheck();
                }
                break;
            // Login tag response: marks it as shown and opens a barrage or HTML dialog from
            // barrageInfo, times and the optional button JSON. A missing key is logged and the
            // dialog is skipped.
            case 1073741823:
                UiState.loginTagShown.setValue(true);
                logMessage("SetLoginTagNetWork", "-----------------handler = " + msg.obj);
                try {
                    JSONObject object = new JSONObject("" + msg.obj);
                    showBarrage(object.getString("barrageInfo"), object.getInt("times"),
                            object.has("button") ? object.getJSONArray("button").toString() : "");
                } catch (JSONException e) {
                    logMessage("SetLoginTagNetWork", "-----------------error = " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the play flag to the main fragment's match visibility; it does nothing before the
     * fragments exist.
     */
    private void setMusicPlaying(boolean isPlay) {
        logMessage("MainActivity", "---------------------------isPlay = " + isPlay);
        if (mFragments != null) {
            ((MainFragment) mFragments.get(0)).setMatchVisible(isPlay);
        }
    }

    /**
     * The float image shows only when show is true, the user is logged in, the main fragment is
     * current on page 1, and its match page is ready. When visible, the red dots refresh, which
     * sets the match dot; when hidden, the match dot is hidden too. The share button follows in
     * both cases.
     */
    public void updateFloatImage(boolean show) {
        int visibility = View.VISIBLE;
        if (!show || !isLoggedIn() || ((MainFragment) mFragments.get(0)).getCurrentPage() != 1 || currentFragment == null
                || currentFragment != mFragments.get(0) || !((MainFragment) mFragments.get(0)).isMatchPageReady()) {
            visibility = View.GONE;
        }
        floatImage.setVisibility(visibility);
        if (floatImage.getVisibility() == View.VISIBLE) {
            updateRedDot();
        } else {
            matchChatDot.setVisibility(View.GONE);
        }
        updateShareButton();
    }

    /**
     * times 1 with HTML content uses HtmlTipDialog; anything else gets a GuideDialog that cannot
     * be closed by touch or back.
     */
    private void showBarrage(Object info, int times, String buttonData) {
        CommonUtils.printLog("SetLoginTagNetWork", "------------------isHtml---" + CommonUtils.isHtml("" + info));
        CommonUtils.printLog("SetLoginTagNetWork", "------------------tag---" + times);
        CommonUtils.printLog("SetLoginTagNetWork", "------------------buttonData---" + buttonData);
        if (times == 1 && CommonUtils.isHtml("" + info)) {
            new HtmlTipDialog(this, "" + info).show();
        } else {
            barrageDialog = new GuideDialog(this, "" + info, times, buttonData);
            barrageDialog.setCanceledOnTouchOutside(false);
            barrageDialog.setCancelable(false);
            barrageDialog.show();
            CommonUtils.printLog("SetLoginTagNetWork", "------------------isShow---" + barrageDialog.isShowing());
        }
    }

    /**
     * Agreement notices (tags 1, 2 and 4) are queued as code 666 without userId, groupId or
     * friendUserName, so saveInvite receives null for those.
     */
    private void postChatInvite(String reason, String id, boolean isGroup, String state, String name, String img, int tag) {
        Message message = new Message();
        message.what = 666;
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        bundle.putString("id", id);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putString("state", state);
        bundle.putString("name", name);
        bundle.putString("img", img);
        bundle.putString("tag", "" + tag);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Invite notices with all fields (tags 0, 3, 5 and 6) are queued as code 666, so saveInvite
     * runs on a later handler turn.
     */
    private void postInviteMessage(String reason, String id, boolean isGroup, String state, String userId,
                                   String groupId, String friendUserName, String name, String img, int tag) {
        logMessage("Main", "-------------------------state_send = " + state);
        Message message = new Message();
        message.what = 666;
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        bundle.putString("id", id);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putString("state", state);
        bundle.putString("userId", userId);
        bundle.putString("groupId", groupId);
        bundle.putString("friendUserName", friendUserName);
        bundle.putString("name", name);
        bundle.putString("img", img);
        bundle.putString("tag", "" + tag);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Saves or updates one invite row for the current user and turns on the invite red flag. Rows
     * match on user and peer id, and group rows other than tag 1 also match on the inviter's user
     * id. A new row raises a notification unless AgreeFriendActivity is on top.
     */
    private void saveInvite(String reason, String id, boolean isGroup, String state, String userId,
                            String groupId, String friendUserName, String name, String img, String tag) {
        Invite invite = new Invite();
        User user = PreferenceUtils.getCurrentUser(this);
        invite.setUserName(user.getUserName());
        invite.setReason(reason);
        invite.setUserCode(user.getUserId());
        invite.setFriendName(id);
        invite.setInviteState(state);
        invite.setChatType(isGroup ? "group" : "user");
        invite.setUserImage(img);
        invite.setName(name);
        invite.setFriendUserName(friendUserName);
        invite.setFriendUserCode(userId);
        if (isGroup) {
            invite.setFriendGroupId(groupId);
        }
        // 群邀请（非同意入群通知）还需按邀请人区分
        boolean matchFriendUser = !tag.equals("1") && isGroup;
        String where = "userCode=? and friendName=?" + (matchFriendUser ? " and friendUserCode=?" : "");
        String[] args;
        if (matchFriendUser) {
            args = new String[]{user.getUserId(), id, userId};
        } else {
            args = new String[]{user.getUserId(), id};
        }
        List<Invite> invites = InviteMessageDao.getInstance(this).query(where, args);
        // An existing row is left unchanged only when its state is non-blank and not "agree", the
        // tag is not 6, and the new state is not "agree". Stored "chat" with new "chat" is kept;
        // stored "agree", new "agree" or tag 6 is overwritten.
        if (invites.size() > 0) {
            if (!invites.get(0).getInviteState().equals("agree") && !tag.equals("6")
                    && !invites.get(0).getInviteState().equals("") && !isBlank(invites.get(0).getInviteState())
                    && !invite.getInviteState().equals("agree")) {
                return;
            }
            InviteMessageDao.getInstance(this).update(invite, where, args);
        } else {
            InviteMessageDao.getInstance(this).insert(invite);
            if (!getTopActivityName().equals("com.dornelin.spacetime.activity.chat.AgreeFriendActivity")) {
                try {
                    showNotification(new Intent(getApplicationContext(), AgreeFriendActivity.class), reason, name,
                            !isGroup ? userId : groupId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // These per-user keys feed the invite check in updateRedDot.
        PreferenceUtils.putString(this, user.getUserId() + "chatInviteReason", reason);
        PreferenceUtils.putString(this, user.getUserId() + "chatInvite", "red");
        PreferenceUtils.putLong(this, user.getUserId() + "chatInviteTime", System.currentTimeMillis());
        if (mFragments.get(2).isAdded()) {
            ((ChatFragment) mFragments.get(2)).refreshNotice();
        }
        sendBroadcast(new Intent("com.dornelin.spacetime.InviteMsg").putExtra("TAG", reason));
        updateRedDot();
    }

    /**
     * 会议室群消息和免打扰群消息不弹通知，被@时除外
     */
    private boolean isNoNotify(EMMessage message) {
        // Applies to group messages only; direct chats are never muted here. The first check
        // matches names that end with the three-character suffix, and the contains test guarantees
        // enough length for the substring. A mention of the current user in msg_at_list overrides
        // the mute list; otherwise the stored mute setting for that group decides.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            String groupName = message.getStringAttribute("groupName", "");
            if (!isBlank(groupName) && groupName.contains("\u4f1a\u8bae\u5ba4")
                    && groupName.substring(groupName.length() - 3, groupName.length())
                    .equals("\u4f1a\u8bae\u5ba4")) {
                return true;
            }
            // A malformed mention list is printed and falls through to the mute setting.
            try {
                JSONArray atList = message.getJSONArrayAttribute("msg_at_list");
                if (atList != null) {
                    for (int i = 0; i < atList.length(); i++) {
                        if (atList.getString(i).equals(getCurrentUser().getUserName())) {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return NoNotifyMsgDao.getInstance(this).isNoNotify(getCurrentUser().getUserId(), message.getTo());
        }
        return false;
    }

    public void showConversation(EMConversation conversation) {
        ((ChatFragment) mFragments.get(2)).showConversationMenu(conversation);
    }

    /***
     * 判断权限，如果是已拒绝的，弹窗
     */
    @TargetApi(23)
    private boolean checkPermission(ArrayList<String> permissionList,
                                    String permission) {
        // Returns true only for a refused permission whose rationale should be shown, and such a
        // permission is not added for requesting. A refused permission without a rationale is
        // added to the list, and a granted one returns false.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
            permissionList.add(permission);
            return false;
        }
        return false;
    }

    /**
     * Shows a progress text chosen by type (1, 3 or any other) and posts the request through the
     * reused ArticleOpusNetWork.
     */
    public void requestTop(String id, int position, int type) {
        showProgress(getString(type == 1 ? 2131886418 : type == 3 ? 2131886428 : 2131886431));
        if (articleOpusRequest == null) {
            articleOpusRequest = new ArticleOpusNetWork(this);
        }
        articleOpusRequest.init(id, position, type);
        articleOpusRequest.post();
    }

    /**
     * Same pattern, with the reused TopNetWork.
     */
    public void requestArticleOpus(String id, String type, int position) {
        showProgress(getString(2131887517));
        if (topRequest == null) {
            topRequest = new TopNetWork(this);
        }
        topRequest.init(id, type, position);
        topRequest.post();
    }

    /**
     * Forwards a like to the dynamic fragment once the list reaches index 3.
     */
    public void refreshDynamicItem(Dynamic.DynamicVosBean item, int matchPosition) {
        if (mFragments != null && mFragments.size() > 3) {
            ((DynamicFragment) mFragments.get(3)).onLikeClick(item, matchPosition);
        }
    }

    void initExtraViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public void initPostLogin() {
    }
}
