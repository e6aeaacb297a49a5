/*
 * A refresh callback; a subclass that overrides onRefresh must call refreshFinish itself, or no
 * further refresh is ever started.
 */
package com.galrero.pbmobile.customui;

/**
 * Called when the page is pulled down; this base ends the refresh at once.
 */
public class PbMyListener {
    public void onRefresh(PbPullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.refreshFinish();
    }
}
