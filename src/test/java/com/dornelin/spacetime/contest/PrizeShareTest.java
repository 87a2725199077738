/*
 * Checks that a contest result notice leads to the team's prize screen and its share panel. setUp
 * enters two users into slot "15:45" and ends the contest. The test writes the notice straight
 * into the device's notice store, opens the system notices screen, taps the notice, and builds
 * PrizeWinActivity from the intent that tap started. It checks the team title and the works shown,
 * then drives the share panel down to the toast for a missing WeChat app.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.PrizeWinActivity;
import com.dornelin.spacetime.activity.chat.SystemNoticeActivity;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.dao.SystemNoticeStore;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * Sharing a prize: the contest's result notice in the system notices (as
 * the push leaves it in the notice store) opens PrizeWinActivity with "team&type&user"; it loads
 * the finished team match (findTeamMatchOverShare): the team's title, its members and their works;
 * "分享" opens the share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeShareTest {

    private ReplacementServer server;
    /**
     * Both users end up in one team; index 0 is signed in and is named as the notice's user.
     */
    private final List<Store.User> team = new ArrayList<>();
    private String teamId;

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        ContestRoutes.setMatchTimes(server.store(), "15:45,20,15");
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        for (int i = 0; i < 2; i++) {
            Store.User u = newUser(server, "prize" + i);
            ContestRoutes.addWork(server.store(), u.userId, "W" + u.userId + "a", "VXIU", "作品" + i, "");
            ContestRoutes.addWork(server.store(), u.userId, "W" + u.userId + "b", "VXIU", "b", "");
            ContestRoutes.enter(server.store(), u.userId, "15:45");
            team.add(u);
        }
        // The stage moves to END_TIME only after both users have entered, so the prize screen
        // loads a team whose match is over.
        ContestRoutes.setStage(server.store(), "END_TIME");
        teamId = ContestRoutes.teamOf(server.store(), team.get(0).userId);
        signIn(server, team.get(0));
    }

    @Test
    public void opensTheTeamsAwardFromItsNoticeAndShares() {
        Notice notice = new Notice();
        notice.setUserCode(team.get(0).userId);
        // The notice is tied to the team through its article id.
        notice.setArticleId(teamId);
        notice.setArticleTitle("比赛结果");
        notice.setDate(CommonUtils.formatDate(System.currentTimeMillis()));
        notice.setImgUrl("ZDBS__&@#%");
        notice.setContent("你的战队比赛结束了，快来看看吧");
        SystemNoticeStore.getInstance(ContestTestSupport.context()).insertSystemNotice(notice);

        SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class,
                new Intent(ContestTestSupport.context(), SystemNoticeActivity.class).putExtra("TAG", "0")).setup().get();
        RecyclerView list = notices.findViewById(R.id.notice_recycler_view);
        // Exactly one notice is expected, the one inserted above, so row 0 is that notice.
        waitFor("the notice", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent intent = shadowOf(notices).getNextStartedActivity();
        assertEquals(PrizeWinActivity.class.getName(), intent.getComponent().getClassName());

        PrizeWinActivity prize = Robolectric.buildActivity(PrizeWinActivity.class, intent).setup().get();
        LinearLayout works = prize.findViewById(R.id.add_award_layout);
        // Two work rows, one per member; the titles check below shows they are the "作品" works
        // added first for each member, not the "b" ones.
        waitFor("the award", () -> works.getChildCount() == 2);
        // teamNo comes from the store; for example, team number 3 gives the title "战队3".
        String teamName = "战队" + ContestRoutes.teamNo(server.store(), teamId);
        assertEquals(teamName, ((TextView) prize.findViewById(R.id.title)).getText().toString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < works.getChildCount(); i++)
            titles.add(((TextView) works.getChildAt(i).findViewById(R.id.award)).getText().toString());
        // The list itself is the failure message, so a mismatch shows which titles did appear.
        assertTrue(titles.toString(), titles.contains("作品0") && titles.contains("作品1"));

        Seen.tappable(prize.findViewById(R.id.share));
        prize.findViewById(R.id.share).performClick();
        // Runs the click's posted work so the dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        // instanceof is checked first, so a missing dialog (null) fails the assertion rather than
        // throwing.
        assertTrue(share instanceof ShareDialog2 && share.isShowing());
        // the row's last item (QQ) lies inside the panel, all of it
        Seen.tappable(share.findViewById(R.id.tv_share_qq));
        Seen.whole(share.findViewById(R.id.tv_share_qq));
        // no WeChat on the phone: the share SDK's error comes back, and the app shows its own word for it
        android.view.View pager = share.findViewById(R.id.vpg_share);   // the pager makes its pages when measured
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 600);
        // The WeChat item is only found after the layout above has built the pager's pages.
        share.findViewById(R.id.tv_share_we_chat).performClick();
        waitFor("the app's word", () -> "亲，没有安装应用！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
