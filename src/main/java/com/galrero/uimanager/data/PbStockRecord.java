/*
 * A plain mutable holder of one contract's latest quote; PbViewTools reads it, dividing the
 * integer prices by PRICE_UNITS and treating a zero last price as no quote.
 */
package com.galrero.uimanager.data;

/**
 * One contract's quote snapshot. Prices other than the average are whole numbers of the smallest
 * unit, PRICE_UNITS to one yuan, so that 0 means no price.
 */
public class PbStockRecord {
    /**
     * Example: an nLastPrice of 21000 is shown as 2.10 yuan.
     */
    public static final int PRICE_UNITS = 10000;

    public final PbHQRecord HQRecord = new PbHQRecord();

    public static class PbHQRecord {
        public int nLastPrice;
        public int nPreClose;
        /** Volume of the latest deal. */
        public long currentCJ;
        /** In yuan. */
        public double currentCJAveragePrice;
        /** Best bid and best ask; 0 for an empty side. */
        public int[] buyPrice = new int[1];
        public int[] sellPrice = new int[1];
        /** Set by a pushed quote until it has been read. */
        public boolean bNewUpdated;
    }
}
