/*
 * Loads images by URL through the Universal Image Loader singleton, using the options from
 * Utils.configureOptions. Three setImage overloads load in the background and set the result as
 * the view's background when loading completes; only that callback is overridden, so on failure or
 * cancel the view keeps its current background. loadImage instead blocks the calling thread and
 * returns the drawable for the caller to use.
 */
package com.jalbevo.uspdhub.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageUtils {
    /**
     * The Button overload; the drawable is built with the application context's resources.
     */
    public static void setImage(final String imageUrl, final Button button, final Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.loadImage(imageUrl, Utils.configureOptions(), new SimpleImageLoadingListener() {


            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Drawable drawImage = new BitmapDrawable(context.getApplicationContext().getResources(), loadedImage);
                button.setBackgroundDrawable(drawImage);

            }

        });
    }


    /**
     * The ImageView overload sets the background rather than the image source.
     */
    public static void setImage(final String imageUrl, final ImageView eventImageButton, final Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(imageUrl, Utils.configureOptions(), new SimpleImageLoadingListener() {


            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Drawable drawImage = new BitmapDrawable(context.getApplicationContext().getResources(), loadedImage);
                eventImageButton.setBackgroundDrawable(drawImage);
            }

        });
    }


    /**
     * Hides the progress bar only on success, so if the load fails the bar stays visible.
     */
    public static void setImage(String imgUrl, final ImageView imageView, final ProgressBar progressBar, final Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(imgUrl, Utils.configureOptions(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Drawable drawImage = new BitmapDrawable(context.getApplicationContext().getResources(), loadedImage);
                imageView.setBackgroundDrawable(drawImage);
                progressBar.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * Loads on the calling thread and returns the image, or null when it cannot be loaded.
     */
    public static Drawable loadImage(String imgUrl, CheckBox checkBox, final Context context) {
        // loadImageSync blocks, so calling this on the main thread stalls the UI until the image
        // is fetched or decoded.
        ImageLoader imageLoader = ImageLoader.getInstance();
        Bitmap loadedImage = imageLoader.loadImageSync(imgUrl, Utils.configureOptions());

        return loadedImage == null ? null : new BitmapDrawable(context.getApplicationContext().getResources(), loadedImage);


    }
}
