package com.tencent;

/** Stand-in for the IM SDK's callback with a result. */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T result);
}
