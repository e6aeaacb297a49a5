/*
 * Tracks the startup name-table requests. The constructor builds one entry per distinct market
 * across the four index lists, setModule supplies the quote module and the reply page, and
 * startQuery asks for every table not yet present. checkAllReturn and getOptionDataNotResponse
 * report what is still missing. An entry counts as returned once PbHQDataManager holds its
 * market's table, not through any reply callback, and each check updates the entry's status.
 * setModule must be called before startQuery, which otherwise returns false.
 */
package com.galrero.uimanager.data;

import android.content.Context;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.stub.PbHQServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * The startup query: the name table of each market of the four index lists. An entry has returned
 * once its market's table is in PbHQDataManager.
 */
public class PbHQStartQueryManager {
    private static PbHQStartQueryManager instance;

    /**
     * Only hasReturned sets SUCCESS, and no shown code resets it.
     */
    public enum REQUEST_STATUS {
        NOT_QUERIED, QUERYING, SUCCESS
    }

    public static class DataQueryEntry {
        public final short market;
        public REQUEST_STATUS status = REQUEST_STATUS.NOT_QUERIED;

        DataQueryEntry(short market) {
            this.market = market;
        }
    }

    /** When startQuery last asked, in System.currentTimeMillis() terms. */
    public long mRequestTime;
    private final ArrayList<DataQueryEntry> entries = new ArrayList<>();
    private PbModuleObject moduleObject;
    private int pageId;

    private PbHQStartQueryManager() {
        PbGlobalData data = PbGlobalData.getInstance();
        // A TreeSet drops markets shared by several lists and orders the entries by market id:
        // markets 3, 1, 3 give entries 1 then 3.
        TreeSet<Short> markets = new TreeSet<>();
        for (ArrayList<PbCodeInfo> list : Arrays.asList(data.getGZZhiSZArray(), data.getGNZhiShengZArray(),
                data.getGNZhiGZQHArray(), data.getGuZhiQQArray())) {
            for (PbCodeInfo code : list) {
                markets.add(code.MarketID);
            }
        }
        for (short market : markets) {
            entries.add(new DataQueryEntry(market));
        }
    }

    public static synchronized PbHQStartQueryManager getInstance() {
        if (instance == null) {
            instance = new PbHQStartQueryManager();
        }
        return instance;
    }

    public boolean checkAllReturn() {
        return getOptionDataNotResponse() == null;
    }

    /**
     * The module to ask and the page that gets its answers. The name tables need nothing of the
     * context.
     */
    public void setModule(Context context, PbModuleObject moduleObject, int pageId) {
        this.moduleObject = moduleObject;
        this.pageId = pageId;
    }

    /**
     * Asks for each name table that has not returned; false without a module.
     */
    public boolean startQuery() {
        // Both the holder and the module inside it can be missing; either one yields false without
        // touching mRequestTime.
        if (moduleObject == null || moduleObject.mModuleObj == null) {
            return false;
        }
        PbHQServer module = (PbHQServer) moduleObject.mModuleObj;
        // Stamped even when every table has returned and nothing is sent.
        mRequestTime = System.currentTimeMillis();
        for (DataQueryEntry entry : entries) {
            // An entry still in QUERYING is asked again on each call until its table arrives.
            if (!hasReturned(entry)) {
                entry.status = REQUEST_STATUS.QUERYING;
                module.queryNameTable(pageId, entry.market);
            }
        }
        return true;
    }

    /**
     * The entries not answered yet, null once all are.
     */
    public ArrayList<DataQueryEntry> getOptionDataNotResponse() {
        ArrayList<DataQueryEntry> notReturned = new ArrayList<>();
        for (DataQueryEntry entry : entries) {
            if (!hasReturned(entry)) {
                notReturned.add(entry);
            }
        }
        // Returns null rather than an empty list to signal completion, which checkAllReturn relies
        // on.
        return notReturned.isEmpty() ? null : notReturned;
    }

    /**
     * Once an entry is marked SUCCESS it counts as returned without the table being checked again.
     */
    private boolean hasReturned(DataQueryEntry entry) {
        if (PbHQDataManager.getInstance().getNameTable(entry.market) != null) {
            entry.status = REQUEST_STATUS.SUCCESS;
        }
        return entry.status == REQUEST_STATUS.SUCCESS;
    }
}
