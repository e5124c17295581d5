/*
 * Gives every screen one lifecycle. On creation it registers with ActivityManager and gets the
 * view model class from the subclass's type argument through BaseFragment.typeArgument. It builds
 * that view model with ViewModelFactory from the application and the intent's extras, then sets
 * the layout and calls observeLiveData and setViewData. On destruction it unregisters. Subclasses
 * can use viewModel from observeLiveData onward.
 */
package com.galmeto.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.quararen.frame.mvvm.ViewModelFactory;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.ut.helper.ActivityManager;

/**
 * A screen with its view model (the type argument, made through ViewModelFactory with the
 * intent's extras). It shows requestLayoutId, then runs observeLiveData and setViewData.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends FragmentActivity {

    /**
     * Null when the subclass gives no class as type argument, for example when it extends
     * BaseActivity raw.
     */
    protected VM viewModel;

    protected abstract int requestLayoutId();

    protected abstract void observeLiveData();

    protected abstract void setViewData(Bundle savedInstanceState);

    /** Whether the window shows its title bar; false hides it. */
    protected boolean isToolBarEnable() {
        return true;
    }

    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().add(this);
        Class<?> type = BaseFragment.typeArgument(getClass(), BaseActivity.class);
        if (type != null) {
            viewModel = (VM) ViewModelProviders.of(this, new ViewModelFactory(getApplication(), getIntent().getExtras()))
                    .get((Class<BaseViewModel>) type);
        }
        if (!isToolBarEnable()) {
            // This has to come before setContentView, since Android rejects window features
            // requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(requestLayoutId());
        observeLiveData();
        setViewData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }
}
