// Stand-in for the monitoring agent's marker annotation: the agent reports to its maker's service,
// which no registry serves. It marks nothing here.
package com.bonree.agent.android.engine.external;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented {
}
