/*
 * Drives the real screens under Robolectric against the replacement server.
 * MediaTestSupport.server() points the app at the server, and signedIn stores a session so
 * requests go out as that user. The tests pin and delete works through row buttons, enter a
 * private work into the contest through SubmitVideoActivity, and check that a draft's tick
 * survives view recycling. The helpers measure and lay out the RecyclerView by hand so that view
 * holders exist for the positions they read. They also idle the main looper so work posted by
 * adapters and click handlers runs before the test looks.
 */
package com.dornelin.spacetime.media;

import static com.dornelin.spacetime.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.media_edit.SubmitVideoActivity;
import com.dornelin.spacetime.activity.my.MyOpusActivity;
import com.dornelin.spacetime.activity.show.DraftsActivity;
import com.dornelin.spacetime.adapter.my.NewMyAdapter;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;
import stubserver.routes.MediaRoutes;
import stubserver.routes.WorksRoutes;

/**
 * Manage my works: profile -> MyOpusActivity (the TAG extra is my user id, as NewMyDetailFragment sends it)
 * lists my works from findUserInfoCommonVos; "top" pins one (topOpusOrArticle) and it moves first; "delete"
 * removes one (deleteVxiuByVxiuId) from the server and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageWorksTest {

    @Test
    public void pinAndDeleteMyWorks() {
        ReplacementServer server = MediaTestSupport.server();
        Store.User me = MediaTestSupport.signedIn(server, "作者");
        WorksRoutes.Work older = WorksRoutes.addWork(server.store(), me.userId, "VXIU", null, "旧作品", "http://video.cdn.example/a.mp4");
        WorksRoutes.Work newer = WorksRoutes.addWork(server.store(), me.userId, "VXIU", null, "新作品", "http://video.cdn.example/b.mp4");

        // The TAG extra carries the user id, which makes the screen list this user's works.
        MyOpusActivity screen = Robolectric.buildActivity(MyOpusActivity.class,
                new Intent().putExtra("TAG", me.userId)).setup().get();
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.recycle_list)).getRecyclerView();
        // The adapter is null until the first answer arrives, so the check guards it before
        // counting items.
        waitFor("my two works", 10_000, () -> list.getAdapter() != null && items(list) == 2);
        // Before any pin, the work added later is listed first.
        assertEquals(newer.id, ((NewMyAdapter) list.getAdapter()).getItems().get(0).getCommonId());

        // pin the older one: the server keeps it first and the screen moves it up
        click(list, 1, R.id.tv_top);
        waitFor("the pinned work first", 10_000, () ->
                older.id.equals(((NewMyAdapter) list.getAdapter()).getItems().get(0).getCommonId()));

        // delete the newer one (now second)
        click(list, 1, R.id.tv_delete);
        waitFor("the deleted work gone", 10_000, () -> items(list) == 1);
        // The deletion must reach the server's store, not only the list on screen.
        assertNull(WorksRoutes.work(server.store(), newer.id));
        assertEquals(older.id, ((NewMyAdapter) list.getAdapter()).getItems().get(0).getCommonId());
    }

    /** "参赛" on my private work enters it in the contest (releaseUserPrivate); it is private no more. */
    @Test
    public void aPrivateWorkEntersTheContest() {
        ReplacementServer server = MediaTestSupport.server();
        Store.User me = MediaTestSupport.signedIn(server, "参赛者");
        // The contest flow runs with both storage permissions granted on the test application.
        shadowOf((Application) MediaTestSupport.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server holds match times and is in its ENROLL_TIME stage while this work is entered.
        ContestRoutes.setMatchTimes(server.store(), "16:50,20,15");
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        WorksRoutes.Work mine = WorksRoutes.addWork(server.store(), me.userId, "VXIU", null, "私藏", "http://video.cdn.example/c.mp4");
        // The work is marked private on the server, so the final check can prove that entering the
        // contest cleared this flag.
        MediaRoutes.markPrivate(server.store(), mine.id);

        MyOpusActivity screen = Robolectric.buildActivity(MyOpusActivity.class,
                new Intent().putExtra("TAG", me.userId)).setup().get();
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.recycle_list)).getRecyclerView();
        waitFor("my work", 10_000, () -> list.getAdapter() != null && items(list) == 1);
        click(list, 0, R.id.ll_match);
        // Robolectric records the started intent without launching it; passing it to buildActivity
        // below gives the entry screen the same extras.
        Intent toEntry = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubmitVideoActivity.class.getName(), toEntry.getComponent().getClassName());

        SubmitVideoActivity entry = Robolectric.buildActivity(SubmitVideoActivity.class, toEntry).setup().get();
        // The publish box being checked is taken as the sign that the match times have loaded.
        waitFor("the match times", 10_000, () -> ((CheckBox) entry.findViewById(R.id.cb_publish)).isChecked());
        entry.findViewById(R.id.tv_get_code).performClick();
        waitFor("the entry", 10_000, () -> ContestRoutes.isEntered(server.store(), me.userId));
        assertFalse(MediaRoutes.isPrivate(server.store(), mine.id));
    }

    /** Video drafts: a draft ticked for deletion is still ticked when its row comes back after scrolling. */
    @Test
    public void aTickedDraftStaysTickedAfterScrolling() throws Exception {
        // Sixty empty draft files, so scrolling from row 0 to row 59 can carry row 0 out of the
        // laid-out area and rebind it when it comes back.
        for (int i = 0; i < 60; i++)
            new File(MediaTestSupport.context().getCacheDir(), "spacetime_" + i + ".mp4").createNewFile();
        DraftsActivity screen = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_drafts);
        screen.findViewById(R.id.btn_other).performClick();   // 编辑: choose drafts to delete
        View tick = shown(list, 0).findViewById(R.id.iv_select);
        Seen.tappable(tick);
        tick.performClick();
        // Scrolls to the last row and then back, so the tick read below comes from a row bound
        // again rather than the view that was clicked.
        shown(list, 59);
        assertTrue(shown(list, 0).findViewById(R.id.iv_select).isSelected());
    }

    /**
     * scrollToPosition only requests a scroll; the explicit measure and layout at 1080x1920 apply
     * it so the holder for the position exists. If the row is not laid out, the holder is null and
     * the call throws.
     */
    private static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Assumes the list's adapter is a NewMyAdapter, as on MyOpusActivity.
     */
    private static int items(RecyclerView list) {
        return ((NewMyAdapter) list.getAdapter()).getItems().size();
    }

    /**
     * Lays the list out 4000 pixels tall so the target row has a holder. It idles the looper
     * before the click to apply pending adapter updates, and after it to run the work the click
     * posts.
     */
    private static void click(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
