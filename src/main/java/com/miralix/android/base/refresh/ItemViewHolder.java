/*
 * Wraps one list row and offers chained setters that find a child by id, check its type and update
 * it. getView caches each lookup in a SparseArray keyed by id, so repeated binds of a recycled
 * holder skip searching the view tree again. Each setter does nothing when the id is not found or
 * the view has the wrong type, and returns this so calls can be chained. loadImage hands URLs to
 * Glide, optionally with a circular crop.
 */
package com.miralix.android.base.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    /**
     * Cache from id to view. A missing id is stored as null, so that id is searched again on every
     * call.
     */
    private final SparseArray<View> views;

    public ItemViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
    }

    /**
     * Looks up a child view by id, caching the result.
     */
    public <T extends View> T getView(@IdRes final int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: if the caller's T does not match the actual view, a ClassCastException
        // is thrown where the result is assigned.
        return (T) view;
    }


    public ItemViewHolder setImageResource(int viewId, @DrawableRes int drawableRes) {
        View view = getView(viewId);
        if (view != null && (view instanceof ImageView)) {
            ImageView iv = (ImageView)view;
            iv.setImageResource(drawableRes);
        }
        return this;
    }

    public ItemViewHolder setText(int viewId,  String text) {
        View view = getView(viewId);
        if (view != null && (view instanceof TextView)) {
            TextView tv = (TextView)view;
            tv.setText(text);
        }
        return this;
    }

    public ItemViewHolder loadImage(@IdRes int viewId, String url, boolean circle) {
        View view = getView(viewId);
        if (view != null && (view instanceof ImageView)) {
            // Glide.with(context) ties the request to the lifecycle of the context given to the
            // constructor.
            RequestManager requestManager = Glide.with(context);
            RequestBuilder<Drawable> drawable = null;
            if (circle) {
                // With circle true, CircleCrop is applied as a bitmap transform, so the image is
                // shown cropped to a circle.
                drawable = requestManager.load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()));
            }
            else {
                drawable = requestManager.load(url);
            }
            // into replaces any earlier request still pending on the same ImageView, so a recycled
            // row shows only its latest URL.
            drawable.into((ImageView)view);
        }
        return this;
    }


    public ItemViewHolder setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        if (view != null && (view instanceof Checkable)) {
            Checkable checkable = (Checkable)view;
            checkable.setChecked(checked);
        }
        return this;
    }

    public ItemViewHolder setImage(int viewId, String url) {
        loadImage(viewId, url, false);
        return this;
    }


    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // false uses GONE, so the hidden view also stops taking layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

}
