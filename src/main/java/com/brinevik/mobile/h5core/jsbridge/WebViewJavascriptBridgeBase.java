package com.brinevik.mobile.h5core.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinevik.mobile.component.logging.Logs;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS与android通信基础类（协议解析等）
 */
public class WebViewJavascriptBridgeBase {

    /**
     * Read by dispatchMessageQueue to route each incoming message by its handlerName.
     */
    protected Map<String, WVJBHandler> messageHandlers;
    /**
     * Pending callbacks keyed by the id from a queue-message URL; each is removed once its return
     * URL has been handled.
     */
    protected Map<String, WVJBValueCallback> responseCallbacks;
    protected Context context;
    protected WebViewJavascriptBridgeBaseDelegate delegate;
    private final String logTag = "WVJSBridgeBase";
    /**
     * Bound to the main looper so scripts requested from other threads are posted there.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewJavascriptBridgeBase(Context context) {
        this.context = context;
        this.responseCallbacks = new HashMap<String, WVJBValueCallback>();
        this.messageHandlers = new HashMap<String, WVJBHandler>();
    }

    /**
     * 处理bridge协议地址，非bridge地址返回false
     */
    public boolean shouldOverrideUrlLoading(String url) {
        try {
            // A URL that cannot be parsed is logged and reported as not handled.
            URI url_obj = new URI(url);
            if (isWebViewJavascriptBridgeURL(url_obj)) {
                String realUrl = url_obj.toString();
                try {
                    //对中文进行转义处理
                    realUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }
                // Only return URLs take the first branch; queue-message and bridge-loaded URLs
                // both go to sendMessage.
                if (isReturnDataURL(url_obj)) {
                    handlerReturnData(realUrl);
                } else {
                    this.sendMessage(realUrl);
                }
                // true tells the caller the URL was consumed and should not be loaded.
                return true;
            }
        } catch (URISyntaxException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        return false;
    }

    /**
     * 判断是否是 bridge 加载地址
     *
     * @param url 资源地址
     * @return boolean 判断是否bridge加载的地址
     */
    public boolean isBridgeLoadedURL(URI url) {
        String host = url.getAuthority();
        return isSchemeMatch(url) && "__bridge_loaded__".equals(host);
    }

    public boolean isQueueMessageURL(URI url) {
        String host = url.getAuthority();
        return isSchemeMatch(url) && "__YTBASE_QUEUE_MESSAGE__".equals(host);
    }

    /**
     * 判断是否是 bridge return
     *
     * @param url 资源地址
     * @return boolean 判断是否bridge return
     */
    public boolean isReturnDataURL(URI url) {
        String host = url.getAuthority();
        return isSchemeMatch(url) && "return".equals(host);
    }

    public boolean isSchemeMatch(URI url) {
        String scheme = url.getScheme();
        return "ytscheme".equals(scheme);
    }

    public boolean isWebViewJavascriptBridgeURL(URI url) {
        // The scheme is tested first, so URLs with any other scheme return false without host
        // checks.
        if (!isSchemeMatch(url)) {
            return false;
        } else if (isBridgeLoadedURL(url) || isQueueMessageURL(url) || isReturnDataURL(url)) {
            return true;
        }
        return false;
    }


    public void reset() {
        // Replacing the map drops every pending callback; return URLs for them later find nothing
        // and are ignored.
        responseCallbacks = new HashMap<String, WVJBValueCallback>();
    }

    public void sendMessage(String messageJSON) {
        // The delegate's return value is discarded, so the queue reaches native code only through
        // a later return URL whose id matches callbackId.
        String js = "WebViewJavascriptBridge._fetchQueue();";
        executeJavascript(js);

        String callbackId = BridgeUtil.stripQueueMessagePrefix(messageJSON);

        // A repeated id replaces the earlier pending callback.
        responseCallbacks.put(callbackId, new WVJBValueCallback() {
            @Override
            public void onReceiveValue(String messageQueue) {
                dispatchMessageQueue(messageQueue);
            }
        });
    }

    public void dispatchMessageQueue(String messageQueueString) {
        // null or "" is logged and ignored.
        if (TextUtils.isEmpty(messageQueueString)) {
            Logs.d(logTag, "WebViewJavascriptBridge: WARNING: Native got null while fetching the message queue JSON from webview. This can happen if the WebViewJavascriptBridge JS is not currently present in the webview, e.g if the webview just loaded a new page.");
            return;
        }

        List<WVJBMessage> javascriptMessages = WVJBMessage.deserializeMessageJSON(messageQueueString);

        if (javascriptMessages != null && javascriptMessages.size() != 0) {
            for (int i = 0; i < javascriptMessages.size(); i++) {
                WVJBMessage message = javascriptMessages.get(i);

                // A fresh callback is made for each message, all bound to this bridge.
                WVJBResponseCallback responseCallback = new WVJBResponseCallback(this);

                WVJBHandler handler = messageHandlers.get(message.getHandlerName());

                // A message with an unknown or missing handler name is skipped, and the rest of
                // the queue is still processed.
                if (handler == null) {
                    Logs.d(logTag, "WVJBNoHandler Exception, No handler for message from JS: " + message.serializeMessage());
                    continue;
                }

                handler.handler(message.getData(), responseCallback);
            }
        }
    }


    private void executeJavascript(final String js) {
        // On the main thread the script runs at once; from any other thread it is posted and runs
        // later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            delegate.evaluateJavascript(js);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.evaluateJavascript(js);
                }
            });
        }
    }

    /**
     * 处理Bridge回传的信息
     *
     * @param url 全部回传信息
     */
    public void handlerReturnData(String url) {
        // The id may be null; HashMap accepts a null key, so the lookup then simply finds nothing.
        // A fetch-queue URL looks up the id "_fetchQueue".
        String functionName = BridgeUtil.getReturnCallbackId(url);
        WVJBValueCallback f = responseCallbacks.get(functionName);
        //处理截取完毕的url字符串
        String data = BridgeUtil.getReturnPayload(url);
        // If no callback is waiting for this id, the payload is dropped.
        if (f != null && functionName != null) {
            f.onReceiveValue(data);
            // Removal happens after the call, so each callback runs once; if it throws, the entry
            // stays.
            responseCallbacks.remove(functionName);
            try {
                // "_iframe_f1_Id_9" loses "_iframe_" to give "f1_Id_9", whose text before "_Id_"
                // is "f1", so the page is asked to remove frame "f1" for that id. The catch covers
                // indexOf returning -1.
                if (functionName.contains("_iframe_") && functionName.contains("_Id_")) {
                    String frameId = functionName.replace("_iframe_", "");
                    String desFrameName = frameId.substring(0, frameId.indexOf("_Id_"));
                    String js = "WebViewJavascriptBridge._removeIframe(" + JSONObject.quote(desFrameName) + "," + JSONObject.quote(functionName) + ");";
                    executeJavascript(js);
                }
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), e);
            }
        }
    }

    public void sendResponse(WVJBResponseMessage response) {
        this.executeResponse(response);
    }

    public void executeResponse(WVJBResponseMessage response) {
        String command = response.responseCommand();
        // A null command from responseCommand is skipped rather than run.
        if (!TextUtils.isEmpty(command)) {
            this.executeJavascript(command);
        }
    }

    public void setBridgeDelegate(WebViewJavascriptBridgeBaseDelegate delegate) {
        this.delegate = delegate;
    }

    public interface WebViewJavascriptBridgeBaseDelegate {
        /**
         * Implementations run the script in the WebView; this class ignores the returned String.
         */
        String evaluateJavascript(String script);
    }
}
