/*
 * Drives a viewer's actions on a work through the app's own request classes against the
 * replacement server, checking both the message each answer posts to the screen and what the
 * server's store holds afterwards. Before each test a fresh owner, viewer and music work are made,
 * the viewer is signed in, and a new Probe screen is built. Each request is posted to that screen,
 * and the test waits on the message code its answer carries.
 */
package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Message;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.network.GradeNetWork;
import com.dornelin.spacetime.network.LikeNetWork;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network.SendGiftNetWork;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;
import stubserver.routes.WalletRoutes;
import stubserver.routes.WorksRoutes;

/**
 * What a viewer does to a work, through the app's own request classes against the
 * replacement server: like, comment, rate, gift (gold taken by the server); and the rules
 * they rest on (one like / one rating each, empty comment, short gold).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkActionsTest {

    /**
     * Rebuilt by setUp for each test, so screen's recorded messages start empty and first(what)
     * finds this test's earliest answer of a code.
     */
    private ReplacementServer server;
    private Store.User owner;
    private Store.User viewer;
    private String opusId;
    private WorksTestSupport.Probe screen;

    @Before
    public void setUp() {
        server = server();
        owner = newUser(server, "作者");
        viewer = newUser(server, "观众");
        opusId = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MUSIC", "夜曲", "http://127.0.0.1/none.mp3").id;
        // Requests act as the viewer; the comment thread below names the viewer's nickname as the
        // author.
        signIn(server, viewer);
        screen = Robolectric.buildActivity(WorksTestSupport.Probe.class).setup().get();
    }

    @Test
    public void likeCountsOnceAndASecondLikeIsRefused() {
        LikeNetWork like = new LikeNetWork(screen);
        like.init(0, opusId, owner.userId);
        like.post();
        // The like's answer arrives as what 55566; the store then counts one like.
        waitFor("the like's answer", () -> screen.first(55566) != null);
        assertEquals(1, WorksRoutes.admireCount(server.store(), opusId));

        LikeNetWork again = new LikeNetWork(screen);
        again.init(0, opusId, owner.userId);
        again.post();
        // The refusal comes as what 1 with the server's text as obj, and the like count stays at
        // 1.
        waitFor("the second like's refusal", () -> screen.first(1) != null);
        assertEquals("已点过赞", screen.first(1).obj);
        assertEquals(1, WorksRoutes.admireCount(server.store(), opusId));
    }

    /** On the video page: a like the server refuses (liked before) leaves the like button free for the next tap. */
    @Test
    public void aRefusedLikeOnThePageDoesNotBlockTheNextOne() {
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "晨", "").id;
        // The like is stored before the page opens, so every tap on the page is refused.
        FeedRoutes.likeWork(server.store(), id, viewer.userId);
        View like = WorksTestSupport.videoPage(WorksTestSupport.openVideo(id)).getView().findViewById(R.id.dy_vf);
        Seen.tappable(like);
        // Two taps: if the first refusal left the button blocked, the second tap would bring no
        // toast and this wait would time out.
        for (int tap = 1; tap <= 2; tap++) {
            // Clearing the toasts stops the first refusal's toast from meeting the second wait.
            ShadowToast.reset();
            like.performClick();
            waitFor("the refusal of like " + tap, () -> "已点过赞".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void commentShowsInTheWorksThreadAndAnEmptyOneIsRefused() {
        SendDiscussNetWork send = new SendDiscussNetWork(screen);
        send.init(0, opusId, owner.userId, "真好听", "OPUS", true);
        send.post();
        // A sent comment comes back as what 0, carrying the CommentVoList the server made.
        waitFor("the comment's answer", () -> screen.first(0) != null);
        NewDiscuss.CommentVoList sent = (NewDiscuss.CommentVoList) screen.first(0).obj;
        assertEquals("真好听", sent.getCommentText());

        NewDiscussNetWork list = new NewDiscussNetWork(screen);
        list.init(opusId, "OPUS", 1);
        list.post();
        // The thread's answer is what 88667; it must hold the one comment, with the viewer as
        // author.
        waitFor("the thread", () -> screen.first(88667) != null);
        NewDiscuss thread = (NewDiscuss) screen.first(88667).obj;
        assertEquals(1, thread.getCommentVoList().size());
        assertEquals("真好听", thread.getCommentVoList().get(0).getCommentText());
        assertEquals("观众", thread.getCommentVoList().get(0).getCommentNickName());

        SendDiscussNetWork empty = new SendDiscussNetWork(screen);
        // Text of only spaces counts as empty; the refusal is the first what 1 on this test's
        // fresh screen.
        empty.init(0, opusId, owner.userId, "  ", "OPUS", true);
        empty.post();
        waitFor("the empty comment's refusal", () -> screen.first(1) != null);
        assertEquals("评论内容不能为空", screen.first(1).obj);
    }

    @Test
    public void ratingIsTakenOnce() {
        GradeNetWork rate = new GradeNetWork(screen);
        rate.init(0, opusId, viewer.userId, "5");
        rate.post();
        // The rating's answer is what 88888; the store then holds 5 for this viewer.
        waitFor("the rating's answer", () -> screen.first(88888) != null);
        assertEquals(Integer.valueOf(5), WorksRoutes.scoreOf(server.store(), opusId, viewer.userId));

        GradeNetWork again = new GradeNetWork(screen);
        again.init(0, opusId, viewer.userId, "3");
        again.post();
        // A second rating, 3, is answered with what 66666, and the stored score stays 5.
        waitFor("the second rating's refusal", () -> screen.first(66666) != null);
        assertEquals(Integer.valueOf(5), WorksRoutes.scoreOf(server.store(), opusId, viewer.userId));
    }

    @Test
    public void giftTakesItsGoldAndShortGoldSendsNothing() throws Exception {
        // 100 gold: the flower costs price 10 times count "3", which is 30, leaving 70; the rocket
        // at 500 is then more than is left.
        WalletRoutes.addGold(server.store(), viewer.userId, 100, "test");
        SendGifts.DataBean flower = new Gson().fromJson("{\"typeId\":\"2\",\"typeName\":\"鲜花\",\"price\":10}", SendGifts.DataBean.class);
        SendGiftNetWork gift = new SendGiftNetWork(screen);
        gift.init(0, flower, opusId, owner.userId, "3");
        gift.post();
        waitFor("the gift's answer", () -> screen.first(8888) != null);
        Message sent = screen.first(8888);
        // arg1 carries the count (3) and arg2 the total gold (30).
        assertEquals(3, sent.arg1);
        assertEquals(30, sent.arg2);
        assertEquals(70, WalletRoutes.gold(server.store(), viewer.userId));
        assertEquals(30, WorksRoutes.giftGold(server.store(), opusId));

        SendGifts.DataBean rocket = new Gson().fromJson("{\"typeId\":\"5\",\"typeName\":\"火箭\",\"price\":500}", SendGifts.DataBean.class);
        SendGiftNetWork tooDear = new SendGiftNetWork(screen);
        tooDear.init(0, rocket, opusId, owner.userId, "1");
        tooDear.post();
        // A refused gift posts no message to wait on, so the main looper is run for 1.5 seconds,
        // with short sleeps that give any answer time to come back.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            waitFor("nothing", () -> true);
            Thread.sleep(50);
        }
        assertEquals(70, WalletRoutes.gold(server.store(), viewer.userId));
        assertEquals(30, WorksRoutes.giftGold(server.store(), opusId));
        // Only the flower's 8888 answer is recorded; the wallet and the work's gift gold are
        // unchanged from 70 and 30.
        assertEquals(1, screen.messages.stream().filter(m -> m.what == 8888).count());
    }
}
