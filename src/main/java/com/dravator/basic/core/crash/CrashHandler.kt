/*
 * Installs a process-wide handler for uncaught throwables plus error hooks for RxJava2 and
 * RxJava3, then decides per crash whether to take over or pass the crash to the handler that was
 * registered before. install must run first, because it caches the application context and the
 * previous default handler, and uncaughtException reads both. On an intercepted crash, a text
 * report is built from the stack trace, package, device, memory and thread data. The report is
 * logged, written to app storage and to a public Download copy, and handed to CrashReportActivity
 * through intent extras, and then the process is killed. Otherwise the throwable goes unchanged to
 * the earlier handler.
 */
package com.dravator.basic.core.crash

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process
import com.brinevik.mobile.component.analytics.crash.CrashTracker
import com.dravator.basic.common.utils.Logger
import com.dravator.basic.core.Core2Application
import com.dravator.basic.dao.BooleanConfigOverrides
import com.dravator.basic.dao.ConfigFlags
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxjava3.exceptions.UndeliverableException
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.system.exitProcess

/**
 * 全局崩溃捕获处理者 (Global Crash Handler)。
 * 负责捕获：
 * 1. Java/Kotlin 线程中未捕获的 Throwable 崩溃。
 * 2. RxJava2 / RxJava3 异步流在 onError 中遗漏的异常。
 *
 * 特性：
 * - Debug 包或开启 enableCrashReportDialog 配置时，记录崩溃日志（崩溃时间、包名、版本、设备信息以及堆栈明细）到 Logger 和本地文件，
 *   展示 CrashReportActivity 后结束进程；否则交给原有的默认处理者。
 */
public object CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * The default handler that was in place before install replaced it; it is null if none was set
     * or install never ran, and then delegation does nothing.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    
    // 防止处理崩溃时再次崩溃导致循环处理
    private var isHandling = false
    
    // 应用上下文缓存
    private var appContext: Context? = null

    @JvmStatic
    public fun install(application: Core2Application) {
        // 通过 applicationContext 获取进程级上下文，不持有 Activity 的强引用
        appContext = application.applicationContext ?: application
        
        // The guard stops a repeated install from saving CrashHandler as its own previous handler,
        // which would make delegation call back into itself.
        if (Thread.getDefaultUncaughtExceptionHandler() !is CrashHandler) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
        
        // 拦截并处理 RxJava2 中没有 onError 处理的异常，防止闪退
        try {
            // This hook only logs, so errors routed to RxJavaPlugins are reported without being
            // rethrown on the thread.
            RxJavaPlugins.setErrorHandler { throwable ->
                Logger.errorWithTag("CrashHandler", "RxJava2 unhandled exception: ${throwable.message}", throwable)
            }
        } catch (e: Throwable) {
            // A failure to set either Rx hook is only printed, so the uncaught handler set above
            // stays installed and the other hook is still tried.
            e.printStackTrace()
        }
        
        // 拦截 RxJava3 中未处理的异常（尤其是 UndeliverableException），防止程序崩溃（使用全限定名以区分 RxJava2 的同名类）
        try {
            io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler { throwable ->
                val cause = if (throwable is UndeliverableException) throwable.cause ?: throwable else throwable
                if (cause is IOException || cause is SocketException || cause is InterruptedException) {
                    // 忽略部分断网断链引起的预期异常
                } else {
                    Logger.errorWithTag("CrashHandler", "RxJava3 unhandled exception: ${cause.message}", cause)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Re-entry happens if building or saving the report throws; the second throwable then goes
        // straight to the earlier handler.
        if (isHandling) {
            defaultHandler?.uncaughtException(thread, throwable)
            return
        }
        isHandling = true
        // The bank SDK's crash log, uploaded by CrashTracker.sendCrashLog at the next start
        runCatching { CrashTracker.getInstance().saveCrashInfo2File(throwable, Date()) }

        val context = appContext
        // Debug 包总是拦截；Release 包由 enableCrashReportDialog 配置决定
        val shouldIntercept = if (context == null) false else {
            // With no cached context (install not run), nothing is intercepted; any failure
            // reading the debuggable flag counts as not debuggable.
            val isDebug = runCatching {
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            }.getOrDefault(false)
            if (isDebug) true else {
                runCatching {
                    // The release flag is read only when an override for the key exists; a missing
                    // key or any exception both give false.
                    if (BooleanConfigOverrides.contains("enableCrashReportDialog")) {
                        ConfigFlags.getBoolean("enableCrashReportDialog")
                    } else {
                        false
                    }
                }.getOrDefault(false)
            }
        }

        // The intercept path builds the report, saves it, shows the report screen and kills the
        // process, so it never returns to the thread.
        if (shouldIntercept) {
            // 1. 尝试获取完整的崩溃堆栈信息
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            throwable.printStackTrace(pw)
            // Flushing makes sure the whole printed trace is in sw before it is put into the
            // report.
            pw.flush()

            // 获取当前时间（yyyy-MM-dd HH:mm:ss.SSS）
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            val crashTime = dateFormatter.format(Date())

            // 获取当前应用的包名与版本数据
            val packageInfo = runCatching { context?.let { c -> c.packageManager?.getPackageInfo(c.packageName, 0) } }.getOrNull()
            val packageName = context?.packageName ?: "未知"
            val versionName = packageInfo?.versionName ?: "未知"
            // A failed package lookup leaves the version as the fallback text and the code as 0.
            val versionCode = packageInfo?.versionCode ?: 0

            // 获取详细的设备硬件与环境信息
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val brand = Build.BRAND
            val osVersion = Build.VERSION.RELEASE
            val sdkInt = Build.VERSION.SDK_INT
            // joinToString uses the default ", " separator, giving for example "arm64-v8a,
            // armeabi-v7a".
            val abis = (Build.SUPPORTED_ABIS?.joinToString()) ?: "未知"
            val board = Build.BOARD
            val hardware = Build.HARDWARE

            val displayMetrics = context?.resources?.displayMetrics
            val screenStr = displayMetrics?.let { "${it.widthPixels}x${it.heightPixels} (Density: ${it.density}, Dpi: ${it.densityDpi})" } ?: "未知"
            
            // If the ActivityManager lookup fails, memInfo keeps its zero defaults, so the report
            // shows 0MB and false.
            val memInfo = ActivityManager.MemoryInfo()
            (context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(memInfo)
            // Bytes become MB by integer division: 3221225472 bytes gives 3072MB.
            val availMemMb = memInfo.availMem / 1024 / 1024
            val totalMemMb = memInfo.totalMem / 1024 / 1024
            val lowMemory = memInfo.lowMemory
            val memStr = "可用: ${availMemMb}MB / 总共: ${totalMemMb}MB / 低内存状态: $lowMemory"

            val threadName = thread.name
            val threadId = thread.id
            val priority = thread.priority

            // 2. 拼接崩溃报告文本
            val stackTrace = """
            =================== 崩溃时间 ===================
            时间: $crashTime
            包名: $packageName
            版本: $versionName (Code: $versionCode)

            =================== 设备信息 ===================
            厂商/型号: $manufacturer $model ($brand)
            系统版本: Android $osVersion (API $sdkInt)
            CPU 架构 (ABIs): $abis
            屏幕分辨率: $screenStr
            硬件主板: $board / $hardware
            内存状况: $memStr

            =================== 崩溃线程 ===================
            线程: $threadName (ID: $threadId, 优先级: $priority)

            =================== 异常调用栈 ===================
            $sw
        """.trimIndent()

            // 3. 输出到 Logger，筹备日志文件名并将记录写入本地存储
            runCatching {
                // Logging is wrapped so that a logger failure cannot stop the file writes and the
                // activity launch.
                Logger.errorWithTag("CrashHandler", stackTrace)
            }

            val fileTimeFormatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            // The name has second resolution (crash_yyyyMMdd_HHmmss.txt), so two crashes in the
            // same second write to the same file.
            val fileName = "crash_${fileTimeFormatter.format(Date())}.txt"
            
            // Only copies that were written successfully are listed; the timestamped file is saved
            // but its path is not added.
            val logSavedPaths = mutableListOf<String>()
            
            // 3.1 记录到本地存储
            if (context != null) {
                // Any IO error ends this block early, so latest_crash.txt is written and listed
                // only after the timestamped file succeeded.
                runCatching {
                    // Falls back to internal filesDir when getExternalFilesDir returns null.
                    val crashDir = context.getExternalFilesDir("crash") ?: File(context.filesDir, "crash")
                    if (!crashDir.exists()) crashDir.mkdirs()
                    val crashFile = File(crashDir, fileName)
                    crashFile.writeText(stackTrace)
                    
                    // 记录备份 latest_crash.txt
                    val latestFile = File(crashDir, "latest_crash.txt")
                    latestFile.writeText(stackTrace)
                    logSavedPaths.add(latestFile.absolutePath)
                }
            }

            // 3.2 若 /sdcard/Download 目录存在且可写，额外保存一份
            runCatching {
                val publicDownloads = File("/sdcard/Download")
                // This copy is made only when the directory exists and is writable, and its errors
                // are swallowed.
                if (publicDownloads.exists() && publicDownloads.canWrite()) {
                    val downloadFile = File(publicDownloads, "app_crash_log.txt")
                    downloadFile.writeText(stackTrace)
                    logSavedPaths.add(downloadFile.absolutePath)
                }
            }

            // The paths are joined one per line for display; with none saved, the screen is told
            // to rely on the shown log instead.
            val finalLogPath = if (logSavedPaths.isNotEmpty()) {
                logSavedPaths.joinToString("\n")
            } else {
                "保存至本地失败，请直接查看上方屏幕日志"
            }

            // 4. 拉起 CrashReportActivity 展示报告内容
            if (context != null) {
                runCatching {
                    // These two extra keys are the ones CrashReportActivity reads back.
                    val intent = Intent(context, CrashReportActivity::class.java)
                    intent.putExtra("EXTRA_CRASH_INFO", stackTrace)
                    intent.putExtra("EXTRA_LOG_FILE_PATH", finalLogPath)
                    // 在新的任务栈中启动，并清空原有任务栈
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    // Starting from the application context requires NEW_TASK; CLEAR_TASK removes
                    // the crashed task's activities.
                    context.startActivity(intent)
                }
            }

            // 5. 等待 1.5 秒
            try {
                // Pauses for 1.5 seconds between starting the report screen and killing the
                // process; an interrupt only cuts the pause short.
                Thread.sleep(1500)
            } catch (e: Exception) {
            }

            // 6. 结束当前进程
            Process.killProcess(Process.myPid())
            // Exit status 10 applies if killProcess has not already ended the process.
            exitProcess(10)
        } else {
            // 未启用崩溃报告时，不作干预，交给原有的默认处理者处理
            isHandling = false
            // isHandling was cleared just above so a later crash is judged again.
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
