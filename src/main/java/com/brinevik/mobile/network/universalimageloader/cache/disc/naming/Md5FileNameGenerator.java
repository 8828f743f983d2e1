package com.brinevik.mobile.network.universalimageloader.cache.disc.naming;

import com.brinevik.mobile.security.codec.Md5Util;

/**
 * Names a cached picture's file after the MD5 of its address.
 */
public class Md5FileNameGenerator {

    public String generate(String imageUri) {
        return Md5Util.encode(imageUri);
    }
}
