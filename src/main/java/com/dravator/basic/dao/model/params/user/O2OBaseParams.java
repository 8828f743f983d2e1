package com.dravator.basic.dao.model.params.user;

import com.dravator.basic.dao.model.params.BaseParam;

/**
 * Asks the local-services (O2O) side for a token for the signed-in user. The request logic adds the user's session.
 */
public class O2OBaseParams extends BaseParam {
}
