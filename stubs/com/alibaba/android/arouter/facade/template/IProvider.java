package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/** Stand-in for ARouter's provider: a service that a route hands out, made once. */
public interface IProvider {
    void init(Context context);
}
