/*
 * Checks the new-user pool screen and the friend request it sends, against a stub server. setUp
 * creates the signed-in veteran and then a newcomer. The test opens NovicePoolActivity from the
 * contest tab's create menu and taps the first row's add button. It then plays the newcomer's side
 * by posting an acceptance over HTTP until the store reports the two as friends.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.NovicePoolActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * Meet new users. The create menu's "新人池" opens NovicePoolActivity:
 * the users who joined in the last days (findNewUserPool), newest first; "加好友" sends the friend
 * request (addNewFriend + insertUserMessage) and the row shows "已申请".
 */
@RunWith(RobolectricTestRunner.class)
public class NovicePoolTest {

    private ReplacementServer server;
    private Store.User me;
    private Store.User newest;

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        me = newUser(server, "veteran");
        // Created after the veteran, so it is the newest user and is expected on row 0; the
        // nanoTime suffix varies the nickname between runs.
        newest = newUser(server, "newcomer" + System.nanoTime() % 1000);
        signIn(server, me);
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
    }

    @Test
    public void listsNewUsersAndSendsAFriendRequest() throws Exception {
        // The contest tab's create menu, "新人池" (row), opens the pool.
        Intent intent = ContestTestSupport.fromCreateMenu(ContestTestSupport.openContestTab(), R.id.row);
        assertEquals(NovicePoolActivity.class.getName(), intent.getComponent().getClassName());
        NovicePoolActivity screen = Robolectric.buildActivity(NovicePoolActivity.class, intent).setup().get();
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.lv_pull_list_view)).getRecyclerView();
        waitFor("the new users", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // No row may carry the signed-in user's own name.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            assertFalse(me.nickName.equals(((TextView) row(list, i).findViewById(R.id.tv_name_view)).getText().toString()));
        assertEquals(newest.nickName, ((TextView) row(list, 0).findViewById(R.id.tv_name_view)).getText().toString());
        TextView add = row(list, 0).findViewById(R.id.tv_user_add);
        assertEquals("加好友", add.getText().toString());

        Seen.tappable(add);
        add.performClick();
        // The label is looked up again from row 0 after the click and must already read the new
        // text, before any server reply is awaited.
        assertEquals("已申请", ((TextView) row(list, 0).findViewById(R.id.tv_user_add)).getText().toString());

        // The newcomer accepts the request the tap sent: then the two are friends.
        String session = server.store().openSession(newest, "newcomer-device");
        // Each poll posts the acceptance again and then checks the store, so polling covers the
        // time the tap's request takes to reach the server.
        waitFor("the request to reach the server", () -> accept(session) && ChatRoutes.areFriends(server.store(), me.userId, newest.userId));
        assertTrue(ChatRoutes.areFriends(server.store(), me.userId, newest.userId));
    }

    /**
     * Posts the acceptance to editHideHe in the newcomer's session, naming the veteran as
     * slaveUserId; returns true only when the response body contains the quoted string "10000".
     */
    private boolean accept(String session) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "api/discovered/discoveredRest/discoveredService/editHideHe")
                .post(new FormBody.Builder().add("slaveUserId", me.userId).add("jessionId", session).build())
                .build()).execute()) {
            return r.body().string().contains("\"10000\"");
        } catch (Exception e) {
            return false;
        }
    }
}
