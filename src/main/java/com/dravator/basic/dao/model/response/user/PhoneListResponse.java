package com.dravator.basic.dao.model.response.user;

import com.dravator.basic.common.base.BaseResponse;

import java.util.List;

/**
 * The phone numbers of a group of users.
 */
public class PhoneListResponse extends BaseResponse {

    private List<String> phones;

    public List<String> getPhones() {
        return phones;
    }
}
