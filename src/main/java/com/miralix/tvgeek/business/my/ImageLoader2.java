/*
 * Shows images in an ImageView, either by decoding a local file to a Bitmap or by handing a URL to
 * Glide. Every loadNetImage overload ends in the five-argument one, which defaults to no circle
 * crop and AUTOMATIC disk caching. loadUserHead uses the local head image when it exists and
 * otherwise falls back to a URL stored in SPUtils under "net_user_head".
 */
package com.miralix.tvgeek.business.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;

import java.io.File;

public class ImageLoader2 {

    public static void loadLocalImage(ImageView target) {
        // This is the same fixed path that loadUserHead checks.
        loadLocalImage(new File("/sdcard/SelectImage/", "userhead.jpg"), target);
    }

    public static void loadLocalImage(File path, ImageView target) {
        // If the file is missing, nothing is loaded and the view keeps its current image.
        if (path.exists()) {
            loadLocalImage(path.getAbsolutePath(), target);
        }
    }

    public static void loadLocalImage(String path, ImageView target) {
        if (!TextUtils.isEmpty(path)) {
            // The file is decoded synchronously on the calling thread at full size, with no
            // sampling options. A null result means the file could not be decoded, and the view is
            // then left unchanged.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }

    public static void loadNetImage(Context context, ImageView target) {
        String stringType = SPUtils.getStringType(context, "net_user_head");
        // This path is circle-cropped with disk caching off, so each call fetches the stored URL
        // again instead of reading a disk copy.
        loadNetImage(context, stringType, target, true, DiskCacheStrategy.NONE);
    }

    public static void loadNetImage(Context context, String url, ImageView target) {
        loadNetImage(context, url, target, false);
    }

    public static void loadNetImage(Context context, String url, ImageView target, @NonNull DiskCacheStrategy diskCacheStrategy) {
        loadNetImage(context, url, target, false, diskCacheStrategy);
    }

    public static void loadNetImage(Context context, String url, ImageView target, boolean isCircle) {
        loadNetImage(context, url, target, isCircle, DiskCacheStrategy.AUTOMATIC);
    }

    public static void loadNetImage(Context context, String url, ImageView target, boolean isCircle, @NonNull DiskCacheStrategy diskCacheStrategy) {
        RequestBuilder<Drawable> drawableRequestBuilder = null;
        if (isCircle) {
            // The CircleCrop transform is applied first, and the disk-cache option is merged onto
            // the same builder below.
            drawableRequestBuilder = Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()));
        } else {
            drawableRequestBuilder = Glide.with(context).load(url);
        }
        // into starts Glide's asynchronous load, which is tied to the given context.
        drawableRequestBuilder.apply(RequestOptions.diskCacheStrategyOf(diskCacheStrategy)).into(target);
    }

    public static void loadUserHead(Context context, ImageView headImageView) {
        File file = new File("/sdcard/SelectImage/", "userhead.jpg");
        // The local file always wins, even if the server holds a newer head image.
        if (file.exists()) {
            loadLocalImage(file, headImageView);
        } else {
            loadNetImage(context, headImageView);
        }
    }
}
