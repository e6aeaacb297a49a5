/*
 * Lists the contract names of one index group, one per line, chosen by the KEY int inside the
 * STOCKBUNDLE bundle extra.
 */
package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Page 801107: the names of one index group, by STOCKBUNDLE's KEY (1 Shanghai, 2 Shenzhen,
 * 3 index futures, 4 global).
 */
public class PbStockListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle extra must be present, and KEY must be 1 to 4; a missing KEY reads as 0 from
        // Bundle.getInt.
        int key = getIntent().getBundleExtra("STOCKBUNDLE").getInt("KEY");
        PbGlobalData data = PbGlobalData.getInstance();
        List<ArrayList<PbCodeInfo>> groups = Arrays.asList(data.getGZZhiSZArray(), data.getGNZhiShengZArray(),
                data.getGNZhiGZQHArray(), data.getGuZhiQQArray());
        ArrayList<String> names = new ArrayList<>();
        // KEY is one-based: key 3 reads groups.get(2), the index futures list.
        for (PbCodeInfo code : groups.get(key - 1)) {
            names.add(code.ContractName);
        }
        TextView list = new TextView(this);
        // The names are joined with newlines into a single TextView rather than shown as a list
        // widget.
        list.setText(TextUtils.join("\n", names));
        setContentView(list);
    }
}
