package com.quararen.switchenv;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The environment switcher of debug builds. A release build stays on Release.
 */
public class SwitchEnvHelper {

    public interface EnvChangeListener {
        void a(EnvType envType);
    }

    private static final SwitchEnvHelper INSTANCE = new SwitchEnvHelper();
    private static final List<EnvChangeListener> LISTENERS = new ArrayList<>();
    private EnvType envType = EnvType.Release;

    public static SwitchEnvHelper a() {
        return INSTANCE;
    }

    /** Registers (add true) or removes a listener told of each switch. */
    public static void a(EnvChangeListener listener, boolean add) {
        if (add) {
            LISTENERS.add(listener);
        } else {
            LISTENERS.remove(listener);
        }
    }

    public void a(Application application, boolean debug) {
        envType = EnvType.Release;
    }

    public EnvType b() {
        return envType;
    }
}
