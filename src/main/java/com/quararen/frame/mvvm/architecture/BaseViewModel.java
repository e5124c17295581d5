package com.quararen.frame.mvvm.architecture;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.Bundle;

/**
 * A view model made with its screen's arguments (see ViewModelFactory).
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application, Bundle bundle) {
        super(application);
    }

    protected <T> T getService(Class<T> type) {
        return ReposityManager.getInstance().getReposity(type);
    }
}
