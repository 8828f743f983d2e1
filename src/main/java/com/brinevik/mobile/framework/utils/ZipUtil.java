/*
 * Extracts zip archives, from a file path or from the app's assets, into a target folder. Both
 * public methods open an input stream, hand it to extractZipStream, and turn any exception into a
 * logged false result. extractZipStream walks the entries in order and uses isInsideFolder to skip
 * any entry whose resolved path falls outside the target folder. When override is false, an entry
 * whose target already exists is left untouched.
 */
package com.brinevik.mobile.framework.utils;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @ClassName: ZipUtil
 * @Description: zip应用类
 */
public class ZipUtil {

	/**
	 * 解压拷贝zip包
	 *
	 * @param zipPath    待拷贝zip压缩包路径
	 * @param targetPath 拷贝目标路径
	 * @param override   是否覆盖
	 * @return boolean 是否拷贝成功
	 */
	public static boolean unzip(String zipPath, String targetPath, boolean override) {
		InputStream inputStream = null;
		try {
			File zipFile = new File(zipPath);
			if (zipFile.exists()) {
				inputStream = new FileInputStream(zipFile);
			} else {
				// A missing archive returns false without logging anything, unlike the exception
				// path below.
				return false;
			}
			extractZipStream(inputStream, targetPath, override);
			// True means the stream was read to its end; entries skipped because they already
			// existed or fell outside the target still count as success.
			return true;
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		} finally {
			SafeCloseUtils.close(inputStream);
		}
		return false;
	}

	/**
	 * 解压zip包
	 *
	 * @param inputStream
	 * @param targetPath
	 * @param override
	 * @throws Exception
	 */
	private static void extractZipStream(InputStream inputStream, String targetPath, boolean override) throws Exception {
		if (inputStream == null) return;

		File folder = new File(targetPath);
		if (!folder.exists()) {
			// The folder must exist before isInsideFolder resolves canonical paths against it.
			folder.mkdirs();
		}
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		ZipEntry zipEntry = zipInputStream.getNextEntry();
		// One 1 MiB buffer is reused for every entry; getNextEntry positions the stream so read
		// returns only the current entry's bytes and then -1, which ends the inner loop.
		byte[] buffer = new byte[1024 * 1024];
		int count = 0;
		while (zipEntry != null) {
			if (zipEntry.isDirectory()) {// 创建文件夹
				File folderFile = new File(targetPath + File.separator + zipEntry.getName());
				if ((override || !folderFile.exists()) && isInsideFolder(folder, folderFile)) {
					folderFile.mkdir();
				}
			} else {// 创建文件
				File decompressionFile = new File(targetPath + File.separator + zipEntry.getName());
				if ((override || !decompressionFile.exists()) && isInsideFolder(folder, decompressionFile)) {
					// An archive may list a file before its directory entry, so the parent folders
					// are created here as well.
					decompressionFile.getParentFile().mkdirs();
					decompressionFile.createNewFile();
					FileOutputStream fileOutputStream = new FileOutputStream(decompressionFile);
					try {
						// 解压写文件
						while ((count = zipInputStream.read(buffer)) > 0) {
							fileOutputStream.write(buffer, 0, count);
						}
					} finally {
						fileOutputStream.close();
					}
				}
			}
			// 重新获取一次遍历
			zipEntry = zipInputStream.getNextEntry();
		}
		zipInputStream.close();
	}

	// Skips entries such as "../x" that would resolve outside the target folder
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// The trailing separator keeps a sibling such as "/data/app2/f" from matching a target of
		// "/data/app".
		String folderPath = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
	}

	/**
	 * 解压缩Assets中的文件
	 *
	 * @param context
	 * @param zipPath
	 * @param targetPath
	 * @param override   是否覆盖
	 * @return 是否解压成功
	 */
	public static boolean unzipFromAssets(Context context, String zipPath, String targetPath, boolean override) {
		InputStream inputStream = null;
		try {
			// Here zipPath is relative to the assets root, not a filesystem path.
			inputStream = context.getAssets().open(zipPath);
			extractZipStream(inputStream, targetPath, override);
			return true;
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		} finally {
			SafeCloseUtils.close(inputStream);
		}
		return false;
	}
}
