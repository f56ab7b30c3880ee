/*
 * Downloads the h5 site archive with xUtils, then on a separate thread deletes the www folder
 * under getFilesDir() and extracts the archive there. Only after a successful unzip is the
 * server's h5 version recorded as the local one, in BaseConfig and in shared preferences, so
 * VersionService's next check compares against the new site. A failed unzip only logs and leaves
 * the old version recorded.
 */
package com.norvalio.tasly.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norvalio.tasly.BaseConfig;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载h5站点的压缩包，解压到应用的 files 目录（www/），完成后以 BROADCAST_UNZIP 广播
 */
public class H5DownloadService {

    public void dowmloadFile() {
        RequestParams params = new RequestParams(BaseConfig.HTTP_DOWNLOAD_H5);
        params.setSaveFilePath(new File(x.app().getCacheDir(), "www.zip").getAbsolutePath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(final File zip) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            unzip(zip, x.app().getFilesDir());
                        } catch (IOException e) {
                            LogUtil.e("解压h5失败", e);
                            return;
                        }
                        // The version is BaseConfig's server value, so VersionService.getVersion
                        // must have filled it before this download finishes.
                        String version = BaseConfig.getInstance().getH5_server();
                        BaseConfig.getInstance().setH5_local(version);
                        SharedPreferencesManager.getInstance().save(VersionService.FILE_VERSION, VersionService.KEY_H5_LOCAL, version);
                        LocalBroadcastManager.getInstance(x.app()).sendBroadcast(new Intent(BaseConfig.BROADCAST_UNZIP));
                    }
                }).start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("下载h5失败", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The old site goes first so that files absent from the new archive do not linger.
        delete(new File(dir, "www")); // 去掉旧站点
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are resolved against dir, so an entry www/index.html is written to
                // dir/www/index.html.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int n;
                    // in.read returns data of the current entry only and -1 at its end, so this
                    // loop copies exactly one file.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        // The archive is deleted only after a full extraction; if an exception is thrown it stays
        // in place.
        zip.delete();
    }

    /**
     * Removes depth first, children before their folder, since File.delete fails on a non-empty
     * directory; for a plain file or a missing path listFiles gives null and only the final delete
     * runs.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
