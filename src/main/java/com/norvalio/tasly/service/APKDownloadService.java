/*
 * Downloads a new APK with the xUtils HTTP client into a fixed file, mente.apk, and once it is
 * saved opens the system installer on it. startDownload returns at once, install runs from the
 * success callback, and download errors are only logged.
 */
package com.norvalio.tasly.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.norvalio.tasly.BaseConfig;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版apk并交给系统安装；不允许安装时以 BROADCAST_PERMISSIONDENIED 广播
 */
public class APKDownloadService {

    public void startDownload() {
        RequestParams params = new RequestParams(BaseConfig.HTTP_DOWNLOAD_ANDROID);
        params.setSaveFilePath(new File(x.app().getCacheDir(), "mente.apk").getAbsolutePath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File apk) {
                install(apk);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("下载apk失败", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void install(File apk) {
        Context context = x.app();
        // canRequestPackageInstalls exists only from API 26, so the call is guarded by the SDK
        // check; on older versions no install permission is checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BaseConfig.BROADCAST_PERMISSIONDENIED));
            return;
        }
        // A FileProvider content URI is used instead of a file URI; the authority must match a
        // declared provider, and the file must lie in its configured paths, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK lets the activity start
        // from a context outside any activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
