/*
 * Opens the system setting that lets this package install unknown apps, after a long toast asking
 * the user to allow installs and reopen.
 */
package com.norvalio.tasly.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 权限被拒绝的广播（BaseConfig.BROADCAST_PERMISSIONDENIED）：安装apk的权限未打开时，跳到设置页让用户打开
 */
public class RequestPermissionDenied extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "请允许安装应用后重新打开", Toast.LENGTH_LONG).show();
        Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        // A receiver's context is not an activity, so starting a screen from it needs a new task.
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settings);
    }
}
