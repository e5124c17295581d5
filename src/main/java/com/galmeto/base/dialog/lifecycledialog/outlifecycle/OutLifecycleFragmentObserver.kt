/*
 * Adds fragment-stage callbacks to OutLifecycleObserver: view creation, activity creation, hidden
 * and visibility changes, and view destruction. Every method has an empty default body, so an
 * implementer overrides only what it needs.
 */
package com.galmeto.base.dialog.lifecycledialog.outlifecycle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface OutLifecycleFragmentObserver : OutLifecycleObserver {

    /**
     * The default returns null, so an observer that does not override this supplies no view.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }


    /**
     * 可以理解成 onViewCreate之后调用
     */
    fun onActivityCreated(savedInstanceState: Bundle?) {

    }

    fun onHiddenChanged(hidden: Boolean) {

    }


    /**
     * fragment可见状态改变
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {

    }


    fun onDestroyView() {
    }


}
