/*
 * Holds the settings for the H5 cache: the check and download base URLs, the update check
 * interval, the cache directory, and the pre-cache and offline-load switches. Callers set values
 * on Builder, and build() fills in defaults before the private constructor copies every field
 * through Builder's static getters. Building also changes logging for the whole process through
 * H5CacheLog, so the most recently built config decides whether debug logs are written.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.content.Context;
import android.text.TextUtils;

import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;

import java.io.File;

public class H5CacheConfig {

	final Context	context;

	final boolean	offlineLoad;

	final String	cacheDir;

	final String	checkBaseUrl;

	final String	downloadBaseUrl;

	final int		checkInterval;

	final boolean	preCache;

	private H5CacheConfig(Builder builder) {
		context = Builder.getContext(builder);
		checkBaseUrl = Builder.getCheckBaseUrl(builder);
		downloadBaseUrl = Builder.getDownloadBaseUrl(builder);
		checkInterval = Builder.getCheckInterval(builder);
		preCache = Builder.isPreCache(builder);
		offlineLoad = Builder.isOfflineLoad(builder);
		// cacheDir is never empty here, because build() supplied the default before this
		// constructor ran.
		cacheDir = Builder.getCacheDir(builder);

		// Turning logs off or setting level 2 is a static side effect; it is not stored in this
		// object.
		if (!Builder.isWriteDebugLogs(builder)) {
			H5CacheLog.closeLogs();
		} else {
			H5CacheLog.setLogLevel(2);
		}
	}

	public String getConfigPathPattern() {
		// The %d is left for the caller to fill with String.format; with checkBaseUrl "cdn/h5" and
		// block 3 this gives "cdn/h5/R/R.3.conf".
		return checkBaseUrl + "/R/R.%d.conf";
	}

	public String getVersionPath() {
		return checkBaseUrl + "/R.version";
	}

	public static H5CacheConfig createDefault(Context context) {
		// No base URLs are set here, so both URL fields stay null and only the interval and
		// directory defaults apply.
		return new H5CacheConfig.Builder(context).build();
	}

	/**
	 * Builder for H5CacheConfig
	 */
	public static class Builder {

		private Context context;

		private String checkBaseUrl;

		private String downloadBaseUrl;

		private int checkInterval = -1;

		private boolean preCache = false;

		private boolean offlineLoad = false;

		private String cacheDir;

		private boolean writeDebugLogs = false;

		/**
		 * 新建Cache Config Builder
		 * 
		 * @param context
		 */
		public Builder(Context context) {
			// Only the application context of the passed context is kept.
			this.context = context.getApplicationContext();
		}

		public Builder cacheDir(String cacheDir) {
			this.cacheDir = cacheDir;
			return this;
		}

		public Builder checkBaseUrl(String checkBaseUrl) {
			// Base URLs are stored without a trailing slash, so the path builders can add their
			// own "/".
			this.checkBaseUrl = stripTrailingSlash(checkBaseUrl);
			return this;
		}

		public Builder checkInterval(int checkInterval) {
			this.checkInterval = checkInterval;
			return this;
		}

		public Builder downloadBaseUrl(String downloadBaseUrl) {
			this.downloadBaseUrl = stripTrailingSlash(downloadBaseUrl);
			return this;
		}

		public Builder offlineLoad(boolean offlineLoad) {
			this.offlineLoad = offlineLoad;
			return this;
		}

		public Builder preCache(boolean preCache) {
			this.preCache = preCache;
			return this;
		}

		public Builder writeDebugLogs(boolean writeDebugLogs) {
			this.writeDebugLogs = writeDebugLogs;
			return this;
		}

		/**
		 * Builds configured
		 * <tt>H5CacheConfig</tt> object
		 */
		public H5CacheConfig build() {
			initEmptyFieldsWithDefaultValues();
			return new H5CacheConfig(this);
		}

		private void initEmptyFieldsWithDefaultValues() {
			// Any value under 60000, including the unset -1, becomes 10 * 60 * 1000 = 600000; for
			// example, 30000 is raised to 600000 while 120000 is kept.
			if (checkInterval < 60000) {
				checkInterval = 10 * 60 * 1000;
			}

			if (TextUtils.isEmpty(cacheDir)) {
				// The default folder is the app's files dir plus "pnc_h5cache", and it is created
				// at build time; a cacheDir given by the caller is not created here.
				cacheDir = context.getFilesDir() + File.separator + "pnc_h5cache";
				File dir = new File(cacheDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		}

		private String stripTrailingSlash(String checkBaseUrl) {
			// Only one slash is removed, so "a/b//" becomes "a/b/". A null argument throws from
			// endsWith.
			if (checkBaseUrl.endsWith("/")) {
				checkBaseUrl = checkBaseUrl.substring(0, checkBaseUrl.length() - 1);
			}
			return checkBaseUrl;
		}

		/**
		 * These static getters let the outer class's private constructor read the builder's
		 * private fields.
		 */
		public static Context getContext(Builder builder) {
			return builder.context;
		}

		public static String getCheckBaseUrl(Builder builder) {
			return builder.checkBaseUrl;
		}

		public static String getDownloadBaseUrl(Builder builder) {
			return builder.downloadBaseUrl;
		}

		public static int getCheckInterval(Builder builder) {
			return builder.checkInterval;
		}

		public static boolean isPreCache(Builder builder) {
			return builder.preCache;
		}

		public static boolean isOfflineLoad(Builder builder) {
			return builder.offlineLoad;
		}

		public static String getCacheDir(Builder builder) {
			return builder.cacheDir;
		}

		public static boolean isWriteDebugLogs(Builder builder) {
			return builder.writeDebugLogs;
		}
	}
}
