package com.dravator.basic.common.base;

/**
 * What every portal answer carries: a code (200 when the request succeeded) and a message.
 */
public class BaseResponse {

    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 200;
    }
}
