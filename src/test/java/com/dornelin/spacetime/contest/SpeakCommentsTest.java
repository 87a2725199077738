/*
 * Checks the contest speak comments against a stub server: which public comments load and in what
 * order, that a posted comment shows and is stored, and that blank input posts nothing. Each test
 * signs in a fresh user and hosts a new MatchSpeakFragment in ContestTestSupport.Host through
 * open(). The store, read through ContestRoutes.comments, is the reference for what the server
 * kept.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.fragment.new_.MatchSpeakFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * The contest's "speak" comments. MatchSpeakFragment loads the
 * public channel (findAllUserRoleComment, remark PUBLIC) newest first and posts a comment
 * (releaseCommentForTwoDay), which shows at once and is kept by the server. Hosted by a plain
 * screen until the contest tab (MainFragment / MainActivity) is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakCommentsTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        me = newUser(server, "speaker");
        signIn(server, me);
    }

    /**
     * Builds a new host activity on each call and adds the fragment with commitNow, so its view
     * exists on return; idling the main looper then runs the work posted while the fragment
     * started.
     */
    private static MatchSpeakFragment open() {
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        MatchSpeakFragment fragment = new MatchSpeakFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePublicCommentsNewestFirst() {
        Store.User other = newUser(server, "fan");
        // The nanoTime suffix makes each text unique, so the row checks below cannot match an
        // earlier comment with the same words.
        String older = "加油 " + System.nanoTime();
        String newer = "冲冲冲 " + System.nanoTime();
        ContestRoutes.speak(server.store(), other.userId, older, "PUBLIC");
        ContestRoutes.speak(server.store(), other.userId, newer, "PUBLIC");
        // A comment on the GUESS channel, which the public list must not show.
        ContestRoutes.speak(server.store(), other.userId, "guess channel only", "GUESS");

        MatchSpeakFragment fragment = open();
        RecyclerView list = fragment.getView().findViewById(R.id.itemRecyclerView);
        waitFor("the comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        List<String> expected = ContestRoutes.comments(server.store(), "PUBLIC");
        // The first page holds at most 15 comments: with 3 public comments stored it shows 3, and
        // with 20 it shows 15. A GUESS comment in the list would make the count one too many
        // whenever fewer than 15 are stored.
        assertEquals(Math.min(15, expected.size()), list.getAdapter().getItemCount());
        // Newest first: newer, spoken last, leads and older follows.
        assertEquals(newer, text(row(list, 0), R.id.other_user_name));
        assertEquals(older, text(row(list, 1), R.id.other_user_name));
    }

    @Test
    public void postsACommentThatTheServerKeeps() {
        MatchSpeakFragment fragment = open();
        RecyclerView list = fragment.getView().findViewById(R.id.itemRecyclerView);
        waitFor("the first page", () -> list.getAdapter() != null);
        // Counted before posting, so the wait below needs exactly one new row.
        int before = list.getAdapter().getItemCount();

        String said = "第一次发言 " + System.nanoTime();
        ((EditText) fragment.getView().findViewById(R.id.input)).setText(said);
        Seen.tappable(fragment.getView().findViewById(R.id.speak_send));
        fragment.getView().findViewById(R.id.speak_send).performClick();
        waitFor("the comment to show", () -> list.getAdapter().getItemCount() == before + 1);

        // The posted comment leads the list, the input is emptied, and the store also holds the
        // comment first.
        assertEquals(said, text(row(list, 0), R.id.user_name));
        assertEquals("", ((EditText) fragment.getView().findViewById(R.id.input)).getText().toString());
        assertEquals(said, ContestRoutes.comments(server.store(), "PUBLIC").get(0));

        // Opened again, the comment comes back from the server.
        RecyclerView again = open().getView().findViewById(R.id.itemRecyclerView);
        waitFor("the comments again", () -> again.getAdapter() != null && again.getAdapter().getItemCount() > 0);
        assertEquals(said, text(row(again, 0), R.id.user_name));
    }

    /** Rule: blank input sends nothing. */
    @Test
    public void blankCommentIsNotSent() {
        MatchSpeakFragment fragment = open();
        int before = ContestRoutes.comments(server.store(), "PUBLIC").size();
        ((EditText) fragment.getView().findViewById(R.id.input)).setText("   ");
        fragment.getView().findViewById(R.id.speak_send).performClick();
        // Runs any work the click posted before the store is read, so a queued send would be
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ContestRoutes.comments(server.store(), "PUBLIC").size());
        // Passes whether the input is cleared or still holds the spaces.
        assertTrue(((EditText) fragment.getView().findViewById(R.id.input)).getText().toString().trim().isEmpty());
    }
}
