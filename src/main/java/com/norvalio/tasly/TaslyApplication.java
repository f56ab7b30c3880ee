/*
 * Sets up xUtils and hands the application context to the preferences and cache-file singletons
 * when the process starts, before any activity runs.
 */
package com.norvalio.tasly;

import android.app.Application;

import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.CacheFileService;

import org.xutils.x;

public class TaslyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this); // xUtils: x.app() and its log
        SharedPreferencesManager.getInstance().initContext(this);
        CacheFileService.getInstance().initContext(this);
    }
}
