package com.dornelin.spacetime.contest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.new_.MainMatchIngActivity;
import com.dornelin.spacetime.fragment.MainFragment;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Shared steps of the contest tests: the one replacement server, signed-in users, waiting on answers. */
final class ContestTestSupport {

    private static int phones;

    private ContestTestSupport() {
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    static ReplacementServer server() {
        return TestServer.pointApp(context());
    }

    /** A new user of the server (the next free phone number). */
    static synchronized Store.User newUser(ReplacementServer server, String nickName) {
        String phone;
        do {
            phone = String.format("1370000%04d", ++phones);
        } while (server.store().userByPhone(phone) != null);
        Store.User u = server.store().createUser(phone);
        u.nickName = nickName;
        return u;
    }

    /** Signs user in on the device as the login screens leave it: the session id, the user JSON, the login flag. */
    static void signIn(ReplacementServer server, Store.User user) {
        String session = server.store().openSession(user, "test-device");
        PreferenceUtils.putString(context(), "jessionId", session);
        PreferenceUtils.putString(context(), "User", server.store().userJson(user).toString());
        PreferenceUtils.putBoolean(context(), "isLogin", true);
    }

    /**
     * A returning user's start (terms agreed on the first run): MainActivity, then its bottom bar's
     * contest tab (tab 0, MainFragment), as a user taps it.
     */
    static MainFragment openContestTab() {
        ConfigHelper.store.putBoolean("privacy_agreed", true);
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "contest-device");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_match).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MainFragment && f.isVisible())
                return (MainFragment) f;
        throw new AssertionError("the contest tab is not shown");
    }

    /** Puts back the first-run state openContestTab changed (ConfigHelper keeps one prefs object for the run). */
    static void leaveMain() {
        ConfigHelper.store.putBoolean("privacy_agreed", false);
    }

    /** Once the tab has the user's team, its "战队" button (tab_main_btn_match) opens the team's war room. */
    static MainMatchIngActivity openWarRoom(MainFragment tab) {
        waitFor("my team", () -> tab.getMatchTeam() != null && tab.getMatchTeam().getMyTeam() != null);
        tab.getView().findViewById(R.id.tab_main_btn_match).performClick();
        return next(tab.getActivity(), MainMatchIngActivity.class);
    }

    /** The screen from started last, which must be a type: built and set up from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError(type.getSimpleName() + " was not opened; got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The contest tab's "+" (fl_publish) opens the create menu; taps the entry id and returns the screen it starts. */
    static Intent fromCreateMenu(MainFragment tab, int entry) {
        tab.getView().findViewById(R.id.fl_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf((Application) context()).getLatestPopupWindow();
        if (menu == null || !menu.isShowing())
            throw new AssertionError("the create menu is not shown");
        menu.getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        if (next == null)
            throw new AssertionError("the menu entry opened no screen");
        return next;
    }

    /** Runs the main looper until the condition holds (answers come back from OkHttp threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        TestLooper.waitFor(what, 15_000, null, condition);
    }

    /** Lays a list out, scrolled to position, and returns the row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null)
            throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    /**
     * A plain screen that keeps every message that reached onMessage: the host of dialogs whose
     * requests answer into their activity, until the screens that open them are in the build.
     */
    public static class Host extends BaseActivity {
        final List<int[]> whats = new ArrayList<>();
        final List<Object> data = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.activity_agreement;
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
            whats.add(new int[]{what});
            data.add(obj);
        }

        Object answer(int what) {
            for (int i = 0; i < whats.size(); i++)
                if (whats.get(i)[0] == what)
                    return data.get(i);
            return null;
        }
    }
}
