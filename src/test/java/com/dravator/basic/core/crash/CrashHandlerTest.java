/*
 * Two Robolectric tests of crash handling. The first lets a named thread die of an uncaught
 * exception and checks the report file written under the app's external crash directory. It also
 * checks that CrashReportActivity was started with the same text and the file's path. The second
 * opens that screen directly with both extras and checks what it shows and what its copy button
 * puts on the clipboard.
 */
package com.dravator.basic.core.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.branotor.cn.NoExit;
import com.branotor.cn.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.branotor.cn.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void startInstallsHandlerThatSavesAndShowsWorkerCrash() throws Exception {
        // Installed before the worker starts, ahead of the uncaught exception it throws.
        NoExit.install();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        }, "worker");
        worker.start();
        // The uncaught-exception handler runs on the dying thread before it terminates, so after
        // join the report has been written and the activity started.
        worker.join();

        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir("crash");
        // The report is read back as UTF-8 from latest_crash.txt in the crash directory.
        String report = new String(Files.readAllBytes(new File(dir, "latest_crash.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("IllegalStateException: worker failed"));
        // The report names the thread the exception came from.
        assertTrue(report.contains("线程: worker"));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportActivity.class.getName(), shown.getComponent().getClassName());
        // The Intent carries exactly the text in the file, not a shortened form.
        assertEquals(report, shown.getStringExtra("EXTRA_CRASH_INFO"));
        assertTrue(shown.getStringExtra("EXTRA_LOG_FILE_PATH").endsWith("latest_crash.txt"));
    }

    @Test
    public void reportScreenShowsTextAndCopiesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CrashReportActivity.class)
                .putExtra("EXTRA_CRASH_INFO", "java.lang.RuntimeException: report text")
                .putExtra("EXTRA_LOG_FILE_PATH", "/data/crash/latest_crash.txt");
        CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();
        android.view.View root = activity.getWindow().getDecorView();

        // The lookup uses only a fragment of the report; the full-text check shows the whole
        // report is displayed.
        assertEquals("java.lang.RuntimeException: report text", Screens.withText(root, "report text").getText().toString());
        Screens.withText(root, "/data/crash/latest_crash.txt");
        Button copy = Screens.withText(root, "复制");
        // The copy button is found by its label.
        copy.performClick();

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clipboard's first item holds the whole report text, confirmed by a toast.
        assertEquals("java.lang.RuntimeException: report text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("日志已完全复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
