/*
 * Fills the disk cache from the network in two ways: a background worker thread preloads resources
 * taken from a queue, and loadResource serves a request from disk or fetches it on demand. The
 * queue is guarded by its own monitor. A ReentrantLock is held around each preload save, so a
 * request that finds a temp file waits for that save to end before it reads the cache again.
 * Queued items are processed only after startDownload; stopDownload just sets a flag that the
 * worker checks between items.
 */
package com.brinevik.mobile.h5core.h5cache;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.downloader.H5ResourceDownloader;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;

import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class H5ResourceDownloaderService {

    private H5ResourceDownloader downloader;

    private H5ResourceDiskCache diskCache;

    /**
     * Starts as true so that the first startDownload spawns the worker.
     */
    private volatile boolean stopped = true;

    /**
     * Identifies the current worker thread; the loop of any other thread exits once this points
     * elsewhere.
     */
    private volatile Thread worker;

    /**
     * Held during each preload save, and while a request reads the cache again after finding a
     * temp file.
     */
    private Lock lock = new ReentrantLock();

    private Queue<H5CacheResourceVo> resourceQueue = new LinkedList();

    public H5ResourceDownloaderService(H5ResourceDownloader downloader, H5ResourceDiskCache diskCache) {
        this.downloader = downloader;
        this.diskCache = diskCache;
    }


    public void addResource(H5CacheResourceVo h5CacheResourceVo) {
        // There is no duplicate check, so the same resource can be queued more than once.
        synchronized (resourceQueue) {
            if (resourceQueue != null) {
                resourceQueue.offer(h5CacheResourceVo);
            }
        }
    }

    public void addResourceInfos(List<H5CacheResourceVo> h5CacheResourceVos) {
        // Holds the queue monitor for the whole batch, so the worker never polls a partly added
        // list; addResource enters the same monitor again.
        synchronized (resourceQueue) {
            for (H5CacheResourceVo h5CacheResourceVo : h5CacheResourceVos) {
                addResource(h5CacheResourceVo);
            }
        }
    }

    public InputStream loadResource(H5CacheResourceVo h5CacheResourceVo) {
        InputStream inputStream = diskCache.loadResourceFromCache(h5CacheResourceVo);

        if (inputStream == null) {
            // A temp file means a save may be running; taking the lock waits for a preload save to
            // finish before the cache is tried again. The save made further down in this method
            // does not take the lock.
            if (diskCache.resourceTempFileExist(h5CacheResourceVo)) {
                H5CacheLog.d("H5CacheLog", "[intercept] 本地缓存临时文件已经存在，等待完成加载 [%s][%s]",
                        h5CacheResourceVo.getUrl(), h5CacheResourceVo.getFileMd5());
                lock.lock();
                inputStream = diskCache.loadResourceFromCache(h5CacheResourceVo);

                lock.unlock();
            }
        }

        if (inputStream == null) {
            // Removed from the preload queue so the worker does not fetch this resource again
            // after this request has fetched it.
            this.removeResource(h5CacheResourceVo);
            H5CacheLog.d("H5CacheLog", "[intercept] 本地缓存文件不存在，远程加载 [%s][%s]",
                    h5CacheResourceVo.getUrl(), h5CacheResourceVo.getFileMd5());
            inputStream = downloader.loadFromServer(h5CacheResourceVo.getUrl());
            if (inputStream != null) {
                // The result is read back from disk because saveResource consumes and closes the
                // downloaded stream. The read also runs the MD5 check, so a failed save or a
                // download with a different hash returns null.
                diskCache.saveResource(h5CacheResourceVo, inputStream);
                return diskCache.loadResourceFromCache(h5CacheResourceVo);
            }
        } else {
            H5CacheLog.d("H5CacheLog", "[intercept] 本地缓存文件已存在，本地加载 [%s][%s]",
                    h5CacheResourceVo.getUrl(), h5CacheResourceVo.getFileMd5());
        }
        return inputStream;
    }

    public H5CacheResourceVo popHeaderResource() {
        synchronized (resourceQueue) {
            // Returns null when the queue is empty, and the worker then just sleeps.
            if (resourceQueue != null && resourceQueue.size() != 0) {
                return resourceQueue.poll();
            } else {
                return null;
            }
        }
    }

    public H5CacheResourceVo removeResource(H5CacheResourceVo resource) {
        return removeResource(resource.getUrl());
    }

    public H5CacheResourceVo removeResource(String url) {
        H5CacheResourceVo ret = null;
        synchronized (resourceQueue) {
            Collection<H5CacheResourceVo> toRemove = resourceQueue;
            if (toRemove != null && toRemove.size() != 0) {
                // Scans every entry and keeps the last one with this URL; a single entry is
                // removed, and other entries with the same URL stay queued.
                for (H5CacheResourceVo r : resourceQueue) {
                    if (r.getUrl().equals(url)) {
                        ret = r;
                    }
                }
                if (ret != null) {
                    resourceQueue.remove(ret);
                }
            }
        }
        return ret;
    }

    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            // Ends when stopDownload sets the flag or when startDownload has replaced the worker,
            // so after a stop and a start only the new thread keeps running.
            while (!stopped && worker == Thread.currentThread()) {
                H5CacheResourceVo resource = popHeaderResource();
                if (resource != null) {
                    preloadResource(resource);
                }
                try {
                    // Takes at most one resource per pass, followed by a 100 ms pause; an
                    // interrupt is logged and the loop goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }
            }
        }
    };

    private void preloadResource(H5CacheResourceVo h5CacheResourceVo) {
        // Skipped when a finished file exists, or when a temp file shows a save that is running or
        // was left behind.
        if (!diskCache.resouceCacheFileExist(h5CacheResourceVo) && !diskCache.resourceTempFileExist(h5CacheResourceVo)) {
            InputStream inputStream = downloader.loadFromServer(h5CacheResourceVo.getUrl());
            if (inputStream != null) {
                // The lock makes a concurrent loadResource that sees this temp file wait until the
                // save ends.
                lock.lock();
                diskCache.saveResource(h5CacheResourceVo, inputStream);
                lock.unlock();
                H5CacheLog.d("H5CacheLog", "[preload] 缓存文件下载成功 [%s][%s]",
                        h5CacheResourceVo.getUrl(), h5CacheResourceVo.getFileMd5());
            } else {
                H5CacheLog.e("H5CacheLog", "[preload] 缓存文件下载失败 [%s][%s]",
                        h5CacheResourceVo.getUrl(), h5CacheResourceVo.getFileMd5());
            }
        } else {
            H5CacheLog.e("H5CacheLog", "[preload] 缓存文件已经存在 [%s][%s]",
                    h5CacheResourceVo.getUrl(), h5CacheResourceVo.getFileMd5());
        }
    }

    public void startDownload() {
        // A thread is spawned only when the service is stopped, so repeated calls while it runs
        // start no extra workers.
        if (this.stopped) {
            this.stopped = false;
            Thread t = new Thread(downloadTask);
            worker = t;
            t.start();
        }
    }

    public void stopDownload() {
        // The worker exits at its next loop check, after any download that is in progress.
        this.stopped = true;
    }
}
