/*
 * Stand-in for the uni-app runtime (io.dcloud, a host program that is not served): the base of a
 * native module; the runtime sets mUniSDKInstance before it calls a method.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {

    public UniSDKInstance mUniSDKInstance;
}
