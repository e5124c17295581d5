package com.galmeto.base.dialog.lifecycledialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment built from one layout: the view model is made and observed, then init runs
 * with the view in place.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getViewLayoutId();

    public abstract void createViewModelAndObserveLiveData();

    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createViewModelAndObserveLiveData();
        init();
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
