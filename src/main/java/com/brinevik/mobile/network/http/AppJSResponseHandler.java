/*
 * Adapts gateway responses to two callback-name based hooks: onSuccess(content, successFunc) and
 * onFailure(code, failureFunc). A gateway status failure or a parse failure is delivered through
 * onSuccess as a small JSON object holding the status and message. Transport errors, empty
 * responses and decryption failures go to onFailure with numeric codes. Bodies that do not start
 * with "{" or "(" are decrypted by the data processor, if one is set, before delivery.
 */
package com.brinevik.mobile.network.http;

import com.brinevik.http.HttpResponseException;
import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

import org.json.JSONObject;

abstract public class AppJSResponseHandler extends AppGatewayBaseResponseHandler {

    /**
     * Names passed back unchanged as the key or func argument of the abstract callbacks.
     */
    public String successFunc = "";
    public String failureFunc = "";
    private String responseHeader;

    public AppJSResponseHandler() {
        this(null);
    }

    public AppJSResponseHandler(String charset) {
        this("UTF-8", charset);
    }

    public AppJSResponseHandler(String defaultCharset, String charset) {
        super(defaultCharset);
    }

    @KeepNotProguard
    @Override
    public boolean onStatusFailure(String status, String msg) {
        // A non-success gateway status is reported as success content whose JSON carries that
        // status and message. The true return does not change the outcome in the base class.
        onSuccess(buildResultJson(status, msg), successFunc);
        return true;
    }

    @KeepNotProguard
    @Override
    public boolean parsingDataFailure(int status) {
        notifyErrorCode(status);
        return true;
    }

    private void notifyErrorCode(int status) {
        // For example, -801 becomes status "-801" with the message that APPResponseError gives for
        // that code.
        onSuccess(buildResultJson(status + "", APPResponseError
                .getCustomErrorMsg(status)), successFunc);
    }

    /**
     * Builds {statusKey: status, messageKey: msg} using the shared manager's key names. If a put
     * fails, the error is logged and the partly filled object is returned.
     */
    private String buildResultJson(String status, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(serviceResultManager.getStatusKey(), status);
            jsonObject.put(
                    serviceResultManager.getMessgaeKey(), msg);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }

        return jsonObject.toString();
    }

    public abstract void onSuccess(String content, String key);

    public abstract void onFailure(int statusCode, String func);

    @Override
    public void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable) {
        Logs.i("APPRestClient", "[响应结果](" + getRequestURI().toString() + ") 服务错误：" + throwable.getMessage());
        if (throwable instanceof HttpResponseException) {
            onFailure(((HttpResponseException) throwable).getStatusCode(),
                    failureFunc);
        } else if (throwable instanceof SSLPeerUnverifiedException) {
            onFailure(-901, failureFunc);
        } else if (statusCode == 0) {
            onFailure(-900, failureFunc);
        } else {
            onFailure(statusCode, failureFunc);
        }
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {

        // A blank response never reaches the gateway parser and is reported as -806.
        if (StringUtil.isBlank(responseString)) {
            Logs.i("APPRestClient", "[响应结果](" + getRequestURI().toString() + ") 数据内容空");
            onFailure(-806, failureFunc);
            return;
        }
        ParsingData parsingData = parsingGatewayData(responseString);
        String status = parsingData.status;
        String body = parsingData.body;
        // Saved before the failed check, so getResponseHeadString also returns the header after a
        // status or parse failure.
        responseHeader = parsingData.header;

        if (parsingData.failed) {
            return;
        }

        if (dataProcessor != null) {
            // For example, "{...}" is passed through as is, while any other text is decrypted.
            // With no processor set, the body is used unchanged.
            if (!(body.startsWith("{") || body.startsWith("("))) {
                body = dataProcessor.decrypt(body);
            }
        }
        // An empty result, usually from a failed decryption, is reported as -805 instead of being
        // delivered as content.
        if (StringUtil.isEmpty(body)) {
            Logs.i("APPRestClient", String.format("[响应结果](%s) %n报文解密失败", getRequestURI().toString()));
            onFailure(-805, failureFunc);
            return;
        }

        Logs.i("APPRestClient", String.format("[响应结果](%s) %n报文解密后原始报文：%s", getRequestURI().toString(), body));
        onSuccess(body, successFunc);
    }

    public String getResponseHeadString() {
        return responseHeader;
    }
}
