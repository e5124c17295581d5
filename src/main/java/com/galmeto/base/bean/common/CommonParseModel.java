/*
 * A generic wrapper that pairs a payload of type T with a message string.
 */
package com.galmeto.base.bean.common;

/** An answer's data with its message. */
public class CommonParseModel<T> {
    public T data;
    public String message;
}
