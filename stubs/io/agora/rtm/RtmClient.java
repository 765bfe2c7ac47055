/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library. The chat service runs
 * inside this process: logged-in clients are kept by user id, a peer message goes straight to the
 * peer's listener, or waits for the peer's next login when offline messaging is on, and uploaded
 * images stay in memory under their media id. Nothing reaches the network. Callbacks are posted
 * to the main looper, except the upload result (see createImageMessageByUploading).
 */
package io.agora.rtm;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RtmClient {

    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    static final Map<String, List<Object[]>> OFFLINE = new HashMap<>();
    static final Map<String, byte[]> MEDIA = new HashMap<>();

    final RtmClientListener listener;
    final RtmCallManager callManager = new RtmCallManager(this);
    volatile String uid;

    RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * Context and app id are ignored here, whereas the SDK starts its client with the app id and
     * declares that creation may throw.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> void succeed(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    static void fail(final ResultCallback<?> callback, int code, String description) {
        final ErrorInfo errorInfo = new ErrorInfo(code, description);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errorInfo);
                }
            });
        }
    }

    static RtmClient online(String userId) {
        synchronized (ONLINE) {
            return ONLINE.get(userId);
        }
    }

    /** A fresh copy for a receiver, so sender and receiver never share one message object. */
    static RtmMessage copyOf(RtmMessage message, long serverReceivedTs, boolean offline) {
        RtmMessage copy = message instanceof RtmImageMessage
                ? ((RtmImageMessage) message).copy() : new RtmMessage(message.getMessageType()) {};
        copy.setText(message.getText());
        if (message.getRawMessage() != null) {
            copy.setRawMessage(message.getRawMessage(), message.getText());
        }
        copy.serverReceivedTs = serverReceivedTs;
        copy.offline = offline;
        return copy;
    }

    void state(final int state, final int reason) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionStateChanged(state, reason);
                }
            });
        }
    }

    void deliver(final RtmMessage message, final String fromUid) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (message instanceof RtmImageMessage) {
                        listener.onImageMessageReceivedFromPeer((RtmImageMessage) message, fromUid);
                    } else {
                        listener.onMessageReceived(message, fromUid);
                    }
                }
            });
        }
    }

    /**
     * The token is ignored here, whereas the SDK checks it when logging in.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (userId == null || userId.isEmpty()) {
            fail(callback, 3, "invalid user id");
            return;
        }
        if (uid != null) {
            fail(callback, 8, "already logged in");
            return;
        }
        RtmClient previous;
        List<Object[]> pending;
        synchronized (ONLINE) {
            previous = ONLINE.put(userId, this);
            pending = OFFLINE.remove(userId);
        }
        uid = userId;
        if (previous != null) {
            // The same user logged in elsewhere: the older login is aborted (state 5, reason 8).
            previous.uid = null;
            previous.state(5, 8);
        }
        state(2, 1);
        succeed(callback, null);
        state(3, 2);
        if (pending != null) {
            for (Object[] item : pending) {
                deliver((RtmMessage) item[0], (String) item[1]);
            }
        }
    }

    public void logout(ResultCallback<Void> callback) {
        String userId = uid;
        if (userId == null) {
            fail(callback, 102, "not logged in");
            return;
        }
        synchronized (ONLINE) {
            if (ONLINE.get(userId) == this) {
                ONLINE.remove(userId);
            }
        }
        uid = null;
        state(1, 6);
        succeed(callback, null);
    }

    /**
     * The token is ignored and the call always succeeds here, whereas the SDK passes the new token
     * to its server.
     */
    public void renewToken(String token, ResultCallback<Void> callback) {
        succeed(callback, null);
    }

    public RtmMessage createMessage() {
        return new RtmMessage(1) {};
    }

    /**
     * Queued offline messages never expire here, whereas the SDK keeps them only for a limited
     * time.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                  ResultCallback<Void> callback) {
        String fromUid = uid;
        if (fromUid == null) {
            fail(callback, 102, "not logged in");
            return;
        }
        long now = System.currentTimeMillis();
        RtmClient peer;
        synchronized (ONLINE) {
            peer = ONLINE.get(peerId);
            if (peer == null && options != null && options.enableOfflineMessaging) {
                List<Object[]> pending = OFFLINE.get(peerId);
                if (pending == null) {
                    pending = new ArrayList<>();
                    OFFLINE.put(peerId, pending);
                }
                pending.add(new Object[]{copyOf(message, now, true), fromUid});
                succeed(callback, null);
                return;
            }
        }
        if (peer == null) {
            fail(callback, 3, "peer unreachable");
            return;
        }
        peer.deliver(copyOf(message, now, false), fromUid);
        succeed(callback, null);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.isEmpty()) {
            return null;
        }
        return new RtmChannel(this, channelId, channelListener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    /**
     * Reads the image and keeps its bytes under a new media id. The result is reported on a worker
     * thread, as the app's upload callback then loads a thumbnail with a blocking get().
     */
    public void createImageMessageByUploading(final String filePath, RtmRequestId requestId,
                                              final ResultCallback<RtmImageMessage> callback) {
        // The request id is left unfilled and no upload progress is reported here, unlike the SDK.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = Files.readAllBytes(new File(filePath).toPath());
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(new ErrorInfo(1, "cannot read " + filePath));
                    return;
                }
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                String mediaId = UUID.randomUUID().toString();
                synchronized (MEDIA) {
                    MEDIA.put(mediaId, data);
                }
                callback.onSuccess(new RtmImageMessage(mediaId, data, bounds.outWidth, bounds.outHeight));
            }
        }, "rtm-upload").start();
    }

    /**
     * The request id is ignored and no download progress is reported here, unlike the SDK.
     */
    public void downloadMediaToFile(String mediaId, String filePath, RtmRequestId requestId,
                                    ResultCallback<Void> callback) {
        byte[] data;
        synchronized (MEDIA) {
            data = MEDIA.get(mediaId);
        }
        if (data == null) {
            fail(callback, 2, "no media " + mediaId);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(data);
        } catch (IOException e) {
            fail(callback, 1, "cannot write " + filePath);
            return;
        }
        succeed(callback, null);
    }
}
