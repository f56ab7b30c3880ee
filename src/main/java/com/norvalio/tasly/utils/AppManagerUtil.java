/*
 * Keeps a stack of activities registered through addActivity and finishes one on request, but only
 * if it was registered and is not already finishing.
 */
package com.norvalio.tasly.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * h5版各页面的管理队列
 */
public class AppManagerUtil {
    private static AppManagerUtil instance;
    private final Stack<Activity> activities = new Stack<>();

    private AppManagerUtil() {
    }

    public static AppManagerUtil getInstance() {
        if (instance == null) {
            instance = new AppManagerUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        // remove returns false for an activity that is not on the stack, so such an activity is
        // left open.
        if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
