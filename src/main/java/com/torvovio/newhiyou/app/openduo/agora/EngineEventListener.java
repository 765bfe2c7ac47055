/*
 * Fans every engine, RTM client and call callback out to the registered IEventListener objects, in
 * registration order. Listeners sit in a CopyOnWriteArrayList, so each loop walks a snapshot. A
 * listener can add or remove itself from inside a callback, and SDK threads can dispatch while
 * another thread registers, without a ConcurrentModificationException. Every change copies the
 * array, so registering and removing are cheap only when rare.
 */
package com.torvovio.newhiyou.app.openduo.agora;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one handler of the RTC engine and the RTM call manager; RTMManager also hands it the RTM
 * client callbacks. Each callback goes to every registered IEventListener.
 */
public class EngineEventListener extends IRtcEngineEventHandler implements RtmCallEventListener {

    /**
     * Callbacks run on whatever thread calls them; nothing here switches to the main thread.
     */
    public List<IEventListener> mListeners = new CopyOnWriteArrayList<>();

    public void addEventListener(IEventListener listener) {
        // contains uses equals, so registering the same listener twice leaves one entry and one
        // call per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeEventListener(IEventListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    // RTC engine

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // A listener added during this loop is not called for this event, because the loop reads
        // the snapshot taken when it began.
        for (IEventListener listener : mListeners) {
            listener.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (IEventListener listener : mListeners) {
            listener.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (IEventListener listener : mListeners) {
            listener.onRtcStats(stats);
        }
    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] faces) {
        for (IEventListener listener : mListeners) {
            listener.onFacePositionChanged(imageWidth, imageHeight, faces);
        }
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        for (IEventListener listener : mListeners) {
            listener.onTokenPrivilegeWillExpire(token);
        }
    }

    // RTM client, forwarded by RTMManager

    public void onConnectionStateChanged(int state, int reason) {
        // This method carries no @Override. It and the client methods below are plain public
        // methods, reached only when other code calls them, so a new client callback needs both a
        // method here and a caller.
        for (IEventListener listener : mListeners) {
            listener.onConnectionStateChanged(state, reason);
        }
    }

    public void onMessageReceived(RtmMessage message, String peerId) {
        for (IEventListener listener : mListeners) {
            listener.onMessageReceived(message, peerId);
        }
    }

    public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
        for (IEventListener listener : mListeners) {
            listener.onImageMessageReceived(message, null);
        }
    }

    public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
        for (IEventListener listener : mListeners) {
            listener.onFileMessageReceived(message, null);
        }
    }

    public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
        for (IEventListener listener : mListeners) {
            // requestId is passed on unchanged, so a listener can match the progress to the upload
            // it started.
            listener.onMediaUploadingProgress(progress, requestId);
        }
    }

    public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
        for (IEventListener listener : mListeners) {
            // The same map object goes to every listener in turn, so a listener that changes it
            // affects the ones after it.
            listener.onPeersOnlineStatusChanged(status);
        }
    }

    public void onTokenExpired() {
        for (IEventListener listener : mListeners) {
            // No token is passed for an RTM expiry, unlike onTokenPrivilegeWillExpire for RTC
            // above.
            listener.onTokenExpired();
        }
    }

    // RTM call manager

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        // The call-manager callbacks below follow one pattern: a single loop, the same arguments,
        // and listeners in registration order.
        for (IEventListener listener : mListeners) {
            listener.onLocalInvitationReceivedByPeer(invitation);
        }
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
        for (IEventListener listener : mListeners) {
            listener.onLocalInvitationAccepted(invitation, response);
        }
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
        for (IEventListener listener : mListeners) {
            listener.onLocalInvitationRefused(invitation, response);
        }
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation invitation) {
        for (IEventListener listener : mListeners) {
            listener.onLocalInvitationCanceled(invitation);
        }
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
        for (IEventListener listener : mListeners) {
            listener.onLocalInvitationFailure(invitation, errorCode);
        }
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        for (IEventListener listener : mListeners) {
            // Every listener sees an incoming invitation; CallActivity, for one, only logs it
            // while ringing.
            listener.onRemoteInvitationReceived(invitation);
        }
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
        for (IEventListener listener : mListeners) {
            listener.onRemoteInvitationAccepted(invitation);
        }
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation invitation) {
        for (IEventListener listener : mListeners) {
            listener.onRemoteInvitationRefused(invitation);
        }
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
        for (IEventListener listener : mListeners) {
            listener.onRemoteInvitationCanceled(invitation);
        }
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
        // errorCode passes through unchanged; nothing here interprets it.
        for (IEventListener listener : mListeners) {
            listener.onRemoteInvitationFailure(invitation, errorCode);
        }
    }
}
