package com.dravator.basic.dao.model.response.user;

import com.dravator.basic.common.base.BaseResponse;

/**
 * Whether the signed-in user runs a shop on the local-services (O2O) side.
 */
public class O2OIsAdminResponse extends BaseResponse {

    private boolean admin;

    public boolean isAdmin() {
        return admin;
    }
}
