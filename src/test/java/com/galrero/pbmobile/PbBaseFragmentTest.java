/*
 * Exercises PbBaseFragment through the launcher's PbGuPiaoFragment by driving the quote and trade
 * servers and the main looper, then reading the screen or the trade server's requests. Timing
 * checks use the looper clock, except the throttle test, which sleeps in real time.
 */
package com.galrero.pbmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.utils.PbInterfaceFragmentLifeChanged;
import com.galrero.stub.PbJYServer;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PbBaseFragmentTest extends PbAppTestBase {
    /**
     * Its last price 3200.00 differs from the launch value 3125.60, so a cell showing it proves an
     * answer to a request made after the push.
     */
    private static final String SHANGZ_PUSHED = "1000 000001 上证指数 1 3200.00 3108.30 20000 3150.00 3199.90 3200.10";
    /** The option of the stand-in's orders, its last price now 0.1230 (their price: 0.1250). */
    private static final String OPTION_MOVED = "9000 10008001 50ETF购12月2800 3 0.1230 0.1200 40 0.1240 0.1225 0.1230";

    private String shangz() {
        // The cell text splits on spaces, so index 1 is the last price.
        return cell(activity, com.galrero.pbmobile.R.id.incld_one).split(" ")[1];
    }

    private void setHidden(boolean hidden) {
        if (hidden) {
            activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        } else {
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        }
    }

    @Test
    public void onlyAResumedShownFragmentGetsItsPagesAnswers() {
        startApp();
        assertEquals(PbGuPiaoFragment.PAGE_ID, PbUIManager.getInstance().getTopPageId());
        quoteServer().pushQuote(SHANGZ_PUSHED);
        // While paused, an answer must leave the cell at the launch price.
        controller.pause();
        fragment.requestForZhishu();
        idleFor(0);
        assertEquals("3125.60", shangz());

        controller.resume();
        fragment.requestForZhishu();
        idleFor(0);
        assertEquals("3200.00", shangz());

        quoteServer().pushQuote(SHANGZ_PUSHED.replace("3200.00", "3300.00"));
        // Another page on top and the fragment hidden: the 3300.00 push must not reach the cell
        // either.
        PbUIManager.getInstance().registerTop(1);
        setHidden(true);
        fragment.requestForZhishu();
        idleFor(0);
        assertEquals("3200.00", shangz());

        setHidden(false);
        // Showing the fragment again makes it the top page once more, undoing registerTop(1).
        assertEquals(PbGuPiaoFragment.PAGE_ID, PbUIManager.getInstance().getTopPageId());
        fragment.requestForZhishu();
        idleFor(0);
        assertEquals("3300.00", shangz());
    }

    private String tip() {
        // null stands for a hidden tip, so assertNull checks that the connected state hides the
        // layout.
        return fragment.mConnectStateLayout.getVisibility() == View.VISIBLE
                ? fragment.mConnectStateText.getText().toString() : null;
    }

    private String tipAfterResume() {
        // Trade server state changes are expected to show only after a resume, so each read goes
        // through a pause and resume.
        controller.pause().resume();
        return tip();
    }

    @Test
    public void tradeConnectionTipFollowsTheStatus() {
        startApp();
        PbJYServer server = new PbJYServer();
        server.login("10001");
        server.dropConnection(true);
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_OFF_NETWORK), tipAfterResume());
        server.dropConnection(false);
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_OFF_TRADE), tipAfterResume());
        server.reconnect();
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_STATE_CONNECTING), tipAfterResume());
        server.waitToReconnect();
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT), tipAfterResume());
        server.connected();
        assertNull(tipAfterResume());

        // From here the callbacks are called directly and must change the tip without a resume;
        // onDisConnected and onConnecting use the quote connection texts.
        fragment.onJYDisConnected(true);
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_OFF_NETWORK), tip());
        fragment.onJYDisConnected(false);
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_OFF_TRADE), tip());
        fragment.onJYConnecting();
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_STATE_CONNECTING), tip());
        fragment.onDisConnected();
        assertEquals(activity.getString(R.string.IDS_CONNECT_STATE_DISCONNECTED), tip());
        fragment.onConnecting();
        assertEquals(activity.getString(R.string.IDS_CONNECT_STATE_CONNECTING), tip());
        fragment.onJYReconnectWait();
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT), tip());
        fragment.onJYConnected();
        assertNull(tip());
        // onJyReconnectWait, spelled with a lower-case y, must show the same wait text as
        // onJYReconnectWait.
        fragment.onJyReconnectWait();
        assertEquals(activity.getString(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT), tip());
    }

    /** The requests that the trade server got after a pushed quote moved the account's order. */
    private List<String> requestsAfterPush(String account) {
        PbJYServer server = new PbJYServer();
        server.login(account);
        quoteServer().pushQuote(OPTION_MOVED);
        idleFor(0);
        fragment.predictWtStatusChangedWithHQPush();
        idleFor(999);
        // An empty list at 999 ms shows the query is delayed, not sent at once; the next 2000 ms
        // collect it.
        assertEquals(Collections.emptyList(), server.requests);
        idleFor(2000);
        return server.requests;
    }

    @Test
    public void aMovedOptionQuoteSendsTheAccountsQuery() {
        startApp();
        fragment.predictWtStatusChangedWithHQPush(); // no account signed in yet: nothing to predict
        assertEquals(Arrays.asList("{\"3\":6016}"), requestsAfterPush("10001"));
        assertEquals(Arrays.asList("wtSynFlash"), requestsAfterPush("10002"));
        assertEquals(Collections.emptyList(), requestsAfterPush("10003"));
    }

    /**
     * The delay after which predictWtStatusChanged has the trade server queried, 0 for never.
     */
    private long predictDelay(PbJYServer server, String order, String quote) {
        // With null nothing is pushed, so the prediction sees only a quote an earlier call has
        // already used.
        if (quote != null) {
            quoteServer().pushQuote(quote);
            idleFor(0);
        }
        JSONArray orders = new JSONArray();
        orders.add(JSONValue.parse(order));
        PbJYDataManager.getInstance().getCurrentTradeData().SetDRWT_CD(orders);
        int before = server.requests.size();
        fragment.predictWtStatusChanged();
        // Polls in 100 ms steps, so a result w means the request appeared after w - 100 and by w
        // ms, for example 1000 means after 900 ms; nothing by 3000 ms returns 0.
        for (long waited = 0; waited <= 3000; waited += 100) {
            if (server.requests.size() > before) {
                return waited;
            }
            idleFor(100);
        }
        return 0;
    }

    @Test
    public void predictDelayFollowsSideStatusBookAndPrice() {
        startApp();
        PbJYServer server = new PbJYServer();
        server.login("10001");
        String sell = "{\"54\":\"1\",\"63\":\"10008001\",\"117\":\"0\",\"127\":\"0\",\"129\":\"0.1250\"}";
        // The sell order priced 0.1250 after the option's push is queried after about one second.
        assertEquals(1000, predictDelay(server, sell, OPTION_MOVED));
        assertEquals(0, predictDelay(server, sell, null));
        // Changing its "127" value to "2" doubles the delay to two seconds.
        assertEquals(2000, predictDelay(server, sell.replace("\"127\":\"0\"", "\"127\":\"2\""), OPTION_MOVED));
        // The end anchor zeroes only the last field, not the earlier 0.1230, and that alone stops
        // the query for the sell order.
        assertEquals(0, predictDelay(server, sell, OPTION_MOVED.replaceAll(" 0.1230$", " 0")));

        // The buy variant differs in its "117" value and a 0.1200 price; for it, zeroing the ninth
        // field stops the query.
        String buy = sell.replace("\"117\":\"0\"", "\"117\":\"1\"").replace("0.1250", "0.1200");
        assertEquals(1000, predictDelay(server, buy, OPTION_MOVED));
        assertEquals(0, predictDelay(server, buy, OPTION_MOVED.replace(" 0.1225 ", " 0 ")));

        String atLastPrice = sell.replace("0.1250", "0.1230");
        String noAverage = OPTION_MOVED.replace(" 0.1240 ", " 0 ");
        // At the last price, the query still goes out with the eighth field zeroed, but not once
        // the seventh field is zeroed as well.
        assertEquals(1000, predictDelay(server, atLastPrice, noAverage));
        assertEquals(0, predictDelay(server, atLastPrice, noAverage.replace(" 40 ", " 0 ")));
    }

    @Test
    public void clickAndPushThrottles() throws Exception {
        // Real sleeps, not idleFor, because these static throttles are expected to follow real
        // time.
        assertTrue(PbBaseFragment.isFastClick());
        assertFalse(PbBaseFragment.isFastClick());
        Thread.sleep(500);
        assertTrue(PbBaseFragment.isFastClick());

        assertFalse(PbBaseFragment.filterFastPush(200));
        assertTrue(PbBaseFragment.filterFastPush(200));
        Thread.sleep(200);
        assertFalse(PbBaseFragment.filterFastPush(200));
    }

    /**
     * Uses the keys PbUIListener.onDataReturn puts in a page's Message.
     */
    private static Bundle answer(int moduleId, int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", moduleId);
        bundle.putInt("status", status);
        return bundle;
    }

    @Test
    public void onlyAFailedTradeAnswerDismissesTheProgress() {
        startApp();
        Message failed = new Message();
        failed.setData(answer(90002, -1));
        // Only module 90002 with status -1 dismisses; both a Message and a Bundle are accepted,
        // and a bundle without the keys dismisses nothing.
        assertTrue(fragment.checkIfNeedDismissProgress(failed));
        assertFalse(fragment.checkIfNeedDismissProgress(answer(90002, 0)));
        assertFalse(fragment.checkIfNeedDismissProgress(answer(90000, -1)));
        assertFalse(fragment.checkIfNeedDismissProgress(new Bundle()));
    }

    @Test
    public void lifeChangeListenerHearsPauseAndShownOrHidden() {
        startApp();
        List<String> heard = new ArrayList<>();
        fragment.setLifeChangedListenner(new PbInterfaceFragmentLifeChanged() {
            @Override
            public void onActivityPause(Activity paused) {
                heard.add(paused == activity ? "pause" : "pause of another");
            }

            @Override
            public void onFragmentResumeChanged(boolean resumed) {
                heard.add(String.valueOf(resumed));
            }
        });
        controller.pause().resume();
        setHidden(true);
        setHidden(false);
        setHidden(true);
        controller.pause().stop();
        // Resume and show report true, hide reports false; the last pause and stop, made while
        // hidden, still yield "pause" and "false".
        assertEquals(Arrays.asList("pause", "true", "false", "true", "false", "pause", "false"), heard);
    }
}
