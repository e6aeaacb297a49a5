// Stand-in for the quote (HQ) module and its server, which cannot be had here. It serves name
// tables and quote snapshots from a plain data file (stubs/hq-data.txt, or the file that the
// system property pb.hq.data names) and answers on the main looper, as the module does: into
// PbHQDataManager and the asking page's PbUIListener. A market or code it does not hold gets no
// answer.
package com.galrero.stub;

import android.os.Handler;
import android.os.Looper;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PbHQServer {
    public static final int MODULE_ID = 90000;
    /** Markets from this one on hold options. */
    private static final short FIRST_OPTION_MARKET = 9000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Per market, each contract's line of the data file split into its fields. */
    private final HashMap<Short, LinkedHashMap<String, String[]>> markets = new HashMap<>();

    public PbHQServer() {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("pb.hq.data", "stubs/hq-data.txt")))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    store(line);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void queryNameTable(int pageId, short market) {
        LinkedHashMap<String, String[]> contracts = markets.get(market);
        if (contracts == null) {
            return;
        }
        handler.post(() -> {
            PbNameTable table = new PbNameTable();
            for (String[] fields : contracts.values()) {
                PbNameTableItem item = new PbNameTableItem();
                item.MarketID = market;
                item.ContractID = fields[1];
                item.ContractName = fields[2];
                item.GroupFlag = Short.parseShort(fields[3]);
                table.put(item);
            }
            PbHQDataManager.getInstance().setNameTable(market, table);
            answer(pageId);
        });
    }

    public void queryQuotes(int pageId, List<PbCodeInfo> codes) {
        handler.post(() -> {
            boolean answered = false;
            for (PbCodeInfo code : codes) {
                LinkedHashMap<String, String[]> contracts = markets.get(code.MarketID);
                String[] fields = contracts == null ? null : contracts.get(code.ContractID);
                if (fields != null && fields.length >= 10) {
                    putQuote(fields, false);
                    answered = true;
                }
            }
            if (answered) {
                answer(pageId);
            }
        });
    }

    /**
     * A new quote, as a line of the data file, pushed as a live server does: it is marked new
     * (bNewUpdated) in PbHQDataManager.
     */
    public void pushQuote(String line) {
        String[] fields = store(line);
        handler.post(() -> putQuote(fields, true));
    }

    private String[] store(String line) {
        String[] fields = line.trim().split("\\s+");
        markets.computeIfAbsent(Short.parseShort(fields[0]), market -> new LinkedHashMap<>()).put(fields[1], fields);
        return fields;
    }

    private void putQuote(String[] fields, boolean pushed) {
        PbStockRecord record = new PbStockRecord();
        PbStockRecord.PbHQRecord hq = record.HQRecord;
        hq.nLastPrice = units(fields[4]);
        hq.nPreClose = units(fields[5]);
        hq.currentCJ = Long.parseLong(fields[6]);
        hq.currentCJAveragePrice = Double.parseDouble(fields[7]);
        hq.buyPrice[0] = units(fields[8]);
        hq.sellPrice[0] = units(fields[9]);
        hq.bNewUpdated = pushed;
        short market = Short.parseShort(fields[0]);
        PbHQDataManager manager = PbHQDataManager.getInstance();
        (market >= FIRST_OPTION_MARKET ? manager.getHQData_QQ() : manager.getHQData_Other()).put(market, fields[1], record);
    }

    private static int units(String price) {
        return (int) Math.round(Double.parseDouble(price) * PbStockRecord.PRICE_UNITS);
    }

    private static void answer(int pageId) {
        PbUIManager.getInstance().getUIListener(pageId).onDataReturn(MODULE_ID, 0);
    }
}
