/*
 * Holds the current environment in a single instance, starting on Release, and keeps a static list
 * of change listeners that registerListener fills and empties. init sets the environment to
 * Release, and getEnvType reads it.
 */
package com.quararen.switchenv;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The environment switcher of debug builds. A release build stays on Release.
 */
public class SwitchEnvHelper {

    public interface EnvChangeListener {
        void onEnvChanged(EnvType envType);
    }

    private static final SwitchEnvHelper INSTANCE = new SwitchEnvHelper();
    /**
     * A plain list: registering one listener twice adds it twice, removing takes out one
     * occurrence, and removing an unknown listener does nothing.
     */
    private static final List<EnvChangeListener> LISTENERS = new ArrayList<>();
    private EnvType envType = EnvType.Release;

    public static SwitchEnvHelper getInstance() {
        return INSTANCE;
    }

    /** Registers (add true) or removes a listener told of each switch. */
    public static void registerListener(EnvChangeListener listener, boolean add) {
        if (add) {
            LISTENERS.add(listener);
        } else {
            LISTENERS.remove(listener);
        }
    }

    public void init(Application application, boolean debug) {
        envType = EnvType.Release;
    }

    public EnvType getEnvType() {
        return envType;
    }
}
