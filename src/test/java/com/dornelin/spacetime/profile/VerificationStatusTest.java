package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;

import android.content.Intent;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * Job 83: my profile shows a real-name verification as pending (searchAuth
 * CHECKING) and, once approved, shows the verified name.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationStatusTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "待认证"));
    }

    private DetailActivity open() {
        Intent intent = new Intent(context(), DetailActivity.class).putExtra("id", me.userId).putExtra("isLook", false);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void pendingThenApproved() {
        ProfileRoutes.requestAuthForTests(server.store(), me.userId, "张三");
        DetailActivity pending = open();
        waitFor("pending", () -> "等待审核".equals(((TextView) pending.findViewById(R.id.tv_real_name)).getText().toString()));

        ProfileRoutes.reviewAuth(server.store(), me.userId, true);
        DetailActivity approved = open();
        waitFor("approved", () -> "张三".equals(((TextView) approved.findViewById(R.id.tv_real_name)).getText().toString()));
    }
}
