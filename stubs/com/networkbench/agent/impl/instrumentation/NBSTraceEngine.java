package com.networkbench.agent.impl.instrumentation;

/** Stand-in for the Tingyun APM agent's trace start; there is no agent, so it records nothing. */
public class NBSTraceEngine {

    public static void startTracingInFragment(String fragment) {
    }
}
