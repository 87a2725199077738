/*
 * Sets up the app process at start: the IM client, analytics and push, crash and upgrade
 * reporting, the sticker SDK and foreground tracking. After that it holds state that screens
 * share. A push message goes from the push handler into dispatchPush and then to mHandler on the
 * main thread. mHandler builds a Notice, saves a read record and calls showNotification, which
 * writes per-user unread markers to preferences, stores the notice, posts a system notification
 * and sends a broadcast. activityStack holds live BaseActivity instances with the most recently
 * pushed one at index 0, and the navigation helpers launch from that entry. The remaining getters
 * and setters carry image paths, filter choice, playback, match and chat state between screens.
 */
package com.dornelin.spacetime.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.a.a.f;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.SplashActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.db.ArticleReadDao;
import com.dornelin.spacetime.db.ContactDao;
import com.dornelin.spacetime.db.FriendDao;
import com.dornelin.spacetime.db.NoticeDao;
import com.dornelin.spacetime.db.SystemNoticeDao;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.helper.ShareHelper;
import com.dornelin.spacetime.task.DeviceTokenUploader;
import com.dornelin.spacetime.task.LaunchReporter;
import com.dornelin.spacetime.utils.AppUtil;
import com.dornelin.spacetime.utils.ForegroundDetector;
import com.dornelin.spacetime.utils.ImManager;
import com.dornelin.spacetime.utils.PrefsUtil;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.liulishuo.filedownloader.FileDownloader;
import com.melink.bqmmsdk.sdk.BQMM;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.a.b_2;
import org.a.c_2;

/**
 * Process-wide object that holds the state listed below, reachable from any Context through
 * getApplicationContext.
 */
public class SpaceTimeApp extends Application {
    /**
     * 用于共享的类
     */
    private ShareHelper shareHelper;
    /**
     * setImagePaths stores the caller's list itself, so clearImagePaths also empties that caller's
     * list before dropping the reference.
     */
    private ArrayList<String> imagePaths;
    /**
     * Created in onCreate. pushActivity inserts at index 0, so get(0) is the newest live screen,
     * and every navigation helper below uses it as the launching context.
     */
    private List<BaseActivity> activityStack;
    private int position;
    private GPUImageFilter filter;
    private boolean ready;
    /**
     * 滤镜名称
     */
    private String filterName;
    /**
     * Set by the ForegroundDetector callbacks in onCreate. It stays false until the first callback
     * arrives.
     */
    private boolean isBackground;
    /**
     * Null until the first getCache call, which fills it. Later getCache calls reuse it.
     */
    public f cacheManager;
    /**
     * Filled lazily by mHandler before it calls showNotification. showNotification uses it without
     * a null check, so it must already be set.
     */
    private NotificationManager notificationManager;

    {
        // Instance initializer: it runs while the object is constructed, so the share platform
        // keys are set before onCreate calls UMShareAPI.get.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_APP_SECRET",
                "http://api.weibo.com/oauth2/default.html");
    }

    /**
     * 是否在播放
     */
    private boolean playing = false;

    /**
     * 播放的路径，录音的路径
     */
    private String playPath, recordPath;

    private boolean isMatch;

    private InputStream inputStream;
    private Play currentPlay;
    private boolean sticky = false;

    private String chatTarget;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs it.
     * The Application is built on the main thread, so both message kinds are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The marker is set only by the push handler when nobody is logged in. After the 5000
            // ms delay the message goes back through dispatchPush, which checks the push setting
            // again and reposts it with what 0 so it reaches the branch below.
            if (msg.what == 83845) {
                dispatchPush((UMessage) msg.obj);
                return;
            }
            // Messages with any other what come from dispatchPush and carry the UMessage to
            // display.
            UMessage content = (UMessage) msg.obj;
            AppUtil.logI("SpaceTime", "--------------text = " + content.text);
            AppUtil.logI("SpaceTime", "--------------activity = " + content.activity);

            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // With no stored user the push is dropped: nothing is saved and no notification is
            // shown.
            User user = PrefsUtil.getUser(getApplicationContext());
            if (user != null) {
                String activity = content.activity;
                try {
                    // A b_2 thrown while reading the "data" extra is caught below. In that case
                    // neither the read record nor the notification is produced.
                    c_2 jsonObject = new c_2(content.extra.get("data"));
                    Notice notice = new Notice();
                    notice.setUserCode(user.getUserId());
                    // Fields are copied only when their value is non-empty, so a blank value
                    // leaves the Notice default. "date" is also gated by iG before it is read.
                    if (!AppUtil.isEmpty(jsonObject.getString("articleId"))) {
                        notice.setArticleId(jsonObject.getString("articleId"));
                    }
                    if (!AppUtil.isEmpty(jsonObject.getString("articleTitle"))) {
                        notice.setArticleTitle(jsonObject.getString("articleTitle"));
                    }
                    if (jsonObject.iG("date") && !AppUtil.isEmpty(jsonObject.getString("date"))) {
                        notice.setDate(jsonObject.getString("date"));
                    }
                    if (!AppUtil.isEmpty(jsonObject.getString("imageUrl"))) {
                        notice.setImgUrl(jsonObject.getString("imageUrl"));
                    }
                    // The body comes from the push text itself, not from the data extra.
                    notice.setContent(content.text);
                    Log.i("SpaceTimeaas", "---------------articleId = " + content.extra.get("articleId"));
                    Log.i("SpaceTimeaas", "---------------commonTitle = " + content.extra.get("remark"));
                    Log.i("SpaceTimeaas", "---------------articleTitle = " + content.extra.get("articleTitle"));
                    Log.i("SpaceTimeaas", "---------------date = " + content.extra.get("date"));
                    Log.i("SpaceTimeaas", "---------------imgUrl = " + content.extra.get("imgUrl"));
                    Log.i("SpaceTimeaas", "---------------imgUrl = " + jsonObject.getString("imageUrl"));
                    Log.i("SpaceTimeaas", "---------------activity = " + content.activity);
                    Log.i("SpaceTimeaas", "---------------data = " + content.extra.get("data"));
                    Log.i("SpaceTimeaas", "---------------data = " + jsonObject.toString());
                    // The read record is saved first, so it exists even if showNotification later
                    // fails.
                    ArticleReadDao.getInstance(getApplicationContext()).save(
                            notice.getArticleId(), jsonObject.getString("remark"));
                    // builder_id becomes the notification id, so pushes with the same builder_id
                    // replace each other in the shade.
                    showNotification(content.text, content.title, user, activity,
                            notice, content.builder_id);
                } catch (b_2 e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Splits on the target activity into two stores, system notices or regular notices. It writes
     * three per-user preference keys, builds a notification that opens the activity, and then
     * broadcasts so screens that are open can refresh.
     */
    public void showNotification(String content, String title, User user, String activity,
                                 Notice notice, int builder_id) {
        // Compares only the simple class name after the last dot.
        // "com.dornelin.spacetime.activity.SystemNoticeActivity" gives "SystemNoticeActivity". With
        // no dot, lastIndexOf is -1, so the whole string is compared.
        if (activity.substring(activity.lastIndexOf(".") + 1, activity.length()).equals("SystemNoticeActivity")) {
            // Keys are the user id with a suffix added. For user "42" this writes
            // "42chatSystemNoticeReason", "42chatSystemNotice"="red" and "42chatSystemNoticeTime".
            PrefsUtil.putString(getApplicationContext(),
                    user.getUserId() + "chatSystemNoticeReason", content);
            PrefsUtil.putString(getApplicationContext(),
                    user.getUserId() + "chatSystemNotice", "red");
            PrefsUtil.putLong(getApplicationContext(),
                    user.getUserId() + "chatSystemNoticeTime", System.currentTimeMillis());
            // System notices are always inserted. Regular notices below are upserted instead.
            SystemNoticeDao.getInstance(getApplicationContext()).insert(notice);
        } else {
            PrefsUtil.putString(getApplicationContext(),
                    user.getUserId() + "chatNoticeReason", content);
            PrefsUtil.putString(getApplicationContext(),
                    user.getUserId() + "chatNotice", "red");
            PrefsUtil.putLong(getApplicationContext(),
                    user.getUserId() + "chatNoticeTime", System.currentTimeMillis());
            NoticeDao dao = NoticeDao.getInstance(getApplicationContext());
            // Which notice counts as already stored is decided by dao.exists. A match updates the
            // row; otherwise a new row is inserted.
            if (dao.exists(notice)) {
                dao.update(notice);
            } else {
                dao.insert(notice);
            }
        }

        // The target is resolved inside this package, so the activity must be a fully qualified
        // class name from this app.
        Intent intent = new Intent().setClassName("com.dornelin.spacetime", activity);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates an existing PendingIntent for
        // the same target activity instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.logo).setContentTitle(title)
                .setContentText(content).setContentIntent(pendingIntent)
                .setNumber(1).getNotification();
        // FLAG_AUTO_CANCEL removes the notification from the shade when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // With alerts enabled the notification uses sound, vibration and lights. Otherwise it only
        // blinks the light.
        notification.defaults |= PrefsUtil.isNoticeAlertEnabled(getApplicationContext()) ?
                Notification.DEFAULT_ALL : Notification.DEFAULT_LIGHTS;
        notificationManager.notify(builder_id, notification);
        // The broadcast is sent after the stores are written, so receivers see the new unread
        // state.
        sendBroadcast(new Intent("com.spacetime.dornelin.notice"));
    }

    /**
     * 保存注册了的activity
     */
    private List<Activity> registeredActivities;

    /**
     * activityStack is created before the ForegroundDetector is registered, because the
     * onForeground callback calls reportLaunch, which reads it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        activityStack = new ArrayList<>();
        ImManager.getInstance().init(this);
        initImClient();
        initUmeng();
        //初始化友盟分享
        Config.DEBUG = false;
        UMShareAPI.get(this);
        //Bugly
        initBugly();
        //bq表情商店
        try {
            // Any exception from the sticker SDK setup is swallowed, so a failure there does not
            // stop app start.
            BQMM.getInstance().initConfig(getApplicationContext(),
                    "YOUR_BQMM_APP_ID", "YOUR_BQMM_APP_SECRET");
        } catch (Exception e) {
        }

        // Each return to the foreground sends a new launch report. The background callback only
        // flips the flag.
        new ForegroundDetector().register(this, new ForegroundDetector.ForegroundListener() {
            @Override
            public void onForeground() {
                AppUtil.logI("SpaceTimeAppss", "------------------------前台");
                reportLaunch();
                isBackground = false;
            }

            @Override
            public void onBackground() {
                AppUtil.logI("SpaceTimeAppss", "------------------------后台");
                isBackground = true;
            }
        });

        FileDownloader.E(this);
    }

    /**
     * Reflects the last foreground or background callback, and is false before any callback.
     */
    public boolean isBackground() {
        return isBackground;
    }

    /**
     * 获取缓存实例
     *
     * @return f
     */
    public f createCache() {
        // Builds a new instance on every call. Callers wanting the shared one use getCache.
        return new f(this);
    }

    /**
     * 应用中统一管理缓存文件，如缓存有则读取，无则创建
     *
     * @param context
     * @return {@link f}
     */
    public f getCache(Context context) {
        // Uses the application reached through the given context, creates its cache once and then
        // returns that same instance on every later call.
        SpaceTimeApp app = (SpaceTimeApp) context.getApplicationContext();
        f cache;
        if (app.cacheManager == null) {
            cache = app.createCache();
            app.cacheManager = cache;
        } else {
            cache = app.cacheManager;
        }
        return cache;
    }

    /**
     * Bugly
     */
    private void initBugly() {
        // The channel string from com.f.a.a.g is reused for Umeng in initUmeng and for
        // reportLaunch.
        String channel = com.f.a.a.g.getChannel(getApplicationContext());
        Bugly.setAppChannel(getApplicationContext(), channel); //设置渠道
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;
        // Upgrade setup is delayed by 5 × 1000 = 5000 ms, uses the custom dialog_upgrade layout,
        // and automatic upgrade checks are turned off.
        Beta.initDelay = 5 * 1000;
        Beta.autoCheckUpgrade = false;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * 初始化友盟统计与推送；未登录时收到的消息延迟处理
     */
    private void initUmeng() {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY",
                com.f.a.a.g.getChannel(getApplicationContext()),
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // On success the token is always stored. It is uploaded only if someone is logged in and
        // the token differs from "login_mobile_code". For example, a token "abc" with a stored
        // "abc" causes no upload.
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                if (!AppUtil.isEmpty(s)) {
                    PrefsUtil.putString(getApplicationContext(), "uPushDeviceToken", s);
                    String loginCode = PrefsUtil.getString(getApplicationContext(), "login_mobile_code");
                    AppUtil.logI("SpaceTimeApp", "-------------deviceToken = " + s);
                    AppUtil.logI("SpaceTimeApp", "-------------loginCode = " + loginCode);
                    if (AppUtil.isLoggedIn(getApplicationContext())) {
                        if (!s.equals(loginCode)) {
                            new DeviceTokenUploader(getApplicationContext(), s).post();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // Keeps both failure strings in preferences under one key, in the form "s = … ----
                // s1 = …", so they can be read later.
                PrefsUtil.putString(getApplicationContext(), "uPushDeviceToken_error",
                        "s = " + s + " ---- s1 = " + s1);
                AppUtil.logI("SpaceTimeApp", "-------------s = " + s);
                AppUtil.logI("SpaceTimeApp", "-------------s1 = " + s1);
            }
        });

        // When someone is logged in, the push is dispatched at once. Otherwise it is posted to
        // mHandler with the marker and a 5000 ms delay. Login is not checked again after that; the
        // user check in mHandler then decides.
        UHandler messageHandler = new UHandler() {
            @Override
            public void handleMessage(Context context, UMessage msg) {
                AppUtil.logI("SpaceTime", "---------------------ssss");
                if (AppUtil.isLoggedIn(context)) {
                    dispatchPush(msg);
                    return;
                }
                Message message = mHandler.obtainMessage();
                message.obj = msg;
                message.what = 83845;
                mHandler.sendMessageDelayed(message, 5000);
            }
        };

        pushAgent.setMessageHandler(messageHandler);
    }

    /**
     * 是否显示推送
     *
     * @param content 推送内容
     */
    private void dispatchPush(UMessage content) {
        // Does nothing when push display is off. obtainMessage() leaves what at 0, which sends the
        // message to the display branch of mHandler.
        if (PrefsUtil.isPushEnabled(getApplicationContext())) {
            Message message = mHandler.obtainMessage();
            message.obj = content;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 上报信息
     */
    private void reportLaunch() {
        // Reports with the newest screen as context when one exists, otherwise with the
        // application context, passing an empty string and "N".
        new LaunchReporter(activityStack != null && activityStack.size() > 0 ?
                activityStack.get(0) : getApplicationContext(), "",
                com.f.a.a.g.getChannel(getApplicationContext()), "N")
                .post();
    }

    /**
     * 初始化环信
     */
    private void initImClient() {
        EMOptions options = new EMOptions();
        // Invitations are not accepted automatically and the IM client does not log in by itself.
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(false);
        // Application.onCreate runs in every process of the app. The client is set up only when
        // the current process name equals the package name, so other processes and a null name
        // skip it.
        String processAppName = getProcessName(android.os.Process.myPid());
        if (processAppName != null && processAppName.equalsIgnoreCase(getApplicationContext().getPackageName())) {
            EMClient.getInstance().init(this, options);
            EMClient.getInstance().setDebugMode(false);
            // Reset right after init so registerContactListener attaches exactly one listener to
            // this client.
            contactListenerSet = false;
            registerContactListener();
        }
    }

    public void registerContactListener() {
        // The flag guard makes repeated calls add no second listener.
        if (!contactListenerSet) {
            //注册一个监听好友变化回调函数
            EMClient.getInstance().contactManager().setContactListener(new ContactListener());
            contactListenerSet = true;
        }
    }

    /**
     * 设置分享处理类
     *
     * @param shareHelper helper
     */
    public void setShareHelper(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    /**
     * 处理分享
     */
    public void triggerShare() {
        // Does nothing when no helper is set, for example after clearShareHelper.
        if (shareHelper != null) {
            shareHelper.share();
        }
    }

    /**
     * 清理Helper
     */
    public void clearShareHelper() {
        this.shareHelper = null;
    }

    /**
     * 保存路径列表
     *
     * @param imagePaths path
     */
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void clearImagePaths() {
        if (imagePaths != null) {
            imagePaths.clear();
            imagePaths = null;
        }
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setPosition(int position) {
        Log.i("SpaceTime", "-----------posi = = " + position);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void setFilter(GPUImageFilter filter, String filterName) {
        this.filter = filter;
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * Starts false. initImClient and registerContactListener are its only writers.
     */
    private boolean contactListenerSet;

    /**
     * 根据PID获取进程名称
     * @param pid pid
     * @return string
     */
    private String getProcessName(int pid) {
        // Scans the running processes for a matching pid. Returns null when the list is null or no
        // entry matches.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
        if (infoList == null) {
            return null;
        }
        getPackageManager();
        for (ActivityManager.RunningAppProcessInfo info : infoList) {
            try {
                if (info.pid == pid) {
                    return info.processName;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Drops the "isLogin" and "isIMLogin" flags, then opens MainActivity with the "EXIT" extra.
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the task.
     * With an empty stack nothing happens, and the flags stay.
     */
    public void restartToMain() {
        if (activityStack.size() > 0) {
            PrefsUtil.remove(activityStack.get(0), "isLogin");
            PrefsUtil.remove(activityStack.get(0), "isIMLogin");
            Intent intent = new Intent(activityStack.get(0), MainActivity.class);
            intent.putExtra("EXIT", "EXIT");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityStack.get(0).startActivity(intent);
        }
    }

    public void openMainActivity() {
        if (activityStack.size() > 0) {
            Intent intent = new Intent(activityStack.get(0), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityStack.get(0).startActivity(intent);
        }
    }

    /**
     * Broadcasts first, then brings MainActivity to the front with CLEAR_TOP. Does nothing when
     * the stack is empty.
     */
    public void openLookUser() {
        if (activityStack.size() > 0) {
            sendBroadcast(new Intent("com.dornelin.spacetime.look_user"));
            Intent intent = new Intent(activityStack.get(0), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityStack.get(0).startActivity(intent);
        }
    }

    /**
     * Same pattern with the match-blog broadcast. Does nothing when the stack is empty.
     */
    public void openMatchBlog() {
        if (activityStack.size() > 0) {
            sendBroadcast(new Intent("com.spacetime.dornelin.show_match_blog"));
            Intent intent = new Intent(activityStack.get(0), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityStack.get(0).startActivity(intent);
        }
    }

    /**
     * Requires a stored user, because getUser's result is dereferenced directly for the user id.
     */
    public void openMyUserPage() {
        if (activityStack.size() > 0) {
            Intent intent = new Intent(activityStack.get(0), UserActivity.class);
            intent.putExtra("lookMy", true);
            intent.putExtra("TAG", PrefsUtil.getUser(activityStack.get(0)).getUserId());
            activityStack.get(0).startActivity(intent);
        }
    }

    /**
     * Finishing activities are skipped. Nothing prevents the same activity from being pushed
     * twice.
     */
    public void pushActivity(BaseActivity activity) {
        if (!activity.isFinishing()) {
            activityStack.add(0, activity);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setCurrentPlay(Play currentPlay) {
        this.currentPlay = currentPlay;
    }

    public Play getCurrentPlay() {
        return currentPlay;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    /**
     * List.remove removes only the first equal entry, so an activity pushed twice leaves one copy
     * behind.
     */
    public void popActivity(BaseActivity activity) {
        if (activityStack != null && activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }

    /**
     * 加入activity
     *
     * @param activity {@link Activity}
     */
    public void addActivity(Activity activity) {
        // Lazily creates the list. This list is separate from activityStack and is only used by
        // finishActivities.
        if (registeredActivities == null) {
            registeredActivities = new ArrayList<>();
        }
        registeredActivities.add(activity);
    }

    /**
     * Calls finish on every entry but leaves them all in the list; only popActivity removes
     * entries.
     */
    public void finishActivityStack() {
        for (int i = 0; i < activityStack.size(); i++) {
            activityStack.get(i).finish();
        }
    }

    /**
     * 重启App
     */
    public void restartApp() {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context. The
        // process is killed right after, so the splash screen comes up in a fresh process.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 关闭所有的activity
     */
    public void finishActivities() {
        // Finishes and then clears only registeredActivities; activityStack is left as it is.
        if (registeredActivities != null) {
            for (Activity activity : registeredActivities) {
                activity.finish();
            }
            registeredActivities.clear();
        }
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setChatTarget(String chatTarget) {
        this.chatTarget = chatTarget;
    }

    public String getChatTarget() {
        return chatTarget;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Only contact deletion does work. The other callbacks are empty or only log.
     */
    public class ContactListener implements EMContactListener {
        @Override
        public void onContactAdded(String username) {
        }

        /**
         * Needs a stored user. It removes the friend and contact rows for the current user and
         * that username, drops the chat conversation, and then hands the username to the EventBus
         * through W.
         */
        @Override
        public void onContactDeleted(String username) {
            //被删除时回调此方法
            FriendDao.getInstance(getApplicationContext()).delete(
                    PrefsUtil.getUser(getApplicationContext()).getUserId(),
                    username);
            ContactDao.getInstance(getApplicationContext()).delete(
                    PrefsUtil.getUser(getApplicationContext()).getUserId(),
                    username);
            EMClient.getInstance().chatManager().deleteConversation(username, true);
            de.greenrobot.event.EventBus.getDefault().W(username);
        }


        @Override
        public void onContactInvited(String username, String reason) {
            //收到好友邀请
        }


        @Override
        public void onFriendRequestAccepted(String username) {
            //好友请求被同意
        }


        /**
         * Logs with the username as the log tag.
         */
        @Override
        public void onFriendRequestDeclined(String username) {
            //好友请求被拒绝
            Log.d(username, username + " refused to your request");
        }
    }
}
