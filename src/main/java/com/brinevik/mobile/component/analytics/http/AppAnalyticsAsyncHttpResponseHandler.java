package com.brinevik.mobile.component.analytics.http;

import com.brinevik.http.AsyncLogUtil;
import com.brinevik.http.HttpResponseException;
import com.brinevik.http.ResponseHandlerInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Used to intercept and handle the responses from requests. The
 * {@link #onSuccess(int, Headers, byte[])} method is designed to be overridden with your own
 * response handling code.
 * <p/>
 * Additionally, you can override the {@link #onFailure(int, Headers, byte[], Throwable)},
 * {@link #onStart}, and {@link #onFinish()} methods as required.
 */
public abstract class AppAnalyticsAsyncHttpResponseHandler implements ResponseHandlerInterface {
    private static final String LOG_TAG = "AsyncHttpRH";

    /**
     * Message codes dispatched by handleMessage. The payloads are: success {statusCode, headers,
     * body}; failure {statusCode, headers, body, error}; progress {bytesWritten, total}; retry
     * {retryNo}; the rest null.
     */
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;
    protected static final int PROGRESS_MESSAGE = 4;
    protected static final int RETRY_MESSAGE = 5;
    protected static final int CANCEL_MESSAGE = 6;

    public static final String DEFAULT_CHARSET = "UTF-8";

    private String charset;
    private URI requestURI;
    private Headers requestHeaders;
    private ResponderHandler responderHandler;

    public AppAnalyticsAsyncHttpResponseHandler() {
        requestHeaders = null;
        requestURI = null;
        this.charset = DEFAULT_CHARSET;
        // ResponderHandler calls straight back into handleMessage, so every callback runs
        // synchronously on the thread that sends the message.
        responderHandler = new ResponderHandler(this);
    }

    //
    // Callbacks to be overridden, typically anonymously
    //

    /**
     * Fired when the request is started, override to handle in your own code
     */
    public void onStart() {
    }

    /**
     * Fired in all cases when the request is finished, after both success and failure, override to
     * handle in your own code
     */
    public void onFinish() {
    }

    /**
     * Fired when a request returns successfully, override to handle in your own code
     *
     * @param statusCode   the status code of the response
     * @param headers      the headers of the HTTP response
     * @param responseBody the body of the HTTP response from the server
     */
    public abstract void onSuccess(int statusCode, Headers headers, byte[] responseBody);

    /**
     * Fired when a request fails, override to handle in your own code
     *
     * @param statusCode   the status code of the response
     * @param headers      the headers of the HTTP response
     * @param responseBody the body of the HTTP response from the server
     * @param error        the underlying cause of the failure
     */
    public abstract void onFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error);

    /**
     * Fired when a request progress updates, override to handle in your own code
     *
     * @param bytesWritten offset from start of file
     * @param totalSize    total size of file
     */
    public void onProgress(long bytesWritten, long totalSize) {
        // When totalSize is 0 or negative the percentage is logged as -1.
        AsyncLogUtil.v(LOG_TAG, String.format("Progress %d from %d (%2.0f%%)", bytesWritten, totalSize, (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1));
    }

    /**
     * Fired when a request is canceled, override to handle in your own code
     */
    public void onCancel() {
        AsyncLogUtil.d(LOG_TAG, "Request got cancelled");
    }

    /**
     * Fired when a request will be retried, override to handle in your own code
     *
     * @param retryNo number of retry
     */
    public void onRetry(int retryNo) {
        AsyncLogUtil.d(LOG_TAG, String.format("Request retry no. %d", retryNo));
    }

    /**
     * Any exception thrown from a callback ends here and is rethrown wrapped, so it propagates
     * back to the thread that sent the message.
     */
    public void onUserException(Throwable error) {
        AsyncLogUtil.e(LOG_TAG, "User-space exception detected!", error);
        throw new RuntimeException(error);
    }

    /**
     * Returns byte array of response body contents
     *
     * @param responseBody can be null
     * @return response body bytes or null if there is no body
     * @throws IOException if reading body or creating byte array failed
     */
    public byte[] readBody(ResponseBody responseBody) throws IOException {
        // Returns null when there is no body or no stream.
        if (responseBody != null) {
            InputStream instream = responseBody.byteStream();
            if (instream != null) {
                long contentLength = responseBody.contentLength();
                // A byte array cannot hold more than Integer.MAX_VALUE bytes, so such a body is
                // rejected before buffering.
                if (contentLength > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                }
                // An unknown (-1) or zero length starts with a 4096-byte buffer. A known length
                // presizes the buffer exactly, e.g. 10000 gives 10000.
                int buffersize = (contentLength <= 0) ? 1024 * 4 : (int) contentLength;
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream(buffersize);
                    try {
                        byte[] tmp = new byte[1024 * 4];
                        int l;
                        long count = 0;
                        // An interrupt stops the loop early, and the bytes read so far are still
                        // returned.
                        while ((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                            count += l;
                            buffer.write(tmp, 0, l);
                            // With an unknown length the total is reported as 1, so the count runs
                            // past the total. For example, after 8192 bytes the progress is 8192
                            // of 1.
                            sendProgressMessage(count, (contentLength <= 0) ? 1 : contentLength);
                        }
                    } finally {
                        try {
                            instream.close();
                        } catch (IOException e) {
                            AsyncLogUtil.w(LOG_TAG, "Cannot close input stream", e);
                        }
                    }
                    return buffer.toByteArray();
                } catch (OutOfMemoryError e) {
                    System.gc();
                    throw new IOException("File too large to fit into available memory");
                }
            }
        }
        return null;
    }

    // Methods which emulate android's Handler and Message methods
    public void handleMessage(final int responseMessage, Object response) {
        Object[] message;
        try {
            switch (responseMessage) {
                case SUCCESS_MESSAGE:
                    message = (Object[]) response;
                    // A payload that is too short is logged and skipped, so no callback fires. A
                    // payload of the wrong type throws ClassCastException, which goes to
                    // onUserException.
                    if (message != null && message.length >= 3) {
                        onSuccess((Integer) message[0], (Headers) message[1], (byte[]) message[2]);
                    } else {
                        AsyncLogUtil.e(LOG_TAG, "SUCCESS_MESSAGE didn't got enough params");
                    }
                    break;
                case FAILURE_MESSAGE:
                    message = (Object[]) response;
                    if (message != null && message.length >= 4) {
                        onFailure((Integer) message[0], (Headers) message[1], (byte[]) message[2], (Throwable) message[3]);
                    } else {
                        AsyncLogUtil.e(LOG_TAG, "FAILURE_MESSAGE didn't got enough params");
                    }
                    break;
                case START_MESSAGE:
                    onStart();
                    break;
                case FINISH_MESSAGE:
                    onFinish();
                    break;
                case PROGRESS_MESSAGE:
                    message = (Object[]) response;
                    if (message != null && message.length >= 2) {
                        // Errors from onProgress are logged and swallowed, unlike the other
                        // callbacks, whose errors reach onUserException.
                        try {
                            onProgress((Long) message[0], (Long) message[1]);
                        } catch (Throwable t) {
                            AsyncLogUtil.e(LOG_TAG, "custom onProgress contains an error", t);
                        }
                    } else {
                        AsyncLogUtil.e(LOG_TAG, "PROGRESS_MESSAGE didn't got enough params");
                    }
                    break;
                case RETRY_MESSAGE:
                    message = (Object[]) response;
                    // Retry needs exactly one element, not "at least" as the other cases do.
                    if (message != null && message.length == 1) {
                        onRetry((Integer) message[0]);
                    } else {
                        AsyncLogUtil.e(LOG_TAG, "RETRY_MESSAGE didn't get enough params");
                    }
                    break;
                case CANCEL_MESSAGE:
                    onCancel();
                    break;
            }
        } catch (Throwable error) {
            onUserException(error);
        }
    }

    public void sendMessage(int responseMessage, Object response) {
        responderHandler.handleMessage(responseMessage, response);
    }

    /**
     * Dispatches messages synchronously back to the owning response handler
     */
    public static class ResponderHandler {
        private final AppAnalyticsAsyncHttpResponseHandler handler;

        public ResponderHandler(AppAnalyticsAsyncHttpResponseHandler handler) {
            this.handler = handler;
        }

        public void handleMessage(int responseMessage, Object response) {
            handler.handleMessage(responseMessage, response);
        }
    }

    /**
     * Returns the charset for this response handler.
     *
     * @return the charset.
     */
    public String getCharset() {
        // A null charset set through setCharset falls back to UTF-8 here.
        return charset == null ? DEFAULT_CHARSET : charset;
    }

    @Override
    public final void sendCancelMessage() {
        sendMessage(CANCEL_MESSAGE, null);
    }

    @Override
    public final void sendFailureMessage(int statusCode, Headers headers, byte[] responseBody, Throwable error) {
        sendMessage(FAILURE_MESSAGE, new Object[]{statusCode, headers, responseBody, error});
    }

    @Override
    public final void sendFinishMessage() {
        sendMessage(FINISH_MESSAGE, null);
    }

    @Override
    public final void sendProgressMessage(long bytesWritten, long bytesTotal) {
        sendMessage(PROGRESS_MESSAGE, new Object[]{bytesWritten, bytesTotal});
    }

    @Override
    public void sendResponseMessage(Response response) throws IOException {
        // do not process if request has been cancelled
        if (!Thread.currentThread().isInterrupted()) {
            byte[] responseBody = null;
            responseBody = readBody(response.body());


            if (!Thread.currentThread().isInterrupted()) {
                // Codes outside 200-299 go to failure with an HttpResponseException carrying the
                // code and message. The body is still passed along.
                if (!response.isSuccessful()) {
                    sendFailureMessage(response.code(), response.headers(), responseBody, new HttpResponseException(response.code(), response.message()));
                } else {
                    sendSuccessMessage(response.code(), response.headers(), responseBody);
                }
            }

        }

    }

    @Override
    public final void sendRetryMessage(int retryNo) {
        sendMessage(RETRY_MESSAGE, new Object[]{retryNo});
    }

    @Override
    public final void sendStartMessage() {
        sendMessage(START_MESSAGE, null);
    }

    @Override
    public final void sendSuccessMessage(int statusCode, Headers headers, byte[] responseBody) {
        sendMessage(SUCCESS_MESSAGE, new Object[]{statusCode, headers, responseBody});
    }

    /**
     * Sets the charset for this response handler.
     *
     * @param charset the charset.
     */
    public void setCharset(final String charset) {
        this.charset = charset;
    }

    /**
     * Returns the request headers.
     *
     * @return the request headers.
     */
    @Override
    public Headers getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * Returns the URI for the request.
     *
     * @return the URI of the request.
     */
    @Override
    public URI getRequestURI() {
        return requestURI;
    }

    /**
     * Set the HTTP request headers sent with this request.
     *
     * @param requestHeaders the headers to send.
     */
    @Override
    public void setRequestHeaders(Headers requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    /**
     * Set the URI for the request.
     */
    @Override
    public void setRequestURI(URI requestURI) {
        this.requestURI = requestURI;
    }
}
