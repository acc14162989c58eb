/*
 * Shared constants. They cover Handler message codes for init and download progress, log levels
 * for LogUtils, a toast duration, and key names for a package config.
 */
package com.hd.h5.game.tools;

public class Constants {

    public static final String SDK_VERSION = "1.0";

    /**
     * The message codes 3 to 10 do not repeat, so one handleMessage switch on what can tell them
     * apart. DownloadTool sends DOWNLOADING_FILE_MAX, DOWNLOADING, DOWNLOAD_COMPLETE and
     * DOWNLOAD_FAIL.
     */
    public static final int INIT_SUCCESS = 3;

    public static final int INIT_FAIL = 4;

    public static final int HANDLER_TAG_BAR = 5;

    public static final int DOWNLOADING = 6;

    public static final int DOWNLOAD_COMPLETE = 7;

    public static final int DOWNLOAD_BEGIN = 8;

    public static final int DOWNLOADING_FILE_MAX = 9;

    public static final int DOWNLOAD_FAIL = 10;

    /**
     * MyDownLoadListener logs at LOG_LEVEL_TOP.
     */
    public static final int LOG_LEVEL_TOP = 1;

    public static final int LOG_LEVEL_COMMON = 2;

    public static final String SYSTEM_TAG = "AndroidBox";

    public static final int TOAST_SHOW_TIME = 2500;

    /**
     * 配置文件名称
     */
    public static final String CONFIG_NAME = "package_config";

    /**
     * appKey
     */
    public static final String CONFIG_NAME_APPKEY = "appKey";


    /**
     * 渠道广告id
     */
    public static final String CONFIG_NAME_CHANNELID = "channelAdId";

    /**
     * 签名
     */
    public static final String CONFIG_NAME_SIGN = "sign";

}
