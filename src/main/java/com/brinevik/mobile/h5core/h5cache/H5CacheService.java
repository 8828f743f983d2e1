/*
 * Process-wide entry point that owns one cache engine. init builds the engine from the first
 * config given, loadResource delegates to it, and start unpacks the offline package on a worker
 * thread before starting version checks on the main thread. init must run before the other two
 * methods, because engine stays null until then.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinevik.mobile.component.logging.Logs;

import java.io.InputStream;

public class H5CacheService {

	private H5CacheConfig config;
	private volatile static H5CacheService instance;
	private H5CacheEngine engine;
	private Handler handler = new Handler(Looper.getMainLooper());

	private H5CacheService() {
	}

	public static H5CacheService getInstance() {
		if (instance == null) {
			synchronized (H5CacheService.class) {
				if (instance == null) {
					instance = new H5CacheService();
				}
			}
		}
		return instance;
	}

	public void init(H5CacheConfig config) {
		if (config == null) {
			Logs.e( "H5CacheLog", "未初始化缓存配置");
			throw new IllegalArgumentException("未初始化缓存配置");
		}
		// Later configs are ignored with a warning, so the first config fixes the engine for this
		// instance.
		if (this.config == null) {
			this.config = config;
			engine = new H5CacheEngine(config);
		} else {
			Logs.w( "H5CacheLog", "重复初始化");
		}
	}

	public InputStream loadResource(String uri) {
		return engine.loadResource(uri);
	}

	public void start(final String assetPath) {
		// load the offline package first, then start the version check service on the main thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(assetPath)) {
					engine.loadOfflineCache(assetPath);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						engine.startService();
					}
				});
			}
		}).start();

	}

}
