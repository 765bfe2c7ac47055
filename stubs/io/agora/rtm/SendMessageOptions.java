/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmClient.
 */
package io.agora.rtm;

public class SendMessageOptions {

    /** When the peer is not logged in, keep the message for the peer's next login. */
    public boolean enableOfflineMessaging;
}
