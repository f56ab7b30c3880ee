package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for Umeng's update SDK, which no package registry serves. There is no update channel
 * here, so a check always finds the installed version to be the newest and says so.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
        Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
