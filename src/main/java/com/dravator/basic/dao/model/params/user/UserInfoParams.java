package com.dravator.basic.dao.model.params.user;

import com.dravator.basic.dao.model.params.BaseParam;

/**
 * Asks for a user's profile: the user's id and the session (us) the login gave.
 */
public class UserInfoParams extends BaseParam {

    public String userId;
    public String us;
}
