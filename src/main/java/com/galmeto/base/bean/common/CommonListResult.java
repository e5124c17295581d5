package com.galmeto.base.bean.common;

import java.util.List;

/** One page of a list from the server: its items and the total count. */
public class CommonListResult<T> {

    public List<T> data;
    public int count;
}
