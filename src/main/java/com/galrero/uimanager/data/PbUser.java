/*
 * Holds the account's incremental-query flag, fixed at construction and only read back through
 * getIncreQueryFlag.
 */
package com.galrero.uimanager.data;

/**
 * A signed-in trade account.
 */
public class PbUser {
    private final String increQueryFlag;

    public PbUser(String increQueryFlag) {
        this.increQueryFlag = increQueryFlag;
    }

    /**
     * "1": the account takes incremental queries, "2": it syncs, "0": neither.
     */
    public String getIncreQueryFlag() {
        return increQueryFlag;
    }
}
