/*
 * Holds shared string keys, the version-check and download endpoints, and a singleton that carries
 * local and server version strings. The singleton is created on the first getInstance call and
 * reused after that. Each version field stays null until its setter is called. The broadcast keys
 * are used by SplashActivity as LocalBroadcastManager intent actions, so a sender and its receiver
 * must use the same constant.
 */
package com.norvalio.tasly;

@SuppressWarnings("ALL")
public class BaseConfig {


    public static final String JS_REQUEST_STEPS = "REQUEST_STEPS";
    public static final String JS_REQUEST_WITHDRAW = "REQUEST_WITHDRAW";
    public static final String NATIVE_STEPS_YESTERDAY = "STEPS_COUNT";
    public static final String NATIVE_WXCODE = "WXCODE";
    public static final String NATIVE_WXAUTHCODE = "WXAUTHCODE";
    public static final String NATIVE_WXSHARETO = "WXSHARETO_Timeline_SUCCESS";
    public static final String NATIVE_SHARE = "SHARE";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The endpoint for the version query, followed by the download locations of the H5 site
     * archive and the Android package.
     */
    public static final String HTTP_VERSION = "http://api.example/cdm-app/public/v2/user/getAppVersion";
    public static final String HTTP_DOWNLOAD_H5 = "http://download.example:8080/download/mtap/www.zip";
    public static final String HTTP_DOWNLOAD_ANDROID = "http://download.example:8080/download/mtap/mente.apk";


    /**
     * 本地广播标识
     */
    public static final String BROADCAST_VERSION = "VERSION";
    /**
     * Each value is an IntentFilter action, so changing one breaks its receiver unless the sender
     * uses the same constant.
     */
    public static final String BROADCAST_PERMISSIONDENIED = "PERMISSIONDENIED";
    public static final String BROADCAST_UNZIP = "UNZIP";
    /**
     * Distinct message codes 0 and 1, told apart by the value alone.
     */
    public final static int MSG_FROM_CLIENT = 0;
    public final static int MSG_FROM_SERVER = 1;

    //------------------------------------------------------------
    private static BaseConfig baseConfig;

    /**
     * The private constructor makes getInstance the only way to get the shared object, so every
     * caller reads and writes the same version fields.
     */
    private BaseConfig() {
    }

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static BaseConfig getInstance() {
        if (baseConfig == null) {
            baseConfig = new BaseConfig();
        }
        return baseConfig;
    }

    /**
     * 本地h5版本
     */
    private String h5_local;
    /**
     * 最终h5版本
     */
    private String h5_server;
    /**
     * 本地android版本
     */
    private String android_local;
    /**
     * 最终android版本
     */
    private String android_server;


    public String getH5_local() {
        return h5_local;
    }

    public void setH5_local(String h5_local) {
        this.h5_local = h5_local;
    }

    public String getH5_server() {
        return h5_server;
    }

    public void setH5_server(String h5_server) {
        this.h5_server = h5_server;
    }

    public String getAndroid_local() {
        return android_local;
    }

    public void setAndroid_local(String android_local) {
        this.android_local = android_local;
    }

    public String getAndroid_server() {
        return android_server;
    }

    public void setAndroid_server(String android_server) {
        this.android_server = android_server;
    }

    /**
     * The native-update version pair has a server value and a local value, like the H5 and Android
     * pairs, and each starts null until it is set.
     */
    private String androidnativeupdateVersion_server;
    private String androidnativeupdateVersion_local;

    public String getAndroidnativeupdateVersion_server() {
        return androidnativeupdateVersion_server;
    }

    public void setAndroidnativeupdateVersion_server(String androidnativeupdateVersion_server) {
        this.androidnativeupdateVersion_server = androidnativeupdateVersion_server;
    }

    public String getAndroidnativeupdateVersion_local() {
        return androidnativeupdateVersion_local;
    }

    public void setAndroidnativeupdateVersion_local(String androidnativeupdateVersion_local) {
        this.androidnativeupdateVersion_local = androidnativeupdateVersion_local;
    }

}
