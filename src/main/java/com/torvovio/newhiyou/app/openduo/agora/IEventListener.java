/*
 * Gathers into one interface the callbacks an activity takes from the RTC engine and the RTM
 * client. Because it extends RtmCallEventListener, it also carries the call-invitation callbacks,
 * so a single registered object hears every event. The RTC group covers remote users, statistics,
 * detected faces and token expiry. The RTM group covers connection state, incoming messages,
 * upload progress and peer presence.
 */
package com.torvovio.newhiyou.app.openduo.agora;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.Map;

/**
 * What a registered activity hears from the RTC engine, the RTM client and the RTM call manager,
 * through EngineEventListener.
 */
public interface IEventListener extends RtmCallEventListener {

    // RTC engine

    void onUserJoined(int uid, int elapsed);

    /**
     * reason is passed through from the engine as an integer code.
     */
    void onUserOffline(int uid, int reason);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    /**
     * faces holds one entry per detected face, with positions relative to a frame of imageWidth by
     * imageHeight.
     */
    void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces);

    void onTokenPrivilegeWillExpire(String token);

    // RTM client

    void onConnectionStateChanged(int state, int reason);

    /**
     * A message sent directly by the peer named by peerId.
     */
    void onMessageReceived(RtmMessage message, String peerId);

    /**
     * An image from a peer; the member is null for a peer-to-peer message.
     */
    void onImageMessageReceived(RtmImageMessage message, RtmChannelMember member);

    /**
     * A file from a peer; the member is null for a peer-to-peer message.
     */
    void onFileMessageReceived(RtmFileMessage message, RtmChannelMember member);

    /**
     * requestId ties the progress to the upload request that started it.
     */
    void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId);

    /**
     * Keys are peer ids; values are their online states as the RTM SDK reports them.
     */
    void onPeersOnlineStatusChanged(Map<String, Integer> status);

    void onTokenExpired();
}
