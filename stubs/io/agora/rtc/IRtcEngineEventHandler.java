/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), not the real library: see RtcEngine.
 * Every callback is empty here; a handler overrides what it needs.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    /** reason 0: the user left the channel. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] faces) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onError(int err) {
    }

    /**
     * Empty here; Agora's RtcStats carries fields such as call duration and byte counts.
     */
    public static class RtcStats {
    }

    public static class AgoraFacePositionInfo {
    }
}
