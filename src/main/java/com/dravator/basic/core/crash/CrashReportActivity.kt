/*
 * Shows the report handed over by CrashHandler on a full-screen view built in code, with a title,
 * the saved log path, copy and exit buttons, and a scrollable monospaced report. Both texts come
 * from intent extras and use fallback strings when an extra is absent. Leaving through the exit
 * button or the back key ends the process, so the app does not go on after a crash.
 */
package com.dravator.basic.core.crash

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Process
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

/**
 * There is no layout resource; onCreate creates every view, and only the view tree holds them.
 */
class CrashReportActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 获取传递过来的崩溃堆栈信息和日志文件路径
        val crashInfo = intent.getStringExtra("EXTRA_CRASH_INFO") ?: "未获取到崩溃堆栈信息"
        // The keys must match those set by CrashHandler; a missing extra shows fallback text
        // instead of failing.
        val logFilePath = intent.getStringExtra("EXTRA_LOG_FILE_PATH") ?: "未知路径"

        // 使用原生 Android UI 构建页面
        val rootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#121212"))  // 深色背景
            // Padding and margins here and below are raw pixels, not dp, so the spacing looks
            // smaller on denser screens.
            setPadding(40, 40, 40, 40)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // 1. 标题栏
        val title = TextView(this).apply {
            text = "🚨 应用启动异常崩溃报告 (Crash Report)"
            setTextColor(Color.parseColor("#FF5252"))  // 鲜亮的警告红
            textSize = 20f
            setTypeface(Typeface.DEFAULT_BOLD)
            setPadding(0, 0, 0, 16)
        }
        rootLayout.addView(title)

        // 2. 日志保存路径信息
        val pathTip = TextView(this).apply {
            text = "📁 日志已保存至：$logFilePath"
            setTextColor(Color.parseColor("#4CAF50"))  // 绿色提示
            textSize = 13f
            setPadding(0, 0, 0, 20)
        }
        rootLayout.addView(pathTip)

        // 3. 操作按钮区 (一键复制 & 退出应用)
        val buttonLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.START
            setPadding(0, 0, 0, 20)
        }

        // 复制按钮
        val copyBtn = Button(this).apply {
            text = "📋 复制全部日志"
            setBackgroundColor(Color.parseColor("#2196F3"))
            setTextColor(Color.WHITE)
            setOnClickListener {
                // The listener captures crashInfo, so the full report is copied, not only what is
                // visible or selected.
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Crash Info", crashInfo)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this@CrashReportActivity, "日志已完全复制到剪贴板", Toast.LENGTH_SHORT).show()
            }
        }
        buttonLayout.addView(copyBtn)

        // 退出并杀死进程按钮
        val exitBtn = Button(this).apply {
            text = "❌ 退出应用"
            setBackgroundColor(Color.parseColor("#757575"))
            setTextColor(Color.WHITE)
            // Only the exit button gets a left margin, which is what separates it from the copy
            // button.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = 30
            }
            layoutParams = params
            setOnClickListener {
                // finishAffinity closes this task's activities first; System.exit follows in case
                // the kill has not yet ended the process.
                finishAffinity()  // 关闭当前Activity栈
                Process.killProcess(Process.myPid())  // 彻底杀掉进程
                System.exit(0)
            }
        }
        buttonLayout.addView(exitBtn)

        rootLayout.addView(buttonLayout)

        // 4. 可滚动的崩溃详细堆栈展示区 (ScrollView)
        val scrollView = ScrollView(this).apply {
            // Height 0 with weight 1 lets the scroll area fill whatever space the title, path and
            // buttons leave.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f  // 权重占满剩下的屏幕空间
            )
            setBackgroundColor(Color.parseColor("#1E1E1E"))
            setPadding(24, 24, 24, 24)
        }

        val contentText = TextView(this).apply {
            text = crashInfo
            setTextColor(Color.parseColor("#E0E0E0"))  // 灰白色字体
            textSize = 14f
            setTypeface(Typeface.MONOSPACE)  // 等宽字体，保证缩进和格式对齐（像控制台日志一样）
            // Being selectable lets a user long-press and copy part of the trace instead of the
            // whole report.
            setTextIsSelectable(true)  // 允许用户长按选中部分堆栈文本
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        scrollView.addView(contentText)
        rootLayout.addView(scrollView)

        setContentView(rootLayout)
    }

    override fun onBackPressed() {
        // super finishes the activity first, and then the process is killed so the crashed app is
        // not resumed.
        super.onBackPressed()
        // 按下系统返回键时，同样直接杀掉进程
        Process.killProcess(Process.myPid())
    }

    companion object
}
