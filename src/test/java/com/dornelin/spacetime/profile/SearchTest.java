/*
 * Tests SearchViewModel directly, with no screen. Results for users and for the "VXIU" kind arrive
 * in LiveData values that the test polls. The Room history is written through updateSearchHistory,
 * one key at a time, and read back on a worker thread. A repeated key must end up stored once and
 * shown first.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.database.AppDatabase;
import com.dornelin.spacetime.database.entity.SearchEntity;
import com.dornelin.spacetime.module.search.SearchViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/**
 * Search users: the search screen's model against the server, and its Room history
 * (database hsk2020): a key is kept once, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = server();
        signIn(server, newUser(server, "搜索者"));
    }

    @Test
    public void usersAreFoundByNickName() {
        // The nanoTime suffix keeps the wanted name unique, and the other user's name does not
        // contain the query, so exactly one match is expected.
        Store.User wanted = newUser(server, "歌手小蓝" + System.nanoTime() % 1000);
        newUser(server, "舞者小红");
        SearchViewModel model = new SearchViewModel();

        model.search("小蓝", "USER", 0);

        // Replies arrive on OkHttp threads, so the value is polled until it is set rather than
        // read at once.
        waitFor("the user results", () -> model.getUserResults().getValue() != null);
        List<User> found = model.getUserResults().getValue();
        assertEquals(1, found.size());
        assertEquals(wanted.userId, found.get(0).getUserId());
    }

    /** The works tab asks for VXIU: a micro-show is found by its title, in the row shape the tab binds. */
    @Test
    public void microShowsAreFoundByTitle() {
        String title = "晚霞" + System.nanoTime() % 1000;
        Store.User author = newUser(server, "摄影师");
        String id = WorksRoutes.addWork(server.store(), author.userId, "VXIU", null, title, "").id;
        SearchViewModel model = new SearchViewModel();

        model.search(title, "VXIU", 0);

        waitFor("the work results", () -> model.getOtherResults().getValue() != null);
        // Work hits also come back as User objects: id holds the work id, name holds the title and
        // nickName holds the author.
        List<User> found = model.getOtherResults().getValue();
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getId());
        assertEquals(title, found.get(0).getName());
        assertEquals("摄影师", found.get(0).getNickName());
    }

    /** The stored rows (Room refuses the main thread). */
    private static List<SearchEntity> stored(AppDatabase db) {
        // Room throws when queried on the main thread, so the read runs on a new thread and join
        // waits for it. An interrupt fails the test.
        List<SearchEntity> rows = new ArrayList<>();
        Thread t = new Thread(() -> rows.addAll(db.getDao().getAll()));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return rows;
    }

    @Test
    public void historyKeepsAKeyOnceNewestFirst() {
        AppDatabase db = AppDatabase.Companion.getInstance(context());
        SearchViewModel model = new SearchViewModel();
        // shown is the in-memory list that the model edits along with the database.
        ArrayList<SearchEntity> shown = new ArrayList<>();
        // The repeated key tests the dedupe: after three writes, two keys remain and the repeated
        // one is at the front.
        for (String key : new String[]{"舞蹈", "流行歌曲", "舞蹈"}) {
            AtomicBoolean done = new AtomicBoolean();
            model.updateSearchHistory(db, key, shown, () -> {
                done.set(true);
                return kotlin.Unit.INSTANCE;
            });
            // Each write waits for its callback, so the three writes happen in this order.
            waitFor("history written", done::get);
        }

        assertEquals("舞蹈", shown.get(0).getValue());
        assertEquals(2, shown.size());
        List<SearchEntity> stored = stored(db);
        // Counts the stored rows equal to the repeated key, and exactly one is expected.
        int dance = 0;
        for (SearchEntity e : stored)
            if (e.getValue().equals("舞蹈"))
                dance++;
        assertEquals(1, dance);
        assertTrue(stored.size() == 2);
    }
}
