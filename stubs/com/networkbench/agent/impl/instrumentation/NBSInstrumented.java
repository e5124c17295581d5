package com.networkbench.agent.impl.instrumentation;

/** Stand-in for Tingyun's marker of instrumented classes. */
public @interface NBSInstrumented {
}
