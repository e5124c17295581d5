/*
 * Lets ViewModelProviders build BaseViewModel subclasses; every model made by one factory gets the
 * same Application and Bundle.
 */
package com.quararen.frame.mvvm;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;

/**
 * Makes view models through their (Application, Bundle) constructor, the bundle being the
 * screen's arguments.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final Bundle bundle;

    public ViewModelFactory(Application application, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            // The model needs a public constructor taking exactly (Application, Bundle); a Kotlin
            // parameter of type Bundle? still matches it.
            return modelClass.getConstructor(Application.class, Bundle.class).newInstance(application, bundle);
        } catch (ReflectiveOperationException e) {
            // Every reflection failure, including an exception thrown by the constructor itself,
            // surfaces as IllegalArgumentException.
            throw new IllegalArgumentException("Cannot create " + modelClass, e);
        }
    }
}
