/*
 * Keeps name-table entries in a map keyed by market and contract code, and copies one entry into
 * the caller's item on lookup.
 */
package com.galrero.hqunit;

import java.util.HashMap;

/**
 * One market's name table: each contract's code, name and group flag.
 */
public class PbNameTable {
    private final HashMap<String, PbNameTableItem> items = new HashMap<>();

    public void put(PbNameTableItem item) {
        // The key joins market and code with a colon: market 12 and code "AB1" give "12:AB1". A
        // second item with the same pair replaces the first.
        items.put(item.MarketID + ":" + item.ContractID, item);
    }

    /**
     * Copies the contract's entry into item; false when the table does not hold it.
     */
    public boolean getItemData(PbNameTableItem item, short market, String code) {
        PbNameTableItem found = items.get(market + ":" + code);
        if (found == null) {
            return false;
        }
        // The fields are copied one by one, so the caller's item and the stored entry remain
        // separate objects.
        item.MarketID = found.MarketID;
        item.ContractID = found.ContractID;
        item.ContractName = found.ContractName;
        item.GroupFlag = found.GroupFlag;
        return true;
    }
}
