/*
 * A lazily created shared registry: per page id it keeps the listener from getUIListener and the
 * activity class from registerPage, plus the id last given to registerTop.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Pages by id: each page's listener, the page on top, and the activity that shows a page.
 */
public class PbUIManager {
    private static PbUIManager instance;
    private final HashMap<Integer, PbUIListener> listeners = new HashMap<>();
    private final HashMap<Integer, Class<? extends Activity>> pages = new HashMap<>();
    private int topPageId;

    public static synchronized PbUIManager getInstance() {
        if (instance == null) {
            instance = new PbUIManager();
        }
        return instance;
    }

    public void registerPage(int pageId, Class<? extends Activity> activity) {
        pages.put(pageId, activity);
    }

    public PbUIListener getUIListener(int pageId) {
        // Repeated calls for one id return the same listener, so a handler registered on it gets
        // later answers.
        return listeners.computeIfAbsent(pageId, id -> new PbUIListener());
    }

    public void registerTop(int pageId) {
        topPageId = pageId;
    }

    public int getTopPageId() {
        return topPageId;
    }

    public void execUICommand(PbUICommand command) {
        // The copy keeps the caller's extras while setClass changes only the copy's target.
        Intent intent = new Intent(command.intent).setClass(command.context, pages.get(command.pageId));
        command.context.startActivity(intent);
    }
}
