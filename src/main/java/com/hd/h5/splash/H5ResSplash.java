/*
 * Shows a drawable resource by id at once and always reports success, with no failure path.
 */
package com.hd.h5.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class H5ResSplash extends H5BaseImageSplash{
    private int resourceId;

    public H5ResSplash(View host, ImageView imageView, int resourceId) {
        super(host, imageView);
        this.resourceId = resourceId;
    }
    @Override
    protected void loadImage(Activity activity, ImageView imageView,LoadSplashCallback callback) {
        imageView.setImageResource(resourceId);
        callback.onLoadSuccess();
    }
}
