package com.dravator.basic.dao.model.response.user;

import com.dravator.basic.common.base.BaseResponse;

/**
 * The signed-in user's profile on the local-services (O2O) side.
 */
public class O2OObjResponse extends BaseResponse {

    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
