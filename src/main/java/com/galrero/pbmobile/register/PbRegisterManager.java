/*
 * A lazily created singleton whose visitor check always answers true and whose showRegisterPage
 * opens PbRegisterActivity from the application context.
 */
package com.galrero.pbmobile.register;

import android.content.Intent;

import com.galrero.pbmobile.PbMobileApplication;

/**
 * Registration is a sign-in service that this app does not reach: no token is ever issued, so
 * every user is a visitor without one.
 */
public class PbRegisterManager {
    private static PbRegisterManager instance;

    public static synchronized PbRegisterManager getInstance() {
        if (instance == null) {
            instance = new PbRegisterManager();
        }
        return instance;
    }

    public boolean isVisitorWithoutToken() {
        // The value is constant, so every caller that branches on it takes the visitor path.
        return true;
    }

    /**
     * Opens the register page; the flag is not read, the page is the same from every caller.
     */
    public void showRegisterPage(boolean flag) {
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbRegisterActivity.class);
        // Starting an activity from a non-activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PbMobileApplication.getInstance().startActivity(intent);
    }
}
