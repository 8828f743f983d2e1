/*
 * Keeps a local HTML5 resource cache in step with a server by unpacking a bundled offline package,
 * running a periodic version check that rewrites the database of resource entries, and answering
 * resource requests from that database. The constructor builds the loader, database manager,
 * downloader service, disk cache and version checker from the config. startService posts the first
 * check, and every check result reposts the next one after config.checkInterval until stopService
 * clears serviceRunning. cacheReady links the check callbacks to loadResource: it is false while a
 * check runs, after a clean and after a failure.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.os.Handler;
import android.text.TextUtils;

import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheVersionVo;
import com.brinevik.mobile.h5core.h5cache.downloader.H5ResourceDownloader;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheFileTool;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class H5CacheEngine {

	/**
	 * Created without a looper argument, so it binds to the looper of the thread that constructs
	 * the engine, and every check runs on that thread.
	 */
	Handler handler = new Handler();

	private H5CacheDbMgr dbMgr;
	private H5ResourceDownloaderService downloaderService;
	private H5CacheVersionCheck versionCheck;
	private H5CacheConfig config;
	private H5CacheOfflineLoader offlineLoader;
	private H5ResourceDownloader resourceDownloader;
	private H5ResourceDiskCache diskCache;
	private volatile boolean cacheReady = false;
	private volatile boolean serviceRunning = false;

	private Runnable checkRunnable;

	private void init() {
		offlineLoader = new H5CacheOfflineLoader(config.cacheDir,
				config.downloadBaseUrl);
		dbMgr = new H5CacheDbMgr(config.context);
		resourceDownloader = new H5ResourceDownloader();
		diskCache = new H5ResourceDiskCache(config.cacheDir);
		downloaderService = new H5ResourceDownloaderService(resourceDownloader,
				diskCache);
		versionCheck = new H5CacheVersionCheck(config.getVersionPath(),
				config.getConfigPathPattern(), config.downloadBaseUrl);

		checkRunnable = new Runnable() {
			@Override
			public void run() {
				H5CacheLog.d("H5CacheLog", "[version-check] 执行缓存更新检查");
				checkVersion();
			}
		};
		// With preCache set, the downloader service starts at construction, before any check has
		// supplied resource lists; stopService stops it again.
		if (config.preCache) {
			H5CacheLog.d("H5CacheLog", "[preload] 设置预缓存，开启资源预下载服务");
			downloaderService.startDownload();
		}
	}

	private void checkVersion() {

		if (versionCheck != null) {
			// Cleared before the request so that loadResource stops serving while the local
			// database may be rewritten.
			cacheReady = false;
			List<H5CacheVersionVo> localVersions = dbMgr.findLocalVersion();
			versionCheck.check(localVersions,
					new H5CacheVersionCheck.CheckResultCallback() {

						@Override
						public void onSuccess(int result,
								List<H5CacheVersionVo> blockResults) {
							// The next check is queued on every result while the service runs.
							// onFailure queues one too, so a failure does not end the periodic
							// checks.
							scheduleNextCheck();
							// CLEAN comes from an empty version file and wipes the local database,
							// so nothing is served until a later check succeeds.
							if (result == H5CacheVersionCheck.RESULT_FLAG_CLEAN) {
								H5CacheLog.d("H5CacheLog",
										"[version-check] 清空本地缓存");
								cacheReady = false;
								dbMgr.clean();
							} else if (result == H5CacheVersionCheck.RESULT_FLAG_UPDATE) {

								H5CacheLog.d("H5CacheLog",
										"[version-check] 缓存有更新");
								try {
									// Each block's resources are stored before its version, so a
									// block whose resources fail to store keeps its old version
									// and differs again on the next check. Blocks handled before
									// the failure stay updated.
									for (H5CacheVersionVo blockResult : blockResults) {
										if (!dbMgr
												.updateLocalResource(
														blockResult
																.getBlockId(),
														blockResult
																.getListBlockRes())) {
											throw new Exception("更新数据库错误");
										}
										dbMgr.updateLocalVersion(blockResult);
									}
									cacheReady = true;
									if (config.preCache) {
										List<H5CacheResourceVo> resList = new ArrayList<H5CacheResourceVo>();
										for (H5CacheVersionVo vo : blockResults) {
											resList.addAll(vo
													.getListBlockRes());
										}
										downloaderService
												.addResourceInfos(resList);
									}
								} catch (Exception e) {
									cacheReady = false;
								}
							} else if (result == H5CacheVersionCheck.RESULT_FLAG_NO_UPADATE) {
								H5CacheLog.d("H5CacheLog",
										"[version-check] 缓存无更新");
								cacheReady = true;
							}
						}

						@Override
						public void onFailure(int code) {
							H5CacheLog.e("H5CacheLog",
									"[version-check] 缓存检查失败");
							cacheReady = false;
							scheduleNextCheck();
						}
					});
		}
	}

	public H5CacheEngine(H5CacheConfig config) {
		this.config = config;
		init();
	}

	/**
	 * Returns true when the stored MD5 matches the asset's current MD5 or the package was
	 * unpacked, and false only when unpacking failed. The new MD5 is stored only after success, so
	 * a failed package is tried again on the next call.
	 */
	public boolean loadOfflineCache(String path) {
		H5CacheLog.d("H5CacheLog", "[offline] 离线包检查：" + path);
		String assetFileMd5 = dbMgr.getOfflineVersion();
		String newFileMd5 = H5CacheFileTool.cacheAssetFileMd5(config.context,
				path);
		if (TextUtils.isEmpty(assetFileMd5)
				|| !assetFileMd5.equals(newFileMd5)) {
			H5CacheLog.d("H5CacheLog", "[offline] 离线包更新开始，当前离线包版本："
					+ assetFileMd5 + ", 更新离线包版本：" + newFileMd5);
			boolean result = offlineLoader.load(config.context, path,
					diskCache.getCacheDir());
			if (result) {
				dbMgr.setOfflineVersion(newFileMd5);
				H5CacheLog.d("H5CacheLog", "[offline] 离线包更新成功，当前离线包版本："
						+ newFileMd5);
			} else {
				H5CacheLog.e("H5CacheLog", "[offline] 离线包更新失败，当前离线包版本："
						+ assetFileMd5);

				return false;
			}
		} else {
			H5CacheLog.d("H5CacheLog", "[offline] 离线包无更新，当前离线包版本："
					+ assetFileMd5);
		}
		return true;
	}

	public InputStream loadResource(String uri) {

		// Null tells the caller the cache cannot serve this request; with offlineLoad set the
		// database is queried even while a check is running.
		if (!config.offlineLoad && !cacheReady) {
			H5CacheLog.d("H5CacheLog", "[intercept] 缓存更新中，缓存暂不可用");
			return null;
		}

		// Drops the fragment before lookup, so 'app/index.html#/home' is looked up as
		// 'app/index.html'.
		if (uri.contains("#")) {
			uri = uri.substring(0, uri.indexOf("#"));
		}

		H5CacheResourceVo resourceVo = dbMgr.findResources(uri);

		if (resourceVo != null) {
			return downloaderService.loadResource(resourceVo);
		} else {
			H5CacheLog.e("H5CacheLog", "[intercept] 缓存文件不在缓存列表中，缓存不可用["
					+ uri + "]");
			return null;
		}
	}

	/** Queues the next check after the interval, unless the service was stopped meanwhile. */
	private void scheduleNextCheck() {
		if (serviceRunning) {
			handler.postDelayed(checkRunnable, config.checkInterval);
		}
	}

	/**
	 * Posts the first check at once; later checks are queued by scheduleNextCheck from the check
	 * callbacks.
	 */
	public void startService() {
		H5CacheLog.d("H5CacheLog", "[version-check] 开启缓存更新检测服务");
		serviceRunning = true;
		handler.post(checkRunnable);
	}

	/**
	 * Cancels the queued check. A check already in flight completes but does not repost itself.
	 */
	public void stopService() {
		H5CacheLog.d("H5CacheLog", "[version-check] 关闭缓存更新检测服务");
		serviceRunning = false;
		if (config.preCache) {
			downloaderService.stopDownload();
		}
		handler.removeCallbacks(checkRunnable);
	}
}
