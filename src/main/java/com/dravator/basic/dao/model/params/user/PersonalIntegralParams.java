package com.dravator.basic.dao.model.params.user;

import com.dravator.basic.dao.model.params.BaseParam;

/**
 * Asks for the signed-in user's points. The request logic adds the user's session.
 */
public class PersonalIntegralParams extends BaseParam {
}
