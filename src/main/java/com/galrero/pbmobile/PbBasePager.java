/*
 * Base for pages hosted inside a fragment: the constructor makes an empty FrameLayout, the
 * subclass fills it and refreshes it through the abstract methods, and the host adds mflContent to
 * its own layout.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A page within a fragment: it builds its view into mflContent, which the fragment shows.
 */
public abstract class PbBasePager {
    public Activity mActivity;
    public FrameLayout mflContent;

    public PbBasePager(Activity activity) {
        mActivity = activity;
        mflContent = new FrameLayout(activity);
    }

    public abstract void initData();

    public abstract void updateView();

    public abstract void onThemeChanged();
}
