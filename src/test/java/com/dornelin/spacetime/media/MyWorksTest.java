/*
 * Sends the requests that the works screens use directly and reads what they hand back. Each
 * request is given a receiver, the Probe activity or the ListProbe fragment, whose onMessage
 * records the results; the test then polls those records. Before every test, setUp points the app
 * at the replacement server, creates an owner with an open session stored in preferences, and
 * starts Probe. It attaches ListProbe to Probe with commitNow, so the fragment is in place before
 * any request uses it. myWorks asks for the list again after each change so order and contents can
 * be compared.
 */
package com.dornelin.spacetime.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network3.ArticleOpusNetWork;
import com.dornelin.spacetime.network3.TopNetWork;
import com.dornelin.spacetime.network3.UserOpusNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/**
 * Managing my works through the requests MyOpusActivity and NewMyOpusFragment send (UserOpusNetWork,
 * TopNetWork, ArticleOpusNetWork) against the replacement server: the list, pin to the top, delete; and that
 * nobody deletes another's work (the screen itself: ManageWorksTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

    /**
     * Static, so numbers keep counting across tests and runs within the same class loader.
     */
    private static int phones;
    private ReplacementServer server;
    private Store.User owner;
    private Probe screen;
    private ListProbe list;

    public static class Probe extends BaseActivity {
        /**
         * Stores copies: a dispatched Message can be recycled and reused once the handler returns,
         * so keeping msg itself could later show other values.
         */
        final List<Message> messages = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.activity_my_opus;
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
            messages.add(copy);
        }

        /**
         * Returns the earliest recorded message with that code, or null; the waits poll this until
         * an answer appears.
         */
        Message first(int what) {
            for (Message m : messages)
                if (m.what == what)
                    return m;
            return null;
        }
    }

    public static class ListProbe extends BaseFragment {
        /**
         * The raw answer bodies of code-0 messages, in arrival order; other codes are ignored.
         */
        final List<String> pages = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.no_refresh_recycle_view;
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
            if (what == 0)
                pages.add(String.valueOf(obj));
        }
    }

    private static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    private Store.User newUser(String nickName) {
        String phone;
        // Keeps counting until the store has no user with that number; for example, phones = 1
        // gives "13900000001".
        do {
            phone = String.format("1390000%04d", ++phones);
        } while (server.store().userByPhone(phone) != null);
        Store.User u = server.store().createUser(phone);
        u.nickName = nickName;
        return u;
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        TestLooper.waitFor(what, 15_000, null, condition);
    }

    @Before
    public void setUp() {
        server = TestServer.pointApp(context());
        owner = newUser("作者");
        String session = server.store().openSession(owner, "test-device");
        PreferenceUtils.putString(context(), "jessionId", session);
        PreferenceUtils.putString(context(), "User", server.store().userJson(owner).toString());
        screen = Robolectric.buildActivity(Probe.class).setup().get();
        list = new ListProbe();
        // commitNow attaches the fragment at once instead of later on the looper, so it can
        // receive answers as soon as setUp returns.
        screen.getSupportFragmentManager().beginTransaction().add(R.id.framelayout, list, "OPUS").commitNow();
    }

    /** The ids of my works as the list answers them, in order. */
    private List<String> myWorks() throws Exception {
        // The index of the page this call will add, so an earlier answer is never read again as
        // the new one.
        int before = list.pages.size();
        UserOpusNetWork request = new UserOpusNetWork(list);
        request.init(owner.userId, 1);
        request.post();
        waitFor("the list", () -> list.pages.size() > before);
        // The answer is JSON whose "commonVos" array lists the works in order, each with a
        // "commonId".
        JSONArray vos = new JSONObject(list.pages.get(before)).getJSONArray("commonVos");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < vos.length(); i++)
            ids.add(vos.getJSONObject(i).getString("commonId"));
        return ids;
    }

    @Test
    public void pinMovesAWorkToTheTopAndDeleteRemovesIt() throws Exception {
        String song = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MUSIC", "夜曲", "http://127.0.0.1/a.mp3").id;
        String article = WorksRoutes.addWork(server.store(), owner.userId, "ARTICLE", null, "游记", "").id;
        String show = WorksRoutes.addWork(server.store(), owner.userId, "VXIU", null, "舞", "http://127.0.0.1/v.mp4").id;
        List<String> first = myWorks();
        assertEquals(3, first.size());
        // Before any pin, the work added last comes first.
        assertEquals(show, first.get(0));

        TopNetWork top = new TopNetWork(screen);
        top.init(song, "MUSIC", 2);
        top.post();
        waitFor("the pin", () -> screen.first(55648) != null);
        // Element 1 of the answer array must echo the 2 passed to init.
        assertEquals(2, ((Object[]) screen.first(55648).obj)[1]);
        // The song was added first, yet after the pin it leads the list.
        assertEquals(song, myWorks().get(0));

        ArticleOpusNetWork delete = new ArticleOpusNetWork(screen);
        delete.init(article, 1, 1);
        delete.post();
        waitFor("the delete", () -> screen.first(5478) != null);
        assertEquals(1, screen.first(5478).obj);
        List<String> after = myWorks();
        assertEquals(2, after.size());
        // The article must be gone from both the list answer and the store.
        assertTrue(!after.contains(article));
        assertEquals(null, WorksRoutes.work(server.store(), article));
    }

    @Test
    public void anotherUsersWorkCannotBeDeleted() {
        Store.User other = newUser("别人");
        String theirs = WorksRoutes.addWork(server.store(), other.userId, "VXIU", null, "他的", "http://127.0.0.1/o.mp4").id;
        ArticleOpusNetWork delete = new ArticleOpusNetWork(screen);
        // The work belongs to another user while the owner's session is the one in use.
        delete.init(theirs, 0, 3);
        delete.post();
        // Message code 1 carries the refusal; the work must still be in the store, and its text
        // must contain "自己".
        waitFor("the refusal", () -> screen.first(1) != null);
        assertNotNull(WorksRoutes.work(server.store(), theirs));
        assertTrue(String.valueOf(screen.first(1).obj).contains("自己"));
    }
}
