/*
 * Throttles tasks by id. The add method records a busy-until time and posts the task to a
 * main-thread handler, either after its interval or at once. Any further call for that id before
 * that time returns without posting. The task body is wrapped so that it is skipped if its
 * fragment is no longer added when it runs.
 */
package com.galrero.pbmobile.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * Runs at most one task per id within that task's interval, on the main looper; later tasks of the
 * id are dropped until the interval has passed.
 */
public class PbFrequencyControlUtils {
    private static PbFrequencyControlUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Per id, the uptime until which its tasks are dropped. */
    private final HashMap<Integer, Long> busyUntil = new HashMap<>();

    public static synchronized PbFrequencyControlUtils getInstance() {
        if (instance == null) {
            instance = new PbFrequencyControlUtils();
        }
        return instance;
    }

    /**
     * The task runs only while the fragment is still added to its activity.
     */
    public void addSingleTaskInSpecificIntervalWithFragmentLifecycle(MyTask task, Fragment fragment) {
        // uptimeMillis does not follow wall-clock changes, so setting the clock cannot shorten or
        // extend a window.
        long now = SystemClock.uptimeMillis();
        Long until = busyUntil.get(task.id);
        // Example: an interval of 500 accepted at uptime 1000 blocks the id until 1500. A call at
        // 1499 is dropped, and a call at 1500 is accepted because the check is strict.
        if (until != null && now < until) {
            return;
        }
        // The time is recorded before posting, so the window starts at the accepted call, not when
        // the task runs; with waitInterval the run falls at the end of the window.
        busyUntil.put(task.id, now + task.interval);
        Runnable run = () -> {
            // Checked when the task runs, not when it is queued, so a fragment removed during the
            // delay skips the task while the window still stands.
            if (fragment.isAdded()) {
                task.runnable.run();
            }
        };
        if (task.waitInterval) {
            handler.postDelayed(run, task.interval);
        } else {
            handler.post(run);
        }
    }

    public static class MyTask {
        final int id;
        final Runnable runnable;
        /**
         * In milliseconds; used both as the throttle window and as the post delay.
         */
        final int interval;
        final boolean waitInterval;

        /**
         * Runs once its interval has passed.
         */
        public MyTask(int id, Runnable runnable, int interval) {
            this(id, runnable, interval, true);
        }

        /**
         * With waitInterval false it runs at once.
         */
        public MyTask(int id, Runnable runnable, int interval, boolean waitInterval) {
            this.id = id;
            this.runnable = runnable;
            this.interval = interval;
            this.waitInterval = waitInterval;
        }
    }
}
