/*
 * One contract of an index list, holding market id, code and display name; PbGlobalData builds
 * each one from a settings entry.
 */
package com.galrero.uimanager.data;

public class PbCodeInfo {
    public short MarketID;
    public String ContractID;
    public String ContractName;

    public PbCodeInfo(short marketId, String contractId, String contractName) {
        MarketID = marketId;
        ContractID = contractId;
        ContractName = contractName;
    }
}
