/*
 * Carries the settings for one image load and starts that load with Glide. A caller fills the
 * public fields of ConfigBuilder and calls loadInto, which copies them into a SingleConfig and
 * obtains a GlideRequests for the context. loadInto then picks the real model or an empty one,
 * depending on a stored mode and the network. Next it applies placeholder, error, scaling, shape
 * transformations, size and priority in that order, and finally loads into an ImageView or a Glide
 * Target. SingleConfig itself only holds the copied values.
 */
package com.dravator.xinhuasdk.imageloader.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.Target;
import com.dravator.xinhuasdk.imageloader.loader.GlideLoader;
import com.dravator.xinhuasdk.imageloader.loader.ImageLoader;
import com.dravator.xinhuasdk.transformations.CropSquareTransformation;
import com.dravator.xinhuasdk.transformations.RoundedCornersTransformation;
import com.dravator.xinhuasdk.utils.DataHelper;
import com.dravator.xinhuasdk.utils.EncryptedPreferences;

public class SingleConfig {

    /**
     * A zero width, height, placeholderRes or errorRes means unset, and loadInto then skips the
     * matching option.
     */
    public Object model;
    public Context context;
    public Object target;
    public int width;
    public int height;
    /**
     * scaleType codes are 1 center crop, 2 fit center, 3 circle crop and 4 center inside.
     * transformType codes are 1 rounded corners, 2 circle and 3 square crop.
     */
    public int scaleType;
    public int transformType;
    /**
     * Filled only when transformType is 1; otherwise it stays 0.
     */
    public int cornerRadius;
    public RoundedCornersTransformation.CornerType cornerType;
    public int placeholderRes;
    public int errorRes;
    public static class ConfigBuilder {
        public Object model;
        public Context context;
        public Object target;
        public int width;
        public int height;
        public int placeholderRes;
        public int errorRes;
        public int cornerRadius;
        public int scaleType;
        public int transformType;
        public RoundedCornersTransformation.CornerType cornerType;

        public final void loadInto(final Object target) {
            this.target = target;
            final SingleConfig options = new SingleConfig();
            options.context = context;
            options.model = model;
            options.target = target;
            options.width = width;
            options.height = height;
            options.cornerType = cornerType;
            options.transformType = transformType;
            if (options.transformType == 1) {
                options.cornerRadius = cornerRadius;
            }
            options.scaleType = scaleType;
            options.placeholderRes = placeholderRes;
            options.errorRes = errorRes;
            // Sets the shared loader to a GlideLoader on first use; this method does not read it
            // again.
            if (ImageLoader.loader == null) {
                ImageLoader.loader = new GlideLoader();
            }
            GlideRequests requests;
            // Any exception, including a failed cast when the manager is not a GlideRequests, ends
            // the call without loading anything and without telling the caller.
            try {
                requests = (GlideRequests) Glide.with(options.context);
            } catch (Exception e) {
                return;
            }
            // DataHelper must be initialised with a context before its preferences are read.
            DataHelper.init(options.context);
            EncryptedPreferences preferences = DataHelper.preferences;
            GlideRequest request;
            // in mode 2 the image is only loaded when the last connected network is Wi-Fi
            if (((Integer) preferences.getValue("KEY_PIC_TEXT_MODE", Integer.valueOf(0), Integer.valueOf(1))).intValue() == 2) {
                NetworkInfo[] allNetworkInfo = ((ConnectivityManager) options.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
                // A connected network changes the flag only if it is mobile or Wi-Fi, so array
                // order decides the outcome. Connected Wi-Fi followed by connected mobile yields
                // false, while connected Wi-Fi followed by another connected type stays true.
                boolean onWifi = false;
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            onWifi = false;
                        }
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            onWifi = true;
                        }
                    }
                }
                if (!onWifi) {
                    request = requests.loadEmpty();
                } else {
                    request = requests.loadAny(options.model);
                }
            } else {
                request = requests.loadAny(options.model);
            }
            if (request == null) {
                return;
            }
            if (options.placeholderRes != 0) {
                request.applyPlaceholderRes(options.placeholderRes);
            }
            if (options.errorRes != 0) {
                request.applyErrorRes(options.errorRes);
            }
            int scaleType = options.scaleType;
            // Codes 2 to 4 map to Glide's own option calls. Code 1 is instead added below as a
            // CenterCrop transformation, where it is combined with any shape transformation, and
            // any other value applies no scaling.
            if (scaleType == 2) {
                request.applyFitCenter();
            } else if (scaleType == 3) {
                request.applyCircleCrop();
            } else if (scaleType == 4) {
                request.applyCenterInside();
            }
            int transformType = options.transformType;
            // The array holds one slot for a shape transformation and one for center crop. For
            // scaleType 1 and transformType 2, count is 2 and the array becomes CenterCrop then
            // CircleCrop. For scaleType 2 and transformType 0, count is 0 and no transformation is
            // applied.
            int count = (transformType == 1 || transformType == 2 || transformType == 3) ? 1 : 0;
            if (scaleType == 1) {
                count++;
            }
            Transformation[] transformations = new Transformation[count];
            // index points to the slot after CenterCrop when CenterCrop is present, so the shape
            // transformation never overwrites it.
            int index = 0;
            if (scaleType == 1) {
                transformations[0] = new CenterCrop();
                index = 1;
            }
            if (transformType == 1) {
                RoundedCornersTransformation transformation = new RoundedCornersTransformation();
                transformation.radius = options.cornerRadius;
                // The diameter is derived from the radius; for example, radius 8 gives diameter
                // 16.
                transformation.diameter = transformation.radius * 2;
                transformation.cornerType = options.cornerType;
                transformations[index] = transformation;
            } else if (transformType == 2) {
                transformations[index] = new CircleCrop();
            } else if (transformType == 3) {
                transformations[index] = new CropSquareTransformation();
            }
            if (count != 0) {
                request.applyTransforms(transformations);
            }
            if (options.width != 0 && options.height != 0) {
                request.applyOverride(options.width, options.height);
            }
            request.applyPriority(Priority.IMMEDIATE);
            // ImageView is checked before Target. A target of any other type, including null, gets
            // no load started and the method returns quietly.
            if (options.target instanceof ImageView) {
                request.into((ImageView) options.target);
                return;
            }
            if (options.target instanceof Target) {
                request.into((Target) options.target);
            }
        }

        public final void setDefaultSizeDp() {
            // Converts 3 dp to pixels, rounding to the nearest value by adding 0.5 before
            // truncation. At density 2.75 this is 8.25 + 0.5 = 8.75, which gives 8. context must
            // be set first, otherwise this line throws a NullPointerException.
            float density = context.getResources().getDisplayMetrics().density;
            this.width = (int)(3 * density + 0.5f);
            this.height = (int)(3 * density + 0.5f);
        }
    }

    public interface  RequestListener{

    }
}
