/*
 * Forwards a page's answers to the Handler set by regHandler; before any registration or after
 * unRegHandler, answers are dropped.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * One page's listener: hands the page's answers to the handler registered, if any.
 */
public class PbUIListener {
    private Handler handler;

    public void regHandler(Handler handler) {
        this.handler = handler;
    }

    public void unRegHandler() {
        handler = null;
    }

    /**
     * An answer for this page: a Message whose data holds "moduleId" and "status".
     */
    public void onDataReturn(int moduleId, int status) {
        if (handler == null) {
            return;
        }
        // Posting instead of calling delivers the answer later on the handler's looper thread, not
        // inside onDataReturn.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("moduleId", moduleId);
        data.putInt("status", status);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
