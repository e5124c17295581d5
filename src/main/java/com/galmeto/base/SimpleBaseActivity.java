/*
 * Same screen lifecycle as BaseActivity but without a view model. It registers with
 * ActivityManager in onCreate and sets the layout before setViewData, so views can be found there.
 * It unregisters in onDestroy before the superclass call.
 */
package com.galmeto.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quararen.ut.helper.ActivityManager;

/** A screen without a view model: it shows requestLayoutId, then runs setViewData. */
public abstract class SimpleBaseActivity extends FragmentActivity {

    protected abstract int requestLayoutId();

    protected abstract void setViewData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().add(this);
        setContentView(requestLayoutId());
        setViewData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }
}
