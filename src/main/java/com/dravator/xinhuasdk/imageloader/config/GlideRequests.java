/*
 * Extends Glide's RequestManager so that every request it starts is a GlideRequest, which gives
 * typed builders from asBitmap, load, download and the rest. Overriding as is the key step: the
 * superclass's typed entry points build their builders through it, so the casts in the other
 * methods receive GlideRequest instances. The untyped helpers loadAny, loadEmpty and
 * getDownloadOnlyRequest hand back raw builders for callers such as SingleConfig.
 * setRequestOptions stores options in GlideOptions form.
 */
package com.dravator.xinhuasdk.imageloader.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The listener is added to every request this manager starts afterwards.
     */
    public final @NonNull GlideRequests addDefaultRequestListener(@Nullable RequestListener<Object> listener) {
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    /**
     * Merges into the manager's default options, which later requests start from.
     */
    public final synchronized @NonNull
    GlideRequests applyDefaultRequestOptions(@NonNull
                                                     RequestOptions requestOptions) {
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    public final @NonNull <ResourceType> GlideRequest
    <ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Creates the builder directly with this manager and its Glide and context, so the result
        // is a GlideRequest of the requested resource class.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    public final @NonNull GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>)super.asBitmap();
    }

    public final @NonNull GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>)super.asDrawable();
    }

    public final @NonNull GlideRequest<File> asFile() {
        return (GlideRequest<File>)super.asFile();
    }

    public final @NonNull GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>)super.asGif();
    }

    /**
     * Clears this manager's requests when its lifecycle stops, instead of only pausing them.
     */
    public final synchronized @NonNull GlideRequests clearOnStop() {
        return (GlideRequests) super.clearOnStop();
    }

    public final @NonNull GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    public final @NonNull GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>)super.downloadOnly();
    }

    /**
     * Each load overload starts a Drawable request for the given model.
     */
    public final @NonNull GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>)super.load(bitmap);
    }

    public final @NonNull GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>)super.load(drawable);
    }

    public final @NonNull GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>)super.load(string);
    }

    public final @NonNull GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>)super.load(uri);
    }

    public final @NonNull GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>)super.load(file);
    }

    public final @NonNull GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>)super.load(resourceId);
    }

    public final @NonNull GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>)super.load(url);
    }

    public final @NonNull GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>)super.load(model);
    }

    public final @NonNull GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>)super.load(model);
    }

    /**
     * Loads an empty string as the model. SingleConfig uses this instead of the real model when
     * its Wi-Fi check fails, so the target still receives a request carrying the placeholder and
     * error settings.
     */
    public final GlideRequest loadEmpty() {
        return (GlideRequest)super.load("");
    }

    /**
     * Returns a raw builder for any model type, so callers need no generic type to call the apply
     * helpers.
     */
    public final GlideRequest loadAny(@Nullable Object url) {
        return (GlideRequest)super.load(url);
    }

    public final GlideRequest getDownloadOnlyRequest() {
        return (GlideRequest)super.downloadOnly();
    }

    public final void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions are stored as given. Any other RequestOptions is
        // first applied onto a new GlideOptions.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(toSet));
        }
    }

    public final synchronized @NonNull GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }
}
