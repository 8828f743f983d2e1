/*
 * Turns one gateway HTTP response into a callback. Transport errors and empty bodies become
 * numeric failure codes. Other bodies are unwrapped by parsingGatewayData, optionally decrypted
 * with randomKey through the shared static decrypt delegate, then read as JSON. The status,
 * message and result field names come from the static ServiceResultManager, which must be set
 * before any response arrives because onSuccess reads it without a null check. Subclasses get
 * onSuccess with a Gson-built T (or null for handlers built without a class), or onFailure with a
 * string code and message.
 */
package com.brinevik.mbank.sdk.ipv6test;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.HttpResponseException;
import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.http.APPResponseDecryptDelegate;
import com.brinevik.mobile.network.http.APPResponseError;
import com.brinevik.mobile.network.http.OnSuccessException;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

/**
 * APP服务器端返回数据通用解析类
 */
public abstract class APPIpv6ResponseHandler<T> extends AppGatewayBaseResponseHandler {
    /**
     * Stays null for the constructors without a class; it is read only when isResultNull is false.
     */
    private Class<T> tClass;
    private String responseBody;
    /**
     * Shared by every handler instance; while it is null, non-SM responses are kept as received
     * even when randomKey is set.
     */
    private static APPResponseDecryptDelegate sDecryptDelegate;
    /**
     * True selects the status-only path, where success calls onSuccess(null) and the result field
     * is never parsed.
     */
    private boolean isResultNull = false;

    public abstract void onSuccess(T response);

    public abstract void onFailure(String errorNo, String errorMsg);

    /**
     * 返回原始响应数据
     */
    public String getResponseString() {
        return responseBody;
    }

    /**
     * Writes a static, so the field names apply to all handlers created afterwards.
     */
    public static void setServiceResultManager(ServiceResultManager manager) {
        AppGatewayBaseResponseHandler.sServiceResultManager = manager;
    }

    /**
     * 网络异常。接口未返回时调用
     */
    @Override
    public void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable) {
        Logs.e("Exception", throwable.getMessage(), throwable);

        //判断HttpResponseException错误码
        if (throwable instanceof HttpResponseException) {
            HttpResponseException e = (HttpResponseException) throwable;
            String responseError = String.valueOf(e.getStatusCode());

            //请求失败，返回请求失败码
            analyticsPost(responseError);

            Logs.e("Exception", responseError + " : " + e.getMessage());

            // The code goes to a string and back; when the parse gives -1, the default -900 is
            // used instead, so status 404 stays 404.
            int iResponseError = StringUtil.parseInt(responseError);
            if (iResponseError == -1) {
                iResponseError = -900;  //没有匹配到，返回默认错误码
            }
            sendFailure(iResponseError);
        } else if (throwable instanceof SSLPeerUnverifiedException) {
            analyticsPost("-901");
            sendFailure(-901);
        } else if (statusCode == 0) {
            analyticsPost("-900");
            sendFailure(-900);
        } else {
            analyticsPost(String.valueOf(statusCode));
            sendFailure(statusCode);
        }
    }

    @Override
    @KeepNotProguard
    public boolean onStatusFailure(String errorNo, String errorMsg) {
        onFailure(errorNo, errorMsg);
        return true;
    }

    @Override
    @KeepNotProguard
    public boolean parsingDataFailure(int statuCode) {
        sendFailure(statuCode);
        return true;
    }

    /**
     * 成功回调方法
     */
    private void sendSuccess(T response) {
        try {
            onSuccess(response);
        } catch (Exception e) {
            // The wrapper lets onSuccess's outer catch tell a subclass error apart from a parse
            // error, so a fault in subclass code is rethrown rather than reported as -801.
            throw new OnSuccessException(e);
        }
    }

    private void sendFailure(int exceptionCode) {
        // The message is looked up from the code, so -800 yields the custom text registered for
        // parse failures.
        onFailure(String.valueOf(exceptionCode), APPResponseError.getCustomErrorMsg(exceptionCode));
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String response) {
        // An empty body skips envelope parsing entirely and fails with -801.
        if (StringUtil.isEmpty(response)) {
            //空数据返回-801
            Logs.d("APPRestIpv6Client", "接口返回:空");
            analyticsPost("-801");
            sendFailure(-801);
            return;
        }

        // The envelope status and message are fallbacks; fields found inside the decrypted body
        // override them below.
        ParsingData result = parsingGatewayData(response);
        String errorNo = result.headStatus;
        String errorMsg = result.headMsg;
        response = result.response;

        // The envelope status is reported before the failure check, so failed envelopes are
        // counted too.
        analyticsPost(errorNo);

        // No callback is made here on failure; the handling inside parsingGatewayData is relied on
        // to notify.
        if (result.failed) {
            //出错了
            return;
        }

        //解密数据
        if (null != randomKey) {
            //判断是否国密
            String encryptionAlgorithm = APPRestIpv6Client.getEncryptionAlgorithm();
            // For the SM algorithms the body is only logged, never passed to the delegate.
            if ("SM_V1".equals(encryptionAlgorithm) || "SM_V2".equals(encryptionAlgorithm)) {
                Logs.d("APPRestIpv6Client", "接口解密返回:" + response);
            } else {
                if (null != sDecryptDelegate) {
                    response = sDecryptDelegate.getDecryptString(response, randomKey);
                    Logs.d("APPRestIpv6Client", "接口解密返回:" + response);
                }
            }
        }
        // getResponseString therefore returns the decrypted text and stays null until a non-empty
        // body reaches this point.
        this.responseBody = response;

        /** 数据解析 */
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonObject resultObject = parser.parse(response).getAsJsonObject();
            String statusKey = sServiceResultManager.getStatusKey();
            if (resultObject.has(statusKey)) {
                errorNo = resultObject.get(statusKey).getAsString();
            }
            String messgaeKey = sServiceResultManager.getMessgaeKey();
            if (resultObject.has(messgaeKey)) {
                JsonElement jsonElement = resultObject.get(messgaeKey);
                // A JSON null message becomes an empty string, because getAsString on JsonNull
                // would throw and turn the reply into -801.
                if (jsonElement.isJsonNull()) {
                    errorMsg = "";
                } else {
                    errorMsg = jsonElement.getAsString();
                }
            }

            // Only the status value is compared here; the body content is ignored.
            if (isResultNull) {
                // void类型的成功判断
                if (errorNo.equals(sServiceResultManager.getSuccessStatus())) {
                    // 成功
                    sendSuccess(null);
                } else {
                    // 接口返回失败
                    onFailure(errorNo, errorMsg);
                }
            } else {
                // 非Void类型成功判断
                String resultKey = sServiceResultManager.getResultKey();
                if (errorNo.equals(sServiceResultManager.getSuccessStatus())) {
                    // 成功

                    //使用元素解析
                    if (StringUtil.isEmpty(resultKey)) {
                        try {
                            T t = gson.fromJson(resultObject, tClass);
                            sendSuccess(t);
                        } catch (JsonSyntaxException e) {
                            // 解析异常
                            sendFailure(-800);
                        }
                    } else {
                        // When a result key is configured but absent, the reply fails with -803
                        // even though the status reported success.
                        if (resultObject.has(resultKey)) {
                            JsonElement jsonElement = resultObject.get(resultKey);
                            try {
                                T t = gson.fromJson(jsonElement, tClass);
                                sendSuccess(t);
                            } catch (JsonSyntaxException e) {
                                // 解析异常
                                sendFailure(-800);
                            }
                        } else {
                            // 获取不到设置的resultKey
                            sendFailure(-803);
                        }
                    }
                } else {
                    // 接口返回失败
                    onFailure(errorNo, errorMsg);
                }
            }
        } catch (OnSuccessException e) {
            // Subclass exceptions escape as IllegalArgumentException; every other exception in
            // this block becomes -801.
            throw new IllegalArgumentException(e);
        } catch (JsonSyntaxException | IllegalStateException e) {
            // 解析异常
            sendFailure(-801);
        } catch (Exception e) {
            // 解析异常
            sendFailure(-801);
        }
    }

    /**
     * 设置数据解密代理，传递给ResponseHandle
     */
    public static void setDecryptDelegate(APPResponseDecryptDelegate decryptDelegate) {
        APPIpv6ResponseHandler.sDecryptDelegate = decryptDelegate;
    }

    /**
     * 无返回数据，及不关注返回数据的接口使用
     */
    public APPIpv6ResponseHandler() {
        // randomKey is left unset, so responses from this handler are not decrypted.
        isResultNull = true;
    }

    /**
     * 无返回数据，及不关注返回数据的接口使用
     *
     * @param randomKey 加密所需随机数
     */
    public APPIpv6ResponseHandler(String randomKey) {
        super();
        isResultNull = true;
        this.randomKey = randomKey;
    }

    /**
     * 直接接收Json数据
     * 业务数据使用该构造函数，默认采用：UTF-8
     *
     * @param tClass Gson解析用的实体类<p>
     */
    public APPIpv6ResponseHandler(Class<T> tClass) {
        // The charset defaults to UTF-8 and randomKey to null, which disables decryption.
        this(tClass, "UTF-8", null);
    }

    public APPIpv6ResponseHandler(Class<T> tClass, String randomKey) {
        this(tClass, "UTF-8", randomKey);
    }

    public APPIpv6ResponseHandler(Class<T> tClass, String charsetName, String randomKey) {
        super(charsetName);
        this.randomKey = randomKey;
        this.tClass = tClass;
        isResultNull = false;
    }

    /**
     * Supplies the JSON field names and the success value that onSuccess uses to read every
     * decrypted body.
     */
    public interface ServiceResultManager {
        /** 业务线网关-状态码字段 */
        public String getStatusKey();

        /** 业务线网关-业务数据集合字段 */
        public String getResultKey();

        /** 业务线网关-错误信息字段 */
        public String getMessgaeKey();

        /** 业务线网关-成功的状态值 */
        public String getSuccessStatus();
    }
}
