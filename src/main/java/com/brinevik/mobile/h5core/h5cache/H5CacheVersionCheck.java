/*
 * Decides which cache blocks changed on the server and downloads their resource lists. check
 * stores the local versions and the callback, then fetches the version file, which holds one
 * version per line, with the line index as the block index. parseVersions compares each line with
 * the local version at the same index and fetches a resource file for every block that differs or
 * is new. Each fetch records its state in blockStatus, and checkAllBlocksDone reports to the
 * callback once every requested block has finished. The callback and results are shared fields
 * that each check call replaces.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.text.TextUtils;

import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheVersionVo;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;
import com.brinevik.mobile.network.http.APPRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class H5CacheVersionCheck {

	private List<H5CacheVersionVo> localVersions;
	private String resourceUrlFormat;
	private final String defaultResourceUrlFormat;
	private String versionUrl;
	private CheckResultCallback callback;
	private String baseUrl;
	// block index -> request state: 0 requesting, 1 done, 2 failed
	private Map<Integer, Integer> blockStatus = new HashMap<Integer, Integer>();

	public static final int ERROR_VERSION_API = 1;
	public static final int ERROR_RESOUCE_API = 2;

	/**
	 * Result codes passed to onSuccess: CLEAN for an empty version file with null, UPDATE with the
	 * fetched block lists, NO_UPADATE with null.
	 */
	public static final int RESULT_FLAG_CLEAN = 1;
	public static final int RESULT_FLAG_UPDATE = 3;
	public static final int RESULT_FLAG_NO_UPADATE = 2;

	private List<H5CacheVersionVo> results = new ArrayList<H5CacheVersionVo>();

	public H5CacheVersionCheck(String versionUrl, String resourceUrlFormat,
			String baseUrl) {
		this.versionUrl = versionUrl;
		this.resourceUrlFormat = resourceUrlFormat;
		this.defaultResourceUrlFormat = resourceUrlFormat;
		this.baseUrl = baseUrl;
	}

	public void check(List<H5CacheVersionVo> localVersions,
			CheckResultCallback callback) {
		this.localVersions = localVersions;
		this.callback = callback;
		// A fresh list for each check, so blocks from an earlier check are not reported again.
		results = new ArrayList<H5CacheVersionVo>();
		fetchVersionFile();
	}

	private void fetchVersionFile() {
		blockStatus.clear();
		H5CacheLog.e("H5CacheLog", "[version-check] url：%s", versionUrl);
		APPRestClient.get(versionUrl, null, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Headers headers, String content,
					Throwable throwable) {
				H5CacheLog.e("H5CacheLog",
						"[version-check] 缓存版本文件请求失败, 失败原因：%s",
						throwable.getMessage());
				callback.onFailure(ERROR_VERSION_API);
			}

			@Override
			public void onSuccess(int i, Headers headers, String content) {
				if (TextUtils.isEmpty(content)) {
					callback.onSuccess(RESULT_FLAG_CLEAN, null);
				} else {
					parseVersions(content);
				}
			}
		});
	}

	private void parseVersions(String content) {
		// Blank lines stay in the array, so they still advance the block index: 'a\n\nb' yields
		// blocks 0 and 2.
		String[] versions = content.split("\n|\r\n|\r");
		int strLength = 0;
		for (int i = 0; i < versions.length; i++) {
			if (!StringUtil.isBlank(versions[i])) {
				strLength++;
			}
		}
		resourceUrlFormat = defaultResourceUrlFormat;
		// With at most one non-blank line, any '/R/R.%d.conf' in the format becomes a single
		// '/R.info' path. The format is reset from the default first, so this does not carry over
		// to later checks.
		if (strLength <= 1) {
			// 版本文件
			resourceUrlFormat = resourceUrlFormat.replace("/R/R.%d.conf",
					"/R.info");
		}
		// Without local versions every non-blank line is fetched; if all lines are blank nothing
		// is requested and no update is reported.
		if (localVersions.size() == 0) {
			// all block update
			for (int i = 0; i < versions.length; i++) {
				if (!StringUtil.isBlank(versions[i])) {
					fetchBlock(i, versions[i]);
					blockStatus.put(i, 0);
				}
			}
			if (blockStatus.isEmpty()) {
				callback.onSuccess(RESULT_FLAG_NO_UPADATE, null);
			}
		} else {
			// check blocks
			boolean hasUpdate = false;
			for (int i = 0; i < versions.length; i++) {
				if (!StringUtil.isBlank(versions[i])) {
					// A line past the end of the local list is a block never stored locally, so it
					// counts as an update.
					if (i <= localVersions.size() - 1) {
						if (!localVersions.get(i).getVersion()
								.equals(versions[i])) {
							hasUpdate = true;
							fetchBlock(i, versions[i]);
							blockStatus.put(i, 0);
						}
					} else {
						hasUpdate = true;
						fetchBlock(i, versions[i]);
						blockStatus.put(i, 0);
					}

				}
			}
			// If every line is blank, no block is fetched and no update is reported.
			if (!hasUpdate) {
				callback.onSuccess(RESULT_FLAG_NO_UPADATE, null);
			}
		}
	}

	private void fetchBlock(final int blockIndex, final String version) {
		// The block index fills the %d of the format, e.g. block 2 with '/R/R.%d.conf' requests
		// '/R/R.2.conf'.
		final String resourceUrl = String.format(resourceUrlFormat, blockIndex);
		H5CacheLog.e("H5CacheLog", "[version-check] url：%s", resourceUrl);
		APPRestClient.get(resourceUrl, null, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Headers headers, String content,
					Throwable throwable) {
				H5CacheLog.e("H5CacheLog",
						"[version-check] 资源文件请求失败[blockid=%d], 失败原因：%s",
						blockIndex, throwable.getMessage());
				blockStatus.put(blockIndex, 2);
				checkAllBlocksDone();
			}

			@Override
			public void onSuccess(int i, Headers headers, String content) {
				List<H5CacheResourceVo> resources = new ArrayList<H5CacheResourceVo>();
				if (!TextUtils.isEmpty(content)) {
					String[] resourceStrings = content.split("\n|\r\n|\r");
					for (int j = 0; j < resourceStrings.length; j++) {
						String resource = resourceStrings[j];
						if (!StringUtil.isBlank(resource)) {
							// Each resource line is 'path=md5'; lines that do not split into
							// exactly two parts are dropped, and the path is prefixed with
							// baseUrl.
							String[] sourceSplit = resource.split("=");
							if (sourceSplit != null && sourceSplit.length == 2) {
								resources.add(new H5CacheResourceVo(baseUrl
										+ sourceSplit[0], sourceSplit[1],
										blockIndex));
							}
						}
					}
				}
				H5CacheVersionVo resultVersion = new H5CacheVersionVo(
						blockIndex, version, 0);
				resultVersion.setListBlockRes(resources);
				results.add(resultVersion);
				blockStatus.put(blockIndex, 1);
				checkAllBlocksDone();
			}
		});
	}

	private void checkAllBlocksDone() {
		int doneCount = 0;
		int errorCount = 0;
		for (Integer status : blockStatus.values()) {
			if (status == 1) {
				doneCount++;
			} else if (status == 2) {
				errorCount++;
			}
		}

		// Requests still at 0 keep the sum below the map size, so the callback fires only after
		// the last block answers. One failed block turns the whole check into a failure, and the
		// lists that were fetched are not passed on.
		if (doneCount + errorCount == blockStatus.size()) {
			if (errorCount > 0) {
				callback.onFailure(ERROR_RESOUCE_API);
			} else {
				callback.onSuccess(RESULT_FLAG_UPDATE,
						results);
			}
		}
	}

	public interface CheckResultCallback {

		void onSuccess(int result, List<H5CacheVersionVo> results);

		void onFailure(int errorCode);
	}
}
