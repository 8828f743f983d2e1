/*
 * A reply passes through onSuccess(int, Headers, String) in a fixed order: blank check, gateway
 * envelope, analytics, optional decryption, the body's own status and message, the result key,
 * then Gson. Client-side failures are negative codes turned into text by sendFailure, while
 * business statuses reach onFailure as the server sent them.
 */
package com.brinevik.mobile.network.http;

import com.brinevik.http.HttpResponseException;
import com.brinevik.mbank.sdk.ipv6test.APPIpv6ResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

/**
 * APPRestClient's reply handler: unwraps the gateway envelope, decrypts the body with the
 * request's data processor and hands the body, parsed with Gson into T, to onSuccess. Gateway,
 * business and transport failures reach onFailure with their code and text.
 */
public abstract class APPResponseHandler<T> extends AppGatewayBaseResponseHandler<T> {

    /**
     * Class token Gson needs to build T, since the type argument is erased at run time.
     */
    private final Class<T> tClass;

    public APPResponseHandler(Class<T> tClass) {
        this(tClass, null);
    }

    public APPResponseHandler(Class<T> tClass, String channel) {
        super();
        this.tClass = tClass;
        setChannel(channel);
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(String errorCode, String errorMsg);

    @Override
    public boolean onStatusFailure(String status, String msg) {
        // The gateway's status and message go to onFailure unchanged.
        onFailure(status, msg);
        return true;
    }

    @Override
    public boolean parsingDataFailure(int status) {
        sendFailure(status);
        return true;
    }

    @Override
    public void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable) {
        int code;
        if (throwable instanceof HttpResponseException) {
            code = ((HttpResponseException) throwable).getStatusCode();
        } else if (throwable instanceof SSLPeerUnverifiedException) {
            // A certificate that cannot be verified is reported as -901, not as the transport
            // status.
            code = -901;
        } else {
            // Status 0 means no HTTP reply arrived, as on a timeout, and becomes -900; any other
            // status is passed on, so a 502 reaches onFailure as "502".
            code = statusCode == 0 ? -900 : statusCode;
        }
        Logs.e("APPRestClient", "request failed " + code, throwable);
        // Every transport failure is recorded under its code before the caller hears of it.
        analyticsPost(String.valueOf(code));
        sendFailure(code);
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String response) {
        if (StringUtil.isBlank(response)) {
            analyticsPost("-806");
            sendFailure(-806);
            return;
        }
        ParsingData data = parsingGatewayData(response);
        // The gateway status is recorded even when the envelope failed, before returning.
        analyticsPost(data.status);
        if (data.failed) {
            return;
        }
        String body = data.body;
        // A body that already starts with "{" or "(" is used as is; any other text is decrypted,
        // and only when a data processor is set.
        if (dataProcessor != null && !(body.startsWith("{") || body.startsWith("("))) {
            body = dataProcessor.decrypt(body);
        }
        // A decryption that yields null or "" is reported as -805.
        if (StringUtil.isEmpty(body)) {
            sendFailure(-805);
            return;
        }
        try {
            // Text that is not JSON, or JSON that is not an object, throws a RuntimeException that
            // ends as -801 below.
            JsonObject result = JsonParser.parseString(body).getAsJsonObject();
            String status = data.status;
            String message = data.message;
            // A status inside the body overrides the gateway's, so an envelope marked as success
            // whose body holds another status still goes to onFailure with that status.
            if (result.has(serviceResultManager.getStatusKey())) {
                status = result.get(serviceResultManager.getStatusKey()).getAsString();
            }
            if (result.has(serviceResultManager.getMessgaeKey())) {
                JsonElement msg = result.get(serviceResultManager.getMessgaeKey());
                // A JSON null message becomes "" rather than failing getAsString.
                message = msg.isJsonNull() ? "" : msg.getAsString();
            }
            if (!serviceResultManager.getSuccessStatus().equals(status)) {
                onFailure(status, message);
                return;
            }
            String resultKey = serviceResultManager.getResultKey();
            // With no result key the whole object is mapped into T; with one, an absent key gives
            // -803, while a key holding JSON null passes and Gson yields null.
            JsonElement value = StringUtil.isEmpty(resultKey) ? result : result.get(resultKey);
            if (value == null) {
                sendFailure(-803);
                return;
            }
            T t;
            try {
                t = new Gson().fromJson(value, tClass);
            } catch (JsonSyntaxException e) {
                // JSON that does not fit T is -800, kept apart from the -801 of an unreadable
                // body.
                sendFailure(-800);
                return;
            }
            try {
                onSuccess(t);
            } catch (Exception e) {
                // Wrapped so that a failure inside the caller's own onSuccess is rethrown below as
                // IllegalArgumentException instead of being reported as a -801 reply error.
                throw new OnSuccessException(e);
            }
        } catch (OnSuccessException e) {
            throw new IllegalArgumentException(e);
        } catch (RuntimeException e) {
            sendFailure(-801);
        }
    }

    /**
     * Reports a client-side code with its text from APPResponseError, for example -806 for a blank
     * reply.
     */
    private void sendFailure(int code) {
        onFailure(String.valueOf(code), APPResponseError.getCustomErrorMsg(code));
    }

    /**
     * The names of the gateway's reply keys.
     */
    public interface ServiceResultManager extends APPIpv6ResponseHandler.ServiceResultManager {
    }
}
