package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/** Stand-in for ARouter's provider: a service that a route hands out. */
public interface IProvider {

    void init(Context context);
}
