/*
 * The balance is text, so a caller parses it before doing any arithmetic with it.
 */
package com.dravator.basic.dao.model.response.user;

import com.dravator.basic.common.base.BaseResponse;

/**
 * The signed-in user's account balance.
 */
public class MyAccountResponse extends BaseResponse {

    private String balance;

    public String getBalance() {
        return balance;
    }
}
