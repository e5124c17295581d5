/*
 * Starts the app's HTTP client by building Renovace on the given base URL, which must happen
 * before any service is made through Renovace.create.
 */
package com.quararen.http;

import android.content.Context;

import com.quararen.renovace2.Renovace;
import com.quararen.renovace2.RenovaceConfig;

public class HttpHelper {

    /**
     * Sets the app's HTTP client up on baseUrl. The configuration class gives the base URL when
     * Renovace builds the client again.
     */
    public static void init(Context context, String baseUrl, Class<? extends RenovaceConfig> config, boolean debug) {
        Renovace.build(baseUrl);
    }
}
