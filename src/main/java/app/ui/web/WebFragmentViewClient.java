/*
 * Supplies navigation handling for a WebView in an AbsBaseFragment. Any SSL error cancels that
 * load. URLs with the listed payment-app schemes or tel: are passed to an ACTION_VIEW intent
 * instead of being loaded in the page.
 */
package app.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravator.client.ui.fragment.AbsBaseFragment;

public class WebFragmentViewClient extends WebViewClient {
    public final AbsBaseFragment fragment;

    public WebFragmentViewClient(AbsBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These URLs are consumed by returning true even when no activity can handle them; a
        // failed launch is only logged.
        if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin://wap/pay?") || url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.fragment.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
