package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/** Stand-in for Tingyun's click instrumentation (an analytics agent): it records nothing. */
public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
