/*
 * A lazily created singleton that loads the settings resource once, on the first getInstance, and
 * answers from it. The four index lists come from comma-separated market:code:name entries, and
 * the per-page login checks come from needRegLogin keys. Connectivity is read from the system on
 * every call instead. It reads PbMobileApplication.getInstance(), so it can only be used after the
 * application has stored itself.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The device's connectivity and the app's settings (res/raw/pb_settings.properties).
 */
public class PbGlobalData {
    private static PbGlobalData instance;
    private final Properties settings = new Properties();

    private PbGlobalData() {
        Context context = PbMobileApplication.getInstance();
        // The file is read as UTF-8 through a Reader, because Properties.load(InputStream) assumes
        // ISO-8859-1 and would garble non-Latin names.
        try (Reader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.pb_settings), StandardCharsets.UTF_8)) {
            settings.load(reader);
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so the first getInstance fails
            // instead of returning empty settings.
            throw new IllegalStateException("pb_settings unreadable", e);
        }
    }

    public static synchronized PbGlobalData getInstance() {
        if (instance == null) {
            instance = new PbGlobalData();
        }
        return instance;
    }

    public boolean getNetWorkStatus() {
        ConnectivityManager manager = (ConnectivityManager) PbMobileApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which reads as false.
        return info != null && info.isConnected();
    }

    /** Shanghai indices. */
    public ArrayList<PbCodeInfo> getGZZhiSZArray() {
        return getCodeList("shangz");
    }

    /** Shenzhen indices. */
    public ArrayList<PbCodeInfo> getGNZhiShengZArray() {
        return getCodeList("shenz");
    }

    /** Index futures. */
    public ArrayList<PbCodeInfo> getGNZhiGZQHArray() {
        return getCodeList("guzhi");
    }

    /** Global indices. */
    public ArrayList<PbCodeInfo> getGuZhiQQArray() {
        return getCodeList("quanqiu");
    }

    /**
     * Whether the page needs a registered user; defaultValue for a page that the settings do not
     * name.
     */
    public boolean isNeedCheckRegLogin(String pageId, boolean defaultValue) {
        // Example: needRegLogin.801107=true makes page "801107" return true. Any text other than
        // true, ignoring case, reads as false, and a missing key returns defaultValue.
        return Boolean.parseBoolean(settings.getProperty("needRegLogin." + pageId, String.valueOf(defaultValue)));
    }

    private ArrayList<PbCodeInfo> getCodeList(String key) {
        // Each call parses the text again and returns a new list, so a caller can change its list
        // without affecting others.
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        // Example: "1:AB:Alpha,2:CD:Beta" gives two entries, the first with MarketID 1, code AB
        // and name Alpha. All four keys must be present, and every entry needs three
        // colon-separated fields with a market that fits in a short, or the call throws.
        for (String entry : settings.getProperty(key).split(",")) {
            String[] fields = entry.split(":");
            list.add(new PbCodeInfo(Short.parseShort(fields[0]), fields[1], fields[2]));
        }
        return list;
    }
}
