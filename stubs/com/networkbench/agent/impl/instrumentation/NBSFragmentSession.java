package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

/** Stand-in for the Tingyun APM agent's fragment timing calls; there is no agent, so they record nothing. */
public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentSessionResumeBegin(String fragment, String name) {
    }

    public static void fragmentSessionResumeEnd(String fragment, String name) {
    }

    public static void fragmentStartEnd(String fragment, String name) {
    }

    public static void fragmentOnCreateEnd(String fragment) {
    }

    public static void fragmentOnCreateViewBegin(String fragment, String name, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String fragment, String name) {
    }

    public void fragmentSessionStarted(String fragment, String name) {
    }

    public void fragmentSessionPause(String fragment, boolean visible) {
    }
}
