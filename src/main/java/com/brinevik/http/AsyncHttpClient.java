/*
 * Wraps an OkHttp client to send GET and POST requests asynchronously and hand each result to a
 * ResponseHandlerInterface through YTHttpCallback. The constructors chain down to one builder
 * setup that fixes the timeouts, installs a cookie jar over the given store, and adds the header
 * interceptor. The interceptor reads the shared default-header map on every request, so headers
 * added or removed later affect calls sent afterwards. Each setter rebuilds the client from the
 * current one, so configuration accumulates and must be done before the requests it should cover.
 */
package com.brinevik.http;

import com.brinevik.http.cookie.HasCookieStore;
import com.brinevik.http.cookie.MemoryCookieStore;
import com.brinevik.http.cookie.YTCookieStore;

import java.io.IOException;
import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncHttpClient {
    private OkHttpClient httpClient;
    private String charset = "utf-8";

    /**
     * Synchronized wrapper because the interceptor reads it on OkHttp's threads while callers may
     * change it from others.
     */
    private final Map<String, String> headers = Collections.synchronizedMap(new HashMap<String, String>());
    private final Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            Headers.Builder varBuilder = request.headers().newBuilder();
            // Locks the map while iterating, as a synchronizedMap requires, so a concurrent put or
            // remove cannot break the key iteration.
            synchronized (headers) {
                if (headers != null && headers.size() > 0) {
                    Set<String> keys = headers.keySet();
                    // A default header replaces any same-named request header: a request with
                    // "Accept: text/html" and a default "Accept: application/json" leaves with
                    // only the JSON value.
                    for (String key:keys){
                        String value = varBuilder.get(key);
                        if(value!=null){
                            AsyncLogUtil.d("AsyncHttpClient",String.format("Headers were overwritten! (%s | %s) overwrites (%s | %s)",
                                    key, headers.get(key), key, value));
                            varBuilder.removeAll(key);
                        }
                        varBuilder.add(key,headers.get(key));
                    }
                }
            }
            Headers headerVar = varBuilder.build();
            return chain.proceed(builder.headers(headerVar).build());
        }
    };
    public AsyncHttpClient(){
        // Timeouts are in milliseconds: 10 s to connect, 10 s per write, 30 s per read.
        this(10000,10000,30000);
    }

    public AsyncHttpClient(int connectTimeout,int writeTimeout,int readTimeout)
    {
        this(connectTimeout, writeTimeout, readTimeout,new MemoryCookieStore());
    }

    public AsyncHttpClient(int connectTimeout,int writeTimeout,int readTimeout,YTCookieStore cookieStore) {
        this(new OkHttpClient.Builder(),connectTimeout,writeTimeout,readTimeout,cookieStore);
    }

    public AsyncHttpClient(OkHttpClient.Builder baseBuilder,int connectTimeout,int writeTimeout,int readTimeout,YTCookieStore cookieStore) {
        httpClient = baseBuilder
                .connectTimeout(connectTimeout,TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout,TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout,TimeUnit.MILLISECONDS)
                .cookieJar(new YTCookieJar(cookieStore))
                .addInterceptor(headerInterceptor)
                .retryOnConnectionFailure(false)
                .build();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
    /**
     * Replaces the whole client, so the header interceptor and cookie jar are present afterwards
     * only if the given client carries them; later setters build on this client.
     */
    public void setHttpClient(OkHttpClient client){
        httpClient = client;
    }
    public void setCharset(String charset){
        this.charset = charset;
    }

    /**
     * Ignores null. newBuilder keeps the existing timeouts, interceptors and cookie jar, so only
     * the socket factory changes.
     */
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        if (sslSocketFactory != null)
            httpClient = httpClient.newBuilder().sslSocketFactory(sslSocketFactory).build();
    }
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory,X509TrustManager trustManager) {
        if (sslSocketFactory != null)
            httpClient = httpClient.newBuilder().sslSocketFactory(sslSocketFactory,trustManager).build();
    }
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier){
        if(hostnameVerifier!=null)
            httpClient = httpClient.newBuilder().hostnameVerifier(hostnameVerifier).build();
    }
    public void setConnectionSpecs(List<ConnectionSpec> connectionSpecs){

        // A null or empty list leaves the current specs in place.
        if(connectionSpecs!=null&&connectionSpecs.size()>0)
            httpClient = httpClient.newBuilder().connectionSpecs(connectionSpecs).build();
    }
    public void addNetworkInterceptor(Interceptor interceptor){
        if(interceptor!=null)
            httpClient = httpClient.newBuilder().addNetworkInterceptor(interceptor).build();
    }
    public void proxy(Proxy proxy){
        if(proxy!=null)
            httpClient = httpClient.newBuilder().proxy(proxy).build();
    }
    public void addHeader(String header, String value) {
        headers.put(header, value);
    }
    public void removeHeader(String header) {
        headers.remove(header);
    }
    public void removeAllHeaders() {
        headers.clear();
    }
    /**
     * Returns null unless the current client's cookie jar implements HasCookieStore.
     */
    public YTCookieStore getCookieStore(){
        CookieJar cookieJar = httpClient.cookieJar();
        if(cookieJar instanceof HasCookieStore)
            return ((HasCookieStore) cookieJar).getCookieStore();
        return null;
    }
    /**
     * Returns the live map, so changes through it reach later requests; iterating it requires
     * synchronizing on it.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
    public void setLoggingEnabled(boolean logEnable){
        AsyncLogUtil.setLoggingEnabled(logEnable);
    }
    /**
     * Returns at once; the outcome reaches the handler on OkHttp's thread through YTHttpCallback.
     */
    public void get(String url,ResponseHandlerInterface responseHandler){
        Request request = new Request.Builder()
                .url(url)
                .build();
        httpClient.newCall(request).enqueue(new YTHttpCallback(request,responseHandler));
    }
    /**
     * Returns an unbuilt builder so callers can add headers before building and passing it to
     * post(Request, handler).
     */
    public Request.Builder createRequestBuilder(String url,String data,String contentType){
        // For contentType "application/json" and the default charset this parses
        // "application/json; charset=utf-8".
        MediaType type = MediaType.parse(contentType+"; charset="+charset);
        return new Request.Builder()
                .url(url)
                .post(RequestBody.create(type, data));
    }
    public void post(Request request,ResponseHandlerInterface responseHandler){
        httpClient.newCall(request).enqueue(new YTHttpCallback(request,responseHandler));
    }
    public void post(String url,String data,String contentType,ResponseHandlerInterface responseHandler){
        MediaType type = MediaType.parse(contentType+"; charset="+charset);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(type, data))
                .build();

        httpClient.newCall(request).enqueue(new YTHttpCallback(request,responseHandler));
    }

    /**
     * Cancels every queued and running call on the current client's dispatcher; cancelled calls
     * reach the callback's failure path.
     */
    public void cancelRequests(){
        httpClient.dispatcher().cancelAll();
    }
}
