/*
 * Tracks activities through the Application's lifecycle callbacks: each activity is appended when
 * created and removed when destroyed, so the last element is the newest activity still alive. It
 * must be registered with the Application before any activity is created, as
 * PbMobileApplication.onCreate does, or the earlier activities are never seen. Only two callbacks
 * do anything; the rest are left empty.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The live activities in the order they were created, fed by the Application's callbacks.
 */
public class PbActivityStack implements Application.ActivityLifecycleCallbacks {
    private static PbActivityStack instance;
    private final ArrayList<Activity> activities = new ArrayList<>();

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized PbActivityStack getInstance() {
        if (instance == null) {
            instance = new PbActivityStack();
        }
        return instance;
    }

    /**
     * The top live activity, or null.
     */
    public Activity currentActivity() {
        // This is the newest activity created, not necessarily the one in front, because start,
        // resume and pause are ignored.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove(Object) drops the first equal element; an activity that is not in the list leaves
        // it unchanged.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
