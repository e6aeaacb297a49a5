/*
 * Bundles what PbUIManager.execUICommand needs: it copies intent, points the copy at the activity
 * registered for pageId and starts it from context.
 */
package com.galrero.uimanager.uicontroll;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a page: the activity registered for pageId, started from context with intent.
 */
public class PbUICommand {
    public final int pageId;
    public final Context context;
    public final Intent intent;

    /**
     * The last argument is not read: every page here opens on top of the current one.
     */
    public PbUICommand(int pageId, Context context, Intent intent, boolean flag) {
        this.pageId = pageId;
        this.context = context;
        this.intent = intent;
    }
}
