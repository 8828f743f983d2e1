/*
 * Process-wide singleton that shows pictures in ImageViews. init must run once before
 * displayImage, and later inits are ignored. displayImage first checks the in-memory LRU cache on
 * the caller's thread; otherwise a worker from a three-thread pool downloads into a disk cache
 * file or a temp file, decodes it sized to the view and optionally turned by EXIF, caches it and
 * posts it to the main thread. A tag on the view holding the requested address makes sure only the
 * latest request for a view sets its picture.
 */
package com.brinevik.mobile.network.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.network.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews off the main thread, through a memory cache and a disk cache of
 * downloaded files (both as the configuration sizes them).
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile ImageLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three loads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private ImageLoaderConfiguration configuration;
    /**
     * Created by init; null until then.
     */
    private LruCache<String, Bitmap> memoryCache;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void init(ImageLoaderConfiguration config) {
        // The first configuration wins and later calls return silently, so cache sizes cannot
        // change once set.
        if (configuration != null) {
            return;
        }
        configuration = config;
        // Size is counted in bytes of decoded pixels; Math.max keeps maxSize at least 1, as
        // LruCache rejects zero or less. Example: the 2,097,152-byte default holds two 500x500
        // ARGB_8888 bitmaps of 1,000,000 bytes each.
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, config.memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** Shows the picture at the address in the view; a later call for the same view wins. */
    public void displayImage(final String uri, final ImageView imageView) {
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be initialised with init() before use");
        }
        final DisplayImageOptions options = configuration.defaultOptions;
        // The tag is set first, so a pending load for an earlier address sees the change and drops
        // its result.
        imageView.setTag(R.id.uil_image_uri, uri);
        Bitmap cached = options.cacheInMemory ? memoryCache.get(uri) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Without reset, the old picture stays visible until the new one arrives.
        if (options.resetViewBeforeLoading) {
            imageView.setImageDrawable(null);
        }
        // Size is read on the calling thread; before layout it is 0, which turns off sampling in
        // decode.
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, options, width, height);
                // A failed load leaves the view as it was; no error picture is shown.
                if (bitmap == null) {
                    return;
                }
                if (options.cacheInMemory) {
                    // Cached from the worker thread; Android's LruCache synchronizes its own
                    // access.
                    memoryCache.put(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the tag again on the main thread; if another address was
                        // requested for this view in the meantime, this bitmap is not shown.
                        if (uri.equals(imageView.getTag(R.id.uil_image_uri))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri, DisplayImageOptions options, int width, int height) {
        try {
            // With disk caching the file is named from the address, and an existing file is reused
            // without downloading.
            File file = options.cacheOnDisk ? diskFile(uri) : null;
            if (file != null && !file.exists()) {
                download(uri, file);
            }
            if (file != null) {
                return decode(file.getPath(), options, width, height, options.considerExifParams);
            }
            // Without disk caching the bytes go to a uniquely named temp file in the app cache
            // dir, deleted after decoding even when decoding fails.
            File temp = File.createTempFile("uil", null, configuration.context.getCacheDir());
            try {
                download(uri, temp);
                return decode(temp.getPath(), options, width, height, options.considerExifParams);
            } finally {
                temp.delete();
            }
        } catch (IOException e) {
            // Errors become a null result; they are logged only when writeLogs is on.
            if (configuration.writeLogs) {
                Logs.e(TAG, "load failed: " + uri, e);
            }
            return null;
        }
    }

    private File diskFile(String uri) {
        File dir = configuration.diskCacheDir;
        // The mkdirs result is not checked; if the directory cannot be made, opening the output
        // fails with an IOException.
        dir.mkdirs();
        return new File(dir, configuration.fileNameGenerator.generate(uri));
    }

    private void download(String uri, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        // The thread id in the name keeps two workers fetching the same address from writing one
        // file, and the target appears only after a complete write through the rename.
        File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
        try {
            in = configuration.downloader.getStream(uri);
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // The output is closed before the partial file is deleted.
            SafeCloseUtils.close(out);
            part.delete();
            throw e;
        } finally {
            SafeCloseUtils.close(in);
            SafeCloseUtils.close(out);
        }
        // If the rename fails the partial file is removed and the load fails.
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot save " + target);
        }
        // Trimming runs after each successful download.
        trimDiskCache();
    }

    /** Removes the oldest files while the cache holds too many files or bytes. */
    private synchronized void trimDiskCache() {
        // listFiles returns null when the directory is missing or cannot be read; then nothing is
        // trimmed.
        File[] files = configuration.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        // Oldest modification time first; nothing here updates that time when a file is reused, so
        // files go in the order they were written.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        // Deletes from the oldest until both the file count and byte limits hold. Example: 102
        // files of 40 MB in all with limits of 100 files and 50 MB removes the two oldest.
        for (File f : files) {
            if (count <= configuration.diskCacheFileCount && total <= configuration.diskCacheSize) {
                break;
            }
            total -= f.length();
            count--;
            f.delete();
        }
    }

    private static Bitmap decode(String path, DisplayImageOptions options, int width, int height, boolean exif) throws IOException {
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.bitmapConfig;
        // Sampling happens only for power-of-two scaling and when the view size is known.
        if (options.imageScaleType == ImageScaleType.IN_SAMPLE_POWER_OF_2 && width > 0 && height > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            // Doubles the sample while halving again still leaves both sides at least the view's.
            // Example: 4000x3000 into a 500x400 view gives sample 4 (1000x750), since sample 8
            // would make the height 375. A failed bounds read leaves outWidth negative and sample
            // 1.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            decode.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        // decodeFile returns null for data it cannot decode, and the null goes back to leave the
        // view unchanged.
        if (bitmap == null || !exif) {
            return bitmap;
        }
        // Only 90, 180 and 270 degree orientations are turned; every other value, including
        // flipped ones, keeps the bitmap as decoded.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new rotated bitmap; the unrotated one is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
