/*
 * Buffers analytics records as newline-terminated JSON text files and posts them to the collect
 * endpoint. postDataUpload queues each record on a single-thread executor, which appends it to a
 * file in the save directory; files that reach the per-file line limit are moved to the upload
 * directory and trigger an upload pass when the network is reachable. The upload pass sorts
 * pending files newest name first and may delete old or excess ones. While a file's post is in
 * flight, its content MD5 is marked in a shared static map, and a file is deleted only when the
 * server answers STATUS "1". sendDataUpload posts one record at once without touching the files.
 */
package com.brinevik.mobile.component.analytics.click;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.http.APPAnalyticsRestClient;
import com.brinevik.mobile.component.analytics.http.AppAnalyticsResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.NetReachableUtil;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.security.codec.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集记录上传
 */
class Uploader {
	/**
	 * Keyed by file content MD5, with the value "1" while a post for that content is pending. It
	 * is read and changed both on the upload thread and in the response callbacks.
	 */
	private static HashMap<String, String> uploadingMd5Map = new HashMap();
	/**
	 * Holds the files still being filled. Full files are renamed into dataUploadDir, which holds
	 * files waiting to be posted. appendRecord creates both directories on demand.
	 */
	private static final File dataSaveDir = new File(YTBaseApplication.getInstance().getFilesDir() + File.separator + "DataSavePath");
	private static final File dataUploadDir = new File(YTBaseApplication.getInstance().getFilesDir() + File.separator + "DataUploadPath");

	public static HashMap getUploadingMap() {
		return uploadingMd5Map;
	}

	/**
	 * One thread, so records are appended one at a time in the order they were queued.
	 */
	private static final Executor uploadExecutor = Executors.newFixedThreadPool(1);

	private volatile boolean isUploading = false;// 正在上传标志
	private SimpleDateFormat fileNameDateFormat;

	/**
	 * Default 7 days = 7 × 86,400 × 1000 = 604,800,000 ms, measured from the timestamp in the file
	 * name rather than the file's modification time.
	 */
	private static long maxCacheAgeMillis = 7 * 86400 * 1000L;// 最长保留时间(ms)
	private static long maxCacheFileCount = 20; // 最大文件缓存数

	/**
	 * 初始化埋点日志时间与大小
	 * 
	 * @param maxCacheAgeMillis
	 *            保存控制 时间(ms)
	 * @param maxCacheFileCount
	 *            保存控制 个数
	 */
	public static void initAnalyticsCacheInfo(int maxCacheAgeMillis, int maxCacheFileCount) {
		// The int arguments widen into the long fields and take effect on the next upload pass.
		Uploader.maxCacheAgeMillis = maxCacheAgeMillis;
		Uploader.maxCacheFileCount = maxCacheFileCount;
	}

	/**
	 * Skips file.length() characters, which reaches the end because a UTF-8 file never holds more
	 * characters than bytes. getLineNumber then counts the terminators, one per appended record.
	 * If reading fails it returns 0, so the file is treated as not full.
	 */
	private int countFileLines(File file) {
		int lines = 0;
		try {
			long length = file.length();
			LineNumberReader rf = new LineNumberReader(new FileReader(file));
			rf.skip(length);
			lines = rf.getLineNumber();
			rf.close();
		} catch (Exception e) {
			Logs.e("behavior", e.getMessage());
		}
		Logs.d("behavior", "文件行数lines=" + lines);
		return lines;

	}

	/**
	 * Immediate path: the result is only logged, and nothing is stored or retried on failure.
	 */
	public void sendDataUpload(String cacheContent) {
		String strContent = wrapAsJsonArray(cacheContent);
		if (Logs.LOGLEVEL < 7) {
			Logs.i("behavior", String.format("行为分析上传数据大小：%.2f kb", strContent != null ? (strContent.getBytes().length * 1.00 / 1024) : 0.0));
		}
		// The same random key is given to the handler and to the post as the request id.
		String reqID = CryptoUtil.genRandomKey();
		APPAnalyticsRestClient.post(ServiceUrlManager.getCollectAbsUrl("/common/behavior/transMsg.do"), strContent, new AppAnalyticsResponseHandler(reqID) {

			@Override
			public void onSuccess(String resp) {
				try {
					JSONObject jsonObject = new JSONObject(resp);
					String status = jsonObject.optString("STATUS");
					// optString yields "" for a missing STATUS, so only an explicit "1" counts as
					// success.
					if (status.equals("1")) {
						Logs.d("behavior", "及时数据上传成功" + resp);
					} else {
						Logs.d("behavior", "及时数据上传失败" + resp);
					}

				} catch (Exception e) {
					Logs.e("behavior", "及时数据上传失败" + e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				Logs.d("behavior", "及时数据上传失败" + errorMsg);
			}
		}, reqID);
	}

	/**
	 * Returns at once; the append, and any upload it triggers, run later on uploadExecutor.
	 */
	public void postDataUpload(final String cacheContent) {
		try {
			if (uploadingMd5Map == null) {
				uploadingMd5Map = new HashMap<String, String>();
			}
			uploadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					saveInBackground(Uploader.this, cacheContent);
				}
			});
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		}
	}

	private String addNewline(String line) {
		return line + "\n";
	}

	/**
	 * Wraps one object, e.g. {"a":1} becomes [{"a":1}]. If the input is not a JSON object, the
	 * error is logged and "[]" is returned.
	 */
	private String wrapAsJsonArray(String listenerFileString) {
		JSONArray itemJsonArray = new JSONArray();

		try {
			JSONObject object = new JSONObject(listenerFileString);
			itemJsonArray.put(0, object);
		} catch (JSONException e) {
			Logs.e("behavior", e.getMessage());
		} catch (Exception e) {
			Logs.e("behavior", e.getMessage());
		}
		return itemJsonArray.toString();
	}

	/**
	 * Treats each line as one JSON object and gathers them into an array. A line that fails to
	 * parse is logged and not added as an object.
	 */
	private static String readFileAsJson(File file) {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		JSONArray jsonArray = new JSONArray();
		try {
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			String readString = null;
			int i = 0;
			while ((readString = br.readLine()) != null) {
				try {
					jsonArray.put(i++, new JSONObject(readString));
				} catch (Exception e) {
					Logs.e("behavior", e.getMessage());
				}
			}
		} catch (FileNotFoundException e) {
			Logs.e("behavior", e.getMessage());
		} catch (IOException e) {
			Logs.e("behavior", e.getMessage());
		} catch (Exception e) {
			Logs.e("behavior", e.getMessage());
		} finally {
			SafeCloseUtils.close(br);
			SafeCloseUtils.close(isr);
			SafeCloseUtils.close(fis);
		}
		return jsonArray.toString();
	}

	/**
	 * Runs the upload pass synchronously on the calling thread, here the executor thread.
	 */
	private synchronized void uploadIfReachable() {
		if (NetReachableUtil.isReachable(YTBaseApplication.getInstance())) {
			uploadPendingFiles();
		} else {
			Logs.d("behavior", "网络未连接暂时不上传");
		}
	}

	public static void saveInBackground(Uploader mFileWriter, String cacheContent) {
		mFileWriter.appendRecord(cacheContent);
	}

	/**
	 * Locks on the class, so appends through any instance are serialized. listFiles order is
	 * unspecified: the first file found with fewer than MAX_SAVE_NUMBER_PER_FILE lines receives
	 * the record, and each full file met before it is moved out. For example, with a limit of 100,
	 * if the listing gives A (100 lines) then B (40), A is moved and B grows to 41 lines.
	 */
	private void appendRecord(String content) {
		synchronized (Uploader.class) {
			File savefileDir = dataSaveDir;
			FileOutputStream fos = null;
			try {
				if (!savefileDir.exists()) {
					savefileDir.mkdirs();
				}
				if (!dataUploadDir.exists()) {
					dataUploadDir.mkdirs();
				}
				File currentFile = null;
				boolean isLastFileEnoughForUpload = false;
				File[] mFiles = savefileDir.listFiles();
				if (mFiles != null) {
					for (File file : mFiles) {
						if (countFileLines(file) < AnalyticsConfig.MAX_SAVE_NUMBER_PER_FILE) {
							currentFile = file;
							break;
						} else {
							if (countFileLines(file) >= AnalyticsConfig.MAX_SAVE_NUMBER_PER_FILE) {
								File newfile = new File(dataUploadDir, file.getName());
								// The name is kept, so shouldDiscardFile can still read the
								// creation time from it.
								file.renameTo(newfile);
								isLastFileEnoughForUpload = true;
							}
						}
					}
				} else {

					currentFile = null;

				}
				// The append waits for the entire upload pass, including the 1 s pause per file,
				// before writing its record.
				if (isLastFileEnoughForUpload && !isUploading) {
					uploadIfReachable();
				} // 有文件写满则上传

				if (currentFile == null) {
					if (fileNameDateFormat == null) {
						fileNameDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
					}
					String fileName = fileNameDateFormat.format(new Date());
					// Millisecond timestamp names sort lexicographically in time order, which
					// uploadPendingFiles relies on.
					currentFile = new File(dataSaveDir, fileName + ".txt");
				}

				if (!currentFile.exists()) {
					currentFile.createNewFile();
				}
				fos = new FileOutputStream(currentFile, true);
				// One record per line, so countFileLines and readFileAsJson can both work line by
				// line.
				byte[] bytes = addNewline(content).toString().getBytes("utf-8");
				fos.write(bytes);
				fos.close();

			} catch (Exception e) {
				Logs.e("behavior", e.getMessage());
			} finally {
				SafeCloseUtils.close(fos);
			}
		}
	}

	/**
	 * Returns true when the caller should skip the file. cacheLevel counts the files already kept
	 * in this pass, so with the default limit of 20, the 21st file kept and every later one is
	 * deleted. A name that fails to parse is caught and yields false, so that file is still
	 * uploaded.
	 */
	private synchronized boolean shouldDiscardFile(File pendingFile, String md5, int cacheLevel) {
		try {
			if (!pendingFile.exists()) {
				if (null != uploadingMd5Map && uploadingMd5Map.containsKey(md5)) {
					uploadingMd5Map.remove(md5);
				}
				return true;
			}
			if (cacheLevel >= maxCacheFileCount) {
				Logs.e("behavior", String.format("%d [超过最大文件缓存数] 删除文件：%s", cacheLevel, pendingFile.getName()));
				if (null != uploadingMd5Map && uploadingMd5Map.containsKey(md5)) {
					uploadingMd5Map.remove(md5);
				}
				pendingFile.delete();
				return true;
			}
			String fileName = pendingFile.getName();
			if (fileName == null) {
				return true;
			}
			fileName = fileName.replace(".txt", "").trim();
			// remove it if the file is too old.
			if (fileNameDateFormat == null) {
				fileNameDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
			}
			Date date = fileNameDateFormat.parse(fileName);
			// A file named at time T is discarded once the current time passes T + 604,800,000 ms.
			if (date.getTime() + maxCacheAgeMillis < System.currentTimeMillis()) {
				Logs.e("behavior", String.format("%d [超过最大保留时间] 删除文件：%s", cacheLevel, pendingFile.getName()));
				pendingFile.delete();
				if (null != uploadingMd5Map && uploadingMd5Map.containsKey(md5)) {
					uploadingMd5Map.remove(md5);
				}
				return true;
			}

		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Synchronized on the instance; isUploading stays true for the whole pass.
	 */
	private synchronized void uploadPendingFiles() {

		isUploading = true;
		int cacheLevel = 0;

		try {
			File[] mFiles = dataUploadDir.listFiles();
			if (mFiles != null) {
				// Arrays.asList is backed by mFiles, so sorting the list reorders the array
				// itself. Files come before directories, and names in descending order put the
				// newest first.
				Collections.sort(Arrays.asList(mFiles), new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						if (o1.isDirectory() && o2.isFile())
							return 1;
						if (o1.isFile() && o2.isDirectory())
							return -1;
						return -o1.getName().compareTo(o2.getName());
					}
				});
				// With the default 20, age and count pruning apply only when 19 or more entries
				// are pending; below that, every file is posted whatever its age.
				boolean needDiscardOldFile = mFiles.length < maxCacheFileCount - 1 ? false : true;
				for (final File mFile : mFiles) {
					if (mFile.exists()) {
						// The content hash identifies the file across passes; two files with
						// identical content share one entry.
						final String md5 = Md5Util.fileMd5(mFile.getPath());
						if (needDiscardOldFile && shouldDiscardFile(mFile, md5, cacheLevel)) {
							continue;
						}
						// Counts every file kept in this pass, including those skipped below as
						// already in flight.
						cacheLevel++;
						// The MD5 entry is set to "1" while a post for that content is in flight,
						// so a later pass skips it. A success or failure status, a network failure,
						// or discarding the file removes the entry.
						if (!(null == uploadingMd5Map)) {
							String mFile_d = uploadingMd5Map.get(md5);
							if ((null != mFile_d) && "1".equals(mFile_d)) {
								Logs.d("behavior", "[" + mFile.getName() + "][已经在上传中，无需重复发送！]");
								continue;
							} else {
								uploadingMd5Map.put(md5, "1");
							}
						}

						// A Short Idle before processing the data.
						Thread.sleep(1000);
						// Read, Pack and post the data in local cache file.
						String strContent = readFileAsJson(mFile);
						if (Logs.LOGLEVEL < 7) {
							Logs.i("behavior", String.format("行为分析上传数据大小：%.2f kb", strContent != null ? (strContent.getBytes().length * 1.00 / 1024) : 0.0));
						}

						String reqID = CryptoUtil.genRandomKey();
						// The callbacks run later and capture mFile and md5. A failed post leaves
						// the file in dataUploadDir for a later pass.
						APPAnalyticsRestClient.post(ServiceUrlManager.getCollectAbsUrl("/common/behavior/transMsg.do"), strContent, new AppAnalyticsResponseHandler(reqID) {

							@Override
							public void onSuccess(String resp) {
								try {
									JSONObject jsonObject = new JSONObject(resp);
									String status = jsonObject.optString("STATUS");
									if (status.equals("1")) {
										// Only a confirmed success deletes the file.
										mFile.delete();
										resp = "数据上传成功" + resp;
										if (!(null == getUploadingMap())) {
											if (getUploadingMap().containsKey(md5)) {
												getUploadingMap().remove(md5);
											}
										}
									} else {
										resp = "数据上传失败" + resp;
										if (null != getUploadingMap()) getUploadingMap().remove(md5);
									}

									Logs.d("behavior", resp);
								} catch (Exception e) {
									Logs.e("behavior", "数据上传失败" + e.getMessage());
								}
							}

							@Override
							public void onFailure(int statusCode, String errorMsg) {
								String resp = "数据上传失败" + errorMsg;
								if (null != getUploadingMap()) getUploadingMap().remove(md5);
								Logs.d("behavior", resp);
							}
						}, reqID);
					}
				}

			}
		} catch (Exception e) {
			Logs.e("behavior", e.getMessage());
		}
		// Reset even after an exception. Posts may still be pending at this point, so the MD5 map
		// is what prevents re-sending them.
		isUploading = false;
	}

}
