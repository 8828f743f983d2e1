package com.dravator.basic.dao.model.params.user;

import com.dravator.basic.dao.model.params.BaseParam;

/**
 * Asks whether the user with this phone is a translator (a contributor whose accounts are merged).
 */
public class IsNeedMergeParams extends BaseParam {

    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
