/*
 * Signals that a splash step, or a whole sequence, has ended.
 */
package com.hd.h5.splash;

public interface H5SplashListener {
    void onFinish();
}
