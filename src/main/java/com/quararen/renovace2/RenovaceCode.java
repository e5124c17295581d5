/*
 * Holds the code that Renovace's result converter compares each answer against, so changing it
 * changes which answers count as success.
 */
package com.quararen.renovace2;

public class RenovaceCode {

    /** The result code of a successful answer. */
    public static int success = 200;
}
