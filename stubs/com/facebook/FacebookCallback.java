// Stand-in for the Facebook SDK (sign-in service): only what the app calls.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
