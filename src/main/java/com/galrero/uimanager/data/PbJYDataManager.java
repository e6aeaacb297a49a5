/*
 * A singleton holding the signed-in trade session: onLogin stores the connection id, the user and
 * the server, and the two query methods forward to that server. onLogin must run first, because
 * server is null until then.
 */
package com.galrero.uimanager.data;

import com.galrero.stub.PbJYServer;

/**
 * The signed-in trade account, its data and its connection to the trade server.
 */
public class PbJYDataManager {
    private static PbJYDataManager instance;
    /**
     * Created once and returned by every getCurrentTradeData call, whichever user signs in.
     */
    private final PbTradeData tradeData = new PbTradeData();
    private PbUser currentUser;
    private PbJYServer server;
    private int currentCid;

    public static synchronized PbJYDataManager getInstance() {
        if (instance == null) {
            instance = new PbJYDataManager();
        }
        return instance;
    }

    /**
     * The trade server signed an account in on connection cid.
     */
    public void onLogin(int cid, PbUser user, PbJYServer server) {
        // A later sign-in replaces all three values together.
        this.currentCid = cid;
        this.currentUser = user;
        this.server = server;
    }

    /** 0 until an account signed in. */
    public int getCurrentCid() {
        return currentCid;
    }

    public PbTradeData getCurrentTradeData() {
        return tradeData;
    }

    /** Null until an account signed in. */
    public PbUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Sends the incremental query (a JSON text); the server's answer replaces the current orders.
     */
    public void tradeIncreaseQuery(String param) {
        // The text is passed to the server unchanged; this class does not parse it.
        server.tradeIncreaseQuery(param);
    }

    /**
     * Syncs the orders with the server; its answer replaces the current orders.
     */
    public void wtSynFlash() {
        server.wtSynFlash();
    }
}
