package com.tcy365.m.cthttp.listener;

import com.tcy365.m.cthttp.response.BaseResponse;

public abstract class BaseListener {

    /**
     * Typed result callback wrapped by subclasses such as JsonListener. onError also receives
     * parse failures there.
     */
    public interface Listener<T> {
        void onSuccess(T t, BaseResponse r);

        void onError(int code, Exception e, BaseResponse r);
    }

    /** Called on the main thread with a response whose status is below 400. */
    public abstract void onResponse(BaseResponse response);

    /** Called on the main thread; code is the HTTP status, or -1 when no response came. */
    public abstract void onFailure(int code, Exception e, BaseResponse response);
}
