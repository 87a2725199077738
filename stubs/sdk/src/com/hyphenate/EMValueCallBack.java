// Stand-in for the Easemob IM SDK (com.hyphenate): callback of an IM operation that yields a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
