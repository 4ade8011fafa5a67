/*
 * Wraps two Glide loads so an IllegalArgumentException thrown while starting the load is swallowed
 * and the ImageView is left as it was.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads that are dropped when the screen is already gone (Glide throws then).
 */
public class GlideTry {
    /**
     * The options are applied before the listener, which then hears of this single load;
     * exceptions of any other type still reach the caller.
     */
    public static void glideDrawableTry(Context context, String url, RequestListener<Drawable> listener,
                                        RequestOptions options, ImageView imageView) {
        try {
            Glide.with(context).load(url).apply(options).listener(listener).into(imageView);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Loads a drawable resource id with Glide's default options and no listener.
     */
    public static void glideTry(Context context, int resId, ImageView imageView) {
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
