/*
 * Rescales an int from one range onto another.
 */
package com.galmeto.base.utils;

/** Live video helpers. */
public class TCUtils {
    /** value scaled from 0..range onto 0..max, 0 giving defaultValue's place unchanged. */
    public static int filtNumber(int max, int range, int value) {
        // Integer arithmetic truncates: max 10, range 4 and value 3 give 30 / 4 = 7; a range of 0
        // throws ArithmeticException.
        return value * max / range;
    }
}
