/*
 * On creation, asks the package manager for every activity that answers the app-market main
 * intent, then logs how many there are and each one's package name. It sets no layout, starts no
 * activity and does not call finish.
 */
package com.norvalio.tasly;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class JumpAppMarket extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        // The flag only matters when the intent is launched; here the intent is only queried, so
        // the flag has no effect on the result.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = getPackageManager();
        // Flags 0 applies no extra filtering, so the list holds every installed activity that
        // matches, and it may be empty.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        int n = resInfo.size();
        LogUtil.e("market num:"+n);
        for (int i=0;i<resInfo.size(); i++){
            ResolveInfo activity = resInfo.get(i);
            LogUtil.e("packageName:"+activity.activityInfo.packageName);
        }
    }
}
