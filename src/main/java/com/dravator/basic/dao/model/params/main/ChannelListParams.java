package com.dravator.basic.dao.model.params.main;

import com.dravator.basic.dao.model.params.BaseParam;

/**
 * Asks for the channels of a channel table, by the table's code.
 */
public class ChannelListParams extends BaseParam {

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
