package com.dravator.basic.dao.model.params.community;

import com.dravator.basic.dao.model.params.BaseParam;

/**
 * Parameters of the community's comment requests; the moderation token request sends it empty.
 */
public class CommentParams extends BaseParam {
}
