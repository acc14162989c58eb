/*
 * Server endpoint URLs. Each is BASE_URL plus a path ending in sign=, so whatever a caller appends
 * becomes the sign value.
 */
package com.rallator.sdk.tools;

public class StaticVariable {

    /**
     * The JVM system property xdsdk.base_url points the SDK at another server.
     */
    public final static String BASE_URL = System.getProperty("xdsdk.base_url", "https://apix.gamesdk.example/v3");
    /**
     * BASE_URL is read once when the class loads, so setting the property later changes none of
     * these URLs.
     */
    public final static String INIT_SDK = BASE_URL + "/game/init?sign=";
    public final static String LOGIN_CHECK_URL = BASE_URL + "/ysdk/login?sign=";
    public final static String PASS_SER = BASE_URL + "/user/playerinfo?sign=";
    public final static String PAY_URL = BASE_URL + "/ysdk/payinit?sign=";
    public final static String USER_PAYLIST = BASE_URL + "/pay/paylist?sign=";
    public final static String USER_PAYPOST = BASE_URL + "/pay/payinit?sign=";
}
