/*
 * Image loaders report the result: success keeps the splash shown, failure ends it.
 */
package com.hd.h5.splash;

public interface LoadSplashCallback {
    void onLoadSuccess();

    void onLoadFailed();
}
