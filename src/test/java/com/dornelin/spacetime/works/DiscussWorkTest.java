/*
 * Drives OpusDiscussActivity, the discuss page of a work, against the stub server. Each test seeds
 * an owner, a work and sometimes a comment or a like in the store, signs a user in, and opens the
 * page with the extras VideoFragment passes. It then acts on the page and polls its lists. The
 * shows and reads helpers find words as they are drawn: they lay out each fragment's comment list
 * and walk the visible views of its rows.
 */
package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.melink.bqmmsdk.bean.Emoji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;
import stubserver.routes.WorksRoutes;

/** The player's discuss page lists the work's comments. */
@RunWith(RobolectricTestRunner.class)
public class DiscussWorkTest {

    @Test
    public void theDiscussPageListsTheWorksComments() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "作者");
        Store.User fan = newUser(server, "粉丝");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "雨", "").id;
        // The comment is written straight into the store, not sent through the app, and it is what
        // makes the adapter count exactly 1 below.
        FeedRoutes.addComment(server.store(), "OPUS", id, fan.userId, owner.userId, "拍得好");
        signIn(server, fan);

        // as VideoFragment.openDiscussActivity opens it
        Intent intent = new Intent(WorksTestSupport.context(), OpusDiscussActivity.class)
                .putExtra("TAG", id).putExtra("userId", owner.userId).putExtra("tag", "OPUS")
                .putExtra("dnum", "1").putExtra("votes", "0");
        OpusDiscussActivity activity = Robolectric.buildActivity(OpusDiscussActivity.class, intent).setup().get();
        // The views are looked up again on every poll, because the list, its inner RecyclerView or
        // its adapter may not exist yet; any null counts as not ready.
        waitFor("the comments", () -> {
            LoadRecyclerView list = activity.findViewById(R.id.rcv_opus_comment);
            RecyclerView inner = list == null ? null : list.getRecyclerView();
            return inner != null && inner.getAdapter() != null && inner.getAdapter().getItemCount() == 1;
        });
    }

    /**
     * Opens the page with dnum and votes both 0, so whatever the lists show must come from the
     * server rather than from these extras.
     */
    private static OpusDiscussActivity open(String id, Store.User owner) {
        Intent intent = new Intent(WorksTestSupport.context(), OpusDiscussActivity.class)
                .putExtra("TAG", id).putExtra("userId", owner.userId).putExtra("tag", "OPUS")
                .putExtra("dnum", "0").putExtra("votes", "0");
        return Robolectric.buildActivity(OpusDiscussActivity.class, intent).setup().get();
    }

    /** Whether a shown text view of the page's lists reads text. */
    private static boolean shows(OpusDiscussActivity activity, String text) {
        // Every fragment is searched, and a fragment with no view or no R.id.rcv_opus_comment list
        // is skipped. The votes test relies on finding its tab's list here under that same id.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            LoadRecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.rcv_opus_comment);
            RecyclerView inner = list == null ? null : list.getRecyclerView();
            if (inner == null)
                continue;
            // Measuring at exactly 1080 wide and at most 1920 tall, then laying out, makes the
            // RecyclerView bind the rows that fit, so getChildCount reflects the adapter's current
            // data on each poll.
            inner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            inner.layout(0, 0, 1080, 1920);
            // Each row is cast to ViewGroup, so every row layout must be a container.
            for (int i = 0; i < inner.getChildCount(); i++)
                if (reads((ViewGroup) inner.getChildAt(i), text))
                    return true;
        }
        return false;
    }

    private static boolean reads(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // A view counts only while VISIBLE, and a hidden group is not descended into. The
            // match is on the whole text, so 真好听 would not match 真好听啊.
            if (v.getVisibility() == View.VISIBLE && (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                    || v instanceof ViewGroup && reads((ViewGroup) v, text)))
                return true;
        }
        return false;
    }

    /** A comment typed on the discuss page is sent (insertOpusComment) and listed with its words. */
    @Test
    public void aTypedCommentShowsItsWords() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "作者");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "风", "").id;
        signIn(server, newUser(server, "听众"));
        OpusDiscussActivity activity = open(id, owner);
        ((EditText) activity.findViewById(R.id.et_input_comment)).setText("真好听");
        activity.findViewById(R.id.tv_send).performClick();
        waitFor("the comment with its words", () -> shows(activity, "真好听"));
    }

    /** A comment with an inline emoji, which the emoji SDK reports as a mixed message, is sent with the emoji as [text]. */
    @Test
    public void aCommentWithAnInlineEmojiIsSent() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "作者");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "雪", "").id;
        signIn(server, newUser(server, "听众"));
        OpusDiscussActivity activity = open(id, owner);
        DiscussView bar = activity.findViewById(R.id.discuss_view);
        ((EditText) bar.findViewById(R.id.et_content)).setText("好听");
        // what the emoji SDK reports on send when the input holds an emoji
        bar.onSendMixedMessage(Arrays.asList("好听", new Emoji("e1", "smile", "微笑")), true);
        waitFor("the comment with its words", () -> shows(activity, "好听[微笑]"));
    }

    /** The votes tab (findCommonAdmireVo) lists who liked the work, one vote each. */
    @Test
    public void theVotesTabListsTheLikes() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "作者");
        Store.User fan = newUser(server, "点赞的人");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "云", "").id;
        // The like is seeded in the store while the page opens with votes 0, so the vote shown
        // must come from the server.
        FeedRoutes.likeWork(server.store(), id, fan.userId);
        signIn(server, fan);
        OpusDiscussActivity activity = open(id, owner);
        activity.findViewById(R.id.tv_vote).performClick();
        // Both texts must show in the same poll: the row's 投1票 count and the liker's nickname.
        waitFor("the vote", () -> shows(activity, "投1票") && shows(activity, "点赞的人"));
    }
}
