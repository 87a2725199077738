/*
 * Application object that holds process-wide state for the screens: a list of live BaseActivity
 * instances with the most recently added first, login and playback flags, the current Play,
 * selected tags, and a video cache proxy built on first use. onCreate has to run before the rest,
 * because it sets the static context, creates the activity list and starts the push, crash and
 * logging libraries. Each navigation method uses the newest activity in the list as the Context
 * for startActivity, and does nothing while the list is empty. Several methods near the end are
 * alternate names that forward to openMain, openMyProfile or finishTempActivities.
 */
package com.dornelin.spacetime.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.AwardsActivity;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.utils.OaidHelper;
import com.dornelin.spacetime.utils.PushManager;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.network.SetLoginTagNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.socialize.PlatformConfig;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import timber.log.Timber;

import xcrash.XCrash;

public class App extends MultiDexApplication {

    /**
     * Newest activity at index 0, because addActivity inserts at the front. The list is created in
     * onCreate. openMain, relaunchMainWithExit and finishAllActivities read it without a null
     * check, so they depend on onCreate having run.
     */
    private List<BaseActivity> activityStack;
    /**
     * Built on the first getVideoProxy call and reused after that.
     */
    public HttpProxyCacheServer videoProxy;
    private String deviceId;
    private String nickname;
    private String imToken;
    private String filterName;
    private String sessionId;
    private int position;
    private boolean awardsShown;
    private boolean imLogin;
    /**
     * Also read by isAudioPlaying and isAudioPaused, so setExiting drives both of them.
     */
    private boolean exiting = false;
    private boolean ready = false;
    private boolean active;
    private ShareDialog2 dialog;
    private Play currentPlay;
    /**
     * Stays null until the first addTempActivity call. finishTempActivities empties it but keeps
     * the list.
     */
    private List<Activity> tempActivities;
    private ArrayList<String> selectedTags;
    /**
     * Static and null until onCreate assigns it, so getAppContext and getContext return null
     * before then.
     */
    public static Context appContext;
    private InputStream imageStream;

    public App() {
        // Registers the share platforms with the social SDK in the constructor, which runs before
        // onCreate.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://api.weibo.com/oauth2/default.html");
        OaidHelper.IdsCallback listener = ids -> CommonUtils.log("App", "----------------ids = " + ids);
    }

    /**
     * Returns null if called before onCreate.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Looks up the App through context.getApplicationContext() rather than using this, so every
     * caller shares the single proxy cached on the application instance. The first call builds it
     * with createVideoProxy, and later calls return the same object.
     */
    public HttpProxyCacheServer getVideoProxy(Context context){
        App app = (App)(context.getApplicationContext());
        HttpProxyCacheServer current = app.videoProxy;
        if(current == null){
            current = app.createVideoProxy();
            app.videoProxy = current;
        }
        return current;
    }

    public ArrayList<String> getSelectedTags() {
        return selectedTags;
    }

    /**
     * The last played URL (setDeviceId). Context.getDeviceId() (API 34) takes the old name.
     */
    public String getPlayPath() {
        return deviceId;
    }

    public String getImToken() {
        return imToken;
    }

    public Play getCurrentPlay() {
        return currentPlay;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isReady() {
        return ready;
    }

    public int getPosition() {
        return position;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * Clears both login preferences, then starts MainActivity with the EXIT extra. CLEAR_TOP
     * removes the activities above an existing MainActivity in the task. With an empty list the
     * preferences are not cleared either.
     */
    public void relaunchMainWithExit() {
        if (activityStack.size() > 0) {
            // 退出登录
            PreferenceUtils.clearPrefs(activityStack.get(0), "isLogin");
            PreferenceUtils.clearPrefs(activityStack.get(0), "isIMLogin");
            Intent intent = new Intent(activityStack.get(0), MainActivity.class);
            intent.putExtra("EXIT", "EXIT");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityStack.get(0).startActivity(intent);
        }
    }

    public void openMainWithMatchBlog() {
        if (activityStack.size() > 0) {
            // The broadcast goes out before MainActivity is brought forward.
            sendBroadcast(new Intent("com.spacetime.dornelin.show_match_blog"));
            Intent intent = new Intent(activityStack.get(0), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityStack.get(0).startActivity(intent);
        }
    }

    public void openMyProfile() {
        if (activityStack.size() > 0) {
            Intent intent = new Intent(activityStack.get(0), UserActivity.class);
            intent.putExtra("lookMy", true);
            // Opens UserActivity for the signed-in user's own id, read from preferences through
            // the newest activity.
            intent.putExtra("TAG", PreferenceUtils.getCurrentUser(activityStack.get(0)).getUserId());
            activityStack.get(0).startActivity(intent);
        }
    }

    public void openLookUser() {
        if (activityStack.size() > 0) {
            sendBroadcast(new Intent("com.dornelin.spacetime.look_user"));
            Intent intent = new Intent(activityStack.get(0), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityStack.get(0).startActivity(intent);
        }
    }

    public void openMain() {
        if (activityStack.size() > 0) {
            Intent intent = new Intent(activityStack.get(0), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityStack.get(0).startActivity(intent);
        }
    }

    /**
     * Timestamps used only for the startup cost line that onCreate logs.
     */
    long startTime = 0;
    long resumeTime = 0;

    @Override
    public void onCreate() {
        // startTime is taken before super.onCreate and resumeTime after it. The logged cost
        // therefore covers everything up to the end of this method, including SDK setup.
        startTime = System.currentTimeMillis();
        super.onCreate();
        resumeTime = System.currentTimeMillis();
        // Set first so that code run by the initialisation calls below can already reach the
        // static context.
        appContext = this;
        activityStack = new ArrayList<>();
        // The context is handed to PushManager before any of its init calls.
        PushManager.setAppContext(this);
        PushManager.getInstance().initEaseMob();
        PushManager.getInstance().initBugly();
        PushManager.getInstance().initUmeng();
        PushManager.getInstance().initPlaceholder();
        XCrash.init(this);
        Timber.plant(new Timber.DebugTree());
        Log.d("COST", "start = " + startTime + " " + "--resume = " + resumeTime + " " + "--cost = " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returns a new proxy on every call. getVideoProxy is the path that caches one.
     */
    public HttpProxyCacheServer createVideoProxy() {
        return new HttpProxyCacheServer(this);
    }

    public boolean isAwardsShown() {
        return awardsShown;
    }

    public boolean isImLogin() {
        return imLogin;
    }

    public boolean isExiting() {
        return exiting;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * clear() empties the list object itself, so a caller still holding it from getSelectedTags
     * sees it empty. The field then becomes null, and getSelectedTags returns null until
     * setSelectedTags runs again.
     */
    public void clearSelectedTags() {
        if (selectedTags != null) {
            selectedTags.clear();
            selectedTags = null;
        }
    }

    /**
     * Calls finish on every registered temporary activity, then empties the list so a second call
     * finishes nothing.
     */
    public void finishTempActivities() {
        if (tempActivities != null) {
            for (Activity activity :
                    tempActivities) {
                activity.finish();
            }
            tempActivities.clear();
        }
    }

    public void clearDialog() {
        dialog = null;
    }

    /**
     * Only reads awardsShown and never sets it, so callers must call setAwardsShown themselves to
     * stop a repeat. The dialog_in/dialog_out transition is applied to the newest activity right
     * after it starts AwardsActivity.
     */
    public void showAwards() {
        if (activityStack != null && activityStack.size() > 0 && !awardsShown) {
            Intent intent = new Intent(activityStack.get(0), AwardsActivity.class);
            activityStack.get(0).startActivity(intent);
            activityStack.get(0).overridePendingTransition(R.anim.dialog_in, R.anim.dialog_out);
        }
    }

    /**
     * Notifies the registered dialog but keeps the reference. clearDialog is what drops it.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.onShareComplete();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public void setDialog(ShareDialog2 dialog) {
        this.dialog = dialog;
    }

    /**
     * remove(Object) drops only the first match. An activity added twice therefore stays in the
     * list once after a single remove.
     */
    public void removeActivity(BaseActivity activity) {
        if (activityStack != null && activityStack.contains(activity)) {
            activityStack.remove(activity);
        }

    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getNickname() {
        return nickname;
    }

    public void setSelectedTags(ArrayList<String> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public void setPosition(int position) {
        // Each position change is also written to the log.
        Log.i("SpaceTime", "-----------posi = = " + position);
        this.position = position;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFilterName(GPUImageFilter filter, String filterName) {
        this.filterName = filterName;
    }

    /**
     * Activities that are already finishing are skipped. The rest go to index 0, so get(0) is
     * always the latest added. The same activity is not checked for twice.
     */
    public void addActivity(BaseActivity activity) {
        if (!activity.isFinishing()) {
            activityStack.add(0, activity);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImageStream(InputStream imageStream) {
        this.imageStream = imageStream;
    }

    public void setCurrentPlay(Play currentPlay) {
        this.currentPlay = currentPlay;
    }

    /**
     * Creates the list on first use. Duplicates are kept, so finish can be called on the same
     * activity more than once.
     */
    public void addTempActivity(Activity activity) {
        if (tempActivities == null) {
            tempActivities = new ArrayList<>();
        }
        tempActivities.add(activity);
    }

    /**
     * Calls finish on each entry but removes none. Entries stay in the list until removeActivity
     * is called for them.
     */
    public void finishAllActivities() {
        for (int i = 0; i < activityStack.size(); i++) {
            activityStack.get(i).finish();
        }
    }

    public void setImLogin(boolean imLogin) {
        this.imLogin = imLogin;
    }

    // Names the screens call

    public static Context getContext() {
        return appContext;
    }

    /**
     * After a login: back to MainActivity, whose relogin receiver refreshes the session.
     */
    public void onLoginSuccess() {
        openMain();
    }

    /**
     * Periodic report from MainActivity (every ten minutes): the launch/activity record, not a new user.
     */
    public void refreshConfig() {
        // Uses the newest activity as the Context, or the App itself when the list is null or
        // empty. The channel is read from the installed APK with WalleChannelReader.
        new SetLoginTagNetWork(activityStack != null && !activityStack.isEmpty() ? activityStack.get(0) : this, "",
                WalleChannelReader.getChannel(this), "N").post();
    }

    public void onRelogin() {
        openMain();
    }

    /**
     * The user's data changed on the server (an attestation went through): MainActivity's detail receiver reloads it.
     */
    public void refreshUserInfo() {
        // Sent without checking the activity list, so it goes out even when no screen is open.
        sendBroadcast(new Intent("com.spacetime.dornelin.refresh_detail"));
    }

    public void backToHome() {
        openMain();
    }

    public void returnToMain() {
        openMain();
    }

    public void backToMain() {
        openMain();
    }

    /**
     * Like openMain, but leaves the activities above MainActivity in place.
     */
    public void goMainActivityNoClear() {
        // Without CLEAR_TOP, the activities started after MainActivity stay in the task.
        if (activityStack.size() > 0) {
            activityStack.get(0).startActivity(new Intent(activityStack.get(0), MainActivity.class));
        }
    }

    public boolean isInBackground() {
        // Delegates the foreground/background check to Utils.isBackground with the application
        // context.
        return com.dornelin.spacetime.utils.Utils.isBackground(this);
    }

    /**
     * Same as finishTempActivities; the main activity list is not touched.
     */
    public void closeActivities() {
        finishTempActivities();
    }

    /**
     * Same as finishTempActivities.
     */
    public void finishActivities() {
        finishTempActivities();
    }

    public void openMinePage() {
        openMyProfile();
    }

    public void setAwardsShown(boolean awardsShown) {
        this.awardsShown = awardsShown;
    }

    /**
     * Set by both setMatch and setMatchMode, which behave the same.
     */
    private boolean match;

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public void setMatchMode(boolean match) {
        this.match = match;
    }

    private String videoSourcePath;

    /**
     * Keeps the background video chosen in the sing preview for SingActivity; nothing reads the filter back.
     */
    public void setRecordEffect(GPUImageFilter filter, String videoSourcePath) {
        this.videoSourcePath = videoSourcePath;
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    /**
     * The music service sets exiting while it plays (AudioService.startPlayback / pause).
     */
    public boolean isAudioPlaying() {
        // isAudioPlaying and isAudioPaused read the same exiting flag, so one is always the
        // negation of the other.
        return exiting;
    }

    public boolean isAudioPaused() {
        return !exiting;
    }

    private boolean publishFlag;
    private boolean actionFinished;

    /**
     * Whether the blog being published is public (set by the blog editor when it starts publishing).
     */
    public void setPublishFlag(boolean publishFlag) {
        this.publishFlag = publishFlag;
    }

    /**
     * Whether the user finished the current invitation event (set by its result dialog).
     */
    public void setActionFinished(boolean actionFinished) {
        this.actionFinished = actionFinished;
    }

    /**
     * No screen queues work to run after a blog is published, so the editor goes on to its success page.
     */
    public boolean hasPendingTask() {
        return false;
    }

    /**
     * Does nothing; with hasPendingTask fixed at false, callers have no reason to invoke it.
     */
    public void runPendingTask() {
    }

    /**
     * Gifts are given on works, which MainActivity's first tab lists.
     */
    public void openGiftPage() {
        openMain();
    }
}
