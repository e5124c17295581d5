package com.hw.ycshareelement.transition;

import android.os.Parcelable;
import android.view.View;

/**
 * Stand-in for YcShareElement's shared-element record (the library is not served): the view
 * that takes part in a transition and the data it shows.
 */
public class ShareElementInfo<T extends Parcelable> {

    private final View view;
    private final T data;

    public ShareElementInfo(View view, T data) {
        this.view = view;
        this.data = data;
    }

    public View getView() {
        return view;
    }

    public T getData() {
        return data;
    }
}
