/*
 * Calls versionUnzip on the VersionConfig it was built with for every broadcast it receives; the
 * intent itself is ignored.
 */
package com.norvalio.tasly.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvalio.tasly.localinterface.VersionConfig;

/**
 * h5站点解压完成的广播（BaseConfig.BROADCAST_UNZIP）
 */
public class RequestUnzip extends BroadcastReceiver {
    private final VersionConfig versionConfig;

    /**
     * With no no-argument constructor, this receiver can only be registered from code.
     */
    public RequestUnzip(VersionConfig versionConfig) {
        this.versionConfig = versionConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        versionConfig.versionUnzip();
    }
}
