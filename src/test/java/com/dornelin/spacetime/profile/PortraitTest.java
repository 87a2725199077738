package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.dialog.PortraitDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * Job 82: on my own profile the portrait dialog (opened from the profile
 * menu) lists my album, and tapping a photo makes it my avatar (updateUserInfoHeadUrlAndBackgroupUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "换头像"));
    }

    @Test
    public void tappedPhotoBecomesTheAvatar() {
        String first = server.baseUrl() + "files/h1.jpg", second = server.baseUrl() + "files/h2.jpg";
        ProfileRoutes.addPhoto(server.store(), me.userId, first);
        ProfileRoutes.addPhoto(server.store(), me.userId, second);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class,
                new Intent(context(), UserActivity.class).putExtra("TAG", me.userId)).setup().get();

        PortraitDialog dialog = new PortraitDialog(activity, me.userId, activity.getUserFragment());
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.portraits);
        waitFor("my album", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // newest first: the second photo heads the list
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        waitFor("the avatar", () -> second.equals(server.store().userById(me.userId).headUrl));
    }
}
