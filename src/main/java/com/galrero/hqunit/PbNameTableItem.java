/*
 * One name-table entry, stored by PbNameTable.put and filled in by PbNameTable.getItemData.
 */
package com.galrero.hqunit;

public class PbNameTableItem {
    public short MarketID;
    public String ContractID;
    public String ContractName;
    public short GroupFlag;
}
