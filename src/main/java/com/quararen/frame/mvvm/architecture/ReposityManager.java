/*
 * Caches one repository per interface class; Renovace.create makes it on the first request, and it
 * is reused until clear empties the map.
 */
package com.quararen.frame.mvvm.architecture;

import com.quararen.renovace2.Renovace;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each repository (a service of the app's HTTP client).
 */
public class ReposityManager {

    private static final ReposityManager INSTANCE = new ReposityManager();
    private final Map<Class<?>, Object> reposities = new HashMap<>();

    public static ReposityManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getReposity(Class<T> type) {
        Object reposity = reposities.get(type);
        if (reposity == null) {
            reposity = Renovace.create(type);
            reposities.put(type, reposity);
        }
        return (T) reposity;
    }

    /** Drops the repositories, so that the next ones are made on the current client. */
    public synchronized void clear() {
        reposities.clear();
    }
}
