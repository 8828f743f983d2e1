/*
 * Downloads a URL to a local file through OkHttp in two ways: an asynchronous callback path that
 * checks the Content-Length and an RSA-wrapped File-MD5 header, and a background-thread path that
 * reports percent progress and checks against an MD5 supplied by the caller. Both paths write into
 * a sibling file named path + ".temp" and rename it to the final path only after their checks
 * pass. The OkHttpClient is fixed at construction and shared by both paths. newInstance caches one
 * instance built on the application's REST client. Listener callbacks arrive on an OkHttp worker
 * thread or on the spawned thread, not on the thread that started the download.
 */
package com.brinevik.mobile.network.utils;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.security.codec.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class DownloadFileUtil {
    /**
     * Used by every request this instance makes; only the constructors assign it.
     */
    private OkHttpClient client;
    /**
     * Built on the first call to newInstance and returned by every later call.
     */
    private static DownloadFileUtil downloadFileUtil;

    public DownloadFileUtil() {
        // Reuses the OkHttpClient owned by the app-wide APPRestClient, so its configuration
        // applies to these downloads.
        client = APPRestClient.getAsyncHttpClient().getHttpClient();
    }

    public DownloadFileUtil(OkHttpClient client) {
        this.client = client;
    }

    public DownloadFileUtil(OkHttpClient.Builder clientBuilder) {
        client = clientBuilder.build();
    }

    /**
     * 有校验器的下载api，可校验File_MD5与实际下载文件是否一致，HEAD中需传入File-MD5（文件md5值的密文）；
     * 如果不存在File-MD5，也需传入needCheck
     */
    public void downloadFile3WhitCheck(String url, String path, final DownloadFileListener downloadListener) {
        // With needCheck true, a missing Content-Length header fails with -102 and a missing
        // File-MD5 header fails with -103.
        startDownload(url, path, true, downloadListener);
    }

    /**
     * 无校验器的下载api，不校验MD5，直接下载
     */
    public void downloadFile3WhitoutCheck(String url, String path, final DownloadFileListener downloadListener) {
        // Headers are still checked when present: a Content-Length that differs from the written
        // size still fails, and a File-MD5 header is still RSA-verified.
        startDownload(url, path, false, downloadListener);
    }

    private void startDownload(String url, final String path, final boolean needCheck, final DownloadFileListener downloadListener) {
        // Called synchronously before the request is queued; every later outcome calls
        // dismissLoadingView before its success or fail callback.
        if (downloadListener != null) {
            downloadListener.showLoadingView();
        }
        // Catches synchronous errors such as a malformed URL rejected by Request.Builder.url,
        // which are reported as -101.
        try {
            final long startTime = System.currentTimeMillis();
            Logs.i("DOWNLOAD", "startTime=" + startTime);
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            // enqueue returns at once, and the callbacks below run later on an OkHttp worker
            // thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logs.i("DOWNLOAD", "download failed", e);
                    if (downloadListener != null) {
                        downloadListener.dismissLoadingView();
                        downloadListener.onDownloadFail(-101, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body of a non-2xx response is closed to release the connection, then the
                    // status message is reported as -101.
                    if (!response.isSuccessful()) {
                        Logs.i("DOWNLOAD", "download failed " + response.message());
                        response.body().close();
                        if (downloadListener != null) {
                            downloadListener.dismissLoadingView();
                            downloadListener.onDownloadFail(-101, response.message());
                        }
                        return;
                    }
                    logHeaders(response);
                    String md5 = getHeader(response, "File-MD5");
                    String contentLength = getHeader(response, "Content-Length");
                    BufferedSink sink = null;
                    try {
                        // Writing to a temp name leaves any file at the final path untouched until
                        // every check has passed.
                        String tempPath = path + ".temp";
                        File file = new File(tempPath);
                        File fileParent = file.getParentFile();
                        if (fileParent != null) {
                            fileParent.mkdirs();
                        }
                        sink = Okio.buffer(Okio.sink(file));
                        // writeAll drains the whole body, and the close that follows flushes the
                        // buffer so file.length() is final at the size check.
                        sink.writeAll(response.body().source());
                        sink.close();
                        Logs.i("DOWNLOAD", "download success");
                        long totalTime = System.currentTimeMillis() - startTime;
                        Logs.i("DOWNLOAD", "totalTime=" + totalTime);
                        // 无Content-Length时，需校验则视为失败
                        if (StringUtil.isEmpty(contentLength) ? needCheck : !contentLength.equals("" + file.length())) {
                            if (downloadListener != null) {
                                downloadListener.dismissLoadingView();
                                downloadListener.onDownloadFail(-102, "文件大小不一致");
                            }
                            return;
                        }
                        boolean verify;
                        // A present File-MD5 header is always RSA-verified; when it is absent, the
                        // download passes only if no check was requested.
                        if (!StringUtil.isEmpty(md5)) {
                            verify = FileRSAMD5VerifyUtil.verify(YTBaseApplication.getInstance(), md5, file);
                        } else {
                            verify = !needCheck;
                        }
                        if (!verify) {
                            if (downloadListener != null) {
                                downloadListener.dismissLoadingView();
                                downloadListener.onDownloadFail(-103, "文件MD5不一致");
                            }
                            return;
                        }
                        // The temp file takes the final name only after the size and MD5 checks;
                        // onDownloadSuccess receives the final path.
                        file.renameTo(new File(path));
                        if (downloadListener != null) {
                            downloadListener.dismissLoadingView();
                            downloadListener.onDownloadSuccess(path);
                        }
                    } catch (IOException e) {
                        // I/O errors while writing the body share code -101 with network and HTTP
                        // failures.
                        Logs.i("DOWNLOAD", "download failed", e);
                        if (downloadListener != null) {
                            downloadListener.dismissLoadingView();
                            downloadListener.onDownloadFail(-101, e.getMessage());
                        }
                    } finally {
                        try {
                            // Closes the sink if an exception left it open before the close inside
                            // the try.
                            if (sink != null)
                                sink.close();
                        } catch (IOException e) {

                        }
                    }
                }
            });
        } catch (Exception e) {
            Logs.i("DOWNLOAD", "download failed", e);
            if (downloadListener != null) {
                downloadListener.dismissLoadingView();
                downloadListener.onDownloadFail(-101, e.getMessage());
            }
        }
    }

    /**
     * Returns null when the header is absent, because Headers.get returns null for an unknown
     * name.
     */
    private String getHeader(Response response, String name) {
        Headers headers = response.headers();
        if (headers != null) {
            return headers.get(name);
        }
        return null;
    }

    /**
     * Fail codes from the async path: -101 network, HTTP or I/O error, -102 size mismatch, -103
     * MD5 mismatch.
     */
    public interface DownloadFileListener {
        public void showLoadingView();

        public void dismissLoadingView();

        public void onDownloadSuccess(String path);

        public void onDownloadFail(int errorCode, String message);
    }

    /**
     * Codes for the progress path. onProgress gets DOWNLOAD_SUCCEED at the start and
     * DOWNLOAD_LOADING during the transfer; onDownloadSuccess gets DOWNLOAD_ALREADY or
     * DOWNLOAD_START. These two reuse the values 1 and 0.
     */
    public static final int DOWNLOAD_SUCCEED = 0;
    public static final int DOWNLOAD_LOADING = 1;
    public static final int DOWNLOAD_FAILURE = 2;
    public static final int DOWNLOAD_CONNECT_FAILURE = 3;
    public static final int DOWNLOAD_ORIGINAL_FAILURE = 4;
    public static final int DOWNLOAD_ALREADY = 1;
    public static final int DOWNLOAD_START = 0;

    /**
     * 下载带进度条信息
     *
     * @param url             下载地址
     * @param savePathName    本地全路径地址
     * @param isSaveErrorData 是否保留与目标文件同名的已有文件
     * @param listener        监听
     */
    public synchronized void downloadFile3WhitProgressBar(final String url, final String savePathName, final boolean isSaveErrorData, final String fileMD5, final DownloadFileWhitProgressBarListener listener) {
        // synchronized covers only creating and starting the thread, so downloads started by
        // separate calls can run at the same time.
        new Thread() {
            @Override
            public void run() {
                OutputStream output = null;
                InputStream is = null;
                try {
                    File saveFile = new File(savePathName);
                    //下载前判断下载过同名文件没有，因为内容可能存在不完整的问题
                    if (saveFile.exists()) {
                        boolean isValte = false;
                        if (!isSaveErrorData) {
                            saveFile.delete();
                        } else {
                            //MD5是否有效
                            if (!StringUtil.isBlank(fileMD5)) {
                                String beforeMD5 = Md5Util.fileMd5(saveFile);
                                isValte = (fileMD5).equals(beforeMD5);
                            } else {
                                isValte = true;
                            }
                        }
                        if (isValte) {
                            if (listener != null) {
                                listener.onDownloadSuccess(DownloadFileUtil.DOWNLOAD_ALREADY, savePathName);
                            }
                            return;
                        }
                    }
                    if (listener != null) {
                        // Progress 0 with status DOWNLOAD_SUCCEED signals that the network
                        // transfer is starting.
                        listener.onProgress(DOWNLOAD_SUCCEED, 0);
                    }
                    //预下载
                    String tempPathName = savePathName + ".temp";
                    File saveTmpFile = new File(tempPathName);
                    File dirs = saveTmpFile.getParentFile();
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    }
                    // A leftover temp file from an earlier attempt is removed so the new bytes
                    // start from empty.
                    if (saveTmpFile.exists()) {
                        saveTmpFile.delete();
                    }
                    saveTmpFile.createNewFile();
                    //创建网络连接，已开始下载
                    URL u = new URL(url);
                    final Request request = new Request.Builder().url(u).build();
                    Call call = client.newCall(request);
                    // execute blocks this worker thread until the response headers arrive.
                    Response reponse = call.execute();
                    if (!reponse.isSuccessful()) {
                        reponse.body().close();
                        if (listener != null) {
                            listener.onDownloadFail(DownloadFileUtil.DOWNLOAD_CONNECT_FAILURE);
                        }
                        return;
                    }
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported and the short-file check below can never fail.
                    long total = reponse.body().contentLength();
                    is = reponse.body().byteStream();
                    //从服务器的到的流数据
                    byte[] buffer = new byte[4096];
                    long download = 0;
                    output = new FileOutputStream(saveTmpFile);
                    int size;
                    while ((size = is.read(buffer)) != -1) {
                        download += size;
                        output.write(buffer, 0, size);
                        if (listener != null && total > 0) {
                            // Multiplying as long before the cast keeps large files from
                            // overflowing: 500 of 2000 bytes gives 25.
                            listener.onProgress(DOWNLOAD_LOADING, (int) (download * 100 / total));
                        }
                    }
                    output.flush();
                    //下载完毕
                    if (saveTmpFile.length() < total) {
                        if (listener != null) {
                            listener.onDownloadFail(DownloadFileUtil.DOWNLOAD_FAILURE);
                        }
                        return;
                    }
                    //校验完整性
                    if (!StringUtil.isBlank(fileMD5)) {
                        String afterFileMD5 = Md5Util.fileMd5(saveTmpFile);
                        if (!fileMD5.equals(afterFileMD5)) {
                            if (listener != null) {
                                listener.onDownloadFail(DownloadFileUtil.DOWNLOAD_ORIGINAL_FAILURE);
                            }
                            return;
                        }
                    }
                    saveTmpFile.renameTo(saveFile);
                    if (listener != null) {
                        listener.onDownloadSuccess(DOWNLOAD_START, savePathName);
                    }
                } catch (Exception e) {
                    // Any exception, including a failed URL parse or I/O error, becomes
                    // DOWNLOAD_FAILURE.
                    Logs.d("TAG", e.toString(), e);
                    if (listener != null) {
                        listener.onDownloadFail(DownloadFileUtil.DOWNLOAD_FAILURE);
                    }
                } finally {
                    // Runs on every exit, including the early returns, so both streams are closed.
                    SafeCloseUtils.close(is);
                    SafeCloseUtils.close(output);
                }
            }
        }.start();
    }

    /**
     * 带进度的下载回调函数
     */
    public interface DownloadFileWhitProgressBarListener {
        void onProgress(int status, int progress);

        /**
         * @param statu        导入数据的结果
         * @param localZipPath 本地全路径地址
         */
        void onDownloadSuccess(int statu, String localZipPath);

        /**
         * 失败
         */
        void onDownloadFail(int statu);
    }

    /**
     * Logs each header name with its value before the body is read.
     */
    private void logHeaders(Response response) {
        Headers responseHeaders = response.headers();
        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
            String name = responseHeaders.name(i);
            Logs.i("DOWNLOAD", "header Name:" + name + "------------>" + "Value:" + responseHeaders.get(name));
        }
    }

    /**
     * The first call builds the instance with the default constructor; later calls return the same
     * object.
     */
    public static DownloadFileUtil newInstance() {
        if (downloadFileUtil == null) {
            downloadFileUtil = new DownloadFileUtil();
        }
        return downloadFileUtil;
    }
}
