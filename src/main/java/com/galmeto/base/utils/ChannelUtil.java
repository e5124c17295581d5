/*
 * Reports the install channel from the build's EnvironmentConfig value, which is the same for
 * every context passed.
 */
package com.galmeto.base.utils;

import android.content.Context;

import com.galmeto.base.env.EnvironmentConfig;

/** The channel that the app was installed from. */
public class ChannelUtil {
    public static String getChannel(Context context) {
        return EnvironmentConfig.chanic;
    }
}
