/*
 * Loads a bitmap from an app asset on a background AsyncTask. Back on the main thread, it either
 * shows the bitmap in the image view and reports success, or reports failure.
 */
package com.hd.h5.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class H5AssetSpash extends H5BaseImageSplash{
    private String assetPath;
    private Activity context;
    private ImageView imageView;
    private LoadSplashCallback callback;
    private MyTask task;

    public H5AssetSpash(View host, ImageView imageView, String assetPath){
        super(host, imageView);
        this.assetPath = assetPath;
    }

    @Override
    protected void loadImage(Activity activity,ImageView imageView,LoadSplashCallback callback) {
        // These are kept in fields because the inner task reads them later; each call overwrites
        // them and starts a new task.
        this.context = activity;
        this.imageView = imageView;
        this.callback = callback;

        task = new MyTask();
        // The empty-string argument is ignored by doInBackground.
        task.execute("");
    }

    class MyTask extends AsyncTask<String,Integer,Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap b = null;
            try {
                InputStream is = context.getAssets().open(assetPath);
                b = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
            }
            return b;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // A null here means the asset could not be opened (the IOException is swallowed) or
            // its data did not decode as an image.
            if(result==null){
                callback.onLoadFailed();
            }else{
                imageView.setImageBitmap(result);
                callback.onLoadSuccess();
            }
        }
    }
}
