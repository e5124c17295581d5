package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the Tingyun APM agent's marker of an instrumented class; it does nothing here. */
@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
