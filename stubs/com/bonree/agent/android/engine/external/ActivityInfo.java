// Stand-in for the monitoring agent's fragment and activity tracing: the agent reports to its
// maker's service, which no registry serves. Its calls do nothing here.
package com.bonree.agent.android.engine.external;

import android.app.Activity;

public class ActivityInfo {
    public static void startCreateFragment(Activity activity, Object fragment) {
    }

    public static void endCreateFragment(Activity activity, Object fragment) {
    }

    public static void startTraceFragment(String name) {
    }

    public static void endTraceFragment(String name) {
    }

    public static void startOnActivityCreated(Activity activity, String name) {
    }

    public static void endOnActivityCreated(Activity activity, String name) {
    }

    public static void pauseFragment(Activity activity, Object fragment) {
    }

    public static void startOnResumeFragment(Activity activity, Object fragment) {
    }

    public static void endOnResumeFragment(Activity activity, Object fragment) {
    }

    public static void stopActivity() {
    }

    public static void startOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
    }

    public static void endOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
    }

    public static void startOnDestroyView(Activity activity, String name) {
    }

    public static void endOnDestroyView(Activity activity, String name) {
    }

    public static void startOnStartFragment(Activity activity, Object fragment) {
    }

    public static void endOnStartFragment(Activity activity, Object fragment) {
    }

    public static void startOnViewCreated(Activity activity, String name) {
    }

    public static void endOnViewCreated(Activity activity, String name) {
    }

    public static void startUserVisibleHint(Activity activity, Object fragment, boolean visible) {
    }

    public static void endUserVisibleHint(Activity activity, Object fragment, boolean visible) {
    }
}
