/*
 * Base for the app's view models. The bundle parameter only fixes the constructor shape that
 * ViewModelFactory looks up, and getService hands out the repositories shared through
 * ReposityManager.
 */
package com.quararen.frame.mvvm.architecture;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.os.Bundle;

/**
 * A view model made with its screen's arguments (see ViewModelFactory).
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application, Bundle bundle) {
        super(application);
    }

    protected Context getContext() {
        return getApplication();
    }

    protected <T> T getService(Class<T> type) {
        return ReposityManager.getInstance().getReposity(type);
    }
}
