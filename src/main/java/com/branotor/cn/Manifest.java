/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.branotor.cn;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.branotor.cn.permission.JPUSH_MESSAGE";
    }
}
