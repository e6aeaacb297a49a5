/*
 * Turns a PbStockRecord's integer prices into display values: getPriceByFieldNo computes the
 * number, getStringByFieldID formats it and getColorByFieldID picks a named colour through
 * PbThemeManager. All three check the last price for 0 before using it.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Locale;

/**
 * Quote fields by number: 5 last price, 17 change, 23 change rate in percent, 24 change rate as
 * text with "%".
 */
public class PbViewTools {

    /**
     * The field's value in yuan (percent for 23 and 24), 0 without a last price.
     */
    public static float getPriceByFieldNo(int field, PbStockRecord record) {
        PbStockRecord.PbHQRecord hq = record.HQRecord;
        if (hq.nLastPrice == 0) {
            return 0;
        }
        float last = (float) hq.nLastPrice / PbStockRecord.PRICE_UNITS;
        // Example: last 21000 and previous close 20000 give 2.10 and 0.10.
        float change = (float) (hq.nLastPrice - hq.nPreClose) / PbStockRecord.PRICE_UNITS;
        switch (field) {
            case 5:
                return last;
            case 17:
                return change;
            case 23:
            case 24:
                // Computed from the raw integers, so the units cancel: (21000 - 20000) * 100 /
                // 20000 = 5.0; a zero previous close returns 0 rather than dividing by it.
                return hq.nPreClose == 0 ? 0 : 100f * (hq.nLastPrice - hq.nPreClose) / hq.nPreClose;
            default:
                return 0;
        }
    }

    /**
     * The field as shown, "--" without a last price.
     */
    public static String getStringByFieldID(PbStockRecord record, int field) {
        if (record.HQRecord.nLastPrice == 0) {
            return "--";
        }
        // Locale.US keeps the dot as decimal separator whatever the device locale.
        String text = String.format(Locale.US, "%.2f", getPriceByFieldNo(field, record));
        return field == 24 ? text + "%" : text;
    }

    /**
     * The up, down or flat colour by the sign of the change against the previous close; flat
     * without a last price.
     */
    public static int getColorByFieldID(PbStockRecord record, int field) {
        PbStockRecord.PbHQRecord hq = record.HQRecord;
        int sign = hq.nLastPrice == 0 ? 0 : Integer.signum(hq.nLastPrice - hq.nPreClose);
        return PbThemeManager.getInstance().getColorById(sign > 0 ? "c_up" : sign < 0 ? "c_down" : "c_flat");
    }
}
