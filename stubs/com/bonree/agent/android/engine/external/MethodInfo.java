// Stand-in for the monitoring agent's click tracing: the agent reports to its maker's service,
// which no registry serves. Its calls do nothing here.
package com.bonree.agent.android.engine.external;

import android.view.View;

public class MethodInfo {
    public static void onClickEventEnter(View view, Class<?> owner) {
    }

    public static void onClickEventEnd() {
    }
}
