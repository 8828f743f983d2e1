/*
 * Unpacks a zip asset into a directory of flat files, each named by the MD5 of the entry's path
 * followed by the MD5 of its content. Each entry is first streamed into a temporary directory
 * created by the constructor, with its bytes hashed as they are written, and is then renamed into
 * the target directory under the derived name. load opens the asset and runs the whole step,
 * turning any exception into a false result.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheFileTool;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;
import com.brinevik.mobile.security.codec.HexUtil;
import com.brinevik.mobile.security.codec.Md5Util;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class H5CacheOfflineLoader {
	private String cacheDir;
	private String rootDir;


	public H5CacheOfflineLoader(String rootDir, String fileWebRoot) {
		// The temporary directory lives under the first argument, while the rootDir field holds
		// the second argument and serves only as a prefix for path hashes.
		cacheDir = rootDir + File.separator + "h5_offline_temp";
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		this.rootDir = fileWebRoot;
	}

	private void extractZip(InputStream inputStream, String extractDir,
			boolean overwrite) throws Exception{
		if (inputStream == null) {
			return;
		}

		File cacheDirFile = new File(cacheDir);
		ZipInputStream inZip = new ZipInputStream(inputStream);
		try {
			ZipEntry zipEntry = inZip.getNextEntry();
			byte[] data = new byte[1024 * 10];

			while (zipEntry != null) {

				if (zipEntry.isDirectory()) {
				} else {

					String fileName = zipEntry.getName();
					// Slashes become underscores so every entry lands directly in the temporary
					// directory, e.g. 'js/app.js' becomes 'js_app.js'.
					fileName = fileName.replace("/", "_");
					H5CacheLog.d("H5CacheLog", fileName);
					String file = cacheDir + File.separator + fileName;

					File savedFile = new File(file);
					// load always passes true, so existing temporary files are rewritten.
					if (!overwrite) {
						if (savedFile.exists()) {
							zipEntry = inZip.getNextEntry();
							continue;
						}
					}

					MessageDigest digest = MessageDigest
							.getInstance("MD5");
					OutputStream out = null;
					savedFile.createNewFile();
					out = H5CacheFileTool.cacheFileOutputStream(savedFile);

					try {
						int len = 0;
						while ((len = inZip.read(data)) > 0) {
							digest.update(data, 0, len);
							out.write(data, 0, len);
						}
						out.flush();
					} finally {
						out.close();
					}

					// The path hash covers rootDir plus '/' plus the raw entry name, so
					// 'js/app.js' hashes rootDir + '/js/app.js'.
					String fullPath = File.separator + zipEntry.getName();
					// covert file path
					fullPath = rootDir + fullPath;
					String filePathMd5 = Md5Util.encode(fullPath);
					String contentMd5 = com.brinevik.mobile.security.codec.HexUtil
							.encode(digest.digest());

					fileName = filePathMd5 + contentMd5;

					H5CacheLog.d("H5CacheLog", File.separator + zipEntry.getName() + "=" + contentMd5);
					H5CacheLog.d("H5CacheLog", fullPath);

					// move the extracted file into the target dir, named by path md5 + content md5
					String savedFilePath = extractDir + File.separator + fileName;
					File savedFile2 = new File(savedFilePath);

					savedFile.renameTo(savedFile2);

					digest.reset();
				}

				zipEntry = inZip.getNextEntry();
			}
		} finally {
			inZip.close();
		}
		// Reached only when every entry was processed without an exception.
		cacheDirFile.delete();
	}

	public boolean load(Context context, String sourcePath, String extractDir) {
		InputStream inputStream = null;
		try {
			inputStream = H5CacheFileTool.assetsCacheFileInputStream(context,
					sourcePath);
			extractZip(inputStream, extractDir, true);
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
			return false;
		} finally {
			SafeCloseUtils.close(inputStream);
		}
		return true;
	}

}
