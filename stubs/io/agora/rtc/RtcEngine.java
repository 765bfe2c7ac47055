/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), not the real library. A plain stand-in of the
 * video engine: no camera, codec or network. Engines of this process that join the same channel
 * see each other (onUserJoined / onUserOffline); renderer views are plain SurfaceViews; setters
 * only keep their values. Callbacks are posted to the main looper.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static RtcEngine current;
    private static int nextUid = 1000000;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    int channelProfile;
    int clientRole;
    boolean dualStream;
    boolean videoEnabled;
    boolean faceDetection;
    boolean previewing;
    String logFile;
    String token;
    boolean beautyEnabled;
    BeautyOptions beautyOptions;
    VideoCanvas localVideo;
    final Map<Integer, VideoCanvas> remoteVideos = new HashMap<>();
    VideoEncoderConfiguration videoEncoderConfiguration;

    RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** The first engine created (until destroyed) is the one that destroy() ends. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        // Every call makes a new engine here, while Agora keeps one engine per app.
        RtcEngine engine = new RtcEngine(handler);
        if (current == null) {
            current = engine;
        }
        return engine;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void tell(final Event event) {
        if (handler != null) {
            // Handlers run on the main looper here; Agora calls them on its own thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    event.on(handler);
                }
            });
        }
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            // Agora picks its own uid when optionalUid is 0; this stub counts up instead.
            final int myUid = optionalUid != 0 ? optionalUid : nextUid++;
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
            this.token = token;
            channel = channelName;
            uid = myUid;
        }
        final int myUid = uid;
        tell(new Event() {
            @Override
            public void on(IRtcEngineEventHandler h) {
                // Elapsed is always 0 here; Agora reports a time in milliseconds.
                h.onJoinChannelSuccess(channelName, myUid, 0);
            }
        });
        for (final RtcEngine other : others) {
            final int otherUid = other.uid;
            other.tell(new Event() {
                @Override
                public void on(IRtcEngineEventHandler h) {
                    h.onUserJoined(myUid, 0);
                }
            });
            tell(new Event() {
                @Override
                public void on(IRtcEngineEventHandler h) {
                    h.onUserJoined(otherUid, 0);
                }
            });
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            others = new ArrayList<>(members);
            channel = null;
        }
        final int myUid = uid;
        for (RtcEngine other : others) {
            other.tell(new Event() {
                @Override
                public void on(IRtcEngineEventHandler h) {
                    h.onUserOffline(myUid, 0);
                }
            });
        }
        tell(new Event() {
            @Override
            public void on(IRtcEngineEventHandler h) {
                // The stats are empty here; Agora fills them, and also sends onRtcStats every two
                // seconds in a call, which this stub never does.
                h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int renewToken(String token) {
        this.token = token;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStream = enabled;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableFaceDetection(boolean enabled) {
        // Only the flag is kept; unlike Agora, which reports faces from the local camera, this
        // stub never calls onFacePositionChanged.
        faceDetection = enabled;
        return 0;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localVideo = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteVideos.put(canvas.uid, canvas);
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoEncoderConfiguration = config;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    private interface Event {
        void on(IRtcEngineEventHandler handler);
    }
}
