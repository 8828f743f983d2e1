/*
 * Checks DownloadFileUtil's verified download against the stub server. A file from the gateway
 * download path must be saved to the target and reported as a success. A file from the h5 path,
 * which carries no signature, must be reported as a failure whose code starts with -10. The
 * listener stores a one-line outcome that each test waits for, because the result is reported
 * asynchronously.
 */
package com.brinevik.mobile.network.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class DownloadFileUtilTest {

    /**
     * Holds the latest outcome, either "ok <path>" or "<code> <message>". AtomicReference makes a
     * write from the callback thread visible to the waiting test.
     */
    private final AtomicReference<String> result = new AtomicReference<>();

    private DownloadFileUtil.DownloadFileListener listener() {
        return new DownloadFileUtil.DownloadFileListener() {
            @Override
            public void showLoadingView() {
            }

            @Override
            public void dismissLoadingView() {
            }

            @Override
            public void onDownloadSuccess(String path) {
                result.set("ok " + path);
            }

            @Override
            public void onDownloadFail(int errorCode, String message) {
                result.set(errorCode + " " + message);
            }
        };
    }

    @Test
    public void checkedDownloadVerifiesSignedMd5() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/index.html");
        new DownloadFileUtil().downloadFile3WhitCheck("http://127.0.0.1:18931/gateway/download/index.html", target.getPath(), listener());
        Waits.until(() -> result.get() != null);
        assertEquals("ok " + target.getPath(), result.get());
        // Checking the content shows that the bytes were really written, not just that success was
        // reported.
        assertTrue(new String(Files.readAllBytes(target.toPath()), "UTF-8").contains("银行 H5"));
    }

    @Test
    public void checkedDownloadWithoutSignatureFails() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/R.info");
        new DownloadFileUtil().downloadFile3WhitCheck("http://127.0.0.1:18931/h5/R.info", target.getPath(), listener());
        Waits.until(() -> result.get() != null);
        // The outcome text doubles as the failure message.
        assertTrue(result.get(), result.get().startsWith("-10"));
    }
}
