/*
 * Parses the gateway's JSON envelope for a text response and returns a ParsingData that holds
 * either the body text or a failure flag. The head and body keys come from APPRestIpv6Client, and
 * the head status is checked against the success status of the shared result manager. Along the
 * way it stores the head's session id per channel: as a login sid, a create-session sid or a plain
 * gateway sid, chosen by the request path. Call setChannel and setSid before the response is
 * parsed, because the sid handling compares against them. Subclasses decide through
 * parsingDataFailure and onStatusFailure how failures are handled.
 */
package com.brinevik.mbank.sdk.ipv6test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.http.OnSuccessException;

import java.net.URI;

public abstract class AppGatewayBaseResponseHandler<T> extends TextHttpResponseHandler {
    /**
     * Static, so every handler shares it; parsingGatewayData reads its success status for each
     * response.
     */
    protected static APPIpv6ResponseHandler.ServiceResultManager sServiceResultManager = new DefaultServiceResultManager();

    /**
     * Static and shared by every handler; when it is null, analyticsPost does nothing.
     */
    private static AnalyticsPostListener analyticsPostListener;
    /**
     * 当前渠道
     */
    private String mChannel;

    protected String randomKey = null;

    /**
     * Taken when the handler is built, so analyticsPost reports the milliseconds from construction
     * to the call.
     */
    private final long mRequestTime = System.currentTimeMillis();
    /**
     * 记录请求时的sid
     */
    private String mSid;

    public AppGatewayBaseResponseHandler() {
        this("UTF-8");
    }

    public AppGatewayBaseResponseHandler(String charset) {
        super(charset);
    }

    /**
     * Returns false instead of throwing when the manager or its success status is null.
     */
    private boolean isSuccessStatus(String status) {
        if (sServiceResultManager == null || sServiceResultManager.getSuccessStatus() == null) {
            return false;
        }

        return sServiceResultManager.getSuccessStatus().equals(status);
    }

    public static void setAnalyticsPostListener(AnalyticsPostListener l) {
        analyticsPostListener = l;
    }

    public void analyticsPost(String error) {
        if (analyticsPostListener != null) {
            URI requestURI = getRequestURI();
            // An unknown request URI is reported as an empty url rather than null.
            String url = requestURI == null ? "" : requestURI.toString();
            analyticsPostListener.onAnalytics(error, System.currentTimeMillis() - mRequestTime, url);
        }
    }

    public void changeRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public String getChannel() {
        return mChannel;
    }

    public abstract boolean parsingDataFailure(int httpStatusCode);

    public abstract boolean onStatusFailure(String headStatus, String headMsg);

    /**
     * The input text starts out as the response with failed false. It comes back in that state
     * when gateway mode is off, when the head or body key is missing, or when the head is not a
     * JSON object.
     */
    public synchronized AppGatewayBaseResponseHandler<T>.ParsingData parsingGatewayData(String _responseData) {
        ParsingData parsingData = new ParsingData(_responseData);
        String path = "";

        URI requestURI = getRequestURI();
        if (requestURI != null) {
            path = requestURI.getPath();
        }

        Logs.d("APPRestIpv6Client", "接口返回:" + path + "\n" + _responseData);
        if (!APPRestIpv6Client.getGatewayStatus()) {
            return parsingData;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(_responseData).getAsJsonObject();
            JsonElement headElement = root.has(APPRestIpv6Client.headKey) ? root.get(APPRestIpv6Client.headKey) : null;
            JsonElement bodyElement = root.has(APPRestIpv6Client.bodyKey) ? root.get(APPRestIpv6Client.bodyKey) : null;
            // Status defaults to "", so a head without H_STATUS fails the success check unless the
            // success status itself is "".
            String status = "", sid, msg = "";
            if (headElement == null || bodyElement == null) {
                return parsingData;
            }

            if (headElement.isJsonObject()) {
                JsonObject object = headElement.getAsJsonObject();

                if (object.has("H_STATUS")) {
                    JsonElement statusJson = object.get("H_STATUS");
                    status = statusJson.isJsonNull() ? "" : statusJson.getAsString();
                    parsingData.headStatus = status;
                }

                if (object.has("H_MSG")) {
                    JsonElement msgJson = object.get("H_MSG");
                    msg = msgJson.isJsonNull() ? "" : msgJson.getAsString();
                    parsingData.headMsg = msg;
                }

                // Session ids are handled only when the request path is known and the head carries
                // H_UPS_SID; a JSON null sid becomes "".
                if (!StringUtil.isBlank(path) && object.has("H_UPS_SID")) {
                    JsonElement sessionIdJson = object
                            .get("H_UPS_SID");
                    sid = sessionIdJson.isJsonNull() ? "" : sessionIdJson.getAsString();
                    String curSid = APPRestIpv6Client.getCurrentSid(mChannel);
                    //处理服务端session失效返回的sid
                    if (!StringUtil.isEmpty(curSid) && curSid.equals(mSid)) {
                        if (!curSid.equals(sid)) {
                            APPRestIpv6Client.clearChannelSid(mChannel);
                        }
                    }

                    boolean isLogin = false;
                    boolean isCreateSession = false;

                    String[] loginURL = APPRestIpv6Client.getLoginURL();

                    // Login paths count only on a success status. The path is matched by
                    // substring, and the first match wins.
                    if (loginURL != null && isSuccessStatus(status)) {
                        for (String url : loginURL) {
                            if (path.contains(url)) {
                                APPRestIpv6Client.setLoginSid(sid, mChannel);
                                isLogin = true;
                                break;
                            }
                        }
                    }

                    if (!isLogin) {
                        // Create-session paths are matched whatever the status, but only when no
                        // login path matched.
                        String[] crateSessionURL = APPRestIpv6Client.getCrateSessionURL();
                        for (String url : crateSessionURL) {
                            if (path.contains(url)) {
                                APPRestIpv6Client.setCreateSessionSid(sid, mChannel);
                                isCreateSession = true;
                                break;
                            }
                        }
                    }

                    // Any other path stores the sid as the general gateway sid for the channel.
                    if (!isLogin && !isCreateSession) {
                        APPRestIpv6Client.setGatewaySid(sid, mChannel);
                    }

                    //解析sid结束
                }

                // Under SM_V2, this status clears the handshake state, so the next
                // isShouldHandshake returns true.
                if ("SM_V2".equals(APPRestIpv6Client.getEncryptionAlgorithm())
                        && "security.sercret.empty".equals(status)) {
                    //密钥过期或无效
                    HandshakeManager.reset();
                }

                // A non-success status always returns with failed set and the raw response still
                // in place, whatever onStatusFailure returns.
                if (!status.equals(sServiceResultManager.getSuccessStatus())) {
                    parsingData.failed = true;
                    if (onStatusFailure(status, msg)) {
                        parsingData.failed = true;
                        return parsingData;
                    }
                    return parsingData;
                }

                // An object body is serialised back to JSON text; a primitive body is taken as its
                // string value.
                if (bodyElement.isJsonObject()) {
                    parsingData.response = bodyElement.toString();
                } else {
                    parsingData.response = bodyElement.getAsString();
                }

            }
        } catch (OnSuccessException e) {
            // OnSuccessException is rethrown wrapped instead of being treated as a parse failure.
            throw new IllegalArgumentException(e);
        } catch (JsonSyntaxException e) {
            // Malformed JSON marks the data failed only when the subclass returns true for code
            // -801. Otherwise the raw text comes back with failed false.
            if (parsingDataFailure(-801)) {
                parsingData.failed = true;
                return parsingData;
            }
        } catch (IllegalStateException e) {
            if (parsingDataFailure(-801)) {
                parsingData.failed = true;
                return parsingData;
            }
        } catch (Exception e) {
            if (parsingDataFailure(-801)) {
                parsingData.failed = true;
                return parsingData;
            }
        }
        return parsingData;
    }

    public AppGatewayBaseResponseHandler setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public void setSid(String sid) {
        mSid = sid;
    }


    /**
     * Package-private fields with defaults: the raw response, not failed, and empty status and
     * message.
     */
    public class ParsingData {
        String response;
        boolean failed;
        String headStatus;
        String headMsg;

        public ParsingData(String response) {
            this.response = response;
            this.failed = false;
            this.headStatus = "";
            this.headMsg = "";
        }
    }

    public interface AnalyticsPostListener {
        void onAnalytics(String sendTag, long sendTime, String url);
    }
}
