package com.dravator.basic.common.base;

/**
 * An answer with nothing beyond its code and message.
 */
public class CommonResponse extends BaseResponse {
}
