// Stand-in for the Easemob IM SDK's EMOptions: the two switches the app sets. Invitations are never
// accepted on the user's behalf by the stand-in, and it never logs in by itself.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoLogin = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }


    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

}
