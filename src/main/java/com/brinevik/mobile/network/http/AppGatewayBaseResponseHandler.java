/*
 * Unpacks the gateway JSON envelope around each text response and turns it into a ParsingData
 * result for subclasses. parsingGatewayData reads status and message from the head object and
 * stores the session id it carries into APPRestClient, choosing login, create-session or gateway
 * sid by request path. On a non-success status it calls onStatusFailure, and on a parse error it
 * calls parsingDataFailure with -801. The failed flag tells the caller to stop. The static
 * serviceResultManager and analytics listener are shared by every handler. startTime lets
 * analyticsPost report the time since the handler was built.
 */
package com.brinevik.mobile.network.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.process.IDataProcessor;

import java.net.URI;

public abstract class AppGatewayBaseResponseHandler<T> extends TextHttpResponseHandler {

    /**
     * Receives the raw response, the milliseconds since this handler was created and the request
     * URI as a string, or "" when there is none.
     */
    public interface AnalyticsPostListener {

        /**
         * @param responseTime 自处理器创建起到上报时的耗时
         * @param currentUrl   当前请求的URL
         */
        void onAnalytics(String responseString, long responseTime, String currentUrl);
    }

    /**
     * Static, so a single listener receives reports from every handler instance.
     */
    private static AnalyticsPostListener analyticsPostListener;
    /**
     * Captured at construction, so the reported response time also includes any time the handler
     * waited before the request was sent.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Login sid that the caller expects to be current. parsingGatewayData compares it with the
     * stored and returned sids to decide whether to clear the login sid.
     */
    private String userId;

    /**
     * Result of one parse. body starts as the raw response and is replaced by the envelope body
     * only when the head object has a success status. status and message stay "" when the head
     * lacks them.
     */
    public class ParsingData {
        public ParsingData(String body) {
            this.body = body;
            this.status = "";
            this.message = "";
            this.failed = false;
        }

        String body;
        String status;
        String message;
        String header = "";
        boolean failed;
    }

    /**
     * Shared by all handlers. It supplies the success status compared in parsing and the status
     * and message keys used by subclasses.
     */
    protected static APPResponseHandler.ServiceResultManager serviceResultManager = new DefaultServiceResultManager();

    public AppGatewayBaseResponseHandler() {
        this("UTF-8");
    }

    public AppGatewayBaseResponseHandler(String charset) {
        super(charset);
    }

    protected IDataProcessor dataProcessor;
    private String channel;

    public String getChannel() {
        return this.channel;
    }

    /***
     * 判断是否服务端返回的成功状态
     */
    private boolean isSuccessStatus(String status) {
        // Returns false when there is no manager or it has no success status, so the login-URL
        // branch below is skipped.
        return serviceResultManager != null && serviceResultManager.getSuccessStatus() != null && serviceResultManager.getSuccessStatus().equals(status);
    }

    /**
     * 服务状态码/提示信息 标识失败时回调函数
     *
     * @param status 状态码
     * @param msg    提示语
     */
    abstract public boolean onStatusFailure(String status, String msg);

    /**
     * gateway 内部解析失败回调函数
     *
     * @param status 状态码
     */
    abstract public boolean parsingDataFailure(int status);


    public AppGatewayBaseResponseHandler setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * 设置数据处理器
     */
    public void setDataProcessor(IDataProcessor dataProcessor) {
        this.dataProcessor = dataProcessor;
    }

    /**
     * Instance-level synchronized, so it serializes only calls on the same handler. Callers must
     * check failed before using body, because status and parse failures return with body still
     * holding the raw response.
     */
    synchronized public ParsingData parsingGatewayData(String responseString) {
        String requestPath = "";
        // This local sid shadows the userId field. Below, this.userId is the expected sid and
        // userId is the one the gateway returned.
        String userId = "";
        ParsingData ret = new ParsingData(responseString);

        URI requestURI = getRequestURI();

        if (requestURI != null) {
            requestPath = requestURI.getPath();
        }


        Logs.i("APPRestClient", String.format("[响应结果](%s) %n网关原始报文：%s", requestURI, responseString));

        // With the gateway envelope turned off, the raw response is returned as the body, with
        // empty status and failed false.
        if (!APPRestClient.getGatewayStatus()) {
            return ret;
        }

        try {
            // Text that is not JSON raises JsonSyntaxException. Valid JSON that is not an object
            // raises IllegalStateException. Both reach the -801 handlers below.
            JsonObject jsonObject = new JsonParser().parse(responseString)
                    .getAsJsonObject();

            // An object without both envelope keys is passed through as the raw body, with no
            // status check.
            if (!jsonObject.has(APPRestClient.headKey)
                    || !jsonObject.has(APPRestClient.bodyKey)) {
                return ret;
            }

            JsonElement header = jsonObject.get(APPRestClient.headKey);
            JsonElement body = jsonObject.get(APPRestClient.bodyKey);

            String status = "";
            String msg = "";
            if (header.isJsonObject()) {
                ret.header = header.toString();
                JsonObject object = header.getAsJsonObject();
                if (object.has("H_STATUS")) {
                    JsonElement statusElement = object.get("H_STATUS");
                    // A JSON null in the head is stored as "", so the later status comparison
                    // never sees null.
                    if (statusElement.isJsonNull()) {
                        status = "";
                    } else {
                        status = statusElement.getAsString();
                    }
                    ret.status = status;
                }
                if (object.has("H_MSG")) {
                    JsonElement msgElement = object.get("H_MSG");
                    if (msgElement.isJsonNull()) {
                        msg = "";
                    } else {
                        msg = msgElement.getAsString();
                    }
                    ret.message = msg;
                }
                // Session ids are recorded only when there is a request path to match against the
                // login and create-session URL lists.
                if (!StringUtil.isBlank(requestPath)
                        && object.has("H_UPS_SID")) {
                    JsonElement sessionId = object.get("H_UPS_SID");
                    if (sessionId.isJsonNull()) {
                        userId = "";
                    } else {
                        userId = sessionId.getAsString();
                    }

                    String tempUserId = APPRestClient.getLoginSid(channel);
                    // For example, with stored login sid "A", expected sid "A" and returned sid
                    // "B", the login sid is cleared before the new one is stored. If the stored
                    // sid is "C", it is left alone.
                    if (!StringUtil.isEmpty(tempUserId) && tempUserId.equals(this.userId) && !tempUserId.equals(userId)) {
                        APPRestClient.clearLoginSid(channel);
                    }

                    // Exactly one of the three calls runs. The first login URL contained in the
                    // path wins, but only on a success status. Otherwise the first matching
                    // create-session URL wins. Otherwise the gateway sid is set.
                    boolean flag = false;
                    String[] loginURLs = APPRestClient.getLoginURL();

                    // A login URL counts only on a success status, so a failed login falls through
                    // to the create-session or gateway sid.
                    if (loginURLs != null && isSuccessStatus(status)) {
                        for (String url : loginURLs) {
                            if (requestPath.contains(url)) {
                                APPRestClient.setLoginSid(userId, channel);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if (!flag) {
                        String[] crateSessionURLs = APPRestClient.getCrateSessionURL();

                        for (String url : crateSessionURLs) {
                            if (requestPath.contains(url)) {
                                APPRestClient.setSessionSid(userId, channel);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if (!flag) {
                        APPRestClient.setGatewaySid(userId, channel);
                    }
                }
                // Under the SM_V2 algorithm, this status drops the handshake key and token, so
                // HandshakeManager.isShouldHandshake returns true and a new handshake follows.
                if ("SM_V2".equals(APPRestClient.getEncryptionAlgorithm()) && "security.sercret.empty".equals(status)) {
                    HandshakeManager.clearHandshakeInfo();
                }
                /*
                 * 如果状态不是成功，走失败回调函数
                 */
                if (!status.equals(serviceResultManager.getSuccessStatus())) {
                    // Any status other than the manager's success status, including "", ends
                    // parsing here without replacing body.
                    ret.failed = true;
                    // Both branches mark the result failed and return it, so the callback's return
                    // value does not change what the caller sees.
                    if (!onStatusFailure(status, msg)) {
                        return ret;
                    }
                    ret.failed = true;
                    return ret;
                }

                // An object body is kept as JSON text. A primitive body, such as an encrypted
                // string, is unwrapped to its value.
                ret.body = (body.isJsonObject()) ? body.toString() : body
                        .getAsString();
            } else {
                // When the head is not an object, only the header text is recorded. Body stays the
                // raw response, and no status check or session handling runs.
                ret.header = header.getAsString();
            }
        } catch (OnSuccessException successException) {

            // Caught before the generic Exception handler, so this exception is wrapped and
            // rethrown instead of being reported as a -801 parse failure.
            throw new IllegalArgumentException(successException);
        } catch (JsonSyntaxException jsonSyntaxException) {
            // When parsingDataFailure returns false, control falls through to the final return
            // with failed still false and body still the raw response.
            if (parsingDataFailure(-801)) {
                ret.failed = true;
                return ret;
            }
        } catch (IllegalStateException illegalStateException) {

            if (parsingDataFailure(-801)) {
                ret.failed = true;
                return ret;
            }
        } catch (Exception e) {

            if (parsingDataFailure(-801)) {
                ret.failed = true;
                return ret;
            }
        }


        // Reached on a success status, on a non-object head, or after a parse error whose callback
        // returned false.
        return ret;
    }

    /**
     * 用户自定义后台分析上报
     */
    public static void setAnalyticsPostListener(AnalyticsPostListener analyticsPostListener) {
        // Replaces the single static listener for all handlers. Passing null turns reporting off.
        AppGatewayBaseResponseHandler.analyticsPostListener = analyticsPostListener;
    }

    /**
     * Does nothing when no listener is set. The URL is "" when the request URI is unknown.
     */
    public void analyticsPost(String responseString) {
        if (analyticsPostListener != null) {
            URI requestURI = getRequestURI();
            String url = "";
            if (requestURI != null) {
                url = requestURI.toString();
            }
            analyticsPostListener.onAnalytics(responseString, (System.currentTimeMillis() - startTime), url);
        }
    }

    /**
     * Must be set before the response is parsed to take part in the login sid check.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
