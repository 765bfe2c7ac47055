/*
 * Keeps messages in one HashMap from peer id to a list in arrival order. A peer's list is created
 * on its first insert.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image messages that arrived while no listener was registered, kept per peer until that chat
 * opens.
 */
public class RtmMessagePool {

    public Map<String, List<RtmMessage>> mOfflineMessageMap = new HashMap<>();

    public void insertOfflineMessage(RtmMessage rtmMessage, String peerId) {
        List<RtmMessage> list = mOfflineMessageMap.get(peerId);
        if (list == null) {
            list = new ArrayList<>();
            mOfflineMessageMap.put(peerId, list);
        }
        list.add(rtmMessage);
    }

    /**
     * An empty list when nothing is kept for the peer.
     */
    public List<RtmMessage> getAllOfflineMessages(String peerId) {
        // A stored list is returned itself, so callers see later inserts and can change it. The
        // empty fallback is not put into the map.
        List<RtmMessage> list = mOfflineMessageMap.get(peerId);
        return list != null ? list : new ArrayList<RtmMessage>();
    }

    /**
     * Drops the peer's whole list; a later insert starts a fresh one.
     */
    public void removeAllOfflineMessages(String peerId) {
        mOfflineMessageMap.remove(peerId);
    }
}
