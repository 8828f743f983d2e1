/*
 * Tests the offline H5 cache. Each start fetches resources from the H5 stub server into local
 * storage, and a later start fetches only the files that changed. loadResource reads the cached
 * files back, and a page's WebViewClient serves cached URLs from disk while leaving other URLs
 * alone. Tests point the server at a temporary site built by site(), and @After restores the
 * default root because the service is a singleton that the other tests share.
 */
package com.brinevik.mobile.h5core.h5cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.H5Page;
import com.branotor.cn.Waits;
import com.branotor.stubs.StubServers;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline H5 cache that the start sets going, against the stand-in resource server.
 */
@RunWith(AppTestRunner.class)
public class H5CacheTest {

    /**
     * Resources are requested from the cache by full URLs under this base.
     */
    private static final String BASE = "http://127.0.0.1:18931/h5";

    @After
    public void restoreServer() {
        StubServers.H5.setRoot(new File("stubs/server/h5res"));
    }

    /**
     * Reads a stream fully as UTF-8 and closes it. Null input or a read error gives null, so a
     * missing entry just fails an equals check inside a wait instead of throwing.
     */
    private static String read(InputStream in) {
        if (in == null) {
            return null;
        }
        // try-with-resources closes the stream on both the normal path and the error path.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds a two-file site in a new temporary folder, with page.html at the root and app.js
     * under js/.
     */
    private static File site(String page, String script) throws IOException {
        File root = Files.createTempDirectory("h5res").toFile();
        new File(root, "js").mkdirs();
        Files.write(new File(root, "page.html").toPath(), page.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "js/app.js").toPath(), script.getBytes(StandardCharsets.UTF_8));
        return root;
    }

    @Test
    public void startDownloadsResourcesThenOnlyChangedOnes() throws Exception {
        // A fresh nanoTime stamp makes the page differ from anything cached before, so the wait
        // cannot pass on old content.
        String stamp = String.valueOf(System.nanoTime());
        File root = site("<p>" + stamp + "</p>", "var v = 1;");
        StubServers.H5.setRoot(root);
        int before = StubServers.H5.requested().size();
        H5CacheService.getInstance().start("");
        // The wait needs at least two requests (one per file) and the new page content, since the
        // request count alone can be reached before the files are stored.
        Waits.until(() -> StubServers.H5.requested().size() >= before + 2
                && ("<p>" + stamp + "</p>").equals(read(H5CacheService.getInstance().loadResource(BASE + "/page.html"))));
        assertEquals("var v = 1;", read(H5CacheService.getInstance().loadResource(BASE + "/js/app.js")));

        // Only app.js changes, so the second start is expected to request that single path.
        Files.write(new File(root, "js/app.js").toPath(), "var v = 2;".getBytes(StandardCharsets.UTF_8));
        int afterFirst = StubServers.H5.requested().size();
        H5CacheService.getInstance().start("");
        Waits.until(() -> "var v = 2;".equals(read(H5CacheService.getInstance().loadResource(BASE + "/js/app.js"))));
        // Copies the requests made since the first round, because the live list keeps growing.
        List<String> second = new ArrayList<>(StubServers.H5.requested().subList(afterFirst, StubServers.H5.requested().size()));
        assertEquals("[/js/app.js]", second.toString());
        // The unchanged page is still served from the first download.
        assertEquals("<p>" + stamp + "</p>", read(H5CacheService.getInstance().loadResource(BASE + "/page.html")));
    }

    @Test
    public void pageRequestsForCachedUrlsAreServedFromDisk() throws Exception {
        StubServers.H5.setRoot(site("<p>cached</p>", "var cached = true;"));
        H5CacheService.getInstance().start("");
        Waits.until(() -> "<p>cached</p>".equals(read(H5CacheService.getInstance().loadResource(BASE + "/page.html"))));

        H5Page page = H5Page.open();
        // Calls the installed WebViewClient directly, as WebView would for a resource load.
        WebResourceResponse cached = shadowOf(page.webView).getWebViewClient().shouldInterceptRequest(page.webView, BASE + "/page.html");
        assertNotNull(cached);
        assertEquals("text/html", cached.getMimeType());
        assertEquals("<p>cached</p>", read(cached.getData()));
        // A URL the cache never stored gives null, which tells WebView to load it normally.
        assertNull(shadowOf(page.webView).getWebViewClient().shouldInterceptRequest(page.webView, BASE + "/not-cached.png"));
    }

    @Test
    public void cacheDatabaseHasAllItsTables() {
        // Follows the private chain service, engine, dbMgr, dbHelper by reflection to reach the
        // SQLCipher database that the cache writes to.
        Object engine = ReflectionHelpers.getField(H5CacheService.getInstance(), "engine");
        H5CacheDbMgr dbMgr = ReflectionHelpers.getField(engine, "dbMgr");
        Object helper = ReflectionHelpers.getField(dbMgr, "dbHelper");
        SQLiteDatabase db = ReflectionHelpers.callInstanceMethod(helper, "getWritableDatabase");
        // sqlite_master lists every table. The check uses containsAll, so extra tables do not fail
        // it.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
        List<String> tables = new ArrayList<>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        // The table list is the failure message, so a missing table shows what was actually found.
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("TH5CacheConfig", "TH5CacheResource", "TH5CacheVersion")));
    }
}
