/*
 * Shows one contract: it reads market and code from the intent, fills a name-table item and a
 * quote record from PbHQDataManager, and displays the name, the code and one quote field as three
 * lines of text.
 */
package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Page 801001: one contract, by market and code, with its name and last price.
 */
public class PbContractActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The market defaults to 0 when the extra is missing.
        short market = getIntent().getShortExtra("market", (short) 0);
        String code = getIntent().getStringExtra("code");
        PbNameTableItem item = new PbNameTableItem();
        // When getItemData or search finds nothing, the item and the record keep the values of
        // newly created objects.
        PbHQDataManager.getInstance().getNameTable(market).getItemData(item, market, code);
        PbStockRecord record = new PbStockRecord();
        // search leaves the cached quote's new-update mark as it is, unlike getData called with
        // clearNewUpdated set to true.
        PbHQDataManager.getInstance().getHQData_Other().search(record, market, code);
        TextView contract = new TextView(this);
        // Field id 5 is passed to PbViewTools as it stands, together with the record filled above.
        contract.setText(item.ContractName + "\n" + code + "\n" + PbViewTools.getStringByFieldID(record, 5));
        setContentView(contract);
    }
}
