package com.brinevik.mbank.sdk.cache;

/**
 * Keeps the last ID card scanned for the pages that follow.
 */
public class IdCardCache {

    private static IdCardVo idcardCache;

    public static void setIdcardCache(IdCardVo vo) {
        idcardCache = vo;
    }

    public static IdCardVo getIdcardCache() {
        return idcardCache;
    }
}
