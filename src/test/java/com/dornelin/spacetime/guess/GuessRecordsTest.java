/*
 * Checks the guess record pages of the stubbed app under Robolectric. Each test places its guess
 * by posting an encrypted form straight to a server route with a second session, then opens the
 * record page and waits until the row for that user's name appears. The helper row re-lays out the
 * list for each adapter position and returns null until the row is bound, so waitFor can poll it.
 * The match name is built from the same time setUp gives the server, so the guesses and the pages
 * refer to the same day.
 */
package com.dornelin.spacetime.guess;

import static com.dornelin.spacetime.guess.GuessTestSupport.newUser;
import static com.dornelin.spacetime.guess.GuessTestSupport.signedIn;
import static com.dornelin.spacetime.guess.GuessTestSupport.today;
import static com.dornelin.spacetime.guess.GuessTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.guessing.GuessSizeRecordActivity;
import com.dornelin.spacetime.activity.guessing.GuessingRecordActivity;
import com.dornelin.spacetime.activity.guessing.InstantAwardRecordActivity;
import com.dornelin.spacetime.fragment.guessing.GuessSizeFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.Aes;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;
import stubserver.routes.GuessRoutes;

/**
 * The guess records list today's matches and the guesses made on them:
 * GuessSizeRecordActivity (getGuessSizeRank) and InstantAwardRecordActivity
 * (findTodayImmediateAllMatchInfo); the big/small records are reached as a user does (guess tab ->
 * GuessingRecordActivity, findTodaySizeAllMatchInfo -> today's entry).
 * The guesses are placed by posting the app's requests to the server (the pages that send them are
 * covered by GuessSizeTest and InstantGuessTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GuessRecordsTest {

    private ReplacementServer server;

    @After
    public void settle() {
        // Runs after every test to let GuessTestSupport settle.
        GuessTestSupport.settle();
    }

    @Before
    public void setUp() {
        server = GuessTestSupport.server();
        // The server clock is set to 10:00 today, which the match helper also uses.
        GuessRoutes.setNow(server.store(), today(10));
    }

    /** Today's 19:30 match, as the app names it. */
    private static String match() {
        // The date is formatted from the same today(10) time set on the server, in the default
        // time zone, with Locale.US so the digits stay ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(today(10))) + " 19:30:00";
    }

    /** Posts {jessionId, jsonString = AES(json)} to a guess route, as the app's requests do. */
    private JSONObject post(String session, String route, JSONObject json) throws Exception {
        // Builds the form the app sends: the session in jessionId and the JSON encrypted with Aes
        // in jsonString.
        FormBody form = new FormBody.Builder().add("jessionId", session)
                .add("jsonString", Aes.encrypt(json.toString())).build();
        Request request = new Request.Builder()
                .url(server.baseUrl() + "api/user/userRest/userInfoService/" + route).post(form).build();
        // try-with-resources closes the response once its body has been read and parsed as JSON.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * Finds the item whose tv_name shows the given name, laying the list out again before each
     * position so its holder is bound. Returns null if the adapter is not set yet or no row
     * matches.
     */
    private static View row(Activity screen, int listId, String name) {
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString()))
                return holder.itemView;
        }
        return null;
    }

    /** A big/small guess on today's match shows in its records, with its team and time. */
    @Test
    public void sizeGuessShowsInTheRecords() throws Exception {
        Store.User user = signedIn(server, "records-size");
        String teamId = ContestRoutes.newTeam(server.store(), "19:30,20,15", user.userId);
        // A second session for the same user, opened under another device name, carries the posted
        // guesses, separate from the app's sign-in.
        String session = server.store().openSession(user, "other-device");
        JSONObject answer = post(session, "addGuessSize", new JSONObject().put("guessTeamId", teamId)
                .put("guessTeamNum", 1).put("guessSize", "S").put("type", "").put("matchInfo", match()).put("remark", ""));
        // A code of 10000 means the server accepted the guess.
        assertEquals("10000", answer.getString("code"));

        // as a user gets there: the guess tab's record button, then the record page's entry of today
        GuessSizeFragment tab = GuessTestSupport.open(GuessSizeFragment.class);
        // The record button lives in the parent fragment's view, not in the guess tab's own view.
        Seen.tappable(tab.getParentFragment().getView().findViewById(R.id.iv_award));
        tab.getParentFragment().getView().findViewById(R.id.iv_award).performClick();
        Intent opened = Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(GuessingRecordActivity.class.getName(), opened.getComponent().getClassName());
        GuessingRecordActivity record = Robolectric.buildActivity(GuessingRecordActivity.class, opened).setup().get();
        // The label reads 猜大小 only once the record page has loaded.
        waitFor("the big/small winners", () -> "猜大小".contentEquals(((TextView) record.findViewById(R.id.popularity)).getText()));
        Seen.tappable(record.findViewById(R.id.guessing_record_current));
        record.findViewById(R.id.guessing_record_current).performClick();
        opened = Shadows.shadowOf(record).getNextStartedActivity();
        assertEquals(GuessSizeRecordActivity.class.getName(), opened.getComponent().getClassName());
        GuessSizeRecordActivity records = Robolectric.buildActivity(GuessSizeRecordActivity.class, opened).setup().get();
        waitFor("the record row", () -> row(records, R.id.rv_layout, "records-size") != null);
        View row = row(records, R.id.rv_layout, "records-size");
        // The team is shown by its position counted from 1, so teamIndex is increased by 1.
        assertEquals("第" + (ContestRoutes.teamIndex(server.store(), teamId) + 1) + "队",
                ((TextView) row.findViewById(R.id.tv_team)).getText().toString());
    }

    /** An instant guess shows in the instant records with its three picks in their places. */
    @Test
    public void instantGuessShowsInTheRecords() throws Exception {
        Store.User user = signedIn(server, "records-instant");
        Store.User a = newUser(server, "rec-a"), b = newUser(server, "rec-b"), c = newUser(server, "rec-c");
        // A single team with three members, whose ids are the three picks.
        ContestRoutes.newTeam(server.store(), "19:30,20,15", a.userId, b.userId, c.userId);
        String session = server.store().openSession(user, "other-device");
        // guessUserId lists a, b and c in place order, so a is the first pick and c the third.
        JSONObject answer = post(session, "addGuessImmediate", new JSONObject().put("indexNo", "8,10,12")
                .put("matchInfo", match()).put("guessUserId", a.userId + "," + b.userId + "," + c.userId).put("type", ""));
        assertEquals("10000", answer.getString("code"));

        InstantAwardRecordActivity records = Robolectric.buildActivity(InstantAwardRecordActivity.class).setup().get();
        waitFor("the record row", () -> row(records, R.id.instant_award_time_records, "records-instant") != null);
        View row = row(records, R.id.instant_award_time_records, "records-instant");
        // The first pick is shown under 冠军 and the third under 季军, in the same order the guess was
        // posted.
        assertEquals("冠军:rec-a", ((TextView) row.findViewById(R.id.tv_record1)).getText().toString());
        assertEquals("季军:rec-c", ((TextView) row.findViewById(R.id.tv_record3)).getText().toString());
    }

    /** A second big/small guess on the same match is refused. */
    @Test
    public void secondGuessOnAMatchIsRefused() throws Exception {
        Store.User user = signedIn(server, "records-twice");
        String teamId = ContestRoutes.newTeam(server.store(), "19:30,20,15", user.userId);
        String session = server.store().openSession(user, "other-device");
        // The same JSON is posted twice, so the second request names the same match.
        JSONObject guess = new JSONObject().put("guessTeamId", teamId).put("guessTeamNum", 1)
                .put("guessSize", "B").put("type", "").put("matchInfo", match()).put("remark", "");
        assertEquals("10000", post(session, "addGuessSize", guess).getString("code"));
        JSONObject again = post(session, "addGuessSize", guess);
        // The refusal comes back in msg, and the server keeps only the first guess.
        assertEquals("不能重复提交", again.getString("msg"));
        assertEquals(1, GuessRoutes.guessesOf(server.store(), user.userId).size());
    }
}
