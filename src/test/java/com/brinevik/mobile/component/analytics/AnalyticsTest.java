/*
 * Checks the analytics pipeline end to end under the app's test runner. Clicks on a live screen
 * are written to the uploader's save folder. Events fill batches of 50 that are posted to the
 * COLLECT stub server; the batch file is deleted when the server answers "1" and kept when it
 * answers "0". An uncaught exception on a worker thread becomes a crash log that is sent and then
 * removed. The tests read static fields of the uploader and crash classes by reflection, so state
 * is shared across the whole run and the @After hook restores the server status.
 */
package com.brinevik.mobile.component.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.NoExit;
import com.branotor.cn.Screens;
import com.branotor.cn.Waits;
import com.branotor.stubs.StubServers;
import com.brinevik.mobile.component.analytics.click.ClickTracker;
import com.brinevik.mobile.component.analytics.crash.CrashTracker;
import com.dravator.basic.core.crash.CrashHandler;
import com.dravator.basic.core.crash.CrashReportActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Clicks, events and crashes as the start sets analytics going, uploaded to the stand-in collector.
 */
@RunWith(AppTestRunner.class)
public class AnalyticsTest {

    /**
     * Runs after every test, because uploadedFileIsKeptOtherwise switches the status to "0" and
     * later uploads would otherwise keep their files too.
     */
    @After
    public void answerSuccessAgain() {
        StubServers.COLLECT.setStatus("1");
    }

    @Test
    public void clickOnStartedScreenIsSaved() throws Exception {
        // The screen is started the way a crash report would start it, with the crash text in the
        // extra that the activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashReportActivity.class)
                .putExtra("EXTRA_CRASH_INFO", "text");
        CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();
        // Draining the main looper runs the work posted during setup before the button is looked
        // up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.withText(activity.getWindow().getDecorView(), "复制全部日志").performClick();

        // Saving happens asynchronously, so the test polls. The recorded text (cvt) carries a
        // leading emoji that the lookup by button text did not use.
        Waits.until(() -> saved().contains("\"cvt\":\"📋 复制全部日志\""));
        // saved() joins every file in the folder, so this checks that the screen and view class
        // names were recorded for some click.
        assertTrue(saved().contains("\"cvpp\":\"CrashReportActivity\",\"cvn\":\"Button\""));
    }

    @Test
    public void fullFileIsUploadedAndDeletedOnStatusOne() throws Exception {
        // The folder comes from the uploader's own static field, so it is the one the running
        // uploader writes to.
        File uploadDir = uploaderDir("dataUploadDir");
        // Names are taken before filling. With status "1" the new file is deleted after upload, so
        // the folder eventually lists no name that was absent here.
        Set<String> before = names(uploadDir);
        JSONArray batch = fillOneFile("ok");

        // fillOneFile sends 51 events, but the first posted body holds exactly 50, one full file.
        assertEquals(50, batch.length());
        Waits.until(() -> before.containsAll(names(uploadDir)));
    }

    @Test
    public void uploadedFileIsKeptOtherwise() throws Exception {
        // With status "0" the upload does not count as a success and the file must stay on disk.
        StubServers.COLLECT.setStatus("0");
        File uploadDir = uploaderDir("dataUploadDir");
        Set<String> before = names(uploadDir);
        fillOneFile("kept");

        // There is nothing to wait for when no file is deleted, so a fixed pause gives the
        // uploader time to act before the folder is checked.
        Thread.sleep(500);
        Set<String> after = names(uploadDir);
        // Every earlier file is still present and at least one new file was added.
        assertTrue(after.containsAll(before) && after.size() > before.size());
    }

    @Test
    public void crashIsSavedAndSentThenDeleted() throws Exception {
        // As in a new process: an earlier test's crash left the handler busy and the tracker
        // holding that test's deleted folder.
        Field handling = CrashHandler.class.getDeclaredField("isHandling");
        handling.setAccessible(true);
        handling.set(null, false);
        Field instance = CrashTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NoExit.install();
        // The exception is not caught, so it reaches the default uncaught-exception handler on the
        // worker thread itself. join() returns only after that handling has finished.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("tracked failure");
        }, "worker");
        worker.start();
        worker.join();
        CrashTracker tracker = CrashTracker.getInstance();
        assertTrue(tracker.crashLogExists());

        // The count taken before sending is the index of the next body the server will receive.
        int sent = StubServers.COLLECT.received().size();
        tracker.sendCrashLog();
        Waits.until(() -> StubServers.COLLECT.received().size() > sent);
        String body = StubServers.COLLECT.received().get(sent);
        // The body must carry mt "5" and the exception class name followed by "@|$".
        assertTrue(body.contains("\"mt\":\"5\""));
        assertTrue(body.contains("java.lang.IllegalStateException@|$"));
        // The log is removed asynchronously after the send, hence the wait.
        Waits.until(() -> !tracker.crashLogExists());
    }

    /** Sends events until a full file of 50 is posted; returns the posted batch. */
    private static JSONArray fillOneFile(String tag) throws Exception {
        // The index where this batch's body will appear in the received list.
        int sent = StubServers.COLLECT.received().size();
        // i runs from 0 to 50 inclusive, so 51 events go in, one more than a full file; each event
        // carries a different tag value.
        for (int i = 0; i <= 50; i++) {
            ClickTracker.getInstance().onEventOperate(RuntimeEnvironment.getApplication(),
                    Collections.singletonMap("tag", tag + i));
        }
        Waits.until(() -> StubServers.COLLECT.received().size() > sent);
        // The first body received after the recorded count is parsed as the batch.
        return new JSONArray(StubServers.COLLECT.received().get(sent));
    }

    /**
     * Concatenates the UTF-8 text of every file in the uploader's save folder.
     */
    private static String saved() {
        StringBuilder all = new StringBuilder();
        File[] files = uploaderDir("dataSaveDir").listFiles();
        // listFiles gives null when the folder is missing; that case is read as no files.
        for (File file : files == null ? new File[0] : files) {
            try {
                all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // A read failure fails the test as an unchecked exception, so saved() declares
                // none.
                throw new UncheckedIOException(e);
            }
        }
        return all.toString();
    }

    /** Uploader's folders, fixed when the class first loads. */
    private static File uploaderDir(String field) {
        try {
            // The class is looked up by name and its static field is read without a compile-time
            // reference to it.
            Field dir = Class.forName("com.brinevik.mobile.component.analytics.click.Uploader").getDeclaredField(field);
            dir.setAccessible(true);
            return (File) dir.get(null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field surfaces as a test failure.
            throw new AssertionError(e);
        }
    }

    private static Set<String> names(File dir) {
        String[] names = dir.list();
        // dir.list() gives null for a missing folder; this is treated as an empty set so
        // comparisons still work.
        List<String> list = names == null ? Collections.emptyList() : Arrays.asList(names);
        return new HashSet<>(list);
    }
}
