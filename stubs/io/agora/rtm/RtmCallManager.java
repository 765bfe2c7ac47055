/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: call invitations of the
 * in-process chat service (see RtmClient). A sent local invitation reaches the callee's
 * RtmCallEventListener as a RemoteInvitation; accept, refuse and cancel go back to the other side.
 */
package io.agora.rtm;

public class RtmCallManager {

    private final RtmClient client;
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    private void tell(final Event event) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                RtmCallEventListener l = listener;
                if (l != null) {
                    event.on(l);
                }
            }
        });
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /**
     * A pending invitation never expires in this stub, whereas the SDK fails an unanswered
     * invitation with an expiry error.
     */
    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        String callerId = client.uid;
        if (callerId == null) {
            RtmClient.fail(callback, 102, "not logged in");
            return;
        }
        invitation.caller = this;
        RtmClient callee = RtmClient.online(invitation.getCalleeId());
        RtmClient.succeed(callback, null);
        if (callee == null) {
            invitation.ended = true;
            tell(new Event() {
                @Override
                public void on(RtmCallEventListener l) {
                    l.onLocalInvitationFailure(invitation, 1);
                }
            });
            return;
        }
        final RemoteInvitation remote = new RemoteInvitation(callerId, invitation);
        remote.callee = callee.callManager;
        invitation.remote = remote;
        remote.callee.tell(new Event() {
            @Override
            public void on(RtmCallEventListener l) {
                l.onRemoteInvitationReceived(remote);
            }
        });
        tell(new Event() {
            @Override
            public void on(RtmCallEventListener l) {
                l.onLocalInvitationReceivedByPeer(invitation);
            }
        });
    }

    public void acceptRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, true, callback);
    }

    public void refuseRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, false, callback);
    }

    private void answer(final RemoteInvitation invitation, final boolean accept, ResultCallback<Void> callback) {
        final LocalInvitation local = invitation.local;
        synchronized (local) {
            if (local.ended) {
                RtmClient.fail(callback, 2, "invitation already ended");
                return;
            }
            local.ended = true;
            local.response = invitation.getResponse();
        }
        RtmClient.succeed(callback, null);
        tell(new Event() {
            @Override
            public void on(RtmCallEventListener l) {
                if (accept) {
                    l.onRemoteInvitationAccepted(invitation);
                } else {
                    l.onRemoteInvitationRefused(invitation);
                }
            }
        });
        local.caller.tell(new Event() {
            @Override
            public void on(RtmCallEventListener l) {
                if (accept) {
                    l.onLocalInvitationAccepted(local, local.response);
                } else {
                    l.onLocalInvitationRefused(local, local.response);
                }
            }
        });
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (invitation) {
            if (invitation.caller != this || invitation.ended) {
                RtmClient.fail(callback, 2, "invitation not pending");
                return;
            }
            invitation.ended = true;
        }
        RtmClient.succeed(callback, null);
        tell(new Event() {
            @Override
            public void on(RtmCallEventListener l) {
                l.onLocalInvitationCanceled(invitation);
            }
        });
        final RemoteInvitation remote = invitation.remote;
        remote.callee.tell(new Event() {
            @Override
            public void on(RtmCallEventListener l) {
                l.onRemoteInvitationCanceled(remote);
            }
        });
    }

    private interface Event {
        void on(RtmCallEventListener listener);
    }
}
