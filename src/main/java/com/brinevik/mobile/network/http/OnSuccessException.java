package com.brinevik.mobile.network.http;

/**
 * An error thrown by a caller's onSuccess, kept apart from the parse errors around it.
 */
public class OnSuccessException extends RuntimeException {

    public OnSuccessException(Exception cause) {
        super(cause);
    }
}
