/*
 * Records uncaught crashes as files in a private crash directory and later uploads them in batches
 * to the analytics collector. A caller first writes each crash with saveCrashInfo2File, which
 * gathers device and app details into a shared map, adds the whole cause chain and stores
 * everything as one line split by "@|$". sendCrashLog then checks for entries, builds a JSON array
 * from at most ten newest files on a background thread and posts it. The directory is emptied only
 * when the server answers with STATUS "1". Access goes through the lazily created singleton, which
 * needs the application instance to exist already.
 */
package com.brinevik.mobile.component.analytics.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.http.APPAnalyticsRestClient;
import com.brinevik.mobile.component.analytics.http.AppAnalyticsResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.safe.io.SecurityFileInputStream;
import com.brinevik.safe.io.SecurityFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName CrashTracker
 * @Description 崩溃记录上传
 */
public class CrashTracker {
    /**
     * Absolute path of the crash directory, fixed in the constructor and shared by every read,
     * write and delete.
     */
    private String crashDir;
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile CrashTracker instance;
    /**
     * Selects both the base directory and the stream types; false means the app's internal files
     * dir with the Security streams, true means the external files dir with plain file streams.
     */
    private boolean externalStorage = false; // 是否外部存储
    /**
     * Reused across calls to fillCrashInfo, so keys are overwritten in place and insertion order,
     * and hence the order in the written file, stays stable.
     */
    private Map<String, String> crashInfo = new LinkedHashMap<String, String>(); // 存储当前设备信息和应用信息
    /**
     * Taken from the application singleton when the tracker is created, so the application must be
     * initialized before the first getInstance call.
     */
    private Context context = YTBaseApplication.getInstance();

    /**
     * 构造方法
     */
    private CrashTracker() {
        String file;
        if (!externalStorage) {
            // Builds a path like "<filesDir>/crash" from this prefix; mkdirs below creates it,
            // with any missing parents, when it does not exist yet.
            file = context.getFilesDir() + File.separator;
        } else {
            file = context.getExternalFilesDir(null) + File.separator;
        }

        crashDir = file + "crash";
        File f = new File(crashDir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * 生成jsonMsgBody
     */
    private String buildCrashLogJson() {
        // Collects one JSON object per directory entry and returns the array as text; on any
        // unexpected exception it returns whatever was added so far.
        JSONArray jsonMsgBody = new JSONArray();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            JSONObject paramBODY = null;
            InputStream fis = null;
            byte[] b = new byte[1024];
            File dir = new File(crashDir);
            File[] files = dir.listFiles();
            if (files != null) {
                Logs.d("behavior", "crashDirFile:" + files.length);
                // Files come before directories, and files are ordered by name descending; since
                // names are "CRASH_<day>_<millis>.log", this puts the newest crashes first, so the
                // ten kept below are the most recent.
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        if(f1.isDirectory() && f2.isFile())
                            return 1;
                        if(f1.isFile() &&f2.isDirectory())
                            return -1;
                        return -f1.getName().compareTo(f2.getName());
                    }
                });
                int count = 0;
                for (File log : files) {
                    paramBODY = new JSONObject();

                    // 非文件条目以空对象加入
                    if (!log.isFile()) {
                        jsonMsgBody.put(paramBODY);
                        continue;
                    }

                    if (!log.exists()) {
                        jsonMsgBody.put(paramBODY);
                        continue;
                    }
                    // Only the first ten files in sorted order are read; every older file is
                    // deleted without being sent.
                    if (count >= 10) {
                        log.delete();
                        continue;
                    }
                    count++;
                    StringBuffer sb = new StringBuffer();
                    int n = -1;
                    try {
                        if(!externalStorage) {
                            // Must match the stream type used in saveCrashInfo2File, otherwise the
                            // file content would not be read back as it was written.
                            fis = new SecurityFileInputStream(log.getAbsolutePath());//输入流
                        }else {
                            fis = new FileInputStream(log.getAbsolutePath());//输入流
                        }

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((n = fis.read(b)) >= 0) {
                            bos.write(b, 0, n);
                        }
                        sb.append(bos.toString());
                    } catch (FileNotFoundException e) {
                        Logs.e("FileNotFoundException", e.getMessage(), e);

                    } catch (IOException e) {
                        Logs.e("IOException", e.getMessage(), e);
                    } finally {
                        SafeCloseUtils.close(fis);
                    }
                    String content = null;
                    // A file that could not be read, or is empty, adds an empty object rather than
                    // being skipped.
                    if (sb.length() > 0) {
                        try {
                            paramBODY.put("mvn", "1.0.2")
                                    .put("mt", "5")
                                    .put("cct", "2")
                                    .put("stt", sdf.format(AnalyticsConfig.START_TIME))
                                    .put("bc", AnalyticsConfig.BANK_CODE)
                                    .put("ci", AnalyticsConfig.CHANNEL_ID)
                                    .put("si", AnalyticsConfig.START_ID)
                                    .put("cn", AndroidUtil.getProvidersName(context)) //运营商名称
                                    .put("nw", AndroidUtil.getNetworkType(context))//网络 联网方式
                                    .put("clt", "Android")
                                    .put("dn", AndroidUtil.getDeviceUUID(context))//设备唯一标识
                                    .put("dm", Build.BRAND + " " + Build.MODEL)//设备型号
                                    .put("sv", "Android " + Build.VERSION.RELEASE)//设备固件软件版本号
                                    .put("bv", AndroidUtil.getAppVersion(context))//客户端版本号
                                    .put("ij", AndroidUtil.isSystemRoot() ? "1" : "0")
                                    .put("pid", "")
                                    .put("gps", AnalyticsConfig.getLocation())
                                    .put("ad", AnalyticsConfig.ADDRESS)
                            ;
                            // Stored files already use "@|$" for line breaks; this step also
                            // catches any raw line breaks that remain, dropping "\r" and turning
                            // "\n" into the separator.
                            content = sb.toString().replaceAll("\r", "").replace("\n", "@|$");
                            paramBODY.put("csl", content);

                            String fileName = log.getName().replace(".log", "");
                            // Takes the part after the last underscore, e.g. "CRASH_x_12345.log"
                            // gives "12345", read as epoch milliseconds. A tail that is not a
                            // number throws NumberFormatException, which is not a JSONException,
                            // so it ends the whole loop in the outer catch.
                            String time = fileName.substring(fileName.lastIndexOf("_") + 1);
                            long crashTime = Long.valueOf(time);
                            paramBODY.put("ctm", sdf.format(new Date(crashTime)));
                            // 截取第一个@|$之前的内容，最多300个字符
                            int index = content.indexOf("@|$");
                            if(index>0){
                                index = index>300?300:index;
                                String csp = content.substring(0, index);
                                paramBODY.put("csp", csp);
                            }else {
                                paramBODY.put("csp", "");
                            }
                        } catch (JSONException e) {
                            // 忽略，已填充的部分仍然加入
                        }
                    }
                    jsonMsgBody.put(paramBODY);

                }
            }

        } catch (Exception e) {
            // 出错时仍返回已收集的数据
        }

        String result = jsonMsgBody.toString();
        Logs.i("behavior", result);

        // Size is the UTF-8 length over 1024, e.g. 2048 bytes prints "2.00 kb".
        if (Logs.LOGLEVEL < Log.ASSERT) {
            Logs.i("behavior", "行为分析上传数据大小：" + String.format("%.2f kb", (result != null ? ((result.getBytes().length * 1.0) / 1024) : 0)));
        }

        return result;
    }

    /**
     * 删除单个文件
     *
     * @param fileName
     *            要删除的文件的文件名
     */
    private void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 收集崩溃信息
     */
    private void fillCrashInfo(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        String time = sdf.format(d);
        crashInfo.put("CRASH_TIME", time);
        try {
            PackageManager pm = this.context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null" so the map never holds a null
                // value here.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                crashInfo.put("APPLICATION_ID", this.context.getPackageName());
                crashInfo.put("VERSION_NAME", versionName);
                crashInfo.put("VERSION_CODE", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e("NameNotFoundException",
                    e.getMessage(), e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Build's fields are static, so the argument to get is ignored and any object
                // works.
                crashInfo.put(field.getName(), field.get("").toString());
            } catch (IllegalArgumentException e) {
                Logs.e("IllegalArgumentException",
                        e.getMessage(), e);
            } catch (IllegalAccessException e) {
                Logs.e("IllegalAccessException",
                        e.getMessage(), e);
            }
        }
    }

    /**
     * 获取单例
     *
     * @return CrashTracker实例
     */
    public static CrashTracker getInstance() {
        // Double-checked locking: the outer test avoids locking once the instance exists, and the
        // inner test stops two threads that both saw null from creating two trackers.
        if (instance == null) {
            synchronized (CrashTracker.class) {
                if (instance == null) {
                    instance = new CrashTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 判断崩溃日志目录中是否有文件
     *
     * @return 有文件时返回true
     */
    public boolean crashLogExists() {
        File f = new File(crashDir);
        // Any entry counts, including subdirectories, so this can be true even when
        // buildCrashLogJson finds no file to send.
        if (f.listFiles() == null || f.listFiles().length == 0) {
            // 未发现有错误日志
            return false;
        } else {
            // 有错误日志
            return true;
        }
    }

    /**
     * 删除错误记录目录中的所有文件
     */
    public void delCrashAllLogFile() {
        File f = new File(crashDir);
        File[] fileLists = f.listFiles();
        // Deletes each direct entry by path; a subdirectory is only removed when it is already
        // empty.
        for (File file : fileLists) {
            String fileName = file.getAbsolutePath();
            deleteFile(fileName);
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 写入的崩溃信息内容，保存失败时返回null
     */
    public String saveCrashInfo2File(Throwable ex, Date date) {
        // Builds the record as the exception class name, then key=value pairs from crashInfo, then
        // stack traces, all joined by "@|$". It returns the text with raw line breaks, or null
        // when writing fails.
        fillCrashInfo(date);
        StringBuffer sb = new StringBuffer();
        // 错误名称
        sb.append(ex.getClass().getName().concat("@|$"));
        for (Map.Entry<String, String> entry : crashInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("@|$");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        Throwable cause = ex;
        // Walks the cause chain, printing the thrown exception first and then each getCause in
        // turn until it reaches null.
        do {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        } while (cause != null);
        printWriter.close();
        sb.append(writer.toString());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String time;
        time = sdf.format(date);
        // The file name ends in the current epoch milliseconds, which buildCrashLogJson parses
        // back as the crash time and uses to sort the files.
        String fileName = String
                .format("CRASH_%s_%d.log", time, System.currentTimeMillis());
        OutputStream out = null;
        try {
            if(!externalStorage) {
                out = new SecurityFileOutputStream(crashDir + File.separator
                        + fileName);
            }else {
                out = new FileOutputStream(crashDir + File.separator
                        + fileName);
            }
            // "\r\n" and "\n\r" are replaced before the single characters, so each pair becomes
            // one separator rather than two, leaving the file as one line.
            String chatStr = sb.toString().replace("\r\n", "@|$").replace("\n\r", "@|$");

            chatStr = chatStr.replace("\n", "@|$");

            chatStr = chatStr.replace("\r", "@|$");

            out.write(chatStr.getBytes());

            // Closing here flushes before success is reported; the close in finally handles the
            // failure paths.
            out.close();
            return sb.toString();
        } catch (FileNotFoundException e) {
            Logs.e("FileNotFoundException",
                    e.getMessage(), e);
        } catch (IOException e) {
            Logs.e("IOException", e.getMessage(),
                    e);
        } finally {
            SafeCloseUtils.close(out);
        }
        return null;
    }

    /**
     * 判断是否有错误日志，有的话，启动线程上传
     */
    public void sendCrashLog() {

        // Checking on the calling thread avoids starting a thread when the directory is empty.
        if (!crashLogExists()) {
            return;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonMsgBody = buildCrashLogJson();
                if (jsonMsgBody == null) {
                    return;
                }

                // The same random key goes to the response handler and to the post call, so the
                // request and the reply are handled with one key.
                String randomKey = CryptoUtil.genRandomKey();
                APPAnalyticsRestClient.post(ServiceUrlManager.getCollectAbsUrl("/common/behavior/transMsg.do"), jsonMsgBody, new AppAnalyticsResponseHandler(randomKey) {

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String result = jsonObject.optString("STATUS");
                            // Only STATUS "1" deletes the logs; any other status, a body that does
                            // not parse, or onFailure leaves the files for the next call.
                            if (result.equals("1")) { // 上传成功

                                Logs.d("ANALYTICS_LOG", "及时数据上传成功" + content);


                                delCrashAllLogFile();
                            } else { // 上传失败
                                Logs.d("ANALYTICS_LOG", "及时数据上传失败" + content);

                            }
                        } catch (Exception e) { // 上传失败
                            Logs.e("ANALYTICS_LOG", "及时数据上传失败" + e.getMessage());

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {


                        Logs.d("ANALYTICS_LOG", "及时数据上传失败 onFailure");
                    }
                }, randomKey);
            }
        }).start();


    }

}
