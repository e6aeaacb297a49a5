/*
 * Base for the app's Robolectric tests: startApp runs the launcher activity and drains the main
 * looper, the quote helpers reach or replace the PbHQServer registered as "PbModuleHQ", and the
 * view helpers read cells, one-text pages and views by text. After each test resetSingletons
 * clears the listed classes' static instance fields.
 */
package com.galrero.pbmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.stub.PbHQServer;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Collectors;

/**
 * Starts the app as Android does (the Application of the manifest, then the launcher) and gives
 * the next test fresh singletons, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PbAppTestBase {
    protected ActivityController<PbMainActivity> controller;
    protected PbMainActivity activity;
    protected PbGuPiaoFragment fragment;

    protected void startApp() {
        controller = Robolectric.buildActivity(PbMainActivity.class).setup();
        activity = controller.get();
        // Runs every message already queued, so answers to requests made during setup are on
        // screen before a test reads them.
        idleFor(0);
        fragment = (PbGuPiaoFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs what falls due, so delayed work
        // fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static PbHQServer quoteServer() {
        PbModuleObject moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        return (PbHQServer) moduleObject.mModuleObj;
    }

    /**
     * Plugs in a quote stand-in whose data file lacks the market's lines.
     */
    protected static void useQuoteDataWithout(String market) throws Exception {
        File data = File.createTempFile("hq-data", ".txt");
        data.deleteOnExit();
        // A line is dropped only if it starts with the market and a space, so "4000" removes that
        // market's lines but not those of a market such as "40001".
        Files.write(data.toPath(), Files.readAllLines(Paths.get("stubs/hq-data.txt")).stream()
                .filter(line -> !line.startsWith(market + " ")).collect(Collectors.toList()));
        System.setProperty("pb.hq.data", data.getPath());
        registerQuoteServer();
        // Cleared at once, so servers built later in the test see no such property.
        System.clearProperty("pb.hq.data");
    }

    /**
     * Plugs in a new quote stand-in, as the Application does.
     */
    protected static void registerQuoteServer() {
        PbPlatMainController.getInstance().registerModule("PbModuleHQ", new PbHQServer());
    }

    protected static String cell(Activity activity, int cellId) {
        return PbAppStart.cellText(activity.findViewById(cellId));
    }

    /**
     * The text of an activity that shows one TextView.
     */
    protected static String shownText(Activity page) {
        // The page must set a TextView as the only child of its content view.
        return ((TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    protected static View findByText(View view, String text) {
        // contentEquals compares characters, so styled text matching the string still counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first in child order and returns the first match; a view that is no
        // ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void resetSingletons() throws Exception {
        for (Class<?> singleton : new Class<?>[] {PbPlatMainController.class, PbHQDataManager.class, PbGlobalData.class,
                PbHQStartQueryManager.class, PbJYDataManager.class, PbUIManager.class, PbActivityStack.class,
                PbTradeReconnectManager.class, PbFrequencyControlUtils.class}) {
            // Every listed class must declare a static field named exactly instance, or the lookup
            // throws and the test fails.
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // With the field null, the next getInstance builds a new object, as a fresh process
            // would.
            instance.set(null, null);
        }
    }
}
