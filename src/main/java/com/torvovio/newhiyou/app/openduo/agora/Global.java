/*
 * Keeps one RTM invitation at a time. Setting a new one replaces the previous one, and nothing
 * here clears it or checks who reads it.
 */
package com.torvovio.newhiyou.app.openduo.agora;

import io.agora.rtm.RemoteInvitation;

/**
 * Call state shared by the activities: the invitation that is ringing.
 */
public class Global {

    public RemoteInvitation mPendingInvitation;

    public RemoteInvitation getPendingInvitation() {
        return mPendingInvitation;
    }

    public void setPendingInvitation(RemoteInvitation invitation) {
        this.mPendingInvitation = invitation;
    }
}
