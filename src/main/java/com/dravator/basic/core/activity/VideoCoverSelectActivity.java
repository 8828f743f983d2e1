/*
 * Lets the user pick a cover frame from a video and returns it as a cached JPEG path plus a base64
 * JPEG data URL. The launch path becomes a Uri. A single-thread executor reads the duration and
 * first frame through realtimeRetriever, then builds the track view and queues eight thumbnail
 * decodes on a three-thread pool, each with its own retriever. Dragging the track quantizes the
 * progress and hands it to a dedicated frame thread through frameLock and pendingProgress; that
 * thread decodes the closest frame and posts it to the main thread as the new preview.
 * currentTaskVersion marks results from an earlier video or a destroyed page as stale so they are
 * dropped.
 */
package com.dravator.basic.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dravator.basic.common.utils.HToast;
import com.dravator.basic.common.utils.Logger;
import com.dravator.basic.core.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频封面选择页面。
 * <p>
 * 架构：多线程拉流解码截取关键帧（背景缩略图 + 实时进度抽帧）。
 */
@Route(path = "/core/activity/VideoCoverSelectActivity")
public class VideoCoverSelectActivity extends Activity {

    /**
     * Launch extra holding the video location; http(s), content and file URI strings are parsed as
     * URIs and anything else is treated as a filesystem path, while a missing or empty value
     * leaves the page without a video.
     */
    public static final String EXTRA_VIDEO_PATH = "extra_video_path";
    /**
     * Result extra holding a "data:image/jpeg;base64," string of the cover scaled so its longer
     * side is at most 720 pixels.
     */
    public static final String RESULT_COVER_BASE64 = "result_cover_base64";
    /**
     * Result extra holding the absolute path of the full-resolution JPEG written to the app cache
     * directory.
     */
    public static final String RESULT_COVER_PATH = "result_cover_path";
    private static final String TAG = "VideoCoverSelect";

    /**
     * 缩略图数量
     */
    private static final int THUMBNAIL_COUNT = 8;

    /**
     * 拖动时将进度量化为 N 段，避免每个像素移动都触发一次 native 解码（性能关键）
     */
    private static final int SELECTION_GRANULARITY = 95;
    /**
     * Matched in onActivityResult so that only the picker's reply replaces the current video.
     */
    private static final int REQUEST_CODE_PICK_VIDEO = 1001;

    /**
     * Holds every retriever that currently owns native decoder state, so onDestroy can release
     * them; a copy-on-write list lets worker threads add and remove entries while onDestroy
     * iterates.
     */
    private final List<MediaMetadataRetriever> activeRetrievers = new CopyOnWriteArrayList<>();
    /**
     * Created by setupTrackView only after a video's duration and first frame are read, so
     * thumbnail callbacks and updatePreview check it for null.
     */
    VideoTrackView trackView;
    private ImageView ivPreview;
    private FrameLayout flTrackContainer;
    private View llLoadingOverlay;
    /**
     * Single thread, so opening a video and saving a cover run one at a time in submission order.
     */
    private ExecutorService initExecutor;
    /**
     * Three threads shared by the eight thumbnail tasks, so at most three decodes run at once and
     * the rest wait in the queue.
     */
    private ExecutorService thumbnailExecutor;
    private Handler mainHandler;
    /**
     * Started once in initCoreMechanisms and kept across video changes; it ends only through
     * onDestroy.
     */
    private Thread realtimeFrameThread;
    // 实时抽帧与时长解析共用的解码器
    private MediaMetadataRetriever realtimeRetriever;
    private Uri videoUri;
    /**
     * Written on the init thread and read on the frame thread; it stays 0 until a duration is
     * parsed, so earlier frame requests target time 0.
     */
    private long videoDurationMs;
    /**
     * Owned by the main thread; updatePreview recycles the previous value each time it replaces
     * it.
     */
    private Bitmap currentPreviewBitmap;
    private View rlTopBar;
    // 底部轨道的背景缩略图
    Bitmap[] backgroundThumbnails;
    /**
     * Monitor for the pendingProgress handoff; the frame thread waits on it and
     * requestFrameAtProgress and onDestroy notify it.
     */
    private final Object frameLock = new Object();
    /**
     * Cleared only in onDestroy; background loops and posted runnables check it before touching
     * views or bitmaps.
     */
    volatile boolean isActivityAlive = true;
    /**
     * Latest request the frame thread has not taken yet, with -1 meaning none; a newer request
     * overwrites an older one, so a fast drag decodes only the most recent position.
     */
    private volatile float pendingProgress = -1f;
    /**
     * Main-thread copy of the last quantized progress used to skip repeats; -1 lets the next
     * request through, and 0 is set once the first frame is shown because that frame already
     * covers position 0.
     */
    float lastRequestedProgress = -1f;
    /**
     * Generation counter bumped for each new video and on destroy; tasks capture it when they
     * start and discard their results if it has moved on.
     */
    final AtomicInteger currentTaskVersion = new AtomicInteger(0);

    /**
     * Must run before startVideoProcessing, which needs the executors, handler, retriever and
     * thumbnail array created here; the array is created once and later cleared in place.
     */
    private void initCoreMechanisms() {
        initExecutor = Executors.newSingleThreadExecutor();
        thumbnailExecutor = Executors.newFixedThreadPool(3);
        mainHandler = new Handler(Looper.getMainLooper());
        realtimeRetriever = new MediaMetadataRetriever();
        activeRetrievers.add(realtimeRetriever);
        backgroundThumbnails = new Bitmap[THUMBNAIL_COUNT];
        // The frame thread blocks on frameLock until the first request, so nothing is decoded
        // before a video is loaded.
        startRealtimeFrameLoop();
    }

    private void initViews() {
        rlTopBar = findViewById(R.id.rl_top_bar);
        ivPreview = findViewById(R.id.iv_preview);
        flTrackContainer = findViewById(R.id.fl_track_container);
        llLoadingOverlay = findViewById(R.id.ll_loading_overlay);
        int statusBarHeight = 0;
        // Looks up the platform status bar height by resource name; when found it becomes top
        // padding, so the top bar sits below the transparent status bar set up in
        // setupImmersiveStatusBar.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight > 0) {
            rlTopBar.setPadding(rlTopBar.getPaddingLeft(), statusBarHeight,
                    rlTopBar.getPaddingRight(), rlTopBar.getPaddingBottom());
        } else {
            // Fallback when the height is unknown: the view runs its default inset handling, then
            // system window insets are consumed so they are not passed on again.
            rlTopBar.setOnApplyWindowInsetsListener((View v, WindowInsets insets) -> {
                v.onApplyWindowInsets(insets);
                return ((WindowInsets) insets).consumeSystemWindowInsets();
            });
            // Asks for a new inset dispatch so the listener runs even if insets were already
            // delivered before it was attached.
            rlTopBar.requestApplyInsets();
        }

        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());

        TextView tvSelectVideo = findViewById(R.id.tv_select_video);
        tvSelectVideo.setVisibility(View.GONE);
        // A picked video arrives in onActivityResult and replaces the current one through
        // resetAndRestartProcessing.
        tvSelectVideo.setOnClickListener(v -> openVideoPicker());

        findViewById(R.id.tv_save).setOnClickListener(v -> saveAndReturn());
    }

    private void openVideoPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO);
        } catch (Exception e) {
            // Reached when no installed app handles the intent.
            HToast.showToast("无法打开文件管理器");
        }
    }

    private void parseVideoPathToUri(String path) {
        // The prefix checks are case-sensitive, so a string such as "/sdcard/a.mp4" or an
        // upper-case scheme goes to Uri.fromFile and becomes a file URI.
        if (path.startsWith("http://") || path.startsWith("https://")
                || path.startsWith("content://") || path.startsWith("file://")) {
            videoUri = Uri.parse(path);
        } else {
            videoUri = Uri.fromFile(new File(path));
        }
    }

    /**
     * Called on the main thread for every touch move; for example, progress 0.503 gives
     * round(47.785) = 48, and 48 / 95 ≈ 0.5053, so at most 96 distinct positions are ever decoded.
     */
    private void requestFrameAtProgress(float progress) {
        float quantizedProgress = Math.round(progress * SELECTION_GRANULARITY) / (float) SELECTION_GRANULARITY;
        // A tolerance compare on floats lets repeated moves within the same step skip waking the
        // decoder.
        if (Math.abs(lastRequestedProgress - quantizedProgress) < 0.0001f) {
            return;
        }
        lastRequestedProgress = quantizedProgress;
        synchronized (frameLock) {
            pendingProgress = quantizedProgress;
            // Only the frame thread waits on this lock, so it is the one woken to take the new
            // value.
            frameLock.notifyAll();
        }
    }

    private void resetAndRestartProcessing(Uri newUri) {
        this.videoUri = newUri;
        this.lastRequestedProgress = -1f;
        // The version is bumped before anything is cleared, so queued thumbnail tasks and a
        // pending init callback from the old video discard their results.
        currentTaskVersion.incrementAndGet();
        synchronized (frameLock) {
            // Drops any unserved request so the frame thread does not decode an old position.
            pendingProgress = -1f;
        }
        // Removes the old track view; setupTrackView adds a new one once the new video has been
        // parsed.
        flTrackContainer.removeAllViews();
        ivPreview.setImageBitmap(null);
        // 彻底清理上一个视频的所有缓存
        if (currentPreviewBitmap != null && !currentPreviewBitmap.isRecycled()) {
            currentPreviewBitmap.recycle();
            currentPreviewBitmap = null;
        }
        // Entries are nulled in place rather than the array being replaced, because each new track
        // view is handed this same array.
        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            if (backgroundThumbnails[i] != null && !backgroundThumbnails[i].isRecycled()) {
                backgroundThumbnails[i].recycle();
                backgroundThumbnails[i] = null;
            }
        }
        startVideoProcessing();
    }

    private void saveAndReturn() {
        // The preview is null or recycled before the first frame arrives, and the save is refused
        // in that case.
        if (currentPreviewBitmap == null || currentPreviewBitmap.isRecycled()) {
            HToast.showToast("未获取到封面");
            return;
        }
        // The worker reads its own copy, because the main thread may swap and recycle the
        // preview while the save is running.
        final Bitmap snapshot = currentPreviewBitmap.copy(currentPreviewBitmap.getConfig(), false);
        // Bitmap.copy returns null when it cannot allocate or convert, which is treated as having
        // no cover.
        if (snapshot == null) {
            HToast.showToast("未获取到封面");
            return;
        }
        showLoading();
        initExecutor.execute(() -> {
            // scaleBitmap may return snapshot itself. The finally block recycles
            // finalBitmap only when it is a separate copy.
            Bitmap finalBitmap = scaleBitmap(snapshot, 720);
            FileOutputStream fos = null;
            ByteArrayOutputStream bos = null;
            try {
                // Prefers the external app cache and uses the internal cache when external storage
                // is unavailable and null is returned.
                File cacheDir = getExternalCacheDir();
                if (cacheDir == null) {
                    cacheDir = getCacheDir();
                }
                // A timestamp in the name keeps repeated saves from overwriting earlier files.
                File coverFile = new File(cacheDir, "cover_" + System.currentTimeMillis() + ".jpg");
                fos = new FileOutputStream(coverFile);
                // The file gets the full-size snapshot at quality 100, while the data URL below
                // uses finalBitmap at quality 80; a 1920x1080 snapshot, for example, scales by
                // 0.375 to 720x405 for the data URL.
                snapshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                String absolutePath = coverFile.getAbsolutePath();

                bos = new ByteArrayOutputStream();
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                // NO_WRAP keeps the base64 text on a single line inside the data URL.
                String dataUrl = "data:image/jpeg;base64," + Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);

                String finalBase64 = dataUrl;
                String finalCoverPath = absolutePath;
                mainHandler.post(() -> {
                    hideLoading();
                    // If the page was destroyed meanwhile, the JPEG stays in the cache and no
                    // result is set.
                    if (isActivityAlive) {
                        Intent result = new Intent();
                        result.putExtra(RESULT_COVER_BASE64, finalBase64);
                        result.putExtra(RESULT_COVER_PATH, finalCoverPath);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            } catch (Exception e) {
                // Any failure to open, write or encode lands here and only a toast is shown; the
                // page stays open.
                Logger.errorWithTag(TAG, "封面保存失败", e);
                mainHandler.post(() -> {
                    hideLoading();
                    if (isActivityAlive) {
                        HToast.showToast("保存失败，存储异常");
                    }
                });
            } finally {
                if (finalBitmap != snapshot && !finalBitmap.isRecycled()) {
                    finalBitmap.recycle();
                }
                // The snapshot is this task's own copy, so recycling it cannot affect the preview
                // or the track view.
                snapshot.recycle();
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception ignored) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Returns source itself when its longer side fits, so callers must compare identity before
     * recycling; otherwise, for example, 1280x960 with maxSide 200 scales by 0.15625 to a new
     * filtered 200x150 bitmap.
     */
    private Bitmap scaleBitmap(Bitmap source, int maxSide) {
        int width = source.getWidth();
        int height = source.getHeight();
        int maxDim = Math.max(width, height);
        if (maxDim <= maxSide) {
            return source;
        }
        float scale = maxSide / (float) maxDim;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * Chooses how to feed the retriever by URI scheme; any exception it throws reaches the
     * caller's catch block and is logged there.
     */
    private void setDataSourceEfficiently(MediaMetadataRetriever retriever, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        if ("content".equalsIgnoreCase(scheme)) {
            // Content URIs are opened as a read-only descriptor that is closed once setDataSource
            // returns; if the resolver yields null, the context-and-Uri overload is used instead.
            AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(uri, "r");
            if (afd != null) {
                try {
                    retriever.setDataSource(afd.getFileDescriptor());
                } finally {
                    afd.close();
                }
            } else {
                retriever.setDataSource(this, uri);
            }
        } else if ("file".equalsIgnoreCase(scheme) || scheme == null) {
            // A file URI or a bare path is read through a FileInputStream descriptor; when getPath
            // is null the whole string is used as the path.
            String path = uri.getPath();
            if (path == null) {
                path = uri.toString();
            }
            FileInputStream fis = new FileInputStream(new File(path));
            try {
                retriever.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
        } else {
            // Any other scheme, such as http, is passed as a URL string with an empty header map.
            retriever.setDataSource(uri.toString(), new HashMap<String, String>());
        }
    }

    /**
     * Lays content out under a transparent status bar; initViews then pads the top bar by the
     * status bar height so its buttons are not covered.
     */
    private void setupImmersiveStatusBar() {
        Window window = getWindow();
        int flagTranslucent = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.clearFlags(flagTranslucent);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        int flagDrawSysBg = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.addFlags(flagDrawSysBg);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The view is given the shared thumbnail array, so each thumbnail that arrives later only
     * needs an invalidate, and touch progress is routed to requestFrameAtProgress on the main
     * thread.
     */
    final void setupTrackView() {
        trackView = new VideoTrackView(this, backgroundThumbnails);
        trackView.setOnProgressChangeListener(this::requestFrameAtProgress);
        flTrackContainer.addView(trackView);
    }

    /**
     * Posts the change so it can be called from any thread; shows and hides run in posting order
     * on the main thread.
     */
    private void showLoading() {
        mainHandler.post(() -> {
            if (llLoadingOverlay != null && isActivityAlive) {
                llLoadingOverlay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 独立解码线程：专一响应底部播放轨实时手势滑动预览图！
     */
    private void startRealtimeFrameLoop() {
        // Takes one request under the lock, then decodes outside it, so the main thread can post a
        // newer request while a decode is running.
        realtimeFrameThread = new Thread(() -> {
            while (isActivityAlive) {
                float targetProgress;
                synchronized (frameLock) {
                    // The loop guards against spurious wakeups and also exits the wait when
                    // onDestroy clears the flag and notifies.
                    while (pendingProgress < 0 && isActivityAlive) {
                        try {
                            frameLock.wait();
                        } catch (InterruptedException ignored) {
                            // onDestroy interrupts this thread, which ends it here.
                            return;
                        }
                    }
                    if (!isActivityAlive) {
                        return;
                    }
                    targetProgress = pendingProgress;
                    pendingProgress = -1f;
                }
                try {
                    // getFrameAtTime takes microseconds; for example, a 60000 ms video at progress
                    // 0.5 asks for 30000 ms, which is 30000000 µs; OPTION_CLOSEST decodes the
                    // exact frame, not just the nearest sync frame.
                    long targetTimeMs = (long) (videoDurationMs * targetProgress);
                    android.graphics.Bitmap frame = realtimeRetriever.getFrameAtTime(
                            targetTimeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (frame != null && isActivityAlive) {
                        // Ownership of the frame passes to updatePreview, which recycles it if the
                        // page is gone by then.
                        mainHandler.post(() -> updatePreview(frame));
                    }
                } catch (Exception e) {
                    Logger.errorWithTag(TAG, "实时抽帧异常", e);
                }
            }
        });
        realtimeFrameThread.start();
    }

    /**
     * 拉流解码初始化 + 并发多线程拉取各分镜
     */
    private void startVideoProcessing() {
        // Stays null until a path or a picked Uri has been set.
        if (videoUri == null) {
            return;
        }
        showLoading();
        // Captured now so the posted callback and the thumbnail tasks can tell whether another
        // video has replaced this one.
        int initialVersion = currentTaskVersion.get();
        initExecutor.execute(() -> {
            try {
                // Uses the same retriever the frame thread decodes from, so drag previews read the
                // newly opened video.
                setDataSourceEfficiently(realtimeRetriever, videoUri);
                String durStr = realtimeRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (durStr == null) {
                    // A missing duration is reported through the same catch block as decode
                    // errors; parseLong failures land there too.
                    throw new RuntimeException("无法获取视频时长");
                }
                videoDurationMs = Long.parseLong(durStr);

                // OPTION_CLOSEST_SYNC returns the nearest key frame, which is cheaper than an
                // exact decode for the initial preview.
                Bitmap firstFrame = realtimeRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                mainHandler.post(() -> {
                    if (isActivityAlive && initialVersion == currentTaskVersion.get()) {
                        setupTrackView();
                        updatePreview(firstFrame);
                        // The first frame already shows position 0, so a touch at the very start
                        // does not decode it again.
                        lastRequestedProgress = 0f;
                        hideLoading();

                        // 并发提取背景缩略图，各分片完成后独立渲染
                        dispatchConcurrentThumbnailExtraction(initialVersion);
                    }
                });
            } catch (Exception e) {
                Logger.errorWithTag(TAG, "视频解析失败: " + videoUri.toString(), e);
                mainHandler.post(() -> {
                    hideLoading();
                    if (isActivityAlive) {
                        HToast.showToast("视频解析异常，请检查视频格式");
                    }
                });
            }
        });
    }

    /**
     * 多线程抽帧：8 个分片分别交给 3 线程的线程池并行抽取，互不阻塞
     */
    final void dispatchConcurrentThumbnailExtraction(int taskVersion) {
        // Splits the duration into eight equal segments and takes each one's midpoint; for
        // example, 80000 ms gives 10000 ms segments and centers at 5000, 15000 and so on up to
        // 75000 ms, while integer division makes every center 0 for a video under 8 ms.
        long segmentDurationMs = videoDurationMs / THUMBNAIL_COUNT;
        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            final int index = i;
            long centerTimeMs = segmentDurationMs / 2 + i * segmentDurationMs;
            thumbnailExecutor.execute(() -> {
                // Checked again when the task actually starts, because tasks can wait in the queue
                // behind the three threads.
                if (!isActivityAlive || taskVersion != currentTaskVersion.get()) {
                    return;
                }
                // Each task opens its own retriever instead of sharing realtimeRetriever, so up to
                // three thumbnail decodes run in parallel with drag previews.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Registered so that onDestroy can release it even in the middle of a decode.
                activeRetrievers.add(retriever);
                try {
                    setDataSourceEfficiently(retriever, videoUri);
                    Bitmap frame = retriever.getFrameAtTime(centerTimeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        // Scaled so the longer side is at most 200 pixels before it is handed to
                        // the main thread.
                        Bitmap scaleBmp = scaleBitmap(frame, 200);
                        mainHandler.post(() -> {
                            // Rechecked on the main thread because a new video or a destroy may
                            // have happened while the decode ran; stale thumbnails are recycled
                            // instead of stored.
                            if (isActivityAlive && taskVersion == currentTaskVersion.get()) {
                                // Written by slot index, so the order in which tasks finish does
                                // not matter and onDraw simply skips slots that are still empty.
                                backgroundThumbnails[index] = scaleBmp;
                                if (trackView != null) {
                                    trackView.invalidate();
                                }
                            } else {
                                scaleBmp.recycle();
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.errorWithTag(TAG, "并发抽帧失败, index=" + index, e);
                } finally {
                    // Always unregistered and released; a release after onDestroy has already
                    // released it throws, and that is ignored here.
                    activeRetrievers.remove(retriever);
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread and takes ownership of frame: a frame that arrives after destroy is
     * recycled right away.
     */
    final void updatePreview(Bitmap frame) {
        if (frame == null || !isActivityAlive) {
            if (frame != null) {
                frame.recycle();
            }
            return;
        }
        // The old preview is recycled before the swap; the image view and the track view both
        // switch to the new bitmap right after.
        if (currentPreviewBitmap != null && !currentPreviewBitmap.isRecycled()) {
            currentPreviewBitmap.recycle();
        }
        currentPreviewBitmap = frame;
        ivPreview.setImageBitmap(currentPreviewBitmap);
        if (trackView != null) {
            trackView.setPreviewBitmap(currentPreviewBitmap);
        }
    }

    final void hideLoading() {
        // Posted like showLoading, so a show followed by a hide ends hidden whichever thread
        // called them.
        mainHandler.post(() -> {
            if (llLoadingOverlay != null && isActivityAlive) {
                llLoadingOverlay.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no Uri leaves the current video untouched.
        if (requestCode == REQUEST_CODE_PICK_VIDEO && resultCode == RESULT_OK && data != null) {
            Uri newVideoUri = data.getData();
            if (newVideoUri != null) {
                resetAndRestartProcessing(newVideoUri);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImmersiveStatusBar();
        // The layout must be set before initViews looks up its views, and initCoreMechanisms must
        // run before startVideoProcessing.
        setContentView(R.layout.activity_video_cover_select);
        initViews();
        initCoreMechanisms();
        String videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        if (videoPath == null || videoPath.isEmpty()) {
            HToast.showToast("路径为空");
            // Returns with the page still open and no video loaded; the frame thread keeps waiting
            // until destroy.
            return;
        }
        parseVideoPathToUri(videoPath);
        startVideoProcessing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so every loop and posted runnable sees the page as gone before resources
        // are freed.
        isActivityAlive = false;
        // Makes queued thumbnail tasks and any pending init callback treat their results as stale.
        currentTaskVersion.incrementAndGet();
        synchronized (frameLock) {
            // Wakes the frame thread if it is waiting so it sees the cleared flag and returns.
            frameLock.notifyAll();
        }
        if (realtimeFrameThread != null) {
            realtimeFrameThread.interrupt();
        }
        if (initExecutor != null) {
            // shutdownNow interrupts running tasks and drops queued ones, for both the save and
            // thumbnail pools.
            initExecutor.shutdownNow();
        }
        if (thumbnailExecutor != null) {
            thumbnailExecutor.shutdownNow();
        }
        // Releases every retriever still registered, including realtimeRetriever and any thumbnail
        // retriever in the middle of a decode; those tasks then fail and only log.
        synchronized (activeRetrievers) {
            for (MediaMetadataRetriever r : activeRetrievers) {
                if (r != null) {
                    try {
                        r.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            activeRetrievers.clear();
        }
        // 回收预览图与背景缩略图
        if (currentPreviewBitmap != null && !currentPreviewBitmap.isRecycled()) {
            // Frees the last preview and every loaded thumbnail; later posted callbacks check
            // isActivityAlive and do not reuse them.
            currentPreviewBitmap.recycle();
        }
        if (backgroundThumbnails != null) {
            for (Bitmap b : backgroundThumbnails) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }

    /**
     * 极简时间轴滑动轨道控件
     */
    public static class VideoTrackView extends View {

        /**
         * The activity's array, shared by reference; slots stay null until their decode finishes
         * and are read on every draw.
         */
        public final Bitmap[] thumbnails;
        public final Paint thumbnailPaint;
        public final Paint borderPaint;
        public final Paint maskPaint;
        public final Rect thumbRect;
        public final RectF borderRect;
        public final RectF clipRect;
        public final Matrix drawMatrix;
        public final Path clipPath;
        /**
         * Three density-independent pixels; it sets the border width and also insets the track so
         * the border drawn outside the selection box stays inside the view.
         */
        public final float strokeWidth;
        public final float halfStroke;
        public final float cornerRadius;
        /**
         * Position of the selection box's left edge from 0 to 1 across the width the box can
         * travel.
         */
        public float progress = 0f;
        public float trackLeft;
        public float trackRight;
        public float trackTop;
        public float trackBottom;
        public float trackWidth;
        public float frameWidth;
        public OnProgressChangeListener progressListener;
        /**
         * Not owned by the view: the activity recycles it, so onDraw checks isRecycled before
         * drawing.
         */
        public Bitmap previewBitmap;

        public VideoTrackView(VideoCoverSelectActivity context, Bitmap[] thumbnails) {
            super(context);
            this.thumbnails = thumbnails;
            this.thumbnailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Converts dp to pixels; at density 3 the stroke is 9 px and the corner radius 18 px.
            float density = getResources().getDisplayMetrics().density;
            this.strokeWidth = density * 3;
            this.halfStroke = strokeWidth / 2f;
            this.cornerRadius = density * 6;

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);

            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(Color.parseColor("#99000000"));

            this.thumbRect = new Rect();
            this.borderRect = new RectF();
            this.clipRect = new RectF();
            this.drawMatrix = new Matrix();
            this.clipPath = new Path();
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // trackWidth is 0 until the first onSizeChanged, so nothing is drawn before layout.
            if (trackWidth <= 0) {
                return;
            }

            // 1. 绘制底层缩略图
            for (int i = 0; i < THUMBNAIL_COUNT; i++) {
                // Missing slots are skipped, so thumbnails appear one by one as their decodes
                // finish.
                if (thumbnails[i] == null || thumbnails[i].isRecycled()) {
                    continue;
                }
                // For example, a 1098 px wide view at density 3 gives trackLeft 9, trackWidth 1080
                // and frameWidth 135, so thumbnail 2 spans x 279 to 414.
                float xPosition = (int) (trackLeft + i * frameWidth);
                thumbRect.set((int) xPosition, (int) trackTop, (int) (trackLeft + (i + 1) * frameWidth), (int) trackBottom);
                canvas.drawBitmap(thumbnails[i], null, thumbRect, thumbnailPaint);
            }

            // The box travels over the track width minus one frame so it never leaves the track;
            // with the numbers above, progress 0.5 puts its left edge at 9 + 0.5 × 945 = 481.5.
            float availableWidth = trackWidth - frameWidth;
            float activePosX = trackLeft + progress * availableWidth;

            // 2. 暗化遮罩
            if (activePosX > trackLeft) {
                // The mask darkens the parts of the track to the left and right of the selected
                // frame.
                canvas.drawRect(trackLeft, trackTop, activePosX, trackBottom, maskPaint);
            }
            if (activePosX + frameWidth < trackRight) {
                canvas.drawRect(activePosX + frameWidth, trackTop, trackRight, trackBottom, maskPaint);
            }

            // 3. 在选中框内绘制预览图
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                float bw = previewBitmap.getWidth();
                float bh = previewBitmap.getHeight();

                float targetW = frameWidth;
                float targetH = trackBottom - trackTop;

                // Center-crop scaling: the larger of the two ratios makes the bitmap cover the
                // whole box, and the clip below trims any overflow; a 1920x1080 frame into a
                // 135x132 box uses max(0.070, 0.122) = 0.122, so it is drawn about 235 px wide and
                // centered.
                float scale = Math.max(targetW / bw, targetH / bh);
                float offsetY = trackTop + (targetH - bh * scale) / 2f;
                float offsetX = activePosX + (targetW - bw * scale) / 2f;

                drawMatrix.reset();
                drawMatrix.postScale(scale, scale);
                drawMatrix.postTranslate(offsetX, offsetY);

                clipRect.set(activePosX, trackTop, activePosX + frameWidth, trackBottom);

                clipPath.reset();
                clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);

                // save and restore keep the rounded clip from affecting the border drawn next.
                canvas.save();
                canvas.clipPath(clipPath);
                canvas.drawBitmap(previewBitmap, drawMatrix, thumbnailPaint);
                canvas.restore();
            }

            // 4. 绘制边框手柄
            borderRect.set(activePosX - halfStroke, trackTop - halfStroke,
                    activePosX + frameWidth + halfStroke, trackBottom + halfStroke);
            // The border rectangle is grown by half the stroke, so the stroke's inner edge lines
            // up with the box edges.
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        }

        @Override
        public final void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The track is inset by one stroke width on every side so the outward-grown border is
            // not cut off by the view bounds.
            trackLeft = strokeWidth;
            trackRight = w - strokeWidth;
            trackTop = strokeWidth;
            trackBottom = h - strokeWidth;
            trackWidth = trackRight - trackLeft;
            // One frame is exactly one thumbnail slot wide, which is also the width of the
            // selection box.
            frameWidth = trackWidth / THUMBNAIL_COUNT;
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                float touchX = event.getX();
                // Same travel width as onDraw uses, so touch positions and the drawn box agree.
                float lastPossibleX = trackWidth - frameWidth;
                // Centers the box under the finger; for example, touchX 500 with trackLeft 9 and
                // frameWidth 135 gives 423.5, and 423.5 / 945 ≈ 0.448.
                float centeredX = touchX - trackLeft - frameWidth / 2f;
                if (centeredX < 0) centeredX = 0;
                if (centeredX > lastPossibleX) centeredX = lastPossibleX;
                this.progress = centeredX / lastPossibleX;

                invalidate();
                if (progressListener != null) {
                    // Fires on every down and move event; quantizing and dropping duplicates are
                    // left to requestFrameAtProgress.
                    progressListener.onProgressChanged(this.progress);
                }
                // Consuming ACTION_DOWN is what keeps the following move events coming to this
                // view; up and cancel go to the default handling.
                return true;
            }
            return super.onTouchEvent(event);
        }

        public void setOnProgressChangeListener(OnProgressChangeListener listener) {
            this.progressListener = listener;
        }

        public void setPreviewBitmap(Bitmap bitmap) {
            this.previewBitmap = bitmap;
            // Triggers a redraw so the selection box shows the new frame.
            invalidate();
        }

        public interface OnProgressChangeListener {
            /**
             * Receives the box position clamped to the range 0 to 1.
             */
            void onProgressChanged(float progress);
        }
    }
}
