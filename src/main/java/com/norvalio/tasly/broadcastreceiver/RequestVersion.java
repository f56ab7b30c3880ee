/*
 * Passes the int extra stored under STATUE in each broadcast to getConfig on the VersionConfig
 * given at construction.
 */
package com.norvalio.tasly.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvalio.tasly.localinterface.VersionConfig;

/**
 * 版本检查结果的广播（BaseConfig.BROADCAST_VERSION），把结果交给启动页
 */
public class RequestVersion extends BroadcastReceiver {
    public static final String STATUE = "statue";

    private final VersionConfig versionConfig;

    public RequestVersion(VersionConfig versionConfig) {
        this.versionConfig = versionConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without that extra is reported as status 0.
        versionConfig.getConfig(intent.getIntExtra(STATUE, 0));
    }
}
