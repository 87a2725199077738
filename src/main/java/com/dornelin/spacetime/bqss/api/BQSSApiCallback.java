/*
 * Callback contract that reports either a typed response object or an error message.
 */
package com.dornelin.spacetime.bqss.api;

public interface BQSSApiCallback<T> {

    void onSuccess(BQSSApiResponseObject<T> responseObject);
    void onError(String errorMessage);

}
