/*
 * A singleton store for data from the quote server: two quote caches, one for option markets and
 * one for the rest, plus a name table per market. Writers put records and tables in. Readers copy
 * a record out with getData or search and fetch name tables by market.
 */
package com.galrero.uimanager.data;

import com.galrero.hqunit.PbNameTable;

import java.util.HashMap;

/**
 * The quotes and name tables that the quote server has sent.
 */
public class PbHQDataManager {
    private static PbHQDataManager instance;
    private final PbHQData hqDataQQ = new PbHQData();
    private final PbHQData hqDataOther = new PbHQData();
    /**
     * The map is keyed by boxed Short; the short parameters box to the same type, so lookups match
     * the puts.
     */
    private final HashMap<Short, PbNameTable> nameTables = new HashMap<>();

    public static synchronized PbHQDataManager getInstance() {
        if (instance == null) {
            instance = new PbHQDataManager();
        }
        return instance;
    }

    /**
     * Quotes of option markets.
     */
    public PbHQData getHQData_QQ() {
        return hqDataQQ;
    }

    /**
     * Quotes of all other markets.
     */
    public PbHQData getHQData_Other() {
        return hqDataOther;
    }

    /**
     * Null until the market's name table has arrived.
     */
    public PbNameTable getNameTable(short market) {
        return nameTables.get(market);
    }

    public void setNameTable(short market, PbNameTable table) {
        // A later table for the same market replaces the earlier one.
        nameTables.put(market, table);
    }

    public static class PbHQData {
        private final HashMap<String, PbStockRecord> records = new HashMap<>();

        public void put(short market, String code, PbStockRecord record) {
            // Uses the same market:code key form as PbNameTable: 12 and "AB1" give "12:AB1". A
            // second put for the same pair replaces the first.
            records.put(market + ":" + code, record);
        }

        /**
         * Copies the cached quote into record; false when there is none. With clearNewUpdated the
         * cached quote's new-update mark is cleared once read.
         */
        public boolean getData(PbStockRecord record, short market, String code, boolean clearNewUpdated) {
            PbStockRecord cached = records.get(market + ":" + code);
            if (cached == null) {
                return false;
            }
            PbStockRecord.PbHQRecord from = cached.HQRecord;
            // record.HQRecord must be non-null; the cached record object itself is never handed
            // out, only its values.
            PbStockRecord.PbHQRecord to = record.HQRecord;
            to.nLastPrice = from.nLastPrice;
            to.nPreClose = from.nPreClose;
            to.currentCJ = from.currentCJ;
            to.currentCJAveragePrice = from.currentCJAveragePrice;
            // The price arrays are cloned, so the caller does not share the cached array objects.
            to.buyPrice = from.buyPrice.clone();
            to.sellPrice = from.sellPrice.clone();
            to.bNewUpdated = from.bNewUpdated;
            // The mark is cleared after copying, so the first clearing read returns true in the
            // copy and a second clearing read returns false.
            if (clearNewUpdated) {
                from.bNewUpdated = false;
            }
            return true;
        }

        public boolean search(PbStockRecord record, short market, String code) {
            // A read-only lookup: the mark stays set for the next reader that clears it.
            return getData(record, market, code, false);
        }
    }
}
