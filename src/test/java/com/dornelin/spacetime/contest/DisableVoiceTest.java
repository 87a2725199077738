/*
 * Tests muting a clip's sender against the replacement server. setUp makes an admin and a second
 * user with one stored 4-second clip, then signs the admin in. The first test enters the admin and
 * a mate in one slot and moves the stage to a match so the war room opens. It follows the mute
 * button to DisableVoiceActivity, checks the clip's row, selects the clip and confirms. It then
 * expects the success toast, one row fewer and the sender muted in the store. The second test
 * signs in a plain user, builds the screen directly, and expects the refusal toast with the list
 * and the store unchanged.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.new_.DisableVoiceActivity;
import com.dornelin.spacetime.activity.new_.MainMatchIngActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * The admin side of the war room's live voice: DisableVoiceActivity lists
 * the clips (findVoiceBySearchText); the admin picks one and mutes its sender for two minutes
 * (voiceSwitchToRedis OFF): the clip goes, and the sender's next clip is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DisableVoiceTest {

    private ReplacementServer server;
    private Store.User admin;
    private Store.User loud;

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        admin = newUser(server, "admin");
        // The role is set on the store's user before signIn, so the user JSON saved on the device
        // carries it too.
        admin.role = 1;
        // nanoTime % 10000 adds one to four digits, so the name has 5 to 8 characters. For
        // example, "loud1234" is shown cut to "loud12".
        loud = newUser(server, "loud" + System.nanoTime() % 10000);
        // The 4 here is the clip length that the row later shows as "4″". The nanoTime path keeps
        // each clip URL distinct.
        ContestRoutes.addVoice(server.store(), loud.userId, "http://127.0.0.1/voice/" + System.nanoTime() + ".mp3", 4);
        signIn(server, admin);
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
    }

    /**
     * The job from the app's start: the admin, a player of a team, opens the contest tab, "战队" (the
     * war room) and its mute button (btnDisableAccount).
     */
    @Test
    public void mutesTheSenderOfAClip() {
        // A slot of this test's own, so its two entrants share a team only with each other.
        ContestRoutes.setMatchTimes(server.store(), "23:40,20,15");
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        // The admin must be in a team, because openWarRoom waits for the tab to know the user's
        // team before it taps the war room button.
        for (Store.User u : new Store.User[]{admin, newUser(server, "mate")}) {
            ContestRoutes.addWork(server.store(), u.userId, "D" + u.userId + "a", "VXIU", "a", "");
            ContestRoutes.addWork(server.store(), u.userId, "D" + u.userId + "b", "VXIU", "b", "");
            ContestRoutes.enter(server.store(), u.userId, "23:40");
        }
        // The stage moves to MATCH_TIME only after both users have entered.
        ContestRoutes.setStage(server.store(), "MATCH_TIME");
        MainMatchIngActivity room = ContestTestSupport.openWarRoom(ContestTestSupport.openContestTab());
        Seen.tappable(room.findViewById(R.id.btnDisableAccount));
        room.findViewById(R.id.btnDisableAccount).performClick();
        // This fails unless the mute button started DisableVoiceActivity. The screen is then built
        // from that intent.
        DisableVoiceActivity screen = ContestTestSupport.next(room, DisableVoiceActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor("the clips", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int before = list.getAdapter().getItemCount();

        // The shown name may end in "..." after cutting, so that suffix is removed before
        // comparing with the first six characters.
        assertEquals(loud.nickName.length() > 6 ? loud.nickName.substring(0, 6) : loud.nickName,
                ((TextView) row(list, 0).findViewById(R.id.tv_user_name)).getText().toString().replace("...", ""));
        assertEquals("4″", ((TextView) row(list, 0).findViewById(R.id.tv_length)).getText().toString());

        Seen.tappable(row(list, 0).findViewById(R.id.iv_check), screen.findViewById(R.id.tv_success));
        // The row's check selects the clip, and tv_success then sends the mute for it.
        row(list, 0).findViewById(R.id.iv_check).performClick();
        screen.findViewById(R.id.tv_success).performClick();
        // The toast appears only after the server answers, so the test polls for it.
        waitFor("the mute", () -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));

        // The muted clip's row is taken out of the list.
        assertEquals(before - 1, list.getAdapter().getItemCount());
        assertTrue(ContestRoutes.isMuted(server.store(), loud.userId));
    }

    /** Rule: only an admin may mute; the list stays as it was. */
    @Test
    public void nonAdminCannotMute() {
        // Signing in again replaces the admin's session and user in the preferences.
        Store.User plain = newUser(server, "plain");
        signIn(server, plain);
        // The screen is built directly, without the contest tab and the war room.
        DisableVoiceActivity screen = Robolectric.buildActivity(DisableVoiceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor("the clips", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int before = list.getAdapter().getItemCount();

        // These are the same taps as in the admin test, so only the user's role differs.
        row(list, 0).findViewById(R.id.iv_check).performClick();
        screen.findViewById(R.id.tv_success).performClick();
        waitFor("the refusal", () -> "您没有禁言的权限".equals(ShadowToast.getTextOfLatestToast()));

        // The refused mute removes no row and leaves the sender unmuted in the store.
        assertEquals(before, list.getAdapter().getItemCount());
        assertFalse(ContestRoutes.isMuted(server.store(), loud.userId));
    }
}
