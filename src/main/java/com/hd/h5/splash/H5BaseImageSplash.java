package com.hd.h5.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the host, loads one image into the shared ImageView, keeps a loaded image on screen for
 * SHOW_TIME, then finishes; a failed load finishes at once.
 */
public abstract class H5BaseImageSplash implements H5Splash {
    private static final long SHOW_TIME = 2000;
    private View host;
    private ImageView imageView;

    public H5BaseImageSplash(View host, ImageView imageView) {
        this.host = host;
        this.imageView = imageView;
    }

    @Override
    public void play(Activity activity, final H5SplashListener l) {
        host.setVisibility(View.VISIBLE);
        loadImage(activity, imageView, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        l.onFinish();
                    }
                }, SHOW_TIME);
            }

            @Override
            public void onLoadFailed() {
                l.onFinish();
            }
        });
    }

    protected abstract void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback);
}
