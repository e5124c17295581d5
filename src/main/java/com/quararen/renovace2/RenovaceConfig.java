/*
 * Supplies a base URL; Renovace.rebuild creates implementations by reflection, so each needs a
 * public no-argument constructor.
 */
package com.quararen.renovace2;

/**
 * An HTTP configuration: where the app's requests go.
 */
public interface RenovaceConfig {
    String baseUrl();
}
