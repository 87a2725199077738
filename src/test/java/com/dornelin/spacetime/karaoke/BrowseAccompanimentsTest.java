/*
 * Drives the accompaniment screens against the replacement server in Robolectric, which records an
 * activity's startActivity calls instead of launching them. Each step therefore takes the Intent
 * through started and builds the next activity from it by hand: home, tag list, search, download,
 * collection. The expected counts come from the server's sing state or from the seeded songs and
 * tags. Collecting and deleting are checked both in the store and in the adapters.
 */
package com.dornelin.spacetime.karaoke;

import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.row;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.server;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.signedIn;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.started;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.sing.AccompanyCategoryManagerActivity;
import com.dornelin.spacetime.activity.sing.AccompanyCollectionActivity;
import com.dornelin.spacetime.activity.sing.AccompanyDownloadActivity;
import com.dornelin.spacetime.activity.sing.AccompanySearchActivity;
import com.dornelin.spacetime.activity.sing.AccompanySelectActivity;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.SingRoutes;

/**
 * The accompaniment screen as the menu opens it (TAG 1, singing): the category tags and recommended songs
 * from the server, a tag's songs, a search, a song taken to download (which also collects it), and the collection listing it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseAccompanimentsTest {

    @Test
    public void browseSearchAndCollect() {
        ReplacementServer server = server();
        Store.User me = signedIn(server, "爱唱歌");
        // The song count is read from the store, so the recommended-list check follows whatever
        // songs the server holds.
        int songs = SingRoutes.state(server.store()).songs.size();

        Intent open = new Intent(KaraokeTestSupport.context(), AccompanyCategoryManagerActivity.class).putExtra("TAG", 1);
        AccompanyCategoryManagerActivity home = Robolectric.buildActivity(AccompanyCategoryManagerActivity.class, open).setup().get();
        LoadRecyclerView recommended = home.findViewById(R.id.recommend_recycler_view);
        RecyclerView tags = home.findViewById(R.id.category_recycler_view);
        // The adapter can still be null before the first reply, hence the null check before
        // counting.
        waitFor("the recommended songs", () -> recommended.getAdapter() != null && recommended.getAdapter().getItemCount() == songs);
        // One row per server tag is expected in the category list.
        assertEquals(SingRoutes.state(server.store()).tags.size(), tags.getAdapter().getItemCount());

        // Tapping the first tag's label is expected to open that tag's song list, titled 儿歌.
        row(tags.getAdapter(), tags, 0).findViewById(R.id.desc).performClick();
        Intent toTag = started(home, AccompanySelectActivity.class);
        assertEquals("儿歌", toTag.getStringExtra("recommendTitle"));
        AccompanySelectActivity tag = Robolectric.buildActivity(AccompanySelectActivity.class, toTag).setup().get();
        LoadRecyclerView tagged = tag.findViewById(R.id.accompany_recyclerview);
        // The test expects the 儿歌 tag to hold exactly two songs.
        waitFor("the tag's songs", () -> tagged.getAdapter().getItemCount() == 2);

        Seen.tappable(home.findViewById(R.id.rl_search), home.findViewById(R.id.rl_collection));
        home.findViewById(R.id.rl_search).performClick();
        Intent toSearch = started(home, AccompanySearchActivity.class);
        // The home screen marks the search it opens as the singing variant through isSing=true.
        assertTrue(toSearch.getBooleanExtra("isSing", false));
        AccompanySearchActivity search = Robolectric.buildActivity(AccompanySearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.accompany_search_edit)).setText("星");
        Seen.tappable(search.findViewById(R.id.search));
        search.findViewById(R.id.search).performClick();
        LoadRecyclerView found = search.findViewById(R.id.accompany_recyclerview);
        // Only one song matches 星, and the next assertion expects it to be 小星星.
        waitFor("the search result", () -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        TextView name = row(found.getAdapter(), found.getRecyclerView(), 0).findViewById(R.id.accompany_name);
        assertEquals("小星星", name.getText().toString());

        // Every media source now reports a 30-second length and no preparation delay, so a tap can
        // play a sample with no real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        // The row is looked up again before each use, since the list can rebind its views between
        // frames.
        row(found.getAdapter(), found.getRecyclerView(), 0).findViewById(R.id.item_layout).performClick();
        waitFor("the sample playing", () -> row(found.getAdapter(), found.getRecyclerView(), 0).findViewById(R.id.iv_play).getVisibility() == android.view.View.VISIBLE);

        // Sing opens the download screen with the song as a SongVosBean and also asks the server
        // to collect it.
        row(found.getAdapter(), found.getRecyclerView(), 0).findViewById(R.id.sing).performClick();
        Intent toDownload = started(search, AccompanyDownloadActivity.class);
        assertEquals("小星星", ((SongVosBean) toDownload.getSerializableExtra("SongVosBean")).getSongTitle());
        // The collect request is asynchronous, so the store is polled until song id 1 appears for
        // this user.
        waitFor("the song collected", () -> SingRoutes.collected(server.store(), me.userId).contains("1"));

        // The collection screen, opened from home, should list exactly the one song just
        // collected.
        home.findViewById(R.id.rl_collection).performClick();
        AccompanyCollectionActivity collection = Robolectric.buildActivity(AccompanyCollectionActivity.class,
                started(home, AccompanyCollectionActivity.class)).setup().get();
        LoadRecyclerView mine = collection.findViewById(R.id.rv_collection);
        waitFor("the collection", () -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
    }

    /** Two favourites deleted one after the other, before the server has answered the first: both leave the list. */
    @Test
    public void twoFavouritesDeletedInARowBothGo() {
        ReplacementServer server = server();
        Store.User me = signedIn(server, "删收藏");
        Intent open = new Intent(KaraokeTestSupport.context(), AccompanyCategoryManagerActivity.class).putExtra("TAG", 1);
        AccompanyCategoryManagerActivity home = Robolectric.buildActivity(AccompanyCategoryManagerActivity.class, open).setup().get();
        LoadRecyclerView recommended = home.findViewById(R.id.recommend_recycler_view);
        // At least two recommended songs are needed for the two taps below.
        waitFor("the recommended songs", () -> recommended.getAdapter() != null && recommended.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < 2; i++) {
            // Each tap is followed by its own started check, so both taps must open the download
            // screen.
            row(recommended.getAdapter(), recommended.getRecyclerView(), i).findViewById(R.id.sing).performClick();
            started(home, AccompanyDownloadActivity.class);
        }
        // Both collect requests must reach the server before the collection screen is opened, or
        // it would list fewer rows.
        waitFor("two songs collected", () -> SingRoutes.collected(server.store(), me.userId).size() == 2);

        home.findViewById(R.id.rl_collection).performClick();
        AccompanyCollectionActivity collection = Robolectric.buildActivity(AccompanyCollectionActivity.class,
                started(home, AccompanyCollectionActivity.class)).setup().get();
        LoadRecyclerView mine = collection.findViewById(R.id.rv_collection);
        waitFor("the collection", () -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 2);
        // The second pass still uses index 1, so the list must still hold both rows until the
        // server answers the first delete.
        for (int i = 0; i < 2; i++) {
            row(mine.getAdapter(), mine.getRecyclerView(), i).findViewById(R.id.item_layout).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Both the store and the on-screen list must end empty; either one alone passing is not
        // enough.
        waitFor("both deleted", () -> SingRoutes.collected(server.store(), me.userId).isEmpty()
                && mine.getAdapter().getItemCount() == 0);
    }
}
