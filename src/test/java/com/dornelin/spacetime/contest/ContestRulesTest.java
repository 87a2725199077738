/*
 * Checks the rules screen's pictures. setUp stores one 75×200 PNG on the server and registers it
 * both as the RULES picture and as two EVENT pictures, then signs a reader in. The test opens the
 * contest tab and taps the create menu's rule entry. It builds MatchRuleActivity from the intent
 * that tap started, waits for the banner pager and the rules picture to load, and then checks the
 * picture's laid-out size.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.new_.MatchRuleActivity;
import com.dornelin.spacetime.widget.ScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubserver.ReplacementServer;
import stubserver.routes.ContestRoutes;

/**
 * The contest rules: the contest tab's create menu, "规则", opens
 * MatchRuleActivity, which asks findSystemMessageByType for the "EVENT" pictures (the banner pager)
 * and the "RULES" picture (the long rules image, sized to the screen width).
 */
@RunWith(RobolectricTestRunner.class)
public class ContestRulesTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ContestTestSupport.server();
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is a blank RGB picture 75 wide and 200 high. The size check at the end relies
        // on this ratio.
        ImageIO.write(new BufferedImage(75, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        // The file is stored under the name that the URLs below request under files/.
        server.store().putFile("rules", "contest_rules.png", png.toByteArray());
        ContestRoutes.putSystemMessage(server.store(), "RULES", "赛制规则", server.baseUrl() + "files/contest_rules.png", "");
        // Two EVENT entries mean the banner pager should end up with two pictures.
        ContestRoutes.putSystemMessage(server.store(), "EVENT", "活动一", server.baseUrl() + "files/contest_rules.png", "");
        ContestRoutes.putSystemMessage(server.store(), "EVENT", "活动二", server.baseUrl() + "files/contest_rules.png", "");
        signIn(server, newUser(server, "reader"));
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
    }

    @Test
    public void showsTheEventPicturesAndTheRulesPicture() {
        Intent intent = ContestTestSupport.fromCreateMenu(ContestTestSupport.openContestTab(), R.id.rule);
        assertEquals(MatchRuleActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is built and set up from it
        // here.
        MatchRuleActivity rules = Robolectric.buildActivity(MatchRuleActivity.class, intent).setup().get();

        ScrollViewPager events = rules.findViewById(R.id.banner_pager);
        // The count the test expects is 10000 times the number of EVENT pictures, so two pictures
        // give 20000.
        waitFor("the event pictures", () -> events.getAdapter() != null && events.getAdapter().getCount() == 2 * 10000);
        View progress = rules.findViewById(R.id.progressBar);
        // The progress bar going away marks the rules picture as loaded.
        waitFor("the rules picture", () -> progress.getVisibility() == View.GONE);
        View picture = rules.findViewById(R.id.banner_image);
        // full width, the picture's 75:200 kept
        int width = picture.getLayoutParams().width;
        // For a width of 1080, the height must be 1080 * 200 / 75 = 2880.
        assertEquals(width * 200 / 75, picture.getLayoutParams().height);
    }
}
