/*
 * One splash step; the sequence moves on only after onFinish.
 */
package com.hd.h5.splash;

import android.app.Activity;

public interface H5Splash {
    void play(Activity activity, H5SplashListener l);
}
