/*
 * Exercises three local chat stores through their singleton DAOs, each obtained from the
 * Robolectric application context. Each test writes rows, then reads them back to check how rows
 * are keyed and removed: invites by user, friend and group; backgrounds by user and friend; muted
 * groups by user and group.
 */
package com.dornelin.spacetime.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.dao.ChatBackgroundDao;
import com.dornelin.spacetime.dao.InviteMessageDao;
import com.dornelin.spacetime.dao.NoNotifyMsgDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The local chat stores the chat screens rest on: friend and group requests (inviteMessge.db),
 * the per-friend chat background and muted groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatStoresTest {

    /**
     * Builds an invite owned by `me` in the state "BEINVITEED", with one name used for both the
     * friend and the user name; the tests below pass an empty groupId for plain friend requests.
     */
    private static Invite invite(String me, String friendCode, String groupId, String name) {
        Invite invite = new Invite();
        invite.setUserCode(me);
        invite.setFriendUserCode(friendCode);
        invite.setFriendGroupId(groupId);
        invite.setFriendName(name);
        invite.setUserName(name);
        invite.setInviteState("BEINVITEED");
        return invite;
    }

    @Test
    public void requestsAreKeptPerUserAndAnsweredOneAtATime() {
        Context context = ApplicationProvider.getApplicationContext();
        InviteMessageDao dao = InviteMessageDao.getInstance(context);
        dao.insert(invite("u1", "u2", "", "alice"));
        dao.insert(invite("u1", "u3", "g7", "bob"));
        dao.insert(invite("u9", "u2", "", "carol"));
        // Three rows across two owners; the exact count relies on the invite store starting empty
        // in this test.
        assertEquals(3, dao.getInvites().size());

        // answering a friend request removes only that request of that user
        dao.deleteInvite("u1", "u2");
        List<Invite> left = dao.getInvites();
        // Two rows remain, u1→u3 and u9→u2: u9's request to the same friend u2 survives, so
        // deletion matches owner and friend together.
        assertEquals(2, left.size());
        for (Invite i : left)
            assertFalse("u1".equals(i.getUserCode()) && "u2".equals(i.getFriendUserCode()));

        // a dissolved group takes its invitations with it
        dao.deleteGroupInvites("u1", "g7");
        // Only the g7 row of u1 goes, leaving u9's row as the single survivor checked next.
        assertEquals(1, dao.getInvites().size());
        assertEquals("u9", dao.getInvites().get(0).getUserCode());

        dao.deleteInvites("u9");
        assertTrue(dao.getInvites().isEmpty());
    }

    @Test
    public void chatBackgroundIsOneRowPerFriend() {
        Context context = ApplicationProvider.getApplicationContext();
        ChatBackgroundDao dao = ChatBackgroundDao.getInstance(context);
        // A pair with no saved background reads back as an empty string, not null.
        assertEquals("", dao.queryBackground("u1", "u2"));
        dao.saveBackground("u1", "u2", "bg3");
        dao.saveBackground("u1", "u2", "bg5");
        dao.saveBackground("u1", "u4", "bg1");
        // The second save for (u1, u2) replaced the first instead of adding a row, while (u1, u4)
        // kept its own value.
        assertEquals("bg5", dao.queryBackground("u1", "u2"));
        assertEquals("bg1", dao.queryBackground("u1", "u4"));
        // The key is ordered: (u2, u1) is a different pair from (u1, u2) and has nothing saved.
        assertEquals("", dao.queryBackground("u2", "u1"));
    }

    @Test
    public void mutingAGroupIsPerUser() {
        Context context = ApplicationProvider.getApplicationContext();
        NoNotifyMsgDao dao = NoNotifyMsgDao.getInstance(context);
        dao.saveNoNotify("u1", "g100000001");
        assertTrue(dao.isNoNotify("u1", "g100000001"));
        // The mute is stored per user, so the same group stays unmuted for u2.
        assertFalse(dao.isNoNotify("u2", "g100000001"));
        dao.removeNoNotify("u1", "g100000001");
        assertFalse(dao.isNoNotify("u1", "g100000001"));
    }
}
