/*
 * Holds the static debug switch that app code reads.
 */
package com.quararen.ut.constans;

public class Constants {

    /** Debug build switch: this is a release build, so the environment switcher stays off. */
    public static boolean debug = false;
}
