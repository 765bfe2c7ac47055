/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmCallManager.
 * Error codes of the failure callbacks: 1 the peer is not logged in.
 */
package io.agora.rtm;

public interface RtmCallEventListener {

    void onLocalInvitationReceivedByPeer(LocalInvitation invitation);

    void onLocalInvitationAccepted(LocalInvitation invitation, String response);

    void onLocalInvitationRefused(LocalInvitation invitation, String response);

    void onLocalInvitationCanceled(LocalInvitation invitation);

    void onLocalInvitationFailure(LocalInvitation invitation, int errorCode);

    void onRemoteInvitationReceived(RemoteInvitation invitation);

    void onRemoteInvitationAccepted(RemoteInvitation invitation);

    void onRemoteInvitationRefused(RemoteInvitation invitation);

    void onRemoteInvitationCanceled(RemoteInvitation invitation);

    void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode);
}
