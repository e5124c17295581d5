/*
 * Same fragment lifecycle as BaseFragment but without a view model or a kept context. It inflates
 * requestLayoutId without attaching it, and once the view exists it calls initData with the
 * arguments, initView with the root view and then setViewData, so the views exist in all three.
 */
package com.galmeto.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen part without a view model. Once its layout is inflated it runs initData, initView
 * and setViewData, in that order.
 */
public abstract class SimpleBaseFragment extends Fragment {

    protected abstract int requestLayoutId();

    protected abstract void initData(Bundle arguments);

    protected abstract void initView(View rootView);

    protected abstract void setViewData(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is null when no arguments were set.
        initData(getArguments());
        initView(view);
        setViewData(savedInstanceState);
    }
}
