/*
 * A generic list wrapper; count is a separate long and is not derived from the size of data.
 */
package com.galmeto.base.bean.common;

import java.util.List;

/** A list answer with its count and, for rooms, the six-rank and family. */
public class CommonListResult<T> {
    public List<T> data;
    public long count;
    public List<String> sixrank;
    public String familyname;
    public String familyLevel;
}
