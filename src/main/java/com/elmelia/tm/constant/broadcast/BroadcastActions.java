/*
 * Builds broadcast action strings by prefixing the package name, e.g. "com.elmelia.tm.net.error".
 */
package com.elmelia.tm.constant.broadcast;

public final class BroadcastActions {

    private static final String PACKAGE_NAME = "com.elmelia.tm";
    /**
     * 网络出错 broadcast
     */
    public static final String NET_ERROR_ACTION = PACKAGE_NAME + ".net.error";
    /**
     * 登录结果 broadcast
     */
    public static final String LOGIN_RESULT_ACTION = PACKAGE_NAME
            + ".login.result";
}
