/*
 * Sets up the process before any activity runs: it stores itself for static access, tracks
 * activities, registers the quote module under PbModuleHQ and maps two page ids to their
 * activities.
 */
package com.galrero.pbmobile;

import android.app.Application;

import com.galrero.pbmobile.hq.PbContractActivity;
import com.galrero.pbmobile.hq.PbStockListActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.stub.PbHQServer;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbMobileApplication extends Application {
    private static PbMobileApplication instance;

    public static PbMobileApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so any code that reads the application
        // context statically must run after it.
        instance = this;
        registerActivityLifecycleCallbacks(PbActivityStack.getInstance());
        // The name must match what callers pass to queryModule, as PbGuPiaoFragment passes
        // PbModuleHQ; registering a name again replaces the earlier module.
        PbPlatMainController.getInstance().registerModule("PbModuleHQ", new PbHQServer());
        PbUIManager.getInstance().registerPage(801107, PbStockListActivity.class);
        PbUIManager.getInstance().registerPage(801001, PbContractActivity.class);
    }
}
