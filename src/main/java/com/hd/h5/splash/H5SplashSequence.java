/*
 * Plays the added splashes one at a time, in insertion order, and calls the outer listener after
 * the last one.
 */
package com.hd.h5.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class H5SplashSequence {
    private List<H5Splash> list = new ArrayList<H5Splash>();
    public void addSplash(H5Splash s){
        list.add(s);
    }

    public void play(Activity activity, H5SplashListener l){
        play(activity,l,0);
    }
    /**
     * The index advances only inside each splash's onFinish, so an empty list finishes
     * immediately, and a splash that never calls onFinish stalls the sequence there.
     */
    private void play(final Activity activity,final H5SplashListener l, final int index) {
        if(index >= list.size()) {
            l.onFinish();
        }else{
            H5Splash item = list.get(index);
            item.play(activity, new H5SplashListener() {
                @Override
                public void onFinish() {
                    play(activity,l,index+1);
                }
            });
        }
    }
}
