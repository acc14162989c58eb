/*
 * Forwards the application-level create event to DataUtil once the base Application is set up.
 */
package com.hd.h5.game;

import android.app.Application;

import com.hd.h5.game.data.DataUtil;

public class H5Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        DataUtil.applicationOnCreate(this);
    }
}
