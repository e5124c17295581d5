/*
 * Gives every fragment one lifecycle. It keeps the attached context and, in onCreate, gets the
 * view model class from the subclass's type argument and builds it with ViewModelFactory from the
 * application and the fragment's arguments. It inflates requestLayoutId in onCreateView, then runs
 * the four hooks in onViewCreated. Because the view model exists from onCreate, every hook can use
 * it. typeArgument is shared with BaseActivity.
 */
package com.galmeto.base;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararen.frame.mvvm.ViewModelFactory;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * A screen part with its view model (the type argument, made through ViewModelFactory with the
 * fragment's arguments). Once its layout is inflated it runs observeLiveData, initData,
 * initView and setViewData, in that order.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {

    /**
     * Scoped to this fragment, so the provider returns the same instance across configuration
     * changes; null when no class type argument is found.
     */
    protected VM viewModel;
    /**
     * Set in onAttach and never cleared here, so it is null before the first attach.
     */
    protected Context mContext;

    protected abstract int requestLayoutId();

    protected abstract void observeLiveData();

    protected abstract void initData(Bundle arguments);

    protected abstract void initView(View rootView);

    protected abstract void setViewData(Bundle savedInstanceState);

    public FragmentManager getSupportFM() {
        return getChildFragmentManager();
    }

    /** The fragment's view; it throws before the view exists or after it is gone. */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> type = typeArgument(getClass(), BaseFragment.class);
        if (type != null) {
            viewModel = (VM) ViewModelProviders.of(this, new ViewModelFactory(requireActivity().getApplication(), getArguments()))
                    .get((Class<BaseViewModel>) type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeLiveData();
        initData(getArguments());
        initView(view);
        setViewData(savedInstanceState);
    }

    /** The class that type's hierarchy gives base's first type parameter, or null if none. */
    static Class<?> typeArgument(Class<?> type, Class<?> base) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        // Stops at base, or at null when type does not descend from base.
        for (Class<?> c = type; c != base && c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superType;
                TypeVariable<?>[] variables = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < variables.length; i++) {
                    Type argument = parameterized.getActualTypeArguments()[i];
                    bound.put(variables[i], argument instanceof TypeVariable ? bound.get(argument) : argument);
                }
            }
        }
        // base must declare at least one type parameter; a parameterized argument such as Foo<X>
        // is reduced to its raw class Foo.
        Type argument = bound.get(base.getTypeParameters()[0]);
        if (argument instanceof ParameterizedType) {
            argument = ((ParameterizedType) argument).getRawType();
        }
        return argument instanceof Class ? (Class<?>) argument : null;
    }
}
