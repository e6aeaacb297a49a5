/*
 * Maps each connection id to its last reported status in a lazily created singleton; setStatus
 * overwrites the status and getCurrentStatus reads it.
 */
package com.galrero.pbmobile.trade.reconnect;

import java.util.HashMap;

/**
 * Each trade connection's status: 1706 network off, 1707 trade off, 1708 connecting, 1710 waiting
 * to reconnect; 0, connected.
 */
public class PbTradeReconnectManager {
    private static PbTradeReconnectManager instance;
    private final HashMap<Integer, Integer> statuses = new HashMap<>();

    public static synchronized PbTradeReconnectManager getInstance() {
        if (instance == null) {
            instance = new PbTradeReconnectManager();
        }
        return instance;
    }

    public void setStatus(int cid, int status) {
        statuses.put(cid, status);
    }

    public int getCurrentStatus(int cid) {
        // An id that was never set reads as 0, the same value as connected.
        return statuses.getOrDefault(cid, 0);
    }
}
