package com.dornelin.spacetime.works;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.fragment.VideoFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.Store;

import org.robolectric.Robolectric;

/** Shared steps of the works tests: the one replacement server, signed-in users, a screen that keeps its messages. */
final class WorksTestSupport {

    private static int phones;

    private WorksTestSupport() {
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    static ReplacementServer server() {
        return TestServer.pointApp(context());
    }

    static synchronized Store.User newUser(ReplacementServer server, String nickName) {
        String phone;
        do {
            phone = String.format("1370000%04d", ++phones);
        } while (server.store().userByPhone(phone) != null);
        Store.User u = server.store().createUser(phone);
        u.nickName = nickName;
        return u;
    }

    /** Signs user in on the device as the login screens leave it: the session id and the user JSON. */
    static void signIn(ReplacementServer server, Store.User user) {
        String session = server.store().openSession(user, "test-device");
        PreferenceUtils.putString(context(), "jessionId", session);
        PreferenceUtils.putString(context(), "User", server.store().userJson(user).toString());
        PreferenceUtils.putBoolean(context(), "isLogin", true);   // what a login writes (CommonUtils.isLoggedIn)
    }

    /** A work opened as the ranks, profile and search open it: MediaActivity with its id and type. */
    static MediaActivity open(String id, String type) {
        Intent intent = new Intent(context(), MediaActivity.class);
        intent.putStringArrayListExtra("idList", new ArrayList<>(Arrays.asList(id)));
        intent.putStringArrayListExtra("typeList", new ArrayList<>(Arrays.asList(type)));
        return Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
    }

    /** The page of that type that MediaActivity shows, or null. */
    static <T extends Fragment> T page(MediaActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /** A video work opened, once its page holds it. */
    static MediaActivity openVideo(String id) {
        MediaActivity activity = open(id, "MV");
        waitFor("the work's page", () -> videoPage(activity) != null && videoPage(activity).getPlay() != null);
        return activity;
    }

    /** The video page that MediaActivity shows. */
    static VideoFragment videoPage(MediaActivity activity) {
        return page(activity, VideoFragment.class);
    }

    /** Runs the main looper until the condition holds (answers come back from OkHttp threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        TestLooper.waitFor(what, 15_000, null, condition);
    }

    /** Runs the main looper for at most ms; whether the condition came to hold. */
    static boolean within(long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return false;
    }

    /** A screen that keeps every message that reached onMessage (what, obj). */
    public static class Probe extends BaseActivity {
        final List<Message> messages = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.activity_chatroom_aite;
        }

        @Override
        public void initView() {
        }

        @Override
        public void initListener() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onSubClick(View v, int id) {
        }

        @Override
        public void onMessage(Message msg, int what, Object obj) {
            Message copy = Message.obtain();
            copy.what = what;
            copy.obj = obj;
            copy.arg1 = msg.arg1;
            copy.arg2 = msg.arg2;
            messages.add(copy);
        }

        Message first(int what) {
            for (Message m : messages)
                if (m.what == what)
                    return m;
            return null;
        }
    }
}
