/*
 * Stores downloaded resources as files in one directory, each named by the hash of its URL from
 * Md5Util.encode followed by the expected file MD5, so one URL can have several versions on disk.
 * saveResource writes to that name plus ".temp" and renames it once the copy ends, so a temp file
 * marks a save in progress. loadResourceFromCache hashes the stored file and deletes it when the
 * hash does not match. Every method builds paths with the same name rule, so they must all change
 * together.
 */
package com.brinevik.mobile.h5core.h5cache;

import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheFileTool;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;
import com.brinevik.mobile.security.codec.Md5Util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>功能描述<p>
 *      缓存资源本地磁盘管理器
 *
 */
class H5ResourceDiskCache {

    /**
     * 资源缓存文件存储地址
     */
    private String cacheDir;

    /**
     * Creates the directory with any missing parents when it is absent; the result of mkdirs is
     * not checked.
     */
    public H5ResourceDiskCache(String cacheDir) {
        this.cacheDir = cacheDir;
        File file = new File(this.cacheDir);
        if (false == file.exists()) {
            file.mkdirs();
        }
    }

    /*
     * 删除指定资源的旧缓存文件（不包括临时文件）
     */
    private void deleteTempFiles(String resourceUrl){
        // Matches every name that starts with the URL hash and does not end in ".temp", which
        // covers every finished version of this URL whatever its MD5 part, and keeps the
        // in-progress temp file.
        ResourceNameFilter filter = new ResourceNameFilter(Md5Util.encode(resourceUrl),".temp");
        File dir = new File(this.cacheDir);
        if(dir.exists() && dir.isDirectory()){
            File[] files = dir.listFiles(filter);
            if(files!=null){
                for(File file:files){
                    file.delete();
                }
            }
        }
    }

    /**
     * 清除该H5离线包全部缓存
     */
    public boolean clearCache() {
        // Delegates to H5CacheFileTool.deleteDirectory, which deletes the files in the tree but
        // leaves the directories themselves in place.
        return H5CacheFileTool.deleteDirectory(this.cacheDir);
    }

    /**
     * 从本地缓存查找指定资源，如果存在返回缓存文件输入流，若不存在则返回null
     *
     * @param h5CacheResourceVo 本地缓存资源信息
     * @return 缓存文件输入流，或者null（缓存文件不存在）
     */
    public InputStream loadResourceFromCache(H5CacheResourceVo h5CacheResourceVo) {
        InputStream inputStream = null;
        if (resouceCacheFileExist(h5CacheResourceVo)) {
            // Uses the same name rule as resouceCacheFileExist: the URL hash followed by the
            // expected MD5.
            String fileId = Md5Util.encode(h5CacheResourceVo.getUrl()) + h5CacheResourceVo.getFileMd5();
            File file = new File(this.cacheDir + File.separator + fileId);
            try {
                // 检测文件合法性
                String fileMd5 = H5CacheFileTool.cacheFileMd5(file);
                // H5CacheFileTool.cacheFileMd5 returns null when the file cannot be read, and a
                // null hash also fails this test, so an unreadable file is deleted as well.
                if (!h5CacheResourceVo.getFileMd5().equals(fileMd5)) {
                    // 本地缓存被篡改，删除缓存资源
                    H5CacheLog.e("H5CacheLog", "[disk-cache] 本地缓存可能篡改，执行删除（文件链接:%s 期望MD5:%s 实际MD5:%s）",
                            h5CacheResourceVo.getUrl(), h5CacheResourceVo.getFileMd5(), fileMd5);
                    file.delete();
                    return null;
                }
                // The stream is opened only after the hash check passes; it is null if the stream
                // cannot be created.
                inputStream = H5CacheFileTool.cacheFileInputStream(file);
            } catch (Exception e) {
            }
        }
        return inputStream;
    }

    /**
     * 检测指定资源的本地缓存文件是否存在，如果存在返回true，不存在则返回false
     *
     * @param cacheResource 本地缓存资源信息
     * @return true：存在；false：不存在
     */
    public boolean resouceCacheFileExist(H5CacheResourceVo cacheResource) {
        // Only checks that the finished file exists; its content is checked later, in
        // loadResourceFromCache.
        String fileId = Md5Util.encode(cacheResource.getUrl()) + cacheResource.getFileMd5();
        return new File(this.cacheDir + File.separator + fileId).exists();
    }


    /**
     * 检测指定资源的本地缓存临时文件是否存在，如果存在返回true，不存在则返回false
     * 临时文件用于记录文件是否完成下载等情况
     *
     * @param cacheResource 本地缓存资源信息
     * @return true：存在；false：不存在
     */
    public boolean resourceTempFileExist(H5CacheResourceVo cacheResource) {
        String fileId = Md5Util.encode(cacheResource.getUrl())+ cacheResource.getFileMd5();
        // The temp name is the finished name with ".temp" appended, which is the name saveResource
        // writes to.
        String fullPath = this.cacheDir + File.separator + fileId + ".temp";
        return new File(fullPath).exists();
    }

    /**
     * 保存资源到本地缓存文件
     *
     * @param cacheResource 本地缓存资源信息
     * @param inputStream   数据流
     */
    public void saveResource(H5CacheResourceVo cacheResource, InputStream inputStream) {
        // For a URL that hashes to H and an expected MD5 of M, the data first goes to H+M+".temp"
        // and becomes H+M only after the whole stream has been copied.
        String fileId = Md5Util.encode(cacheResource.getUrl())+ cacheResource.getFileMd5();
        String tempFilePath = this.cacheDir + File.separator + fileId + ".temp";
        String fileFullPath = this.cacheDir + File.separator + fileId;
        OutputStream outputStream = null;
        try {
            File file = new File(tempFilePath);
            // Creating the file makes the temp marker visible to resourceTempFileExist before any
            // data is written.
            file.createNewFile();
            byte[] buffer = new byte[4096];
            outputStream = H5CacheFileTool.cacheFileOutputStream(file);

            int len;
            // Copies the stream in 4 KB chunks until read returns -1.
            while ((len = (inputStream.read(buffer))) != -1) {
                outputStream.write(buffer, 0, len);
            }

            outputStream.flush();


            //下载完成清除该资源的旧缓存文件
            deleteTempFiles(cacheResource.getUrl());
            // This runs after deleteTempFiles, which removes every finished file of this URL but
            // not this temp file, so after the rename one finished file remains; the renameTo
            // result is not checked.
            file.renameTo(new File(fileFullPath));
        } catch (Exception e) {
        } finally {
            // Both streams are closed here, so the caller's input stream cannot be reused after
            // this call.
            SafeCloseUtils.close(inputStream);
            SafeCloseUtils.close(outputStream);
        }
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Filename filter used by deleteTempFiles: a name must start with the prefix and must not end
     * with the suffix.
     */
    public class ResourceNameFilter implements FilenameFilter{

        private String prefix;
        private String suffix;

        public ResourceNameFilter(String prefix,String suffix){
            this.prefix = prefix;
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            if(name.startsWith(prefix) && !name.endsWith(suffix)){
                return true;
            }
            return false;
        }
    }
}
