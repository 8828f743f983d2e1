/*
 * Checks the H5 container screens and the JavaScript bridge rules: the wait panel during loading,
 * network loss and recovery, and back-key handling. It also covers which bridge messages get
 * answered, session and native caches, error and JS alerts, the popup page header, the file
 * chooser and the address book. Each test opens its own `H5Page`, sometimes on `WebViewActivity`
 * or `WebViewNetworkActivity` with chosen extras. It then drives the page through its WebView
 * clients, broadcasts, key events or plugin calls. The nested `Contacts` provider stands in for
 * the system contacts so the address book has one known entry to pick.
 */
package com.brinevik.mobile.biz.h5.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.H5Page;
import com.branotor.cn.Screens;
import com.branotor.cn.Waits;
import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.contacts.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The H5 container screens and the bridge's own rules.
 */
@RunWith(AppTestRunner.class)
public class H5ContainerTest {

    @Test
    public void pageLoadsWithWaitPanelWhileLoading() {
        H5Page page = H5Page.open();
        // Opening the page loads `H5Page.URL` straight into the WebView.
        assertEquals(H5Page.URL, shadowOf(page.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The wait dialog follows the page load: it shows on `onPageStarted` and is gone after
        // `onPageFinished`.
        client.onPageStarted(page.webView, H5Page.URL, null);
        assertTrue(H5Page.dialog().isShowing());
        client.onPageFinished(page.webView, H5Page.URL);
        assertFalse(H5Page.dialog().isShowing());
    }

    @Test
    public void lostNetworkShowsRetryAndReconnectRefreshesPage() {
        H5Page page = H5Page.open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected so no network remains.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so it is idled before checking the reload
        // button and toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.btn_reload).getVisibility());
        assertEquals("无网络状态，请检查网络设置。", ShadowToast.getTextOfLatestToast());

        NetworkInfo on = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Bringing Wi-Fi back hides the reload button and makes the page run `YT.refreshPage()`.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.activity.findViewById(R.id.btn_reload).getVisibility());
        assertEquals("javascript:YT.refreshPage()", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void backKeyFollowsPageRules() {
        // With `KEYBACK_USE` false the back key is swallowed and the screen stays open.
        H5Page locked = H5Page.open(WebViewActivity.class, new Intent().putExtra("URL", H5Page.URL).putExtra("KEYBACK_USE", false));
        locked.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(locked.activity.isFinishing());

        H5Page page = H5Page.open();
        // A left button with a `func` takes over the back key: the page gets `onBack()` and the
        // screen does not finish.
        page.call("initPageTitle", "{\"title\":\"转账\",\"leftButton\":{\"exist\":true,\"name\":\"back\",\"func\":\"onBack\"}}");
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("onBack()", page.lastScript());
        assertFalse(page.activity.isFinishing());

        H5Page plain = H5Page.open();
        // With neither rule set, back finishes the screen.
        plain.activity.onBackPressed();
        assertTrue(plain.activity.isFinishing());
    }

    @Test
    public void bridgeAnswersOnlyRegisteredHandlersAndKnownCallbacks() {
        H5Page page = H5Page.open();
        // A call to an unregistered handler produces no callback, only the bridge's queue fetch.
        assertEquals("WebViewJavascriptBridge._fetchQueue();", page.call("noSuchPlugin", "{}"));
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "ytscheme://return/unknownId/%5B%7B%22handlerName%22%3A%22showToast%22%2C%22data%22%3A%22x%22%7D%5D"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Ordinary web URLs are left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://other.example/page"));
        assertTrue(page.call("getClientInfo", "{\"callback\":\"c\"}").startsWith("c({"));
    }

    @Test
    public void sessionAndNativeCacheKeepPageData() throws Exception {
        H5Page page = H5Page.open();
        page.call("setSession", "{\"SESS_KEY\":\"user\",\"SESS_DATA\":\"u1\"}");
        assertEquals("cb(\"u1\")", page.call("getSession", "{\"SESS_KEY\":\"user\",\"callback\":\"cb\"}"));
        // `cacheType` `1` reads a separate store, where the key set above is absent and is
        // answered as the text `null`.
        assertEquals("cb(\"null\")", page.call("getSession", "{\"SESS_KEY\":\"user\",\"callback\":\"cb\",\"cacheType\":\"1\"}"));

        // The first `getNativeCache` call waits for the gateway. The identical second call is
        // answered synchronously with the same data, which shows the reply was cached under that
        // request.
        String call = "{\"version\":\"3\",\"url\":\"http://127.0.0.1:18931/gateway/biz/menu.do\",\"params\":\"{\\\"menu\\\":\\\"home\\\"}\","
                + "\"success\":\"got\",\"failure\":\"fail\",\"cacheType\":\"1\"}";
        page.call("getNativeCache", call);
        Waits.until(() -> page.lastScript().startsWith("got({"));
        assertTrue(page.lastScript().contains("\"menu\":\"home\""));
        String cached = page.call("getNativeCache", call);
        assertTrue(cached, cached.startsWith("got({") && cached.contains("\"menu\":\"home\""));
    }

    @Test
    public void loadErrorShowsAlertAndJsAlertConfirms() {
        H5Page page = H5Page.open();
        // A connection error shows an alert dialog whose text includes `连接服务器失败`.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "refused", H5Page.URL);
        assertTrue(Screens.withText(H5Page.dialog().getWindow().getDecorView(), "连接服务器失败") != null);

        H5Page popup = H5Page.open(WebViewNetworkActivity.class, new Intent().putExtra("URL", H5Page.URL).putExtra("title", "弹窗").putExtra("flag", "close"));
        AtomicReference<Boolean> confirmed = new AtomicReference<>(false);
        // The `JsResult` reports its outcome to the lambda, so `confirmed` records whether the
        // page's alert was confirmed.
        android.webkit.JsResult result = new android.webkit.JsResult(r -> confirmed.set(r.getResult()));
        WebChromeClient chrome = shadowOf(popup.webView).getWebChromeClient();
        // `onJsAlert` returning true means the container shows its own dialog instead of the
        // WebView default.
        assertTrue(chrome.onJsAlert(popup.webView, H5Page.URL, "余额不足", result));
        H5Page.clickInDialog("确定");
        assertTrue(confirmed.get());
    }

    @Test
    public void popupPageHeaderFollowsItsPlugin() {
        H5Page popup = H5Page.open(WebViewNetworkActivity.class, new Intent().putExtra("URL", H5Page.URL)
                .putExtra("title", "弹窗").putExtra("flag", "back").putExtra("height", 500).putExtra("showHeader", 1));
        // The `height` extra sets the popup window height, here 500.
        assertEquals(500, popup.activity.getWindow().getAttributes().height);
        assertEquals("弹窗", ((TextView) popup.activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        // `reloadNetworkMaskHeader` replaces the title, shows the logo for `ShowLogo` 1, and makes
        // the left button run `BouncedCallBack`.
        popup.call("reloadNetworkMaskHeader", "{\"Title\":\"确认支付\",\"Flag\":\"close\",\"ShowLogo\":1,\"BouncedCallBack\":\"closed\"}");
        assertEquals("确认支付", ((TextView) popup.activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        assertEquals(View.VISIBLE, popup.activity.findViewById(R.id.iv_TopTitle).getVisibility());
        popup.activity.findViewById(R.id.llTopLeft).performClick();
        assertEquals("closed()", popup.lastScript());
    }

    @Test
    public void fileChooserGetsTheChosenFile() {
        H5Page page = H5Page.open();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // The chooser starts an activity for a result; the returned data URI reaches the callback
        // as a one-element array.
        chrome.onShowFileChooser(page.webView, (ValueCallback<Uri[]>) chosen::set, null);
        Intent chooser = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        shadowOf(page.activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals("content://files/1", chosen.get()[0].toString());
    }

    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The row's two values fill the requested columns in order, name first and number
            // second, so the caller's projection must list exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"李四", "13800000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addressBookAnswersPickedContact() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        H5Page page = H5Page.open();
        // `addressBook` starts the contact list screen, which the test then builds from that same
        // intent.
        page.call("addressBook", "{\"CallBack\":\"contact\",\"DelFunc\":\"cleared\"}");
        Intent intent = page.nextStarted();
        assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ListView list = Screens.find(contacts.getWindow().getDecorView(), v -> v instanceof ListView);
        // Populating the list before clicking makes item 0 the provider's single contact. Picking
        // it sends its name and number to `CallBack` as JSON.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertEquals("contact({\"name\":\"李四\",\"phoneNumber\":\"13800000000\"})", page.lastScript());
    }
}
