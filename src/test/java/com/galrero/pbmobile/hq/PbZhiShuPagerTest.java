/*
 * Checks the launcher's index page end to end: cells filled from the quote server's data at start,
 * how a setting, a push and a pull-down change them, which activity a header or cell opens, theme
 * colours and PbViewTools' formatting. Started activities are read from Robolectric's record of
 * intents and built by hand.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.PbAppTestBase;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Properties;

public class PbZhiShuPagerTest extends PbAppTestBase {

    private int color(int id) {
        return activity.getColor(id);
    }

    private int textColor(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private int background(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Overrides one of the app's settings (res/raw/pb_settings.properties) for this test. */
    private static void setting(String key, String value) throws Exception {
        // Changes only the loaded in-memory Properties, so the file is untouched and the reset
        // after the test drops the change with the PbGlobalData instance.
        java.lang.reflect.Field settings = PbGlobalData.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((Properties) settings.get(PbGlobalData.getInstance())).setProperty(key, value);
    }

    @Test
    public void launcherShowsFourGroupsOfQuotes() {
        startApp();
        // Worked example: previous close 3108.30 and last 3125.60 give 17.30, and 17.30 / 3108.30
        // = 0.56%.
        assertEquals("上证指数 3125.60 17.30 0.56%", cell(activity, R.id.incld_one));
        assertEquals("创业板指 2110.31 -15.46 -0.73%", cell(activity, R.id.incld_shenzhentwo));
        assertEquals("沪深IF2703 3990.80 0.00 0.00%", cell(activity, R.id.incld_fiveb));
        assertEquals("富时100 8310.52 20.12 0.24%", cell(activity, R.id.incld_sixc));
        // A contract without a last price shows "--" in all three fields.
        assertEquals("日经225 -- -- --", cell(activity, R.id.incld_fivec));
        // activity.findViewById returns the first tv_detail_now_price in the tree, so this checks
        // one cell's price colour.
        assertEquals(color(R.color.c_up), textColor(R.id.tv_detail_now_price));
    }

    @Test
    public void eachGroupStartsAtItsFirstCodeAfterAShortGlobalList() throws Exception {
        // Set before startApp, so the page reads the two-entry global list when it is first
        // filled.
        setting("quanqiu", "4000:DJI:道琼斯,4000:HSI:恒生指数");
        startApp();
        assertEquals("恒生指数 19820.33 -79.77 -0.40%", cell(activity, R.id.incld_twoc));
        assertEquals("上证指数 3125.60 17.30 0.56%", cell(activity, R.id.incld_one));
    }

    @Test
    public void pullDownShowsTheQuotePushedSinceStart() {
        startApp();
        quoteServer().pushQuote("1000 000001 上证指数 1 3200.00 3108.30 20000 3150.00 3199.90 3200.10");
        idleFor(0);
        // A push alone does not refresh the cell; it still shows the launch price.
        assertEquals("上证指数 3125.60 17.30 0.56%", cell(activity, R.id.incld_one));

        View refresh = activity.findViewById(R.id.refresh_view);
        long now = SystemClock.uptimeMillis();
        // All three events share one time and drag 350 pixels down in a single move.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 400, 0));
        idleFor(0);
        // The pull-down's request picks up the pushed quote: 3200.00 - 3108.30 = 91.70, and 91.70
        // / 3108.30 = 2.95%.
        assertEquals("上证指数 3200.00 91.70 2.95%", cell(activity, R.id.incld_one));
    }

    @Test
    public void groupHeaderOpensThatGroupsList() {
        startApp();
        activity.findViewById(R.id.rl_shenz).performClick();
        // Robolectric records the started intent without launching it, so the list page is built
        // from that intent by hand below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PbStockListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getBundleExtra("STOCKBUNDLE").getInt("KEY"));
        assertEquals("深证成指\n创业板指\n中小100\n深证100\n深证综指\n创业板50",
                shownText(Robolectric.buildActivity(PbStockListActivity.class, intent).setup().get()));
    }

    @Test
    public void cellOpensItsContractOrTheRegisterPage() throws Exception {
        startApp();
        activity.findViewById(R.id.incld_two).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PbContractActivity.class.getName(), intent.getComponent().getClassName());
        // Both extras must be shorts; getShortExtra falls back to 0 for a missing or differently
        // typed extra.
        assertEquals(1000, intent.getShortExtra("market", (short) 0));
        assertEquals(1, intent.getShortExtra("groupflag", (short) 0));
        assertEquals("上证50\n000016\n2710.35",
                shownText(Robolectric.buildActivity(PbContractActivity.class, intent).setup().get()));

        // Settings that make 801001 need a registered user: the visitor gets the register page.
        setting("needRegLogin.801001", "true");
        activity.findViewById(R.id.incld_two).performClick();
        assertEquals(PbRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the register page is started, not the contract page as well.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void themeColoursAreAppliedAndReappliedOnThemeChange() {
        startApp();
        assertEquals(color(R.color.c_4_3), background(R.id.refresh_view));
        assertEquals(color(R.color.c_4_1), background(R.id.incl_quanqiu));
        assertEquals(color(R.color.c_4_12), background(R.id.line_v_3_quanqiu));
        assertEquals(color(R.color.c_1_6), textColor(R.id.tv_qqzs));

        activity.findViewById(R.id.refresh_view).setBackgroundColor(Color.BLUE);
        ((TextView) activity.findViewById(R.id.tv_qqzs)).setTextColor(Color.BLUE);
        // The colours were overwritten first, so only onThemeChanged can bring them back.
        fragment.zhiShuPager.onThemeChanged();
        assertEquals(color(R.color.c_4_3), background(R.id.refresh_view));
        assertEquals(color(R.color.c_1_6), textColor(R.id.tv_qqzs));
    }

    @Test
    public void viewToolsShowUpDownFlatAndMissingPrices() {
        // The app must run because PbThemeManager resolves colours through the application
        // instance.
        startApp();
        PbStockRecord record = new PbStockRecord();
        // An empty record has no last price, so the percent field is "--" without a sign.
        assertEquals("--", PbViewTools.getStringByFieldID(record, 24));
        assertEquals(color(R.color.c_flat), PbViewTools.getColorByFieldID(record, 5));

        record.HQRecord.nPreClose = 20000;
        record.HQRecord.nLastPrice = 21000;
        assertEquals("2.10", PbViewTools.getStringByFieldID(record, 5));
        assertEquals("0.10", PbViewTools.getStringByFieldID(record, 17));
        assertEquals("5.00", PbViewTools.getStringByFieldID(record, 23));
        assertEquals("5.00%", PbViewTools.getStringByFieldID(record, 24));
        assertEquals(color(R.color.c_up), PbViewTools.getColorByFieldID(record, 5));

        record.HQRecord.nLastPrice = 19000;
        assertEquals("-5.00%", PbViewTools.getStringByFieldID(record, 24));
        // The colour ignores the field number: field 23 gives the down colour for a falling price
        // as field 5 would.
        assertEquals(color(R.color.c_down), PbViewTools.getColorByFieldID(record, 23));

        record.HQRecord.nLastPrice = 20000;
        // Equal to the previous close: 0.00 change and the flat colour.
        assertEquals("0.00", PbViewTools.getStringByFieldID(record, 17));
        assertEquals(color(R.color.c_flat), PbViewTools.getColorByFieldID(record, 17));
    }
}
