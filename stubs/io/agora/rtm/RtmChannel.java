/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: a channel of the
 * in-process chat service (see RtmClient). Joined channels are kept by id; a channel message goes
 * to every other member's listener.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {

    static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private String memberId;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public String getId() {
        return channelId;
    }

    private List<RtmChannel> others() {
        synchronized (JOINED) {
            List<RtmChannel> others = new ArrayList<>(JOINED.get(channelId));
            others.remove(this);
            return others;
        }
    }

    private void tell(final Event event) {
        if (listener != null) {
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    event.on(listener);
                }
            });
        }
    }

    /** Tells every other member about this one, and all members the new count. */
    private void announce(final boolean joined) {
        final RtmChannelMember member = new RtmChannelMember(memberId, channelId);
        List<RtmChannel> others = others();
        final int count = joined ? others.size() + 1 : others.size();
        for (RtmChannel other : others) {
            other.tell(new Event() {
                @Override
                public void on(RtmChannelListener l) {
                    if (joined) {
                        l.onMemberJoined(member);
                    } else {
                        l.onMemberLeft(member);
                    }
                    l.onMemberCountUpdated(count);
                }
            });
        }
    }

    public void join(ResultCallback<Void> callback) {
        String userId = client.uid;
        if (userId == null || memberId != null) {
            RtmClient.fail(callback, userId == null ? 102 : 3, userId == null ? "not logged in" : "already joined");
            return;
        }
        memberId = userId;
        synchronized (JOINED) {
            List<RtmChannel> members = JOINED.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                JOINED.put(channelId, members);
            }
            members.add(this);
        }
        RtmClient.succeed(callback, null);
        announce(true);
    }

    public void leave(ResultCallback<Void> callback) {
        if (memberId == null) {
            RtmClient.fail(callback, 3, "not joined");
            return;
        }
        announce(false);
        synchronized (JOINED) {
            JOINED.get(channelId).remove(this);
        }
        memberId = null;
        RtmClient.succeed(callback, null);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (memberId == null) {
            RtmClient.fail(callback, 3, "not joined");
            return;
        }
        List<RtmChannelMember> members = new ArrayList<>();
        synchronized (JOINED) {
            for (RtmChannel channel : JOINED.get(channelId)) {
                members.add(new RtmChannelMember(channel.memberId, channelId));
            }
        }
        RtmClient.succeed(callback, members);
    }

    /**
     * Only this two-argument form exists here, while the library also has a form that takes
     * SendMessageOptions.
     */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        if (memberId == null) {
            RtmClient.fail(callback, 3, "not joined");
            return;
        }
        final RtmChannelMember from = new RtmChannelMember(memberId, channelId);
        long now = System.currentTimeMillis();
        for (RtmChannel other : others()) {
            final RtmMessage copy = RtmClient.copyOf(message, now, false);
            other.tell(new Event() {
                @Override
                public void on(RtmChannelListener l) {
                    if (copy instanceof RtmImageMessage) {
                        l.onImageMessageReceived((RtmImageMessage) copy, from);
                    } else {
                        l.onMessageReceived(copy, from);
                    }
                }
            });
        }
        RtmClient.succeed(callback, null);
    }

    /**
     * The library's release frees the channel instance for good. This one only leaves the channel
     * if it is still joined, so the object can be joined again afterwards.
     */
    public void release() {
        if (memberId != null) {
            leave(null);
        }
    }

    private interface Event {
        void on(RtmChannelListener listener);
    }
}
