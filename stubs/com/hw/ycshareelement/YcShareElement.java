package com.hw.ycshareelement;

import android.app.Activity;

import com.hw.ycshareelement.transition.IShareElements;

/**
 * Stand-in for YcShareElement's shared-element transitions (the library is not served; a
 * renderer's work): the calls its callers make, with no animation.
 */
public class YcShareElement {

    /** Registers the entering screen's shared elements. */
    public static void setEnterTransitions(Activity activity, IShareElements elements) {
    }

    /** Starts the entering transition. */
    public static void postStartTransition(Activity activity) {
    }

    /** Hands the shared elements back before the screen finishes. */
    public static void finishAfterTransition(Activity activity, IShareElements elements) {
    }
}
