/*
 * Checks user text or an image URL with a remote content-moderation service and reports the
 * verdict through a VerifyListener. verifyText and verifyImage first make sure temporary
 * credentials exist, fetching them through UserService when they are absent, then pass control to
 * submitScanRequest. That method builds a one-task JSON body, signs the request with HMAC-SHA1
 * over the canonical string from buildSignString, and posts it asynchronously. TextScanCallback
 * reads the per-scene suggestions and turns block and review into errors and pass into success.
 * Scan verdicts arrive on an OkHttp worker thread, so a listener doing UI work must post it to the
 * main thread.
 */
package com.dravator.basic.dao.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.appConfig.RequestLogger;
import com.dravator.basic.dao.model.params.community.CommentParams;
import com.dravator.basic.dao.model.response.alireview.AliTokenResponse;
import com.dravator.basic.dao.model.response.alireview.ImageScanTaskBean;
import com.dravator.basic.dao.services.UserService;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds no state: each scan creates its own OkHttpClient and callback objects.
 */
public class VerifyUtils {

    /**
     * 鉴别文本
     */
    public static void verifyText(AliTokenResponse response, String text, VerifyListener verifyListener) {
        // Null or empty input fails at once, before any network call. Credentials count as missing
        // when the response or its credentials are null; the token is then fetched first, and
        // VerifyCallback carries the text on to the same scan that the else branch runs directly.
        if (TextUtils.isEmpty(text)) {
            verifyListener.onError("检测词为空");
            return;
        }
        if (response == null || response.getCredentials() == null) {
            //请求Token
            RetrofitManager.getInstance().retrofit
                    .create(UserService.class)
                    .getAliToken(new CommentParams().getMapNotNull()).enqueue(new VerifyUtils.VerifyCallback(verifyListener, text, false));
        } else {
            submitScanRequest(response, text, verifyListener, false);
        }
    }

    /**
     * 鉴别图片
     */
    public static void verifyImage(AliTokenResponse response, String url, VerifyListener verifyListener) {
        // Same flow as verifyText but with isImage true, so the URL goes into the task's url field
        // and the image scenes are requested.
        if (TextUtils.isEmpty(url)) {
            verifyListener.onError("检测词为空");
            return;
        }
        if (response == null || response.getCredentials() == null) {
            //请求Token
            RetrofitManager.getInstance().retrofit
                    .create(UserService.class)
                    .getAliToken(new CommentParams().getMapNotNull()).enqueue(new VerifyUtils.VerifyCallback(verifyListener, url, true));
        } else {
            submitScanRequest(response, url, verifyListener, true);
        }
    }


    /**
     * Carries the pending input and its kind across the asynchronous token request. A reply body
     * without credentials is treated as a failure, just like an HTTP error or a transport failure.
     */
    private static class VerifyCallback implements retrofit2.Callback<AliTokenResponse> {

        private VerifyListener verifyListener;
        private String text;
        private boolean isImage;

        public VerifyCallback(VerifyListener verifyListener, String text, boolean isImage) {
            this.verifyListener = verifyListener;
            this.text = text;
            this.isImage = isImage;
        }

        @Override
        public void onResponse(retrofit2.Call<AliTokenResponse> call, retrofit2.Response<AliTokenResponse> response) {
            if (response.isSuccessful() && response.body() != null && response.body().getCredentials() != null) {
                submitScanRequest(response.body(), text, verifyListener, isImage);
            } else {
                verifyListener.onError("token请求失败");
            }
        }

        @Override
        public void onFailure(retrofit2.Call<AliTokenResponse> call, Throwable t) {
            verifyListener.onError("token请求失败");
        }
    }

    /**
     * The input becomes the single task: url for images, content for text. Images are scanned for
     * the porn and terrorism scenes, text for antispam. The JSON string produced below is both the
     * request body and the input hashed for Content-MD5, so the body must not change after
     * hashing.
     */
    public static void submitScanRequest(AliTokenResponse response, String text, VerifyListener verifyListener, boolean isImage) {
        ImageScanTaskBean imageScanTaskBean = new ImageScanTaskBean();
        ImageScanTaskBean.TasksBean tasksBean = new ImageScanTaskBean.TasksBean();

        if (isImage) {
            tasksBean.setUrl(text);
        } else {
            tasksBean.setContent(text);
        }

        ArrayList<ImageScanTaskBean.TasksBean> tasksBeans = new ArrayList<>();
        tasksBeans.add(tasksBean);
        imageScanTaskBean.setTasks(tasksBeans);
        ArrayList<String> scenes = new ArrayList<>();
        if (isImage) {
            scenes.add("porn");
            scenes.add("terrorism");
        } else {
            scenes.add("antispam");
        }
        imageScanTaskBean.setScenes(scenes);
        //body
        String bodyData = new Gson().toJson(imageScanTaskBean);

        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new HttpLoggingInterceptor(new RequestLogger(29)).setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();

        // The media type names no charset, so OkHttp encodes the string as UTF-8, which matches
        // the UTF-8 bytes hashed for Content-MD5.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"), bodyData);

        String nonce = UUID.randomUUID().toString();
        String base64 = "";
        try {
            // Content-MD5 is the Base64 form of the raw 16-byte digest. Base64.DEFAULT appends a
            // newline, which the trim below removes so the header value and the signed string
            // agree.
            base64 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bodyData.getBytes(Charset.forName("UTF-8"))), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        base64 = base64.trim();

        // Locale.US keeps day and month names in English whatever the device language, and the
        // zero-offset zone plus the literal suffix produce a GMT timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
        String date = sdf.format(new Date()) + " GMT";

        // This one header set is both sent and passed to buildSignString, so the signed values are
        // exactly the ones sent.
        Headers parameters = new Headers.Builder()
                .add("Accept", "application/json")
                .add("Content-Type", "application/json;" + "; charset=utf-8")
                .add("Content-MD5", base64)
                .add("x-acs-security-token", response.getCredentials().getSecurityToken())
                .add("Date", date)
                .add("x-acs-signature-method", "HMAC-SHA1")
                .add("x-acs-signature-nonce", nonce)
                .add("x-acs-signature-version", "1.0")
                .add("x-acs-version", "2018-05-09")
                .build();

        String accessKeySecret = response.getCredentials().getAccessKeySecret();
        String accessKeyId = response.getCredentials().getAccessKeyId();
        String signature = null;

        try {
            // The signature is the HMAC-SHA1 of the canonical string keyed with the access key
            // secret, then Base64-encoded with its trailing newline trimmed.
            String signatureString = buildSignString(parameters, isImage);
            byte[] keyBytes = accessKeySecret.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(signatureString.getBytes("UTF-8"));
            signature = Base64.encodeToString(rawHmac, Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String authorization = "acs" + " " + accessKeyId + ":" + signature;
        // This path must equal the one buildSignString appends for the same isImage value, or the
        // server computes a different signature.
        String url = "https://green.cn-shanghai.aliyuncs.com".concat(isImage ? "/green/image/scan" : "/green/text/scan");
        Call call = client.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .headers(parameters)
                .addHeader("Authorization", authorization)
                .build());
        call.enqueue(new VerifyUtils.TextScanCallback(verifyListener, text, isImage));
    }

    /**
     * Lines of the canonical string, in order: POST, then the Accept, Content-MD5, Content-Type
     * and Date values, with an empty line for a header that is absent. Next come all x-acs-
     * headers, lower-cased and sorted as name:value lines, and finally the request path. With the
     * headers built in submitScanRequest, x-acs-security-token comes first among them and
     * x-acs-version last.
     */
    public static String buildSignString(Headers headers, boolean isImage) {
        StringBuilder sb = new StringBuilder();
        sb.append("POST\n");
        if (headers.get("Accept") != null) {
            sb.append(headers.get("Accept"));
        }
        sb.append("\n");
        if (headers.get("Content-MD5") != null) {
            sb.append(headers.get("Content-MD5"));
        }
        sb.append("\n");
        if (headers.get("Content-Type") != null) {
            sb.append(headers.get("Content-Type"));
        }
        sb.append("\n");
        if (headers.get("Date") != null) {
            sb.append(headers.get("Date"));
        }
        sb.append("\n");
        // TreeMap sorts the names alphabetically; if a name repeats, only its last value is kept.
        TreeMap<String, String> map = new TreeMap<>();

        for (int i = 0; i < headers.size(); i++) {
            String key = headers.name(i).toLowerCase();
            String value = headers.value(i);
            if (key.startsWith("x-acs-")) {
                map.put(key, value);
            }
        }

        StringBuilder canonicalizedHeaders = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            canonicalizedHeaders.append(entry.getKey()).append(':').append(entry.getValue()).append("\n");
        }

        sb.append(canonicalizedHeaders.toString()).append(isImage ? "/green/image/scan" : "/green/text/scan");
        return sb.toString();
    }


    /**
     * Only an HTTP success carrying valid JSON with code 200 and a non-empty results array reaches
     * the verdict loop. Every other path reports an error string.
     */
    private static class TextScanCallback implements Callback {

        private VerifyListener verifyListener;
        private String text;
        private boolean isImage;

        public TextScanCallback(VerifyListener verifyListener, String text, boolean isImage) {
            this.verifyListener = verifyListener;
            this.text = text;
            this.isImage = isImage;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            verifyListener.onError(e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    String string = response.body().string();
                    if (JSONUtils.isGoodJson(string)) {
                        JSONObject originData = JSONUtils.parseObject(string);
                        // Any JSON code other than 200 is reported with a fixed message rather
                        // than the server's text.
                        if (originData.getInteger("code") == 200) {
                            if (originData.getJSONArray("data") != null) {
                                boolean hasPass = false;
                                boolean hasReview = false;
                                // Only the first data entry is read, which matches the single task
                                // sent by submitScanRequest. Its results hold one entry per
                                // requested scene.
                                JSONArray detailsArray = originData.getJSONArray("data").getJSONObject(0).getJSONArray("results");
                                if (detailsArray != null && detailsArray.size() > 0) {
                                    for (int i = 0; i < detailsArray.size(); i++) {
                                        if (detailsArray.getJSONObject(i) != null) {
                                            String newSuggestion = detailsArray.getJSONObject(i).getString("suggestion");
                                            // A block suggestion in any scene ends the check at
                                            // once with an error, even if earlier scenes passed.
                                            if ("block".equals(newSuggestion)) {
                                                if (isImage) {
                                                    verifyListener.onError("已拦截您上传的图片,违反了相关法律法规");
                                                } else {
                                                    verifyListener.onError("已拦截您发布的内容,违反了相关法律法规");
                                                }
                                                return;
                                            } else if ("pass".equals(newSuggestion)) {
                                                hasPass = true;
                                            } else if ("review".equals(newSuggestion)) {
                                                hasReview = true;
                                            }
                                        }
                                    }
                                    // Review outranks pass. For example, image results of
                                    // porn=pass and terrorism=review give the "may violate" error,
                                    // while pass for both scenes gives onSuccess.
                                    if (hasReview) {
                                        if (isImage) {
                                            verifyListener.onError("已拦截您上传的图片,可能违反了相关法律法规");
                                        } else {
                                            verifyListener.onError("已拦截您发布的内容,可能违反了相关法律法规");
                                        }
                                    } else if (hasPass) {
                                        verifyListener.onSuccess();
                                    }
                                }else{
                                    verifyListener.onError(originData.getString("msg"));
                                }
                            } else {
                                verifyListener.onError(originData.getString("msg"));
                            }
                        } else {
                            verifyListener.onError("token错误至300");
                        }
                    } else {
                        verifyListener.onError(string);
                    }

                } else {
                    verifyListener.onError("token请求失败");
                }
            } else {
                // The unsuccessful response is closed here to release its connection. The
                // successful branches read the body with string(), which closes it.
                response.close();
                verifyListener.onError("token请求失败");
            }
        }


    }

}
