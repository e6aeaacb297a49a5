/*
 * Holds the account's cancellable orders, which callers replace whole through SetDRWT_CD and read
 * through GetDRWT_CD, and maps a trade market and code to the quote market for that contract.
 */
package com.galrero.uimanager.data;

import net.minidev.json.JSONArray;

/**
 * The current account's trade data.
 */
public class PbTradeData {
    private JSONArray drwtCD = new JSONArray();

    /**
     * Today's cancellable orders, each a JSONObject.
     */
    public JSONArray GetDRWT_CD() {
        return drwtCD;
    }

    public void SetDRWT_CD(JSONArray orders) {
        drwtCD = orders;
    }

    /**
     * The quote market of a trade market ("1" Shanghai, "2" Shenzhen) and code: options have
     * eight-digit codes and their own quote markets. -1 for another trade market.
     */
    public static int GetHQMarketFromTradeMarket(String market, String code) {
        // Only the length decides, and a null code counts as no option: "1" with "10008001" gives
        // 9000, with "000001" gives 1000.
        boolean option = code != null && code.length() == 8;
        if ("1".equals(market)) {
            return option ? 9000 : 1000;
        }
        if ("2".equals(market)) {
            return option ? 9001 : 2000;
        }
        return -1;
    }
}
