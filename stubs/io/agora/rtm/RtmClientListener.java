/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmClient.
 * Connection states: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 aborted.
 */
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {

    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId);

    void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId);

    /**
     * Never called in this stub, which reports no upload or download progress; the SDK does.
     */
    void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId);

    void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> status);
}
