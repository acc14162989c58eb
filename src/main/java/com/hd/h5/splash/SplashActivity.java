/*
 * Abstract full-screen activity that builds a splash sequence from the files in the splash_images
 * asset folder followed by numbered drawables. It plays the sequence on every resume and then
 * calls onSqSplashStop. Subclasses supply the background color and the stop action. A static field
 * holds the first live instance, so a second instance created while it exists passes its intent to
 * YSDK and finishes.
 */
package com.hd.h5.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hd.h5.game.tools.Tool;
import com.tencent.ysdk.api.YSDKApi;
import com.rallator.sdk.XDSdk;

import java.io.IOException;
import java.util.Arrays;

public abstract class SplashActivity extends Activity {

    private H5SplashSequence sequence = new H5SplashSequence();
    private RelativeLayout layout;
    private ImageView imageView;
    private static Activity mActivity = null;
    /**
     * Background color of the full-screen layout behind the image.
     */
    public abstract int getSqBackgroundColor();
    public abstract void onSqSplashStop();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XDSdk.getInstance(this).onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        layout = new RelativeLayout(this);
        layout.setBackgroundColor(getSqBackgroundColor());
        // The layout starts invisible and is passed as the host view to every splash in the
        // sequence.
        layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams relativeLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(imageView,lp1);


        String assetsFolder = "splash_images";
        String prefix = "splash_image_";
        String[] files = new String[0];
        try {
            files = getAssets().list(assetsFolder);
        } catch (IOException e) {
        }
        // Sorting by name fixes the asset play order, for example a.png before b.png. If listing
        // fails, files stays empty and only drawables are used.
        Arrays.sort(files);
        // Asset images come first, then drawables named splash_image_<n> until one is missing
        int i = 0;
        while (true){
            if(i<files.length){
                String assetsPath = assetsFolder+"/"+files[i];
                sequence.addSplash(new H5AssetSpash(layout,imageView,assetsPath));
            }else{
                // Drawable numbering continues from the asset count: with 2 assets, the lookup
                // starts at splash_image_2. getIdentifier returns 0 when no such drawable exists,
                // which ends the loop, so a gap in the numbers stops the search.
                int id = getResources().getIdentifier(prefix+i, "drawable", getPackageName());
                if(id == 0){
                    break;
                }else{
                    sequence.addSplash(new H5ResSplash(layout,imageView,id));
                }
            }
            i++;
        }


        setContentView(layout,relativeLayoutLp);

        Tool.setScreenOrientation(this);

        // A second instance only hands its intent to YSDK and closes
        if (mActivity != null && !mActivity.equals(SplashActivity.this)) {
            YSDKApi.handleIntent(getIntent());
            finish();
        } else {
            XDSdk.getInstance(this).onCreate(this);
            // Static, so it keeps the first instance for comparison in later ones until it is destroyed.
            mActivity = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the registered instance clears the static field, so a finishing duplicate leaves
        // the first instance's entry in place.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the activity replays the sequence from the
        // first splash.
        sequence.play(this,new H5SplashListener() {
            @Override
            public void onFinish() {
                onSqSplashStop();
            }
        });
    }

}
