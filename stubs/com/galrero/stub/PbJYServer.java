// Stand-in for the trade (JY) server and its sign-in, which cannot be had here. It signs any
// account in, with the IncreQueryFlag and orders that a plain data file gives for it
// (stubs/jy-data.json, or the file that the system property pb.jy.data names; an account the file
// lacks has flag "0" and no orders). It answers the incremental query and the sync by handing its
// orders back to PbJYDataManager, records each request it got, and sets its connection's status
// in PbTradeReconnectManager when told that the connection drops, reconnects or waits.
package com.galrero.stub;

import android.os.Handler;
import android.os.Looper;

import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PbJYServer {
    private static int lastCid;
    /** This connection's id. */
    public final int cid = ++lastCid;
    /** Each request got: the query's JSON text, or "wtSynFlash". */
    public final List<String> requests = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final JSONObject accounts;
    private JSONArray orders = new JSONArray();

    public PbJYServer() {
        try {
            accounts = (JSONObject) JSONValue.parse(
                    Files.readString(Paths.get(System.getProperty("pb.jy.data", "stubs/jy-data.json"))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void login(String account) {
        JSONObject entry = (JSONObject) accounts.get(account);
        String flag = "0";
        if (entry != null) {
            flag = entry.getAsString("IncreQueryFlag");
            orders = (JSONArray) entry.get("orders");
        }
        PbJYDataManager.getInstance().onLogin(cid, new PbUser(flag), this);
        sendOrders();
    }

    public void tradeIncreaseQuery(String param) {
        requests.add(param);
        handler.post(this::sendOrders);
    }

    public void wtSynFlash() {
        requests.add("wtSynFlash");
        handler.post(this::sendOrders);
    }

    public void dropConnection(boolean networkOff) {
        PbTradeReconnectManager.getInstance().setStatus(cid, networkOff ? 1706 : 1707);
    }

    public void reconnect() {
        PbTradeReconnectManager.getInstance().setStatus(cid, 1708);
    }

    public void waitToReconnect() {
        PbTradeReconnectManager.getInstance().setStatus(cid, 1710);
    }

    public void connected() {
        PbTradeReconnectManager.getInstance().setStatus(cid, 0);
    }

    private void sendOrders() {
        JSONArray copy = new JSONArray();
        copy.addAll(orders);
        PbJYDataManager.getInstance().getCurrentTradeData().SetDRWT_CD(copy);
    }
}
