/*
 * Fills BaseConfig with the installed app's version name and code, the h5 version last saved to
 * shared preferences, and, through an asynchronous xUtils GET, the server's h5, app and
 * native-update versions. When the reply parses, statue reduces both sets of values to one update
 * decision carried as an extra on a local broadcast. Request errors and bad replies are only
 * logged, and nothing is broadcast.
 */
package com.norvalio.tasly.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.norvalio.tasly.BaseConfig;
import com.norvalio.tasly.broadcastreceiver.RequestVersion;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本检查：取本地与服务器的 h5、android 版本存入 BaseConfig，结果以 BROADCAST_VERSION 广播
 */
public class VersionService {
    /** 本地h5版本保存的位置（解压完成后写入） */
    static final String FILE_VERSION = "Version";
    static final String KEY_H5_LOCAL = "h5_local";

    private static VersionService versionService;

    private VersionService() {
    }

    public static VersionService getInstance() {
        if (versionService == null) {
            versionService = new VersionService();
        }
        return versionService;
    }

    @SuppressWarnings("deprecation")
    public void getVersion() {
        final BaseConfig config = BaseConfig.getInstance();
        try {
            // Local values are set synchronously before the request, so statue can compare against
            // them when the reply arrives.
            PackageInfo info = x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
            config.setAndroid_local(info.versionName);
            config.setAndroidnativeupdateVersion_local(String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("读取本地版本失败", e);
        }
        config.setH5_local(SharedPreferencesManager.getInstance().read(FILE_VERSION, KEY_H5_LOCAL));

        x.http().get(new RequestParams(BaseConfig.HTTP_VERSION), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString gives an empty string for a missing key; an empty h5Version then
                    // leads to status 3, while an empty androidNativeUpdateVersion makes parseInt
                    // throw.
                    config.setH5_server(json.optString("h5Version"));
                    config.setAndroid_server(json.optString("androidVersion"));
                    config.setAndroidnativeupdateVersion_server(json.optString("androidNativeUpdateVersion"));
                    Intent intent = new Intent(BaseConfig.BROADCAST_VERSION);
                    intent.putExtra(RequestVersion.STATUE, statue(config));
                    LocalBroadcastManager.getInstance(x.app()).sendBroadcast(intent);
                } catch (JSONException | NumberFormatException e) {
                    LogUtil.e("版本信息有误：" + result, e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取版本失败", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 0 不需要更新；1 服务器的apk版本号更高，更新apk；2 服务器的h5版本与本地不同，更新h5；3 服务器没有h5站点，跳转网页版
     */
    private static int statue(BaseConfig config) {
        // Checked first, so a newer app version outranks any h5 change; example: server 12 against
        // local 11 gives 1 even when the h5 versions differ.
        if (Integer.parseInt(config.getAndroidnativeupdateVersion_server()) > Integer.parseInt(config.getAndroidnativeupdateVersion_local())) {
            return 1;
        }
        if (config.getH5_server().isEmpty()) {
            return 3;
        }
        // This is an inequality, not an ordering: a server h5 version older than the local one
        // also gives 2.
        if (!config.getH5_server().equals(config.getH5_local())) {
            return 2;
        }
        return 0;
    }
}
