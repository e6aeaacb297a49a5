/*
 * Checks PbOptionBaseDataCheck against the start-up query kept by PbHQStartQueryManager. Most
 * tests start the app on a quote server whose data lacks market "4000", so part of the query goes
 * unanswered, and some then register a full server to answer a re-sent query. Moving mRequestTime
 * back 11 s makes a query stale.
 */
package com.galrero.pbmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class PbOptionBaseDataCheckTest extends PbAppTestBase {
    private int allReturnCalls;
    /**
     * Counts calls of the callback, which these tests expect once all the data has returned.
     */
    private final PbOptionBaseDataCheck check = new PbOptionBaseDataCheck(() -> allReturnCalls++);

    private static PbHQStartQueryManager startQuery() {
        return PbHQStartQueryManager.getInstance();
    }

    private static boolean showing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findByText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void click(String button) {
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    private static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress is told apart from the prompt by having no "确认" button.
        return dialog != null && dialog.isShowing() && findByText(dialog.getWindow().getDecorView(), "确认") == null;
    }

    @Test
    public void startQueryAsksForTheTopPageOrAnswersAtOnce() {
        List<Integer> answers = new ArrayList<>();
        PbUIManager.getInstance().registerTop(801100);
        PbUIManager.getInstance().getUIListener(801100).regHandler(new Handler(Looper.getMainLooper(), msg -> {
            answers.add(msg.getData().getInt("moduleId"));
            return true;
        }));
        assertTrue(check.startDataQueryAsync());
        // Four requests are outstanding and QUERYING right after the call; one idle answers them
        // all, so the list becomes null and the top page's handler gets four answers.
        assertEquals(4, startQuery().getOptionDataNotResponse().size());
        assertEquals(PbHQStartQueryManager.REQUEST_STATUS.QUERYING, startQuery().getOptionDataNotResponse().get(0).status);
        idleFor(0);
        assertNull(startQuery().getOptionDataNotResponse());
        assertEquals(4, answers.size());

        // With everything answered, a second call returns true without sending, so the request
        // time stays 0.
        startQuery().mRequestTime = 0;
        assertTrue(check.startDataQueryAsync());
        assertEquals(0, startQuery().mRequestTime);
    }

    @Test
    public void waitsWithProgressAndResendsAStaleQuery() throws Exception {
        useQuoteDataWithout("4000");
        startApp();
        // A full server registered after start answers whatever is re-sent, while the app's own
        // start-up query went to the reduced one.
        registerQuoteServer();
        assertTrue(check.checkOptionDataReturn());
        assertTrue(progressShowing());
        idleFor(1000);
        assertEquals(0, allReturnCalls);

        // Moving the request time 11 s back makes the query stale, so it is re-sent and the call
        // returns false; the full server's answer then fires the callback once and closes the
        // progress.
        startQuery().mRequestTime -= 11_000;
        assertFalse(check.checkOptionDataReturn());
        idleFor(1000);
        assertNull(startQuery().getOptionDataNotResponse());
        assertEquals(1, allReturnCalls);
        assertFalse(progressShowing());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(check.checkOptionDataReturn());
    }

    @Test
    public void tenthPollWithoutAnAnswerShowsTheTimeout() throws Exception {
        useQuoteDataWithout("4000");
        startApp();
        check.checkOptionDataReturn();
        assertTrue(progressShowing());
        // No full server is registered, so nothing answers and 11 s of looper time reach the
        // timeout dialog without the callback.
        idleFor(11_000);
        assertTrue(showing(activity.getString(R.string.start_up_query_timeout)));
        assertEquals(0, allReturnCalls);
    }

    @Test
    public void reconnectRequeriesUntilAllReturned() throws Exception {
        useQuoteDataWithout("4000");
        startApp();
        registerQuoteServer();
        // A zero request time forces a re-query, which sets the time anew and shows the progress.
        startQuery().mRequestTime = 0;
        assertFalse(check.checkOptionDataReturnWhenReconnect());
        assertNotEquals(0, startQuery().mRequestTime);
        assertTrue(progressShowing());
        idleFor(1000);
        assertTrue(check.checkOptionDataReturnWhenReconnect());
    }

    @Test
    public void tradeLoginAsksWhetherToWait() throws Exception {
        useQuoteDataWithout("4000");
        startApp();
        long requestTime = startQuery().mRequestTime;
        check.checkOptionDataReturnForTradeLogin();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Cancel closes the prompt and opens no other dialog or query, as the same latest dialog
        // and unchanged request time show.
        click("取消");
        assertFalse(prompt.isShowing());
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(requestTime, startQuery().mRequestTime);

        startQuery().mRequestTime -= 11_000;
        check.checkOptionDataReturnForTradeLogin();
        // A stale time re-sends the query before any button is pressed; "确认" then replaces the
        // prompt with the progress, which times out because the reduced server still cannot
        // answer.
        assertNotEquals(requestTime - 11_000, startQuery().mRequestTime);
        click("确认");
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(progressShowing());
        idleFor(11_000);
        assertTrue(showing(activity.getString(R.string.start_up_query_timeout)));
        assertNotNull(startQuery().getOptionDataNotResponse());
    }
}
