package com.brinevik.mbank.sdk.cache;

/**
 * Keeps the last bank card scanned for the pages that follow.
 */
public class BankCardCache {

    private static BankCardVo bankcardCache;

    public static void setBankcardCache(BankCardVo vo) {
        bankcardCache = vo;
    }

    public static BankCardVo getBankcardCache() {
        return bankcardCache;
    }
}
