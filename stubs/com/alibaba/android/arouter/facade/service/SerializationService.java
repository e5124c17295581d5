package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Stand-in for ARouter's service that turns objects into extras and back. */
public interface SerializationService extends IProvider {
}
