/*
 * Wraps Glide's RequestBuilder so that every chained option call returns a GlideRequest instead of
 * the base builder type, which lets callers keep the subclass type through a fluent chain. Each
 * override calls the superclass method and casts the result. The cast holds because the superclass
 * returns either this builder or a copy made through clone, and clone keeps the runtime class. A
 * final group of void apply helpers sets one option without returning a builder. SingleConfig uses
 * these helpers to configure a raw request step by step before it calls into.
 */
package com.dravator.xinhuasdk.imageloader.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * TranscodeType is the resource type the load ends in, such as Bitmap, Drawable or File. It fixes
 * the listener, thumbnail and transition types accepted below.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Builds a fresh request tied to a request manager. GlideRequests.as calls this for every
     * typed request it hands out and passes itself as the manager.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies the settings of another builder under a new transcode class. getDownloadOnlyRequest
     * uses this to turn this request into a File request.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    public final @NonNull
    GlideRequest<TranscodeType> loadEmpty() {
        // The cast to String only selects the String overload of load for the null model. Without
        // it the call would be ambiguous among the many nullable load overloads.
        return (GlideRequest<TranscodeType>)super.load((String)null);
    }

    @NonNull
    public final RequestBuilder<File> getDownloadOnlyRequest() {
        // Keeps this request's model and options through the copying constructor, then applies
        // Glide's download-only options so that the load produces a File.
        return (new GlideRequest<File>(File.class, this)).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    public final @NonNull GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest<TranscodeType>)super.apply(requestOptions);
    }

    /**
     * addListener appends to the listeners already set, while listener further down replaces them
     * with the single one given.
     */
    public final @NonNull GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>)super.addListener(requestListener);
    }

    public final @NonNull GlideRequest<TranscodeType> autoClone() {
        // After autoClone, later option calls change a copy and return it instead of changing this
        // builder.
        return (GlideRequest<TranscodeType>)super.autoClone();
    }

    public final @NonNull GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>)super.centerCrop();
    }

    public final @NonNull GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>)super.centerInside();
    }

    public final @NonNull GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>)super.circleCrop();
    }

    public final @NonNull GlideRequest<TranscodeType> clone() {
        // The copy keeps the runtime class GlideRequest, which is what lets the casts in the other
        // overrides hold when the superclass returns a copy.
        return (GlideRequest<TranscodeType>)super.clone();
    }

    public final @NonNull
    GlideRequest<TranscodeType> decode(@NonNull
                                               Class<?> resourceClass) {
        // Sets the resource class to decode before transcoding, which can differ from
        // TranscodeType.
        return (GlideRequest<TranscodeType>)super.decode(resourceClass);
    }

    public final @NonNull
    GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>)super.disallowHardwareConfig();
    }

    public final @NonNull
    GlideRequest<TranscodeType> diskCacheStrategy(@NonNull
                                                          DiskCacheStrategy strategy) {
        // The strategy chooses what this load writes to and reads from the disk cache.
        return (GlideRequest<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    public final @NonNull
    GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>)super.dontAnimate();
    }

    public final @NonNull
    GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>)super.dontTransform();
    }

    public final @NonNull
    GlideRequest<TranscodeType> downsample(@NonNull
                                                   DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>)super.downsample(strategy);
    }

    public final @NonNull
    GlideRequest<TranscodeType> encodeFormat(@NonNull
                                                     Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>)super.encodeFormat(format);
    }

    public final @NonNull
    GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0,to = 100)
                                                      int quality) {
        // The annotation limits quality to 0 through 100 for lint only; nothing here checks the
        // value at run time.
        return (GlideRequest<TranscodeType>)super.encodeQuality(quality);
    }

    /**
     * The error drawable is shown when the load fails. The overloads below take a resource id, a
     * whole request to start on failure, or a model to load on failure.
     */
    public final @NonNull
    GlideRequest<TranscodeType> error(@Nullable
                                              Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.error(drawable);
    }

    public final @NonNull GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>)super.error(resourceId);
    }

    public final @NonNull GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequest<TranscodeType>)super.error(errorBuilder);
    }

    public final @NonNull GlideRequest<TranscodeType> error(Object model) {
        return (GlideRequest<TranscodeType>)super.error(model);
    }

    /**
     * The fallback is shown when the model is null, which is the case after loadEmpty in this
     * class.
     */
    public final @NonNull GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.fallback(drawable);
    }

    public final @NonNull GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>)super.fallback(resourceId);
    }

    public final @NonNull GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>)super.fitCenter();
    }

    public final @NonNull GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>)super.format(format);
    }

    /**
     * frameTimeMicros picks which video frame to decode, in microseconds. The annotation allows
     * only non-negative values and is checked by lint, not at run time.
     */
    public final @NonNull GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideRequest<TranscodeType>)super.frame(frameTimeMicros);
    }

    /**
     * Replaces any listeners added earlier with this one.
     */
    public final @NonNull GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>)super.listener(requestListener);
    }

    /**
     * Each load overload only sets the model; nothing is fetched until into is called on the
     * finished builder.
     */
    public final @NonNull
    GlideRequest<TranscodeType> load(@Nullable
                                             Object model) {
        return (GlideRequest<TranscodeType>)super.load(model);
    }

    public final @NonNull GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>)super.load(bitmap);
    }

    public final @NonNull GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.load(drawable);
    }

    public final @NonNull GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>)super.load(string);
    }

    public final @NonNull GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>)super.load(uri);
    }

    public final @NonNull GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>)super.load(file);
    }

    /**
     * The id is boxed so that a null id can be passed, and the annotations accept both raw and
     * drawable resources.
     */
    public final @NonNull GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>)super.load(resourceId);
    }

    public final @NonNull GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>)super.load(url);
    }

    public final @NonNull GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>)super.load(model);
    }

    /**
     * lock fixes the options; a later option call on a locked builder fails instead of changing
     * it.
     */
    public final @NonNull GlideRequest<TranscodeType> lock() {
        return (GlideRequest<TranscodeType>)super.lock();
    }

    /**
     * With flag true, the load fails rather than fetching the model when the resource is in
     * neither cache.
     */
    public final @NonNull GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequest<TranscodeType>)super.onlyRetrieveFromCache(flag);
    }

    /**
     * The optional variants apply a transformation only to resource types that have a matching one
     * and skip the rest instead of failing.
     */
    public final @NonNull GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>)super.optionalCenterCrop();
    }

    public final @NonNull GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>)super.optionalCenterInside();
    }

    public final @NonNull GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>)super.optionalCircleCrop();
    }

    public final @NonNull GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>)super.optionalFitCenter();
    }

    public final @NonNull
    GlideRequest<TranscodeType> optionalTransform(@NonNull
                                                          Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    public final @NonNull <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Requests this pixel size instead of the target's measured size. SingleConfig passes its
     * width and height here only when both are non-zero.
     */
    public final @NonNull GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>)super.override(width, height);
    }

    /**
     * A single value sets both width and height to the same size.
     */
    public final @NonNull GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>)super.override(size);
    }

    /**
     * Shown while the load runs. SingleConfig's resource id reaches this method through
     * applyPlaceholderRes.
     */
    public final @NonNull
    GlideRequest<TranscodeType> placeholder(@Nullable
                                                    Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.placeholder(drawable);
    }

    public final @NonNull
    GlideRequest<TranscodeType> placeholder(@DrawableRes
                                                    int resourceId) {
        return (GlideRequest<TranscodeType>)super.placeholder(resourceId);
    }

    public final @NonNull
    GlideRequest<TranscodeType> priority(@NonNull
                                                 Priority priority) {
        return (GlideRequest<TranscodeType>)super.priority(priority);
    }

    /**
     * Stores a typed decoder or encoder option, and the value must match the option's type Y.
     */
    public final @NonNull
    <Y> GlideRequest<TranscodeType> set(@NonNull
                                                Option<Y> option,
                                        @NonNull
                                                Y value) {
        return (GlideRequest<TranscodeType>)super.set(option, value);
    }

    /**
     * The key is mixed into the cache key, so changing it forces a fresh load of an otherwise
     * identical model.
     */
    public final @NonNull
    GlideRequest<TranscodeType> signature(@NonNull
                                                  Key key) {
        return (GlideRequest<TranscodeType>)super.signature(key);
    }

    /**
     * Scales the requested size by a factor from 0 to 1, checked by the annotation only. For
     * example, 0.5 on a 200 by 100 target asks for 100 by 50.
     */
    public final @NonNull
    GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0,to = 1)
                                                       float sizeMultiplier) {
        return (GlideRequest<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    public final @NonNull
    GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>)super.skipMemoryCache(skip);
    }

    /**
     * The theme is used when resolving drawable resource models and placeholders.
     */
    public final @NonNull GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>)super.theme(theme);
    }

    /**
     * A thumbnail request runs alongside the main one, and its result is shown until the main
     * result arrives. The overloads take one builder, a size fraction of the main request, a
     * varargs array or a list.
     */
    public final @NonNull
    GlideRequest<TranscodeType> thumbnail(@Nullable
                                                  RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>)super.thumbnail(thumbnailRequest);
    }

    public final @NonNull
    GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>)super.thumbnail(sizeMultiplier);
    }

    public final @NonNull
    GlideRequest<TranscodeType> thumbnail(@Nullable
                                                  RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequest<TranscodeType>)super.thumbnail(thumbnails);
    }

    public final @NonNull GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> thumbnails) {
        return (GlideRequest<TranscodeType>)super.thumbnail(thumbnails);
    }

    /**
     * Timeout in milliseconds for network fetches of this load; the annotation requires a
     * non-negative value.
     */
    public final @NonNull GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int timeoutMs) {
        return (GlideRequest<TranscodeType>)super.timeout(timeoutMs);
    }

    /**
     * Unlike the optional variants above, transform fails when a resource type has no matching
     * transformation.
     */
    public final @NonNull
    GlideRequest<TranscodeType> transform(@NonNull
                                                  Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    public final @NonNull GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>)super.transform(transformations);
    }

    public final @NonNull
    <Y> GlideRequest<TranscodeType> transform(@NonNull
                                                      Class<Y> resourceClass,
                                              @NonNull
                                                      Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>)super.transform(resourceClass, transformation);
    }

    /**
     * SingleConfig builds its CenterCrop and shape transformations into one array and passes it
     * here through applyTransforms.
     */
    public final @NonNull GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>)super.transforms(transformations);
    }

    /**
     * Sets the animation used when the result is shown; dontAnimate above turns such animation
     * off.
     */
    public final @NonNull
    GlideRequest<TranscodeType> transition(@NonNull
                                                   TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>)super.transition(transitionOptions);
    }

    public final @NonNull
    GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>)super.useAnimationPool(flag);
    }

    public final @NonNull
    GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest)super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Each apply helper calls the matching option method and drops the returned builder, so the
     * caller keeps using this same request object. SingleConfig relies on this to set options one
     * at a time on a raw GlideRequest.
     */
    public final void applyCenterInside() {
        GlideRequest<TranscodeType> ignored = centerInside();
    }

    public final void applyCircleCrop() {
        GlideRequest<TranscodeType> ignored = circleCrop();
    }

    public final void applyFitCenter() {
        GlideRequest<TranscodeType> ignored = fitCenter();
    }

    public final void applyPlaceholderRes(@DrawableRes int resourceId) {
        GlideRequest<TranscodeType> ignored = placeholder(resourceId);
    }

    public final void applyErrorRes(@DrawableRes int resourceId) {
        GlideRequest<TranscodeType> ignored = error(resourceId);
    }

    /**
     * Forwards to override, which SingleConfig calls only when it has both dimensions.
     */
    public final void applyOverride(int width, int height) {
        GlideRequest<TranscodeType> ignored = override(width, height);
    }

    /**
     * Takes the array as built. SingleConfig never passes an empty one, because it checks its
     * count first.
     */
    public final void applyTransforms(@NonNull Transformation<Bitmap>... transformations) {
        GlideRequest<TranscodeType> ignored = transforms(transformations);
    }

    /**
     * SingleConfig always passes Priority.IMMEDIATE here.
     */
    public final void applyPriority(@NonNull Priority priority) {
        GlideRequest<TranscodeType> ignored = priority(priority);
    }
}
