package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

/**
 * Stand-in for ARouter's postcard: a route path with the extras that go with it.
 */
public final class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    /** Opens the route: an activity is started, a fragment or provider is returned. */
    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }
}
