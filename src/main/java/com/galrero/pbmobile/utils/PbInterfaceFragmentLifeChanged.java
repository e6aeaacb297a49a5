/*
 * A listener interface with two methods; implementers receive the paused activity itself and a
 * boolean.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

/**
 * Told when a fragment's activity pauses and when the fragment is shown (true) or hidden (false).
 */
public interface PbInterfaceFragmentLifeChanged {
    void onActivityPause(Activity activity);

    void onFragmentResumeChanged(boolean resumed);
}
