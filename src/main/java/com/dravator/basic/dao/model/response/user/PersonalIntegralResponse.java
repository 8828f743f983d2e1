/*
 * The points are a whole number and stay 0 unless the answer sets them.
 */
package com.dravator.basic.dao.model.response.user;

import com.dravator.basic.common.base.BaseResponse;

/**
 * The signed-in user's points.
 */
public class PersonalIntegralResponse extends BaseResponse {

    private int integral;

    public int getIntegral() {
        return integral;
    }
}
