package com.dravator.basic.dao.model.others;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One poster of a share: what it shares, its layout type (1 the share poster, else the cover) and
 * whether it is shown big.
 */
public class SharePosterBean implements MultiItemEntity {

    private final ShareInfo shareInfo;
    private final int itemType;
    private final boolean big;

    public SharePosterBean(ShareInfo shareInfo, int itemType, boolean big) {
        this.shareInfo = shareInfo;
        this.itemType = itemType;
        this.big = big;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isBig() {
        return big;
    }
}
